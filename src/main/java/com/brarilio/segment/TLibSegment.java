/*
 * Static Java wrappers over the TL native calls. This class loads no library itself, so it relies
 * on TLAPISegmentSDK's static initializer having loaded it. Most wrappers forward their arguments
 * and return the native int unchanged. A few fill in fixed values: null as the path to TL1 and
 * TL2, and null as the home directory to TL7.
 */
package com.brarilio.segment;

import android.content.Context;
import android.content.res.AssetManager;

public class TLibSegment {
  public static int getVersionCode() {
      return TL1(null);
  }
  
  public static int initWithAssets(Context context, AssetManager assets, String segmentDirName, String segmentModelName) {
      return TL7(context, assets, null, segmentDirName, segmentModelName);
  }

  public static int initWithAssetsFull(Context context, AssetManager assets, String homeDir, String segmentDirName, String lutName, String segmentModelName, boolean enabled) {
      return TL8(context, assets, homeDir, segmentDirName, lutName, segmentModelName, enabled);
  }
  
  public static int setFlag(boolean enabled) {
      return TL3(enabled);
  }
  
  public static void setParams(int key, int value) {
      TL4(key, value);
  }
  
  public static int getStatus() {
      return TL2(null);
  }

  public static boolean initialize(Context context, String licenseName) {
    // Success means TL0 returned exactly 0. context must be non-null, since its getAssets() is
    // called before the native call.
    return (TL0(context, context.getAssets(), licenseName) == 0);
  }

  public static void startEngine() {
      // The int returned by TL41 is dropped, and stopEngine likewise drops TL42's result.
      TL41();
  }
  
  public static void stopEngine() {
      TL42();
  }
  
  public static int[] processArrays(float[] values, int[] result) {
	    // Returns TL9's array exactly as it comes back.
	    return TL9(values, result);
  }

  public native static int TL0(Context context, AssetManager assets, String licenseName);
  public native static int TL1(String path);
  public native static int TL2(String path);
  public native static int TL3(boolean enabled);
  public native static int TL4(int key, int value);
  protected native static void TL6(int x, int y, int width, int height, int format, int rotation);
  public native static int TL7(Context context, AssetManager assets, String homeDir, String segmentDirName, String segmentModelName);
  public native static int TL8(Context context, AssetManager assets, String homeDir, String segmentDirName, String lutName, String segmentModelName, boolean enabled);
  public native static int[] TL9(float[] values, int[] result);
  
  public native static int TL10();
  public native static int TL11();
  public native static String getSDKVersion();
  public native static int TL42();
  public native static int TL41();
  public native static int TL5(int mode, byte[] androidId);
}
