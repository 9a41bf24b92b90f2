/*
 * Builds the drawing layers for one shot of a color scene from the ColorSceneBuilder found in the
 * config's extra data, which also supplies the timeline. Each shot gets a bitmap layer, then
 * adapters attached in order: the color tint, the title bar or transition effect, and the caption.
 * Anchor 0 uses a centered image with an optional rotating bar text. Later anchors use a
 * face-cropped image, a transition chosen by type, and an optional caption. After the last photo,
 * an empty layer with the closing circles is appended.
 */
package com.android.anima.scene.effects2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.ColorSceneBuilder;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.scene.effects.FaceCropScene;
import com.android.anima.scene.layout.FlareDecorate;

import java.util.ArrayList;

public class TransitionScene extends CachingScene {
	ColorSceneBuilder provider;

	public TransitionScene(Context context, ImageCache cache, SurfaceView view,
			ScenePreparable cfg) {
		super(context, cache, view, cfg);
		// The extra data must be a ColorSceneBuilder, or the cast throws ClassCastException.
		provider = (ColorSceneBuilder) getExtraData();
	}

	@Override
	public void addLayers(FrameRange range, int start,
			ArrayList<AnimationStep> layerSet) {
		// config is read only for anchors other than 0.
		SceneTransConfig config = provider.getTransConfigs().get(range.getAnchor());
		Bitmap bm = provider.loadBitmapDefault(range.getAnchor());
		AnimationStep layer = null;
		if (range.getAnchor() == 0) {
			layer = new CenteredBitmapAdapter(bm, 0, range.getCutIn(),
					range.getLength(), 0);
		} else {
			layer = new FaceCropScene(bm, 0, range.getCutIn(),
					range.getLength(), 0, provider.getImagePath(range.getAnchor()));
		}
		if (provider.getStyleMap().containsKey(range.getAnchor())) {
			ColorFadeAdapter cfd = new ColorFadeAdapter(layer, provider
					.getStyleMap().get(range.getAnchor()));
			layer.setAdapter(cfd);
		}
		ShotImage curScene = null;
		ShotImageTextStyle textStyle = null;
		if (range.getAnchor() == 0) {
			curScene = provider.getTitleShot();
			textStyle = provider.getTitleTextStyle();
		} else {
			// The bitmap comes from the anchor index, while the shot and text style come from
			// anchor + 1.
			curScene = provider.getShotImage(range.getAnchor() + 1);
			textStyle = provider.getTextStyle(range.getAnchor() + 1);
		}
		if (range.getAnchor() == 0) {
			if (!TextUtils.isEmpty(curScene.getPhotoDesc())) {
				RotatingBarScene barScene = new RotatingBarScene(layer,
						curScene.getPhotoDesc(), textStyle);
				layer.setAdapter(barScene);
			}
		} else {
			AniDecorateAdapter afd = null;
			// Types are matched by prefix and the first matching branch wins. An unmatched type
			// leaves the layer without a transition adapter.
			if (config.getTransiteFactorType().startsWith(
					"AVSceneTransiteAirplaneDownToUp")) {
				afd = new AirplaneAdapter(layer, curScene);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryMoveRectangularoFull")) {
				afd = new PanelSlideDecorate(layer, curScene);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryLoveHeartToFull")) {
				afd = new HeartDecorate(layer);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryTwoARCToFull")) {
				afd = new TwoArcAdapter(layer, curScene);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryMoreColorBarMove")) {
				afd = new BarsDecorate(layer);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryRotateXYArtMask")) {
				afd = new RotateXYArtMaskAdapter(layer);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryMoreARCRoundShow")) {
				afd = new ArcSpinDecorate(layer, curScene);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryFiveStarToFull")) {
				afd = new StarDecorate(layer);
			} else if (config.getTransiteFactorType().startsWith(
					"AVSTShapeGeometryRotateTwoCirclesEnd")) {
				afd = new RotateTwoCirclesAdapter(layer, false, curScene);
			}
			if (afd != null) {
				layer.setAdapter(afd);
			}
			if (!TextUtils.isEmpty(curScene.getPhotoDesc())) {
				TextCaptionAdapter captionAdapter = new TextCaptionAdapter(
						layer, curScene.getPhotoDesc(), textStyle);
				if (provider.getStyleMap().containsKey(range.getAnchor())) {
					captionAdapter
							.applyStyle(provider.getStyleMap().get(
									range.getAnchor()));
				}
				layer.setAdapter(captionAdapter);
			}
		}
		layerSet.add(layer);
		// After the last shot, append an empty layer that plays the closing circles
		if (range.getAnchor() == provider.getPhotoCount() - 1) {
			// Subtracts 72 frames scaled by the time ratio, the full run of the keepBlack
			// RotateTwoCirclesAdapter. For example, 400 total frames, start 250 and ratio 1 give
			// 78. If the last anchor is 0, curScene is the title shot.
			int showFrames = (int) (getFrameCount() - start - RotateTwoCirclesAdapter.SECTOR_ANGLE*curScene.getTimeRadio());
			AnimationStep aniDraw = new AniDrawEmpty(
					showFrames, 0, 0, FlareDecorate.frameCount,
					null);
			RotateTwoCirclesAdapter twoCirclesAdapter = new RotateTwoCirclesAdapter(
					aniDraw, true, curScene);
			aniDraw.setAdapter(twoCirclesAdapter);
			layerSet.add(aniDraw);
		}
	}

	@Override
	public SceneTimeline getTimeline() {
		return provider.getSceneSet();
	}

}
