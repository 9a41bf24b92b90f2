/*
 * Dispatches server-supplied jump codes to app screens and external apps. jumpByType handles codes
 * "0" to "3" and handleTagJump codes "1" to "15"; each switches on the code string and reads
 * jumpValue as a URL, an id or a parameter, and codes not listed do nothing. Flows that create
 * content require a logged-in user and a live FragmentActivity, then request storage permissions
 * through RxPermissions and only continue inside the grant callback. The clipboard, store and
 * app-launch helpers are shared by several codes.
 */
package com.syriRa.VCore.tools;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.syriRa.VCore.activity.FragmentContainerActivity;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.StoryTopicActivity;
import com.syriRa.VCore.activity.home_topic.HomeListActivity;
import com.syriRa.VCore.activity.home_topic.HomeTopicListActivity;
import com.syriRa.VCore.activity.make_ae.AEListItemFragment;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.member.MemPayActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.activity.web.WebJsBridge;
import com.syriRa.VCore.core.MakeHelper;
import com.syriRa.VCore.entity.TagJumpExInfoBean;
import com.syriRa.VCore.popwinodw.ImageAdDialog;
import com.syrira.commonlib.AppConfig;
import com.syrira.commonlib.share.WxShareUtils;
import com.brareto.route.bean.PayType;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.net.URLDecoder;

import io.reactivex.functions.Consumer;

public class JumpUtils {

