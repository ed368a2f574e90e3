package com.fenvabex.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's REST backend (Bmob), which is not rebuilt: a small HTTP server on
 * 127.0.0.1 that keeps the rows of each collection in memory and answers what the game's services
 * send, in the paths BmobParams uses when "bmob.server" is set:
 * <ul>
 * <li>POST /1/classes/C: insert, replies {objectId, createdAt};</li>
 * <li>PUT /1/classes/C/id: merge the fields, 404 for an unknown id;</li>
 * <li>GET /1/classes/C/id: the row, 404 for an unknown id;</li>
 * <li>GET /1/classes/C?where=&order=&limit=&skip=&count=1: {results[, count]}; where holds plain
 * values (equality), {"$gt": n} and {"$ne": v} (a row without the field matches $ne); order is
 * "-a,b" (rows without the field last);</li>
 * <li>POST /1/batch {requests:[{method:"POST", path:"/1/classes/C", body}]}: an array of
 * {success:{objectId, createdAt}} (or {error}) in order.</li>
 * </ul>
 * The application id and key headers are not checked.
 */
public class BackendServer {
	private final HttpServer server;
	private final Map<String, List<JsonObject>> collections = new HashMap<>();
	private int status;

	public BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/1/", this::handle);
		server.start();
	}

	/** Base URL, e.g. http://127.0.0.1:50123: the value for the "bmob.server" setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		status = 200;
		JsonElement reply;
		try {
			reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath().split("/"), ex.getRequestURI().getRawQuery(), body);
		} catch (RuntimeException e) {
			status = 400;
			reply = error(107, "bad request: " + e);
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** path is "", "1", "classes", C[, id] or "", "1", "batch". */
	private JsonElement route(String method, String[] path, String rawQuery, String body) {
		if (path.length == 3 && "batch".equals(path[2]) && "POST".equals(method)) {
			JsonArray out = new JsonArray();
			for (JsonElement r : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("requests")) {
				JsonObject req = r.getAsJsonObject();
				String[] p = req.get("path").getAsString().split("/");
				JsonObject entry = new JsonObject();
				// Only inserts are carried out in a batch; PUT and DELETE requests, which Bmob's
				// batch also accepts, get an error entry here.
				if ("POST".equals(req.get("method").getAsString()) && p.length == 4) {
					entry.add("success", insert(p[3], req.getAsJsonObject("body")));
				} else {
					entry.add("error", error(105, "unsupported request"));
				}
				out.add(entry);
			}
			return out;
		}
		if (path.length < 4 || !"classes".equals(path[2])) {
			status = 404;
			return error(101, "unknown path");
		}
		if (path.length == 4 && "POST".equals(method)) {
			status = 201;
			return insert(path[3], JsonParser.parseString(body).getAsJsonObject());
		}
		if (path.length == 4 && "GET".equals(method)) {
			return query(rows(path[3]), params(rawQuery));
		}
		for (JsonObject row : rows(path[3])) {
			if (path[4].equals(row.get("objectId").getAsString())) {
				// Any method but PUT on a row, DELETE included, returns the row and leaves it in
				// place, unlike Bmob, whose DELETE removes it; PUT replies with an empty object,
				// not one holding updatedAt.
				if (!"PUT".equals(method)) {
					return row;
				}
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
					row.add(e.getKey(), e.getValue());
				}
				row.addProperty("updatedAt", now());
				return new JsonObject();
			}
		}
		status = 404;
		return error(101, "object not found for " + path[4]);
	}

	/** The rows of a collection (for tests to read or seed). */
	public synchronized List<JsonObject> rows(String collection) {
		return collections.computeIfAbsent(collection, c -> new ArrayList<>());
	}

	private JsonObject insert(String collection, JsonObject row) {
		JsonObject created = new JsonObject();
		created.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
		created.addProperty("createdAt", now());
		for (Map.Entry<String, JsonElement> e : created.entrySet()) {
			row.add(e.getKey(), e.getValue());
		}
		rows(collection).add(row);
		return created;
	}

	private JsonObject query(List<JsonObject> rows, Map<String, String> params) {
		JsonObject where = params.containsKey("where") ? JsonParser.parseString(params.get("where")).getAsJsonObject() : new JsonObject();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : rows) {
			if (matches(row, where)) {
				found.add(row);
			}
		}
		if (params.containsKey("order")) {
			Comparator<JsonObject> order = null;
			for (String key : params.get("order").split(",")) {
				String field = key.startsWith("-") ? key.substring(1) : key;
				Comparator<JsonObject> c = (a, b) -> a.has(field) && b.has(field) ? compare(a.get(field), b.get(field)) : 0;
				c = key.startsWith("-") ? c.reversed() : c;
				// rows without the field go last, whatever the direction
				Comparator<JsonObject> byField = Comparator.<JsonObject, Boolean>comparing(r -> !r.has(field)).thenComparing(c);
				order = order == null ? byField : order.thenComparing(byField);
			}
			found.sort(order);
		}
		int skip = Math.min(found.size(), Integer.parseInt(params.getOrDefault("skip", "0")));
		int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(found.size())));
		JsonArray results = new JsonArray();
		found.subList(skip, Math.min(found.size(), skip + limit)).forEach(results::add);
		JsonObject reply = new JsonObject();
		reply.add("results", results);
		if ("1".equals(params.get("count"))) {
			reply.addProperty("count", found.size());
		}
		return reply;
	}

	private static boolean matches(JsonObject row, JsonObject where) {
		for (Map.Entry<String, JsonElement> cond : where.entrySet()) {
			JsonElement value = row.get(cond.getKey());
			if (cond.getValue().isJsonObject()) {
				JsonObject op = cond.getValue().getAsJsonObject();
				// Operators other than $gt and $ne are ignored, so a condition such as $lt or $in
				// lets every row through, unlike Bmob, which applies them.
				if (op.has("$gt") && (value == null || compare(value, op.get("$gt")) <= 0)) {
					return false;
				}
				if (op.has("$ne") && op.get("$ne").equals(value)) {
					return false;
				}
			} else if (!cond.getValue().equals(value)) {
				return false;
			}
		}
		return true;
	}

	private static int compare(JsonElement a, JsonElement b) {
		JsonPrimitive pa = a.getAsJsonPrimitive(), pb = b.getAsJsonPrimitive();
		return pa.isNumber() && pb.isNumber() ? Double.compare(pa.getAsDouble(), pb.getAsDouble())
				: pa.getAsString().compareTo(pb.getAsString());
	}

	private static Map<String, String> params(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static JsonObject error(int code, String msg) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("error", msg);
		return error;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
