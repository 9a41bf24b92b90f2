/*
 * Text animation asset converted from API entities, with a helper that gives its local zip
 * download target.
 */
package com.valtara.timeline.refactor.bean;

import com.syrira.common.utils.util.AppInitializer;
import com.valtara.timeline.bean.api.TextAnimationsEntity;
import com.valtara.timeline.refactor.utils.AssetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontAnim {
    //资源唯一Uuid
    public String uuid;
    //资源名称
    public String name;
    //封面图片
    public String cover;
    //(远端)资源地址
    public String url;

    public FontAnim(String _uuid, String name, String cover, String url) {
        this.uuid = _uuid;
        this.name = name;
        this.cover = cover;
        this.url = url;
    }

    /**
     * A null input gives an empty list. Otherwise there is one FontAnim per entity, in order: the
     * animation id becomes uuid and the package URL becomes url.
     */
    public static List<FontAnim> translate(List<TextAnimationsEntity> textAnimationsEntities) {
        List<FontAnim> fontAnimList = new ArrayList<>();
        if (textAnimationsEntities != null) {
            for (TextAnimationsEntity anim : textAnimationsEntities) {
                fontAnimList.add(new FontAnim(anim.getTextAnimationId(), anim.getName(),
                        anim.getCoverUrl(), anim.getPackageUrl()));
            }
        }
        return fontAnimList;
    }

    public File genDownloadZipFile() {
        // Each call builds a File under "font/animation" from the name and URL.
        return AssetUtils.genDownloadFile(AppInitializer.getApp(), "font/animation", name, url);
    }
}
