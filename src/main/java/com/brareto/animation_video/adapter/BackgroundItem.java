/*
 * Converts background response records into light list items that keep only a preview image and a
 * resource address, one item per record, in input order.
 */
package com.brareto.animation_video.adapter;

import com.brareto.animation_video.model.response.ResponseBackground;

import java.util.ArrayList;
import java.util.List;

public class BackgroundItem {
    public String preImage;
    public String resourceUrl;

    public static List<BackgroundItem> fromBackgrounds(List<ResponseBackground> list) {
        List<BackgroundItem> result = new ArrayList<>();
        // A null or empty input gives a new empty list, never null, so callers can loop over the
        // result without a check.
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (ResponseBackground data : list) {
            BackgroundItem item = new BackgroundItem();
            String id = data.id;
            item.resourceUrl = data.resource_url;
            item.preImage = data.pre_img;
            result.add(item);
        }
        return result;
    }
}
