// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Map;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.soap.encoding.ISO8601DateTimeCoder;
import com.wm.util.Config;

/** The host's own services that the package calls, as Java services of the stand-in host. */
public class HostServices {
	/** Service name → method of this class. */
	static final Map<String, String> SERVICES = Map.of("pub.flow:setResponseCode", "setResponseCode",
			"pub.flow:getTransportInfo", "getTransportInfo", "wm.server.packages:packageInfo", "packageInfo",
			"wm.server.remote:aliasExists", "aliasExists", "pub.json:documentToJSONString",
			"documentToJSONString");

	/** in: responseCode, reasonPhrase (optional): the status of the HTTP response. */
	public static void setResponseCode(IData pipeline) throws ServiceException {
		IDataCursor c = pipeline.getCursor();
		String code = IDataUtil.getString(c, "responseCode");
		String reason = IDataUtil.getString(c, "reasonPhrase");
		c.destroy();
		try {
			Service.getHttpResponseHeader().setResponse(Integer.parseInt(code.trim()), reason == null ? "" : reason);
		} catch (RuntimeException e) {
			throw new ServiceException("Invalid responseCode: " + code);
		}
	}

	/** out: transport/http/ipInfo/localPort, the server port (system property watt.server.port, 5555). */
	public static void getTransportInfo(IData pipeline) {
		IData ipInfo = IDataFactory.create();
		IDataCursor c = ipInfo.getCursor();
		IDataUtil.put(c, "localPort", Config.getProperty("5555", "watt.server.port"));
		c.destroy();
		IData http = IDataFactory.create();
		c = http.getCursor();
		IDataUtil.put(c, "ipInfo", ipInfo);
		c.destroy();
		IData transport = IDataFactory.create();
		c = transport.getCursor();
		IDataUtil.put(c, "protocol", "http");
		IDataUtil.put(c, "http", http);
		c.destroy();
		c = pipeline.getCursor();
		IDataUtil.put(c, "transport", transport);
		c.destroy();
	}

	/** in: package; out: name, version (from the manifest.v3 of the loaded package of that name). */
	public static void packageInfo(IData pipeline) throws Exception {
		IDataCursor c = pipeline.getCursor();
		String name = IDataUtil.getString(c, "package");
		Package pkg = Service.getHostPackage();
		if (pkg == null || !pkg.getName().equals(name)) {
			c.destroy();
			throw new ServiceException("Package " + name + " is not loaded");
		}
		IDataUtil.put(c, "name", name);
		IDataUtil.put(c, "version", Server.Manifest.version(new File(pkg.getPackageDir(), "manifest.v3")));
		c.destroy();
	}

	/** in: alias; out: exists ("false": the stand-in host knows no remote servers). */
	public static void aliasExists(IData pipeline) {
		IDataCursor c = pipeline.getCursor();
		IDataUtil.put(c, "exists", "false");
		c.destroy();
	}

	/** in: document, prettyPrint (optional); out: jsonString. */
	public static void documentToJSONString(IData pipeline) {
		IDataCursor c = pipeline.getCursor();
		IData document = IDataUtil.getIData(c, "document");
		boolean pretty = IDataUtil.getBoolean(c, "prettyPrint");
		StringBuilder sb = new StringBuilder();
		json(sb, document, pretty ? "\n" : null);
		IDataUtil.put(c, "jsonString", sb.toString());
		c.destroy();
	}

	private static void json(StringBuilder sb, Object v, String nl) {
		String in = nl == null ? "" : nl + "  ";
		if (v == null) {
			sb.append("null");
		} else if (v instanceof IData) {
			sb.append('{');
			IDataCursor c = ((IData) v).getCursor();
			boolean first = true;
			while (c.next()) {
				sb.append(first ? "" : ",").append(in);
				first = false;
				string(sb, c.getKey());
				sb.append(nl == null ? ":" : ": ");
				json(sb, c.getValue(), nl == null ? null : in);
			}
			c.destroy();
			sb.append(first || nl == null ? "" : nl).append('}');
		} else if (v.getClass().isArray() && !(v instanceof byte[])) {
			sb.append('[');
			for (int i = 0; i < Array.getLength(v); i++) {
				sb.append(i == 0 ? "" : ",").append(in);
				json(sb, Array.get(v, i), nl == null ? null : in);
			}
			sb.append(Array.getLength(v) == 0 || nl == null ? "" : nl).append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Date) {
			string(sb, new ISO8601DateTimeCoder().encode((Date) v));
		} else {
			string(sb, v.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		sb.append('"');
	}
}
