package com.syrira.green_video.bean;

import java.io.Serializable;

/** A tab of background themes: its id (to fetch its themes) and its name. */
public class GreenVideoBackgroundTag implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
