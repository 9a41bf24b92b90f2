/*
 * Extends ImageInfo with a media-store row id, a MIME type, a duration, a content Uri string, a
 * selected flag and two text fields. valueOf builds an instance from the current cursor row. The
 * constructor derives the Uri from the id under the external images table, and setUriToImg later
 * resolves that Uri to a file path when no path is set. Equality first compares paths and then Uri
 * strings.
 */
package com.syriRa.VCore.activity.edit.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syriRa.VCore.base.BaseApplication;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.Serializable;

public class SelectableImage extends ImageInfo implements Serializable {

    private static final long serialVersionUID = 5822093425581566936L;

    public boolean selected = false;
    private long id;
    private long duration;
    private String mimeType;
    private String uri;

    private String editStory;
    private String timeStr;

    public String getEditStory() {
        return editStory;
    }

    public void setEditStory(String editStory) {
        this.editStory = editStory;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position it first; the cursor
     * must include the _ID, MIME_TYPE, SIZE and DURATION columns.
     */
    public static SelectableImage valueOf(Cursor cursor) {
        return new SelectableImage(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)));

    }

    public SelectableImage(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri;
        // For example, id 42 yields the external images content Uri with /42 appended.
        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        uri = ContentUris.withAppendedId(contentUri, id).toString();
        setSize(size);
        this.duration = duration;
    }

    /**
     * With this constructor, uri stays null, so setUriToImg does nothing.
     */
    public SelectableImage() {
    }

    /**
     * Fills the path from the Uri only when a Uri exists and no path is set yet, so an existing
     * path is never overwritten; the lookup goes through PathUtils with the application instance
     * as context.
     */
    public void setUriToImg() {
        if (uri != null && TextUtils.isEmpty(getImage()))
            setImage(PathUtils.getPath(BaseApplication.getInstance(), Uri.parse(uri)));
    }

    public String getUri() {
        return uri;
    }

    /**
     * Returns true when this path is non-empty and matches the other's, or when both Uri strings
     * are non-null and equal. Otherwise it falls back to ImageInfo.equals, which compares paths
     * when both are non-empty and uses identity otherwise. hashCode is the one inherited from
     * ImageInfo.
     */
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof SelectableImage)) {
            return false;
        }

        if (!TextUtils.isEmpty(getImage())) {
            SelectableImage mo = (SelectableImage) o;
            if (getImage().equals(mo.getImage())) {
                return true;
            }
        }

        if ((uri != null) && (((SelectableImage) o).uri != null)) {
            if (uri.equals(((SelectableImage) o).uri)) {
                return true;
            }
        }

        return super.equals(o);
    }
}
