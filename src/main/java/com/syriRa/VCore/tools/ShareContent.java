/*
 * Holds the title, text, link and thumbnail to share. setContent and setDescription write the same
 * field, as do setThumbnail and setThumb, so the last call wins. share copies everything into a
 * ShareBean, turns the thumbnail into JPEG bytes at quality 90, and starts ShareActivity with the
 * bean under "shareBean".
 */
package com.syriRa.VCore.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * What to share (title, text, link, thumbnail); share() hands it to ShareActivity for the named
 * platform ("qq", "qqZone" or "weibo").
 */
public class ShareContent {

    private String title;
    private String content;
    private String url;
    private Bitmap thumbnail;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same field as setContent; whichever of the two is called last is what gets shared.
     */
    public void setDescription(String description) {
        this.content = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumb(Bitmap thumb) {
        this.thumbnail = thumb;
    }

    public void share(Activity activity, String platform) {
        ShareBean bean = new ShareBean();
        bean.platform = platform;
        bean.title = title;
        bean.content = content;
        bean.url = url;
        // The bitmap is sent as compressed bytes in the bean. Without a thumbnail, bean.bitmap
        // keeps its default.
        if (thumbnail != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bean.bitmap = out.toByteArray();
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        // ShareActivity has to read the bean under this same key.
        intent.putExtra("shareBean", bean);
        activity.startActivity(intent);
    }
}
