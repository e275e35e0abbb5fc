/*
 * Builds a hex identifier from 64 random bits followed by the current millisecond time XORed with
 * a host value packed from the local IP address bytes. If the local address lookup fails, the host
 * value stays zero.
 */
package com.wm.util;

import java.net.InetAddress;
import java.util.Random;

public class UUID {
   static long hwid = 0x0;
   static Random rand = new Random();

   static {
      try {
         byte[] b = InetAddress.getLocalHost().getAddress();

         // Byte i fills bits i*8 up; masking with 0xFF stops negative bytes sign-extending.
         for (int i = 0; i < b.length; i++)
            hwid |= ( 0xFF & (long)b[i] )<<(i*8);
      }
      catch (Exception e) {
      }
   }

   public static String generate() {
      long l1 = System.currentTimeMillis() ^ hwid;
      byte[] b = new byte[8];
      rand.nextBytes(b);

      long l2 = 0x0;
      for (int i = 0; i < 8; i++)
         l2 |= ( 0xFF & (long)b[i] )<<(i*8);

      // toHexString drops leading zeros, so the length varies.
      return Long.toHexString(l2) + Long.toHexString(l1);
   }

   public static void main(String[] args) {
      System.out.println( "sample1: " + generate() );
      System.out.println( "sample2: " + generate() );
      System.out.println( "sample3: " + generate() );

      long time = System.currentTimeMillis();
      for (int i = 0; i < 10000; i++)
         generate();
      time = System.currentTimeMillis() - time;
      System.out.println( "generated 10000 uuid's in " + time + " ms" );
   }
}
