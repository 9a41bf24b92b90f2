/*
 * Serializable tag: name becomes a tab title, and id is sent as the search tag for that tab's
 * list.
 */
package com.syriRa.VCore.activity.edit.dynamic_background;

import java.io.Serializable;

public class VideoBgTag  implements Serializable {

    public String id;
    public String name;

    @Override
    public String toString() {
        return "VideoBgTag{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
