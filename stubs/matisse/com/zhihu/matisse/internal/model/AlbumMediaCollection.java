// Stand-in for Matisse's AlbumMediaCollection (com.zhihu.matisse, not served): loads the images and
// videos of one album through MediaStore (columns _id, _display_name, mime_type, _size, duration).
package com.zhihu.matisse.internal.model;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.loader.MediaQuery;

public class AlbumMediaCollection {
    private FragmentActivity activity;
    private AlbumMediaCallbacks callbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /** Loads the album's items; enableCapture (a camera cell) is not offered. */
    public void load(final Album album, boolean enableCapture) {
        final FragmentActivity context = activity;
        if (context == null) {
            return;
        }
        MediaQuery.run(() -> MediaQuery.media(context.getContentResolver(), album), cursor -> {
            if (callbacks != null && cursor != null) {
                callbacks.onAlbumMediaLoad(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        });
    }

    public void onDestroy() {
        if (callbacks != null) {
            callbacks.onAlbumMediaReset();
        }
        callbacks = null;
        activity = null;
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
