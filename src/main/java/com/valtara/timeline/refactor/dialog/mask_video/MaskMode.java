/*
 * Member-less annotation kept only in source, so nothing reads it at run time; it can mark
 * parameters, fields and methods.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface MaskMode {
}
