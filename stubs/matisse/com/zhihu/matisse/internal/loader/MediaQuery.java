// Part of the Matisse stand-in (com.zhihu.matisse, not served): queries the device's images and
// videos through MediaStore for the album list and an album's items, limited to the current
// SelectionSpec's types, off the UI thread, and hands the cursors over on the UI thread.
package com.zhihu.matisse.internal.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaQuery {
    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_NAME = "bucket_display_name";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";
    static final String COLUMN_DURATION = "duration";

    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String[] ALBUM_COLUMNS = {COLUMN_BUCKET_ID, COLUMN_BUCKET_NAME, COLUMN_URI, COLUMN_COUNT,
            MediaStore.Files.FileColumns._ID}; // a CursorAdapter of albums needs the _id column
    public static final String[] MEDIA_COLUMNS = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, COLUMN_DURATION};
    private static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public interface Result {
        void onCursor(Cursor cursor);
    }

    private MediaQuery() {
    }

    /** Runs query on the worker thread and hands its cursor to result on the UI thread. */
    public static void run(final java.util.concurrent.Callable<Cursor> query, final Result result) {
        WORKER.execute(() -> {
            Cursor cursor;
            try {
                cursor = query.call();
            } catch (Exception e) {
                cursor = null;
            }
            final Cursor found = cursor;
            UI.post(() -> result.onCursor(found));
        });
    }

    /** The albums: first one for all items, then one per bucket, each with its newest item as cover. */
    public static Cursor albums(ContentResolver resolver) {
        MatrixCursor albums = new MatrixCursor(ALBUM_COLUMNS);
        List<String> args = new ArrayList<>();
        String selection = selection(null, args);
        Cursor cursor = resolver.query(FILES_URI, new String[]{MediaStore.Files.FileColumns._ID, COLUMN_BUCKET_ID,
                COLUMN_BUCKET_NAME, MediaStore.MediaColumns.MIME_TYPE}, selection, args.toArray(new String[0]), ORDER);
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        int total = 0;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String uri = itemUri(cursor.getLong(0), cursor.getString(3)).toString();
                    if (allCover == null) {
                        allCover = uri;
                    }
                    total++;
                    String bucket = cursor.getString(1);
                    Object[] row = buckets.get(bucket);
                    if (row == null) {
                        buckets.put(bucket, new Object[]{bucket, cursor.getString(2), uri, 1L, buckets.size() + 1L});
                    } else {
                        row[3] = (Long) row[3] + 1;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, "全部", allCover, (long) total, 0L});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }

    /** The items of album (all items when it is the all album), newest first, in MEDIA_COLUMNS. */
    public static Cursor media(ContentResolver resolver, Album album) {
        List<String> args = new ArrayList<>();
        String selection = selection(album == null || album.isAll() ? null : album.getId(), args);
        Cursor cursor = resolver.query(FILES_URI, MEDIA_COLUMNS, selection, args.toArray(new String[0]), ORDER);
        return cursor != null ? cursor : new MatrixCursor(MEDIA_COLUMNS);
    }

    /** The content Uri of an item, in the images or videos collection by its type. */
    public static Uri itemUri(long id, String mimeType) {
        Uri base;
        if (mimeType != null && mimeType.startsWith("image/")) {
            base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            base = FILES_URI;
        }
        return ContentUris.withAppendedId(base, id);
    }

    private static String selection(String bucketId, List<String> args) {
        SelectionSpec spec = SelectionSpec.getInstance();
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0 AND "
                + MediaStore.MediaColumns.MIME_TYPE + " IN (");
        boolean first = true;
        for (MimeType type : spec.mimeTypeSet) {
            where.append(first ? "?" : ",?");
            args.add(type.getMimeTypeName());
            first = false;
        }
        if (first) {
            where.append("''");
        }
        where.append(")");
        if (bucketId != null) {
            where.append(" AND ").append(COLUMN_BUCKET_ID).append("=?");
            args.add(bucketId);
        }
        return where.toString();
    }
}
