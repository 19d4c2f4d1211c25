/*
 * Immutable: the values are set once in the constructor and exposed only through getters.
 */
package com.fenrotec.entity;

/**
 * The game role the player plays, as the game reports it.
 */
public class RoleInfo {
    private String roleName;
    private String serverName;
    /**
     * The level is a string, so a game passes e.g. "35" rather than 35.
     */
    private String roleLevel;

    public RoleInfo(String roleName, String serverName, String roleLevel) {
        this.roleName = roleName;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
