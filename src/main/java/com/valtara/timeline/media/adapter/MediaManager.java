package com.valtara.timeline.media.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valtara.timeline.bean.media.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media of one picker page and its selection. getMediaList is the selection in picking
 * order; every selected entry carries its number (1, 2, ...) in position.
 */
public class MediaManager {
    /**
     * The media kinds of a page, as passed in "media_type": all, videos, photos.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_VIDEO = 1;
    public static final int MODE_IMAGE = 2;

    private final List<MediaData> allMedia = new ArrayList<>();
    private final List<MediaData> selected = new ArrayList<>();

    /**
     * The device's photos and videos of the given mode, newest first; files that are gone are
     * left out.
     */
    public static List<MediaData> query(Context context, int mode) {
        List<MediaData> list = new ArrayList<>();
        String selection;
        if (mode == MODE_VIDEO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mode == MODE_IMAGE) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.Media.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_MODIFIED};
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = resolver.query(uri, projection, selection, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                boolean video = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                list.add(new MediaData(path, video ? MediaData.TYPE_VIDEO : MediaData.TYPE_IMAGE,
                        video ? cursor.getLong(2) : 0, cursor.getInt(3), cursor.getInt(4), cursor.getLong(5)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<MediaData> getAllMedia() {
        return allMedia;
    }

    /**
     * Shows a new list of media; those among them that were selected stay so.
     */
    public void setAllMedia(List<MediaData> media) {
        allMedia.clear();
        allMedia.addAll(media);
        setMediaList(new ArrayList<>(selected));
    }

    public List<MediaData> getMediaList() {
        return selected;
    }

    /**
     * Takes over a selection (from this page or another one): the entries of this page that
     * equal one of the list are selected, with its number.
     */
    public void setMediaList(List<MediaData> list) {
        List<MediaData> given = new ArrayList<>(list);
        selected.clear();
        for (MediaData item : allMedia) {
            int index = given.indexOf(item);
            item.setState(index >= 0);
            item.setPosition(index >= 0 ? given.get(index).getPosition() : 0);
        }
        for (MediaData item : given) {
            int index = allMedia.indexOf(item);
            selected.add(index >= 0 ? allMedia.get(index) : item);
        }
        selected.sort((a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
    }

    /**
     * Selects an unselected entry as the last one, or unselects a selected one and closes the
     * gap in the numbers. Returns false, changing nothing, when limit (greater than 0) entries
     * are selected already.
     */
    public boolean toggle(MediaData item, int limit, int selectedCount) {
        if (item.isState()) {
            selected.remove(item);
            item.setState(false);
            item.setPosition(0);
        } else {
            if (limit > 0 && Math.max(selectedCount, selected.size()) >= limit) {
                return false;
            }
            item.setState(true);
            selected.add(item);
        }
        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).setPosition(i + 1);
        }
        return true;
    }
}
