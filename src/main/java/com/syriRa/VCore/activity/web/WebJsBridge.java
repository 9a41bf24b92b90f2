/*
 * Lets page scripts open app screens by calling makeVideoAE with a "$$"-separated command string,
 * and opens this app's listing in a device app store. makeVideoAE takes the first piece as the
 * command name and an optional second piece as its argument. The "goToComment" command goes to
 * goToMarket, which uses getMarketPackage to pick a store package from the device brand.
 */
package com.syriRa.VCore.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.syriRa.VCore.activity.FunctionFeedBackActivity;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;

public class WebJsBridge {
    /**
     * Every screen opened from a script command is started from this activity.
     */
    private final Activity activity;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    public static void goToMarket(Context context, boolean useMarketPackage) {
        String market = getMarketPackage();
        String packageName = context.getPackageName();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            if ("samsung".equals(Build.BRAND.toLowerCase())) {
                Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
                        + packageName);
                Intent intent = new Intent();
                intent.setClassName(market, "com.sec.android.app.samsungapps.Main");
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // An unlisted brand yields "", so the intent is left unpinned and any installed
                // store can answer it.
                if (useMarketPackage && !TextUtils.isEmpty(market)) {
                    intent.setPackage(market);
                }
                // NEW_TASK lets the call work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The brand is lowercased before matching, so "HUAWEI" and "Huawei" both map to the Huawei
     * store; an unmatched brand returns "".
     */
    public static String getMarketPackage() {
        String brand = Build.BRAND.toLowerCase();
        switch (brand) {
            case "huawei":
                return "com.huawei.appmarket";
            case "xiaomi":
                return "com.xiaomi.market";
            case "oppo":
                return "com.heytap.market";
            case "vivo":
                return "com.bbk.appstore";
            case "samsung":
                return "com.sec.android.app.samsungapps";
            default:
                return "";
        }
    }

    @JavascriptInterface
    public void makeVideoAE(String strJson) {
        String[] arr = strJson.split("\\$\\$");
        if (arr == null || arr.length == 0) return;
        String functionName = arr[0];
        if ("makeEnterShotVideo".equals(functionName)) {
            // Each make command opens MakeStoryActivity on a fixed tab, 0 to 3.
            MakeStoryActivity.startWithTab(activity, 0);
        } else if ("makeEnterHotTool".equals(functionName)) {//热门工具
            MakeStoryActivity.startWithTab(activity, 1);
        } else if ("makeEnterAE".equals(functionName)) {//AE制作
            MakeStoryActivity.startWithTab(activity, 2);
        } else if ("makeEnterAlbum".equals(functionName)) {
            MakeStoryActivity.startWithTab(activity, 3);
        } else if ("eventVideoDetail".equals(functionName)) {
            // With no id after "$$", the command is ignored.
            if (arr.length >= 2) {
                StoryDetailActivity.startById(activity, arr[1], false);
            }
        } else if ("eventOnlineService".equals(functionName)) {
            WebCustomerActivity.start(activity, "");
        } else if ("eventAbnFeedback".equals(functionName)) {
            FunctionFeedBackActivity.start2(activity, null, true, false);
        } else if ("goToComment".equals(functionName)) {
            goToMarket(activity, true);
        }
    }
}
