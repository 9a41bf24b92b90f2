/*
 * Builds a photo album animation from a list of bitmaps and one JSON config. The constructor
 * splits the bitmaps into groups, loads a fresh composition for each group, fills its image slots
 * and wraps it in a FrameGroup, adding up each group's frame count in totalFrames. startRendering
 * must run before readFrame; it creates one FrameDecoder over all groups and starts it. readFrame
 * copies the frame for a given time into a caller buffer, retrying briefly while none is ready.
 * release, also run by finalize, sets the released flag and frees the decoder.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相册动画资源. <br>
 * 特别注意: <br>
 * 1)帧率不能大于30;  <br>
 * 2)总时长不能大于30秒; <br>
 * 3)图片不能大于30张;<br>
 */

public class LSOPhotoAlbumAsset {
    private List<FrameGroup> frameGroups;
    private FrameDecoder frameDecoder;

    private long durationUs;       // total animation duration
    private long frameDuration;   // single frame duration
    private int totalFrames = 0;   // sum of all group frames

    private int width;
    private int height;
    private int frameRate;

    /**
     * Only release sets it, and nothing clears it, so once set startRendering does nothing and
     * readFrame returns false.
     */
    private AtomicBoolean released = new AtomicBoolean(false);
    private boolean started = false;


    /**
     * 构造函数<br>
     *
     * @param imgs     bitmap列表.
     * @param jsonPath 动画的配置文件.
     */
    public LSOPhotoAlbumAsset(List<Bitmap> imgs, String jsonPath) throws Exception
    {
        // Fails early when the config file is missing or no bitmaps are given.
        if (!FileUtil.fileExist(jsonPath) || imgs == null || imgs.size() <= 0) {
            throw new Exception("input param is error. json path is :" + jsonPath);
        }

        frameGroups = new ArrayList<>();

        for (int d = 0; d < imgs.size(); ) {
            // parse composition
            f.d.b.s composition = f.d.b.s.b(jsonPath);

            // Checked for each group's composition: the value stored as frameRate must not exceed
            // 30, x() must not exceed 30*1000, and at most 30 bitmaps are accepted, else
            // LSOFileNotSupportException is thrown.
            if (composition.E() > 30.0f ||
                    composition.x() > 30 * 1000 ||
                    imgs.size() > 30) {
                throw new LSOFileNotSupportException("帧率不能大于30, 总时长不能大于30秒 图片不能大于30张;(The frame rate cannot be greater than 30, and duration cannot be greater than 30 seconds;Pictures cannot be larger than 30)");
            }
            // Each group overwrites frameDuration, width, height and frameRate, so the last
            // group's composition decides them.
            frameDuration = composition.D();

            width = composition.C();
            height = composition.B();
            frameRate = (int) composition.E();

            ArrayList<f.d.b.d_2> layers = composition.c();

            // Slots are filled from the highest index down: with 3 layers the first bitmap goes to
            // image_2, then image_1, then image_0.
            int pos1 = layers.size() - 1;
            int group_frames = 0;

            // the bitmap at which a group stops is used again as the first one of the next group,
            // unless that bitmap was the only one placed in the group
            int c;
            // The loop stops once every slot is filled or the bitmaps run out; group_frames keeps
            // the g of the layer at offset c-d, the last one filled.
            for (c = d; c < imgs.size(); c++) {
                Bitmap bitmap = imgs.get(c);

                composition.o("image_" + pos1, bitmap);
                group_frames = (int)layers.get(c - d).g;
                if (--pos1 < 0) {
                    break;
                }
            }
            // With 5 bitmaps and 3 layers, group one takes bitmaps 0 to 2 and stops at c=2, group
            // two takes 2 to 4 and stops at c=4, and group three puts bitmap 4 in image_2 and ends
            // the outer loop at c=5. The d+1 floor makes d grow when a group places only one
            // bitmap.
            d = Math.max(c, d + 1);

            frameGroups.add(new FrameGroup(composition, composition.C(), composition.B()));
            totalFrames += group_frames;
        }

        // totalFrames times the last group's frameDuration; a result above 30*1000*1000 only logs
        // a warning.
        durationUs = totalFrames * frameDuration;
        if(durationUs > (30 * 1000 * 1000))
        {
            LSOLog.w("duration  bigger then 30 second. maybe error.(时间不能大于30秒)");
        }
    }
    
    protected final synchronized void startRendering()
    {
        // Creates and starts the decoder once; repeat calls or calls after release do nothing.
        if (frameDecoder == null && !released.get()) {
            frameDecoder = new FrameDecoder(frameGroups, totalFrames);
            frameDecoder.start();
        }
    }
    
    protected final synchronized boolean readFrame(byte[] outputFrame, long frameTimeUs) {
        if (released.get()) {
        	LSOLog.e("error. photo album before frame error. is release.");
            return false;
        }
        // The first read runs at once; on failure up to 20 retries follow, each followed by a 10
        // ms sleep, about 200 ms in all. The lock is held throughout, so release waits for a
        // pending read; before startRendering, frameDecoder is null and this throws
        // NullPointerException.
        boolean getFrame = frameDecoder.readFrame(outputFrame, frameTimeUs);
        int i = 0;
        while (!getFrame && i < 20){
            getFrame = frameDecoder.readFrame(outputFrame, frameTimeUs);
            MathUtils.sleep(10);
            i++;
        }
        if(!getFrame){
            LSOLog.e("LSOAECompositionLayer get frame data error. getUs: " + frameTimeUs );
        }

        return getFrame;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
        LSOLog.d("LSOPhotoAlbumAsset finalize...");
    }

    // Asset Properties
    /**
     * get asset width
     */
    public int getWidth() {
        return width;
    }

    /**
     * get asset height
     */
    public int getHeight() {
        return height;
    }

    /**
     * get asset frame rate
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * get total duration in microseconds
     */
    public long getDurationUs() {
        return durationUs;
    }

    /**
     * release asset resources
     */
    public synchronized void release() {
        // The flag is set before the decoder is freed, so later reads fail fast; a second call
        // finds frameDecoder null and only logs.
        released.set(true);

        if (frameDecoder != null) {
            frameDecoder.release();
            frameDecoder = null;
        }
        LSOLog.d("LSOPhotoAlbumAsset released...");
    }

}
