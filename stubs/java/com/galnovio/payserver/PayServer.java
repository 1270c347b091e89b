// Stand-in for the pay SDK's billing server and its charge channels (not available here): a small
// HTTP server on this machine that answers what the SDK's Api asks. Every order is unpaid unless
// a test's own call marks it paid or gives the user G coins.
package com.galnovio.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayServer {
	/** G coins a voucher costs. */
	private static final int VOUCHER_COST = 60;
	private static HttpServer server;
	private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());
	private static final Map<Long, Integer> balances = Collections.synchronizedMap(new HashMap<Long, Integer>());
	/** Each request received: its path, a space, its form. */
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Serves on the port of url, the address the app's setting names; a second start does nothing. */
	public static synchronized void start(String url) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath().substring(1);
				String form = read(exchange.getRequestBody());
				requests.add(path + " " + form);
				Map<String, String> params = new HashMap<String, String>();
				for (String pair : form.split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				String answer = answer(path, params);
				byte[] body = (answer == null ? "refused" : answer).getBytes("UTF-8");
				exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	public static void setBalance(long uid, int coins) {
		balances.put(uid, coins);
	}

	public static List<String> requests() {
		return requests;
	}

	/** The body of the answer, or null to refuse the request. */
	private static String answer(String path, Map<String, String> params) {
		String orderId = params.get("orderId");
		if (path.equals("channel/pay")) {
			return "sms,alipay,g,mo9,netbank,tenpay,phonecard";
		} else if (path.equals("channel/charge")) {
			return "alipay,g,mo9,netbank,tenpay,phonecard";
		} else if (path.equals("smsinfo")) {
			return "<smsInfos version=\"2\" />";
		} else if (path.equals("smspayment")) {
			return orderId == null || orderId.isEmpty() ? null : "ok";
		} else if (path.equals("balance")) {
			return String.valueOf(balance(Long.parseLong(params.get("uid"))));
		} else if (path.equals("query")) {
			return paidOrders.contains(orderId) ? "1" : "0";
		} else if (!path.equals("charge")) {
			return null;
		}
		String type = params.get("type");
		if (type.equals("alipay")) {
			// 8000: the payment is being processed
			return "resultStatus={8000};memo={};result={orderId=" + orderId + "}";
		} else if (type.equals("tenpay")) {
			return "{\"statusCode\":\"0\",\"info\":\"订单已提交\",\"result\":\"" + orderId + "\"}";
		} else if (type.equals("g")) {
			long uid = Long.parseLong(params.get("uid"));
			int cost = Integer.parseInt(params.get("amount")) * VOUCHER_COST;
			synchronized (balances) {
				if (cost > balance(uid)) {
					return null;
				}
				balances.put(uid, balance(uid) - cost);
			}
			paidOrders.add(orderId);
		}
		return "ok";
	}

	private static int balance(long uid) {
		Integer coins = balances.get(uid);
		return coins == null ? 0 : coins;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
