/*
 * Marks a String field as a draft resource: destDir names its cache subfolder, and canEmpty allows
 * null.
 */
package com.brareto.animation_video.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DraftResource {
    boolean canEmpty() default false;
    String destDir();
}
