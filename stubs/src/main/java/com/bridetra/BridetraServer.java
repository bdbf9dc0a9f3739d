/*
 * Stand-in for the DK game SDK's server (sign-in and billing), in memory. The SDK asks
 * http://gamesdk.example/gamesdk/ACTION with a form body; the JVM's http.proxyHost/http.proxyPort send it
 * here, so requests come as a proxy sees them (absolute URIs). Loopback only; the port is the argument.
 * Accounts: alice / secret (phone bound), bob / hunter2. Answers are JSON with "code" (0 when done) and
 * "message"; login: 1000 unknown account, 1001 wrong password; a session that does not hold: 1004;
 * an order paid before: 2001. Billing answers unpaid: pay refuses with 2002 and leaves the order unpaid.
 */
package com.bridetra;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridetraServer {
	/** The clients that reported themselves active, each as its form. */
	public final List<String> actives = new CopyOnWriteArrayList<String>();

	private final Map<String, String[]> mAccounts = new HashMap<String, String[]>(); // name -> uid, password, phone
	private final Map<String, String> mSessions = new HashMap<String, String>(); // session -> uid
	private final Set<String> mPaidOrders = new HashSet<String>();
	private final HttpServer mServer;
	private boolean mPaid; // only test code sets it (by reflection), to have pay answer paid

	public BridetraServer(int port) throws IOException {
		mAccounts.put("alice", new String[] { "10001", "secret", "13800000000" });
		mAccounts.put("bob", new String[] { "10002", "hunter2", "" });
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/gamesdk/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String action = exchange.getRequestURI().getPath().substring("/gamesdk/".length());
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				String answer = answer(action, body.toString("UTF-8"));
				System.out.println("BridetraServer " + action + " -> " + answer);
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BridetraServer server = new BridetraServer(Integer.parseInt(args[0]));
		server.start();
		System.out.println("BridetraServer on 127.0.0.1:" + server.getPort());
	}

	private synchronized String answer(String action, String form) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (action.equals("clientActive")) {
			actives.add(form);
			return json(0, "");
		}
		if (action.equals("login")) {
			String[] account = mAccounts.get(p.get("account"));
			if (account == null) {
				return json(1000, "账号不存在");
			}
			if (!account[1].equals(p.get("password"))) {
				return json(1001, "密码错误");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			mSessions.put(session, account[0]);
			return user(p.get("account"), session);
		}
		String uid = mSessions.get(p.get("sessionId"));
		if (uid == null || !uid.equals(p.get("uid"))) {
			return json(1004, "会话已失效，请重新登录");
		}
		if (action.equals("verifySession")) {
			for (Map.Entry<String, String[]> account : mAccounts.entrySet()) {
				if (account.getValue()[0].equals(uid)) {
					return user(account.getKey(), p.get("sessionId"));
				}
			}
		}
		if (action.equals("pay")) {
			if (!mPaid) {
				return json(2002, "余额不足，订单未支付");
			}
			if (!mPaidOrders.add(p.get("orderId"))) {
				return json(2001, "订单已支付");
			}
			return json(0, "", "orderId", p.get("orderId"), "amount", p.get("amount"));
		}
		return json(404, "未知请求 " + action);
	}

	private String user(String name, String session) {
		String[] account = mAccounts.get(name);
		return json(0, "", "uid", account[0], "userName", name, "sessionId", session, "bindPhone", account[2], "loginType", 1);
	}

	/** {"code":code,"message":message,key:value...}; numbers stay numbers. */
	private static String json(int code, String message, Object... pairs) {
		StringBuilder json = new StringBuilder("{\"code\":").append(code).append(",\"message\":").append(quote(message));
		for (int i = 0; i < pairs.length; i += 2) {
			json.append(",\"").append(pairs[i]).append("\":");
			json.append(pairs[i + 1] instanceof Number ? pairs[i + 1] : quote(String.valueOf(pairs[i + 1])));
		}
		return json.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
