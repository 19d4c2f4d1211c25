package com.meltatia.org.apache.http.protocol;

/**
 * HTTP character rules used by the util buffer.
 */
public final class a {

   private a() {
   }

   /**
    * True for HTTP whitespace: space, tab, CR and LF.
    */
   public static boolean a(char ch) {
      return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
   }
}
