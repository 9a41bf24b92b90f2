/*
 * Queries the external audio media store once, in the constructor, and turns each row into a
 * MusicInfo kept in a list. Rows come back sorted by file path. The query runs synchronously on
 * the calling thread. getMusicList returns the list as built, so it is empty when the query gives
 * no cursor or no rows, and it holds only the rows read before any exception.
 */
package com.syriRa.VCore.activity.edit.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syrira.common.utils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicLoader {
    private final List<MusicInfo> musicList = new ArrayList<>();
    /**
     * Audio table on primary external storage; internal-storage audio is not part of this query.
     */
    private final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Every column read through getColumnIndex below must be listed here, because getColumnIndex
     * returns -1 for a column that was not requested.
     */
    private final String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.MIME_TYPE
    };

    /**
     * A null selection returns every audio row, with no filter.
     */
    private final String selection = null;

    public MusicLoader(ContentResolver contentResolver) {

        // Sorting by the DATA column orders the tracks by their file path.
        Cursor cursor_music = contentResolver.query(contentUri, projection, selection, null,
                MediaStore.Audio.Media.DATA);

        // A null cursor leaves the list empty and there is nothing to close.
        if (cursor_music == null) {
            LogUtils.d("Line(42  )   Music Loader cursor == null.");
        } else if (!cursor_music.moveToFirst()) {
            LogUtils.d("Line(44  )   Music Loader cursor.moveToFirst() returns false.");
            cursor_music.close();
        } else {
            try {
                // Column indices are looked up once, before the loop, since they are the same for
                // every row.
                final int idxTitle = cursor_music.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                final int idxAlbum = cursor_music.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                final int idxID = cursor_music.getColumnIndex(MediaStore.Audio.Media._ID);
                final int idxDuration = cursor_music.getColumnIndex(MediaStore.Audio.Media.DURATION);
                final int idxSize = cursor_music.getColumnIndex(MediaStore.Audio.Media.SIZE);
                final int idxArtist = cursor_music.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                final int idxData = cursor_music.getColumnIndex(MediaStore.Audio.Media.DATA);
                final int idxMimeType = cursor_music.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row, which must be read before moveToNext.
                do {

                    final String title = cursor_music.getString(idxTitle);
                    final String album = cursor_music.getString(idxAlbum);
                    final long id = cursor_music.getLong(idxID);
                    final int duration = cursor_music.getInt(idxDuration);
                    final long size = cursor_music.getLong(idxSize);
                    final String artist = cursor_music.getString(idxArtist);
                    final String data = cursor_music.getString(idxData);
                    final String mimeType = cursor_music.getString(idxMimeType);
                    MusicInfo musicInfo = new MusicInfo(id, title);
                    musicInfo.setAlbum(album);
                    musicInfo.setDuration(duration);
                    musicInfo.setSize(size);
                    musicInfo.setArtist(artist);
                    musicInfo.setPath(data);
                    musicInfo.setMimeType(mimeType);
                    musicList.add(musicInfo);

                } while (cursor_music.moveToNext());

            } catch (Exception e) {
                // Any exception while reading stops the scan; rows added before it stay in the
                // list.
                e.printStackTrace();
            } finally {
                // The cursor is closed whether reading finished or failed, and any error from
                // close is ignored.
                if (cursor_music != null) {
                    try {
                        cursor_music.close();
                    } catch (Exception ignored) {
                    }
                }

            }


        }
    }

    /**
     * Returns the internal list, not a copy, so changes made by one caller are seen by later
     * callers.
     */
    public List<MusicInfo> getMusicList() {
        return musicList;
    }
}
