// Stand-in for Matisse's AlbumCollection (com.zhihu.matisse, not served): loads the album list of the
// device's media through MediaStore and keeps which album is selected.
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.loader.MediaQuery;

public class AlbumCollection {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    private FragmentActivity activity;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    /**
     * Each call here runs a fresh MediaStore query, unlike Matisse, which loads through
     * LoaderManager.initLoader and so reuses a loader it has already started.
     */
    public void loadAlbums() {
        final FragmentActivity context = activity;
        if (context == null) {
            return;
        }
        MediaQuery.run(() -> MediaQuery.albums(context.getContentResolver()), cursor -> {
            if (callbacks != null && cursor != null) {
                callbacks.onAlbumLoad(cursor);
            }
        });
    }

    public void onDestroy() {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
        callbacks = null;
        activity = null;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
