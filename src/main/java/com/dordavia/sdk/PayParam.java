/*
 * Reads an order's fields once, in the constructor, from a JSON string. Text that is not a JSON
 * object leaves every field at its default.
 */
package com.dordavia.sdk;

import org.json.JSONObject;

/**
 * An order from the game, parsed from JSON whose keys are the field names; absent keys give "" or
 * 0.
 */
public class PayParam {
	public String	serverId;
	public String	serverName;
	public String	roleName;
	public String	roleId;
	public int		roleLevel;
	public int		roleVip;
	public String	orderNo;
	public String	productId;
	public String	productName;
	public String	productDesc;
	public int		count;
	public double	money;
	public String	username;
	public String	agentId;

	public PayParam(String json) {
		JSONObject param = SDKConfigData.parse(json);
		serverId = param.optString("serverId");
		serverName = param.optString("serverName");
		roleName = param.optString("roleName");
		roleId = param.optString("roleId");
		// optInt also converts a numeric string, so "roleLevel":"12" gives 12; a non-numeric value
		// gives 0.
		roleLevel = param.optInt("roleLevel");
		roleVip = param.optInt("roleVip");
		orderNo = param.optString("orderNo");
		productId = param.optString("productId");
		productName = param.optString("productName");
		productDesc = param.optString("productDesc");
		count = param.optInt("count");
		// The explicit fallback of 0 replaces optDouble's default of NaN, so a missing money reads
		// 0.0.
		money = param.optDouble("money", 0);
		username = param.optString("username");
		agentId = param.optString("agentId");
	}
}
