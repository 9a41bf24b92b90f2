/*
 * Builds one layer per frame range of the fashion-week scene from two copies of the shot. The
 * filtered bitmap drives the background step, the default bitmap drives the foreground step, and
 * the foreground is drawn only through adapters attached to the background. addLayers stacks
 * adapters on the background in a fixed order: the opening transition picked from the config's
 * transition type, an optional caption, an optional closing transition, and an optional centre
 * blur pause. Only the background step is added to the layer list. The shot motion itself comes
 * from createAnimation, chosen by the config's scene type.
 */
package com.android.anima.scene.transition4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.config.ParisFashionPreset;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.ParisFashionConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.caption.PhotoDescFadeIn;
import com.android.anima.scene.decorate.ZoomInDecorate;
import com.android.anima.scene.effects.ScaleScene;
import com.android.anima.scene.effects.FaceCropScene;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.android.anima.scene.tile.QuadrantWipe;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

/**
 * Paris_Fashion_Week场景！
 */
public class ParisFashionScene extends CachingScene{
    //全局配置参数
    ParisFashionPreset model;
    
    /**
     * The extra data must be a ParisFashionPreset, because the cast throws otherwise; every later
     * lookup goes through this model.
     */
    public ParisFashionScene(Context context, ImageCache bitmapCache, SurfaceView surfaceView, ScenePreparable input) {
        super(context, bitmapCache, surfaceView, input);
        
        model = (ParisFashionPreset) getExtraData();
    }

