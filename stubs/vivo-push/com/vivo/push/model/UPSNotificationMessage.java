package com.vivo.push.model;

import java.util.Map;

/**
 * Stand-in for vivo push's UPSNotificationMessage (com.vivo.push.model): a notification and its
 * custom parameters, as the push service fills them.
 */
public class UPSNotificationMessage {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
