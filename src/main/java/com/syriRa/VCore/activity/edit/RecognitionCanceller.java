/*
 * Receives cancel requests from a recognition listener and takes no action on them.
 */
package com.syriRa.VCore.activity.edit;

public final class RecognitionCanceller {
    public static void cancelRecognition(VoiceRecognitionTask.ResultCallback callback) {
        // No-op.
    }
}
