/*
 * Runs a single-image pick in three steps that the host activity must connect.
 * requestStoragePermission asks for read-storage access with request code 2. Once that permission
 * holds, onPermissionResult opens the Matisse picker with code 1. handleActivityResult then turns
 * a successful code-1 result into a Uri list for the callback. Cancels and other codes do nothing
 * or show a toast.
 */
package com.brareto.skychange.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brareto.skychange.R;
import com.brareto.skychange.editor.urilist.UriListCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

public class MediaPicker {

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,UriListCallback callback) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Only code 1, the code onPermissionResult uses to open the picker, is handled.
                // Other successful results are ignored.
                if (requestCode == 1) {
                    List<Uri> list = Matisse.obtainResult(data);
                    // A null or empty result shows a toast instead, so the callback only ever
                    // receives a non-empty list.
                    if (list == null || list.isEmpty()) {
                        Toast.makeText(activity, "没有图片返回", Toast.LENGTH_LONG).show();
                    } else {
                        callback.onResult(list);
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * Only the request code is passed in, so code 2 checks the current permission state before
     * opening the picker.
     */
    public void onPermissionResult(Activity activity,int requestCode) {
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "没有存储权限", Toast.LENGTH_LONG).show();
                return;
            }

            // Restricts the picker to images, with at most and at least one selection, cropping
            // off and no original option. The result returns under code 1 to handleActivityResult.
            Matisse.from(activity)
                    .choose(MimeType.ofImage(), false)
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(null)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(1);
        } else {
            // The toast includes the unrecognized request code.
            Toast.makeText(activity, "PermissionResult返回的请求码无法解析:" + requestCode, Toast.LENGTH_LONG).show();
        }
    }

    public void requestStoragePermission(Activity activity) {
        // Must match the code 2 that onPermissionResult checks.
        int type = 2;
        String[] ps = {Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activity, ps, type);
    }
}
