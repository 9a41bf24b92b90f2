/*
 * Reads all entries of the external audio media store once, inside the constructor, sorted by file
 * path. Each row becomes a MusicInfo whose duration is converted to microseconds and whose trim
 * range covers the whole track. The stored path is used as the file URL, the player path and the
 * file path. The filled list is exposed through getMusicList. getMusicUriById builds a content URI
 * for an id under the same audio collection.
 */
package com.valtara.timeline.controller.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.valtara.timeline.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicLoader {

    private List<MusicInfo> musicList = new ArrayList<>();
    private Uri contentUri;
    private String[] projection;
    private String where;
    private String sortOrder;

    public LocalMusicLoader(ContentResolver cr) {

        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE
        };
        where = null;
        // Sorting by the DATA column orders tracks by their stored file path.
        sortOrder = MediaStore.Audio.Media.DATA;

        // A null selection returns every audio row. The query runs on the calling thread, so
        // constructing the loader blocks until it finishes.
        Cursor cursor = cr.query(contentUri, projection, where, null, sortOrder);
        // A null cursor is logged and the list stays empty.
        if (cursor == null) {
            Log.d("LocalMusicLoader", "Line(42  )   Music Loader cursor == null.");
            return;
        } else if (!cursor.moveToFirst()) {
            Log.d("LocalMusicLoader", "Line(44  )   Music Loader cursor.moveToFirst() returns false.");
            cursor.close();
            return;
        }

        try {
            MusicInfo music;
            // Column indexes are looked up once, outside the loop, and reused for every row.
            int displayNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            // The album column value is what gets stored as the item's image path.
            int imagePathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int urlIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
            do {
                String name = cursor.getString(displayNameIndex);
                String albumPath = cursor.getString(imagePathIndex);
                long songId = cursor.getLong(idIndex);
                //duration converted to microseconds
                long duration = cursor.getLong(durationIndex) * 1000L;
                long size = cursor.getLong(sizeIndex);
                String artiestName = cursor.getString(artistIndex);
                //存储的音乐路径
                String songsUrl = cursor.getString(urlIndex);
                String mimeType = cursor.getString(mimeTypeIndex);
                // The display name, which usually includes the file extension, becomes the title;
                // the adapter strips that extension when it shows the title.
                music = new MusicInfo(songId, name);
                music.setImagePath(albumPath);
                music.setDuration(duration);
                music.setSize(size);
                music.setArtist(artiestName);
                music.setFileUrl(songsUrl);
                music.setExoplayerPath(songsUrl);
                // The type is set to the constant 1 for every row, whatever MIME type string was
                // read above.
                music.setMimeType(1);
                music.setTrimIn(0L);
                music.setTrimOut(duration);
                music.setFilePath(songsUrl);
                musicList.add(music);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every exit from the loop, and any failure during close is
            // swallowed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by a caller are visible to
     * later calls.
     */
    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    public Uri getMusicUriById(long id) {
        Uri sUri = ContentUris.withAppendedId(contentUri, id);
        return sUri;
    }
}
