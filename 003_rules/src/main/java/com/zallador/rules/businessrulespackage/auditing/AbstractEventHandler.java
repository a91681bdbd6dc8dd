/*
 * Base for auditing event handlers that stamp each event with the server host, HTTP port and
 * current user. The host name is resolved once in the constructor and reused for every event. The
 * port and user are looked up again on each call. The auditingOn flag is fixed at construction.
 */
package com.zallador.rules.businessrulespackage.auditing;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.eda.IAuditingEventHandler;
import com.zallador.rules.utils.NetworkHelper;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.UnknownHostException;

public abstract class AbstractEventHandler implements IAuditingEventHandler {

	protected final String hostName;
	protected final boolean auditingOn;

	private static final String KEY_SERVICE_PACKAGE = "pub.flow";
	private static final String KEY_SERVICE_METHOD = "getTransportInfo";
	private static final String KEY_TRANSPORT = "transport";
	private static final String KEY_HTTP = "http";
	private static final String KEY_IP_INFO = "ipInfo";
	private static final String KEY_LOCAL_PORT = "localPort";

	
	public AbstractEventHandler(boolean auditingOn) {
		this.hostName = getISHostName();  //get once at startup
		this.auditingOn = auditingOn;
	}
	
	/**
	 * Returns the name of the user of the current invocation, or "unknown user" after logging when
	 * there is none.
	 */
	String getISUser()
    {
		InvokeState.getCurrentState();
		User user = InvokeState.getCurrentUser();
		if (user != null) {
			return user.getName();
		} 
		else {
			PackageLoggingHandler.getInstance().info("1028", new Object[] {user});
			return "unknown user";
		}
    }
	
	String getISHostName() 
	{
		String host = ServerAPI.getServerName();
		// A server name containing "localhost" is replaced by the host name from NetworkHelper. If
		// that lookup fails, a fixed fallback string is used.
		if (host.contains("localhost")) {
			try {
				host = NetworkHelper.retrieveHostName();
			} catch (UnknownHostException e) {
				PackageLoggingHandler.getInstance().error("1025", e, new Object[] {host});
				host = "uknown hostname (localhost)";
			}
		}
		return host;
	}
	
	/**
	 * Invokes pub.flow:getTransportInfo and reads transport, then http, then ipInfo, then
	 * localPort, destroying each cursor after use. For example, a localPort of "5555" returns
	 * 5555. A missing level or a non-numeric port lands in the catch, which logs it and returns
	 * -1.
	 */
	int getPort() {
		//Default value
		IData idata = IDataFactory.create();
		Integer port = -1;

		try {
			//pub.flow:getTransportInfo
			Service.doInvoke( KEY_SERVICE_PACKAGE, KEY_SERVICE_METHOD, idata);
			IDataCursor cursor = idata.getCursor();

			//get corresponding values
			IData transportIData = IDataUtil.getIData(cursor, KEY_TRANSPORT );
			cursor.destroy();
			IDataCursor transportCursor = transportIData.getCursor();
			IData httpIData = IDataUtil.getIData(transportCursor, KEY_HTTP );
			transportCursor.destroy();
			IDataCursor httpCursor = httpIData.getCursor();
			IData ipinfoIData = IDataUtil.getIData(httpCursor, KEY_IP_INFO );
			httpCursor.destroy();
			IDataCursor ipinfoCursor = ipinfoIData.getCursor();
			String portStr = (String) IDataUtil.get( ipinfoCursor, KEY_LOCAL_PORT );
			ipinfoCursor.destroy();
			port = Integer.valueOf(portStr);
		} catch (Exception e) {
			//should not happen but...
			PackageLoggingHandler.getInstance().error("1027", e, new Object[] {port});
		}
		return port;
	}
}
