/*
 * Base screen for editing a mock chat conversation. It binds the message list, input bar and emoji
 * panel, and answers per-item callbacks from the adapter and editor panel by changing
 * messageAdapter's data list, which is the model, and then refreshing it. A picked image goes
 * through pickCutImage, CutImageSelectListener, BitmapSubscriber and showFreeCutDialog to an
 * OnCutCompleteListener that adds an IMAGE message. A video path arrives as event 584 and goes to
 * startVideoExecute; the DrawPadExporter callbacks then return here, and onExported inserts a
 * VIDEO message. selectedIndex tracks the message being text-edited, while
 * positionHelper.selectedIndex is the insertion point, with -1 meaning append. Subclasses supply
 * the layout and initView and must assign presenter and positionHelper before these callbacks,
 * onPause and onDestroy run.
 */
package com.syriRa.VCore.activity.weChatMessage.view.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.adapter.ChatMessageAdapter;
import com.syriRa.VCore.activity.callback.ToolbarListener;
import com.syriRa.VCore.activity.callback.WeChatEditListener;
import com.syriRa.VCore.activity.drawpad.DrawPadExporter;
import com.syriRa.VCore.activity.view.WeChatEditorPanel;
import com.syriRa.VCore.activity.weChatMessage.background.WeChatBackgroundHelper;
import com.syriRa.VCore.activity.weChatMessageEdit.MessageRefreshListener;
import com.syriRa.VCore.activity.weChatMessageEdit.WeChatMessageEditor;
import com.syriRa.VCore.activity.keyboard.KeyboardAdjuster;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean.Client;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean.MessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageTypeEnum;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatRole;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatVideoBean;
import com.syriRa.VCore.activity.weChatMessage.dialog.RecordStateControl;
import com.syriRa.VCore.activity.weChatMessage.dialog.WeChatPlayerDialog;
import com.syriRa.VCore.activity.weChatMessage.dialog.WeChatVoiceDialog;
import com.syriRa.VCore.activity.weChatMessage.view.MediaBackgroundView;
import com.syriRa.VCore.activity.weChatMessage.view.WeChatCameraActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.KeyboardStateObserver;
import com.syriRa.VCore.view.FreeCutDialog;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.RatioSelectDialog;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.DrawPadVideoExecute;
import com.meicam.sdk.NvsStreamingContext;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天消息模版基类
 */
