/*
 * Declares more native entry points as static methods. gg2 and gg3 are private and are reached
 * only through queryGg2 and queryGg3, which pass the name unchanged and return the native result
 * as is.
 */
package com.brarilio.segment;

/**
 * JNI bindings with no library load of their own. They need BrariLioJni loaded first, as
 * TLAPISegmentSDK does.
 */
public class LayerShader2 {
  /**
   * foxA1 returns a long from a path, and foxA2 to foxA8 take a long named handle.
   */
  public native static long foxA1(String path);
  public native static int foxA2(long handle, long frame, byte[] data);
  public native static int foxA3(long handle);
  public native static boolean foxA4(long handle);
  public native static int foxA5(long handle);
  public native static int foxA6(long handle);
  public native static int foxA7(long handle);
  public native static float foxA8(long handle);
  
  public native static int loadGmSo(String path, int lv);
  
  public native static int getGm1(int id);
  public native static int getGm2(int id);
  
  public native static void getGM24(int id1, int id2);
  
  public native static void getGM25(int id, int id2);
  
  private native static int gg2(String name);
  
  private native static int gg3(String name);
  
  
  
  public static int queryGg2(String name) {
	    return gg2(name);
  }
  public static int queryGg3(String name) {
	    return gg3(name);
  }


}
