/*
 * Turns a project's shot list and global subtitle settings into timed subtitle lines and draws
 * them each frame, along with optional title, description and time overlays. prepare() reads the
 * shared project data, builds one ShotTxtAppStyle per shot with frame timings and adjusts those
 * timings for the chosen animation mode. draw() uses those styles on its first call to build the
 * line adapters and the vertical offset, then draws every frame. release() destroys the drawers
 * and recycles bitmaps so that the next draw() rebuilds everything. The intended call order is
 * therefore prepare, then draw repeatedly, then release.
 */
package com.android.anima.scene.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.anima.api.SceneManager;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.scene.textfx.VerticalTxtDraw;
import com.android.anima.utils.JsonUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleScene {

    /**
     * Holds one adapter per subtitle line. It is built lazily on the first draw() from styles, so
     * styles must already be prepared by then.
     */
    private AniDrawEmpty lineDrawer;
    /**
     * Holds the title, description and time adapters. It is drawn after the lines and without the
     * vertical offset.
     */
    private AniDrawEmpty overlayDrawer;
    private Bitmap bitmap;
    /**
     * Length of the whole project in frames, at 60 frames per second. It is used as the end
     * boundary for the last line's timings.
     */
    private int totalFrames;

    private List<ShotTxtAppStyle> styles;

    /**
     * Vertical translation that is applied only while the line drawer is drawn. Zero means no
     * save, translate or restore happens.
     */
    private float offsetY;

    /**
     * Shared settings object from SceneManager. prepare() mutates it by loading background
     * bitmaps, forcing the line mode and resetting the mask mode, and release() recycles its
     * background bitmap.
     */
    private ShotTxtAppStyle globalStyle;

    private Context context;

    //Title
    private ShotImageCustStyle titleStyle;

    private ShotImageCustStyle descStyle;

    //时间转场
    private ShotImageCustStyle timeStyle;

    /**
     * Every prepared style receives this same map as bmpCacheHm, so adapters share loaded bitmaps.
     * release() recycles them all in one place.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public SubtitleScene(){
        this.context = SceneManager.GlobalAppContext;
    }

    /**
     * Draws the subtitle lines for one frame, then the overlays. The adapter setup and offsetY are
     * computed once per lifetime of lineDrawer, so later changes to the canvas height are not
     * picked up until release() clears it.
     */
    public void draw(Canvas canvas, Paint paint, int currentFrame) {
        if (lineDrawer == null) {
            lineDrawer = new AniDrawEmpty(null);

            if(styles!=null&&styles.size()>0) {

                // For each line, the first matching condition picks the adapter, so the order
                // matters. Vertical mode (showLineMode 5) wins over every animation style. Both
                // txtAniStyle 3 and the kadian flag lead to KadianAdapter.
                for (ShotTxtAppStyle style : styles) {
                    if(globalStyle.showLineMode == 5){
                        lineDrawer.setAdapter(new VerticalTxtDraw(lineDrawer, style, this));
                    }else if (globalStyle.txtAniStyle == 2) {
                        //打字机动画
                        lineDrawer.setAdapter(new TypewriterAdapter(lineDrawer, style, this));
                    }else if(globalStyle.txtAniStyle == 4){
                        lineDrawer.setAdapter(new TxtWipeScene(lineDrawer, style, this));
                    } else if (globalStyle.isHasLooperAni()) { //循环
                        lineDrawer.setAdapter(new LooperAdapter(lineDrawer, style, this));
                    } else if(globalStyle.txtAniStyle == 3){//卡点
                        lineDrawer.setAdapter(new KadianAdapter(lineDrawer, style, this));
                    } else if (globalStyle.isHasKadianAni()) { //卡点
                        lineDrawer.setAdapter(new KadianAdapter(lineDrawer, style, this));
                    } else if (globalStyle.isHasTransitionAni()) {
                        lineDrawer.setAdapter(new TxtFadeScene(lineDrawer, style, this));
                    } else {
                        lineDrawer.setAdapter(new BilingualTxtScene(lineDrawer, style, this));
                    }
                }

                // The offset is skipped in vertical mode and when free movement is on. In those
                // cases the adapters position the text themselves.
                if(globalStyle!=null&&globalStyle.showLineMode!=5&&!globalStyle.supportFreeMove){
                    if(globalStyle.baseLineType==0){
                        // Margins are fractions of a 600-unit reference height, so the result is
                        // margin × canvas height. For example, a margin of 0.1 becomes 60
                        // reference units, and scaleByHeight(60, 1920) gives 192 pixels. Base line
                        // type 0 measures from the bottom, so the offset is negative and moves the
                        // text up.
                        float marginBottomPX=globalStyle.getMarginBottom()*600;
                        offsetY=-scaleByHeight(marginBottomPX,canvas.getHeight());
                    }else{
                        float marginTopPX=globalStyle.getMarginTop()*600;
                        offsetY=scaleByHeight(marginTopPX,canvas.getHeight());
                    }
                }
            }

        }

        // The save/restore pair keeps the translation from leaking into the overlay drawing below.
        if(offsetY!=0){
            canvas.save();
            canvas.translate(0,offsetY);
        }

        lineDrawer.drawAdapter(canvas, paint, currentFrame);

        if(offsetY!=0){
            canvas.restore();
        }

        // Built once, with each overlay added only when prepare() parsed its JSON. The adapters
        // are added in the order time, description, title.
        if(overlayDrawer == null) {
            overlayDrawer = new AniDrawEmpty(null);

            //时间转场
            if(timeStyle != null){
                overlayDrawer.setAdapter(new TitleAdapter(overlayDrawer, timeStyle));
            }

            if(descStyle != null) {
                if (overlayDrawer == null) {
                    overlayDrawer = new AniDrawEmpty(null);
                }
                overlayDrawer.setAdapter(new CustStyleAdapter(overlayDrawer, descStyle));
            }

            if(titleStyle != null) {
                if (overlayDrawer == null) {
                    overlayDrawer = new AniDrawEmpty(null);
                }
                overlayDrawer.setAdapter(new CustStyleAdapter(overlayDrawer, titleStyle));
            }
        }

        if(overlayDrawer != null){
            overlayDrawer.drawAdapter(canvas, paint, currentFrame);
        }
    }

    /**
     * Rebuilds all per-project state from SceneManager. It clears the previous styles first, so if
     * the project is missing or the context check fails, draw() ends up with no line adapters and
     * no overlays.
     */
    public void prepare() {
        styles = null;
        titleStyle = null;
        descStyle = null;
        timeStyle = null;

        AV av = SceneManager.getInstance().getAV();

        if (av != null) {

            // Processing continues only when the application's package name is one of the two
            // listed. Otherwise the styles stay null.
            if(context==null)return;
            if(!("com.example.studio".equals(this.context.getApplicationInfo().packageName)||
            "com.example.editor".equals(this.context.getApplicationInfo().packageName))){
                return;
            }

            JSONObject extraJSONObbect = av.getExtraJson();

            globalStyle = SceneManager.getInstance().getGlobalSetStyle();

            // A path ending in ".9.png" is loaded as a nine-patch drawable that stretches around
            // the text. Any other existing file is loaded as a plain bitmap.
            if(!TextUtils.isEmpty(globalStyle.txtBgPath)&&FileUtils2.isFileExists(globalStyle.txtBgPath)){
                if(globalStyle.txtBgPath.endsWith(".9.png")){
                    globalStyle.txtBgNineDrawable = NinePatchChunk.loadDrawable(context,globalStyle.txtBgPath);
                }else {
                    globalStyle.txtBgBmp = ImageUtils.getBitmap(globalStyle.txtBgPath);
                }
            }
            // In this animation style, the typing background replaces whatever text background was
            // loaded just above.
            if(globalStyle.txtAniStyle==162){
                if(!TextUtils.isEmpty(globalStyle.typingBgPath)&&FileUtils2.isFileExists(globalStyle.typingBgPath)){
                    if(globalStyle.typingBgPath.endsWith(".9.png")){
                        globalStyle.txtBgNineDrawable = NinePatchChunk.loadDrawable(context,globalStyle.typingBgPath);
                    }else {
                        globalStyle.txtBgBmp = ImageUtils.getBitmap(globalStyle.typingBgPath);
                    }
                }
            }
            if(globalStyle.shaderHashMap==null){
                globalStyle.shaderHashMap = new HashMap<>();
            }

            // If a mask mode is set but its first image file is absent, the code falls back to
            // mode 0 so rendering never depends on a missing file.
            if(globalStyle.txtMaskShaderMode!=0&&!FileUtils2.isFileExists(globalStyle.txtMaskImgPath_1)){
                //使用高级效果 但是 txtMaskImgPath_1 为null 这里 没有资源进行渲染，直接使用 纯色，不影响原有逻辑
                globalStyle.txtMaskShaderMode=0;
            }

            LogUtils.e("subtitles:"+globalStyle.toString());

            // A missing key or an unreadable value yields an empty string, which leaves the
            // corresponding overlay style null.
            String titleJson = getStringOrEmpty("key_video_title", extraJSONObbect);

           String descJson = getStringOrEmpty("key_video_desc", extraJSONObbect);

           String timeJson = getStringOrEmpty("key_video_time", extraJSONObbect);

            if(!TextUtils.isEmpty(titleJson)){
                titleStyle = JsonUtils.fromJson(titleJson, ShotImageCustStyle.class);
            }

            if(!TextUtils.isEmpty(descJson)){
                descStyle = JsonUtils.fromJson(descJson, ShotImageCustStyle.class);
            }

            if(!TextUtils.isEmpty(timeJson)){
                timeStyle = JsonUtils.fromJson(timeJson, ShotImageCustStyle.class);
            }

            List values = av.getShotImages();

            // The shot at index 0 is skipped, and line i is built from shot i + 1 and its text
            // style. An empty shot list gives a size of -1, so the loop does not run.
            int size = values.size() - 1;

            styles = new ArrayList<>();

            for (int i = 0; i < size; ++i) {

                ShotImage s = av.getShotImages().get(i + 1);
                ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i + 1);
                float start = s.getStartTimeS();
                float end = s.getEndTimeS();

                ShotTxtAppStyle newStyle = new ShotTxtAppStyle();
                newStyle.sectionTxtIndex = i;
                // Values are layered in order: first the shot's own text style, then the global
                // custom values, then the global app style. In non-vertical modes the per-line
                // margins are zeroed because the shared offsetY in draw() handles the placement.
                newStyle.cloneValue(textStyle,true);

                if(globalStyle!=null){
                    newStyle.cloneOnlyCustVale(globalStyle);
                    if(globalStyle.showLineMode==5){
                        newStyle.setVerticalAlign(globalStyle.getVerticalAlign());
                    }else {
                        newStyle.setMarginBottom(0);
                        newStyle.setMarginTop(0);
                    }
                    newStyle.cloneOnlyAppStyle(globalStyle);
                }

                newStyle.bmpCacheHm = bitmapCache;
                if(i==0&&globalStyle.isZhiShiDengOpen){
                    newStyle.isZhiShiDengOpen = true;
                }

                // Converts seconds to frames at 60 fps and starts one frame early. For example, a
                // start of 1.0 s gives 59, and a start of 0 s gives -1, which is clamped to 0.
                newStyle.setTimeDelayFrame((int)(start * 60.0f) - 1);
                if(newStyle.getTimeDelayFrame()<0){
                    newStyle.setTimeDelayFrame(0);
                }
                newStyle.setTimeAppearFrame((int)((end-start) * 60.0f));

                styles.add(newStyle);
            }

            totalFrames = (int) (av.getTotalTimeS() * 60.0f);

            int num=styles.size();

            // Clamps each line so it ends no later than the next line starts, or no later than
            // totalFrames for the last line. A non-positive appear length is filled to that
            // boundary. For example, with delays of 59 and 239 and an appear of 120, the first
            // line keeps 120 and gets a show length of 180. If the last line has delay 239, appear
            // 0 and totalFrames 600, it gets appear 361 and show 361.
            for (int k = 0; k < num; k++){
                ShotTxtAppStyle appStyle=styles.get(k);

                if(k==num-1){
                    if (appStyle.getTimeAppearFrame() <= 0 || (appStyle.getTimeDelayFrame() + appStyle.getTimeAppearFrame()) > totalFrames) {
                        appStyle.setTimeAppearFrame(totalFrames - appStyle.getTimeDelayFrame());
                    }
                    appStyle.setTimeShowFrame(totalFrames - appStyle.getTimeDelayFrame());
                }else{
                    ShotTxtAppStyle nextStyle=styles.get(k+1);
                    if (appStyle.getTimeAppearFrame() <= 0 || (appStyle.getTimeDelayFrame() + appStyle.getTimeAppearFrame()) > nextStyle.getTimeDelayFrame()) {
                        appStyle.setTimeAppearFrame(nextStyle.getTimeDelayFrame() - appStyle.getTimeDelayFrame());
                    }
                    appStyle.setTimeShowFrame(nextStyle.getTimeDelayFrame() - appStyle.getTimeDelayFrame());
                }

            }

            // Rolling more than one line forces rolling mode 1, except in vertical mode.
            if(globalStyle.rollLineNum>1&&globalStyle.showLineMode!=5) globalStyle.showLineMode =1; //滚动行数大于1时使用滚动显示模式

            boolean isZigzag = (globalStyle.showLineMode == 2);

            // Alternating mode gives even lines mode 3 and odd lines mode 4. Each line appears
            // early by half of the previous line's show length, or by all of it for the second
            // line, and it lingers for half of the next line's show length.
            if(isZigzag){ //如果是 交替出现的
                int num1 = styles.size();
                for (int k = 0; k < num1; k++){
                    ShotTxtAppStyle appStyle=styles.get(k);

                    appStyle.showLineMode = (k%2==0?3:4) ;
                    ShotTxtAppStyle preStyle = null;
                    ShotTxtAppStyle nextStyle = null;

                    if(k>0) preStyle = styles.get(k-1);
                    if(k < (num1 - 1)) nextStyle = styles.get(k+1);

                    if(preStyle!=null){
                        if(k==1){
                            appStyle.timeAdvanceShow = preStyle.getTimeShowFrame();
                        }else {
                            appStyle.timeAdvanceShow = preStyle.getTimeShowFrame() / 2;
                        }
                    }

                    if(nextStyle!=null){
                        appStyle.timeLastShow = nextStyle.getTimeShowFrame() / 2;
                    }
                }
            }else {
                // These modes carry per-character timings. The loop widens each line's window so
                // text is not cut right at its first or last character, using a 30-frame margin.
                // The loop stops at the first line that has no word timings.
                if ((this.globalStyle.txtAniStyle == 3 || this.globalStyle.txtAniStyle == 2 || this.globalStyle.txtAniStyle == 4|| this.globalStyle.isHasKadianAni())) {

                    int num1 = styles.size();

                    for (int k = 0; k < num1; k++){
                        ShotTxtAppStyle appStyle=styles.get(k);
                        ShotTxtAppStyle nextStyle=null;
                        if(k<num1 - 1){
                            nextStyle=styles.get(k+1);
                        }
                        if(appStyle.getShotWordParams()!=null&&appStyle.getShotWordParams().size()>0) {
                            final int limitLength = 30;

                            ShotWordParams firstWordParams = appStyle.getShotWordParams().get(0);
                            // When the first character starts less than 30 frames after the line's
                            // delay, the delay is moved back to 30 frames before that character
                            // (not below 0). The appear length grows by the same amount, so the
                            // end stays fixed. For example, a delay of 100 with the character at
                            // 110 gives a delay of 80 and 20 more appear frames.
                            if(k==0&&appStyle.getTimeDelayFrame()>0&&firstWordParams.getCharStartFrame() >= appStyle.getTimeDelayFrame() && firstWordParams.getCharStartFrame()-appStyle.getTimeDelayFrame() < limitLength){
                                float toStartChar = firstWordParams.getCharStartFrame() - limitLength;
                                if(toStartChar<0) toStartChar = 0;
                                appStyle.setTimeAppearFrame((int)(appStyle.getTimeAppearFrame() + appStyle.getTimeDelayFrame() - toStartChar));

                                appStyle.setTimeDelayFrame((int)toStartChar);
                            }

                            // When there is no next line with word timings, this line is extended
                            // toward the next delay or totalFrames. The extension is capped so it
                            // never exceeds the gap and so the slack after the last character plus
                            // the extension stays within 30 frames. Then adjustment ends.
                            if(nextStyle==null||nextStyle.getShotWordParams()==null||nextStyle.getShotWordParams().size()<=0){

                                float endTime = totalFrames;
                                if(nextStyle!=null){
                                    endTime = nextStyle.getTimeDelayFrame();
                                }

                                ShotWordParams lastWordParams = appStyle.getShotWordParams().get(appStyle.getShotWordParams().size()-1);

                                float difChar_last_1 = 0;//当前没有走完一个字打字时间

                                float lastTime = appStyle.getTimeAppearFrame()+appStyle.getTimeDelayFrame();

                                if(lastWordParams.getCharEndFrame() < lastTime) difChar_last_1 = lastTime - lastWordParams.getCharEndFrame();

                                if(lastTime < endTime){

                                    float sub = endTime - lastTime;

                                    sub = Math.max(0, Math.min(sub,limitLength - difChar_last_1));

                                    appStyle.setTimeAppearFrame((int)(appStyle.getTimeAppearFrame() + sub));
                                }
                                //下一句没有逐字时间，调整到此结束
                                break;
                            }

                            ShotWordParams nextFirstWordParams = nextStyle.getShotWordParams().get(0);

                            ShotWordParams lastWordParams = appStyle.getShotWordParams().get(appStyle.getShotWordParams().size()-1);

                            float difChar_last_1 = 0;//当前没有走完一个字打字时间

                            float difChar2 = 0;

                            float lastTime = appStyle.getTimeAppearFrame()+appStyle.getTimeDelayFrame();

                            if(lastWordParams.getCharEndFrame() < lastTime) difChar_last_1 = lastTime - lastWordParams.getCharEndFrame();

                            if(nextFirstWordParams.getCharStartFrame() > nextStyle.getTimeDelayFrame()) difChar2 = nextFirstWordParams.getCharStartFrame() - nextStyle.getTimeDelayFrame();

                            // The gap between this line's end and the next line's delay is shared
                            // only if at least one side has less than 30 frames of slack around
                            // its text.
                            if(lastTime < nextStyle.getTimeDelayFrame() && (difChar_last_1 < limitLength || difChar2 < limitLength)){
                                float sub = nextStyle.getTimeDelayFrame() - lastTime;

                                // When the gap is large enough, each side is topped up to 30
                                // frames of slack. For example, with an end at 200, the next delay
                                // at 260, 10 frames of trailing slack and 5 frames of leading
                                // slack, the gap is 60, which is at least 45. This line gains 20
                                // frames, and the next line's delay moves to 235 with 25 more
                                // appear frames.
                                if(sub >= 2 * limitLength - difChar_last_1 - difChar2){
                                    if(difChar_last_1<limitLength){
                                        appStyle.setTimeAppearFrame((int)(appStyle.getTimeAppearFrame() + limitLength - difChar_last_1));
                                    }

                                    if(difChar2<limitLength){
                                        nextStyle.setTimeDelayFrame((int)(nextStyle.getTimeDelayFrame() - limitLength + difChar2));
                                        nextStyle.setTimeAppearFrame((int)(nextStyle.getTimeAppearFrame() + limitLength - difChar2));
                                    }
                                }else {
                                    // When the gap is too small, a side that already has 30 frames
                                    // of slack gets nothing. The other side takes what remains of
                                    // the gap, capped at 30 frames. If both sides are short, the
                                    // gap is split in half.
                                    float goUpLast = 0;
                                    float goDownNext = 0;

                                    if(difChar_last_1 >= limitLength){
                                        goDownNext = Math.max(0, Math.min(sub - difChar2,limitLength));
                                    }else if(difChar2 >= limitLength){
                                        goUpLast = Math.max(0, Math.min(sub - difChar_last_1,limitLength));
                                    }else {//都不够
                                        goUpLast = sub/2;
                                        goDownNext = sub/2;
                                    }

                                    appStyle.setTimeAppearFrame((int)(appStyle.getTimeAppearFrame() + goUpLast));
                                    nextStyle.setTimeDelayFrame((int)(nextStyle.getTimeDelayFrame() - goDownNext));
                                    nextStyle.setTimeAppearFrame((int)(nextStyle.getTimeAppearFrame() + goDownNext));
                                }

                            }

                        }else {
                            //当前句没有逐字时间，停止调整
                            break;
                        }
                    }
                }
            }

            //如果是智视登开始
            if(this.globalStyle.isZhiShiDengOpen){
                 int styleSize = styles.size();
                 if(styleSize > 0){
                     // The first line appears early by at most zhiShiDengNum × 75 frames, and
                     // never by more than its own delay. In alternating mode, the second line's
                     // early start is tied to the first's, so both appear together.
                     float maxOpenFrame = this.globalStyle.zhiShiDengNum * 75.0f;
                     ShotTxtAppStyle firstStyle = styles.get(0);
                     firstStyle.timeAdvanceShow = (int)Math.min(firstStyle.getTimeDelayFrame(),maxOpenFrame);
                     if(isZigzag){//如果是两个输字幕
                         ShotTxtAppStyle secondStyle = null;
                         if(styleSize > 1) secondStyle = styles.get(1);
                         if(secondStyle!=null){
                             secondStyle.timeAdvanceShow = firstStyle.timeAdvanceShow + secondStyle.getTimeDelayFrame()- firstStyle.getTimeDelayFrame();
                         }
                     }
                 }
            }

            // 如果是 保证一直显示，就是 翻动结束，就是下一句翻动开始
            if(globalStyle.keepRollUp){
                int styleSize = styles.size();
                for (int i1 = 0; i1 < styleSize; i1++){
                    ShotTxtAppStyle style = styles.get(i1);
                    style.timeLastShow = totalFrames - style.getTimeDelayFrame() - style.getTimeAppearFrame();
                }
            }else {
                //多行滚动字幕，计算每句的提前显示时间
                if(globalStyle.showLineMode == 1 && (!isZigzag)  && globalStyle.rollLineNum > 1){
                    int stylesNum = styles.size();
                    int lastPreStylesEnd = 0; //上一句 前一句输入显示结束时间
                    for (int j = 0; j < stylesNum; j++){
                        ShotTxtAppStyle style = styles.get(j);
                        style.timeLastShow = 30;
                        int prePreIndex = j - globalStyle.rollLineNum;

                        if(j>0) {

                            if(prePreIndex>=0) {
                                ShotTxtAppStyle prePreStyle = styles.get(prePreIndex);
                                style.timeAdvanceShow = style.getTimeDelayFrame() - (prePreStyle.getTimeDelayFrame() + prePreStyle.getTimeAppearFrame());
                            }else {
                                style.timeAdvanceShow = style.getTimeDelayFrame() - lastPreStylesEnd;
                            }
                        }else {
                            lastPreStylesEnd = style.getTimeDelayFrame() - style.timeAdvanceShow;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees drawers and bitmaps, and resets offsetY so the next draw() rebuilds the adapters and
     * recomputes the offset from the current styles.
     */
    public void release() {
        if (lineDrawer != null) {
            lineDrawer.onDestroy();
            lineDrawer = null;
        }
        offsetY = 0;

        if (overlayDrawer != null) {
            overlayDrawer.onDestroy();
            overlayDrawer = null;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if(globalStyle!=null){
            if(globalStyle.txtBgBmp!=null&&!globalStyle.txtBgBmp.isRecycled()){
                globalStyle.txtBgBmp.recycle();
                globalStyle.txtBgBmp = null;
            }

            if(globalStyle.shaderHashMap!=null){
                globalStyle.shaderHashMap.clear();
            }
        }

        if(bitmapCache.size()>0){
            // The bitmaps were shared with every prepared style through bmpCacheHm. After
            // recycling, the map is cleared so stale entries are not reused.
            for ( Bitmap bitmap : bitmapCache.values()) {
                if(bitmap!=null&&!bitmap.isRecycled()){

                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    public float getOffsetY(){
        return offsetY;
    }

    /**
     * Returns the string stored under key, or an empty string when the key is absent or getString
     * throws a JSONException.
     */
    public static String getStringOrEmpty(String key, JSONObject obj) {
        if(obj.has(key)) {
            try {
                return obj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * A key that is already present returns its stored value without any file check. Otherwise,
     * the file path is used if the file exists, or the resource id if it does not. Whatever bitmap
     * is loaded is stored under the key.
     */
    public static Bitmap loadBitmapCached(HashMap<String, Bitmap> bmpCache, String key, int resId, String filePath){
        if(bmpCache.containsKey(key)){
            return bmpCache.get(key);
        }
        if(FileUtils2.isFileExists(filePath)){
            Bitmap bmp = ImageUtils.getBitmap(filePath);
            bmpCache.put(key,bmp);
            return bmp;
        }else{
            Bitmap bmp = ImageUtils.getBitmap(resId);
            bmpCache.put(key,bmp);
            return bmp;
        }
    }

    /**
     * Maps a length in the 600-unit reference height to pixels. For example, 300 on a canvas 1080
     * high gives 540.
     */
    public static float scaleByHeight(float dimension,int height){
        return dimension * height /  600.0f;
    }

}