    /**
     * 背景底色
     */
    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }


    /**
     * 加载镜头配置！
     */
    @Override
    public void addLayers(FrameRange frameRange, int layerOffet, ArrayList<AnimationStep> layers) {
        
    	// The range's anchor is the shot index, and the same index selects the config and both
    	// bitmaps.
    	int transiteAniIndex = frameRange.getAnchor();
    	
        ParisFashionConfig config = model.getConfigs().get(transiteAniIndex);
        //前景与背景动画片段！背景的动画必须先画！
        AnimationStep behand = createAnimation(model.getFilteredBitmap(transiteAniIndex), frameRange, config);
        // Both steps come from the same config and range, so their frame counts line up and the
        // foreground can be drawn frame for frame inside the background's adapters.
        AnimationStep front = createAnimation(model.loadBitmapDefault(transiteAniIndex), frameRange, config);

        //转场装饰器
        int transitionOffset = 0;
        //使用配置来解析
		if (config.getTransiteAniType().startsWith("AVPFPreBlurEndNextBlurStart")) {//前景与背景渐隐渐显效果
            // These are prefix tests in an else-if chain, so only the first matching type attaches
            // an opening transition, and a type that matches none attaches nothing. Each adapter
            // built with true takes the foreground as the step it brings in.
            behand.setAdapter(new FadeAdapter(behand, config, true, front));
        }
        //拉伸
        else if (config.getTransiteAniType().startsWith("AVPFStrechBlurEndBlurStart")) {
            behand.setAdapter(new StretchBlurAdapter(behand, config, true, front));
        }
        //快速刷过
        else if (config.getTransiteAniType().startsWith("AVPFBlurCurNextQuickPass")) {
            // The quick-pass type wraps each step in its own QuadrantWipe before the swipe
            // decorator is attached to the background.
            behand.setAdapter(new QuadrantWipe(behand));
            front.setAdapter(new QuadrantWipe(front));
            behand.setAdapter(new FashionSwipeDecorate(behand, config, true, front));
        }
        //白屏delay
		else if (config.getTransiteAniType().startsWith("AVPFBlurStartWithWhiteMask")) {
            behand.setAdapter(new WhiteFlashAdapter(behand, front));
        }
        //弹性拉伸
		else if (config.getTransiteAniType().startsWith("AVPFBlurStrechDir")) { //存在偏移量
            // These transition types carry an integer at the end of the factor type string, which
            // is parsed and passed in as the offset; other types leave it at 0.
            transitionOffset = StringSuffixParser.parseTrailingInt(config.getTransiteFactorType());
            behand.setAdapter(new StretchAdapter(behand, front, transitionOffset));
        }
        //旋转
		else if (config.getTransiteAniType().startsWith("AVPFBlurRotateDir")) {
            behand.setAdapter(new SpinAdapter(behand, config, true, front));
        }
        //3D旋转
		else if (config.getTransiteAniType().startsWith("AVPFBlurTurn3D")) {
            behand.setAdapter(new CameraFlipAdapter(behand, config, true, front));
        }
        //比例缩小
		else if (config.getTransiteAniType().startsWith("AVPFBlurRotateOnePreCur")) {
            behand.setAdapter(new ScaleSpinAdapter(behand, config, true, front));
        }
        //渐隐渐显
		else if (config.getTransiteAniType().startsWith("AVPFNextBlurStart")) {
            behand.setAdapter(new FadeInOutAdapter(behand, front));
        }
        //凿开转场
		else if (config.getTransiteAniType().startsWith("AVPFBlurCutLeftRight")) { //存在偏移量
            transitionOffset = StringSuffixParser.parseTrailingInt(config.getTransiteFactorType());
            behand.setAdapter(new SplitFlipDecorate(behand, front, transitionOffset));
        }
        //滚动转场
		else if (config.getTransiteAniType().startsWith("AVPFBlurRoll90")) {
            behand.setAdapter(new RotateFadeAdapter(behand, front));
        }
        //两个轴放大
		else if (config.getTransiteAniType().startsWith("AVPFBlurRotateOneCircle")) {
            behand.setAdapter(new ZoomSpinAdapter(behand, front));
        }

        //添加照片说明
        ShotImage image = null;
        ShotImageTextStyle style = null;
        // Anchor 0 takes the title shot and title style; any other anchor reads the shot and style
        // at anchor + 1.
        if (frameRange.getAnchor() == 0) {
          image = model.getTitleShot();
          style = model.getTitleTextStyle();
        } else {
          image = model.getShotImage(frameRange.getAnchor() + 1);
          style = model.getTextStyle(frameRange.getAnchor() + 1);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so the caption adapter is added only
        // when there is description text.
        if (!TextUtils.isEmpty(image.getPhotoDesc())) {
          PhotoDescFadeIn photoDesc = new PhotoDescFadeIn(behand, image.getPhotoDesc(), style);
          behand.setAdapter(photoDesc);
        }

        //调整n-1前景的阴影与透明渐变效果
        if (config.isHasEndBlur || config.isHasStrechEnd || config.isHasQuickPass || config.isHasRotatePreCur || config.isHasTurn3D) {
            //处理前景的引出效果！
            //重载前景动画版本
            if(front==null)front=createAnimation(model.loadBitmapDefault(transiteAniIndex),frameRange,config);

            // Only one closing effect is applied, chosen in this order: end blur, end stretch,
            // quick pass, 3D turn, then rotate. If several flags are set, the earliest wins, even
            // though the condition above lists rotate before 3D turn. These adapters are built
            // with false, which puts them in their end mode.
            if (config.isHasEndBlur) { //结尾blur模式
                behand.setAdapter(new FadeAdapter(behand, config, false, front));
            } else if (config.isHasStrechEnd) { //结尾拉伸
                behand.setAdapter(new StretchBlurAdapter(behand, config, false, front));
            } else if (config.isHasQuickPass) {//快速划动
                behand.setAdapter(new QuadrantWipe(behand));
                front.setAdapter(new QuadrantWipe(front));
                behand.setAdapter(new FashionSwipeDecorate(behand, config, false, front));
            } else if (config.isHasTurn3D) {//3D翻转
                behand.setAdapter(new CameraFlipAdapter(behand, config, false, front));
            } else if (config.isHasRotatePreCur) {//前景越来越大
                behand.setAdapter(new ScaleSpinAdapter(behand, config, false, front));
            }
        }

        //中间blur停留效果
        if (config.isHasBlurShotInCenter) {
            // The centre pause is attached after the transitions, and the background is then the
            // only step added to layers.
            behand.setAdapter(new CenterFadeAdapter(behand,front));
        }

        //加入队列
        layers.add(behand);
    }


    /**
     * 根据类型创建动画效果！
     */
    private AnimationStep createAnimation(Bitmap bitmap, FrameRange frameRange, ParisFashionConfig config) {
        BitmapAniDrawable animation;
        //定义播放效果 -- shake放大
        if (config.getSceneAniType().startsWith("AVPFShakeScaleBig")) {
            // Both shake variants wrap a centred bitmap step that starts at the range's cut-in,
            // runs for the range's length, and differ only in the scale decorator.
            animation = new CenteredBitmapAdapter(bitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
            animation.setAdapter(new ShakeScaleBigAdapter(animation));
        }
        //定义播放效果 -- shake收缩
        else if (config.getSceneAniType().startsWith("AVPFShakeScaleSmall")) {
            animation = new CenteredBitmapAdapter(bitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0);
            animation.setAdapter(new ShakeScaleSmallAdapter(animation));
        }
        //定义播放效果 -- 由小到大无限画面缩放fixIn
        else if (config.getSceneAniType().startsWith("AVScaleSlowCenterIn")) {
            // The slow-in and slow-out types take identical arguments and differ only in the class
            // that is built.
            animation = new ScaleScene(bitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0, 0.9f, 1.0f, 450);
        }
        //定义播放效果 -- 由大到小无限画面缩放fixOut
        else if (config.getSceneAniType().startsWith("AVScaleSlowCenterOut")) {
            animation = new ZoomInDecorate(bitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0, 0.9f, 1.0f, 450);
        }
        //定义播放效果 - FaceCrop效果！
        else {
            // Any scene type without a matching prefix falls through to face crop, using the image
            // path at this anchor and a keep of 540 frames.
            animation = new FaceCropScene(bitmap, 0, frameRange.getCutIn(), frameRange.getLength(), 0, model.getImagePath(frameRange.getAnchor()));
            ((FaceCropScene) animation).setKeepFrames(540);
        }
        return animation;
    }

    @Override
    public SceneTimeline getTimeline() {
        // The timeline comes straight from the preset.
        return model.getScene();
    }
}
