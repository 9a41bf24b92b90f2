package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for Xiaomi push's MiPushMessage (com.xiaomi.mipush.sdk): a pushed message, as the push
 * service fills it.
 */
public class MiPushMessage implements Serializable {

    private String topic;
    private String alias;
    private Map<String, String> extra;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
