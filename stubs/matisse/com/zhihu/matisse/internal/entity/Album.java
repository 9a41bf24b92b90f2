// Stand-in for Matisse's Album (com.zhihu.matisse, not served): one bucket of the device's media (or
// all of it), read from a row of the album cursor that AlbumCollection loads.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zhihu.matisse.internal.loader.MediaQuery;

public class Album {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;
    private final Uri coverUri;
    private final String displayName;
    private final long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        String cover = cursor.getString(cursor.getColumnIndex(MediaQuery.COLUMN_URI));
        return new Album(cursor.getString(cursor.getColumnIndex(MediaQuery.COLUMN_BUCKET_ID)),
                cover == null ? null : Uri.parse(cover),
                cursor.getString(cursor.getColumnIndex(MediaQuery.COLUMN_BUCKET_NAME)),
                cursor.getLong(cursor.getColumnIndex(MediaQuery.COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /**
     * This stub ignores context and names the all album 全部, unlike Matisse, which takes that name
     * from its string resources.
     */
    public String getDisplayName(Context context) {
        return isAll() ? "全部" : displayName;
    }
}
