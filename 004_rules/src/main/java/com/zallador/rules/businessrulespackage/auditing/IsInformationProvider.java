/*
 * Gathers details about the running server for auditing: the name of the user on the current
 * invocation, the server host name and the local HTTP port. Lookup failures are logged through the
 * package logging handler and replaced by a placeholder value rather than thrown.
 */
package com.zallador.rules.businessrulespackage.auditing;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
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

/**
 * This class encapsulates the static methods used for retrieving information about the IS server: user, hostName and port.
 * It uses the PackageLoggingHandler for logging when errors occur.
 *
 */
public class IsInformationProvider {
  
  private static final String KEY_SERVICE_PACKAGE = "pub.flow";
  private static final String KEY_SERVICE_METHOD = "getTransportInfo";
  
  private static final String KEY_TRANSPORT = "transport";
  private static final String KEY_HTTP = "http";
  private static final String KEY_IP_INFO = "ipInfo";
  private static final String KEY_LOCAL_PORT = "localPort";

  public static String getISUser() {
    InvokeState.getCurrentState();
    User user = InvokeState.getCurrentUser();
    // Placeholder returned when no user is bound to the current invocation state.
    String userName = "unknown user";
    
    if (user != null) {
      userName = user.getName();
    } else {
      PackageLoggingHandler.getInstance().info("1028", user);
    }
    return userName;
  }

  /**
   * Returns the server's host name.
   *
   * @return the server's host name
   */

  public static String getISHostName() {
    String host = ServerAPI.getServerName();
    
    /*
     * If the server name is localhost, resolve the actual host name
     */
    if (host.contains("localhost")) {
      try {
        host = NetworkHelper.retrieveHostName();
      } catch (UnknownHostException e) {
        // On resolution failure the original name goes into the error log before being replaced by
        // a fixed placeholder.
        PackageLoggingHandler.getInstance().error("1025", e, host);
        host = "uknown hostname (localhost)";
      }
    }
    return host;
  }

  public static int getPort() {
    IData idata = IDataFactory.create();
    // -1 marks an unknown port and is what the caller receives if anything below fails.
    int port = -1;

    try {
      // Invokes pub.flow:getTransportInfo with an empty pipeline and reads the result from the
      // same IData, descending transport, then http, then ipInfo to reach localPort.
      Service.doInvoke(KEY_SERVICE_PACKAGE, KEY_SERVICE_METHOD, idata);
      IDataCursor cursor = idata.getCursor();

      IData transportIData = IDataUtil.getIData(cursor, KEY_TRANSPORT);
      cursor.destroy();
      IDataCursor transportCursor = transportIData.getCursor();

      IData httpIData = IDataUtil.getIData(transportCursor, KEY_HTTP);
      transportCursor.destroy();
      IDataCursor httpCursor = httpIData.getCursor();

      IData ipinfoIData = IDataUtil.getIData(httpCursor, KEY_IP_INFO);
      httpCursor.destroy();
      IDataCursor ipinfoCursor = ipinfoIData.getCursor();
      String portStr = (String) IDataUtil.get(ipinfoCursor, KEY_LOCAL_PORT);
      ipinfoCursor.destroy();
      // A missing level in the chain, a missing localPort or a non-numeric value raises an
      // exception that the catch turns into a logged error, leaving the port at -1.
      port = Integer.valueOf(portStr);
    } catch (Exception e) {
      PackageLoggingHandler.getInstance().error("1027", e, port);
    }
    return port;
  }
}
