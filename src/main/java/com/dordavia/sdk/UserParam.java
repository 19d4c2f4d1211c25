/*
 * Reads a role's fields once, in the constructor, through SDKConfigData.parse, so broken JSON
 * gives all defaults rather than an exception.
 */
package com.dordavia.sdk;

import org.json.JSONObject;

/**
 * A game role, parsed from JSON whose keys are the field names; absent keys give "" or 0.
 */
public class UserParam {
	public String	serverId;
	public String	serverName;
	public String	roleId;
	public String	roleName;
	public int		roleLevel;
	public int		roleVip;
	public int		roleBalance;
	public int		roleGender;
	public int		roleJob;
	public String	rolePower;
	public String	familyId;
	public String	familyName;
	public String	createTime;

	public UserParam(String json) {
		JSONObject param = SDKConfigData.parse(json);
		serverId = param.optString("serverId");
		serverName = param.optString("serverName");
		roleId = param.optString("roleId");
		roleName = param.optString("roleName");
		// The int fields accept numbers or numeric strings; e.g. "roleVip":"3" gives 3, while
		// "vip" gives 0.
		roleLevel = param.optInt("roleLevel");
		roleVip = param.optInt("roleVip");
		roleBalance = param.optInt("roleBalance");
		roleGender = param.optInt("roleGender");
		roleJob = param.optInt("roleJob");
		// rolePower and createTime stay as text, so a number such as 1500 is kept as "1500".
		rolePower = param.optString("rolePower");
		familyId = param.optString("familyId");
		familyName = param.optString("familyName");
		createTime = param.optString("createTime");
	}
}
