// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSService;

/** The state of the service invocation running on the current thread: service, user, session. */
public class InvokeState {
	private static final ThreadLocal<InvokeState> CURRENT = new ThreadLocal<>();

	private User user;
	private Session session;
	private NSService service;
	Service.HttpHeader httpResponseHeader;

	public InvokeState() {
	}

	public static InvokeState getCurrentState() {
		return CURRENT.get();
	}

	public static void setCurrentState(InvokeState state) {
		if (state == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(state);
		}
	}

	public static NSService getCurrentService() {
		InvokeState s = CURRENT.get();
		return s == null ? null : s.service;
	}

	public static User getCurrentUser() {
		InvokeState s = CURRENT.get();
		return s == null ? null : s.user;
	}

	public static Session getCurrentSession() {
		InvokeState s = CURRENT.get();
		return s == null ? null : s.session;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public void setService(NSService service) {
		this.service = service;
	}

	public Service.HttpHeader getHttpResponseHeader() {
		if (httpResponseHeader == null) {
			httpResponseHeader = new Service.HttpHeader();
		}
		return httpResponseHeader;
	}
}
