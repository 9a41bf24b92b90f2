/*
 * Plans one scene per photo: every scene starts from a slow centre zoom, and each scene after the
 * first takes a transition from a fixed pattern that repeats every 19 scenes, each step with its
 * own durations. After the inherited duration setup and scaling, a SceneTimeline is built from the
 * configs, each layer is stretched past the next layer's start, and TransitionSlot records are
 * filled in for push, colour-mask, one-to-nine and three-scene transitions. buildScenes must run
 * before getConfigs, getSceneSequence or getSlots return this build's data; slots are cleared at
 * the start of each build.
 */
package com.android.anima.config;

import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneTransitionBuilder extends SceneTimelineBase {
    /**
     * One config per photo, in photo order, so the list index equals the scene index.
     */
    private ArrayList<SceneTransConfig> configs;
    /**
     * Keyed by scene index; put replaces an entry, so a later scene's transition can overwrite a
     * slot stored under the same key by an earlier one.
     */
    private HashMap<Integer, TransitionSlot> slots = new HashMap();
    protected SceneTimeline sceneSequence;

    @Override
    public void buildScenes() {
        super.buildScenes();
        int count = this.getPhotoCount();
        this.configs = new ArrayList(count);
        this.slots.clear();

        int index;
        SceneTransConfig config;
        for(index = 0; index < count; ++index) {
            config = new SceneTransConfig();
            // Base zoom with 1.0/0.8 s durations; the cases below overwrite durations only where
            // they set them.
            this.applyCenterZoom(config);
            // The first scene takes no transition from the pattern, but gets longer 1.3/1.2 s
            // durations, and its filtered image is saved.
            if (index == 0) {
                config.setFullDuration(1.3F);
                config.setAniDuration(1.2F);
                this.saveFilteredImage(0);
            }

            if (index > 0) {
                // (index - 1) % 19 makes scene 1 and scene 20 both take case 0, and scene 12 case
                // 11; cases 7 to 10 give four series moves in a row.
                switch ((index - 1) % 19) {
                    case 0:
                        this.applyPushThreeColorMask(config, 1);
                        config.setFullDuration(1.3F);
                        config.setAniDuration(1.2F);
                        break;
                    case 1:
                        this.applyPushTogetherMove(config, 2);
                        config.setFullDuration(0.6F);
                        config.setAniDuration(0.44F);
                        break;
                    case 2:
                        this.applyPushThreeColorMask(config, 0);
                        // These two calls replace the 0.68/0.72 s transition times set by
                        // applyPushThreeColorMask.
                        config.setTransiteAniDuration(0.48F);
                        config.setTransiteDuration(0.52F);
                        config.setFullDuration(1.0F);
                        config.setAniDuration(0.88F);
                        break;
                    case 3:
                        this.applyMoveThreeColorMask(config, 0);
                        config.setFullDuration(0.6F);
                        config.setAniDuration(0.48F);
                        break;
                    case 4:
                        this.applySpeedPushScaleLeftToRight(config);
                        config.setFullDuration(0.32F);
                        config.setAniDuration(0.28F);
                        break;
                    case 5:
                        this.applySpeedCutHalfRightLeft(config);
                        config.setFullDuration(1.0F);
                        config.setAniDuration(0.8F);
                        break;
                    case 6:
                        this.applyPushTogetherMove(config, 2);
                        config.setFullDuration(0.6F);
                        config.setAniDuration(0.44F);
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        // Series move, flash, one-to-nine, three-move, corner-scale and three-part
                        // set their own scene durations; cases 15 and 16 keep the centre zoom's
                        // 1.0/0.8 s.
                        this.applyHappyQuickSeriesMove(config);
                        break;
                    case 11:
                        this.applyHappyQuickFlash(config, index);
                        break;
                    case 12:
                        this.applyOneToNine(config);
                        break;
                    case 13:
                        this.applyPushTogetherMove(config, 3);
                        config.setFullDuration(0.6F);
                        config.setAniDuration(0.44F);
                        break;
                    case 14:
                        this.applyHappyThreeMoveThree(config);
                        break;
                    case 15:
                        this.applySpeedCenterTofTopBottom(config);
                        break;
                    case 16:
                        this.applyCenterTofLeftRight(config);
                        break;
                    case 17:
                        this.applySpeedPushScaleCornerToCorner(config);
                        break;
                    case 18:
                        this.applySpeedThreePartRightToLeft(config);
                }
            }

            this.configs.add(config);
        }

        // Durations are set up on the full list before scaleAniDurations runs and before the sequence
        // is built from that list.
        this.initDurations(this.configs);
        this.scaleAniDurations(this.configs);
        // 30 matches the 30.0F factor used below to turn seconds into frames.
        this.sceneSequence = new SceneTimeline(this.configs, 30);

        // Every layer but the last ends twice the next config's transition duration past the next
        // layer's start; e.g. start 100 and 0.52 s give (int)(100 + 31.2) = 131.
        for(index = 0; index < this.configs.size() - 1; ++index) {
            FrameRange scene = this.sceneSequence.getLayers().get(index);
            scene.setEnd((int)((float)this.sceneSequence.getLayers().get(index + 1).getStartFrame() + this.configs.get(index + 1).getTransiteDuration() * 2.0F * 30.0F));
        }

        for(index = 0; index < count; ++index) {
            config = this.configs.get(index);
            FrameRange current;
            // Single-image transitions: index > 0 guarantees a previous layer, and the slot is
            // stored under the outgoing scene, index - 1.
            if ((config.getTransiteAniType().startsWith("AVTransSpeedPushThreeColrMask") || config.getTransiteAniType().startsWith("AVSceneTransitePushTogetherMove") || config.getTransiteAniType().startsWith("AvTransHappyOneToNine")) && index > 0) {
                current = this.sceneSequence.layerAt(index);
                FrameRange previous = this.sceneSequence.layerAt(index - 1);
                TransitionSlot slot = new TransitionSlot();
                slot.solo = true;
                // Only the push colour mask sets colorMask; push-together and one-to-nine clear
                // it.
                if (config.getTransiteAniType().startsWith("AVTransSpeedPushThreeColrMask")) {
                    slot.colorMask = true;
                } else {
                    slot.colorMask = false;
                }

                // Frames between the two layer starts, then the incoming layer's length in frames.
                slot.distance = current.getStartFrame() - previous.getStartFrame();
                slot.span = current.getLength();
                // The factor type strings for these three types end in a |n suffix: |0 to |3 from
                // the direction helpers, |0 for one-to-nine.
                slot.factor = StringSuffixParser.parseTrailingInt(config.getTransiteFactorType());
                this.slots.put(index - 1, slot);
            } else if ((config.getTransiteAniType().startsWith("AVTransSpeedPushScaleLeftToRight") || config.getTransiteAniType().startsWith("AvTransHappyThreeMoveThree") || config.getTransiteAniType().startsWith("AVTransSpeedPushScaleCornerToCorner")) && index > 0) {
                current = this.sceneSequence.layerAt(index);
                int prevIndex = index - 1;
                FrameRange previous = this.sceneSequence.layerAt(prevIndex);

                // Neighbouring scene indices shown during the transition, kept inside the scene count
                int leftIndex;
                int rightIndex;
                int nextIndex;
                // From index 3 on, the two scenes before the outgoing one take the left and right
                // places; e.g. index 5 gives left 2, right 3, next 6, or next 2 when 5 is the last
                // scene.
                if (prevIndex >= 2) {
                    leftIndex = prevIndex - 2;
                    rightIndex = prevIndex - 1;
                    nextIndex = index < count - 1 ? index + 1 : leftIndex;
                } else {
                    leftIndex = index + 1;
                    rightIndex = index + 2;
                    if (prevIndex == 1) {
                        nextIndex = rightIndex;
                        rightIndex = leftIndex;
                        leftIndex = 0;
                    } else {
                        nextIndex = index + 3;
                    }

                    if (leftIndex >= count) {
                        leftIndex = index;
                    }

                    if (rightIndex >= count) {
                        rightIndex = prevIndex;
                    }

                    if (nextIndex >= count) {
                        nextIndex = prevIndex;
                    }
                }

                // Outgoing scene's slot: timing in frames plus the two neighbours drawn beside it.
                TransitionSlot slot = new TransitionSlot();
                slot.distance = current.getStartFrame() - previous.getStartFrame();
                slot.span = current.getLength();
                slot.leftIndex = leftIndex;
                slot.rightIndex = rightIndex;
                this.slots.put(prevIndex, slot);
                // Slot for the incoming scene, pointing at the scenes it shows next; nextIndex
                // starts as rightIndex, and this replaces any slot already stored under index.
                TransitionSlot nextSlot = new TransitionSlot();
                nextSlot.nextRightIndex = nextIndex;
                nextSlot.nextIndex = rightIndex;
                this.slots.put(index, nextSlot);
                // Exactly one of threeMove, cornerScale and slide is set, chosen by transition
                // type.
                if (config.getTransiteAniType().startsWith("AvTransHappyThreeMoveThree")) {
                    slot.threeMove = true;
                } else if (config.getTransiteAniType().startsWith("AVTransSpeedPushScaleCornerToCorner")) {
                    slot.cornerScale = true;
                } else {
                    slot.slide = true;
                }

                // Three-move instead continues from nextIndex and its following scene, or its
                // preceding scene at the end, floored at 0; e.g. count 10 and nextIndex 9 give
                // nextRightIndex 8.
                if (slot.threeMove) {
                    nextSlot.nextIndex = nextIndex;
                    if (nextIndex < count - 1) {
                        nextSlot.nextRightIndex = nextIndex + 1;
                    } else {
                        nextSlot.nextRightIndex = nextIndex - 1;
                        if (nextSlot.nextRightIndex < 0) {
                            nextSlot.nextRightIndex = 0;
                        }
                    }
                }
            }
        }

    }

    /**
     * Delegates to the inherited getDuration; no per-scene value is computed here.
     */
    @Override
    public float getSceneDuration(int index) {
        return this.getDuration(index);
    }

    /**
     * Same blur of 50 for every scene, whatever the index.
     */
    @Override
    public float getDefaultBlur(int index) {
        return 50.0F;
    }

    /**
     * Like the other apply helpers, sets transition type and factor type to the same name and
     * fixes transition times, here 0.4 s of animation in a 0.52 s transition; scene durations are
     * left to the caller.
     */
    private void applySpeedCenterTofTopBottom(SceneTransConfig config) {
        config.setTransiteAniType("AVTransSpeedCenterTofTopBottom");
        config.setTransiteFactorType("AVTransSpeedCenterTofTopBottom");
        config.setTransiteAniDuration(0.4F);
        config.setTransiteDuration(0.52F);
    }

    private void applySpeedCutHalfRightLeft(SceneTransConfig config) {
        config.setTransiteAniType("AVTransSpeedCutHalfRightLeft");
        config.setTransiteFactorType("AVTransSpeedCutHalfRightLeft");
        config.setTransiteAniDuration(0.4F);
        config.setTransiteDuration(0.52F);
    }

    /**
     * Also sets 1.3/1.2 s scene durations, replacing the centre zoom's.
     */
    private void applySpeedThreePartRightToLeft(SceneTransConfig config) {
        config.setTransiteAniType("AVTransSpeedThreePartRightToLeft");
        config.setTransiteFactorType("AVTransSpeedThreePartRightToLeft");
        config.setTransiteAniDuration(0.7F);
        config.setTransiteDuration(0.84F);
        config.setFullDuration(1.3F);
        config.setAniDuration(1.2F);
    }

    /**
     * Longest transition in the pattern, 2.3 s; case 4 then shortens the scene itself to 0.32/0.28
     * s.
     */
    private void applySpeedPushScaleLeftToRight(SceneTransConfig config) {
        config.setTransiteAniType("AVTransSpeedPushScaleLeftToRight");
        config.setTransiteFactorType("AVTransSpeedPushScaleLeftToRight");
        config.setTransiteAniDuration(2.1F);
        config.setTransiteDuration(2.3F);
    }

    /**
     * The factor type carries a |0 suffix, which the slot loop reads back as factor.
     */
    private void applyOneToNine(SceneTransConfig config) {
        config.setTransiteAniType("AvTransHappyOneToNine");
        config.setTransiteFactorType("AvTransHappyOneToNine|0");
        config.setTransiteAniDuration(0.28F);
        config.setTransiteDuration(0.32F);
        config.setAniDuration(0.8F);
        config.setFullDuration(0.88F);
    }

    /**
     * Scene durations 0.88/0.8 s are set here, so case 17 sets none itself.
     */
    private void applySpeedPushScaleCornerToCorner(SceneTransConfig config) {
        config.setTransiteAniType("AVTransSpeedPushScaleCornerToCorner");
        config.setTransiteFactorType("AVTransSpeedPushScaleCornerToCorner");
        config.setTransiteAniDuration(1.7F);
        config.setTransiteDuration(1.8F);
        config.setAniDuration(0.8F);
        config.setFullDuration(0.88F);
    }

    /**
     * direction 0 to 3 picks right-to-left, left-to-right, top-to-bottom or bottom-to-top, with
     * the number as suffix; any other value falls back to left-to-right |1. The pattern passes 2
     * and 3.
     */
    private void applyPushTogetherMove(SceneTransConfig config, int direction) {
        config.setTransiteAniType("AVSceneTransitePushTogetherMove");
        switch(direction) {
            case 0:
                config.setTransiteFactorType("AVAniMoveMustRightToLeft|0");
                break;
            case 1:
                config.setTransiteFactorType("AVAniMoveMustLeftToRight|1");
                break;
            case 2:
                config.setTransiteFactorType("AVAniMoveMustTopToBottom|2");
                break;
            case 3:
                config.setTransiteFactorType("AVAniMoveMustBottomToTop|3");
                break;
            default:
                config.setTransiteFactorType("AVAniMoveMustLeftToRight|1");
        }

        config.setTransiteAniDuration(0.74F);
        config.setTransiteDuration(0.88F);
    }

    /**
     * Same direction mapping as applyPushTogetherMove; the pattern passes 1 and 0.
     */
    private void applyPushThreeColorMask(SceneTransConfig config, int direction) {
        config.setTransiteAniType("AVTransSpeedPushThreeColrMask");
        switch(direction) {
            case 0:
                config.setTransiteFactorType("AVAniMoveMustRightToLeft|0");
                break;
            case 1:
                config.setTransiteFactorType("AVAniMoveMustLeftToRight|1");
                break;
            case 2:
                config.setTransiteFactorType("AVAniMoveMustTopToBottom|2");
                break;
            case 3:
                config.setTransiteFactorType("AVAniMoveMustBottomToTop|3");
                break;
            default:
                config.setTransiteFactorType("AVAniMoveMustLeftToRight|1");
        }

        config.setTransiteAniDuration(0.68F);
        config.setTransiteDuration(0.72F);
    }

    /**
     * Same direction mapping; the pattern passes only 0.
     */
    private void applyMoveThreeColorMask(SceneTransConfig config, int direction) {
        config.setTransiteAniType("AVTransSpeedMoveThreeColrMask");
        switch(direction) {
            case 0:
                config.setTransiteFactorType("AVAniMoveMustRightToLeft|0");
                break;
            case 1:
                config.setTransiteFactorType("AVAniMoveMustLeftToRight|1");
                break;
            case 2:
                config.setTransiteFactorType("AVAniMoveMustTopToBottom|2");
                break;
            case 3:
                config.setTransiteFactorType("AVAniMoveMustBottomToTop|3");
                break;
            default:
                config.setTransiteFactorType("AVAniMoveMustLeftToRight|1");
        }

        config.setTransiteAniDuration(0.4F);
        config.setTransiteDuration(0.32F);
    }

    private void applyHappyThreeMoveThree(SceneTransConfig config) {
        config.setTransiteAniType("AvTransHappyThreeMoveThree");
        config.setTransiteFactorType("AvTransHappyThreeMoveThree");
        config.setTransiteAniDuration(1.2F);
        config.setTransiteDuration(1.28F);
        config.setAniDuration(0.8F);
        config.setFullDuration(0.88F);
    }

    /**
     * Also saves this scene's filtered image and replaces the centre zoom with a looping scene
     * animation, so the scene's own motion changes too.
     */
    private void applyHappyQuickFlash(SceneTransConfig config, int index) {
        this.saveFilteredImage(index);
        config.setTransiteAniType("AVTransHappyQuickFlash");
        config.setTransiteFactorType("AVTransHappyQuickFlash");
        config.setSceneAniType("AVAniLooperTwo");
        config.setSceneFactorType("AVAniLooperTwo");
        config.setTransiteAniDuration(1.7F);
        config.setTransiteDuration(1.8F);
        config.setAniDuration(1.0F);
        config.setFullDuration(1.1F);
    }

    /**
     * The shortest scene timings in the pattern, 0.28/0.24 s, used for four scenes in a row.
     */
    private void applyHappyQuickSeriesMove(SceneTransConfig config) {
        config.setTransiteAniType("AvTransHappyQuickSeriasMove");
        config.setTransiteFactorType("AvTransHappyQuickSeriasMove");
        config.setTransiteAniDuration(0.28F);
        config.setTransiteDuration(0.32F);
        config.setAniDuration(0.24F);
        config.setFullDuration(0.28F);
    }

    /**
     * Base for every scene: full duration 1.0 s with 0.8 s of animation.
     */
    private void applyCenterZoom(SceneTransConfig config) {
        config.setSceneAniType("AVSceneAniScaleZCenter|1");
        config.setSceneFactorType("AVScaleSlowCenterIn|0");
        config.setFullDuration(1.0F);
        config.setAniDuration(0.8F);
    }

    private void applyCenterTofLeftRight(SceneTransConfig config) {
        config.setTransiteAniType("AVTransSpeedCenterTofLeftRight");
        config.setTransiteFactorType("AVTransSpeedCenterTofLeftRight");
        config.setTransiteAniDuration(0.4F);
        config.setTransiteDuration(0.52F);
    }

    public ArrayList<SceneTransConfig> getConfigs() {
        return this.configs;
    }

    public SceneTimeline getSceneSequence() {
        return this.sceneSequence;
    }

    /**
     * Filled by buildScenes; the live map is returned, and the next build clears it.
     */
    public HashMap<Integer, TransitionSlot> getSlots() {
        return this.slots;
    }

    /**
     * Per-scene drawing hints for a transition. The index fields start at -1 for no scene;
     * single-image slots use solo, colorMask and factor, three-scene slots use leftIndex,
     * rightIndex and one flag, incoming slots use nextIndex and nextRightIndex, and distance and
     * span are in frames.
     */
    public static class TransitionSlot {
        public int leftIndex;
        public int rightIndex;
        public int span;
        public int distance;
        public int factor;
        public boolean colorMask;
        public boolean solo;
        public boolean slide;
        public boolean threeMove;
        public int nextIndex;
        public int nextRightIndex;
        public boolean cornerScale;

        public TransitionSlot() {
            this.solo = false;
            this.slide = false;
            this.threeMove = false;
            this.cornerScale = false;
            this.leftIndex = -1;
            this.rightIndex = -1;
            this.nextIndex = -1;
            this.nextRightIndex = -1;
        }
    }
}
