/*
 * Holds two host names read through the getters; the fields are public and non-final, so assigning
 * them changes what every later getter call returns.
 */
package org.velreren.context.constants;

/**
 * The interface servers whose URLs get the api_v, psp_status and app_gv parameters. The host may
 * point them at its own servers.
 */
public class URLConstants {

    public static String IFACE_HOST = "iface.video.example";
    public static String IFACE2_HOST = "iface2.video.example";

    public static String getIfaceHost() {
        return IFACE_HOST;
    }

    public static String getIface2Host() {
        return IFACE2_HOST;
    }
}
