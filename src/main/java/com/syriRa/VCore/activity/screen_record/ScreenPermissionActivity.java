/*
 * Opens the system screen-capture consent prompt as soon as it is created. On a granted result it
 * starts ScreenRecordService, passing the result code and data intent as extras. It finishes after
 * any result, so it only bridges the prompt and the service.
 */
package com.syriRa.VCore.activity.screen_record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the user to allow screen capture and hands the grant to ScreenRecordService, which then
 * starts recording.
 */
public class ScreenPermissionActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied or dismissed prompt fails this test and the activity just finishes. The service
        // reads these two extras back in onStartCommand.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra(ScreenRecordService.EXTRA_RESULT_CODE, resultCode);
            intent.putExtra(ScreenRecordService.EXTRA_RESULT_DATA, data);
            startService(intent);
        }
        finish();
    }
}
