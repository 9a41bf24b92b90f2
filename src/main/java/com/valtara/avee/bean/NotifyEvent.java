/*
 * Event object carrying an int code fixed at construction, with no setters, and a Bundle read
 * through getData.
 */
package com.valtara.avee.bean;

import android.os.Bundle;

import java.io.Serializable;

public class NotifyEvent implements Serializable {
    public static final String MSG_CHANG_PIC_VIDEO_AREA_BACKUPS = "msg";
    private int code;
    private Bundle bundle;

    public NotifyEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return bundle;
    }
}
