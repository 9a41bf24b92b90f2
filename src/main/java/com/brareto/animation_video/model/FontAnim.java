/*
 * A text animation entry made from server response entities, keeping its id, name, cover image
 * link and package download link.
 */
package com.brareto.animation_video.model;

import com.brareto.animation_video.model.response.ResponseTextAnimationsEntity;

import java.util.ArrayList;
import java.util.List;

public class FontAnim  {
    public String uuid;
    public String name;
    public String cover;
    public String url;
    public FontAnim(String uuid, String name, String cover, String url) {
        this.uuid = uuid;
        this.name = name;
        this.cover = cover;
        this.url = url;
    }

    /**
     * A null list gives an empty list, not null. Each entity maps one-to-one and in order, with
     * getTextAnimationId becoming uuid and getPackageUrl becoming url.
     */
    public static List<FontAnim>  translate(List<ResponseTextAnimationsEntity> data){
        List<FontAnim> result = new ArrayList<>();
        if(data != null){
            for (ResponseTextAnimationsEntity x:
                 data) {
                result.add(new FontAnim(x.getTextAnimationId(),x.getName(),x.getCoverUrl(),x.getPackageUrl()));
            }
        }
        return  result;
    }




}
