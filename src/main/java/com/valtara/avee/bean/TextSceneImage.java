/*
 * Wraps a single image string in a public, directly assigned field.
 */
package com.valtara.avee.bean;

public class TextSceneImage {
    public String image;
}
