package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 特效类型
 */
@IntDef({VideoFx.FX_TYPE_CUSTOM, VideoFx.FX_TYPE_BUILTIN, VideoFx.FX_TYPE_PACKAGE})
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface FxType {
}
