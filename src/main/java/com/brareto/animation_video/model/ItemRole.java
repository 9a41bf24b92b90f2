/*
 * A list item for either roles or role motions. It gives both server response types one shape for
 * display: id, preview image, name and asset link, plus, for motions only, the external asset id
 * and a pay flag.
 */
package com.brareto.animation_video.model;

import com.brareto.animation_video.model.response.ResponseRole;
import com.brareto.animation_video.model.response.ResponseRoleMotion;

import java.util.ArrayList;
import java.util.List;

public class ItemRole {
    public String id;
    public String image;
    public String name;
    public String assetId;
    public String assetUrl;


    public boolean needPay;

    /**
     * Null or empty input gives a new empty list. For roles, assetId stays null and needPay stays
     * false.
     */
    public static List<ItemRole> parseFromResponse(List<ResponseRole> list) {
        List<ItemRole> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (ResponseRole role : list
        ) {
            ItemRole one = new ItemRole();
            one.id = role.id;
            one.image = role.pre_img;
            one.name = role.title;
            one.assetUrl = role.resource_url;
            result.add(one);
        }
        return result;
    }

    /**
     * needPay is the opposite of the motion's isFree, and assetId comes from out_id. Null or empty
     * input gives an empty list.
     */
    public static List<ItemRole> parseFromResponseMotion(List<ResponseRoleMotion> data) {
        List<ItemRole> result = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return result;
        }
        for (ResponseRoleMotion motion : data
        ) {
            ItemRole one = new ItemRole();
            one.id = motion.id;
            one.assetId = motion.out_id;
            one.name = motion.title;
            one.image = motion.pre_img;
            one.assetUrl = motion.resource_url;
            one.needPay = !motion.isFree();
            result.add(one);
        }
        return result;
    }


}
