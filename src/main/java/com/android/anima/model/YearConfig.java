/*
 * Scene transition config plus a title that this class only exposes for reading.
 */
package com.android.anima.model;

public class YearConfig extends SceneTransConfig {
    private String title;

    public String getTitle() {
        return title;
    }
}
