/*
 * Takes a one-time snapshot from an AV when it is built: the theme index, the music file and play
 * position, the first shot image's filter type, and the content image paths that are not empty.
 * Each getter returns the stored value.
 */
package com.android.anima;

import android.text.TextUtils;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;

import java.util.ArrayList;

public class ThemeSettings {

    private int themeIndex;
    private String musicFilePath;
    private int musicPosition;
    private int filterType;
    private ArrayList<String> imagePaths;

    public ThemeSettings(AV shotVideo) {
        loadTheme(shotVideo);
    }

    private void loadTheme(AV shotVideo) {
        themeIndex = shotVideo.getTheme().getIndex();
        musicFilePath = shotVideo.getTheme().getMusicFilePath();
        musicPosition = shotVideo.getTheme().getMusicPlayPosition();
        // The filter type comes only from the first shot image; an empty shot list makes get(0)
        // throw.
        filterType = shotVideo.getShotImages().get(0).getImageFilterType();

        imagePaths = new ArrayList<String>();
        for (ShotImage shotImage : shotVideo.getShotImages()) {
            String path = shotImage.getContentImage().getPath();
            // Null or empty paths are skipped, so the list can be shorter than the shot list, and
            // indexes need not match.
            if (!TextUtils.isEmpty(path)){
                imagePaths.add(path);
            }
        }

    }

    public String getMusicFilePath2() {
        return musicFilePath;
    }

    public int getMusicPosition() {
        return musicPosition;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public int getFilterType() {
        return filterType;
    }
}
