/*
 * Reads the device's external audio library once, in the constructor, and turns each row into a
 * MusicInfo kept in a list that getMusicList returns. The query has no filter and is sorted
 * newest-modified first. If the resolver returns no cursor, or the cursor has no rows, the list
 * stays empty. Once a cursor is obtained, it is closed on each path out of the constructor.
 */
package com.brareto.simple_music_selector.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.brareto.simple_music_selector.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicLoader2 {
    /**
     * 存放得到的音乐列表
     */
    private List<MusicInfo> musicList = new ArrayList<>();

    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    /**
     * 资源URI
     */
    private Uri audioUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * 需要查询的字段
     */
    private String[] projection = new String[]{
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
     * where table_column = vaule
     */
    private String selection = null;

    /**
     * 排序 date_modified DESC
     */
    private String sortOrder = "date_modified DESC";


    public LocalMusicLoader2(ContentResolver cr) {
        //从外部存储中取得本地音乐文件列表
        Cursor cursor = cr.query(audioUri, projection, selection, null, sortOrder);
        if (null == cursor) {
            Log.d("LocalMusicLoader", "Line(42  )   " + "Music Loader cursor == null.");
            return;
        }
        // An empty result still needs its cursor closed before returning with an empty list.
        if (!cursor.moveToFirst()) {
            Log.d("LocalMusicLoader", "Line(44  )   " + "Music Loader cursor.moveToFirst() returns false.");
            try {
                cursor.close();
            } catch (Exception e) {
            }
            return;
        }
        try {
            // Indices are looked up once before the loop; every column asked for here is in the
            // projection, so none should come back as -1.
            int name_index = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int album_index = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int id_index = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int duration_index = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int size_index = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int artist_index = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int url_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int mimetype_index = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);

            do {
                String name = cursor.getString(name_index);
                String album = cursor.getString(album_index);
                long id = cursor.getLong(id_index);
                // The product is computed in long arithmetic, so large values do not overflow int;
                // for example, 215000 becomes 215000000.
                long duration = cursor.getInt(duration_index) * 1000L;
                long size = cursor.getLong(size_index);
                String artist = cursor.getString(artist_index);
                String url = cursor.getString(url_index);
                String mime = cursor.getString(mimetype_index);

                //本地文件
                MusicInfo newItem = new MusicInfo(id, name);
                newItem.setImagePath(album);
                newItem.setDuration(duration);
                newItem.setSize(size);
                newItem.setArtist(artist);
                newItem.setFileUrl(url);
                newItem.setExoplayerPath(url);
                newItem.setMimeType(1);
                // Trim range 0 to duration covers the whole track.
                newItem.setTrimIn(0);
                newItem.setTrimOut(duration);
                newItem.setFilePath(url);
                musicList.add(newItem);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
