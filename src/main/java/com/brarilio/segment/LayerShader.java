/*
 * Gathers native entry points as static methods and adds a few thin Java wrappers over them. Most
 * wrappers pass their arguments straight through, but three change them: layersOk turns a zero
 * result from layers1 into true, queryCph2 turns a boolean into 1 or 0, and selectLayer fixes the
 * mode at 0. The public ready flag is shared static state that, within this class, only enable
 * writes, just before it calls the private setAo10. No argument checks happen on the Java side, so
 * array sizes, offsets and dimensions reach native code exactly as given.
 */
package com.brarilio.segment;

/**
 * Static JNI bindings. TLAPISegmentSDK's static initializer loads BrariLioJni, so calling any
 * native here before that class is initialized throws UnsatisfiedLinkError unless the library was
 * loaded some other way.
 */
public class LayerShader {
  /**
   * Starts false; enable sets it to true, and nothing in this class clears it again.
   */
  public static boolean ready;

  /**
   * The mtx natives take a float array plus an int offset into it, and the offset is passed to
   * native code unchanged with no bounds check here.
   */
  public native static void mtx10(float[] matrix, int offset);

  public native static void mtx11(float[] matrix, int offset, float x, float y, float z);

  public native static void mtx12(float[] matrix, int offset, float angle, float x, float y, float z);

  public native static void mtx13(float[] matrix, int offset, float x, float y, float z);

  public native static void mtx23(float[] result, int resultOffset, float[] lhs, int lhsOffset, float[] rhs, int rhsOffset);

  /**
   * st1 returns a long, and st2, st22 and st3 each take a long named handle as their first
   * argument; Java never inspects that value and passes it back as received.
   */
  public native static long st1();

  public native static int st2(long handle, byte[] data, float x, float y, int width, int height, int stride, int flags);

  public native static int st22(long handle, byte[] data, float value, int width, int height, int stride, int flags);

  public native static int st3(long handle);

  private static native void vh264c2(int width, int height, int format, int flags, byte[] data);

  public native static int vxo1();

  public native static int vxo2();

  public native static int getAo10();

  /**
   * Private, so Java callers reach it only through enable, which sets ready first.
   */
  private static native void setAo10();

  /**
   * The slice natives pair a source and a destination array, each with its own offset. Width,
   * height and, where present, stride and the edge values go to native code unchecked.
   */
  public native static void slice0(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height);

  public native static void slice1(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height, int left, int top, int right, int bottom, int stride);

  public native static void slice2(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height, int left, int top, int stride);

  public native static void slice2r1(int region, byte[] data);

  public native static void slice3(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height, int stride);

  public native static void slice4(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height, int stride);

  public native static void slice5(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height);

  public native static void slice6(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height);

  public native static void slice120(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height);

  public native static void gio1(int x, int y, int width, int height);

  public native static void gio2(int value);

  public native static void gio3();

  public native static void gxo1();

  public native static void gxo2(int target, int value);

  public native static int gxo3(int value);

  public native static int gxo4(int value);

  public native static int gxo6(int value);

  public native static void gxo5(int x, int y, int width, int height, int format, int type);

  public native static int gxo7(byte[] src, byte[] dst, int length);

  /**
   * fox1 turns a path into a long, and fox2, fox21, fox22, foxByte22, fox3 and fox4 take a long
   * named handle as their first argument.
   */
  public native static long fox1(String path);

  public native static long fox2(long handle, long frame, byte[] data, boolean enabled, int format);

  public native static long fox21(long handle, long frame, int[] pixels);

  public native static long fox22(long handle, long frame, long time, int[] pixels);

  public native static long foxByte22(long handle, long frame, long time, byte[] data, boolean enabled);

  public native static int fox3(long handle);

  public native static boolean fox4(long handle);

  /**
   * Each of these getters takes an int named program and returns an int, and releaseProgramHandler
   * takes the same kind of int.
   */
  public native static int getPMatrix(int program);

