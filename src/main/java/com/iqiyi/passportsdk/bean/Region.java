/*
 * Holds one phone area's display name and dialling code as immutable values.
 */
package com.iqiyi.passportsdk.bean;

/** A phone area: its name and dialling code (GetAreaCodeParser). */
public class Region {
    public final String name;
    public final String code;

    public Region(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
