/*
 * Course detail screen built from a SchoolCurriculumListBean handed over by start(). The page body
 * is a WebView loading the course content URL, and the toolbar title follows the page title.
 * Buying is a chain of steps. buyCourse parses the price, checkDiamondBalance fetches the gold
 * coin account and compares getAmount2 to that price, and then either DiamondPayDialog charges the
 * course or DiamondBuyDialog is offered. A successful charge swaps the buy bar for the study
 * button and posts CourseBoughtEvent. The online-service icon appears only when the course has a
 * getQrUrl2 link; its dialog can save a bitmap to the gallery and then open the com.tencent.mm
 * app.
 */
package com.syriRa.VCore.activity.school;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.SchoolCurriculumListBean;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.fragment.main_school.CourseBoughtEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.ImageAdDialog;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 学堂课程详情
 */
public class MySchoolWebActivity extends BaseActivity {
    @BindView(R.id.tv_message_title)
    public TextView title;
    @BindView(R.id.tv_price)
    public TextView price;
    @BindView(R.id.tv_diamond)
    public TextView originPrice;
    @BindView(R.id.ll_view_buy)
    public View buyLayout;
    @BindView(R.id.tv_now_click)
    public View studyLayout;
    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.iv_online_service)
    public AppCompatImageView ivOnlineService;
    /**
     * Read from the intent in onCreate before initView. initView and every click handler
     * dereference it, so the activity must be launched through start().
     */
    private SchoolCurriculumListBean curriculum;
    /**
     * Holds the ButterKnife binding so onDestroy can clear views and click listeners.
     */
    private Unbinder unbinder;

    /**
     * Asynchronous; exactly one callback method runs per request. A null result or info counts as
     * a failure. Otherwise enough = amount2 >= price, for example amount2 80 and price 100 gives
     * onBalanceChecked(false, 80).
     */
    private void checkDiamondBalance(int diamondPrice, BalanceCallback callback) {
        ApiClient.getGoldCoinAccount()
                .subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
                    @Override
                    public void onResult(ResultInfo<GoldCoinAccountBean> result) {
                        if (result == null || result.info == null) {
                            callback.onBalanceCheckFailed();
                        } else {
                            boolean enough = result.info.getAmount2() >= diamondPrice;
                            callback.onBalanceChecked(enough, result.info.getAmount2());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onBalanceCheckFailed();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        callback.onBalanceCheckFailed();
                    }
                });
    }

    /**
     * Writes the bitmap as DCIM/Camera/IMG_<yyyyMMdd_HHmmss>.png. Two saves within the same second
     * produce the same path. If the directory cannot be created it returns without saving or
     * showing a toast.
     */
    private void saveBitmapToGallery(Bitmap response) {
        File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // 保证目标文件存在
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                return;
            }
        }
        // 生成文件名
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        File file = new File(fileDir.getPath() + File.separator + "IMG_" + fileName + ".png");
        String path = file.getAbsolutePath();
        BitmapUtils.saveBitmapAsPng(response, path);
        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"image/png"}, null);
        }
        ToastUtils2.showShort("保存图片成功");
    }

    /**
     * Offers a diamond top-up when the balance does not cover the price.
     */
    private void showLackDiamondDialog(int remain, int diamondPrice) {
        DiamondBuyDialog.newInstance(remain, diamondPrice).show(getSupportFragmentManager());
    }

    /**
     * funcType 5 marks this as a course charge. On success the buy bar is hidden, the study button
     * is shown, and CourseBoughtEvent carries courseId to other EventBus subscribers. Errors are
     * only printed.
     */
    private void payCourseWithDiamond(int remain, int diamondPrice, String courseId) {
        DiamondPayDialog.newInstance(remain, diamondPrice, 5, courseId, new PayResultCallback() {

            @Override
            public void onSuccess() {
                ToastUtils2.showLong("充值成功");
                buyLayout.setVisibility(View.GONE);
                studyLayout.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new CourseBoughtEvent(courseId));
            }

            @Override
            public void onError(String msg) {
                System.out.println(msg);
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * The bean is stored as a Serializable extra, matching the getSerializableExtra read in
     * onCreate.
     */
    public static void start(Context context, SchoolCurriculumListBean curriculum) {
        Intent intent = new Intent(context, MySchoolWebActivity.class);
        intent.putExtra("curriculum", curriculum);
        context.startActivity(intent);
    }

    /**
     * Stops with a toast if com.tencent.mm is not installed. Otherwise it starts that package's
     * LauncherUI as a launcher intent. FLAG_ACTIVITY_NEW_TASK puts it in its own task.
     */
    private void shareToWeChat() {
        boolean isInstallWechat = AppUtils.isAppInstalled("com.tencent.mm");
        if (!isInstallWechat) {
            ToastUtils2.showShort("你还没有安装微信");
            return;
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        startActivity(intent);
    }

    private void initView() {
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags while striking through
        // the original price.
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originPrice.setText(String.format(Locale.getDefault(), "%s钻石", curriculum.getPriceO()));
        price.setText(curriculum.getPrice());
        // canStudy decides which of the two bars is visible, so exactly one of them shows.
        buyLayout.setVisibility(curriculum.canStudy() ? View.GONE : View.VISIBLE);
        studyLayout.setVisibility(curriculum.canStudy() ? View.VISIBLE : View.GONE);
        // Setting a WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                MySchoolWebActivity.this.title.setText(title);
            }
        });
        // The online-service icon is shown only when getQrUrl2 is non-empty; showOnlineService
        // relies on that link.
        if (TextUtils.isEmpty(curriculum.getQrUrl2())) {
            ivOnlineService.setVisibility(View.GONE);
        } else {
            ivOnlineService.setVisibility(View.VISIBLE);
        }
        // Load happens last, after both clients are set, so the title callback is already in
        // place.
        webView.loadUrl(curriculum.getContentUrl());
    }

    /**
     * The price must be a whole number string: "100" parses to 100, while "99.5" or "" raises
     * NumberFormatException and shows a toast instead. The balance result arrives later through
     * the callback.
     */
    @OnClick(R.id.tv_learn_now_click)
    public void buyCourse() {
        String priceStr = curriculum.getPrice();
        try {
            int price = Integer.parseInt(priceStr);
            checkDiamondBalance(price, new BalanceCallback() {

                @Override
                public void onBalanceChecked(boolean enough, int remain) {
                    if (enough) {
                        payCourseWithDiamond(remain, price, curriculum.getId());
                    } else {
                        showLackDiamondDialog(remain, price);
                    }
                }

                @Override
                public void onBalanceCheckFailed() {
                    System.out.println("检查余额失败");
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils2.showLong("数据有误,无法购买");
        }
    }

    /**
     * Bound to the study button, which is visible once the course can be studied. It passes
     * getQrUrl to ImageAdDialog.
     */
    @OnClick(R.id.tv_now_click)
    public void startStudy() {
        new ImageAdDialog(this, curriculum.getQrUrl())
                .setListener(new ImageAdDialog.ImageAdCallback() {
                    @Override
                    public void onImageClicked() {

                    }

                    @Override
                    public void onImageClosed() {

                    }
                });
    }

    @OnClick(R.id.close)
    public void onClick(View view) {
        finish();
    }

    /**
     * Order matters: views must be bound and curriculum read before initView touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_school);
        unbinder = ButterKnife.bind(this);
        curriculum = (SchoolCurriculumListBean) getIntent().getSerializableExtra("curriculum");
        initView();
    }

    /**
     * Unbinding a second time would throw IllegalStateException. The null check covers an unbinder
     * that was never assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Hands the getQrUrl2 link to OnlineServiceDialog. When a bitmap comes back, it is saved to the
     * gallery first and then the com.tencent.mm app is opened.
     */
    @OnClick(R.id.iv_online_service)
    public void showOnlineService() {
        String link = curriculum.getQrUrl2();
        new OnlineServiceDialog(this, link, new OnlineServiceDialog.SaveCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                saveBitmapToGallery(bitmap);
                shareToWeChat();
            }
        }).show();
    }
}