  public native static int getPostion(int program);

  public native static int getTexCoord(int program);

  public native static int getTMatrix(int program);

  public native static int getAlphaHandler(int program);

  public native static int getBlueHandler(int program);

  public native static int getGreenHandler(int program);

  public native static int getRedHandler(int program);

  public native static int switchFilterShader(String name);

  public native static void releaseProgramHandler(int program);

  public native static void jniA1(byte[] data, int width, int height, int[] result);

  public native static void jniA2(byte[] data, int width, int height, int[] result);

  public native static int layers1(float left, float top, float right, float bottom, int layer);

  public native static void layers2();

  public native static void layers3(int mode, int layer);
  
  public native static int cph1(int value);

  public native static int cph2(int value);

  public native static int fox5(String path, byte[] data, int width, int height);

  public native static int fox520(String path, byte[] data, int width, int height);

  public native static int fox51(String path, byte[] data, int width, int height, int x, int y, int format);

  public native static int fox521(String path, int[] pixels, int width, int height);

  public native static int fox50(String path, int[] pixels, int width, int height);

  public native static void fox57(String path, byte[] data, int length);

  public native static void fox56(String path, int[] pixels, int length);
  
  public native static void RN21(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height);
  /**
   * Unlike RN21, RN2 and RN3, RN1 takes no offsets. Instead it takes a stride and a separate mask
   * array, while RN2 takes its mask together with its own offset.
   */
  public native static void RN1(byte[] src, int width, int height, int stride, byte[] dst, byte[] mask);
  public native static void RN2(byte[] src, int srcOffset, byte[] mask, int maskOffset, byte[] dst, int dstOffset, int width, int height);
  public native static void RN3(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height);
  
  public native static int cen1(int value);

  public native static int cen2(int value);

  public native static int cen3(int value);
  
  public native static int cen4(int value);

  public native static int cen5(int value);

  public native static int cen6(int value);
  
  public native static int cen7(int value);

  public native static int cen8(int value);

  public native static int cen9(int value);
  
  public native static int cen10(int value);

  public native static int cen11(int value);

  public native static int cen12(int value);
  
  public native static int cen13(int value);

  public native static int cen14(int value);

  public native static int cen15(int value);
  
  public native static int cen16(int value);

  public native static int uxo1(int value);

  public native static int uxo2(int value);


  public native static int uxo3(int value);

  public native static int uxo4(int value);

  public native static int uxo5(int value);


  public native static int uxo6(int value);

  public native static int uxo7(int value);

  public native static int uxo8(int value);
  
  /**
   * Sets ready before the native call, so ready is already true even if setAo10 throws, for
   * example UnsatisfiedLinkError when the library is not loaded.
   */
  public static void enable() {
    ready = true;
    setAo10();
  }
  
  /**
   * Gives the same result as calling the public getAo10 directly.
   */
  public static int getAo10Value() {
	    return getAo10();
  }

  /**
   * True only for a result of exactly 0; any other value, negative or positive, gives false.
   */
  public static boolean layersOk(float left, float top, float right, float bottom, int layer) {
	    return (layers1(left, top, right, bottom, layer) == 0);
  }

  /**
   * Always passes mode 0, so selectLayer(2) calls layers3(0, 2), and any other mode needs a direct
   * layers3 call.
   */
  public static void selectLayer(int layer) {
	  layers3(0, layer);
  }

  public static void prepareLayers() {
	  layers2();
  }

  public static int queryCph1(int value) {
	    return cph1(value);
  }

  /**
   * Maps true to 1 and false to 0, so queryCph2(true) calls cph2(1); no other value can reach cph2
   * through this method.
   */
  public static int queryCph2(boolean enabled) {
	    return cph2(enabled?1:0);
  }

  public static void release() {}
  
  public static void clear() {}

  /**
   * Passes region and data unchanged to slice2r1.
   */
  public static void sliceToRegion(int region, byte[] data) {
	    slice2r1(region, data);
  }

}
