/*
 * Models a transition choice of one of two kinds: a built-in transition known to the streaming
 * SDK, shown with a local image resource and a display name, or a downloadable package with a
 * remote cover and a package URL. The type field tells which of these fields are filled.
 * fromBuildIn keeps only the SDK's built-in transition names that also appear in a fixed table,
 * which supplies each one's image and label. fromTransitionEntity turns each API entity into one
 * package entry.
 */
package com.valtara.timeline.refactor.bean;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.api.TransitionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransitionAnim implements Serializable {

    /**
     * 内置
     */
    public static final int TYPE_BUILD_IN = 0;

    /**
     * 网络拉取的转场合成包
     */
    public static final int TYPE_PACKAGE = 1;

    /**
     * Starts as TYPE_BUILD_IN; only the four-argument constructor switches it to TYPE_PACKAGE.
     */
    public int type = TYPE_BUILD_IN;

    //如果为内置转场，该id为内置转场对应的内部名称
    //如果为合成包，id为对应合成包的id
    public String id;
    //内置转场显示名
    public String name;
    //内置转场显示图片
    public int localImg;
    //合成包封面图片地址
    public String remoteImg;
    //合成包下载链接
    public String packageUrl;

    public TransitionAnim(String id, String name, int localImg) {
        this.id = id;
        this.localImg = localImg;
        this.name = name;
    }

    public TransitionAnim(String id, String name, String remoteImg, String packageUrl) {
        type = TYPE_PACKAGE;
        this.id = id;
        this.name = name;
        this.remoteImg = remoteImg;
        this.packageUrl = packageUrl;
    }

    /**
     * The result follows the order of the SDK's name list, not the table's, since a HashMap keeps
     * no order. Names the SDK reports that are missing from the table are dropped, and table
     * entries the SDK does not report never appear. A null or empty SDK list gives an empty list.
     */
    public static List<TransitionAnim> fromBuildIn() {
        Map<String, Pair<Integer, String>> cache = new HashMap<>();
        cache.put("Fade", Pair.create(R.mipmap.fade, "淡入"));
        cache.put("Turning", Pair.create(R.mipmap.turning, "翻转"));
        cache.put("Swap", Pair.create(R.mipmap.swap, "交换"));
        cache.put("Stretch In", Pair.create(R.mipmap.stretch_in, "拉伸"));
        cache.put("Page Curl", Pair.create(R.mipmap.page_curl, "翻页"));
        cache.put("Lens Flare", Pair.create(R.mipmap.lens_flare, "炫光"));
        cache.put("Star", Pair.create(R.mipmap.star, "星型"));
        cache.put("Dip To Black", Pair.create(R.mipmap.dip_to_black, "闪黑"));
        cache.put("Dip To White", Pair.create(R.mipmap.dip_to_white, "闪白"));
        cache.put("Push To Right", Pair.create(R.mipmap.push_to_right, "向右推"));
        cache.put("Push To Top", Pair.create(R.mipmap.push_to_left, "向上推"));
        cache.put("Upper Left Into", Pair.create(R.mipmap.upper_left_into, "左上角推"));


        List<String> allBuiltinVideoTransitionNames = NvsStreamingContext.getInstance().getAllBuiltinVideoTransitionNames();
        List<TransitionAnim> transitionAnimList = new ArrayList<>();
        if (null != allBuiltinVideoTransitionNames && !allBuiltinVideoTransitionNames.isEmpty()) {
            for (String it : allBuiltinVideoTransitionNames) {
                //只添加映射表中有的内置转场
                Pair<Integer, String> orDefault = cache.get(it);
                if (null != orDefault) {
                    // Pair.first is the image resource and Pair.second is the label, so they go to
                    // the constructor in reverse order.
                    transitionAnimList.add(new TransitionAnim(it, orDefault.second, orDefault.first));
                }
            }
        }
        return transitionAnimList;
    }

    /**
     * A null or empty input gives an empty list. Otherwise each entity becomes exactly one package
     * entry in the same order, with no filtering, so duplicate ids stay duplicated.
     */
    public static List<TransitionAnim> fromTransitionEntity(List<TransitionEntity> transitionEntities) {
        List<TransitionAnim> transitionAnimList = new ArrayList<>();
        if (null != transitionEntities && !transitionEntities.isEmpty()) {
            for (TransitionEntity it : transitionEntities) {
                transitionAnimList.add(new TransitionAnim(
                        it.getTransitionId(), it.getName(), it.getCoverUrl(), it.getPackageUrl()
                ));
            }
        }
        return transitionAnimList;
    }
}
