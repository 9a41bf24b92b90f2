/*
 * Loads the native library when the class is initialized, then sets up the SDK in a fixed order:
 * editor init, log init, clearing default-directory files, a version log line, then the license
 * check through TLibSegment.initialize. Only when the license check passes is a model loaded, from
 * assets or from a file path depending on the entry point.
 */
package com.brarilio.segment;

import android.content.Context;

import com.brarilio.segment.box.OnSegmentVideoEditorListener;
import com.brarilio.segment.box.SegmentSdk;
import com.brarilio.segment.box.TLAPILog;
import com.brarilio.segment.box.TLAPISegment;
import com.brarilio.segment.box.BrariLioEditor;

public class TLAPISegmentSDK {
    public static OnSegmentVideoEditorListener onVideoEditorListener = null;

    static {
        // Runs once, on first use of this class; the natives of LayerShader, LayerShader2 and
        // TLibSegment can bind only after this. A missing library throws UnsatisfiedLinkError
        // here.
        System.loadLibrary("BrariLioJni");
    }

    public static boolean initSDKFromAsset(Context context, String licenseName, String modelDir, String modelName) {
        BrariLioEditor.init(context);
        TLAPILog.init();
        BrariLioEditor.deleteDefaultDirFiles();
        TLAPILog.d("Ten Line Segment  init sdk . version is " + SegmentSdk.getSDKVersion() + " build is :" + build());
        if (TLibSegment.initialize(context, licenseName)) {
            // Returns true once the license passes even when modelDir or modelName is null, in
            // which case no model is loaded.
            if (modelDir != null && modelName != null)
                TLAPISegment.initSDKFromAsset(context, modelDir, modelName);
            return true;
        }
        return false;
    }

    /**
     * Runs the same sequence as initSDKFromAsset and differs only in loading the model through
     * TLAPISegment.initSDKFromPath.
     */
    public static boolean initSDKFromPath(Context context, String licenseName, String modelDir, String modelName) {
        BrariLioEditor.init(context);
        TLAPILog.init();
        BrariLioEditor.deleteDefaultDirFiles();
        TLAPILog.d("Ten Line Segment  init sdk . version is " + SegmentSdk.getSDKVersion() + " build is :" + build());
        if (TLibSegment.initialize(context, licenseName)) {
            if (modelDir != null && modelName != null)
                TLAPISegment.initSDKFromPath(context, modelDir, modelName);
            return true;
        }
        return false;
    }

    public static String version() {
        return SegmentSdk.getSDKVersion();
    }

    public static String build() {
        return "20210115_1441";
    }
}
