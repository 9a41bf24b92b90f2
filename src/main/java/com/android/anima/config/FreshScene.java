/*
 * Builds a frame timeline at 30 frames per second for a run of photo items: a lead-in, then one
 * fixed-length slot per photo, each split into appear, keep, disappear and a trailing end phase.
 * The constructor scales the slot and lead-in lengths by a time ratio and derives the phase
 * lengths. buildScenes must run before getTotalFrames or getFreshItems hold data; it loads one
 * layout entry per photo from a JSON asset. getItemIndexAt, getFrameInItem and getPhase map an
 * absolute frame to a slot and a phase inside it.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.ShotImage;
import com.android.anima.model.hua_teng.FreshItem;
import com.android.anima.model.hua_teng.WeFreshList;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;

public class FreshScene extends SceneTimelineBase {
    /**
     * These statics are overwritten by every constructor and hold the most recent time ratio;
     * each instance keeps its own copy.
     */
    static public float itemSpacing = 4.5f;
    static public float startSpacing = 3.5f;
    static public int PHASE_APPEAR = 1;
    static public int PHASE_KEEP = 2;
    static public int PHASE_DISAPPEAR = 3;
    static public int PHASE_END = 4;

    private int totalFrames;
    private ArrayList<FreshItem> freshItems;
    private int startFrame;
    private int appearFrames;
    private int keepFrames;
    private int fadeFrames;
    private int disappearFrames;
    private float sceneItemSpacing;
    private float sceneStartSpacing;

    public FreshScene(){
        float tRadio = getTimeRadio2(0);
        itemSpacing = 4.5f*tRadio;
        startSpacing = 3.5f*tRadio;
        sceneItemSpacing = itemSpacing;
        sceneStartSpacing = startSpacing;

        // Requires at least one shot image; the first one gets the same ratio.
        ShotImage image = getShotImages().get(0);
        image.setTimeRadio(tRadio);

        freshItems = new ArrayList<FreshItem>();
        // With a ratio of 1: startFrame = 105, imageFrame = 135, appear = 27, keep = fade = (int)
        // 13.5 = 13, disappear = (int)(135 - 13 - 27 - 13) = 82, so the last 13 frames of each
        // slot fall in PHASE_END.
        startFrame = (int) (startSpacing*30);
        float imageFrame = itemSpacing*30;
        appearFrames = (int) (0.2f*imageFrame);
        keepFrames = (int) (0.1f*imageFrame);
        fadeFrames = keepFrames;
        disappearFrames = (int) (imageFrame-fadeFrames-appearFrames-fadeFrames*1.0f);
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        WeFreshList freshList = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVWeFresh2D.json",WeFreshList.class);
        int count = getPhotoCount();
        float imageFrames = sceneItemSpacing*30;
        // Example with ratio 1 and 3 photos: 135 * 3 + 105 = 510 frames.
        totalFrames = (int) (imageFrames*count+sceneStartSpacing*30);
        for (int i = 0; i < count; i++){
            // Entries are read cyclically from 1 to 10, so entry 0 is never used and ten or more
            // photos read up to entry 10.
            int index = i % 10 + 1;
            FreshItem item = new FreshItem(freshList.AVSceneRectList.get(index));
            freshItems.add(item);
        }
    }

    public int getItemIndexAt(int frame){
        // Lead-in frames report item 0 and later items count from 1; with ratio 1, frames 105 to
        // 239 give 1 and frame 240 gives 2.
        if (frame < startFrame)
            return 0;

        int index = (int) ((frame - startFrame) / (sceneItemSpacing * 30)) + 1;
        return index;
    }

    public int getTotalFrames(){
        return totalFrames;
    }

    public int getPhase(int frame){
        int frameInItem = getFrameInItem(frame);
        if (frameInItem < appearFrames)
            return PHASE_APPEAR;
        if (frameInItem < appearFrames + keepFrames)
            return PHASE_KEEP;
        if (frameInItem < appearFrames + keepFrames + disappearFrames)
            return PHASE_DISAPPEAR;
        return PHASE_END;
    }

    public int getDisappearFrames() {
        return disappearFrames;
    }

    public int getFadeFrames() {
        return fadeFrames;
    }


    public ArrayList<FreshItem> getFreshItems() {
        return freshItems;
    }

    public int getFrameInItem(int frame){
        // Lead-in frames return the absolute frame; after that the float remainder is truncated,
        // e.g. frame 250 with a 135-frame slot gives 145 % 135 = 10.
        if (frame < startFrame)
            return frame;
        return (int) ((frame - startFrame) % (sceneItemSpacing * 30));
    }

    public int getKeepFrames() {
        return keepFrames;
    }

    public int getAppearFrames() {
        return appearFrames;
    }

    @Override
    public float getSceneDuration(int index) {
        // The same duration for every index.
        return 2.7f;
    }
}
