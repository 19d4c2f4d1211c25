/*
 * Growable char buffer: a(String) and a(char) append at the end and grow the backing array when it
 * is full, b() gives the used length, and a(int, int) and b(int, int) copy ranges out, the latter
 * trimmed of HTTP whitespace. The array a holds the characters and b counts how many are in use,
 * so only indexes below b hold current content. a() resets b to 0 without shrinking or clearing
 * the array, so later appends overwrite the old chars.
 */
package com.meltatia.org.apache.http.util;

@Deprecated
public final class a {

   private char[] a;
   /**
    * Number of chars in use, which is also the index where the next append writes.
    */
   private int b;

   public a(int capacity) {
      if(capacity < 0) {
         throw new IllegalArgumentException("Buffer capacity may not be negative");
      } else {
         this.a = new char[capacity];
      }
   }

   /**
    * Grows to twice the current length or to minCapacity, whichever is larger; e.g. length 16 and
    * minCapacity 17 gives 32, while length 0 and minCapacity 5 gives 5. Only the first b chars are
    * copied over.
    */
   private void c(int minCapacity) {
      char[] expanded = new char[Math.max(this.a.length << 1, minCapacity)];
      System.arraycopy(this.a, 0, expanded, 0, this.b);
      this.a = expanded;
   }

   public void a(String text) {
      String value = text;
      // A null string is appended as the four characters of "null", as StringBuilder does.
      if(text == null) {
         value = "null";
      }

      int count = value.length();
      int newLength = this.b + count;
      if(newLength > this.a.length) {
         this.c(newLength);
      }

      value.getChars(0, count, this.a, this.b);
      this.b = newLength;
   }

   public void a(char ch) {
      int newLength = this.b + 1;
      if(newLength > this.a.length) {
         this.c(newLength);
      }

      this.a[this.b] = ch;
      this.b = newLength;
   }

   public void a() {
      this.b = 0;
   }

   /**
    * Reads straight from the array, so the bound is the array length, not b.
    */
   public char a(int index) {
      return this.a[index];
   }

   public int b() {
      return this.b;
   }

   /**
    * Ensures that required more chars fit without another grow; e.g. capacity 10, used 8 and
    * required 5 grows to max(20, 13) = 20.
    */
   public void b(int required) {
      int capacity = this.a.length;
      int used = this.b;
      if(required > capacity - used) {
         this.c(used + required);
      }

   }

   /**
    * Searches [beginIndex, endIndex) after clamping the start to 0 and the end to b, and returns
    * the first matching index; it returns -1 when nothing matches or the clamped range is empty or
    * reversed.
    */
   public int a(int ch, int beginIndex, int endIndex) {
      int from = beginIndex;
      if(beginIndex < 0) {
         from = 0;
      }

      int to = endIndex;
      if(endIndex > this.b) {
         to = this.b;
      }

      int result;
      if(from > to) {
         result = -1;
      } else {
         while(true) {
            result = -1;
            if(from >= to) {
               break;
            }

            if(this.a[from] == ch) {
               result = from;
               break;
            }

            ++from;
         }
      }

      return result;
   }

   public int d(int ch) {
      return this.a(ch, 0, this.b);
   }

   /**
    * Throws unless 0 <= beginIndex <= endIndex <= b; equal indexes give an empty string.
    */
   public String a(int beginIndex, int endIndex) {
      if(beginIndex < 0) {
         throw new IndexOutOfBoundsException();
      } else if(endIndex > this.b) {
         throw new IndexOutOfBoundsException();
      } else if(beginIndex > endIndex) {
         throw new IndexOutOfBoundsException();
      } else {
         return new String(this.a, beginIndex, endIndex - beginIndex);
      }
   }

   /**
    * Same bounds as a(int, int), then drops end chars for which HTTP.isWhitespace returns true.
    */
   public String b(int beginIndex, int endIndex) {
      if(beginIndex < 0) {
         throw new IndexOutOfBoundsException();
      } else if(endIndex > this.b) {
         throw new IndexOutOfBoundsException();
      } else if(beginIndex > endIndex) {
         throw new IndexOutOfBoundsException();
      } else {
         while(beginIndex < endIndex && org.apache.http.protocol.HTTP.isWhitespace(this.a[beginIndex])) {
            ++beginIndex;
         }

         while(endIndex > beginIndex && org.apache.http.protocol.HTTP.isWhitespace(this.a[endIndex - 1])) {
            --endIndex;
         }

         return new String(this.a, beginIndex, endIndex - beginIndex);
      }
   }

   public String toString() {
      return new String(this.a, 0, this.b);
   }
}
