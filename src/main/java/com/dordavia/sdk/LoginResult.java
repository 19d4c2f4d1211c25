/*
 * Collects a login's fields through setters and writes them out as one JSON object string in
 * toString.
 */
package com.dordavia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login result as Unity's OnLogin receives it: {"uid","name","token","aid","error"}, unset
 * fields "", a non-empty error for a failure.
 */
public class LoginResult {
	/**
	 * Each field starts as "", so an unset field is written as an empty string.
	 */
	private String	uid		= "";
	private String	name	= "";
	private String	token	= "";
	private String	aid		= "";
	private String	error	= "";

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		// Each null is written as "", so all five keys always appear; if a put fails, the object
		// built so far is still returned.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid == null ? "" : uid);
			json.put("name", name == null ? "" : name);
			json.put("token", token == null ? "" : token);
			json.put("aid", aid == null ? "" : aid);
			json.put("error", error == null ? "" : error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
