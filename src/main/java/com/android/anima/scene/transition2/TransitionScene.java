/*
 * Builds the drawing layers for each scene cut of a GrapefruitScene. The background photo step is
 * either a gradient wipe between two photos or one centred photo, with captions and slide or shake
 * decorations attached as adapters. The first cut also gets an animated title layer unless the
 * model hides it. Later cuts get a caption that moves from one photo's description to the next.
 * The timeline comes from the model, and the background colour is fixed opaque black.
 */
package com.android.anima.scene.transition2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.config.GrapefruitScene;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

public class TransitionScene extends CachingScene{

	/**
	 * Field initializers run after the super constructor returns, so getExtraData is called only
	 * once CachingScene's constructor has finished.
	 */
	GrapefruitScene model = (GrapefruitScene) getExtraData();

	public TransitionScene(Context context, ImageCache imageCache, SurfaceView preView, ScenePreparable data) {
		super(context, imageCache, preView, data);
	}

	@Override
	public void addLayers(FrameRange sceneCut, int layerIndex, ArrayList<AnimationStep> layers) {
		// add background
		SceneTransConfig sceneTransConfig = model.getTransConfigs().get(sceneCut.getAnchor());
        // Both lookups use the cut's anchor as the index into per-cut lists.
        GrapefruitScene.PageInfo pageInfo = model.getPageInfos().get(sceneCut.getAnchor());
		Bitmap prePicture = model.loadBitmapDefault(pageInfo.startIndex);
		AnimationStep background;
        // 增加分镜对应的transition动画
        if (sceneTransConfig.getSceneAniType().startsWith("AVSceneAniFastManyPhotoLinearMove")) {
            int pictureCount = model.getPhotoCount();
            // With no next photo, the wipe goes from the photo to itself.
            Bitmap curPicture = prePicture;
            if (pageInfo.startIndex + 1 < pictureCount) {
                curPicture = model.loadBitmapDefault(pageInfo.startIndex + 1);
            }
            // The trailing integer of the factor type picks the wipe variant; the same suffix
            // later sets PhotoTextTransition's direction.
            int factor = StringSuffixParser.parseTrailingInt(sceneTransConfig.getSceneFactorType());
        	background = new GradientWipeBitmap(prePicture, curPicture, factor, 0, sceneCut.getCutIn(), sceneCut.getLength(), 0);
		} else {
            background = new CenteredBitmap(prePicture, 0, sceneCut.getCutIn(), sceneCut.getLength(),0);
		}
		layers.add(background);
		if (sceneCut.getAnchor() == 0) {
			int displayIndex = 0;
			ShotImage sImage = model.getShotImage(displayIndex);// 取分镜第一帧的text
	        ShotImageTextStyle textStyle = model.getTextStyle(displayIndex);
			if (!model.isHideTitleShot()) {
				Bitmap secondPicture = model.getFilteredBitmap(displayIndex);
				// The title shot is its own centred layer of the filtered first photo. It carries
				// TitleAnimation2 and a shake and is added after the background.
				AnimationStep secondBg = new CenteredBitmap(secondPicture, 0, sceneCut.getCutIn(), sceneCut.getLength(),0);
				TitleAnimation2 titleAni = new TitleAnimation2(secondBg, sImage.getPhotoDesc(), textStyle);
	            secondBg.setAdapter(titleAni);
	            secondBg.setAdapter(new VerticalShakeDecorate(secondBg));
	            layers.add(secondBg);
			}
		}else {
            // 换场景
            int direction = -1;
            if (sceneTransConfig.getSceneAniType().startsWith("AVSceneAniFastManyPhotoLinearMove")) {
                direction = StringSuffixParser.parseTrailingInt(sceneTransConfig.getSceneFactorType());
            }
            String text1 = "";
            ShotImageTextStyle style1 = null;
            // Captions come from the next two photos. With startIndex 3, photo 4's description is
            // shown first and photo 5's second, because text2 is passed as PhotoTextTransition's
            // first text.
            ShotImage sImage = model.getShotImage(pageInfo.startIndex + 1);
            ShotImageTextStyle textStyle = model.getTextStyle(pageInfo.startIndex + 1);
            String text2 = sImage.getPhotoDesc();
            if (pageInfo.startIndex + 1 < model.getPhotoCount()) {
                text1 = model.getShotImage(pageInfo.startIndex + 2).getPhotoDesc();
                if (!TextUtils.isEmpty(text1)) {
                    // style1 stays null when text1 is empty, so swapping to it keeps the first
                    // caption's style.
                    style1 = model.getTextStyle(pageInfo.startIndex + 2);
                }
            }
            // No caption adapter is attached when both descriptions are empty.
            if (!TextUtils.isEmpty(text2) || !TextUtils.isEmpty(text1)) {
                PhotoTextTransition s = new PhotoTextTransition(background, text2, textStyle, text1, style1, direction);
                background.setAdapter(s);
            }
        }

		// A SlideDecorate without page info is always added; cuts with a transition get a second
		// one that carries pageInfo.
		background.setAdapter(new SlideDecorate(background, StringSuffixParser.parseTrailingInt(sceneTransConfig.getTransiteFactorType()),null));
		
		if (pageInfo.hasTransition) {
			background.setAdapter(new SlideDecorate(background, StringSuffixParser.parseTrailingInt(sceneTransConfig.getTransiteFactorType()), pageInfo));
		}
		if (sceneCut.getAnchor() == 0) {
			background.setAdapter(new VerticalShakeDecorate(background));
		}
	}

	@Override
	public SceneTimeline getTimeline() {
		return model.getTimeline();
	}

	@Override
	public int getBackgroundColor() {
		// Opaque black in ARGB.
		return 0xFF000000;
	}

}
