package com.syriRa.VCore.activity.topic;

/**
 * What a web function page hands to saveImgFlowVideo as JSON: the template id and the video to
 * download.
 */
public class WebFuncBean {
    private String id;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
