/*
 * Plans a paged slideshow. Photos are grouped five to a page, with two extra slots counted in, and
 * each page gets a start photo. The first matching number of transition configs from a JSON asset
 * become the timeline. It also saves a blurred, masked preview of photo 0 and a filtered copy of
 * the last photo.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;
import com.android.anima.utils.BitmapEffects;
import com.syrira.common.utils.util.ImageUtils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekendScene extends SceneTimelineBase{

    private HashMap<Integer, PageInfo> pageInfos;
    /**
     * Both values go into the preview's path and are passed to saveBlurredImage; getPreviewBitmap
     * rebuilds the same path, so they must not change between the two calls.
     */
    private int previewSize = 50;
    private float previewRatio = 76.5f;

    private SceneTimeline timeline;
    ArrayList<SceneTransConfig> transConfigs;

    private String buildImagePath(int index, float blur, float alpha){
        return new ImagePathBuilder(getImagePath(index))
                .setBlur(blur).putParam("maskAlpha", alpha + "")
                .setFilterType(getFilterType(index)).toString();
    }

    @Override
    public void buildScenes() {
        super.buildScenes();

        pageInfos = new HashMap<>();
        SceneConfigList list = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVFashionWeekend.json", SceneConfigList.class);
        int size = getPhotoCount();
        int fullSize = size + 2;
        // This is the ceiling of (size + 2) / 5: 10 photos give 12 slots, which is 3 pages.
        int sceneCount = fullSize / 5;
        if (fullSize % 5 != 0) {
            sceneCount++;
        }

        for (int i = 0; i < sceneCount; i++) {
            PageInfo info = new PageInfo();
            // Middle pages start at 4, 9, 14 and so on; with 10 photos the starts are 0, 4 and 6.
            // A single page (up to 3 photos) takes this first branch, so it starts at 0 and is
            // both first and last.
            if (i == 0) {
                //第一页从第0个开始
                info.startIndex = 0;
                info.isFirst = true;
            } else if (i == sceneCount - 1) {
                //最后一页从size-1-3个开始
                info.startIndex = size - 1 - 3;
            } else {
                info.startIndex = (i - 1) * 5 + 4;
            }

            if (i == sceneCount - 1) {
                info.isLast = true;
            }
            pageInfos.put(i, info);
        }

        // The copy holds the same config objects as the loaded list, so the loop below changes
        // them in place.
        List<SceneTransConfig> configs = list.AVSceneTransiteFullList.subList(0, sceneCount);
        transConfigs = new ArrayList<>();
        transConfigs.addAll(configs);
        for (int i = 0; i < sceneCount; i++) {
            SceneTransConfig transConfig = transConfigs.get(i);
            // Raises transiteDuration to at least transiteAniDuration, so a transition is never
            // shorter than its animation.
            if (transConfig.getTransiteAniDuration() > transConfig.getTransiteDuration()) {
                transConfig.setTransiteDuration(transConfig.getTransiteAniDuration());
            }
        }

        BitmapEffects.saveBlurredImage(getImagePath(0), buildImagePath(0, previewSize, previewRatio), previewSize, previewRatio);
        saveFilteredImage(size - 1);
        timeline = new SceneTimeline(transConfigs, 30);
    }

    public Bitmap getPreviewBitmap() {
        return ImageUtils.getBitmap(buildImagePath(0, previewSize, previewRatio));
    }

    public List<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }

    public SceneTimeline getTimeline() {
        return timeline;
    }

    /**
     * HashMap.get returns null for any index outside the pages built.
     */
    public PageInfo getPageInfo(int index) {
        return pageInfos.get(index);
    }

    public static class PageInfo {
        public int startIndex;
        public boolean isLast;
        public boolean isFirst;
    }

}
