package in.dalvino.dz.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the server list (command 511): the socket.io server, its HTTP addresses and the
 * versions of the language bundles and skin files it offers.
 * JSON keys: name, server, connect, propertiesUrl, tiemoURL, comIntefaceUrl, getAvatarURL,
 * bundle (int array), tiemo (int array).
 */
public class SelectUrls {

	private String name;
	private String server;
	private int connect;
	private String propertiesUrl;
	private String tiemoURL;
	private String comIntefaceUrl;
	private String getAvatarURL;
	private String bundle;
	private String tiemo;

	public SelectUrls(JSONObject json) {
		name = json.optString("name", "");
		server = json.optString("server", "");
		connect = Math.max(0, json.optInt("connect", 0));
		propertiesUrl = json.optString("propertiesUrl", "");
		tiemoURL = json.optString("tiemoURL", "");
		comIntefaceUrl = json.optString("comIntefaceUrl", "");
		getAvatarURL = json.optString("getAvatarURL", "");
		bundle = arrayText(json, "bundle");
		tiemo = arrayText(json, "tiemo");
		if (name.equals("")) {
			name = server;
		}
	}

	/** The array under key as JSON text; a string holding the text is accepted too. */
	private static String arrayText(JSONObject json, String key) {
		JSONArray array = json.optJSONArray(key);
		if (array != null) {
			return array.toString();
		}
		String text = json.optString(key, "").trim();
		if (text.startsWith("[")) {
			try {
				return new JSONArray(text).toString();
			} catch (Exception e) {
				// not an array: no versions
			}
		}
		return "[]";
	}

	public String getName() {
		return name;
	}

	public String getServer() {
		return server;
	}

	/** Connection quality icon: 0 good, 1 fair, 2 poor. */
	public int getConnect() {
		return connect;
	}

	public String getPropertiesUrl() {
		return propertiesUrl;
	}

	public String getTiemoURL() {
		return tiemoURL;
	}

	public String getComIntefaceUrl() {
		return comIntefaceUrl;
	}

	public String getGetAvatarURL() {
		return getAvatarURL;
	}

	/** Bundle versions as a JSON array text: [actions, zh_FT, zh_JT, de, en, jp]. */
	public String getBundle() {
		return bundle;
	}

	/** Skin file versions as a JSON array text, index-aligned with TieMo.names. */
	public String getTiemo() {
		return tiemo;
	}

	@Override
	public String toString() {
		return name + " " + server;
	}
}
