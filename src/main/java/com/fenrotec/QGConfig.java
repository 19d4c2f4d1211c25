/*
 * Process-wide static settings. QGManager.init writes productCode straight into the
 * package-private field, setSwitches records the two flags from the init reply, and destory clears
 * all three.
 */
package com.fenrotec;

/**
 * The game's product settings (from QGManager.init) and the switches the init reply turns on.
 */
public final class QGConfig {
  static String productCode = "";
  /**
   * Both flags are false until setSwitches runs, so before the init reply phone login and ads read
   * as off.
   */
  static boolean supportPhone;
  static boolean supportAD;

  public static String getProductCode() {
    return productCode;
  }

  /** Whether the login screen offers phone number and SMS code login. */
  public static boolean isSupportPhone() {
    return supportPhone;
  }

  public static boolean isSupportAD() {
    return supportAD;
  }

  public static void setSwitches(boolean phone, boolean ad) {
    supportPhone = phone;
    supportAD = ad;
  }

  /** Forgets the product and the switches; QGManager.init sets them again. */
  public static void destory() {
    productCode = "";
    supportPhone = false;
    supportAD = false;
  }
}
