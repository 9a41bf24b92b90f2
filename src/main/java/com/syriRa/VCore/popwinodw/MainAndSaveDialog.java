/*
 * Fetches items from listPopupBanners, takes the first one and, if its cover image is set and its
 * stored show count is within the server's use_count, displays it through ImageAdDialog and raises
 * that count. Outcomes reach the DialogCallback: onFinished for an empty list, a failed request or
 * a closed image, and onSkipped when use_count is missing or exceeded. The callback is kept in a
 * field shared by both entry points, so a later call replaces the one that showItem reports to.
 */
package com.syriRa.VCore.popwinodw;

import android.text.TextUtils;

import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MainActivityItem;
import com.syriRa.VCore.entity.TagJumpExInfoBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.JumpUtils;
import com.umeng.analytics.MobclickAgent;

public class MainAndSaveDialog {

    private DialogCallback listener;

    /**
     * Queries with the type's source_type and the app channel, leaving the last two query
     * arguments empty.
     */
    public void showByType(BaseActivity activity, DialogType type, DialogCallback callback) {
        listener = callback;

        ApiClient.listPopupBanners(
                type.source_type,
                BaseApplication.getChannel(),
                "",
                ""
        ).subscribe(new ResultObserver<ListResult<MainActivityItem>>() {
            @Override
            public void onResult(ListResult<MainActivityItem> result) {
                super.onResult(result);

                // An empty or absent list means nothing to show, so the flow ends with onFinished.
                if (result.list == null || result.list.size() <= 0) {
                    if (callback != null) {
                        callback.onFinished();
                    }

                    return;
                }

                MainActivityItem item = result.list.get(0);

                if (item == null) {
                    return;
                }

                showItem(activity, item);
            }

            @Override
            public void onFailed(Result result) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Same flow as showByType, but queries with an empty type and channel and fixed values for the
     * last two arguments.
     */
    public void showDefault(BaseActivity activity, DialogCallback callback) {
        listener = callback;

        ApiClient.listPopupBanners(
                "",
                "",
                "10",
                "1"
        ).subscribe(new ResultObserver<ListResult<MainActivityItem>>() {
            @Override
            public void onResult(ListResult<MainActivityItem> result) {
                super.onResult(result);

                if (result.list == null || result.list.size() <= 0) {
                    if (callback != null) {
                        callback.onFinished();
                    }

                    return;
                }

                MainActivityItem item = result.list.get(0);

                if (item == null) {
                    return;
                }

                showItem(activity, item);
            }

            @Override
            public void onFailed(Result result) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    private void showItem(BaseActivity activity, MainActivityItem item) {
        String content = item.getCover_img();
        String identifier = item.getIdentifier();
        String useCount = item.getUse_count();
        String tagType = item.getType();
        String tagValue = item.getParam();
        TagJumpExInfoBean exInfo = item.getEx_info();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Shows are counted per identifier in AppPreferences2; with use_count "3", stored values 0
        // to 3 still show the image (and are raised to 1 to 4), and once 4 is stored the check 4 >
        // 3 skips it. A non-numeric use_count makes Integer.parseInt throw.
        int count = AppPreferences2.getInstance().getInt2(identifier);

        // 如果后台设置项内容缺失，或者计数超限，则不弹窗
        if (TextUtils.isEmpty(useCount) || count > Integer.parseInt(useCount)) {
            if (listener != null) {
                listener.onSkipped();
            }

            return;
        }

        ImageAdDialog dialog = new ImageAdDialog(activity, content);

        dialog.setListener(new ImageAdDialog.ImageAdCallback() {
            @Override
            public void onImageClosed() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onImageClicked() {
                // When checkLogin returns false the tap does nothing and the image stays open.
                if (!activity.checkLogin()) {
                    return;
                }

                // ImageAdDialog.dismiss does not run onImageClosed, so onFinished is not reported
                // on this click path.
                dialog.dismiss();

                MobclickAgent.onEvent(activity, "Click_Popup", item.getTitle());
                JumpUtils.handleTagJump(activity, activity.checkLogin(), tagType, tagValue, exInfo);
            }
        });

        // The count is raised as soon as the dialog is shown, not when it is closed.
        AppPreferences2.getInstance().putInt(identifier, ++count);
    }

    public interface DialogCallback {
        void onFinished();
        void onSkipped();
    }

    /**
     * Each constant carries the source type string that showByType sends to listPopupBanners.
     */
    public enum DialogType {
        main("1"),
        save("2");
        String source_type;
        DialogType(String type) {
            this.source_type = type;
        }
    }
}
