/*
 * Plays a run of photo clips as a timed slideshow at 30 frames per second. buildTimeline turns
 * each shot image of the shared AV into a TimelineClip with frame bounds, starting each clip where
 * the previous clip's main frames end, so tails overlap the next clip. For each frame, clipsAt
 * picks the clips whose range covers it. drawClips then builds or reuses each clip's two layers,
 * applies every pan translation, draws the background, and finally draws the photo or text layers.
 * prepareFrames loops over frames onto the preview surface with callbacks and pacing, while
 * renderFrame draws one frame onto a given surface.
 */
package com.android.anima.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.floatphoto.MemoriesTextLayer;
import com.android.anima.floatphoto.PhotoFrameLayer;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;

import java.util.ArrayList;

/**
 * 照片拼接播放动画场景
 */

public class PhotoTimelineScene extends BaseScenePlayer {

    /**
     * Built clips in timeline order, one per shot image; a clip's position in this list equals its
     * index.
     */
    private ArrayList<TimelineClip> clips;
    /**
     * Time ratio of shot image i at position i, read back by clip index when layers are created.
     */
    private ArrayList<Float> clipTimes;
    private Bitmap background;

    /**
     * Scales the canvas by 600/180 (about 3.33) before stretching the bitmap to the canvas size,
     * so the background spans 3.33 times the canvas in each direction from the current origin.
     * save/restore keeps the scale from outliving this draw, but translations already applied by
     * pan layers still shift it.
     */
    private AnimationStep backgroundLayer = new AnimationStep(){
        @Override
        public void draw(Canvas canvas, Paint paint, int frameIndex) {
            canvas.save();
            float radio = 600 * 1f / 180; // 拉伸背景
            canvas.scale(radio, radio);
            Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
            RectF out = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(background, src, out, paint);
            canvas.restore();
        }
    };

    /**
     * Slot 0 is used only for the first (text) clip, and later clips cycle through slots 1 to 9.
     * Exit points are pan offsets in a 600-unit space that PanTransform scales to the canvas; for
     * example, slot 2 pans x from -700 to -1400. Only slot 1 passes an offset of 10.
     */
    private TimelineClip[] clipTemplates = new TimelineClip[]{
        new TimelineClip(0,2.4f,
            new EnterMotion(new Vec2(0,0),new Vec2(0,0)),
            new ExitMotion(new Vec2(0,0),new Vec2(0,0))),
        new TimelineClip(1,10,4.3f,
            new EnterMotion(new Vec2(1000,0), new Vec2(700,0)),
            new ExitMotion(new Vec2(0,0),new Vec2(-700,0))),
        new TimelineClip(2,4.3f,
            new EnterMotion(new Vec2(1800,0), new Vec2(1400,0)),
            new ExitMotion(new Vec2(-700,0),new Vec2(-1400,0))),
        new TimelineClip(3,4.3f,
            new EnterMotion(new Vec2(1400,900), new Vec2(1400,600)),
            new ExitMotion(new Vec2(-1400,0),new Vec2(-1400,-600))),
        new TimelineClip(4,4.3f,
            new EnterMotion(new Vec2(200,600), new Vec2(700,600)),
            new ExitMotion(new Vec2(-1400,-600),new Vec2(-700,-600))),
        new TimelineClip(5,4.3f,
            new EnterMotion(new Vec2(-600,600), new Vec2(0,600)),
            new ExitMotion(new Vec2(-700,-600),new Vec2(0,-600))),
        new TimelineClip(6,4.3f,
            new EnterMotion(new Vec2(0,1600), new Vec2(0,1200)),
            new ExitMotion(new Vec2(0,-600),new Vec2(0,-1200))),
        new TimelineClip(7,4.3f,
            new EnterMotion(new Vec2(1000,1200), new Vec2(600,1200)),
            new ExitMotion(new Vec2(0,-1200),new Vec2(-600,-1200))),
        new TimelineClip(8,4.3f,
            new EnterMotion(new Vec2(1800,1200), new Vec2(1400,1200)),
            new ExitMotion(new Vec2(-600,-1200),new Vec2(-1400,-1200))),
        new TimelineClip(9,4.3f,
            new EnterMotion(new Vec2(-600,0), new Vec2(0,0)),
            new ExitMotion(new Vec2(0,0),new Vec2(0,0)))
    };

