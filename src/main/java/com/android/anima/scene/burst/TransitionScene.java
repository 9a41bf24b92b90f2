/*
 * Builds one animation step for each frame range of the transition timeline, keyed by the range's
 * anchor photo index, and adds decorations to it from the SceneTransitionBuilder passed in as
 * extra data. addLayers picks the base step from the anchor and scene type and adds a caption when
 * the shot has a description. It then adds a transition decoration chosen by the first matching
 * transite-type prefix, and a slot-driven decoration when the builder has a slot for the anchor.
 * getTimeline returns the builder's sequence, so ranges, configs and slots all come from one
 * builder.
 */
package com.android.anima.scene.burst;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.config.SceneTransitionBuilder;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.decorate.ZoomInDecorate;
import com.android.anima.scene.tile.QuadrantWipe;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

public class TransitionScene extends CachingScene {
    /**
     * Supplies configs, slots, shots, styles, bitmaps and the timeline; it is set once in the
     * constructor.
     */
    private SceneTransitionBuilder builder;

    public TransitionScene(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable preparable) {
        super(context, imageCache, surfaceView, preparable);
        // getExtraData must hold a SceneTransitionBuilder; any other type fails this cast, and a
        // null fails later at first use.
        builder = (SceneTransitionBuilder) getExtraData();
    }

    /**
     * Neighbour and grid bitmaps all come through here; inSampleSize 2 asks BitmapFactory for half
     * the width and half the height, a quarter of the pixels.
     */
    private Bitmap loadBitmap(int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return builder.loadBitmap(index, options);
    }

