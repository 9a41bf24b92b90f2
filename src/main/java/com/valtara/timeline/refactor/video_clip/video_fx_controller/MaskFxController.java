/*
 * Drives a video effect's regional mask from a shape the user moves, scales and rotates over a
 * clip. Gestures update the mask's center, angle and scale, which are kept in the clip's unrotated
 * pixel frame. The selected MaskCalculator turns them into vertices, and mask() maps those to the
 * -1..1 coordinates that crop() hands to the VideoFx before posting a preview refresh. prepare()
 * works out the clip's unrotated size from the host vertices and rescales the mask when the host
 * scale changes, so it needs a calculator and must run before mask(). Mask mode 1 has no
 * calculator, and most calls return early in that mode.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller;

import android.graphics.PointF;

import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.MaskFxDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.mask_video.CircleMaskCalculator;
import com.valtara.timeline.refactor.dialog.mask_video.DrawPoint;
import com.valtara.timeline.refactor.dialog.mask_video.LineMaskCalculator;
import com.valtara.timeline.refactor.dialog.mask_video.MaskCalculator;
import com.valtara.timeline.refactor.dialog.mask_video.MirrorMaskCalculator;
import com.valtara.timeline.refactor.dialog.mask_video.RectMaskCalculator;
import com.valtara.timeline.refactor.dialog.mask_video.StarMaskCalculator;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFx;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaskFxController extends FxController<MaskFxDraft> {

    public static final String FX_ID = "Transform 2D";

    public interface MaskHostArgumentProvider {
        float  getHeight		();
        float  getWidth			();
        float  getTransX		();
        float  getTransY		();
        float  getAngle			();
        List<PointF>  getVertices ();
        float  getScale			();
        float[] getCropRegion	();
    }
    private MaskHostArgumentProvider provider;

    /**
     * Four corners spanning the whole -1..1 square, in the same y-up normalized coordinates that
     * mask() produces, used whenever no shape is active.
     */
    private static final float[] REGION_NOTHING = new float[] { -1, 1, -1, -1, 1, -1, 1, 1 };

    private int maskMode;

    /**
     * Mask center in the clip's unrotated pixel frame; -1 marks "not placed yet", which makes
     * prepare() put the center in the middle.
     */
    private float centerX;
    private float centerY;
    /**
     * Unrotated clip size computed by prepare(); it is the pixel space that pointList lives in.
     */
    private float oriWidth;
    private float oriHeight;
    /**
     * Host scale at the last rescale, the baseline prepare() compares against to decide whether
     * the mask must grow or shrink.
     */
    private float oldHostScale;
    private float angle;

    private MaskCalculator calculator;
    private int featherWidth;
    private List<PointF> pointList;

    /**
     * Last normalized x,y vertex pairs sent to the effect.
     */
    private float[] region;

    public MaskFxController(int id, VideoFx<?> videoFx, MaskHostArgumentProvider provider, MaskFxDraft draft){
        // A null draft is replaced by a fresh one, so the base class always gets a draft.
        super(id, videoFx, draft != null ? draft : new MaskFxDraft() );

        this.provider = provider;

        if( draft != null &&  draft.valid){
            mask();
        }else{
            // Without a valid draft, the controller starts in no-mask mode with the center
            // sentinel set.
            this.maskMode = 1;
            featherWidth = 0;

            centerX = -1;
            centerY = -1;
        }
    }

    @Override
    protected String getId() {
        return FX_ID;
    }

    @Override
    protected boolean draftValid() {
        // Beyond the base check, only mask modes other than 0 and 1 make the draft worth keeping.
        if( super.draftValid() ){
            if( maskMode != 1 && maskMode != 0 ){
                return true;
            }
        }
        return false;
    }

    public float getCenterX(){
        return centerX;
    }

    public float getCenterY(){
        return centerY;
    }

    public float getWidth(){
        return oriWidth;
    }

    public float getHeight(){
        return oriHeight;
    }

    public float getHostAngle(){
        return provider.getAngle();
    }

    public float getTransX(){
        return provider.getTransX();
    }

    public float getTransY(){
        return provider.getTransY();
    }

    public float getScale(){
        // In no-mask mode there is no calculator, so a neutral 1 is returned.
        if( maskMode == 1){
            return 1;
        }

        return calculator.getScale();
    }

    public float getAngle(){
        return angle;
    }

    public float getLength(){
        return calculator.getLength();
    }

    public int getFeatherWidth(){
        return featherWidth;
    }

    public int getMaskMode(){
        return maskMode;
    }

    public boolean isClosePath(){
        return calculator.isClose();
    }

    public List<DrawPoint> getDrawPointList(float width, float height){
        // The calculator receives the mask angle relative to the host angle, so the drawn outline
        // follows the rotated clip on screen.
        return calculator.calDrawPosition(pointList, angle - getHostAngle(), width, height);
    }

    public void setFeatherWidth(int featherWidth) {
        this.featherWidth = featherWidth;
        videoFx.setRegionalFeatherWidth( getVisibleFatherWidth());
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public void setMaskMode(int maskMode, int width, int height) {

        // Selecting the current mode again keeps the existing placement.
        if( this.maskMode == maskMode ){ return; }

        // Switching shape resets angle, feather and center, and it records the host scale as the
        // new baseline.
        this.oldHostScale = provider.getScale();
        this.angle = 0;

        this.centerX = -1;
        this.centerY = -1;

        this.featherWidth = 0;

        this.maskMode = maskMode;
        // The calculator must exist before prepare(), which asks it for scale and vertices, and
        // prepare() must fill pointList before mask() reads it.
        inflaterCalculator();

        if( calculator!=null ){
            prepare(width, height);
            mask();
        }
    }

    public void offsetPosition(float dx, float dy){

        if( maskMode == 1){ return; }

        // Rotates the on-screen drag by the host angle into the clip's unrotated frame; e.g. at 90
        // degrees, dx=10, dy=0 moves the center by (0, 10).
        float hostAngle = provider.getAngle();
        float radians = (float) Math.toRadians(hostAngle);

        centerX += Math.cos(radians) * dx - Math.sin(radians) * dy;
        centerY += dx * Math.sin(radians) + dy * Math.cos(radians);

        // Clamps the center to the clip bounds, so the mask center cannot leave the clip.
        if( centerX < 0 ) centerX = 0;
        else if( centerX > oriWidth ) centerX = oriWidth;

        if( centerY < 0 ) centerY = 0;
        else if( centerY > oriHeight ) centerY = oriHeight;

        pointList = calculator.calPosition(oriWidth, oriHeight, centerX, centerY, angle);
        mask();
    }

    public void offsetScale(float deltaScale){

        if( maskMode == 1){ return; }

        // The gesture delta is a factor on the current scale, capped at 8; e.g. current 2 times
        // 1.5 gives 3, and 6 times 2 gives 8.
        deltaScale *= calculator.getScale();
        if( deltaScale > 8){ deltaScale = 8; }

        calculator.setScale(deltaScale);

        pointList = calculator.calPosition(oriWidth, oriHeight, centerX, centerY, angle);
        mask();
    }

    public void offsetAngle(float deltaAngle){

        if( maskMode == 1){ return; }

        // Angle accumulates without wrapping to 0-360.
        angle += deltaAngle;

        pointList = calculator.calPosition(oriWidth, oriHeight, centerX, centerY, angle);
        mask();
    }

    public void offsetFeather(int deltaFeatherWidth) {

        // Feather changes apply in any mode and are not bounded here.
        featherWidth += deltaFeatherWidth;

        videoFx.setRegionalFeatherWidth( getVisibleFatherWidth());
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public void prepare(int width, int height){

        if( maskMode == 1){ return; }

        // The first and third host vertices are the two corners used to measure the clip.
        List<PointF> vertices = provider.getVertices();
        PointF a = vertices.get(0);
        PointF c = vertices.get(2);

        float ax = a.x;
        float ay = a.y;

        float cx = c.x;
        float cy = c.y;

        // Each corner is moved to a center-origin, y-up frame, rotated by the negative host angle
        // to undo the clip rotation, then moved back to top-left, y-down pixels.
        cx -= width / 2f;
        cy -= height / 2f;
        cy = -cy;

        ax -= width / 2f;
        ay -= height / 2f;
        ay = -ay;

        float hostAngle = provider.getAngle();
        float radians = (float) Math.toRadians(-hostAngle);

        float tempAx = (float) ( ax * Math.cos(radians) - ay * Math.sin(radians));
        ay = (float) (ax * Math.sin(radians) + ay * Math.cos(radians));
        ax = tempAx;

        ax = ax + width / 2f;
        ay = -(ay - height / 2f);

        float tempCx = (float) ( cx * Math.cos(radians) - cy * Math.sin(radians));
        cy = (float) (cx * Math.sin(radians) + cy * Math.cos(radians));
        cx = tempCx;

        cx = cx + width / 2f;
        cy = -(cy - height / 2f);

        // The gap between the unrotated corners gives the clip's unrotated width and height.
        float oriWidth = cx - ax;
        float oriHeight = cy - ay;

        float scale = 1;
        if( centerX == -1 || centerY == -1 ){
            centerX = oriWidth / 2f;
            centerY = oriHeight / 2f;
        }else{
            // A width ratio other than 1 is treated as 1 when the old host scale times that ratio
            // lies within 0.01 of the current host scale, because the host scale change already
            // accounts for it.
            scale = oriWidth / this.oriWidth;
            if( scale != 1 ) {
                if( oldHostScale != provider.getScale() ){
                    if( Math.abs(oldHostScale * scale - provider.getScale()) < 0.01f ){
                        scale = 1;
                    }
                }
            }
        }

        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;

        // e.g. old host scale 1, new host scale 2 and scale 1 give deltaScale 0.5, so the
        // calculator scale and the center both double, and the baseline becomes 2.
        if( oldHostScale != provider.getScale() * scale ){

            float calScale = calculator.getScale();
            float hostScale = provider.getScale() * scale;
            float deltaScale = oldHostScale / hostScale;

            calScale /= deltaScale;

            calculator.setScale(calScale);

            centerX /= deltaScale;
            centerY /= deltaScale;

            if( scale == 1 ){
                oldHostScale = hostScale;
            }
        }

        pointList = calculator.calPosition(this.oriWidth, this.oriHeight, centerX, centerY, angle);
    }

    public void mask(){

        if( maskMode == 1){ return; }

        int vtxNum = pointList.size();
        float[] vtxXY = new float[2 * vtxNum];

        float videoWidth = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageWidth;
        float videoHeight = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageHeight;
        float viewWidth = provider.getWidth();
        float viewHeight = provider.getHeight();

        boolean viewFullWidth = false;
        // When the view is relatively wider than the video, content fills the video width and its
        // height follows the clip aspect; otherwise it fills the height.
        if( viewWidth /videoWidth > viewHeight /videoHeight ){
            viewFullWidth = true;
        }

        float contentWidth = viewFullWidth ? videoWidth : videoHeight / oriHeight * oriWidth;
        float contentHeight = viewFullWidth ? videoWidth / oriWidth * oriHeight : videoHeight;

        // Offsets that center the content inside the video frame.
        float deltaX = (videoWidth - contentWidth) / 2f;
        float deltaY = (videoHeight - contentHeight) / 2f;

        float ratioX = contentWidth / videoWidth;
        float ratioY = contentHeight / videoHeight;

        for( int i = 0; i < pointList.size(); i++ ){

            PointF point = new PointF();
            point.set(pointList.get(i));

            // Pixels become -1..1 with y flipped and are then shifted by the centering offset;
            // e.g. video 1920x1080 and clip 100x200 give content width 540, so x=0 maps to
            // -0.28125 and x=100 to 0.28125.
            vtxXY[2 * i] =  point.x * 2 / oriWidth * ratioX - 1;
            vtxXY[2 * i + 1] = 1 - point.y * 2 / oriHeight * ratioY;

            vtxXY[2 * i] += deltaX * 2 / videoWidth;
            vtxXY[2 * i + 1] -= deltaY * 2 / videoHeight;
        }

        crop(vtxXY);
    }

    private int getVisibleFatherWidth() {
        // The stored feather is multiplied by 3 before it reaches the effect; e.g. 4 becomes 12.
        return featherWidth * 3;
    }

    private void crop(float[] region) {
        this.region = region;
        videoFx.setRegion( region );
        // Regional mode, ignore-background and feather are set again on every crop, so each region
        // update leaves the effect fully configured.
        videoFx.setRegional( true );
        videoFx.setIgnoreBackground( true );
        videoFx.setRegionalFeatherWidth( getVisibleFatherWidth());
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    private void inflaterCalculator() {

        // Modes outside 1-6 fall through the switch and keep whatever calculator was already set.
        switch ( maskMode ){
            case 1:{ /* 无遮罩 */
                calculator = null;
                crop( REGION_NOTHING );
                break;
            }
            case 2:{ /* 直线 */
                calculator = new LineMaskCalculator();
                break;
            }
            case 3:{ /* 镜面 */
                calculator = new MirrorMaskCalculator();
                break;
            }
            case 4:{ /* 圆形 */
                calculator = new CircleMaskCalculator();
                break;
            }
            case 5:{ /* 矩形 */
                calculator = new RectMaskCalculator();
                break;
            }
            case 6:{ /* 星形 */
                calculator = new StarMaskCalculator();
                break;
            }
        }
    }

    @Override
    protected void syncFromDraft(MaskFxDraft maskFxDraft) {

        // An invalid draft puts the controller back into no-mask mode with the full-frame region.
        if( !maskFxDraft.valid ){
            this.maskMode = 1;
            calculator = null;
            crop( REGION_NOTHING);
            return;
        }

        this.maskMode = maskFxDraft.maskMode;
        this.featherWidth = maskFxDraft.featherWidth;

        this.oldHostScale = maskFxDraft.oldHostScale;
        this.angle = maskFxDraft.angle;

        this.centerX = maskFxDraft.centerX;
        this.centerY = maskFxDraft.centerY;
        this.oriWidth = maskFxDraft.oriWidth;
        this.oriHeight = maskFxDraft.oriHeight;
        // The saved region is reused as stored rather than recomputed from the points.
        this.region = maskFxDraft.region;
        this.pointList = maskFxDraft.pointList;

        inflaterCalculator();

        if( maskFxDraft.maskMode != 1 ){
            crop(maskFxDraft.region);
        }
    }

    @Override
    protected void syncToDraft(MaskFxDraft maskFxDraft) {

        maskFxDraft.maskMode = this.maskMode;
        maskFxDraft.featherWidth = this.featherWidth;

        maskFxDraft.oldHostScale = this.oldHostScale;
        maskFxDraft.angle = this.angle;

        maskFxDraft.centerX = this.centerX;
        maskFxDraft.centerY = this.centerY;
        maskFxDraft.oriWidth = this.oriWidth;
        maskFxDraft.oriHeight = this.oriHeight;
        // Array and list are shared with the draft by reference, so later changes to these objects
        // are visible through both.
        maskFxDraft.region = this.region;
        maskFxDraft.pointList = this.pointList;
    }
}
