/*
 * Pauses the current thread for n milliseconds and ignores any interruption.
 */
package valsaren;

public class Utils
{
   public static void sleep(int n) 
   {
      try {
         Thread.sleep(n);     // sleep n ms
      } catch (InterruptedException ignore) {
      }
   }
}