    @Override
    public void addLayers(FrameRange range, int sort, ArrayList<AnimationStep> animationSequenceSteps) {
        // A config must exist for every anchor, anchor 0 included, because its transite type is
        // read below for all of them.
        SceneTransConfig conf = builder.getConfigs().get(range.getAnchor());
        Bitmap bitmap = builder.loadBitmapDefault(range.getAnchor());
        Bitmap bitmap2 = null;
        // Only anchor 0 needs a second, filtered bitmap up front; the AVAniLooperTwo branch
        // decodes its own with different options.
        if (range.getAnchor() == 0) {
            bitmap2 = builder.decodeFilteredBitmap(range.getAnchor(), createOptions(4));
        }
        AnimationStep animationStep2;
        // Anchor 0 opens with SpinPhotoBurstScene, a scene type starting with AVAniLooperTwo gets
        // SpinPhotoFadeScene, and anything else falls back to ZoomInDecorate; all three take the
        // range's cut-in and length.
        if (range.getAnchor() == 0) {
            animationStep2 = new SpinPhotoBurstScene(
                    bitmap,
                    bitmap2,
                    0,
                    range.getCutIn(),
                    range.getLength(),
                    0
            );
        } else if (conf.getSceneAniType().startsWith("AVAniLooperTwo")) {
            Bitmap bitmap3 = builder.decodeFilteredBitmap(range.getAnchor(), createOptions(8));
            animationStep2 = new SpinPhotoFadeScene(
                    bitmap,
                    bitmap3,
                    0,
                    range.getCutIn(),
                    range.getLength(),
                    0
            );
        } else {
            animationStep2 = new ZoomInDecorate(
                    bitmap,
                    0,
                    range.getCutIn(),
                    range.getLength(),
                    0
            );
        }
        ShotImage sizeBgShot;
        ShotImageTextStyle sizeBgTextStyle;
        // Anchor 0 is captioned from the title shot; other anchors use the shot and style at
        // anchor + 1, and a null shot would fail at getPhotoDesc.
        if (range.getAnchor() == 0) {
            sizeBgShot = builder.getTitleShot();
            sizeBgTextStyle = builder.getTitleTextStyle();
        } else {
            sizeBgShot = builder.getShotImage(range.getAnchor() + 1);
            sizeBgTextStyle = builder.getTextStyle(range.getAnchor() + 1);
        }
        // The title caption waits until the step's appear frames are over and uses bottom margin
        // 80; other captions keep AniTextDecorate's defaults. A null or empty description adds no
        // caption.
        if (range.getAnchor() == 0) {
            if (!TextUtils.isEmpty(sizeBgShot.getPhotoDesc()))
                animationStep2.setAdapter(new AniTextDecorate(
                        animationStep2, sizeBgShot.getPhotoDesc(), sizeBgTextStyle
                )
                        .setDelayFrames(animationStep2.getAppearFrameCount())
                        .setBottomMargin(80));
        } else {
            if (!TextUtils.isEmpty(sizeBgShot.getPhotoDesc()))
                animationStep2.setAdapter(new AniTextDecorate(
                        animationStep2, sizeBgShot.getPhotoDesc(), sizeBgTextStyle
                ));
        }
        // Only the first matching prefix adds a decoration, and an unmatched type adds none;
        // startsWith is case-sensitive, so the Av and AV spellings must stay as written.
        if (conf.getTransiteAniType().startsWith("AVTransSpeedCenterTofTopBottom")) {
            animationStep2.setAdapter(new CenterSplitVertical(animationStep2));
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedCutHalfRightLeft")) {
            animationStep2.setAdapter(new HalfSlideBars(animationStep2));
        } else if (conf.getTransiteAniType().startsWith("AvTransHappyQuickSeriasMove")) {
            animationStep2.setAdapter(new GlowBarDecorate(animationStep2));
        } else if (conf.getTransiteAniType().startsWith("AVTransHappyQuickFlash")) {
            Bitmap[] bitmaps;
            // With fewer than nine photos every photo is loaded, so the grid gets fewer than nine
            // bitmaps.
            if (builder.getPhotoCount() < 9) {
                bitmaps = new Bitmap[builder.getPhotoCount()];
                for (int i = 0; i < builder.getPhotoCount(); i++) {
                    bitmaps[i] = loadBitmap(i);
                }
            } else {
                // Nine photos around the anchor, shifted back when they would run past the last one
                bitmaps = new Bitmap[9];
                int solt = range.getAnchor() + 4;
                int start = range.getAnchor() - 4;
                // Example: with 12 photos and anchor 10, solt is 14 and excess is 3, so start
                // moves from 6 to 3 and photos 3–11 load. With anchor 1, start is -3 and is
                // clamped to 0 for photos 0–8. Either way the nine indices stay within the photo
                // count.
                if (solt >= builder.getPhotoCount()) {
                    int excess = solt - (builder.getPhotoCount() - 1);
                    start = start - excess;
                }
                start = Math.max(start, 0);
                for (int i = 0; i < 9; i++) {
                    bitmaps[i] = loadBitmap(start + i);
                }
            }
            animationStep2.setAdapter(new RadialPulseDecorate(animationStep2, bitmaps));
        } else if (conf.getTransiteAniType().startsWith("AvTransHappyOneToNine")) {
            // One-to-nine adds two decorations in turn: first the colour wipe, with its number
            // parsed from the end of the factor type, then TileGrayDecorate.
            animationStep2.setAdapter(new WipeColorDecorate(
                            animationStep2,
                            StringSuffixParser.parseTrailingInt(conf.getTransiteFactorType()),
                            null, false
                    )
            );
            animationStep2.setAdapter(new TileGrayDecorate(animationStep2));
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedCenterTofLeftRight")) {
            animationStep2.setAdapter(new CenterSplitHorizontal(animationStep2));
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedMoveThreeColrMask")) {
            animationStep2.setAdapter(new EdgeWipe(
                            animationStep2, StringSuffixParser.parseTrailingInt(conf.getTransiteFactorType()))
            );
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedThreePartRightToLeft")) {
            animationStep2.setAdapter(new StripSlideDecorate(animationStep2));
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedPushThreeColrMask")) {
            animationStep2.setAdapter(new WipeColorDecorate(
                    animationStep2,
                    StringSuffixParser.parseTrailingInt(conf.getTransiteFactorType()),
                    null, true)
            );
        } else if (conf.getTransiteAniType().startsWith("AVSceneTransitePushTogetherMove")) {
            animationStep2.setAdapter(new WipeColorDecorate(
                    animationStep2,
                    StringSuffixParser.parseTrailingInt(conf.getTransiteFactorType()),
                    null, false)
            );
        } else if (conf.getTransiteAniType().startsWith("AvTransHappyThreeMoveThree")) {
            // A slot must exist for this anchor, since it is dereferenced without a check. Its
            // next indices feed the slide-in form of SlideBitmapAdapter, which is added after
            // QuadrantWipe.
            animationStep2.setAdapter(new QuadrantWipe(animationStep2));
            SceneTransitionBuilder.TransitionSlot slot = builder.getSlots().get(range.getAnchor());
            {
                SlideBitmapAdapter slideBitmapAdapter = new SlideBitmapAdapter(
                        animationStep2,
                        loadBitmap(slot.nextIndex),
                        loadBitmap(slot.nextRightIndex)
                );
                animationStep2.setAdapter(slideBitmapAdapter);
            }
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedPushScaleLeftToRight")) {
            // Same slot requirement; FadeSlideDecorate gets the next and next-right photos.
            SceneTransitionBuilder.TransitionSlot slot = builder.getSlots().get(range.getAnchor());
            {
                FadeSlideDecorate slideBitmapAdapter = new FadeSlideDecorate(
                        animationStep2,
                        loadBitmap(slot.nextIndex),
                        loadBitmap(slot.nextRightIndex)
                );
                animationStep2.setAdapter(slideBitmapAdapter);
            }
        } else if (conf.getTransiteAniType().startsWith("AVTransSpeedPushScaleCornerToCorner")) {
            // Same pattern again, with SplitSlideDecorate.
            SceneTransitionBuilder.TransitionSlot slot = builder.getSlots().get(range.getAnchor());
            {
                SplitSlideDecorate slideBitmapAdapter = new SplitSlideDecorate(
                        animationStep2,
                        loadBitmap(slot.nextIndex),
                        loadBitmap(slot.nextRightIndex)
                );
                animationStep2.setAdapter(slideBitmapAdapter);
            }
        }
        // This block runs whatever the transite branch did, so one step can get both a next-photo
        // adapter and a slot adapter. The flags are tested in the order solo, slide, threeMove,
        // cornerScale; only the first true flag applies, and a slot with none set adds nothing.
        if (builder.getSlots().containsKey(range.getAnchor())) {
            SceneTransitionBuilder.TransitionSlot slot = builder.getSlots().get(range.getAnchor());
            if (slot.solo) {
                // The solo wipe takes -1 instead of a parsed factor, plus the slot itself and its
                // colorMask where the other wipes pass a literal.
                animationStep2.setAdapter(new WipeColorDecorate(
                                animationStep2, -1, slot, slot.colorMask
                        )
                );
            } else if (slot.slide) {
                FadeSlideDecorate slideBitmapAdapter = new FadeSlideDecorate(
                        animationStep2,
                        slot,
                        loadBitmap(slot.leftIndex),
                        loadBitmap(slot.rightIndex)
                );
                animationStep2.setAdapter(slideBitmapAdapter);
            } else if (slot.threeMove) {
                // threeMove uses the slot constructor of SlideBitmapAdapter, so the step shrinks
                // and slides out from slot.distance with the left and right photos beside it,
                // layered after QuadrantWipe.
                Bitmap leftBitmap = loadBitmap(slot.leftIndex);
                Bitmap rightBitmap = loadBitmap(slot.rightIndex);
                animationStep2.setAdapter(new QuadrantWipe(animationStep2));
                SlideBitmapAdapter slideBitmapAdapter = new SlideBitmapAdapter(
                        animationStep2,
                        slot,
                        leftBitmap,
                        rightBitmap
                );
                animationStep2.setAdapter(slideBitmapAdapter);
            } else if (slot.cornerScale) {
                SplitSlideDecorate slideBitmapAdapter = new SplitSlideDecorate(
                        animationStep2,
                        slot,
                        loadBitmap(slot.leftIndex),
                        loadBitmap(slot.rightIndex)
                );
                animationStep2.setAdapter(slideBitmapAdapter);
            }
        }
        // The step joins the sequence only after all of its decorations are attached.
        animationSequenceSteps.add(animationStep2);
    }

    @Override
    public SceneTimeline getTimeline() {
        // Each range's anchor from this sequence is what addLayers uses to index the same
        // builder's configs and slots.
        return builder.getSceneSequence();
    }
}
