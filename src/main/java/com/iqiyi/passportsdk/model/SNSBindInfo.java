/*
 * A serializable bound-account record. The fixed serialVersionUID keeps stored copies readable.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/** A third-party account bound to the user (UserInfo.mBindMap); this app binds none. */
public class SNSBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
