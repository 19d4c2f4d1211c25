/*
 * A plain holder of the init reply. Its fields have no initial values, so anything never filled
 * stays null, false or 0, and only the pay type list can be replaced afterwards.
 */
package com.fenrotec.entity;

import java.util.List;

/**
 * The channel server's answer to init: the game's settings on the channel.
 */
public class InitData {
    private String appId;
    private boolean supportPhone;
    private boolean supportAD;
    private int realNameNode;
    /**
     * The pay types open to this game; setPaytypes lets the list be swapped after the reply has
     * been read.
     */
    private List<PayType> paytypes;
    /** Files the SDK keeps beside the game, downloaded at init. */
    private List<String> resources;
    /** The skin package's file name among the resources ("" none). */
    private String skin;

    public String getAppId() {
        return appId;
    }

    public boolean isSupportPhone() {
        return supportPhone;
    }

    public boolean isSupportAD() {
        return supportAD;
    }

    /** Where in the login the real-name check comes (0 none). */
    public int getRealNameNode() {
        return realNameNode;
    }

    public List<PayType> getPaytypes() {
        return paytypes;
    }

    public void setPaytypes(List<PayType> paytypes) {
        this.paytypes = paytypes;
    }

    public List<String> getResources() {
        return resources;
    }

    public String getSkin() {
        return skin;
    }
}
