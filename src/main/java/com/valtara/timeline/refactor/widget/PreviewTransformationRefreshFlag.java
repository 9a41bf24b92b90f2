/*
 * A method-only annotation kept at runtime, carrying one boolean that defaults to false, readable
 * through reflection.
 */
package com.valtara.timeline.refactor.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要刷新预览变换的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PreviewTransformationRefreshFlag {
    boolean value() default false;
}
