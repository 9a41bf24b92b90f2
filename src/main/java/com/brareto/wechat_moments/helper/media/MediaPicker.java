/*
 * Launches the Matisse picker for exactly one item and passes its result on. Each launch has its
 * own request code (pickPhoto 1, pickMedia 2 or 4, pickMediaAlt 3 or 5), so callers can tell
 * results apart. The receiving onActivityResult must forward its arguments to handleResult, which
 * accepts only codes 1 to 5. Apart from the MIME set and request code, every launch uses the same
 * options: counted single selection, half-size thumbnails, no original option, no crop, Glide as
 * the image engine and the Dracula theme.
 */
package com.brareto.wechat_moments.helper.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brareto.wechat_moments.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MediaPicker {

    /**
     * Opens the picker for a single item: photos only when isVideo is true,
     * otherwise images and videos.
     */
    public void pickMedia(@NonNull Activity activity, boolean isVideo) {
        if (isVideo) {
            Matisse.from(activity)
                    .choose(MimeType.ofPhoto(), false) // Photos only
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1) // Max = 1
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(null)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(2); // Request code 2
        } else {
            // Four image types and nine video types; maxSelectable(1) still limits the pick to one
            // file.
            Set<MimeType> mimeTypes = EnumSet.of(
                    MimeType.JPEG,
                    MimeType.PNG,
                     MimeType.BMP,
                      MimeType.WEBP,
                      MimeType.MPEG,
                      MimeType.MP4,
                      MimeType.QUICKTIME,
                      MimeType.THREEGPP,
                      MimeType.THREEGPP2,
                      MimeType.MKV,
                      MimeType.WEBM,
                      MimeType.TS,
                      MimeType.AVI
            );
            Matisse.from(activity)
                    .choose(mimeTypes, false)
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1) // Max = 1
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(null)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(4); // Request code 4
        }
    }

    /**
     * Call this from onActivityResult; passes the picked Uris to the callback.
     */
    public void handleResult(
            @NonNull Activity activity,
            int requestCode,
            int resultCode,
            @Nullable Intent data,
            @NonNull MediaCallback callback
    ) {
        // Cancelled or failed picks return silently without calling back.
        if (resultCode != Activity.RESULT_OK) return;

        // Codes outside 1 to 5 belong to other requests and are ignored.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5) {
            // obtainResult reads the picked Uris out of the result Intent.
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && !uris.isEmpty()) {
                // The whole list is passed on; with maxSelectable(1) it holds one Uri, and
                // BgSelectDialog reads index 0.
                callback.onPicked(uris);
            } else {
                // An OK result with no Uris shows a toast instead of calling back, so the callback
                // never sees an empty list.
                Toast.makeText(activity, "没有图片返回", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Photo-only single pick under request code 1; BgSelectDialog uses it for custom backgrounds.
     */
    public void pickPhoto(@NonNull Activity activity) {
            Matisse.from(activity)
                    .choose(MimeType.ofPhoto(), false) // Photos only
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1) // Max = 1
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(null)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(1); // Request code 1

    }

    /**
     * Same launches as pickMedia, but with request codes 3 and 5, so their results can be told
     * apart from pickMedia's.
     */
    public void pickMediaAlt(@NonNull Activity activity, boolean isVideo) {
        if (isVideo) {
            Matisse.from(activity)
                    .choose(MimeType.ofPhoto(), false) // Photos only
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1) // Max = 1
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(null)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(3); // Request code 3
        }else {
            Set<MimeType> mimeTypes = EnumSet.of(
                    MimeType.JPEG,
                    MimeType.PNG,
                    MimeType.BMP,
                    MimeType.WEBP,
                    MimeType.MPEG,
                    MimeType.MP4,
                    MimeType.QUICKTIME,
                    MimeType.THREEGPP,
                    MimeType.THREEGPP2,
                    MimeType.MKV,
                    MimeType.WEBM,
                    MimeType.TS,
                    MimeType.AVI
            );
            Matisse.from(activity)
                    .choose(mimeTypes, false)
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1) // Max = 1
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(null)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)

                    .forResult(5); // Request code 5
        }
    }
}
