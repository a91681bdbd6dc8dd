// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.util.Values;

/**
 * Invokes services. A service "a.b.c:d" is the public static method d(IData) of class a.b.c, as Java services are:
 * it works on the pipeline it is given (and may return one). The class is looked up through the loaded package's
 * class loader. While it runs, the thread's InvokeState names the service (with the loaded package) and keeps the
 * caller's user and session. The host's own services the package calls are in HostServices.
 */
public class Service {
	private static volatile Package hostPackage;
	private static volatile ClassLoader hostLoader;

	/** Called by the host when it loads a package: its services are found through this loader. */
	public static void setHostPackage(Package pkg, ClassLoader loader) {
		hostPackage = pkg;
		hostLoader = loader;
	}

	static Package getHostPackage() {
		return hostPackage;
	}

	public static IData doInvoke(NSName name, IData input) throws Exception {
		return doInvoke(name.getInterfaceName(), name.getNodeName(), input);
	}

	public static IData doInvoke(String ifc, String svc, IData input) throws Exception {
		Method method = findService(ifc, svc);
		IData pipeline = input == null ? IDataFactory.create() : input;
		InvokeState caller = InvokeState.getCurrentState();
		InvokeState state = new InvokeState();
		if (caller != null) {
			state.setUser(caller.getUser());
			state.setSession(caller.getSession());
			state.httpResponseHeader = caller.getHttpResponseHeader();
		}
		state.setService(new JavaService(NSName.create(ifc + ":" + svc)));
		InvokeState.setCurrentState(state);
		try {
			Object out = method.invoke(null, pipeline);
			return out instanceof IData ? (IData) out : pipeline;
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof Exception) {
				throw (Exception) t;
			}
			throw new ServiceException(t);
		} finally {
			InvokeState.setCurrentState(caller);
		}
	}

	/** Runs the service on a thread of its own; getData waits for it. */
	public static ServiceThread doThreadInvoke(NSName name, IData input) throws Exception {
		findService(name.getInterfaceName(), name.getNodeName());
		ServiceThread t = new ServiceThread(name, input, InvokeState.getCurrentState());
		t.start();
		return t;
	}

	/** The HTTP response of the current invocation (the one of the thread's invoke state). */
	public static HttpHeader getHttpResponseHeader() {
		InvokeState state = InvokeState.getCurrentState();
		return state == null ? new HttpHeader() : state.getHttpResponseHeader();
	}

	private static Method findService(String ifc, String svc) throws UnknownServiceException {
		String name = ifc + ":" + svc;
		try {
			if (HostServices.SERVICES.containsKey(name)) {
				return HostServices.class.getMethod(HostServices.SERVICES.get(name), IData.class);
			}
			ClassLoader loader = hostLoader != null ? hostLoader : Thread.currentThread().getContextClassLoader();
			Class<?> c = Class.forName(ifc, true, loader);
			Method m = c.getMethod(svc, IData.class);
			if (Modifier.isStatic(m.getModifiers())) {
				return m;
			}
		} catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
			throw new UnknownServiceException("Unknown service " + name);
		}
		throw new UnknownServiceException("Unknown service " + name);
	}

	/** A Java service of the loaded package, as the invoke state names it. */
	static class JavaService extends NSService {
		JavaService(NSName name) {
			super(null, name);
			setPackage(hostPackage);
		}

		@Override
		public Values invoke(Values values) throws Exception {
			return Values.use(doInvoke(getNSName(), values));
		}

		@Override
		public IData invoke(IData pipeline) throws Exception {
			return doInvoke(getNSName(), pipeline);
		}

		@Override
		public NSSignature getSignature() {
			return null;
		}
	}

	/** A service running on its own thread. */
	public static class ServiceThread extends Thread {
		private final NSName name;
		private final IData input;
		private final User callerUser;
		private final Session callerSession;
		private IData output;
		private Exception failure;

		ServiceThread(NSName name, IData input, InvokeState caller) {
			super("service " + name);
			this.name = name;
			this.input = input;
			callerUser = caller == null ? null : caller.getUser();
			callerSession = caller == null ? null : caller.getSession();
		}

		@Override
		public void run() {
			InvokeState state = new InvokeState();
			state.setUser(callerUser);
			state.setSession(callerSession);
			InvokeState.setCurrentState(state);
			try {
				output = doInvoke(name, input);
			} catch (Exception e) {
				failure = e;
			}
		}

		/** Waits for the service and gives its output pipeline. */
		public Values getData() throws ServiceException {
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ServiceException(e);
			}
			if (failure instanceof ServiceException) {
				throw (ServiceException) failure;
			}
			if (failure != null) {
				throw new ServiceException(failure);
			}
			return Values.use(output);
		}
	}

	/** The status line of the HTTP response (status 0: not set). */
	public static class HttpHeader {
		private int status;
		private String reason = "";

		public void setResponse(int status, String reason) {
			this.status = status;
			this.reason = reason;
		}

		public int getStatus() {
			return status;
		}

		public String getReason() {
			return reason;
		}
	}
}
