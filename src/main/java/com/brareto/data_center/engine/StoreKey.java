/*
 * Marks a proxied method with store names and keys; e.g. name {"spUtils","config"} with one key
 * reads spUtils then config and writes to spUtils.
 */
package com.brareto.data_center.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** * 存储 中心key
 *
 * 描述:
 * 指定存储区域name与key，读取时依次查找，写入时使用第一个name与最后一个key
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StoreKey {
    String[] name();

    String[] key();
}
