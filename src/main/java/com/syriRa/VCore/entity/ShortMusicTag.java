/*
 * A tag of ApiClient.listMaterialTypes; its public fields have no accessors.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class ShortMusicTag implements Serializable {

    public String id;
    public String type;
    public String name;
    public String img_url;
}
