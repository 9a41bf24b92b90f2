/*
 * Builds a fixed sequence of 24 short scenes from the photos, together with a per-frame scale
 * curve. buildScenes first fills one SceneDayUpConfig per slot; the slot number picks both the
 * photo and the apply helper that sets its transition type and durations. It then builds a
 * SceneTimeline at 30 frames per duration unit, stretches each layer to overlap the next
 * transition and flags scenes that a rotate transition follows. Finally it writes scale values at
 * absolute frames for chosen slots into the two maps of scaleCurve. The getters return null until
 * buildScenes has run.
 */
package com.android.anima.config;

import android.graphics.Color;

import com.android.anima.model.SceneDayUpConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.day.FrameValueMaps;
import com.android.anima.utils.BitmapEffects;

import java.util.ArrayList;

public class DayUpScenes extends SceneTimelineBase
{
    protected SceneTimeline sceneList;
    private ArrayList<SceneDayUpConfig> dayUpConfigs;

    /**
     * Holds two maps keyed by absolute timeline frame. getFrameScales is written only for slots 0
     * to 8, and getFrameValues only for slots 10, 12 and 15 to 23.
     */
    private FrameValueMaps scaleCurve;


    @Override
    public void buildScenes()
    {
        super.buildScenes();
        int photosCount = getPhotoCount();
        dayUpConfigs = new ArrayList<>(photosCount);
        // Frames per unit of duration, used both to build the SceneTimeline and to turn transition
        // durations into frame counts below.
        int frames = 30;
        scaleCurve = new FrameValueMaps();
        float scale10 = 1.1f;
        float scale11 = 1.15f;
        float scale12 = 1.2f;
        float scale13 = 1.25f;
        // With no photos, the list stays empty and the timeline is built from it. Both loops below
        // are then skipped, since configsLength - 1 is -1 and configsLength is 0, and scaleCurve
        // stays empty.
        if (photosCount > 0)
        {
            // Always 24 slots whatever the photo count, so photos repeat when there are few and
            // some go unused when there are many.
            for (int i = 0; i < 24; i++) {
                SceneDayUpConfig config1 = new SceneDayUpConfig();
                // Slots 18 to 23 all use photo min(photosCount - 1, 18). With 5 photos they all
                // show photo 4, and with 30 photos they show photo 18. At exactly 19 photos both
                // branches give 18.
                if (i >= 18) {
                    if (photosCount < 19) {
                        config1.bmpIndex = (photosCount - 1);
                    } else {
                        config1.bmpIndex = 18;
                    }
                } else {
                    // The first 18 slots cycle through the photos; with 5 photos, slots 0 to 9
                    // show 0, 1, 2, 3, 4, 0, 1, 2, 3, 4.
                    config1.bmpIndex = (i % photosCount);
                }
                switch (i) {
                    case 0:
                        applyDayStart(config1);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        applyScaleBigWhiteMask(config1);
                        break;
                    case 9:
                        applyScaleBigWhiteMask(config1);
                        // Slot 9 keeps the white-mask transition but has zero animation and full
                        // duration, so only its transition remains. Because slot 10 opens with a
                        // rotate, slot 9 is also the config that receives the rotate flags later.
                        config1.setAniDuration(0.0f);
                        config1.setFullDuration(0.0f);
                        break;
                    case 10:
                        applyRotateWithMask(config1);
                        break;
                    case 11:
                        applyCutFour(config1);
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        applyScaleBig(config1);
                        break;
                    case 16:
                        applyPushFromBottom(config1);
                        break;
                    case 17:
                        applyCutTwoTopBottom(config1);
                        break;
                    case 18:
                        applyRotateOnly(config1);
                        break;
                    case 19:
                        applyDayReverse(config1);
                        // The five reverse slots alternate isReverse between true and false and
                        // raise reverseScaleBig by 0.05, from 1.05 to 1.25. Each also gets its own
                        // mask colour with an alpha argument of 204 / 10 = 20.4.
                        config1.isReverse = true;
                        config1.reverseScaleBig = 1.05f;
                        config1.maskColor = BitmapEffects.withAlpha(Color.parseColor("#00FFFF"), 204.0f / 10.0f);
                        break;
                    case 20:
                        applyDayReverse(config1);
                        config1.isReverse = false;
                        config1.reverseScaleBig = 1.1f;
                        config1.maskColor = BitmapEffects.withAlpha(Color.parseColor("#CCCC00"), 204.0f / 10.0f);
                        break;
                    case 21:
                        applyDayReverse(config1);
                        config1.isReverse = true;
                        config1.reverseScaleBig = 1.15f;
                        config1.maskColor = BitmapEffects.withAlpha(Color.parseColor("#CDCD00"), 204.0f / 10.0f);
                        break;
                    case 22:
                        applyDayReverse(config1);
                        config1.isReverse = false;
                        config1.reverseScaleBig = 1.2f;
                        config1.maskColor = BitmapEffects.withAlpha(Color.parseColor("#CC0000"), 204.0f / 10.0f);
                        break;
                    case 23:
                        applyDayReverse(config1);
                        config1.isReverse = true;
                        config1.reverseScaleBig = 1.25f;
                        config1.maskColor = BitmapEffects.withAlpha(Color.parseColor("#FF00FF"), 204.0f / 10.0f);
                        break;
                }
                dayUpConfigs.add(config1);
            }

        }

        int configsLength = dayUpConfigs.size();
        sceneList = new SceneTimeline(dayUpConfigs, frames);
        // each scene lasts until the next scene's transition has finished
        for (int i = 0; i < configsLength - 1; i++) {
            FrameRange range = sceneList.getLayers().get(i);
            // Example: if the next layer starts at frame 27 and its transition is 0.16, then 0.16
            // * 30 = 4.8 and 27 + 4.8 = 31.8, which truncates to 31, so the end becomes 32. The
            // last layer keeps its own end.
            range.setEnd((int) (sceneList.getLayers().get(i + 1).getStartFrame() + dayUpConfigs.get(i + 1).getTransiteDuration() * frames) + 1);
        }

        for (int i = 0; i < configsLength; i++) {
            FrameRange range = sceneList.layerAt(i);

            // Only slots 10 and 18 use the AniDayTransRotate type, so with 24 configs this marks
            // slots 9 and 17. The i > 0 test comes first, so slot 0 never reads a previous config.
            if (i>0 && "AniDayTransRotate".equals(dayUpConfigs.get(i).getTransiteAniType())) {
                SceneDayUpConfig lastConfig = dayUpConfigs.get(i-1);
                FrameRange lastRange = sceneList.layerAt(i-1);
                lastConfig.isNextRotate = true;
                // nextBeginFrame is the distance between the two layer starts, measured from the
                // earlier scene. nextAppearFrame is copied unchanged from the next layer's cutIn.
                lastConfig.nextBeginFrame = range.getStartFrame() - lastRange.getStartFrame();
                lastConfig.nextAppearFrame = range.getCutIn();
            }
            // Slots 9, 11, 13 and 14 add no curve points. Keys are the layer start plus an offset;
            // slots are visited in order, so a later slot writing the same frame replaces the
            // earlier value.
            switch (i) {
                case 0:
                    // Slot 0 sets points at offsets 1, 3, 10, 13, 14, 23 and 24, holding 1.15 over
                    // 13 and 14 and 1.2 over 23 and 24.
                    scaleCurve.getFrameScales().put(range.getStart()+1, scale11);
                    scaleCurve.getFrameScales().put(range.getStart()+3, scale12);

                    scaleCurve.getFrameScales().put(range.getStart()+10, scale13);
                    scaleCurve.getFrameScales().put(range.getStart()+13, scale11);
                    scaleCurve.getFrameScales().put(range.getStart()+14, scale11);

                    scaleCurve.getFrameScales().put(range.getStart()+23, scale12);
                    scaleCurve.getFrameScales().put(range.getStart()+24, scale12);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:

                    // These keys go into the frame-scales map. The start - 1 key lies just before
                    // this layer begins, and if it equals a frame an earlier slot wrote, this
                    // later put replaces that value.
                    scaleCurve.getFrameScales().put(range.getStart()-1, 1.2f);
                    scaleCurve.getFrameScales().put(range.getStart(), 1.2f);
                break;
                case 10:
                    // Each j++ uses the current offset and then advances it. Offsets 12 to 23 are
                    // filled in order, the bare j++ below leaves offset 24 unset, and filling
                    // resumes at 25.
                    int j = 12;
                    float scale06 = 1.22f;
                    float scale07 = 1.1f;
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale07);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);

                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale06);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, 1.16f);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, 1.13f);

                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale07);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, 1.07f);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, 1.04f);
                    j++;
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);

                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);

                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);

                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale07);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, 1.05f);
                    // Jumping to 43 leaves offsets 39 to 42 unset. The twelve puts that follow
                    // cover offsets 43 to 54.
                    j = 43;
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale10);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale10);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+j++, scale12);
                    break;
                case 12:
                    // Slot 12 fills offsets 0 to 14 with no gaps. It holds 1.15 for four frames
                    // and 1.25 for six, then steps through 1.2, 1.15, 1.15 and 1.1 to 1.05.
                    scaleCurve.getFrameValues().put(range.getStart(), scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+1, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+2, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+3, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+4, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+5, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+6, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+7, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+8, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+9, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+10, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()+11, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+12, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()+13, scale10);
                    scaleCurve.getFrameValues().put(range.getStart()+14, 1.05f);
                    break;
                case 15:
                    // Slot 15 begins four frames before its own start, so these keys fall within
                    // the previous layer's time. Values climb to 1.25 and fall to 1.08 by offset
                    // 4.
                    scaleCurve.getFrameValues().put(range.getStart()-4, scale11);
                    scaleCurve.getFrameValues().put(range.getStart()-3, scale12);
                    scaleCurve.getFrameValues().put(range.getStart()-2, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()-1, scale13);
                    scaleCurve.getFrameValues().put(range.getStart(), 1.25f);
                    scaleCurve.getFrameValues().put(range.getStart()+1, 1.21f);
                    scaleCurve.getFrameValues().put(range.getStart()+2, 1.17f);
                    scaleCurve.getFrameValues().put(range.getStart()+3, 1.12f);
                    scaleCurve.getFrameValues().put(range.getStart()+4, 1.08f);
                    break;
                case 16:
                    // Slot 16 holds 1.25 from offset 5 to 10 and eases to 1.08 at 14. It leaves
                    // offsets 15 to 19 and 22 unset, rises again from 20, and ends at 1.15 on
                    // offsets 27 to 30.
                    scaleCurve.getFrameValues().put(range.getStart()+5, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+6, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+7, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+8, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+9, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+10, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+11, 1.21f);
                    scaleCurve.getFrameValues().put(range.getStart()+12, 1.17f);
                    scaleCurve.getFrameValues().put(range.getStart()+13, 1.13f);
                    scaleCurve.getFrameValues().put(range.getStart()+14, 1.08f);

                    scaleCurve.getFrameValues().put(range.getStart()+20, scale11);

                    scaleCurve.getFrameValues().put(range.getStart()+21, scale13);

                    scaleCurve.getFrameValues().put(range.getStart()+23, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+23, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+24, scale13);

                    scaleCurve.getFrameValues().put(range.getStart()+25, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+26, scale12);
                    scaleCurve.getFrameValues().put(range.getStart() + 27, scale11);
                    scaleCurve.getFrameValues().put(range.getStart() + 28, scale11);
                    scaleCurve.getFrameValues().put(range.getStart() + 29, scale11);
                    scaleCurve.getFrameValues().put(range.getStart() + 30, scale11);
                    break;
                case 17:
                    // Slot 17 fills offsets 0 to 15 with no gaps. It starts at 1.15, dips to 1.12
                    // at offset 4, holds 1.25 from 7 to 11, then goes 1.15, 1.2, 1.12 and 1.08.
                    scaleCurve.getFrameValues().put(range.getStart(), 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart()+1, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart()+2, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart()+3, 1.15f);

                    scaleCurve.getFrameValues().put(range.getStart()+4, 1.12f);
                    scaleCurve.getFrameValues().put(range.getStart()+5, 1.16f);

                    scaleCurve.getFrameValues().put(range.getStart()+6, 1.2f);
                    scaleCurve.getFrameValues().put(range.getStart()+7, 1.25f);
                    scaleCurve.getFrameValues().put(range.getStart()+8, 1.25f);
                    scaleCurve.getFrameValues().put(range.getStart() + 9, 1.25f);
                    scaleCurve.getFrameValues().put(range.getStart() + 10, 1.25f);
                    scaleCurve.getFrameValues().put(range.getStart() + 11, 1.25f);

                    scaleCurve.getFrameValues().put(range.getStart() + 12, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart() + 13, 1.2f);
                    scaleCurve.getFrameValues().put(range.getStart() + 14, 1.12f);
                    scaleCurve.getFrameValues().put(range.getStart() + 15, 1.08f);
                    break;
                case 18:
                    // Slot 18 places its first point late, at offset 19. It holds 1.25 from 20 to
                    // 24, then eases to 1.1 at offsets 28 and 29.
                    scaleCurve.getFrameValues().put(range.getStart()+19, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart()+20, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+21, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+22, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+23, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+24, scale13);

                    scaleCurve.getFrameValues().put(range.getStart()+25, 1.22f);
                    scaleCurve.getFrameValues().put(range.getStart()+26, 1.17f);
                    scaleCurve.getFrameValues().put(range.getStart()+27, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart()+28, 1.1f);
                    scaleCurve.getFrameValues().put(range.getStart()+29, 1.1f);
                    break;
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    // All five reverse slots share one pattern over offsets 0 to 7. It is 1.15 at
                    // 0 and 1, 1.2 at 2, 1.25 at 3 to 5, and 1.15 at 6 and 7.
                    scaleCurve.getFrameValues().put(range.getStart(), 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart() + 1, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart() + 2, 1.2f);
                    scaleCurve.getFrameValues().put(range.getStart() + 3, scale13);
                    scaleCurve.getFrameValues().put(range.getStart() + 4, scale13);
                    scaleCurve.getFrameValues().put(range.getStart()+5, scale13);
                    scaleCurve.getFrameValues().put(range.getStart() + 6, 1.15f);
                    scaleCurve.getFrameValues().put(range.getStart() + 7, 1.15f);
                    break;
            }
        }
    }
    /**
     * Used only for slot 0. The end-stretching loop reads transitions from index 1 on, so these
     * zero transition values are never used there.
     */
    private void applyDayStart(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayStart");
        config.setTransiteFactorType("AniDayStart");
        config.setTransiteAniDuration(0);
        config.setTransiteDuration(0);
        config.setAniDuration(0.8f);
        config.setFullDuration(0.9f);
    }

    /**
     * Each helper sets the same six fields, in the duration units that buildScenes multiplies by
     * 30. The 0.16 transition here therefore spans 4.8 frames.
     */
    private void applyScaleBigWhiteMask(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransScaleBig");
        config.setTransiteFactorType("AniDayTransScaleBigWhiteMask");
        config.setTransiteAniDuration(0.12f);
        config.setTransiteDuration(0.16f);
        config.setAniDuration(0.12f);
        config.setFullDuration(0.16f);
    }

    /**
     * Differs from the white-mask variant in its factor type and in durations: a 0.12 transition
     * against 0.14 animation and 0.18 full duration.
     */
    private void applyScaleBig(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransScaleBig");
        config.setTransiteFactorType("AniDayTransScaleBigOnly");
        config.setTransiteAniDuration(0.12f);
        config.setTransiteDuration(0.12f);
        config.setAniDuration(0.14f);
        config.setFullDuration(0.18f);
    }

    /**
     * Transition and full duration are both 0.48, about 14.4 frames at 30.
     */
    private void applyPushFromBottom(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransPushFromBottom");
        config.setTransiteFactorType("AniDayTransPushFromBottom|0");
        config.setTransiteAniDuration(0.44f);
        config.setTransiteDuration(0.48f);
        config.setAniDuration(0.44f);
        config.setFullDuration(0.48f);
    }

    /**
     * Here the 0.2 transition is longer than the 0.12 full duration.
     */
    private void applyCutTwoTopBottom(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransCutTwoTopBottom");
        config.setTransiteFactorType("AniDayTransCutTwoTopBottom|0");
        config.setTransiteAniDuration(0.16f);
        config.setTransiteDuration(0.2f);
        config.setAniDuration(0.1f);
        config.setFullDuration(0.12f);
    }

    /**
     * Animation and full duration are zero, so the scene consists only of its 1.0 transition,
     * which is 30 frames.
     */
    private void applyCutFour(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransCutFour");
        config.setTransiteFactorType("AniDayTransCutFour|0");
        config.setTransiteAniDuration(0.96f);
        config.setTransiteDuration(1f);
        config.setAniDuration(0f);
        config.setFullDuration(0f);
    }

    /**
     * Used for slot 10. buildScenes sees the AniDayTransRotate type and sets isNextRotate and the
     * next-frame fields on slot 9's config.
     */
    private void applyRotateWithMask(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransRotate");
        config.setTransiteFactorType("AniDayTransRotateWithMask");
        config.setTransiteAniDuration(0.74f);
        config.setTransiteDuration(0.78f);
        config.setAniDuration(1.28f);
        config.setFullDuration(1.32f);
    }

    /**
     * Shares the transition type of applyRotateWithMask, so slot 18 likewise marks slot 17. Its
     * own animation is only 0.04 after a 0.84 transition.
     */
    private void applyRotateOnly(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayTransRotate");
        config.setTransiteFactorType("AniDayTransRotateOnly");
        config.setTransiteAniDuration(0.8f);
        config.setTransiteDuration(0.84f);
        config.setAniDuration(0.04f);
        config.setFullDuration(0.08f);
    }

    /**
     * Shared base for slots 19 to 23. buildScenes then sets isReverse, reverseScaleBig and
     * maskColor on top of these values.
     */
    private void applyDayReverse(SceneDayUpConfig config) {
        config.setTransiteAniType("AniDayReverse");
        config.setTransiteFactorType("AniDayReverse");
        config.setTransiteAniDuration(0.04f);
        config.setTransiteDuration(0.08f);
        config.setAniDuration(0.2f);
        config.setFullDuration(0.24f);
    }

    public ArrayList<SceneDayUpConfig> getDayUpConfigs() {
        return dayUpConfigs;
    }

    public FrameValueMaps getScaleCurve() {
        return scaleCurve;
    }

    public SceneTimeline getSceneList() {
        return sceneList;
    }

}
