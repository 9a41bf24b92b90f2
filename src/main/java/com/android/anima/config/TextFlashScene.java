/*
 * Builds a text-only flash sequence. A fixed list of captions is repeated as often as needed to
 * cover every photo, and each caption becomes an AniGraphicFlashConfig whose animation and timing
 * come from the caption's position in the list. Some positions first insert blank photo frames
 * through addBlankFrame, which appends straight into configs, so those frames come before their
 * caption. buildScenes then feeds all configs to a SceneTimeline and stretches the early layers to
 * meet the next one. configs and timeline stay null until buildScenes runs.
 */
package com.android.anima.config;

import android.text.TextUtils;

import com.android.anima.model.AniGraphicFlashConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;
import java.util.List;

public class TextFlashScene extends SceneTimelineBase{

    /**
     * Caption order matters: buildScenes picks each effect by the caption's index, and the switch
     * has cases for indices 0 to 26, one for each of the 27 captions added here.
     */
    private List<String> texts;
    /**
     * Starts at -1 so that the first nextShotIndex call returns 0; buildScenes does not reset it,
     * so a second build carries on from where the first stopped.
     */
    private int textIndex = -1;

    private ArrayList<AniGraphicFlashConfig> configs;
    private SceneTimeline timeline;

    public TextFlashScene(){

        texts = new ArrayList<>();
        texts.add("青涩如初恋");
        texts.add("你有过脸红和心跳加速吗");
        texts.add("有过牵手的内心悸动吗");
        texts.add("如果你没有");
        texts.add("那就来看我");
        texts.add("秀恩爱吧");
        texts.add("想看吗");
        texts.add("不要太羡慕哦");
        texts.add("是不是没看够");
        texts.add("准备再来");

        // The three single digits sit at positions 10 to 12, the positions buildScenes gives
        // txtSize 60.
        texts.add("3");
        texts.add("2");
        texts.add("1");

        texts.add("对于我们");
        texts.add("确实一路走来");
        texts.add("很不容易");
        texts.add("但是");
        texts.add("遇见ta");
        texts.add("是我这辈子");
        texts.add("最幸运的事");
        texts.add("笑着时的ta");
        texts.add("闹着时的ta");
        texts.add("我都爱");
        texts.add("爱情真的是种莫名其妙的东西");
        texts.add("不过");
        texts.add("是爱情让我们走在一起");
        texts.add("是爱情让我们回眸总能看见对方的身影");
    }

