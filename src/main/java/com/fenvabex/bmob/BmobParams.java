/*
 * Holds the backend's three keys and a map of named endpoint URLs; services fill it once and then
 * call get for each request's URL. get reads the server override on every call, so setting or
 * clearing the property takes effect at once without refilling the map. While the override is set,
 * the stored map is bypassed and the URL is built from the key's own name.
 */
package com.fenvabex.bmob;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys and endpoint URLs of the backend, filled once at start-up (MainActivity) and read by every
 * service for each request.
 * <p>
 * The system property "bmob.server" (or the environment variable BMOB_SERVER), e.g.
 * "http://127.0.0.1:8080", sends every request to a server on this machine instead (the stand-in
 * in stubs/test); URL_BATCH then goes to "/1/batch" and URL_X_Y to "/1/classes/XY" on it. The
 * values set here are kept as they are.
 */
public class BmobParams {
	private String applicationId;
	private String restApiKey;
	private String secretKey;
	private Map<String, String> params = new HashMap<String, String>();

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getRestApiKey() {
		return restApiKey;
	}

	public void setRestApiKey(String restApiKey) {
		this.restApiKey = restApiKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void set(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		// The system property wins over the environment variable. When neither is set, server is
		// null and the map answers, which gives null for a key that was never set.
		String server = System.getProperty("bmob.server", System.getenv("BMOB_SERVER"));
		if (server == null) {
			return params.get(key);
		}
		if ("URL_BATCH".equals(key)) {
			return server + "/1/batch";
		}
		StringBuilder table = new StringBuilder(server + "/1/classes/");
		for (String word : key.substring("URL_".length()).toLowerCase().split("_")) {
			table.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return table.toString();
	}
}