    /**
     * Case-insensitive check on the end of the string, so "A.JPG" passes but "a.jpg?x=1" does not,
     * because of the query after the extension.
     */
    private static boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String realUrl = url.toLowerCase();
        return realUrl.endsWith(".png") || realUrl.endsWith(".jpg")
                || realUrl.endsWith(".jpeg") || realUrl.endsWith(".gif");
    }

    public static void copyToClipboard(Context context, String content) {
        // Empty or null content is ignored rather than clearing the clipboard; the clip is plain
        // text with a null label.
        if (TextUtils.isEmpty(content)) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, content);
        cm.setPrimaryClip(mClipData);
    }

    public static void openAppStore(Context context, String id) {
        String market = WebJsBridge.getMarketPackage();
        String mId = id;
        // An empty id or "0" is replaced by this app's own package name, so the store page shown
        // is for the current app.
        if (TextUtils.isEmpty(mId) || mId.equals("0")) {
            mId = context.getPackageName();
        }
        try {
            if (TextUtils.isEmpty(mId)) {
                return;
            }
            if ("samsung".equals(Build.BRAND.toLowerCase())) {
                Uri uri = Uri.parse("http://www.samsungapps.com/"
                        + "appquery/appDetail.as?appId=" + mId);
                Intent intent = new Intent();
                intent.setClassName(market, "com.sec.android.app.samsungapps.Main");
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + mId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(market)) intent.setPackage(market);
                // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure to start, such as no activity able to handle the intent, ends in a toast
            // instead of a crash.
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * True only for a FragmentActivity that is neither finishing nor destroyed; callers rely on
     * this both to skip work on a dead screen and to make the FragmentActivity cast for
     * RxPermissions valid.
     */
    private static boolean isActivityAlive(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity a = (FragmentActivity) context;
            if (!a.isFinishing() && !a.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    private static boolean openQqChat(Context context, String groupKey) {
        Intent intent = new Intent();
        // The group key is appended as is to the end of an already percent-encoded URL carried in
        // the url parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey));
        try {
            // Returns false instead of throwing when no installed app handles the scheme.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * jumpType must not be null, since a switch on a null String throws NullPointerException.
     * Codes "0" and "1" need a non-empty jumpValue for the web URL or story id, and "2" and "3"
     * start content creation after the login, liveness and permission checks.
     */
    public static void jumpByType(final Activity activity, boolean isLogined, String jumpType, String jumpValue) {
        switch (jumpType) {
            case "0":
                if (!TextUtils.isEmpty(jumpValue)) {
                    WebViewActivity.startInNewTask(activity, jumpValue);
                }
                break;
            case "1":
                if (!TextUtils.isEmpty(jumpValue)) {
                    StoryDetailActivity.startFromOutside(activity, jumpValue);
                }
                break;
            case "2":
                // If the user is not logged in or the activity is gone, nothing happens and no
                // permission prompt appears.
                if (isLogined && isActivityAlive(activity)) {
                    new RxPermissions((FragmentActivity) activity)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    // RxPermissions emits a single true only when every requested
                                    // permission is granted, so a partial grant does not open the
                                    // maker.
                                    if (granted) {
                                        MakeStoryActivity.startNewTask(activity);
                                    }
                                }
                            });
                }
                break;
            case "3":
                if (isLogined && isActivityAlive(activity)) {
                    new RxPermissions((FragmentActivity) activity)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        // A null or empty value is normalised to "" before
                                        // MakeHelper.launch.
                                        new MakeHelper(activity).launch(!TextUtils.isEmpty(jumpValue) ? jumpValue : "");
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Same dispatch with a larger code table; info supplies extra fields, used only by codes "6"
     * and "15", and may be null.
     */
    public static void handleTagJump(final Activity activity, boolean isLogined, String jumpType, String jumpValue, TagJumpExInfoBean info) {
        switch (jumpType) {
            case "1":// 打开首页
                if (!TextUtils.isEmpty(jumpValue)) {
                    HomeListActivity.start(activity, jumpValue);
                }
                break;
            case "2"://打开Web页面

                if (!TextUtils.isEmpty(jumpValue)) {
                    WebViewActivity.startInNewTask(activity, jumpValue);
                }
                break;
            case "3"://打开动态详情页
                if (!TextUtils.isEmpty(jumpValue)) {
                    StoryDetailActivity.startFromOutside(activity, jumpValue);
                }
                break;
            case "4"://弹出拍同款编辑页
                // Same guard pattern as code "3" in jumpByType: login, live activity and
                // permissions, then MakeHelper with jumpValue or "".
                if (isLogined && isActivityAlive(activity)) {
                    new RxPermissions((FragmentActivity) activity)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    new MakeHelper(activity).launch(TextUtils.isEmpty(jumpValue) ? "" : jumpValue);
                                }
                            });
                }
                break;
            case "5"://弹出主题广场
                if (!TextUtils.isEmpty(jumpValue)) {
                    HomeTopicListActivity.start(activity, jumpValue, "");
                }
                break;
            case "6"://打开QQ加群
                // The group key comes from info rather than jumpValue; without it nothing happens.
                if (info != null && !TextUtils.isEmpty(info.getGroup_key())) {
                    openQqChat(activity, info.getGroup_key());
                }
                break;
            case "7"://点击后打开一个微信小程序
                if (!TextUtils.isEmpty(jumpValue)) {
                    // Only the value "0" launches anything; the app id argument is chosen by build
                    // flags, with test mode taking precedence over dev mode and release as the
                    // fallback.
                    if ("0".equals(jumpValue)) {
                        WxShareUtils.launchMiniProgram(activity, "YOUR_MINI_PROGRAM_ID",
                                AppConfig.isTestMode ? "YOUR_WX_APP_ID_TEST" :
                                        (AppConfig.isDevMode ? "YOUR_WX_APP_ID_DEV" : "YOUR_WX_APP_ID_RELEASE"));
                    }
                }
                break;
            case "8"://弹出会员信息页
                Intent intent = new Intent(activity, NewMemberInfoActivity.class);
                // Defaults to the supreme tier; values "1", "2" and "3" pick the diamond, company
                // and black tiers, any other value keeps the default, and the choice travels as
                // the "payType" extra.
                PayType t = PayType.TYPE_OPEN_SUPREME_VIP;
                switch (jumpValue) {
                    //1钻石会员 2公司会员 3黑卡会员
                    case "1":
                        t = PayType.TYPE_OPEN_DIAMOND_VIP;
                        break;
                    case "2":
                        t = PayType.TYPE_OPEN_COMPANY_VIP;
                        break;
                    case "3":
                        t = PayType.TYPE_OPEN_BLACK_VIP;
                        break;
                }
                intent.putExtra("payType", t);
                activity.startActivity(intent);
                break;
            case "9"://弹出购买会员页面
                // Same mapping as code "8", except that "4" also maps to black and the tier goes
                // to MemPayActivity.start instead of an extra.
                switch (jumpValue) {
                    //1钻石会员 2公司会员 3、4黑卡会员
                    case "1":
                        MemPayActivity.start(activity, PayType.TYPE_OPEN_DIAMOND_VIP);
                        break;
                    case "2":
                        MemPayActivity.start(activity, PayType.TYPE_OPEN_COMPANY_VIP);
                        break;
                    case "3":
                    case "4":
                        MemPayActivity.start(activity, PayType.TYPE_OPEN_BLACK_VIP);
                        break;
                    default:
                        MemPayActivity.start(activity, PayType.TYPE_OPEN_SUPREME_VIP);
                        break;
                }
                break;
            case "10"://跳转至对应的AE模版页
                // jumpValue must hold at least two parts separated by "&": the first becomes the
                // "tagId" argument and the second is passed to startFragment, so "42&abc" gives
                // tagId "42" and "abc".
                String[] vals = jumpValue.split("&");
                Bundle bundle = new Bundle();
                bundle.putString("tagId", vals[0]);
                FragmentContainerActivity.startFragment(activity, AEListItemFragment.class, vals[1], bundle);
                break;
            case "11"://引导去应用市场
                openAppStore(activity, jumpValue);
                break;
            case "12"://引导打开抖音app 将制定的内容复制到剪贴板
                // The target app is started before the text is copied; URL decoding turns "%20"
                // and "+" into spaces, so "a%20b+c" is copied as "a b c".
                launchApp(activity, "com.ss.android.ugc.aweme");
                copyToClipboard(activity, URLDecoder.decode(jumpValue));
                break;
            case "13"://引导打开快手app 将制定的内容复制到剪贴板中
                // Same flow as code "12", with a different package name.
                launchApp(activity, "com.smile.gifmaker");
                copyToClipboard(activity, URLDecoder.decode(jumpValue));
                break;
            case "14"://弹出一张图片在弹窗上
                // Only values ending in a recognised image extension create the dialog; clicking
                // the image dismisses it, and closing needs no extra handling.
                if (isImageUrl(jumpValue)) {
                    ImageAdDialog imageAdDialog = new ImageAdDialog(activity, jumpValue);
                    imageAdDialog.setListener(new ImageAdDialog.ImageAdCallback() {
                        @Override
                        public void onImageClosed() {

                        }

                        @Override
                        public void onImageClicked() {
                            imageAdDialog.dismiss();
                        }
                    });
                }
                break;
            case "15"://弹出话题页
                // Image, tag name and description are read from info, so nothing opens when info
                // is null even if jumpValue is set.
                if (info != null) {
                    StoryTopicActivity.start(activity, jumpValue, info.pre_img, info.tag_name, info.desc);
                }
                break;
        }
    }

    /**
     * 打开对应的app结合copyToClipboard复制文本到剪贴板中，引导用户打开某个app并且粘贴复制的文本到app中
     *
     * @param packageName 注意是包名
     */
    public static void launchApp(Context context, String packageName) {
        // When the package has no launch intent, the package name is used as an intent action
        // instead; if no activity answers that action, the exception is caught and a toast asks
        // the user to check the installation.
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (null == launchIntent) {
            //未安装
            launchIntent = new Intent(packageName);
        }
        try {
            context.startActivity(launchIntent);
        } catch (Exception e) {
            Toast.makeText(context, "请检查是否安装了app", Toast.LENGTH_SHORT).show();
        }
    }
}
