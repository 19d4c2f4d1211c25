/*
 * SCREEN_NONE has ordinal 0 and SCREEN_DEFAULT ordinal 1, so reordering the constants changes the
 * numbers sent.
 */
package org.velreren.context.constants.player;

/**
 * Player constants. The ordinal of a screen status is what the scrn_sts parameter sends; the
 * default status is 1, as in the older common parameters.
 */
public class PlayerConstants {

    public enum SCREEN_STATUS {
        SCREEN_NONE,
        SCREEN_DEFAULT
    }
}
