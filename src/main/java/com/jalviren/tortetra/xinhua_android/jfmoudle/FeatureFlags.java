/*
 * Holds one process-wide boolean that any code may read or change.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle;

public class FeatureFlags {
  public static boolean enabled;
}
