/*
 * An ItemRole with a checked flag for selection.
 */
package com.brareto.animation_video.model;

import com.brareto.animation_video.model.response.ResponseRole;

import java.util.ArrayList;
import java.util.List;

public class StatusItemRole extends ItemRole {
    public boolean checked;

    /**
     * Builds StatusItemRole objects in an ItemRole list and returns the list through a raw cast,
     * so every element really is a StatusItemRole. checked starts false. Null or empty input gives
     * an empty list.
     */
    public static List<StatusItemRole> parseFromRole(List<ResponseRole> list) {
        List<ItemRole> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return (List)result;
        }
        for (ResponseRole role : list
        ) {
            ItemRole one = new StatusItemRole();
            one.id = role.id;
            one.image = role.pre_img;
            one.name = role.title;
            one.assetUrl = role.resource_url;
            result.add(one);
        }
        return (List)result;
    }

}
