/*
 * Builds the drawing steps of a walk-style scene for each frame range, using the range's anchor as
 * an index into the scene model's transition configs. Every range except the one for the last
 * config gets a face-cropped photo step, and the last gets an empty step. Prefix matches on the
 * config's type strings choose which wipe and stone adapters are attached. A caption adapter is
 * added when the shot has a description. getTimeline returns the model's scene sequence.
 */
package com.android.anima.scene.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.WalkShowTransScene;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effects.FaceCropScene;

import java.util.ArrayList;

public class WalkScene extends CachingScene {
    /**
     * Set by casting getExtraData in the constructor, so any other extra data type throws
     * ClassCastException.
     */
    WalkShowTransScene sceneModel;

    public WalkScene(
            Context context, ImageCache imageCache, SurfaceView surfaceView,
            ScenePreparable preparable) {
        super(context, imageCache, surfaceView, preparable);
        sceneModel = (WalkShowTransScene) getExtraData();
    }

	@Override
	public void addLayers(FrameRange range, int position, ArrayList<AnimationStep> animationSteps) {
		// The anchor must be a valid index into the configs, because config is read in every
		// branch below.
		SceneTransConfig config = sceneModel.getTransConfigs().get(range.getAnchor());
		Bitmap bitmap = sceneModel.loadBitmapDefault(range.getAnchor());
		AnimationStep step;
		boolean hasTextPhoto;
		// For example, with 5 configs, anchor 4 gets an empty step and no caption. With a single
		// config, anchor 0 is also the last, so it takes the non-title branch without a caption.
		if (range.getAnchor() == sceneModel.getTransConfigs().size() - 1) {
			hasTextPhoto = false;
			step = new AniDrawEmpty(0, range.getCutIn(), range.getLength(), 0, null);
		} else {
			hasTextPhoto = true;
			step = new FaceCropScene(bitmap, 0, range.getCutIn(), range.getLength(), 0, sceneModel.getImagePath(range.getAnchor()));
		}
        animationSteps.add(step);

		ShotImage shotImage = null;
		ShotImageTextStyle style = null;
		if (hasTextPhoto) {
			// Anchor 0 reads the title shot and style. Other anchors read the entry after the
			// anchor, so anchor 2 reads shot 3.
			if (range.getAnchor() == 0) {
				shotImage = sceneModel.getTitleShot();
				style = sceneModel.getTitleTextStyle();
			} else {
				shotImage = sceneModel.getShotImage(range.getAnchor() + 1);
				style = sceneModel.getTextStyle(range.getAnchor() + 1);
			}
		}

		// The first photo gets only the title caption, with none of the wipe or stone adapters.
		if (range.getAnchor() == 0 && hasTextPhoto) {
			if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                step.setAdapter(new WalkPhotoTitleAdapter(step, shotImage.getPhotoDesc(), true, style));
			}
		} else {
			// A null type string would throw NullPointerException here. Each matching scene type
			// attaches QuadrantWipe plus one further wipe.
			if (config.getSceneFactorType().startsWith("AVSceneWalkTopBlurMoveAndDownWhiteBg")) {
                step.setAdapter(new QuadrantWipe(step));
                step.setAdapter(new BlurBarWipe(step));
            } else if (config.getSceneFactorType().startsWith("AVSceneWalkBGHalfWhiteHalfBlackAndOpenPhoto")) {
                step.setAdapter(new QuadrantWipe(step));
                step.setAdapter(new SplitPanelWipe(step));
            } else if (config.getSceneFactorType().startsWith("AVSceneWalkPhotoOpenCneterToLeftRight")) {
                step.setAdapter(new QuadrantWipe(step));
                step.setAdapter(new StoneSplitWipe(step));
            }
			if (config.getTransiteFactorType().startsWith("AVTransiteWalkTwoWhiteLineInTopAndDownMove")) {
                step.setAdapter(new SlideBarWipe(step));
            } else if (config.getTransiteFactorType().startsWith("AVTransiteWalkHalfWhiteAndHalfBlackLineOpen")) {
                step.setAdapter(new BarGrowWipe(step));
            }
			// hasTextPhoto is checked first, because shotImage stays null for the last anchor.
			if (hasTextPhoto && !TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                step.setAdapter(new WalkPhotoTitleAdapter(step, shotImage.getPhotoDesc(), false, style));
			}
			// Checked independently of the branches above, so the stone split can combine with any
			// wipe.
			if (config.getSceneAniType().startsWith("AVSceneWalkShowMoveEnd")) {
                step.setAdapter(new WalkStoneSplitAdapter(step));
			}
		}
	}

	@Override
	public SceneTimeline getTimeline() {
		return sceneModel.getSceneSequence();
	}
}
