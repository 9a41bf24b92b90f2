/*
 * Provides queue, payment, upload and save flows to callers that look it up by route path.
 * requestQueue, queryQueue and openQueue gate on the user's VIP level or gold-coin balance. They
 * store the caller's QueueFlagListener in one shared field, then either answer true at once or
 * open a pay, buy or upgrade screen. A later successful payment or a NotifyEvent with code 529
 * answers the stored listener. uploadImages likewise stores a StringReceiver, which code 595
 * answers with the final path. The instance registers with EventBus when constructed and stays
 * registered until onDestroy.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DialogUtils;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.brareto.route.callback.StringReceiver;
import com.brareto.route.provider.ai_queue.MainSubscribeAiQueue;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main_provider/AiCommonToMain")
public class AiCommonProviderImpl implements MainSubscribeAiQueue {
    /**
     * Set by uploadImages and read when a 595 event arrives; each new call replaces it.
     */
    StringReceiver pathCallback;
    /**
     * Shared by requestQueue, queryQueue and openQueue, so only the most recent caller is answered
     * by a later payment or 529 event.
     */
    MainSubscribeAiQueue.QueueFlagListener callback;
    /**
     * The local cache file that startQueue downloads into before copying it to the video
     * directory.
     */
    String outputPath;

    public AiCommonProviderImpl() {
        // The isRegistered check keeps EventBus from throwing if the same instance is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void requestQueue(final Activity activity, final int amout, final String id, QueueFlagListener booleanCallback) {
        this.callback = booleanCallback;
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult uservipInfoResult) {
                super.onResult(uservipInfoResult);
                // Level 10 or above passes straight through. A lower level, a failed request or an
                // error opens the gold-coin pay dialog instead; the listener is not called there
                // and can still be answered by a later 529 event.
                if (uservipInfoResult.info.userLevel >= 10) {
                    booleanCallback.onResult(true);
                } else {
                    GoldCoinPayDlg goldCoinPayDlg = new GoldCoinPayDlg();
                    goldCoinPayDlg.showWithParams(((AppCompatActivity) activity).getSupportFragmentManager(),
                            "GoldCoinPayDlg", 2, amout, activity, false, id);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                GoldCoinPayDlg goldCoinPayDlg = new GoldCoinPayDlg();
                goldCoinPayDlg.showWithParams(((AppCompatActivity) activity).getSupportFragmentManager(),
                        "GoldCoinPayDlg", 2, amout, activity, false, id);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                GoldCoinPayDlg goldCoinPayDlg = new GoldCoinPayDlg();
                goldCoinPayDlg.showWithParams(((AppCompatActivity) activity).getSupportFragmentManager(),
                        "GoldCoinPayDlg", 2, amout, activity, false, id);
            }
        });
    }

    @Override
    public void queryQueue(Activity activity, int amount, String id, QueueFlagListener booleanCallback) {
        this.callback = booleanCallback;

        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> goldCoinAccountBeanResultInfo_t) {
                super.onResult(goldCoinAccountBeanResultInfo_t);
                // A balance equal to or above the price opens the payment dialog. For example,
                // balance 50 with price 50 pays, while balance 49 opens the buy dialog.
                if (goldCoinAccountBeanResultInfo_t.info.getAmount2() >= amount) {
                    showPaymentDialog(activity, goldCoinAccountBeanResultInfo_t.info.getAmount2(), amount, id);
                } else {
                    showPurchaseDialog(activity, goldCoinAccountBeanResultInfo_t.info.getAmount2(), amount);
                }
            }
        });
    }

    @Override
    public void uploadImages(Activity activity, ArrayList<Uri> asList, int maxDuration, StringReceiver pathCallback) {
        // The cut screen is told not to allow editing and gets the length limit in milliseconds:
        // maxDuration 15 becomes 15000. pathCallback is answered only when a 595 event arrives.
        this.pathCallback = pathCallback;
        Intent intent = new Intent(activity, NewCutVideoActivity.class);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, asList);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "AiCommonActivity");
        intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, false);
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxDuration * 1000L);
        activity.startActivity(intent);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onDestroy() {
        // Ends the subscription made in the constructor, so neither stored listener is called
        // after this.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            // 529 answers the queue listener with true; with no listener stored, it does nothing.
            case 529:
                if (callback != null) {
                    callback.onResult(true);
                }
                break;
            case 595:
                // A 595 event must carry the path under finalDestPath in its Bundle.
                Bundle bundle = notifyEvent.getData();
                String videoPath = bundle.getString("finalDestPath");
                if (pathCallback != null) {
                    pathCallback.receive(videoPath);
                }
                break;
        }
    }

    @Override
    public void startQueue(Activity activity, boolean isSave, String outputPath, QueueCallback queueCallback) {
        this.outputPath = DirectoryManager.getFileCachePathFor(".png");
        // isSave picks a .png cache file; otherwise a .mp4 one is used.
        if (isSave) {
            this.outputPath = DirectoryManager.getFileCachePathFor(".png");
        } else {
            this.outputPath = DirectoryManager.getFileCachePathFor(".mp4");
        }

        // The parameter outputPath is the download source and this.outputPath is the cache
        // destination; only the this prefix tells them apart.
        OssTransferUtil.downloadTts(activity, outputPath, this.outputPath, new OssTransferUtil.DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                // The saved file keeps the source's last path segment. For example, a source
                // ending in /clip.mp4 gives clip.mp4, placed in a video directory chosen from
                // getUserIdSuffix of the current time in milliseconds.
                String samplename = outputPath.substring(outputPath.lastIndexOf("/") + 1);
                String finalDestPath = DirectoryManager.getInstance().getVideoFilePath(DirectoryManager.getInstance().getUserIdSuffix(String.valueOf(System.currentTimeMillis())), samplename);
                boolean isSuccess = FileUtils2.copy(AiCommonProviderImpl.this.outputPath, finalDestPath);
                // Only a successful copy is added to the album, but the location dialog and the
                // queue callback below run either way.
                if (isSuccess){
                    AlbumUtils.saveVideoInAlbum(activity,new File(finalDestPath));
                }
                String videoInHD = activity.getResources().getString(R.string.find_downloaded_video_hd, DirectoryManager.getCameraRelativeDir());
                // The confirmation is skipped if the activity is finishing or destroyed, because a
                // dialog cannot be shown on such a window.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                        MaterialDialog.Builder confirmDialog = new MaterialDialog.Builder(activity);
                        confirmDialog.title("已保存如下位置：");
                        confirmDialog.content(videoInHD);
                        confirmDialog.positiveText("确定");
                        confirmDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                DialogUtils.showDialog(activity, null);
                            }
                        });
                        confirmDialog.show();
                }
                queueCallback.onError(finalDestPath);
            }

            @Override
            public void onDownloadFail(String msg) {
                queueCallback.onDone();
            }
        });

    }

    /**
     * 金币足够时显示支付弹窗
     */
    private void showPaymentDialog(Activity activity, int goldCoin, int amount, String id) {
        // Besides the balance and price, the dialog gets type 2, the item id, the constant 11 and
        // a usage label. Success answers the stored queue listener, and failure only shows a
        // toast.
        DiamondPayDialog diamondPayDialog = DiamondPayDialog.newInstanceWithVip(goldCoin, amount, 2, id, false, 11, "无限制使用保存", new PayResultCallback() {
            @Override
            public void onError(String s) {
                ToastUtils2.showLong("支付失败");
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onResult(true);
                }

            }
        });
        diamondPayDialog.show(((AppCompatActivity) activity).getSupportFragmentManager());
    }

    /**
     * 金币不足时显示购买弹窗
     */
    private void showPurchaseDialog(Activity activity, int goldCoin, int amount) {
        // The buy dialog gets no callback, so buying coins does not answer the queue listener on
        // its own.
        DiamondBuyDialog.newInstanceFull(goldCoin, amount, 2, false, 11, "无限制使用保存").show(((AppCompatActivity) activity).getSupportFragmentManager());
    }


    /**
     * 显示升级会员弹窗
     */
    private void showLevelUpgradeDialog(Activity activity, UservipInfoResult result, int userLevelNeed) {
        int userLevelNow = result.info.userLevel;
        showUpgradeDialog(activity, userLevelNow, userLevelNeed, false);
    }


    /**
     * 显示升级会员等级弹窗
     */
    private void showUpgradeDialog(Activity activity, int userLevelNow, int userLevelNeed, boolean saveOperation) {
        String currentText;
        // The current level name includes the remaining days from the user session, and the
        // required one is named without them. Level 0 reads as not a member, and saveOperation
        // switches the message between the save and publish wording.
        String currentLevelName = VipPermissions.getUserLevelName(userLevelNow, UserSession.getUserInfo().getRemainDay());
        String expectLevel = VipPermissions.getUserLevelName(userLevelNeed, "");
        if (userLevelNow == 0) {
            currentText = "未开通会员";
        } else {
            currentText = "当前为" + currentLevelName;
        }
        new CommonDialog(activity)
                .setMessage(saveOperation ? "您" + currentText + "，保存此功能需升级为" + expectLevel + "。" : "您" + currentText + "，发布此功能需升级为" + expectLevel + "。")
                .setPositiveText("升级会员")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View v) {
                        // Required levels 10, 3 and 11 each open their own membership purchase
                        // type; any other level falls back to the same type as 10.
                        if (userLevelNeed == 10) {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_COMPANY_VIP, null, saveOperation);
                        } else if (userLevelNeed == 3) {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_DIAMOND_VIP, null, saveOperation);
                        } else if (userLevelNeed == 11) {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_BLACK_VIP, null, saveOperation);
                        } else {
                            NewMemberInfoActivity.start(activity, PayType.TYPE_OPEN_COMPANY_VIP, null, saveOperation);
                        }
                    }
                }).show();
    }

    @Override
    public void openQueue(Activity activity, int type, QueueFlagListener booleanCallback) {
        this.callback = booleanCallback;
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                // type is compared as a minimum user level. For example, with type 3, level 10
                // passes at once, while level 0 opens the upgrade dialog asking for level 3. Only
                // onResult is handled here.
                if (result.info.userLevel >= type) {
                    booleanCallback.onResult(true);
                } else {
                    showLevelUpgradeDialog(activity, result, type);
                }
            }
        });

    }

    @Override
    public Dialog createDialog(Context context) {
        // The same progress dialog as in the AI-face provider, but it is not kept, so the caller
        // must show and dismiss it.
        View pb = LinearLayout.inflate(context, R.layout.layout_progress, null);
        TextView tv = pb.findViewById(R.id.tv_content);
        ImageView iv = pb.findViewById(R.id.iv_gif);
        Glide.with(context).load(R.drawable.loading_gif).into(iv);
        tv.setText("正在处理中...");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.backgroundColor(Color.parseColor("#03030B"));
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.customView(pb, false);
        return builder.build();
    }


}
