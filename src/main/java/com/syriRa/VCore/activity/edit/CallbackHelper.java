/*
 * A final class holding one static handle method that takes a RecognitionCallback and performs no
 * action.
 */
package com.syriRa.VCore.activity.edit;

public final class CallbackHelper {


    public static void handle(AudioTranslateTask.RecognitionCallback failCallback) {

    }
}
