/*
 * Describes one downloadable asset: URL, id, type, local zip target, and unzip filter. Builder
 * collects these into a list. append adds an entry with a derived local file and an accept-all
 * filter. setZipAssetFilter and setZipFile change only the most recently appended entry. build
 * returns the builder's own list, not a copy, so later appends also show up in it.
 */
package com.valtara.timeline.refactor.bean;

import android.os.Environment;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.syrira.common.utils.util.AppInitializer;
import com.valtara.timeline.refactor.utils.AssetUtils;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 标记需要下载的资源
 */
public class AssetDownloadable {
    /**
     * 资源的下载地址
     */
    public String assetUrl;

    /**
     * 资源id
     */
    public String assetId;

    /**
     * 解压Zip包时使用的资源过滤器
     */
    @Nullable
    public AssetUtils.ZipAssetFilter zipAssetFilter;

    /**
     * 资源本地保存路径
     */
    public File zipFile;

    /**
     * 资源类型
     * <p>
     * {@link AssetDownloadable#TYPE_SPECIAL_EFFECT} <br/>
     * {@link AssetDownloadable#TYPE_TRANSITION} <br/>
     * {@link AssetDownloadable#TYPE_FONT_ANIM} <br/>
     * {@link AssetDownloadable#TYPE_FONT_RICH_WORD} <br/>
     */
    public int assetType;

    /**
     * 如需修改类型，从此名单中选择一个。注意它需要标记{@link AssetDownloadable.AssetType}注解
     */
    @IntDef({TYPE_SPECIAL_EFFECT, TYPE_TRANSITION, TYPE_FONT_ANIM, TYPE_FONT_RICH_WORD})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    public @interface AssetType {
    }

    /**
     * The type values are not contiguous. The IntDef above accepts exactly these four.
     */
    public static final int TYPE_SPECIAL_EFFECT = 0;
    public static final int TYPE_TRANSITION = 1;
    public static final int TYPE_FONT_ANIM = 2;
    public static final int TYPE_FONT_RICH_WORD = 9;

    public static class Builder {
        /**
         * Never empty after construction, because the constructor appends the first entry, so
         * last() always has an element.
         */
        private List<AssetDownloadable> list = new ArrayList<>();

        public Builder(@AssetType int assetType, String assetId, String assetUrl) {
            append(assetType, assetId, assetUrl);
        }

        /**
         * Only special-effect and transition types get app asset directories ("filter" and
         * "transition"). Font types, and any null result from getDir, fall back to the public
         * Downloads folder on external storage.
         */
        private File genFileByUrl(@AssetType int assetType, String assetUrl) {
            File dir = null;
            switch (assetType) {
                case TYPE_SPECIAL_EFFECT:
                    dir = AssetUtils.getDir(AppInitializer.getApp(), "filter");
                    break;
                case TYPE_TRANSITION:
                    dir = AssetUtils.getDir(AppInitializer.getApp(), "transition");
                    break;
            }

            if (dir == null) {
                dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            }

            String name;
            int nameLocation = assetUrl.lastIndexOf("/");
            name = nameLocation != -1 ? assetUrl.substring(nameLocation)
                    : Long.toString(System.currentTimeMillis());

            return new File(dir, name);
        }

        private AssetDownloadable last() {
            // Relies on the list being non-empty.
            return list.get(list.size() - 1);
        }

        public void append(@AssetType int assetType, String assetId, String assetUrl) {
            AssetDownloadable downloadable = new AssetDownloadable();
            downloadable.assetType = assetType;
            downloadable.assetId = assetId;
            downloadable.assetUrl = assetUrl;
            downloadable.zipFile = genFileByUrl(assetType, assetUrl);
            // By default every zip entry is accepted.
            downloadable.zipAssetFilter = file -> true;
            list.add(downloadable);
        }

        public List<AssetDownloadable> build() {
            return list;
        }

        /**
         * Applies to the entry from the latest append, or from the constructor if nothing has been
         * appended since.
         */
        public Builder setZipAssetFilter(AssetUtils.ZipAssetFilter filter) {
            last().zipAssetFilter = filter;
            return this;
        }

        public Builder setZipFile(File file) {
            last().zipFile = file;
            return this;
        }
    }
}
