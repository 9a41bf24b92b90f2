/*
 * Compares the response's ETag with the one stored for the URL and keeps the stored value current.
 * It returns true only when a stored ETag equals the new one. A missing header, a first sighting
 * or a changed value returns false, and the last two first save the new ETag. The file argument is
 * not used.
 */
package com.brareto.network.optional.download;

import android.text.TextUtils;

import com.brareto.network.model.LinkETag;
import com.brareto.network.optional.NetworkHub;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * {@link DownloadChecker}的实现类
 * 判断eTag一致性。
 */
public class EtagChecker implements DownloadChecker {
    @Override
    public boolean check(String url, File file, Map<String, List<String>> responseHeader) {
        boolean needDownload = false;
        String netEtag = null;
        for (Map.Entry<String, List<String>> entry : responseHeader.entrySet()) {
            if (!"etag".equals(entry.getKey().toLowerCase()) || entry.getValue() == null || entry.getValue().isEmpty())
                continue;

            // Uppercased so that stored and received tags compare regardless of letter case.
            netEtag = entry.getValue().get(0).toUpperCase();
            break;
        }
        if (netEtag == null) {
            return needDownload;
        }
        LinkETag localEtag = NetworkHub.getInstance().getLinkETagDao().findByLink(url);
        if (localEtag != null) {
            needDownload = TextUtils.equals(localEtag.etag, netEtag);
            if (!needDownload) {
                localEtag.etag = netEtag;
                NetworkHub.getInstance().getLinkETagDao().update(localEtag);
            }
        } else {
            LinkETag newTag = new LinkETag();
            newTag.link = url;
            newTag.etag = netEtag;
            NetworkHub.getInstance().getLinkETagDao().insert(newTag);
        }
        return needDownload;
    }
}
