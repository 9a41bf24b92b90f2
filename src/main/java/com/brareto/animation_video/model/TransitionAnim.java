/*
 * A transition effect choice. It is either built into the Meicam streaming SDK and shown with a
 * local image, or a downloadable package shown with a remote cover. fromBuildIn keeps only the SDK
 * built-in names that have an image and label here, and fromTransitionEntity turns server entities
 * into package entries. The type field tells the two kinds apart.
 */
package com.brareto.animation_video.model;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsStreamingContext;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseTransition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransitionAnim implements Serializable {
    public String id;
    public String name;
    public int localImg;
    public String remoteImg;
    public String packageUrl;

    /**
     * Only the four-string constructor sets this to TYPE_PACKAGE; the constructor taking an int
     * image keeps TYPE_BUILD_IN.
     */
    public int type = TYPE_BUILD_IN;
    public static final int TYPE_BUILD_IN = 0;
    public static final int TYPE_PACKAGE = 1;

    public TransitionAnim(String id, String name, int localImg) {
        this.id = id;
        this.localImg = localImg;
        this.name = name;
    }

    /**
     * Map keys must match the SDK's built-in transition names exactly. An SDK name with no entry
     * here is skipped, and a key the SDK does not report never appears. The result follows the
     * SDK's order, not the map's, and id keeps the SDK name itself.
     */
    public static List<TransitionAnim> fromBuildIn() {
        Map<String, Pair<Integer, String>> img = new HashMap<>();

        img.put("Fade", Pair.create(R.mipmap.anim_video_fade, "淡入"));
        img.put("Turning", Pair.create(R.mipmap.anim_video_turning, "翻转"));
        img.put("Swap", Pair.create(R.mipmap.anim_video_swap, "交换"));
        img.put("Stretch In", Pair.create(R.mipmap.anim_video_stretch_in, "拉伸"));
        img.put("Page Curl", Pair.create(R.mipmap.anim_video_page_curl, "翻页"));
        img.put("Lens Flare", Pair.create(R.mipmap.anim_video_lens_flare, "炫光"));
        img.put("Star", Pair.create(R.mipmap.anim_video_star, "星型"));
        img.put("Dip To Black", Pair.create(R.mipmap.anim_video_dip_to_black, "闪黑"));
        img.put("Dip To White", Pair.create(R.mipmap.anim_video_dip_to_white, "闪白"));
        img.put("Push To Right", Pair.create(R.mipmap.anim_video_push_to_right, "向右推"));
        img.put("Push To Top", Pair.create(R.mipmap.anim_video_push_to_left, "向上推"));
        img.put("Upper Left Into", Pair.create(R.mipmap.anim_video_upper_left_into, "左上角推"));

        List<String> names = NvsStreamingContext.getInstance().getAllBuiltinVideoTransitionNames();
        List<TransitionAnim> anims = new ArrayList<>();
        // A null or empty name list from the SDK gives an empty list.
        if (names == null || names.isEmpty()) {
            return anims;
        }
        for (String x :
                names) {
            Pair<Integer, String> pair = img.get(x);
            if (pair != null) {
                anims.add(new TransitionAnim(x, pair.second, pair.first));
            }
        }
        return anims;
    }

    /**
     * Null or empty input gives an empty list. Each entity becomes one package entry, in order.
     */
    public static List<TransitionAnim> fromTransitionEntity(List<ResponseTransition> list) {
        List<TransitionAnim> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (ResponseTransition x : list) {
            result.add(new TransitionAnim(x.transitionId, x.name, x.coverUrl, x.packageUrl));
        }
        return result;
    }

    /**
     * The third argument is stored in remoteImg, not localImg, and the entry is marked
     * TYPE_PACKAGE. fromTransitionEntity passes the cover URL here.
     */
    public TransitionAnim(String id, String name, String localImg, String downloadUrl) {
        this.type = TYPE_PACKAGE;
        this.id = id;
        this.name = name;
        this.remoteImg = localImg;
        this.packageUrl = downloadUrl;
    }


}
