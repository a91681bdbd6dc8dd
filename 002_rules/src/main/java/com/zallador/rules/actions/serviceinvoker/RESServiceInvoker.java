/*
 * Runs a named service through Service.doInvoke and wraps any failure in
 * ISServiceInvocationException. A call to the process actions service is routed first: if the
 * alias-check service reports the process runtime alias exists, the call goes through the remote
 * invoke service instead. Otherwise it falls through to a local call. When a service is unknown,
 * findRootCause swaps the exception for the two known services for one carrying a localized
 * message, keeping the original as its cause.
 */
package com.zallador.rules.actions.serviceinvoker;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.utils.log.CommonLoggingHandler;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.UnknownServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.text.MessageFormat;

/**
 * The Class RESServiceInvoker.
 */
public class RESServiceInvoker implements IServiceInvoker {
	private static final String PREDICTIVE_ANALYTICS_SERVICE = "recordApply";
	private static final String PREDICTIVE_ANALYTICS_NAMESPACE = "pub.zementis.apply";
	private static final NSName ALIAS_EXISTS_SERVICE = NSName
			.create("wm.server.remote:aliasExists");
	private static final NSName REMOTE_INVOKE_SERVICE = NSName
			.create("pub.remote:invoke");
	private static final String PROCESS_RUNTIME_ALIAS = "processruntime";
	private static final String INVOKE_SERVICE = "invokeProcessActions";
	private static final String PROCESS_ACTIONS_NAMESPACE = "wm.monitor.process.actions";
	/**
	 * Both messages are looked up once, when the class is initialized.
	 */
	private static final String NEED_TO_INSTALL_PROCESS_ENGINE = Messages.getString("0005.0922");
	private static final String NEED_TO_INSTALL_PREDICTIVE_ANALYTICS = Messages.getString("0005.0924");

	@Override
	public IData invoke(String namespace, String service, IData arguments)
			throws ISServiceInvocationException {
		try {
			if (PROCESS_ACTIONS_NAMESPACE.equals(namespace)
					&& INVOKE_SERVICE.equals(service)) {
				// aliasExists itself invokes a service, so its failure lands in the generic catch
				// below.
				if (aliasExists(PROCESS_RUNTIME_ALIAS)) {
					CommonLoggingHandler
							.getInstance()
							.logDebug(
									MessageFormat
											.format(
													"Alias {0} exists, invoking process service remotely.",
													PROCESS_RUNTIME_ALIAS));
					// The remote path returns here; the local fallback drops through to the plain
					// call.
					return invokeProcessServiceRemotely(arguments);
				} else {
					CommonLoggingHandler
							.getInstance()
							.logDebug(
									MessageFormat
											.format(
													"Alias {0} does not exist, invoking process service locally.",
													PROCESS_RUNTIME_ALIAS));
				}
			}
			return Service.doInvoke(namespace, service, arguments);
		} catch (UnknownServiceException ex) {
			// Kept ahead of the catch of Exception so unknown services get the tailored cause.
			Exception reason = findRootCause(namespace, service, ex);
			throw new ISServiceInvocationException(reason);
		} catch (Exception e) {
			throw new ISServiceInvocationException(e);
		}
	}

	private static IData invokeProcessServiceRemotely(IData arguments)
			throws Exception {
		// A null pipeline is replaced by an empty one so the two routing keys can be added.
		if (null == arguments) {
			arguments = IDataFactory.create();
		}
		IDataCursor cursor = arguments.getCursor();
		// The keys go into the caller's own IData, which is then passed on whole to the remote
		// invoke.
		IDataUtil.put(cursor, "$alias", PROCESS_RUNTIME_ALIAS);
		IDataUtil.put(cursor, "$service", PROCESS_ACTIONS_NAMESPACE + ":"
				+ INVOKE_SERVICE);
		cursor.destroy();
		return Service.doInvoke(REMOTE_INVOKE_SERVICE, arguments);
	}

	/**
	 * Asks the alias-check service and reads its "exists" output as a string.
	 */
	private static boolean aliasExists(String alias) throws Exception {
		IData data = IDataFactory.create();
		IDataCursor dataCursor = data.getCursor();
		IDataUtil.put(dataCursor, "alias", alias);
		dataCursor.destroy();
		IData results = Service.doInvoke(ALIAS_EXISTS_SERVICE, data);
		IDataCursor resultsCursor = results.getCursor();
		String exists = IDataUtil.getString(resultsCursor, "exists");
		resultsCursor.destroy();
		// A missing value or anything but "true", ignoring case, counts as absent.
		return Boolean.parseBoolean(exists);
	}

	private static Exception findRootCause(String namespace, String service,
			Exception root) {
		if (namespace.equals(PROCESS_ACTIONS_NAMESPACE)
				&& service.equals(INVOKE_SERVICE)) {
			return new Exception(NEED_TO_INSTALL_PROCESS_ENGINE, root);
		} else if (namespace.equals(PREDICTIVE_ANALYTICS_NAMESPACE)
				&& service.equals(PREDICTIVE_ANALYTICS_SERVICE)) {
			return new Exception(NEED_TO_INSTALL_PREDICTIVE_ANALYTICS, root);
		}
		// Any other service keeps the original exception.
		return root;
	}
}
