/*
 * Serves a routed virtual-studio module with a music cut dialog, sticker and text editors, and a
 * check on a paid feature. registerClearListener subscribes this object to the default EventBus
 * and keeps a StringTripleListener. Sticker data that arrives as notify events 370 and 406 is
 * turned into a GreenVideoSticker and sent to that listener as JSON, and clear unsubscribes and
 * drops the listener. loadTemplate either picks a new decoration or reopens an editor from such
 * JSON. setEffectEnabled checks the first curriculum returned, answers through a BooleanListener
 * and may lead into a coin balance check and a purchase dialog; the price field carries the parsed
 * price from the query to the purchase step.
 */
package com.syriRa.VCore.service.virtualstudio;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.dlg.green_video_sticker.GreenVideoSticker;
import com.syriRa.VCore.activity.edit.dlg.green_video_sticker.GreenVideoStickerDialog;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.school.BalanceCallback;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SchoolCurriculumListBean;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.BooleanListener;
import com.brareto.route.callback.MusicVolumeListener;
import com.brareto.route.callback.StringTripleListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualStudioService implements com.brareto.route.service.VirtualStudioService {
    /**
     * Set by bindActivity; every dialog here casts it to AppCompatActivity, so it must be one.
     */
    private Activity activity;
    /**
     * Receives the sticker JSON; it is set by registerClearListener, cleared by clear, and checked
     * for null before each use.
     */
    private StringTripleListener callback;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void clear() {
        // Undoes the registration made in registerClearListener; after this, no events reach the
        // handler below.
        EventBus.getDefault().unregister(this);
        callback = null;
    }

    @Override
    public void renderSky(float bgVolume, ModuleMusiic moduleMusiic, MusicVolumeListener listener) {
        // Null when there is no earlier cut; otherwise it restores the previous cut range, so the
        // dialog reopens on it.
        ShortMusic shortMusic = null;
        if (!TextUtils.isEmpty(moduleMusiic.musicCutPath)) {
            shortMusic = new ShortMusic();
            shortMusic.setCut_music(moduleMusiic.musicCutPath);
            shortMusic.setUrl_music(moduleMusiic.musicOrgPath);
            shortMusic.setId(moduleMusiic.musicId);
            shortMusic.setEndMs(moduleMusiic.cutEndMs);
            shortMusic.setStartMs(moduleMusiic.cutStartMs);
        }
        // The dialog callbacks write the user's choice straight into the caller's moduleMusiic and
        // report that same object, or null when nothing was chosen.
        NewSelectAndCutMusicDlg cutMusicDlg = new NewSelectAndCutMusicDlg();
        cutMusicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {

            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                if (shortMusic != null) {
                    moduleMusiic.musicCutPath = shortMusic.getCut_music();
                    moduleMusiic.cutEndMs = shortMusic.getEndMs();
                    moduleMusiic.cutStartMs = shortMusic.getStartMs();
                    moduleMusiic.musicOrgPath = shortMusic.getUrl_music();
                    moduleMusiic.musicId = shortMusic.getId();
                    listener.onMusicSelected(moduleMusiic);
                } else {
                    listener.onMusicSelected(null);
                }
            }

            @Override
            public void onDismiss() {
                listener.onDismiss();
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                MusicCallbackHelper.setEndFraction(this, volume);
            }

            @Override
            public void onMusicVolumeChange(float volume) {
                // The module keeps the latest music volume, which seeds the slider on the next
                // call.
                moduleMusiic.musicVolume = volume;
                listener.onVolumeChanged(volume);
            }

            @Override
            public void onVideoBgVolumeChange(float volume) {
                // The background-volume slider value is passed on unchanged through
                // onSpeedChanged.
                listener.onSpeedChanged(volume);
            }

            @Override
            public void onStartView() {
                listener.onStartView();
            }
        });

        // Turns on both the music slider, seeded from moduleMusiic.musicVolume, and the video
        // background slider, seeded from bgVolume; the output is not high quality.
        SelectMusicParams mSelectMusicParams = SelectMusicParams.builder()
                //默认的裁剪的时长，单位 毫秒
                .setDefCutMills(0)
                //最大裁剪的时长，单位 毫秒
                .setMaxCutMills(moduleMusiic.supportMaxMills)
                //结果音频是否高质量
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(shortMusic)
                //是否调节音乐音量
                .setSupperMusicVol(true)
                .setMusicVol(moduleMusiic.musicVolume)
                //是否调节视频背景音
                .setSupperVideoBgVol(true)
                .setVideoBgVol(bgVolume)
                //是否调节原音音量1~4
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        cutMusicDlg.show(((AppCompatActivity) activity).getSupportFragmentManager(), "", mSelectMusicParams);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent msg) {
        // Codes other than 370 and 406 are ignored; both handlers run on the main thread and read
        // from the bundle returned by msg.getData().
        switch (msg.getCode()) {
            case 370: {
                // A plain text style becomes a sticker with only normalTextStickerStyle set,
                // delivered as JSON through onSubtitle; if the style is missing, the event is
                // dropped.
                ShotImageTextStyle style = (ShotImageTextStyle) msg.getData().getSerializable("ShotImageTextStyle");
                if (style != null) {
                    GreenVideoSticker sticker = new GreenVideoSticker();
                    sticker.normalTextStickerStyle = style;
                    if(callback!=null){
                        callback.onSubtitle(JsonUtils.toJson(sticker));
                    }
                }
            }
            break;
            case 406: {
                ShotImageTextStyle style1 = (ShotImageTextStyle) msg.getData().getSerializable("ShotImageTextStyle1");
                ShotImageTextStyle style2 = (ShotImageTextStyle) msg.getData().getSerializable("ShotImageTextStyle2");
                ShotImageTextStyle style3 = (ShotImageTextStyle) msg.getData().getSerializable("ShotImageTextStyle3");
                TagTextInfoBean bean1 = (TagTextInfoBean) msg.getData().getSerializable("tagTextInfoBean1");
                TagTextInfoBean bean2 = (TagTextInfoBean) msg.getData().getSerializable("tagTextInfoBean2");
                TagTextInfoBean bean3 = (TagTextInfoBean) msg.getData().getSerializable("tagTextInfoBean3");
                String viewImg = msg.getData().getString("viewImg");
                String bgPath = msg.getData().getString("bgPath");
                boolean fullWidth = msg.getData().getBoolean("fullWidth");
                // Only the first style and bean, the preview image and the background path are
                // required; the second and third pairs may be null and are stored as they are.
                if (style1 != null && bean1 != null && !TextUtils.isEmpty(viewImg) && !TextUtils.isEmpty(bgPath)) {
                    GreenVideoSticker sticker = new GreenVideoSticker();
                    sticker.tagStickerStyle1 = style1;
                    sticker.tagStickerStyle2 = style2;
                    sticker.tagStickerStyle3 = style3;
                    sticker.tagTextInfoBean1 = bean1;
                    sticker.tagTextInfoBean2 = bean2;
                    sticker.tagTextInfoBean3 = bean3;
                    sticker.viewImg = viewImg;
                    sticker.bgPath = bgPath;
                    sticker.fullWidth = fullWidth;
                    if(callback!=null){
                        // The JSON carries the same fields that the tag branch of
                        // openStickerEditor reads back.
                        callback.onTitle(JsonUtils.toJson(sticker));
                    }
                }
            }
            break;
        }
    }

    @Override
    public void registerClearListener(StringTripleListener callback) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration is guarded, so calling this again only replaces the callback.
        this.callback = callback;
    }

    @Override
    public void loadTemplate(String str) {
        // A null string opens the decoration picker; any other value must be sticker JSON.
        openStickerEditor(activity, str);
    }

    @Override
    public void setEffectEnabled(boolean enabled, BooleanListener listener) {
        checkCurriculumPaid(enabled,listener);
    }


    /**
     * Price of the checked curriculum, written by checkCurriculumPaid before tryBuyCurriculum
     * reads it and compares it with the coin balance.
     */
    private int price;

    /**
     * Checks only the first curriculum from the list request, made with the fixed arguments 1 and
     * 26. The listener receives false when that curriculum is already paid or free, and true when
     * the request errors or fails; when the list is empty, or the curriculum is unpaid and show is
     * false, nothing is reported.
     */
    private void checkCurriculumPaid(boolean show, BooleanListener listener) {
        ApiClient.listClassCurriculums(1, 26).subscribe(new ResultObserver<ListResult<SchoolCurriculumListBean>>() {
            @Override
            public void onResult(ListResult<SchoolCurriculumListBean> info) {
                if (info == null || info.list.size() < 1) {
                    return;
                }
                SchoolCurriculumListBean curriculum = info.list.get(0);
                String pirce = curriculum.getPrice();
                // Stored in the field, because tryBuyCurriculum is reached only after this
                // assignment and reads the price from there.
                price = Integer.parseInt(pirce);
                // Example: a price string of "0" gives a price of 0, so the listener hears false
                // even when isPaid is false.
                if (curriculum.isPaid() || price <= 0) {
                    listener.onResult(false);
                    return;
                } else {
                    if (show) {
                        tryBuyCurriculum(listener);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Both the error and the failed paths show a short toast and report true, the
                // opposite of the paid case.
                ToastUtils2.showShort("请检查网络后重新尝试");
                listener.onResult(true);
            }

            @Override
            public void onFailed(Result info) {
                super.onFailed(info);
                ToastUtils2.showShort("请检查网络后重新尝试");
                listener.onResult(true);
            }
        });
    }

    /**
     * Compares the account balance with the stored price: enough coins opens the pay dialog for
     * curriculum "26", too few opens the recharge dialog, and a failed check does nothing.
     */
    private void tryBuyCurriculum(BooleanListener listener) {
        checkGoldCoinBalance(price, new BalanceCallback() {
            @Override
            public void onBalanceChecked(boolean isSufficient, int balance) {
                if (isSufficient) {
                    buyCurriculumWithCoins(balance, price, "26",listener);
                } else {
                    showGoldCoinRechargeDialog(balance, price);
                }
            }

            @Override
            public void onBalanceCheckFailed() {
            }
        });
    }

    private void openStickerEditor(Activity activity, String string) {
        // New sticker: the template path chosen in the picker becomes decoratePath and the sticker
        // goes back as JSON through onContent; dismissing the picker reports nothing.
        if (string == null) {
            GreenVideoSticker newSticker = new GreenVideoSticker();
            GreenVideoStickerDialog stickerDialog = new GreenVideoStickerDialog();
            stickerDialog.setCallback(new GreenVideoStickerDialog.StickerCallback() {
                @Override
                public void onStickerSelected(String template) {
                    newSticker.decoratePath = template;
                    if (callback != null) {
                        callback.onContent(JsonUtils.toJson(newSticker));
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
            stickerDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "GreenVideoStickerDlg");
        } else {
            // A sticker with a plain text style opens the single text editor without vertical
            // alignment; any other sticker is treated as a tag sticker.
            GreenVideoSticker sticker = JsonUtils.fromJson(string, GreenVideoSticker.class);
            if (sticker.normalTextStickerStyle != null) {
                TextSetParams.builder()
                        .setTextStyle(sticker.normalTextStickerStyle)
                        .setSupportVerAlign(false)
                        .setContentBgImgPath(null).start(activity);
            } else {
                ShotImageTextStyle tagStyle1 = sticker.tagStickerStyle1;
                // Tag stickers need both the first style and the first bean; without them, no
                // editor opens.
                if (tagStyle1 != null) {
                    TagTextInfoBean tagTextInfoBean1 = sticker.tagTextInfoBean1;
                    if (tagTextInfoBean1 != null) {
                        ShotImageTextStyle tagStyle2 = sticker.tagStickerStyle2;
                        ShotImageTextStyle tagStyle3 = sticker.tagStickerStyle3;

                        TagTextInfoBean tagTextInfoBean2 = sticker.tagTextInfoBean2;
                        TagTextInfoBean tagTextInfoBean3 = sticker.tagTextInfoBean3;
                        String bgPath = sticker.bgPath;
                        TextSetParams builder = TextSetParams.builder()
                                .setSupportTxtSize(true)
                                .setContentBgImgPath(bgPath);
                        // Each style is set only together with its bean, so a style whose bean is
                        // null is left out of the editor.
                        if (tagStyle1 != null && tagTextInfoBean1 != null) {
                            builder.setTagTextStyle1(tagStyle1);
                            builder.setTagTextInfoBean1(tagTextInfoBean1);
                        }
                        if (tagStyle2 != null && tagTextInfoBean2 != null) {
                            builder.setTagTextStyle2(tagStyle2);
                            builder.setTagTextInfoBean2(tagTextInfoBean2);
                        }
                        if (tagStyle3 != null && tagTextInfoBean3 != null) {
                            builder.setTagTextStyle3(tagStyle3);
                            builder.setTagTextInfoBean3(tagTextInfoBean3);
                        }
                        builder.setIsFullWidth(sticker.fullWidth);
                        builder.startForTag(activity, true);
                    }
                }

            }
        }
    }

    private void showGoldCoinRechargeDialog(int balance, int needAmount) {
        DiamondBuyDialog buyDialog = DiamondBuyDialog.newInstance(balance, needAmount);
        buyDialog.show(((AppCompatActivity) activity).getSupportFragmentManager());
    }

    /**
     * The pay dialog is given the balance, the needed amount, a fixed 5 and the curriculum id;
     * only success reports false to the listener, and errors are printed to standard output.
     */
    private void buyCurriculumWithCoins(int balance, int needAmount, String curriculumId, BooleanListener listener) {
        DiamondPayDialog payDialog = DiamondPayDialog.newInstance(balance, needAmount, 5, curriculumId, new PayResultCallback() {
            @Override
            public void onError(String error) {
                System.out.println(error);
            }

            @Override
            public void onSuccess() {
                ToastUtils2.showLong("购买成功");
                listener.onResult(false);
            }
        });
        payDialog.show(((AppCompatActivity) activity).getSupportFragmentManager());
    }

    /**
     * Reads amount2 from the coin account as the balance. Example: amount2 of 120 with a
     * requiredAmount of 80 is sufficient, giving onBalanceChecked(true, 120); 50 against 80 gives
     * (false, 50). A missing account or info, an error or a failed result each call
     * onBalanceCheckFailed.
     */
    private void checkGoldCoinBalance(int requiredAmount, BalanceCallback callback) {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> account) {
                if (account == null || account.info == null) {
                    callback.onBalanceCheckFailed();
                    return;
                }
                GoldCoinAccountBean bean = account.info;
                boolean sufficient = bean.getAmount2() >= requiredAmount;
                callback.onBalanceChecked(sufficient, account.info.getAmount2());
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onBalanceCheckFailed();
            }

            @Override
            public void onFailed(Result info) {
                super.onFailed(info);
                callback.onBalanceCheckFailed();
            }
        });
    }

}