    public PhotoTimelineScene(Context context, ImageCache imageCache, SurfaceView previewWindow) {
        super(context, imageCache,previewWindow);
        // The timeline is built during construction, so the AV's shot images and the base class
        // renderer must already be available here.
        buildTimeline();
    }

    /**
     * A clip counts from its start frame through the end of its tail, so overlapping clips are
     * returned together, in timeline order.
     */
    private ArrayList<TimelineClip> clipsAt(int frameIndex){
        ArrayList<TimelineClip> activeClips = new ArrayList<>();
        for(TimelineClip clip:clips){
            if(clip.isActiveAt(frameIndex)){
                activeClips.add(clip);
            }
        }
        return activeClips;
    }

    /**
     * Clip 0 takes its playback speed from image 0 and its tail speed from image 1; clip i+1 takes
     * image i+1 for playback and image i+2 for the tail. The setter order matters because
     * setStartFrame computes lastFrame and endFrame from both speeds.
     */
    private void buildTimeline(){
        AV av = SceneManager.getInstance().getAV();
        clipTimes = new ArrayList<>();
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.lawn_photo_bg);
        clips = new ArrayList<>();
        int frameOffset = 0;
        TimelineClip lastClip = clipTemplates[0].clone();
        // The shot image list needs at least two entries here and renderer.size() + 1 entries
        // for the loop below, or get throws.
        ShotImage shotImage = av.getShotImages().get(0);
        clipTimes.add(shotImage.getTimeRadio());
        lastClip.setPlaybackScale(shotImage.getTimeRadio()); // 视频播放倍率
        lastClip.setHoldScale(av.getShotImages().get(1).getTimeRadio()); // 停留倍率
        lastClip.setIndex(0);
        lastClip.setStartFrame(0);
        // The next clip starts right after this clip's main frames, not after its tail. With every
        // speed at 1, clip 0 covers 0..71 (tail to 191), clip 1 starts at 72 and clip 2 at 72 +
        // 129 = 201.
        frameOffset += lastClip.getClipFrames();
        clips.add(lastClip);
        for(int i=0;i<renderer.size();++i){
            // i % 9 + 1 cycles through slots 1..9, so the tenth photo (i = 9) reuses slot 1.
            TimelineClip nextClip = clipTemplates[i%(clipTemplates.length-1)+1].clone();
            ShotImage nextImage = av.getShotImages().get(i+1);
            clipTimes.add(nextImage.getTimeRadio());
            nextClip.setPlaybackScale(nextImage.getTimeRadio());
            if(i<renderer.size()-1) {
                nextClip.setHoldScale(av.getShotImages().get(i + 2).getTimeRadio());
            }else{
                nextClip.setHoldScale(av.getShotImages().get(i + 1).getTimeRadio()); // no following image, reuse this clip's ratio
            }
            nextClip.setIndex(i + 1);
            nextClip.setStartFrame(frameOffset);
            frameOffset += nextClip.getClipFrames();
            lastClip = nextClip;
            clips.add(lastClip);
        }
    }

    /**
     * The count is the last main frame of the final clip, so its tail is not played; with two
     * clips at speed 1 it is 200.
     */
    @Override
    public int getFrameCount() {
        TimelineClip lastClip = clips.get(clips.size() - 1);
        return lastClip.getLastFrame();
    }

    @Override
    public void prepareFrames() {
        Paint defPaint = new Paint();
        // Resumes from the frameIndex field rather than from 0.
        for(int i = frameIndex;i<getFrameCount();++i){
            ArrayList<TimelineClip> activeClips = clipsAt(i);
            long tmpTime = System.currentTimeMillis();
            Canvas clipCanvas = null;
            try {
                // Stopping here leaves clipCanvas null, so finally posts nothing and
                // onPreviewStart2 is skipped.
                if(!isActive()||surface == null){
                    break;
                }
                // Hardware canvases exist only from API 23; the filter sets anti-aliasing and
                // bitmap filtering on every draw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    clipCanvas = surface.lockHardwareCanvas();
                    clipCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                } else {
                    clipCanvas = surface.lockCanvas(null);
                }
                // Clears the locked buffer so the previous frame's pixels do not show through.
                clipCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawClips(activeClips, clipCanvas,defPaint, i);
                // surface released while drawing
                if (surface == null) {
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // The canvas is posted only when one was locked and the surface is still set.
                if (surface != null && clipCanvas != null){
                    surface.unlockCanvasAndPost(clipCanvas);
                }
            }
            if(i==0){
                previewCallback.onPreviewStart2();
            }
            tmpTime = System.currentTimeMillis() - tmpTime;
            // While playing, a false return from onFrameChanged stops playback; otherwise
            // sleepRemaining gets the time spent drawing. If playback stopped or the surface went
            // away, the frame is still reported once before leaving.
            if(isActive() && surface != null){
                if(isActive() && surface != null && !previewCallback.onFrameChanged(i)){
                    break;
                };
                sleepRemaining(1,tmpTime);
            }else{
                previewCallback.onFrameChanged(i);
                break;
            }
        }
        // Reached on every way out of the loop, including a normal finish.
        previewCallback.onPreviewEnd();
    }

    /**
     * Layer 0 is the pan transform and layer 1 the content, and drawClips relies on this order.
     * Clip 0 shows a text layer, while other clips show renderer bitmap index - 1 because clip 0
     * has no photo. Description and style stay null when the clip index is past the shot image
     * list.
     */
    private ArrayList<AnimationStep> createClipLayers(Canvas clipCanvas,TimelineClip clip){
        ArrayList<AnimationStep> layerList = new ArrayList<>();
        float timeRadio = clipTimes.get(clip.getIndex());
        PanTransform transform = new PanTransform(clip, timeRadio);
        layerList.add(transform);
        AnimationStep photoLayer;
        String desc = null;
        ShotImageTextStyle imageTextStyle = null;
        AV av = SceneManager.getInstance().getAV();
        if(clip.getIndex()<av.getShotImages().size()){
            ShotImage shotImage = av.getShotImages().get(clip.getIndex());
            imageTextStyle = av.getShotImageTextStyleList().get(clip.getIndex());
            desc = shotImage.getPhotoDesc();
        }
        if(clip.getIndex() == 0){
            photoLayer = new MemoriesTextLayer(context,desc,clip.getFrameRange(),imageTextStyle);
        }else{
            Bitmap bitmap = renderer.getBitmap(clip.getIndex() - 1);
            timeRadio = clipTimes.get(clip.getIndex());
            photoLayer = new PhotoFrameLayer(context,clipCanvas,clip,bitmap,desc,imageTextStyle,timeRadio);
        }
        layerList.add(photoLayer);
        return layerList;
    }

    /**
     * Layers are built once per clip index and then taken from the base class cache. All pan
     * translations run before anything is drawn and are not undone, so they add up and shift the
     * background and every content layer after them. With one active clip, the whole frame moves
     * by that clip's offset.
     */
    private void drawClips(ArrayList<TimelineClip> clips, Canvas clipCanvas,Paint paint, int frameIndex){
        ArrayList<AnimationStep> frontLayers = new ArrayList<>();
        ArrayList<AnimationStep> backLayers = new ArrayList<>();
        for(TimelineClip clip:clips){
            ArrayList<AnimationStep> layerList = super.getFrameList(clip.getIndex());
            if(layerList == null){
                layerList = createClipLayers(clipCanvas,clip);
                cacheFrameList(clip.getIndex(),layerList);
            }
            backLayers.add(layerList.get(0));
            frontLayers.add(layerList.get(1));
        }
        for(AnimationStep layer:backLayers){
            layer.draw(clipCanvas,paint,frameIndex);
        }
        backgroundLayer.draw(clipCanvas,paint,frameIndex);
        for(AnimationStep layer:frontLayers){
            layer.draw(clipCanvas,paint,frameIndex);
        }
    }

    /**
     * Draws one frame straight onto the given surface without pacing or callbacks, adding the base
     * class drawFrame after the clips. Unlike prepareFrames, the draw filter is set for both
     * canvas kinds, and exceptions propagate to the caller.
     */
    @Override
    public int renderFrame(Surface surface, int frameIndex) {
        Paint defPaint = new Paint();
        ArrayList<TimelineClip> activeClips = clipsAt(frameIndex);
        Canvas clipCanvas = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            clipCanvas = surface.lockHardwareCanvas();
        }else {
            clipCanvas = surface.lockCanvas(null);
        }
        clipCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        clipCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawClips(activeClips, clipCanvas,defPaint, frameIndex);
        drawFrame(clipCanvas,defPaint,frameIndex);
        surface.unlockCanvasAndPost(clipCanvas);
        return frameIndex;
    }

    /**
     * Point without setters; clone returns a new point with the same coordinates.
     */
    public static class Vec2{
        private float x;
        private float y;

        public Vec2(float x,float y){
            this.x = x;
            this.y = y;
        }

        @Override
        public Vec2 clone(){
            return new Vec2(x,y);
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Start and end points for a clip's entrance; clone copies both points.
     */
    public static class EnterMotion{
        private Vec2 start;
        private Vec2 end;

        public EnterMotion(Vec2 start,Vec2 end){
            this.start = start;
            this.end = end;
        }

        @Override
        public EnterMotion clone(){
            return new EnterMotion(start.clone(),end.clone());
        }

        public Vec2 getEnd() {
            return end;
        }

        public Vec2 getStart() {
            return start;
        }
    }

    /**
     * Start and end points that PanTransform eases between, in the 600-unit space.
     */
    public static class ExitMotion{
        private Vec2 start;
        private Vec2 end;

        public ExitMotion(Vec2 start,Vec2 end){
            this.start = start;
            this.end = end;
        }

        @Override
        public ExitMotion clone(){
            return new ExitMotion(start.clone(),end.clone());
        }

        public Vec2 getEnd() {
            return end;
        }

        public Vec2 getStart() {
            return start;
        }
    }


    /**
     * Frame timing at a fixed 30 frames per second, truncated toward zero. Main frames are
     * duration × speed × 30, and total frames add a tail of 4 seconds × tailSpeed. For example, a
     * duration of 4.3 with both speeds at 1 gives 129 main frames and 249 total.
     */
    public static class TimelineClip{
        private int index;
        private float offsetSeconds;
        private float durationSeconds;
        private float tailSeconds = 4;
        private float speed = 1;
        private float tailSpeed = 1;
        private int startFrame;
        private int endFrame;
        private EnterMotion enterMotion;
        private ExitMotion exitMotion;
        private int lastFrame;

        public TimelineClip(int index,float duration,EnterMotion enterMotion,ExitMotion exitMotion){
            this(index,0,duration,enterMotion,exitMotion);
        }

        public void setHoldScale(float holdScale){
            this.tailSpeed = holdScale;
        }

        public void setPlaybackScale(float playbackScale){
            this.speed = playbackScale;
        }

        public FrameRange getFrameRange(){
            return new FrameRange(startFrame,endFrame);
        }

        /**
         * Must be called after both scale setters. With a start of 72 and a 4.3-second slot at
         * speed 1, lastFrame is 200 and endFrame is 320.
         */
        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
            this.lastFrame = startFrame + getClipFrames() - 1;
            this.endFrame = this.startFrame + getTotalFrames() - 1;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public int getTotalFrames(){
            float totalSeconds = durationSeconds * speed + tailSeconds * tailSpeed;
            return (int)(totalSeconds * 30);
        }

        public int getLastFrame() {
            return lastFrame;
        }

        public int getClipFrames(){
            return (int)(durationSeconds * 30 * speed);
        }

        public TimelineClip(int index,float offset, float durationSeconds, EnterMotion enterMotion,ExitMotion exitMotion){
            this.index = index;
            this.offsetSeconds = offset;
            this.durationSeconds = durationSeconds;
            this.enterMotion = enterMotion;
            this.exitMotion = exitMotion;
        }

        /**
         * Copies only index, offset, duration and the motion references, so speeds and frame
         * bounds return to defaults and callers set them again. The motion objects are shared, not
         * copied.
         */
        @Override
        public TimelineClip clone(){
            return new TimelineClip(index,offsetSeconds,durationSeconds,enterMotion,exitMotion);
        }

        public float getOffsetSeconds() {
            return offsetSeconds;
        }

        /**
         * Frames since the clip's start; the result is negative before it.
         */
        public int toLocalFrame(int frameIndex){
            return frameIndex - startFrame;
        }

        public EnterMotion getEnterMotion() {
            return enterMotion;
        }

        /**
         * Includes the tail, so the clip's layers are still drawn while the next clip begins.
         */
        public boolean isActiveAt(int frameIndex) {
            return (frameIndex >= startFrame && frameIndex <= endFrame);
        }

        // 剪辑不包括尾
        public boolean isVisibleAt(int frameIndex){
            return (frameIndex >= startFrame && frameIndex <= lastFrame);
        }

        public ExitMotion getExitMotion() {
            return exitMotion;
        }
    }

    /**
     * During the first holdFrames local frames, the offset eases from the exit start to the exit
     * end, and after that it stays at the end. For example, a ratio of 1 with 129 main frames
     * gives moveFrames 22 and holdFrames 107, so the pan ends at local frame 107 and the last 22
     * main frames hold still.
     */
    public static class PanTransform extends AnimationStep {

        private Vec2 fromPoint;
        private Vec2 toPoint;
        private TimelineClip clip;
        private int holdFrames = 0;
        private int moveFrames = 0;

        public PanTransform(TimelineClip clip,float timeRadio){
            this.clip = clip;
            ExitMotion exitMotion = clip.getExitMotion();
            this.fromPoint = exitMotion.getStart();
            this.toPoint = exitMotion.getEnd();
            moveFrames = (int)(timeRadio * 0.76f * 30);
            holdFrames = clip.getClipFrames() - moveFrames;
        }

        @Override
        public void draw(Canvas canvas, Paint paint, int globalFrame) {
            // Outside the main frames, including the tail, no translation is applied, so the
            // clip's offset no longer affects the canvas.
            if(!clip.isVisibleAt(globalFrame)){
                return;
            }
            int frameIndex = clip.toLocalFrame(globalFrame);
            float x,y,radio = 1f;
            // Offsets are given for a 600 × 600 space and scaled per axis; on a 1200-pixel-wide
            // canvas, x = -700 becomes -1400 pixels.
            float frameTotal = 600;
            float xRadio = canvas.getWidth() / frameTotal;
            float yRadio = canvas.getHeight() / frameTotal;
            // Progress is local frame / holdFrames passed through the easing curve, and it is only
            // used while below holdFrames.
            radio = AnimationMath.easeInOutCurve(frameIndex * 1f / holdFrames);
            if(frameIndex < holdFrames){
                x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * radio * 1f;
                y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * radio * 1f;
            }else{
                x = toPoint.getX();
                y = toPoint.getY();
            }
            canvas.translate(x * xRadio, y * yRadio);
        }

    }

}
