package org.velreren.context.constants;

/**
 * App-wide values of the core jar. The host sets them at start.
 */
public class AppConstants {

    /** The app key sent as app_k; set by the host (empty until then). */
    public static String param_mkey_phone = "";
}
