/*
 * Declares the native entry points: an OpenCL check, engine creation returning a status code, and
 * frame recognition.
 */
package versa.recognize;

import android.content.Context;

public class JniMethods {
    public static native boolean isSupportOpenCL();
    public static native int[] versaRecognize(float[] data, int[] types, String authCode);
    public static native int createEngine(Context context, int imageW, int imageH, int threadNum, int pbSize, String vaFile, String dataFile, String cpuName, String model, String authStr);
}