public abstract class BaseChatActivity extends BaseActivity implements RecordStateControl,
        ToolbarListener, WeChatEditListener, WeChatVoiceDialog.VoiceDialogCallback, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, onDrawPadProgressListener, onDrawPadErrorListener, DrawPadExporter.ExportCallback,
        MessageRefreshListener {
    /**
     * ButterKnife assigns each of these from the view with the given id once binding runs for this
     * activity; until then they are null.
     */
    @BindView(R.id.ll_message_list)
    public RelativeLayout llMessageList;
    @BindView(R.id.emoji_sv)
    public RelativeLayout emojiScrollView;
    @BindView(R.id.rl_include_top_name)
    public RelativeLayout rlIncludeTopName;
    @BindView(R.id.tv_include_name)
    public TextView tvIncludeName;
    @BindView(R.id.layout_content)
    public RelativeLayout mLayoutContent;
    @BindView(R.id.bg_view)
    public MediaBackgroundView mBgView;
    @BindView(R.id.rv_message_list)
    public RecyclerView mRvMessageList;
    @BindView(R.id.iv_wc_emoticons_click)
    public AppCompatImageView mIvWcEmoticonsClick;
    @BindView(R.id.iv_wc_voice_click)
    public AppCompatImageView mIvWcVoiceClick;
    @BindView(R.id.iv_wc_add_click)
    public AppCompatImageView mIvWcAddClick;
    @BindView(R.id.iv_emoji_delete)
    public AppCompatImageView ivEmojiDelete;
    @BindView(R.id.emoji_grid_view)
    public RecyclerView mEmojiGridView;
    @BindView(R.id.iv_switch_click)
    public AppCompatImageView mSwitchRole;
    @BindView(R.id.rv_switch_click)
    public RoundRectView rvSwitch;
    @BindView(R.id.iv_identify_text)
    public AppCompatImageView mIvIdentifyText;
    @BindView(R.id.tv_identify_text)
    public TextView mTvIdentifyText;
    @BindView(R.id.et_message)
    public AppCompatEditText mEtMessage;
    @BindView(R.id.tv_wc_send_click)
    public AppCompatTextView mTvWcSendClick;
    @BindView(R.id.ll_bottomBar)
    public LinearLayout llBottomBar;

    //前端展示的消息列表
    public ChatMessageAdapter messageAdapter;
    //自定义图片
    public Bitmap blankBitmap;
    public MaterialDialog permissionDialog;
    public MediaPlayer voicePlayer;
    public int screenWidth;
    public int contentWidth;
    public int contentHeight;
    /**
     * Read through getZoomScale, which returns 1001 for this default.
     */
    public float zoomScale = 1000f;
    /**
     * Client table used to resolve a message's fromId to its sender, for roles and avatars.
     */
    public WeChatMessageBean chatData = new WeChatMessageBean();
    /**
     * A single instance reused by every avatar change and posted with event 598, so each post
     * overwrites the previous id and avatar.
     */
    public WeChatMessageBean.Client clientInfo = new WeChatMessageBean.Client();
    public boolean avatarChanged = false;
    private FreeCutDialog cutDialog;
    /**
     * Chooses where event 584 sends its path: true applies it as a background, false exports it as
     * a video message.
     */
    public boolean isUploadMode;
    public WeChatBackgroundHelper uploadPresenter;
    //选中的position
    public int selectedIndex = -1;
    /**
     * Set elsewhere before the keyboard is hidden; keyBoardHide reads it to decide whether the
     * emoji panel replaces the keyboard, then resets it to KEY_NO_ACTION.
     */
    public WeChatRole currentRole = WeChatRole.KEY_NO_ACTION;
    /**
     * Last ratio code chosen in showRatioDialog; the initial 4 has no case of its own, so it maps
     * to fullHeight.
     */
    private int ratioType = 4;
    public int fullHeight;
    /**
     * Frame that startVideoExecute hands to the exporter together with the content size.
     */
    public Bitmap coverBitmap;
    /**
     * Kept so onProgress can convert times to a percentage and onError can stop the pad.
     */
    public DrawPadVideoExecute drawPadExecute;
    public WeChatEditorPanel.Builder positionHelper;
    public WeChatMessageEditor presenter;

    /**
     * Opens the scaled picker for one still picture with cropping; when permission is denied
     * nothing happens.
     */
    private void pickMediaIfGranted(SelectMediaActivity.MediaSelectCallback callback, Boolean granted) throws Exception {
        if (granted) {
            SelectMediaActivity.startWithScale(BaseChatActivity.this, SelectMediaActivity.SelectMediaParams.builder()
                    .setSupportPic(true).setSupportGif(false).setSupportVideo(false).setNeedCropPic(true)
                    .setMaxSelectNum(1), true, callback);
        }

    }

    /**
     * One-button dialog telling the user that audio permission failed; the button only dismisses
     * it.
     */
    private void showAudioPermissionDenied() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("对不起获取录音权限失败，请先设置录音权限并退出app重新进入；或者您也可以尝试导入本地音频功能");
        builder.positiveText("确定");
        builder.contentColorRes(R.color.colorBlack3);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Stores the index in positionHelper, then starts the permission and voice dialog flow; the
     * finished recording comes back through onVoiceRecorded.
     */
    @Override
    public void onItemMoved(int index) {
        positionHelper.setSelectedIndex(index);
        requestVoiceRecord();
    }

    /**
     * Toggles text-edit selection. Tapping the selected row again clears selectedIndex and the
     * input. Tapping another row unselects the old one, records the new index and loads its text
     * into the input. Example: selected 2, tap 5 gives row 2 unselected, selectedIndex 5, input
     * filled.
     */
    @Override
    public void onItemSelected(int index) {
        List<MessageBean> data = messageAdapter.getData();
        Client clientById = chatData.getClientById(messageAdapter.getData().get(index).getFromId());
        if (selectedIndex == index) {
            selectedIndex = -1;
            mEtMessage.setText(null);
            data.get(index).setSelected(false);
        } else {
            if (!ObjectUtils.equals(selectedIndex, -1)) {
                data.get(selectedIndex).setSelected(false);
            }
            selectedIndex = index;
            // Protagonist and supporting roles edit the text body and the system role edits the
            // system text; any other role leaves the input as it was.
            if (clientById.getRole() == WeChatRole.SUPPORTING_ROLE || clientById.getRole() == WeChatRole.PROTAGONIST) {
                mEtMessage.setText(data.get(index).getTextMessage());
            } else if (clientById.getRole() == WeChatRole.SYSTEM) {
                mEtMessage.setText(data.get(index).getSystemMessage());
            }
            // Puts the cursor after the loaded text so typing continues at the end.
            mEtMessage.setSelection(mEtMessage.getText().length());
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemInserted(int index) {
        // Plays the video of the message at index, which must carry a video bean because
        // getVideoBean() is dereferenced directly.
        WeChatPlayerDialog dialog = new WeChatPlayerDialog();
        dialog.showVideo(getSupportFragmentManager(), dialog.getTag(), messageAdapter.getData().get(index).getVideoBean().getVideoPath());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onUndo() {
        // Asks for storage, audio and camera together and opens the capture screen only if all are
        // granted. A captured video is appended, a captured image is ignored, and cancelling falls
        // back to picking an image for cropping.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean integer) throws Exception {
                if (integer) {
                    WeChatCameraActivity.start(BaseChatActivity.this, new WeChatCameraActivity.CaptureCallback() {
                        @Override
                        public void onImageCaptured(String imagePath, Bitmap bitmap) {

                        }

                        @Override
                        public void onVideoCaptured(String videoPath, Bitmap coverBitmap) {
                            List<MessageBean> data = messageAdapter.getData();
                            MessageBean bean = new MessageBean();
                            bean.setMessageTypeEnum(WeChatMessageTypeEnum.IMAGE);
                            // A current user id of 0 means no specific client, so the sender id
                            // comes from the client of the current role; otherwise the lookup uses
                            // the current client's user id.
                            if (presenter.getCurrentClient().getUserId() == 0) {
                                bean.setFromId(chatData.getClientByRole(presenter.getCurrentRole()).getRolesId());
                            } else {
                                bean.setFromId(chatData.getClientByRole(presenter.getCurrentClient().getUserId()).getUserId());
                            }
                            bean.setImagePath(videoPath);
                            data.add(bean);
                            refreshMessageList();
                        }

                        @Override
                        public void onCancelled() {
                            //执行照片裁剪
                            pickCutImage(cameraCutListener);
                        }
                    });
                }
            }
        });
    }

    /**
     * Inserts the cropped image as an IMAGE message at the insertion point. Example: with 4
     * messages, index -1 appends at 4, while index 1 puts it before the old row 1.
     */
    FreeCutDialog.OnCutCompleteListener cameraCutListener = new FreeCutDialog.OnCutCompleteListener() {
        @Override
        public void onCutComplete(String cropImagePath) {
            List<MessageBean> data = messageAdapter.getData();
            MessageBean bean = new MessageBean();
            bean.setMessageTypeEnum(WeChatMessageTypeEnum.IMAGE);
            if (presenter.getCurrentClient().getUserId() == 0) {
                bean.setFromId(chatData.getClientByRole(presenter.getCurrentRole()).getRolesId());
            } else {
                bean.setFromId(chatData.getClientByRole(presenter.getCurrentClient().getUserId()).getUserId());
            }
            bean.setImagePath(cropImagePath);
            //添加数据
            int addIndex = positionHelper.selectedIndex == -1 ? data.size() : positionHelper.selectedIndex;
            data.add(addIndex, bean);
            refreshMessageList();
        }
    };

    /**
     * Appends the cropped image as a message from the IMAGE_TOAST role client; it leaves the
     * message type unset.
     */
    public FreeCutDialog.OnCutCompleteListener toastCutListener = new FreeCutDialog.OnCutCompleteListener() {
        @Override
        public void onCutComplete(String cropImagePath) {
            List<MessageBean> data = messageAdapter.getData();
            MessageBean bean = new MessageBean();
            bean.setFromId(chatData.getClientByRole(WeChatRole.IMAGE_TOAST).getRolesId());
            bean.setImagePath(cropImagePath);
            data.add(bean);
            refreshMessageList();
        }
    };

    /**
     * Calls that fall within the 2-second throttle are dropped. The permission subscription is
     * registered with addDisposable, and the callback only runs when both storage permissions are
     * granted.
     */
    public void requestMediaPick(SelectMediaActivity.MediaSelectCallback callback){
        if (TimeLogger.checkThrottle2s()) return;
        RxPermissions rxPermissions = new RxPermissions(this);
        addDisposable(rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted->pickMediaIfGranted(callback,granted)));
    }

    /**
     * Lets the presenter add a system message at the index.
     */
    @Override
    public void onItemLocked(int index) {
        presenter.addSystemMessage(index);
    }

    /**
     * Picks one still image without GIFs or video; CutImageSelectListener decodes it and opens the
     * crop dialog, which reports to the given listener.
     */
    public void pickCutImage(FreeCutDialog.OnCutCompleteListener onCutCompleteListener) {
        SelectMediaActivity.start(this, SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(true).setSupportGif(false).setSupportVideo(false).setMaxSelectNum(1), new CutImageSelectListener(this, onCutCompleteListener));
    }

    /**
     * Maps the chosen ratio code to a content height from screenWidth and keeps contentWidth. With
     * screenWidth 1080, codes give 1 → 607 (integer division of 9720/16), 8 → 810, 16 → 1440, 2 →
     * 1080, 6 → 1260, and any other code gives fullHeight.
     */
    public void showRatioDialog() {
        RatioSelectDialog.newInstanceWithRatio(true, new RatioSelectDialog.RatioListener() {
            @Override
            public void selectRatio(int ratio) {
                BaseChatActivity.this.ratioType = ratio;
                switch (BaseChatActivity.this.ratioType) {
                    case 1:
                        BaseChatActivity.this.contentHeight = (BaseChatActivity.this.screenWidth * 9) / 16;
                        break;
                    case 8:
                        BaseChatActivity.this.contentHeight = (BaseChatActivity.this.screenWidth * 3) / 4;
                        break;
                    case 16:
                        BaseChatActivity.this.contentHeight = (BaseChatActivity.this.screenWidth * 4) / 3;
                        break;
                    default:
                        BaseChatActivity.this.contentHeight = BaseChatActivity.this.fullHeight;
                        break;
                    case 2:
                        BaseChatActivity.this.contentHeight = BaseChatActivity.this.screenWidth;
                        break;
                    case 6:
                        BaseChatActivity.this.contentHeight = (BaseChatActivity.this.screenWidth * 7) / 6;
                        break;
                }
                // Resizes the content area at once so the preview matches the new height.
                ViewGroup.LayoutParams params = BaseChatActivity.this.mLayoutContent.getLayoutParams();
                params.height = BaseChatActivity.this.contentHeight;
                params.width = BaseChatActivity.this.contentWidth;
                BaseChatActivity.this.mLayoutContent.setLayoutParams(params);
            }

            @Override
            public void cancel() {
            }
        }, ratioType).show(getSupportFragmentManager(), "SelectRatioDialog");
    }

    @Override
    public void onRedo() {
        // Resets the insertion point so the cropped image is appended at the end.
        positionHelper.setSelectedIndex(-1);
        pickCutImage(cameraCutListener);
    }

    /**
     * 选择视频插人
     */
    public void pickVideo() {
        // Counts the video messages already in the list; when there are exactly 3 it shows a toast
        // and opens no picker.
        int count = 0;
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            if (messageAdapter.getData().get(i).getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                count++;
            }
        }
        if (count == 3) {
            ToastUtils2.showShort("发送视频数量最多3条");
            return;
        }
        SelectVideosActivity.start(this, 1, 1,
                3 * 1000L, "EditorWeChatActivity");
    }

    /**
     * Set on first registration so repeated onResume calls do not stack duplicate keyboard and
     * layout listeners.
     */
    private boolean keyboardListenerRegistered;

    public void registerKeyboardListener() {
        if (keyboardListenerRegistered) return;
        keyboardListenerRegistered = true;
        // When the keyboard shows, the emoji panel is hidden so they never overlap. When it hides,
        // the emoji panel opens only if currentRole was SHOW_EMOJI, which swaps keyboard for
        // panel, and the role is always reset.
        KeyboardStateObserver.observe(this, new KeyboardStateObserver.OnKeyboardStateListener() {
            @Override
            public void keyBoardShow(int height) {
                if (emojiScrollView.getVisibility() == View.VISIBLE) {
                    emojiScrollView.setVisibility(View.GONE);
                }
                focusInput();
            }

            @Override
            public void keyBoardHide(int height) {
                if (currentRole != WeChatRole.KEY_NO_ACTION) {
                    if (currentRole == WeChatRole.SHOW_EMOJI) {
                        focusInput();
                        emojiScrollView.setVisibility(View.VISIBLE);
                    }
                }
                currentRole = WeChatRole.KEY_NO_ACTION;
            }
        });
        // After each layout pass the toggle icon follows the panel: the emoji icon while the panel
        // is gone, the keyboard icon otherwise.
        emojiScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (emojiScrollView.getVisibility() == View.GONE) {
                            mIvWcEmoticonsClick.setImageDrawable(getDrawable(R.drawable.chat_video_emoji));
                        } else {
                            mIvWcEmoticonsClick.setImageDrawable(getDrawable(R.drawable.ic_keyboard));
                        }
                    }
                });
    }

    /**
     * Enables the input, focuses it and moves the cursor to the end of its text.
     */
    public void focusInput() {
        mEtMessage.setEnabled(true);
        mEtMessage.requestFocus();
        mEtMessage.setSelection(mEtMessage.getText().length());
    }

    /**
     * The map step passes the grant result through unchanged. observeOn(main) puts the dialog work
     * on the UI thread. Granted hides the emoji panel and shows the voice dialog with this
     * activity as its callback; denied shows the explanation dialog; an error shows a toast.
     */
    public void requestVoiceRecord() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
                .map(new Function() {
                    @Override
                    public Object apply(Object f) throws Exception {
                        Boolean permissionGranted = (Boolean) f;
                        checkGranted(permissionGranted);
                        return permissionGranted;
                    }

                    public Boolean checkGranted(Boolean permissionGranted) throws Exception {
                        return permissionGranted;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils2.showShort("获取录音权限失败");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Boolean permissionGranted) {
                        if (permissionGranted) {
                            if (ObjectUtils.equals(emojiScrollView.getVisibility(), View.VISIBLE)) {
                                emojiScrollView.setVisibility(View.GONE);
                            }
                            WeChatVoiceDialog dialog = new WeChatVoiceDialog();
                            dialog.setCallback(BaseChatActivity.this);
                            dialog.show(getSupportFragmentManager(), dialog.getTag());
                        } else {
                            showAudioPermissionDenied();
                        }
                    }
                });
    }

    /**
     * Created once and cached: later calls return the first bitmap whatever width, height or color
     * they pass. RGB_565 stores no alpha, so the fill is opaque.
     */
    public Bitmap getBlankBitmap(int width, int height, int color) {
        if (ObjectUtils.isEmpty(blankBitmap)) {
            blankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(blankBitmap);
            canvas.drawColor(color);
        }
        return blankBitmap;
    }

    /**
     * Values above 20 are returned plus one, for example 21 → 22 and the default 1000 → 1001; 20
     * or below gives 20.
     */
    public float getZoomScale() {
        if (zoomScale > 20) {
            return 1f + zoomScale;
        }
        return 20;
    }

    @Override
    public void onItemUpdated(int index) {
        // Records the index so cameraCutListener inserts the cropped image there instead of
        // appending it.
        positionHelper.setSelectedIndex(index);
        pickCutImage(cameraCutListener);
    }

    @Override
    public void onVoiceRecorded(int time, String filePath) {
        // The presenter turns the recording's length and file into a voice message.
        presenter.addVoiceMessage(time, filePath);
    }

    @Override
    public void onItemRemoved(int index) {
        // Records the index as the insertion point for the video that onExported adds later.
        positionHelper.setSelectedIndex(index);
        pickVideo();
    }

    @Override
    public void onItemStretched(int index) {
        // Removes the row at index and redraws the list without scrolling.
        messageAdapter.getData().remove(index);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws, then scrolls to the last row so a newly appended message is visible.
     */
    public void refreshMessageList() {
        messageAdapter.notifyDataSetChanged();
        mRvMessageList.scrollToPosition(messageAdapter.getData().size() - 1);
    }

    public void confirmDiscardEdit() {
        // Exits straight away when the list is empty; otherwise asks first, and only the positive
        // button finishes the activity.
        if (messageAdapter.getData().size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要放弃编辑吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setCancelable(true);
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void onItemCleared(int index) {
        // Inserts a placeholder text message from the current role's client at index, pushing the
        // existing row down.
        List<MessageBean> data = messageAdapter.getData();
        MessageBean bean = new MessageBean();
        bean.setTextMessage("点击消息编辑");
        bean.setFromId(chatData.getClientByRole(presenter.getCurrentRole()).getRolesId());
        data.add(index, bean);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDuplicated(int index) {
        // Ignores index: clears any text-edit selection and the input box.
        List<MessageBean> data = messageAdapter.getData();
        if (!ObjectUtils.equals(selectedIndex, -1)) {
            data.get(selectedIndex).setSelected(false);
        }
        mEtMessage.setText(null);
        selectedIndex = -1;
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemHidden(int index) {
        // Picks one image and makes it the avatar of the sender of the message at index; an empty
        // result changes nothing.
        requestMediaPick(new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> itemPaths) {
                if (itemPaths != null && itemPaths.size() > 0) {
                    //更新数据
                    updateClientAvatar(index, itemPaths.get(0));
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {
                MediaSelectUtils.onMediaSelected(this);
            }
        });
    }

    /**
     * Sets the avatar both in chatData and in the presenter's messageBean, and also on the
     * role-switch button when the sender is the current client. It then posts event 598 with the
     * shared clientInfo under the key "userClint".
     */
    public void updateClientAvatar(int index, String avatarPath) {
        List<MessageBean> data = messageAdapter.getData();
        chatData.getClientByRole(data.get(index).getFromId()).setAvatar(avatarPath);
        if (presenter.getCurrentClient().getUserId() == chatData.getClientByRole(data.get(index).getFromId()).getUserId()) {
            mSwitchRole.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(avatarPath)));
        }
        presenter.messageBean.getClientByRole(data.get(index).getFromId()).setAvatar(avatarPath);
        clientInfo.setUserId(data.get(index).getFromId());
        clientInfo.setAvatar(avatarPath);
        EventBus.getDefault().post(new NotifyEvent(598)
                .put("userClint", clientInfo));
        refreshMessageList();
    }

    @Override
    public void onItemFaded(int index) {
        presenter.showSoundingDialog(getSupportFragmentManager(), index);
    }

    @Override
    public void onBackPressed() {
        // Visibility 0 equals View.VISIBLE. Back leaves through confirmDiscardEdit only when
        // neither the keyboard nor the emoji panel is showing; otherwise it hides whichever is
        // shown and stays.
        if (!KeyboardUtils.isSoftInputVisible(this)
                && !ObjectUtils.equals(emojiScrollView.getVisibility(), 0)) {
            confirmDiscardEdit();
        } else {
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            if (ObjectUtils.equals(emojiScrollView.getVisibility(), 0)) {
                emojiScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 裁剪视频
     */
    public void cutVideoPath(String videoPath) {
        // Sends the path to the DrawPad export, whose result arrives in onExported.
        startVideoExecute(videoPath);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the background view and the presenter's audio, and clears the compile callback
        // on the shared streaming context so it no longer calls into this screen.
        mBgView.release();
        presenter.audioManager.releaseAll();
        NvsStreamingContext.getInstance().setCompileCallback(null);
    }

    public void stopVoicePlayback() {
        // Resets the player and clears every voice message's play flag, so no row keeps showing
        // playback; without a player nothing changes.
        if (ObjectUtils.isNotEmpty(voicePlayer)) {
            voicePlayer.reset();
            List<MessageBean> data = messageAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (ObjectUtils.isNotEmpty(data.get(i).getVoiceBean())) {
                    data.get(i).getVoiceBean().setPlay(false);
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void startVideoExecute(String videoPath) {
        // Exports at the current content size with coverBitmap, passing this activity as the
        // progress, error and export callback; the executor is kept for onProgress and onError.
        DrawPadExporter exporter = new DrawPadExporter();
        drawPadExecute = exporter.exportBitmapVideo(this, contentWidth, contentHeight, coverBitmap, videoPath, this, this, this);
    }

    public void showFreeCutDialog(Bitmap bitmap, FreeCutDialog.OnCutCompleteListener onCutCompleteListener) {
        // The crop dialog receives a third of the content height, for example 1440 → 480.
        cutDialog = FreeCutDialog.getInstance(bitmap, contentHeight / 3, onCutCompleteListener);
        cutDialog.show(getSupportFragmentManager());
    }

    @Subscribe
    public void handleEvent(BaseEvent baseEvent) {
        // Only code 584 is handled, and its finalDestPath is routed by isUploadMode; other codes
        // are ignored.
        switch (baseEvent.getCode()) {
            case 584:
                String finalDestPath = baseEvent.getData().getString("finalDestPath");
                if (isUploadMode) {
                    uploadPresenter.applyBackground(finalDestPath, -1, "-1");
                } else {
                    cutVideoPath(finalDestPath);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the background, voice and presenter audio, and hides the keyboard while the
        // screen is away.
        mBgView.pause();
        stopVoicePlayback();
        presenter.audioManager.pauseAll();
        KeyboardAdjuster.getInstance(this).hideKeyboard();
    }

    // 全部执行完之后的回调
    @Override
    public void onExported(String sourcePath, String videoPath, String coverPath) {
        // A null cover means its frame could not be taken (the exporter has said so); no message
        // is added, as its row could not show it.
        if (coverPath == null) {
            dismissProgress();
            return;
        }
        // The source clip's probed duration becomes both the formatted length and the integer
        // length in the video bean, which wraps the exported path and cover. The message is
        // inserted at positionHelper.selectedIndex, or appended when that is -1, and the progress
        // is then dismissed.
        String convertSecondsToTime = TimeUtils2.convertSecondsToTime((long) FFmpegUtil.probeVideoInfo(null, sourcePath).getDuration());
        new BitmapDrawable(getResources(), BitmapFactory.decodeFile(coverPath));
        WeChatVideoBean weChatVideoBean = new WeChatVideoBean(videoPath,
                convertSecondsToTime, (int) FFmpegUtil.probeVideoInfo(null, sourcePath).getDuration(), coverPath);
        List<MessageBean> data = messageAdapter.getData();
        MessageBean bean = new MessageBean();
        bean.setMessageTypeEnum(WeChatMessageTypeEnum.VIDEO);
        // Sender resolution matches the capture and crop paths: user id 0 uses the current role's
        // client.
        if (presenter.getCurrentClient().getUserId() == 0) {
            bean.setFromId(chatData.getClientByRole(presenter.getCurrentRole()).getRolesId());
        } else {
            bean.setFromId(chatData.getClientByRole(presenter.getCurrentClient().getUserId()).getUserId());
        }
        bean.setVideoBean(weChatVideoBean);
        //添加数据
        int idx = positionHelper.selectedIndex == -1 ? data.size() : positionHelper.selectedIndex;
        data.add(idx, bean);
        refreshMessageList();
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the background, refreshes background music when a presenter exists, and ensures
        // the keyboard listeners exist.
        mBgView.resume();
        if (ObjectUtils.isNotEmpty(presenter)) {
            presenter.updateBgMusic();
        }
        registerKeyboardListener();
    }

    // 出错回调函数
    @Override
    public void onError(DrawPad v, int what) {
        // Dismisses progress and stops the pad before the failure toast, so no further progress
        // callbacks redraw the dialog.
        dismissProgress();
        drawPadExecute.stopDrawPad();
        ToastUtils2.showShort("视频裁剪失败");
    }

    //进度回调函数
    @Override
    public void onProgress(DrawPad v, long currentTimeUs) {
        // Reshows the non-cancelable progress with the percentage that drawPadExecute computes
        // from the current time.
        showProgressWithMessageCancelable(false, "请稍等，视频正在适配中(已完成"
                + (float) drawPadExecute.convertToPercent(currentTimeUs) + ")");
    }

    @Override
    public void onItemShifted(int index) {
        // Flips the pull-black flag of the row at index on each call.
        messageAdapter.getData().get(index).setPullBlack(!messageAdapter.getData().get(index).isPullBlack());
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfirm() {
        // Leaves upload mode so the next 584 event exports a video message, and resets the
        // insertion point to append.
        isUploadMode = false;
        positionHelper.setSelectedIndex(-1);
        pickVideo();
    }

    @Override
    public void notifyDataChanged() {
        // Lets other components trigger a redraw and scroll to the newest message.
        refreshMessageList();
    }
}