    /**
     * Each effect setter below follows one pattern: both type names get the same value, both
     * transition durations are zero, and fullDuration and aniDuration set the layer's length. The
     * zero transition durations also mean the stretch loop in buildScenes adds nothing past the
     * next layer's start.
     */
    private void setBgAlphaSmallBigEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBgAlphaSmallBig");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBgAlphaSmallBig");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.84f);
        configAndroidAnima.setAniDuration(0.84f);
    }

    private void setBeginEffect(AniGraphicFlashConfig configAndroidAnima){
        //第一个
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBegin");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBegin");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.92f);
        configAndroidAnima.setAniDuration(0.92f);
    }

    private void setBgAlphaDisappearEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBgAlphaDisappear");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBgAlphaDisappear");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(3.5f);
        configAndroidAnima.setAniDuration(3.5f);
    }

    private void setBgBlackDisappearEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBgBlackDisappear");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBgBlackDisappear");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(1.32f);
        configAndroidAnima.setAniDuration(1.32f);
    }

    private void setBgEachThenBigEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBgEachThenBig");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBgEachThenBig");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(1.2f);
        configAndroidAnima.setAniDuration(1.2f);
    }

    private void setBgScaleBigEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBgScaleBig");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBgScaleBig");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.68f);
        // Here the animation, 0.64, is shorter than the 0.68 layer; in the other setters the two
        // values match.
        configAndroidAnima.setAniDuration(0.64f);
    }

    private void setBgScaleSmallThenBigEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBgScaleSmallThenBig");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBgScaleSmallThenBig");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(1.14f);
        configAndroidAnima.setAniDuration(1.14f);
    }

    private void setBigBoldEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBigBold");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBigBold");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.64f);
        configAndroidAnima.setAniDuration(0.64f);
    }
    private void setBiggerBoldEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtBiggerBold");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtBiggerBold");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.68f);
        configAndroidAnima.setAniDuration(0.68f);
    }
    private void setMoveRightLeftEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtMoveRightLeft");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtMoveRightLeft");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.4f);
        configAndroidAnima.setAniDuration(0.4f);
        // Margins are 120 on the left and 20 on the right; setCustomSizeRightEffect swaps them.
        configAndroidAnima.txtMarginLeft = 120;
        configAndroidAnima.txtMarginRight = 20;
    }
    private void setScaleBigSmallEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtScaleBigSmall");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtScaleBigSmall");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.62f);
        configAndroidAnima.setAniDuration(0.62f);
    }

    /**
     * Appends a photo-only filler directly to configs, so configs must already exist, and the
     * frame lands before the caption that the caller adds afterwards. fullDuration is 0.04 above
     * the delay, so a delay of 0.24 gives 0.28.
     */
    private void addBlankFrame(float delay){
        AniGraphicFlashConfig configAndroidAnima  = new AniGraphicFlashConfig();
        configAndroidAnima.setTransiteAniType("AniTransEmpty");
        configAndroidAnima.setTransiteFactorType("AniTransEmpty");
        configAndroidAnima.setSceneAniType("AniNormalBmp");
        configAndroidAnima.setSceneFactorType("AniNormalBmp");

        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.04f + delay);
        configAndroidAnima.setAniDuration(delay);
        // Blank frames take 0-based photo indices from nextShotIndex in turn across the whole
        // build, while captions use the 1-based shotIndex.
        configAndroidAnima.bmpIndex = nextShotIndex();
        configs.add(configAndroidAnima);
    }

    private void addShortBlankFrame(){
        addBlankFrame(0.24f);
    }

    private void setCustomSizeLeftEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AniTxtCustomSizeColor");
        configAndroidAnima.setTransiteFactorType("AniTxtCustomSizeColor");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.4f);
        configAndroidAnima.setAniDuration(0.4f);
        configAndroidAnima.txtMarginLeft = 120;
        configAndroidAnima.txtMarginRight = 20;
    }
    private void setCustomSizeRightEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AniTxtCustomSizeColor");
        configAndroidAnima.setTransiteFactorType("AniTxtCustomSizeColor");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.4f);
        configAndroidAnima.setAniDuration(0.4f);
        configAndroidAnima.txtMarginLeft = 20;
        configAndroidAnima.txtMarginRight = 120;
    }

    private void setScaleBigEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtScaleBig");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtScaleBig");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(0.4f);
        configAndroidAnima.setAniDuration(0.4f);
    }
    private void setAlphaEffect(AniGraphicFlashConfig configAndroidAnima){
        configAndroidAnima.setTransiteAniType("AVTransFlashTxtAlpha");
        configAndroidAnima.setTransiteFactorType("AVTransFlashTxtAlpha");
        configAndroidAnima.setTransiteAniDuration(0f);
        configAndroidAnima.setTransiteDuration(0f);
        configAndroidAnima.setFullDuration(1.6f);
        configAndroidAnima.setAniDuration(1.6f);
    }

    /**
     * Cycles 0, 1, ... up to getPhotoCount()-1 and then back to 0; with 3 photos the calls return
     * 0, 1, 2, 0. With no photos it returns 0 every time.
     */
    private int nextShotIndex(){
        textIndex++;
        if (textIndex >= getPhotoCount()) {
            textIndex = 0;
        }
        return textIndex;
    }

    @Override
    public void buildScenes() {
        super.buildScenes();

        int imageSize = getPhotoCount();
        // Gives enough passes over the captions for each photo to get one: 30 photos over 27
        // captions is ceil(1.11) = 2 passes, or 54 captions. With no photos the loop runs zero
        // times and the timeline is empty.
        int loopCount = (int) Math.ceil(1f * imageSize / texts.size());
        configs = new ArrayList<>();
        int shotIndex = 1;
        int effectIndex = 0;
        for (int j = 0; j < loopCount; j++) {
            for (int i = 0; i < texts.size(); i++) {
                AniGraphicFlashConfig configAndroidAnima = new AniGraphicFlashConfig();
                // shotIndex runs from 1 to imageSize and then wraps back to 1.
                if (shotIndex > imageSize) {
                    shotIndex = 1;
                }

                ShotImage shotImage = getShotImage(shotIndex);
                // effectIndex counts captions across every pass, so only the first imageSize
                // captions can show a photo's description, and an empty description falls back to
                // the default caption. With 3 photos, caption 3 and later always use the default
                // text, even though shotIndex wraps to 1. Because || short-circuits, getPhotoDesc
                // is only called while effectIndex is below imageSize.
                if (effectIndex >= imageSize || TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                    configAndroidAnima.txtDesc = texts.get(i);
                } else {
                    configAndroidAnima.txtDesc = shotImage.getPhotoDesc();
                }
                configAndroidAnima.shotIndex = shotIndex;
                configAndroidAnima.isOnlyHasTxt = true;
                shotIndex++;
                effectIndex++;

                // The effect depends on the caption's position i, not on the photo, so every pass
                // repeats the same sequence. Positions 9, 14, 17, 20 and 23 add blank frames ahead
                // of their caption.
                switch (i) {
                    case 0:
                    setBeginEffect(configAndroidAnima);
                    break;
                case 1:
                    setMoveRightLeftEffect(configAndroidAnima);
                    break;
                case 2:
                    setCustomSizeLeftEffect(configAndroidAnima);
                    break;
                case 3:
                    setBigBoldEffect(configAndroidAnima);
                    break;
                case 4:
                    setBiggerBoldEffect(configAndroidAnima);
                    break;
                case 5:
                case 6:
                case 7:
                    setScaleBigSmallEffect(configAndroidAnima);
                    break;
                case 8:
                    setCustomSizeRightEffect(configAndroidAnima);
                    break;
                case 9:
                    addShortBlankFrame();
                    setCustomSizeLeftEffect(configAndroidAnima);
                    break;
                // For positions 10 to 12, txtSize is set after the effect setter, which does not
                // touch txtSize.
                case 10:
                    setAlphaEffect(configAndroidAnima);
                    configAndroidAnima.txtSize = 60;
                    break;
                case 11:
                    setCustomSizeLeftEffect(configAndroidAnima);
                    configAndroidAnima.txtSize = 60;
                    break;
                case 12:
                    setBgAlphaSmallBigEffect(configAndroidAnima);
                    configAndroidAnima.txtSize = 60;
                    break;
                case 13:
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 14:
                    // Four short blanks, each with a fullDuration of 0.28, put 1.12 of blank
                    // frames before this caption.
                    addShortBlankFrame();
                    addShortBlankFrame();
                    addShortBlankFrame();
                    addShortBlankFrame();
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 15:
                    setBgEachThenBigEffect(configAndroidAnima);
                    break;
                case 16:
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 17:
                    addShortBlankFrame();
                    addShortBlankFrame();
                    addShortBlankFrame();
                    addShortBlankFrame();
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 18:
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 19:
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 20:
                    addShortBlankFrame();
                    addShortBlankFrame();
                    addShortBlankFrame();
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 21:
                    setBgAlphaDisappearEffect(configAndroidAnima);
                    break;
                case 22:
                    setBgBlackDisappearEffect(configAndroidAnima);
                    break;
                case 23:
                    // Fifteen blank frames with delays easing from 0.24 down to 0.16. The delays
                    // add up to 2.76 and the fifteen extra 0.04s to 0.6, so 3.36 of full duration
                    // comes before this caption.
                    addBlankFrame(0.24f);
                    addBlankFrame(0.23f);
                    addBlankFrame(0.22f);
                    addBlankFrame(0.21f);
                    addBlankFrame(0.2f);
                    addBlankFrame(0.19f);
                    addBlankFrame(0.18f);
                    addBlankFrame(0.17f);
                    addBlankFrame(0.16f);
                    addBlankFrame(0.16f);
                    addBlankFrame(0.16f);
                    addBlankFrame(0.16f);

                    addBlankFrame(0.16f);
                    addBlankFrame(0.16f);
                    addBlankFrame(0.16f);
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 24:
                    setScaleBigEffect(configAndroidAnima);
                    break;
                case 25:
                    setBgScaleSmallThenBigEffect(configAndroidAnima);
                    break;
                case 26:
                    setBgScaleBigEffect(configAndroidAnima);
                    break;
            }

                // Added after any blank frames from the switch, so within a position the blanks
                // come first in configs.
                configs.add(configAndroidAnima);
            }
        }

        timeline = new SceneTimeline(configs, 30);

        // stretch each layer to reach into the next one by twice the next transition
        for (int i = 0; i < imageSize - 1; i++) {
            // The loop bound is the photo count, not configs.size(), so any layers from index
            // imageSize on keep the ends the timeline gave them.
            FrameRange range0 = timeline.getLayers().get(i);

            FrameRange range = timeline.getLayers().get(i + 1);
            // Every config built here has a transiteDuration of 0, so each end is set to exactly
            // the next layer's start frame; a value of 0.5 would add 0.5 * 2 * 30 = 30 frames.
            range0.setEnd((int) (range.getStartFrame() + configs.get(i + 1).getTransiteDuration() * 2 * 30));
        }
    }

    public SceneTimeline getTimeline() {
        return timeline;
    }

    /**
     * Returns the list itself, blank frames included.
     */
    public ArrayList<AniGraphicFlashConfig> getConfigs() {
        return configs;
    }
}
