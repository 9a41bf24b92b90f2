/*
 * Builds a chat-style editor and turns its message list into a video. Composition starts in
 * composeVideo, which creates a DrawPadAllExecute2 and adds the background and music layers.
 * renderMessageLayers then renders one message at a time into the shared off-screen column
 * alignLayout and captures it with captureLayoutBitmap, which can frame the capture with a top
 * name bar and a keyboard bar. Each message's frames become timed bitmap layers, and video, voice
 * and beep layers are added beside them before it moves to the next message. The pad starts only
 * after the last message, and its completion callback opens the publish screen. createMessageView
 * has to run before each capture, because computeGifPosition reads the view fields that
 * createMessageView assigns, along with messageIndex.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.adapter.ChatMessageAdapter;
import com.syriRa.VCore.activity.adapter.WeChatRoleAdapter;
import com.syriRa.VCore.activity.view.WeChatEditorPanel;
import com.syriRa.VCore.activity.weChatMessage.background.WeChatBackgroundHelper;
import com.syriRa.VCore.activity.weChatMessageEdit.WeChatMessageEditor;
import com.syriRa.VCore.activity.weChatMessage.bean.IntHolder;
import com.syriRa.VCore.activity.weChatMessage.bean.ThumbnailFrame;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageTypeEnum;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatRole;
import com.syriRa.VCore.activity.weChatMessage.dialog.WeChatMoreDialog;
import com.syriRa.VCore.activity.weChatMessage.view.base.BaseEditorWeChatActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ChatVideoPromptBean;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.popupWindow.BubblePopupWindow;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MoveAnimation;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.ScaleAnimation;
import com.lansosdk.videoeditor.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 微信App聊天界面 */
@SuppressLint("NonConstantResourceId")
public class EditorWeChatActivity extends BaseEditorWeChatActivity {

    /**
     * Rendered from include_chat_video_top when a composition starts. captureLayoutBitmap stacks
     * it above the cropped chat, and its height is added to the crop when only the top name is
     * shown.
     */
    private Bitmap topNameBitmap;
    /**
     * Rendered from include_we_chat_key when a composition starts. When chatData.isShowEdit() is
     * set, its height is reserved at the bottom of each frame: in the column's bottom padding, in
     * the crop height, and as the strip joined under the chat.
     */
    private Bitmap keyboardBarBitmap;

    /**
     * Replaced with a new dialog instance on every click of the add button.
     */
    private WeChatMoreDialog moreDialog;

    /**
     * Assigned only in showRolePopup, which builds a new adapter over clients each time the popup
     * opens. addSupportingRole and onNotifyEvent refresh whichever instance was built last.
     */
    private WeChatRoleAdapter roleAdapter;

    private LinearLayout alignLayout;
    /**
     * The first guide page highlights this view, a long press on it opens the role popup, and a
     * click on it switches to selectedUserId.
     */
    private LinearLayout switchClickLayout;
    /**
     * Index into messageAdapter's data of the message being rendered. composeVideo sets it to 0,
     * and it goes up by one after each message's layers are added to the pad. computeGifPosition
     * also reads it to find the current sender.
     */
    private int messageIndex;
    /**
     * Created anew by each composeVideo call. Layers are added to it in message order, and start
     * runs once after the last message.
     */
    private DrawPadAllExecute2 drawPad;

    /**
     * These view fields, down to the voice images, are reassigned by every createMessageView call,
     * so they always point at the row inflated most recently. computeGifPosition measures them
     * right after that row has been laid out in captureLayoutBitmap.
     */
    private AppCompatTextView protagonistNameText;
    private AppCompatTextView roleNameText;
    private AppCompatImageView protagonistAvatar;
    private RoundRectView protagonistAvatarRound;
    private RoundRectView roleAvatarRound;
    private LinearLayout protagonistNameLayout;
    private LinearLayout roleNameLayout;

    private FrameLayout protagonistMessageFrame;
    private FrameLayout roleMessageFrame;
    private AppCompatImageView protagonistMessageImage;
    private AppCompatImageView roleMessageImage;

    private RelativeLayout protagonistItem;
    private RelativeLayout roleItem;

    private RelativeLayout protagonistVoiceContainer;
    private RelativeLayout roleVoiceContainer;

    private BubbleLinearLayout protagonistVoiceLayout;
    private BubbleLinearLayout roleVoiceLayout;

    private AppCompatImageView protagonistVoiceImage;
    private AppCompatImageView roleVoiceImage;

    /**
     * Pixel position of the image or video bubble inside the captured frame, as written by
     * computeGifPosition. For a video message it is where the move animation begins before the
     * video grows toward the pad centre.
     */
    private int gifPositionX;
    private int gifPositionY;

    /**
     * Roles listed in the popup. initChatList adds the first two with user ids 2 and 3,
     * addSupportingRole appends more, and onNotifyEvent updates their avatars and names in place.
     */
    public List<WeChatMessageBean.Client> clients = new ArrayList<>();
    /**
     * Stays 0 until a role is picked in the popup. The switch click treats 2 as the protagonist,
     * matching the id given in initChatList.
     */
    private int selectedUserId;

    /** 添加副角色 */
    private void addSupportingRole(View view) {
        // Counts every entry in clients, the two starting roles included, so the list stops
        // growing once it reaches 15 entries.
        if (clients.size() >= 15) {
            ToastUtils2.showShort("最多添加14个副角色");
            return;
        }
        // Both ids are the adapter count plus 2, and the name suffix is the count itself. If the
        // count matches clients.size(), the two starting roles give this new client id 4 and the
        // name 副角色2.
        WeChatMessageBean.Client client =
                new WeChatMessageBean.Client(
                        roleAdapter.getCount() + 2,
                        roleAdapter.getCount() + 2,
                        WeChatRole.SUPPORTING_ROLE,
                        null,
                        "副角色" + roleAdapter.getCount());
        clients.add(client);
        // The count is read again after the add, so if it tracks clients it is now one higher.
        // Adding 1 then gives the same id as the client above: 3 + 1 = 4 in the example.
        chatData.addClientById(roleAdapter.getCount() + 1);
        // Redraws the popup list so the new role appears above the add footer.
        roleAdapter.notifyDataSetChanged();
    }

    /** 切换角色 */
    private void onRoleSelected(
            BubblePopupWindow bubblePopupWindow,
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        // position indexes clients directly. The footer cannot produce an item click because it is
        // added as non-selectable.
        selectedUserId = clients.get(position).getUserId();
        // The popup is dismissed only after the presenter has been handed the chosen client.
        presenter.switchClient(clients.get(position));
        bubblePopupWindow.dismiss();
    }

    /**
     * Shows a bubble popup with a list sized to one third of the real screen width and height. The
     * list holds one row per client and ends with a footer that adds a supporting role. gravityArm
     * and gravityAnchor are passed unchanged to BubblePopupWindow.show.
     */
    private void showRolePopup(View view, int gravityArm, int gravityAnchor) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display, system bars included, so the thirds below are
        // taken of the physical screen size.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        View popView =
                LayoutInflater.from(this)
                        .inflate(R.layout.popup_window_we_chat_role, null);

        ListView popListView = popView.findViewById(R.id.lv_pp_view);
        // A fresh adapter over the shared clients list, so any roles added earlier show up each
        // time the popup opens.
        roleAdapter = new WeChatRoleAdapter(this, clients);
        ViewGroup.LayoutParams params = popListView.getLayoutParams();
        params.width = screenWidth / 3;
        params.height = screenHeight / 3;
        popListView.setLayoutParams(params);
        // 点击添加
        @SuppressLint("InflateParams")
        View footView =
                LayoutInflater.from(this)
                        .inflate(R.layout.item_wechat_switch_role, null, false);
        ImageView imageView = footView.findViewById(R.id.iv_role_avatar_item);
        TextView textView = footView.findViewById(R.id.tv_role_name_item);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_wechat_role_add));
        textView.setText("点击添加");
        // The footer is added before setAdapter, as older Android versions require for ListView
        // footers. Passing false for selectable keeps it out of item clicks, so only its own click
        // listener reacts to it.
        popListView.addFooterView(footView, null, false);
        popListView.setAdapter(roleAdapter);
        // Each footer tap adds one supporting role and refreshes the list while the popup stays
        // open.
        footView.setOnClickListener(this::addSupportingRole);

        BubblePopupWindow bubblePopupWindow =
                new BubblePopupWindow(this, screenWidth, 0);
        bubblePopupWindow.setBubbleView(popView);
        popListView.setOnItemClickListener(
                (parent, view1, position, id) ->
                        onRoleSelected(bubblePopupWindow, parent, view1, position, id));

        bubblePopupWindow.show(
                view, screenWidth / 2, screenHeight, gravityArm, gravityAnchor);
    }

    /**
     * Renders the message at messageIndex into one or more frame bitmaps on an io thread, then
     * adds them to the pad on the main thread. The success handler calls this method again for the
     * next message, so the messages are handled strictly one after another. A failure at any
     * message ends the composition.
     */
    @SuppressLint("CheckResult")
    private void renderMessageLayers() {
        Observable.create(
                        new ObservableOnSubscribe<List<ThumbnailFrame>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<ThumbnailFrame>> emitter)
                                    throws Exception {
                                // The message is read by index again in the consumer below, so
                                // messageIndex must not change until that consumer has run.
                                WeChatMessageBean.MessageBean messageBean =
                                        messageAdapter.getData().get(messageIndex);
                                // alignLayout is inflated once per composition and keeps every
                                // message view added so far. Each capture therefore shows the
                                // whole chat up to the current message. It is set back to null
                                // when composition completes or fails.
                                if (alignLayout == null) {
                                    @SuppressLint("InflateParams")
                                    ViewGroup view =
                                            (ViewGroup)
                                                    LayoutInflater.from(
                                                                    EditorWeChatActivity
                                                                            .this)
                                                            .inflate(
                                                                    R.layout
                                                                            .view_alignment,
                                                                    null);
                                    alignLayout = view.findViewById(R.id.view_linear);
                                    alignLayout.setMinimumHeight(contentHeight);
                                }
                                // Keeps the newest message clear of the keyboard strip that
                                // captureLayoutBitmap joins on later. For example, a content
                                // display padding of 40 and a bar 120 tall give 160 when the edit
                                // bar is shown, and 40 when it is not.
                                int bottomPadding =
                                        chatData.isShowEdit()
                                                ? chatData.getPaddingBean()
                                                                .getContentDisplay()
                                                        + keyboardBarBitmap.getHeight()
                                                : chatData.getPaddingBean()
                                                        .getContentDisplay();
                                alignLayout.setPadding(0, 0, 0, bottomPadding);
                                // A voice message gets one frame per time bean. Each bean's index
                                // selects a frame of the voice animation, so frames whose index
                                // repeats reuse the same capture through the map instead of being
                                // drawn again.
                                if (messageBean.getMessageTypeEnum()
                                        == WeChatMessageTypeEnum.VOICE) {
                                    // The first new frame is simply appended. Each later new frame
                                    // first removes the last child, which is this message's
                                    // previous frame view, so the column holds only one view of
                                    // the voice message at a time.
                                    boolean isFirst = true;
                                    Map<Integer, Bitmap> map = new HashMap<>();
                                    for (int i = 0;
                                            i < messageBean.getTimeBeanList().size();
                                            i++) {
                                        LinearLayout view =
                                                createMessageView(
                                                        messageBean,
                                                        i,
                                                        messageAdapter.isNameHidden());
                                        // Only for the first message, and only when
                                        // chatData.isReverser() is set, the row gets top padding
                                        // of contentHeight minus its current height, which pushes
                                        // its content down in the column.
                                        if (messageIndex == 0 && chatData.isReverser()) {
                                            view.setPadding(
                                                    0,
                                                    contentHeight - view.getHeight(),
                                                    0,
                                                    0);
                                        }
                                        // Taken before addView, so index - 1 is the last child,
                                        // the view added for the previous frame.
                                        int index = alignLayout.getChildCount();
                                        // A bean whose index is not in the map yet gets a new view
                                        // and a new capture. A bean whose index is already there
                                        // copies the stored bitmap, so two beans can share one
                                        // Bitmap object.
                                        if (ObjectUtils.isEmpty(
                                                map.get(
                                                        messageBean
                                                                .getTimeBeanList()
                                                                .get(i)
                                                                .getIndex()))) {
                                            if (isFirst) isFirst = false;
                                            else alignLayout.removeViewAt(index - 1);
                                            alignLayout.addView(view);
                                            // Captures the whole column, every earlier message
                                            // included, so each frame shows the conversation up to
                                            // this point.
                                            Bitmap bitmap =
                                                    captureLayoutBitmap(
                                                            alignLayout, messageBean);
                                            map.put(
                                                    messageBean
                                                            .getTimeBeanList()
                                                            .get(i)
                                                            .getIndex(),
                                                    bitmap);
                                            messageBean.getTimeBeanList().get(i).setBitmap(bitmap);
                                        } else {
                                            messageBean
                                                    .getTimeBeanList()
                                                    .get(i)
                                                    .setBitmap(
                                                            map.get(
                                                                    messageBean
                                                                            .getTimeBeanList()
                                                                            .get(i)
                                                                            .getIndex()));
                                        }
                                    }
                                } else {
                                    // Every non-voice message is drawn once, and its capture goes
                                    // into the first time bean only.
                                    LinearLayout view =
                                            createMessageView(
                                                    messageBean,
                                                    0,
                                                    messageAdapter.isNameHidden());
                                    if (messageIndex == 0 && chatData.isReverser()) {
                                        view.setPadding(
                                                0, contentHeight - view.getHeight(), 0, 0);
                                    }
                                    alignLayout.addView(view);

                                    // captureLayoutBitmap also runs computeGifPosition, which
                                    // stores this message's bubble position before the consumer
                                    // builds any video animation.
                                    Bitmap bitmap = captureLayoutBitmap(alignLayout, messageBean);
                                    messageBean.getTimeBeanList().get(0).setBitmap(bitmap);
                                }
                                // The emitted list is the message's own time beans, now holding
                                // bitmaps, so the consumer reads the frames and their times from
                                // the same objects.
                                emitter.onNext(messageBean.getTimeBeanList());
                            }
                        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<ThumbnailFrame>>() {
                            @Override
                            public void accept(List<ThumbnailFrame> timeBeans) throws Exception {
                                // Clears the pad's background colour before the transparent-edged
                                // frames are layered over the background layer.
                                drawPad.setBackgroundColor(getResources().getColor(R.color.transparent));
                                WeChatMessageBean.MessageBean currentMessageBean =
                                        messageAdapter.getData().get(messageIndex);

                                // Each frame becomes a bitmap layer shown from its start time to
                                // its end time. Every frame except the last frame of the last
                                // message ends 4 earlier, so a frame from 0 to 1,000,000 shows
                                // until 999,996 and stops just short of its stated end.
                                for (int i = 0; i < timeBeans.size(); i++) {
                                    // True only while the last message in the adapter is being
                                    // handled, because messageIndex never goes past the final
                                    // index here.
                                    if (messageAdapter.getData().size() - 1 <= messageIndex) {
                                        if (i == timeBeans.size() - 1) {
                                            drawPad.addBitmapLayer(
                                                    timeBeans.get(i).getBitmap(),
                                                    timeBeans.get(i).getStartTime(),
                                                    timeBeans.get(i).getEndTime());
                                        } else {
                                            drawPad.addBitmapLayer(
                                                    timeBeans.get(i).getBitmap(),
                                                    timeBeans.get(i).getStartTime(),
                                                    timeBeans.get(i).getEndTime()
                                                            - 4L);
                                        }
                                    } else {
                                        drawPad.addBitmapLayer(
                                                timeBeans.get(i).getBitmap(),
                                                timeBeans.get(i).getStartTime(),
                                                timeBeans.get(i).getEndTime()
                                                        - 4L);
                                    }
                                }

                                if (currentMessageBean.getMessageTypeEnum()
                                        == WeChatMessageTypeEnum.VIDEO) {
                                    // The clip starts 500,000 after its frame begins and stops 4
                                    // before the frame ends. With the pad duration in
                                    // microseconds, as composeVideo sets it, that is half a second
                                    // later.
                                    long startTime =
                                            timeBeans.get(0).getStartTime()
                                                    + 500000L;
                                    long endTime =
                                            timeBeans.get(0).getEndTime()
                                                    - 4L;
                                    long cutEndTime =
                                            timeBeans.get(0).getEndTime() + chatData.getIntervalSecond();
                                    LSOVideoOption option = new LSOVideoOption(currentMessageBean.getVideoBean().getVideoPath());
                                    Layer layer =
                                            drawPad.addVideoLayer(
                                                    option,
                                                    startTime,
                                                    endTime,
                                                    false, false);
                                    // Over the 800,000 after the frame starts, the video moves
                                    // from the bubble position found by computeGifPosition to half
                                    // the pad width and height, and it scales from 0 to 1 in the
                                    // same window. A 720 by 1280 pad gives a target of 360, 640.
                                    MoveAnimation moveAnimation =
                                            new MoveAnimation(
                                                    timeBeans.get(0).getStartTime(),
                                                    800000L,
                                                    gifPositionX,
                                                    gifPositionY,
                                                    layer.getPadWidth() / 2,
                                                    layer.getPadHeight() / 2);
                                    ScaleAnimation scaleAnimation =
                                            new ScaleAnimation(
                                                    timeBeans.get(0).getStartTime(),
                                                    800000L,
                                                    0f,
                                                    1f);
                                    layer.addAnimationOLD(moveAnimation);
                                    layer.addAnimationOLD(scaleAnimation);
                                    layer.setVisibility(View.VISIBLE);
                                }
                                if (currentMessageBean.getMessageTypeEnum()
                                        == WeChatMessageTypeEnum.VOICE) {
                                    // Voice audio starts with the message's first frame at the
                                    // presenter's voiceVolume.
                                    drawPad.addAudioLayer(
                                                    currentMessageBean
                                                            .getVoiceBean()
                                                            .getFilePath(),
                                                    timeBeans.get(0).getStartTime())
                                            .setVolume(presenter.voiceVolume);
                                }
                                // A beep set on the message itself wins over the sender's default
                                // beep. When the message has none, the sender client from chatData
                                // supplies the beep, and each path is used only if it is
                                // non-empty.
                                if (ObjectUtils.isNotEmpty(
                                        currentMessageBean.getMessageBeep())) {
                                    String path =
                                            currentMessageBean
                                                    .getMessageBeep()
                                                    .getPathContentUrl();
                                    if (ObjectUtils.isNotEmpty(path)) {
                                        drawPad.addAudioLayer(
                                                path, timeBeans.get(0).getStartTime());
                                    }
                                } else {
                                    ChatVideoPromptBean chatVideoPromptBean =
                                            chatData.getClientById(
                                                            currentMessageBean
                                                                    .getFromId())
                                                    .getMessageBeep();
                                    if (ObjectUtils.isNotEmpty(chatVideoPromptBean)) {
                                        drawPad.addAudioLayer(
                                                chatVideoPromptBean.getPathContentUrl(),
                                                timeBeans.get(0).getStartTime());
                                    }
                                }
                                // Advancing here, after all of this message's layers are in, keeps
                                // the pad's layers in message order. The pad starts only when no
                                // message is left.
                                messageIndex++;
                                if (messageAdapter.getData().size() > messageIndex) {
                                    renderMessageLayers();
                                } else {
                                    drawPad.start();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Clears the same state as composeVideo's catch block, so the
                                // loading dialog closes and a new composition can begin.
                                ToastUtils2.showShort("视频合成异常，请重新尝试！");
                                Log.e(TAG, "EditorWeChatActivity------视频合成：" + throwable.toString());
                                LoadingDialogManager.getInstance().release();
                                alignLayout = null;
                                avatarChanged = false;
                            }
                        });
    }

    /**
     * Returns a new width by height ARGB bitmap with the first bitmap at the top and the second
     * drawn directly under it, at the first's height. A 100 pixel top bar puts the second bitmap
     * at y = 100. Anything past the given size is clipped, and any area left uncovered stays
     * transparent.
     */
    private Bitmap concatBitmaps(Bitmap firstBitmap, Bitmap secondBitmap, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, 0, 0, null);
        canvas.drawBitmap(secondBitmap, 0, firstBitmap.getHeight(), null);
        return bitmap;
    }

    /** 视频合成 */
    public void composeVideo(List<WeChatMessageBean.MessageBean> messageList) {
        // avatarChanged prevents a second composition while one is running. It is cleared when
        // composition completes or fails.
        if (avatarChanged) return;
        // Set before any pad work so a second tap during setup also returns early.
        avatarChanged = true;
        long duration = 0;
        // The message index is reset before renderMessageLayers begins reading it.
        messageIndex = 0;
        try {
            String message = presenter.calculateTotalSeconds();
            // calculateTotalSeconds returns milliseconds as text, and this converts it to the pad
            // duration in microseconds by multiplying by 1000. An empty result leaves the duration
            // at 0. Non-numeric text throws and is handled by the catch below.
            if (!ObjectUtils.isEmpty(message)) duration = Long.parseLong(message) * 1000;
            // The pad is contentWidth by contentHeight pixels and runs for the duration computed
            // above.
            drawPad =
                    new DrawPadAllExecute2(
                            EditorWeChatActivity.this, contentWidth, contentHeight, duration);
            drawPad.setOnLanSongSDKProgressListener(
                    new OnLanSongSDKProgressListener() {
                        @Override
                        public void onLanSongSDKProgress(long timems, int percent) {
                            // The pad reports percent from 0 to 100, and the dialog takes a
                            // fraction: 45 becomes 0.45.
                            LoadingDialogManager.getInstance().updateProgress(percent / 100f);
                        }
                    });
            drawPad.setOnLanSongSDKCompletedListener(
                    new OnLanSongSDKCompletedListener() {
                        @Override
                        public void onLanSongSDKCompleted(String dstPath) {
                            // On completion the loading dialog closes, and the output path becomes
                            // the story's video. BitmapUtils.getEditBitmapPath(dstPath) supplies
                            // its cover image, and the story is handed to the publish screen.
                            LoadingDialogManager.getInstance().release();
                            Story story = new Story();
                            story.url = dstPath;
                            story.title = "";
                            story.image1 = BitmapUtils.getEditBitmapPath(dstPath);
                            story.setEnter_param(MakeType.VIDEO_WE_CHAT_MESSAGE.getEnterParams());
                            NewShortVideoPublishActivity.Builder builder =
                                    NewShortVideoPublishActivity.Builder.create()
                                            .setPublishNeedVip(true)
                                            .setShowBlackVip(true)
                                            .setNeedVipLevel(11)
                                            .setEnableSaveDraft(false)
                                            .setAeId("17")
                                            .setStory(story);
                            // Leaving the publish screen also finishes this editor. Saving a draft
                            // does nothing here.
                            NewShortVideoPublishActivity.launch(
                                    EditorWeChatActivity.this,
                                    builder,
                                    new NewShortVideoPublishActivity.PublishCallback() {
                                        @Override
                                        public void onSaveDraft() {}

                                        @Override
                                        public void onLeave() {
                                            finish();
                                        }
                                    });
                            // The frame bitmaps are recycled once the pad has finished with them.
                            for (WeChatMessageBean.MessageBean bean : messageAdapter.getData()) {
                                for (ThumbnailFrame frame : bean.getTimeBeanList()) {
                                    recycleBitmap(frame.getBitmap());
                                }
                            }
                            // Clears the composition state so the next run inflates a fresh column
                            // and passes the guard.
                            alignLayout = null;
                            avatarChanged = false;
                        }
                    });
            // A video background loops with its sound muted. Its scale is the whole-number ratio
            // of pad to layer on the first larger axis, plus 0.5. A pad 1280 tall over a 720 tall
            // video gives 1, so the scale is 1.5. Height is checked first, and width only when the
            // pad is not taller.
            if (SelectMediaActivity.isVideoFile(chatData.getBgFilePath())) {
                LSOVideoOption videoOption = new LSOVideoOption(chatData.getBgFilePath());
                videoOption.setLooping(true);
                videoOption.setAudioMute();
                Layer layer = drawPad.addVideoLayer(videoOption);
                int mul = 0;
                if (layer.getPadHeight() > layer.getLayerHeight()) {
                    mul = layer.getPadHeight() / layer.getLayerHeight();
                } else if (layer.getPadWidth() > layer.getLayerWidth()) {
                    mul = layer.getPadWidth() / layer.getLayerWidth();
                }
                layer.setScale(mul + 0.5f);
            } else {
                // An image background uses the same whole-number ratio plus 1. A pad 1280 tall
                // over a 640 tall image gives 2, so the scale is 3.
                Bitmap bitmap = ImageUtils.getBitmap(chatData.getBgFilePath());
                if (ObjectUtils.isNotEmpty(bitmap)) {
                    BitmapLayer bitmapLayer = drawPad.addBitmapLayer(bitmap);
                    int mul = 0;
                    if (bitmapLayer.getPadHeight() > bitmapLayer.getLayerHeight()) {
                        mul = bitmapLayer.getPadHeight() / bitmapLayer.getLayerHeight();
                    } else if (bitmapLayer.getPadWidth() > bitmapLayer.getLayerWidth()) {
                        mul = bitmapLayer.getPadWidth() / bitmapLayer.getLayerWidth();
                    }
                    bitmapLayer.setScale(1 + mul);
                }
            }
            // With no background path, a blank bitmap from getBlankBitmap in colour #EBEBEB is
            // added and scaled to contentWidth by fullHeight.
            if (ObjectUtils.isEmpty(chatData.getBgFilePath())) {
                BitmapLayer bitmapLayer =
                        drawPad.addBitmapLayer(
                                getBlankBitmap(contentWidth, fullHeight, Color.parseColor("#EBEBEB")));
                bitmapLayer.setScaledValue(contentWidth, fullHeight);
            }
            // Music is added only when a short music entry exists and has a music URL. The layer
            // itself plays the cut_music path at the presenter's musicVolume.
            if (ObjectUtils.isNotEmpty(chatData.getShortMusic())
                    && ObjectUtils.isNotEmpty(chatData.getShortMusic().getUrl_music()))
                drawPad.addAudioLayer(
                        chatData.getShortMusic().getCut_music(), true, presenter.musicVolume);
            messageIndex = 0;
            // Both bar bitmaps must exist before the first render, because renderMessageLayers and
            // captureLayoutBitmap read their heights.
            topNameBitmap = createLayoutBitmap(R.layout.include_chat_video_top);
            keyboardBarBitmap = createLayoutBitmap(R.layout.include_we_chat_key);
            renderMessageLayers();
        } catch (Exception e) {
            // Any exception during setup ends up here and clears the same state as the render
            // error path.
            ToastUtils2.showShort("视频合成异常，请重新尝试！");
            Log.e(TAG, "EditorWeChatActivity------视频合成：" + e.toString());
            e.printStackTrace();
            LoadingDialogManager.getInstance().release();
            alignLayout = null;
            avatarChanged = false;
        }
    }

    /**
     * Inflates one chat row for messageBean, shows only the section that fits the sender's role
     * and the message type, and fills it in. For voice messages, index picks the time bean whose
     * index sets the animation frame. The row's views are also stored in the shared fields that
     * computeGifPosition reads.
     */
    public LinearLayout createMessageView(
            WeChatMessageBean.MessageBean messageBean, int index, boolean isNameHide) {
        @SuppressLint("InflateParams")
        LinearLayout messageView =
                (LinearLayout)
                        LayoutInflater.from(this)
                                .inflate(R.layout.item_wechat_message, null);
        // A minimum of contentWidth makes each row span the full pad width when it is measured
        // with no width limit.
        messageView.setMinimumWidth(contentWidth);
        // 时间
        AppCompatTextView tvSystem = messageView.findViewById(R.id.tv_system_item);
        RelativeLayout rlTime = messageView.findViewById(R.id.rl_time_item);
        // 主角色项
        protagonistAvatar = messageView.findViewById(R.id.iv_protagonist_avatar_item);
        protagonistNameText = messageView.findViewById(R.id.tv_protagonist_name_item);
        BubbleTextView tvProtagonistMessage =
                messageView.findViewById(R.id.tv_protagonist_message_item);
        FrameLayout protagonistMessageLayout =
                messageView.findViewById(R.id.fl_protagonist_message_item);
        protagonistItem = messageView.findViewById(R.id.rl_protagonist_item);
        protagonistNameLayout = messageView.findViewById(R.id.ll_protagonist_name_item);
        roleNameLayout = messageView.findViewById(R.id.ll_role_name_item);
        // 副角色项
        AppCompatImageView iVRoleAvatar = messageView.findViewById(R.id.iv_role_avatar_item);
        roleNameText = messageView.findViewById(R.id.tv_role_name_item);
        BubbleTextView tvRoleMessage = messageView.findViewById(R.id.tv_role_message_item);
        FrameLayout roleMessageLayout = messageView.findViewById(R.id.fl_role_message_item);
        roleItem = messageView.findViewById(R.id.rl_role_item);
        // 头像
        protagonistAvatarRound = messageView.findViewById(R.id.rv_protagonist_avatar_item);
        roleAvatarRound = messageView.findViewById(R.id.rv_role_avatar_item);

        FrameLayout flProtagonistItem = messageView.findViewById(R.id.fl_protagonist_item);
        FrameLayout flRoleItem = messageView.findViewById(R.id.fl_role_item);
        ImageView loading = messageView.findViewById(R.id.iv_image_toast);

        protagonistVoiceContainer =
                messageView.findViewById(R.id.rl_protagonist_voice_animation);
        roleVoiceContainer = messageView.findViewById(R.id.rl_role_voice_animation);
        protagonistVoiceLayout =
                messageView.findViewById(R.id.ll_protagonist_voice_animation);
        roleVoiceLayout = messageView.findViewById(R.id.ll_role_voice_animation);
        AppCompatTextView protagonistVoiceText =
                messageView.findViewById(R.id.tv_protagonist_voice_animation);
        protagonistVoiceImage =
                messageView.findViewById(R.id.iv_protagonist_voice_animation);
        roleVoiceImage = messageView.findViewById(R.id.iv_role_voice_animation);
        AppCompatTextView roleVoiceText =
                messageView.findViewById(R.id.tv_role_voice_animation);
        protagonistMessageImage = messageView.findViewById(R.id.iv_protagonist_message_item);
        roleMessageImage = messageView.findViewById(R.id.iv_role_message_item);
        ImageView roleVideoPlay = messageView.findViewById(R.id.iv_role_video_play);
        AppCompatTextView roleVideoDuration = messageView.findViewById(R.id.tv_role_video_s);
        ImageView protagonistVideoPlay = messageView.findViewById(R.id.iv_protagonist_video_play);
        AppCompatTextView protagonistVideoDuration = messageView.findViewById(R.id.tv_protagonist_video_s);
        protagonistMessageFrame = messageView.findViewById(R.id.fl_protagonist_message);
        roleMessageFrame = messageView.findViewById(R.id.fl_role_message);
        // 是否隐藏
        loading.setVisibility(View.GONE);
        rlTime.setVisibility(View.GONE);
        messageView.findViewById(R.id.fl_system_item).setVisibility(View.GONE);
        roleMessageLayout.setVisibility(View.GONE);
        protagonistMessageLayout.setVisibility(View.GONE);
        protagonistItem.setVisibility(View.GONE);
        roleItem.setVisibility(View.GONE);
        roleVoiceContainer.setVisibility(View.GONE);
        protagonistVoiceContainer.setVisibility(View.GONE);
        protagonistMessageImage.setVisibility(View.GONE);
        roleMessageFrame.setVisibility(View.GONE);
        protagonistMessageFrame.setVisibility(View.GONE);
        tvProtagonistMessage.setVisibility(View.GONE);
        tvRoleMessage.setVisibility(View.GONE);
        roleVideoPlay.setVisibility(View.GONE);
        roleVideoDuration.setVisibility(View.GONE);
        protagonistVideoPlay.setVisibility(View.GONE);
        protagonistVideoDuration.setVisibility(View.GONE);
        // 头像Drawable
        Drawable drawable;
        // The avatar comes from the sender's file path if one is set. Otherwise the protagonist
        // gets ic_wechat_man and every other role gets ic_wechat_woman.
        WeChatMessageBean.Client client = chatData.getClientById(messageBean.getFromId());
        if (!ObjectUtils.isEmpty(client.getAvatar()))
            drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(client.getAvatar()));
        else {
            int id =
                    client.getRole() == WeChatRole.PROTAGONIST
                            ? R.drawable.ic_wechat_man
                            : R.drawable.ic_wechat_woman;
            drawable = getResources().getDrawable(id);
        }
        // 时间或系统消息
        if (client.getRole() == WeChatRole.SYSTEM) {
            rlTime.setVisibility(View.VISIBLE);
            rlTime.setPadding(0, 0, 0, chatData.getPaddingBean().getTopBottom());
            tvSystem.setText(messageBean.getSystemMessage());
            ViewGroup.LayoutParams layoutParams = tvSystem.getLayoutParams();
            layoutParams.width = messageBean.getMessageViewWidth();
            layoutParams.height = messageBean.getMessageViewHeight();
        }
        // 图片提示
        else if (client.getRole() == WeChatRole.IMAGE_TOAST){
            // An image-toast row shows the picture scaled to the list's measured width minus 220,
            // so a 1080 pixel list gives 860.
            loading.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(messageBean.getImagePath());
            loading.setImageBitmap(ChatMessageAdapter.scaleBitmap(bitmap, mRvMessageList.getMeasuredWidth() - 220));
        }
        // 主角色
        else if (client.getRole() == WeChatRole.PROTAGONIST) {
            // A protagonist row is padded on the right and bottom, from the padding settings.
            protagonistItem.setVisibility(View.VISIBLE);
            protagonistItem.setPadding(0, 0, chatData.getPaddingBean().getLeftRight(), chatData.getPaddingBean().getTopBottom());
            protagonistAvatar.setImageDrawable(drawable);
            // The name is shown when isNameHide is true, and the content then gets no top margin.
            // When isNameHide is false, the name is hidden and the content is pushed down 6 dp.
            protagonistNameText.setVisibility(
                    isNameHide ? View.VISIBLE : View.GONE);
            protagonistNameText.setText(client.getRoleName());
            View relativeLayout = messageView.findViewById(R.id.rl_protagonist_content);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
            layoutParams.topMargin = isNameHide ? 0 : DensityUtil.dpToPx(6.0F);
            relativeLayout.setLayoutParams(layoutParams);
            // The same configured radius goes on all four avatar corners.
            protagonistAvatarRound.setTopLeftRadius(chatData.getPaddingBean().getRadius());
            protagonistAvatarRound.setTopRightRadius(chatData.getPaddingBean().getRadius());
            protagonistAvatarRound.setBottomLeftRadius(chatData.getPaddingBean().getRadius());
            protagonistAvatarRound.setBottomRightRadius(chatData.getPaddingBean().getRadius());
            // 拉黑标记
            messageView
                    .findViewById(R.id.iv_protagonist_message_pull)
                    .setVisibility(messageBean.isPullBlack() ? View.VISIBLE : View.GONE);
            // 文字
            if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.NORMAL) {
                tvProtagonistMessage.setVisibility(View.VISIBLE);
                tvProtagonistMessage.setText(messageBean.getTextMessage());
                ViewGroup.LayoutParams layoutParams1 = tvProtagonistMessage.getLayoutParams();
                layoutParams1.width = messageBean.getMessageViewWidth();
                layoutParams1.height = messageBean.getMessageViewHeight();
            }
            // 图片 & 视频
            else if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE
                    || messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                // Images show their own file. Videos show their album image, plus a play icon and
                // duration text.
                protagonistMessageFrame.setVisibility(View.VISIBLE);
                protagonistMessageImage.setVisibility(View.VISIBLE);
                Bitmap bitmap;
                if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE)
                    bitmap = BitmapUtils.loadScaledBitmap(messageBean.getImagePath());
                else bitmap = BitmapUtils.loadScaledBitmap(messageBean.getVideoBean().getVideoAlbumPath());
                // 视频按钮与时长
                if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                    protagonistVideoPlay.setVisibility(View.VISIBLE);
                    protagonistVideoDuration.setVisibility(View.VISIBLE);
                    protagonistVideoDuration.setText(messageBean.getVideoBean().getVideoDurationS());
                }
                // A picture wider than the adapter's maximum is rounded first and then passed to
                // scaleBitmap with that maximum width. A narrower picture is only rounded. For
                // example, with a maximum of 600, a 900 wide picture goes through both steps.
                if (bitmap.getWidth() > messageAdapter.getMaxImageWidth()) {
                    bitmap =
                            ChatMessageAdapter.roundBitmap(
                                    bitmap,
                                    10.0F);
                    bitmap =
                            ChatMessageAdapter.scaleBitmap(
                                    bitmap,
                                    messageAdapter.getMaxImageWidth());
                    protagonistMessageImage.setImageBitmap(bitmap);
                } else {
                    protagonistMessageImage.setImageBitmap(
                            ChatMessageAdapter.roundBitmap(
                                    bitmap,
                                    10.0F));
                }
            }
            // 语音
            else if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VOICE) {
                // The voice bubble uses the stored size, and its label is the seconds followed by
                // two apostrophes. The icon's background has to be an AnimationDrawable, because
                // the frame is chosen by the time bean's index.
                protagonistVoiceContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams protagonistVoiceLayoutParam = protagonistVoiceLayout.getLayoutParams();
                protagonistVoiceLayoutParam.width = messageBean.getMessageViewWidth();
                protagonistVoiceLayoutParam.height = messageBean.getMessageViewHeight();
                protagonistVoiceText.setText(messageBean.getVoiceBean().getSeconds() + "''");
                AnimationDrawable animationDrawable =
                        ((AnimationDrawable) protagonistVoiceImage.getBackground());
                animationDrawable.selectDrawable(
                        messageBean.getTimeBeanList().get(index).getIndex());
            }
        }
        // 副角色
        else if (client.getRole() == WeChatRole.SUPPORTING_ROLE) {
            // A supporting-role row mirrors the protagonist row, but its padding goes on the left
            // instead of the right.
            iVRoleAvatar.setImageDrawable(drawable);
            roleNameText.setVisibility(
                    isNameHide ? View.VISIBLE : View.GONE);
            roleNameText.setText(client.getRoleName());
            roleItem.setVisibility(View.VISIBLE);
            View relativeLayout = messageView.findViewById(R.id.rl_role_content);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
            layoutParams.topMargin = isNameHide ? 0 : DensityUtil.dpToPx(6.0F);
            relativeLayout.setLayoutParams(layoutParams);
            roleAvatarRound.setTopLeftRadius(chatData.getPaddingBean().getRadius());
            roleAvatarRound.setTopRightRadius(chatData.getPaddingBean().getRadius());
            roleAvatarRound.setBottomLeftRadius(chatData.getPaddingBean().getRadius());
            roleAvatarRound.setBottomRightRadius(chatData.getPaddingBean().getRadius());
            roleItem.setPadding(chatData.getPaddingBean().getLeftRight(), 0, 0, chatData.getPaddingBean().getTopBottom());
            // 拉黑标记
            messageView
                    .findViewById(R.id.iv_role_message_pull)
                    .setVisibility(messageBean.isPullBlack() ? View.VISIBLE : View.GONE);
            // 文字
            if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.NORMAL) {
                tvRoleMessage.setVisibility(View.VISIBLE);
                tvRoleMessage.setText(messageBean.getTextMessage());
                ViewGroup.LayoutParams layoutParams1 = tvRoleMessage.getLayoutParams();
                layoutParams1.width = messageBean.getMessageViewWidth();
                layoutParams1.height = messageBean.getMessageViewHeight();
            }
            // 图片 & 视频
            else if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE
                    || messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                roleMessageFrame.setVisibility(View.VISIBLE);
                roleMessageImage.setVisibility(View.VISIBLE);
                Bitmap bitmap;
                if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE)
                    bitmap = BitmapUtils.loadScaledBitmap(messageBean.getImagePath());
                else bitmap = BitmapUtils.loadScaledBitmap(messageBean.getVideoBean().getVideoAlbumPath());
                // 视频按钮与时长
                if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                    roleVideoPlay.setVisibility(View.VISIBLE);
                    roleVideoDuration.setVisibility(View.VISIBLE);
                    roleVideoDuration.setText(messageBean.getVideoBean().getVideoDurationS());
                }
                if (bitmap.getWidth() > messageAdapter.getMaxImageWidth()) {
                    bitmap =
                            ChatMessageAdapter.roundBitmap(
                                    bitmap,
                                    10.0F);
                    bitmap =
                            ChatMessageAdapter.scaleBitmap(
                                    bitmap,
                                    messageAdapter.getMaxImageWidth());
                    roleMessageImage.setImageBitmap(bitmap);
                } else {
                    roleMessageImage.setImageBitmap(
                            ChatMessageAdapter.roundBitmap(
                                    bitmap,
                                    10.0F));
                }
            }
            // 语音
            else if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VOICE) {
                roleVoiceContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams protagonistVoiceLayoutParam = roleVoiceLayout.getLayoutParams();
                protagonistVoiceLayoutParam.width = messageBean.getMessageViewWidth();
                protagonistVoiceLayoutParam.height = messageBean.getMessageViewHeight();
                roleVoiceText.setText(messageBean.getVoiceBean().getSeconds() + "''");
                AnimationDrawable animationDrawable =
                        ((AnimationDrawable) roleVoiceImage.getBackground());
                animationDrawable.selectDrawable(
                        messageBean.getTimeBeanList().get(index).getIndex());
            }
        }
        return messageView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor_we_chat;
    }

    @Override
    protected void initView() {
        // Looked up first because the guide pages and the long-press listener below both need it.
        switchClickLayout = findViewById(R.id.ll_switch_click);

        // 设置新手引导
        Builder controller = NewbieGuide.with(this);
        controller.setLabel("guideWechatEdit");
        GuidePage builder1 = GuidePage.newInstance();
        builder1.addHighLight(switchClickLayout); // 设置目标
        builder1.setEverywhereCancelable(false);
        builder1.setLayoutRes(R.layout.layout_wechat_guide_1, R.id.iv_next_guide);
        builder1.setBackgroundColor(getResources().getColor(R.color.transparent));
        builder1.setOnLayoutInflatedListener(
                new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller guideLayer) {
                        ImageView iv = view.findViewById(R.id.iv_skip_guide);
                        iv.setOnClickListener(view1 -> guideLayer.remove());
                    }
                });
        controller.addGuidePage(builder1);
        GuidePage builder2 = GuidePage.newInstance();
        builder2.addHighLight(switchClickLayout); // 设置目标
        builder2.setEverywhereCancelable(true);
        builder2.setLayoutRes(R.layout.layout_wechat_guide_2);
        builder2.setBackgroundColor(getResources().getColor(R.color.transparent));
        controller.addGuidePage(builder2);
        controller.show();

        mRvMessageList.setLayoutManager(new LinearLayoutManager(this));
        // The send button is visible only while the input holds non-blank text, so text made only
        // of spaces keeps it hidden.
        mEtMessage.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(
                            CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        mTvWcSendClick.setVisibility(
                                TextUtils.isEmpty(
                                                mEtMessage
                                                        .getText()
                                                        .toString()
                                                        .trim())
                                        ? View.GONE
                                        : View.VISIBLE);
                    }
                });
        // Runs after the guide is set up. The adapter and presenters are created later, in a
        // posted task.
        initChatList();
        // A long press opens the role popup with arm gravity 3 and anchored at the top. Returning
        // true consumes the long press.
        switchClickLayout.setOnLongClickListener(
                v -> {
                    showRolePopup(v, 3, Gravity.TOP);
                    return true;
                });
    }

    /**
     * Takes a snapshot of a view's padding, measured size and margins, keyed by name, with start
     * and end standing in for left and right. The margin keys are present only when the view has
     * layout params, and those params are cast to MarginLayoutParams. computeGifPosition unboxes
     * these entries, so every view it reads needs margin layout params.
     */
    public Map<String, Integer> viewMetrics(View view) {
        Map<String, Integer> temp = new HashMap<>();
        temp.put("getPaddingLeft", view.getPaddingStart());
        temp.put("getPaddingTop", view.getPaddingTop());
        temp.put("getPaddingRight", view.getPaddingEnd());
        temp.put("getPaddingBottom", view.getPaddingBottom());
        temp.put("getMeasuredWidth", view.getMeasuredWidth());
        temp.put("getMeasuredHeight", view.getMeasuredHeight());
        if (view.getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            temp.put("leftMargin", layoutParams.getMarginStart());
            temp.put("topMargin", layoutParams.topMargin);
            temp.put("rightMargin", layoutParams.getMarginEnd());
            temp.put("bottomMargin", layoutParams.bottomMargin);
        }
        return temp;
    }

    /**
     * Adapter creation is posted so it runs after the list has been measured, which setScreenWidth
     * needs. initPresenters follows inside the same task because the presenters take the new
     * adapter. The two starting clients are added right away, before that task runs.
     */
    public void initChatList() {
        mRvMessageList.post(
                new Runnable() {
                    @Override
                    public void run() {
                        @SuppressLint("InflateParams")
                        View popupWindowView =
                                LayoutInflater.from(EditorWeChatActivity.this)
                                        .inflate(R.layout.popup_window_we_chat, null);
                        View popupWindow = popupWindowView.findViewById(R.id.ll_pp_view);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutContent.getLayoutParams();
                        // The adapter gets the popup's content view, the list, and the content
                        // area's right margin.
                        messageAdapter =
                                new ChatMessageAdapter(
                                        popupWindow,
                                        mRvMessageList,
                                        layoutParams.rightMargin);
                        messageAdapter.setCallback(EditorWeChatActivity.this);
                        messageAdapter.setScreenWidth(mRvMessageList.getMeasuredWidth());
                        mRvMessageList.setLayoutManager(
                                new LinearLayoutManager(
                                        EditorWeChatActivity.this));
                        // Starts with an empty mutable list for the editor to add messages to.
                        messageAdapter.setNewData(new ArrayList<>());
                        mRvMessageList.setAdapter(messageAdapter);
                        initPresenters();
                    }
                });
        WeChatMessageBean.Client client1 =
                new WeChatMessageBean.Client(2, 2, WeChatRole.PROTAGONIST, null, "主角色");
        WeChatMessageBean.Client client2 =
                new WeChatMessageBean.Client(
                        3, 3, WeChatRole.SUPPORTING_ROLE, null, "副角色" + 1);
        clients.add(client1);
        clients.add(client2);
    }

    public void initPresenters() {
        // Both helpers share the same chatData and adapter, so changes made through either one
        // show in the same list.
        uploadPresenter =
                new WeChatBackgroundHelper(
                        this, mRvMessageList, chatData, mBgView, messageAdapter);
        WeChatEditorPanel.Builder builder = new WeChatEditorPanel.Builder();
        builder.setContext(this);
        builder.setEditorActivity(this);
        builder.setRoundView(rvSwitch);
        builder.setImageView(mSwitchRole);
        builder.setLayout(llMessageList);
        builder.setRecyclerView(mRvMessageList);
        builder.setMessageBean(chatData);
        builder.setAdapter(messageAdapter);
        builder.setListener(this);
        // The same builder is kept as positionHelper, and voice recording calls setSelectedIndex
        // on it.
        positionHelper = builder;
        presenter = new WeChatMessageEditor(builder);
    }

    /**
     * These overrides map the interface's flags onto chat settings. isRecording reads the top-name
     * flag and setMuted sets it while showing or hiding the top-name bar. isPlaying and
     * setCanceled use the adapter's nameHidden. isVisible and setPaused use the reverser flag.
     * isLocked and setEnabled use the edit-bar flag.
     */
    @Override
    public boolean isRecording() {
        return chatData.isShowTopName();
    }

    @Override
    public void setCanceled(boolean isCanceled) {
        messageAdapter.setNameHidden(isCanceled);
    }

    @Override
    public void setMuted(boolean isMuted) {
        rlIncludeTopName.setVisibility(isMuted ? View.VISIBLE : View.GONE);
        chatData.setShowTopName(isMuted);
    }

    @Override
    public boolean isLocked() {
        return chatData.isShowEdit();
    }

    @Override
    public boolean isVisible() {
        return chatData.isReverser();
    }

    @Override
    public boolean isPlaying() {
        return messageAdapter.isNameHidden();
    }

    @Override
    public void setPaused(boolean isPaused) {
        chatData.setReverser(isPaused);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        chatData.setShowEdit(isEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // uploadPresenter is created only in the posted initPresenters task, so a result that
        // arrives earlier is not forwarded.
        if (uploadPresenter != null) {
            uploadPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({
        R.id.iv_close,
        R.id.btn_next_click,
        R.id.ll_layout_adjustment_click,
        R.id.ll_scale_adjustment_click,
        R.id.ll_system_hint_click,
        R.id.ll_replace_bg_click,
        R.id.ll_replace_pen_click,
        R.id.iv_music,
        R.id.ll_switch_click,
        R.id.ll_image_hint_click,
        R.id.ll_function_switch_click,
        R.id.ll_identify_text_click,
        R.id.tv_include_name,
        R.id.iv_wc_emoticons_click,
        R.id.iv_wc_voice_click,
        R.id.tv_wc_send_click,
        R.id.iv_wc_add_click,
        R.id.ll_emoji_delete_click
    })
    public void onClick(View view) {
        // Each registered view id leads to one editor action. Most actions are delegated to the
        // presenter, which shows the matching dialog or panel.
        switch (view.getId()) {
            case R.id.tv_include_name:
                // -1 together with the current trimmed name opens the rename dialog for the top
                // title.
                showRenameDialog(-1, tvIncludeName.getText().toString().trim());
                break;
            case R.id.iv_wc_emoticons_click:
                toggleEmojiPanel();
                break;
            case R.id.iv_wc_voice_click:
                // The selected index is cleared to -1 before voice recording starts.
                positionHelper.setSelectedIndex(-1);
                requestVoiceRecord();
                break;
            case R.id.ll_function_switch_click:
                presenter.showFunctionSwitch(view, this);
                break;
            case R.id.tv_wc_send_click:
                sendMessage();
                break;
            case R.id.iv_wc_add_click:
                // An open emoji panel is hidden before the more dialog appears.
                if (ObjectUtils.equals(emojiScrollView.getVisibility(), View.VISIBLE))
                    emojiScrollView.setVisibility(View.GONE);
                moreDialog = new WeChatMoreDialog();
                moreDialog.setActionListener(this);
                moreDialog.show(getSupportFragmentManager(), moreDialog.getTag());
                break;
            case R.id.ll_identify_text_click:
                // Upload mode is turned on before the background dialog opens, and the current
                // zoom scale is passed to it.
                isUploadMode = true;
                uploadPresenter.showBackgroundDialog(getZoomScale());
                break;
            case R.id.ll_switch_click:
                // 2 is the protagonist's id from initChatList, so switching to the protagonist is
                // refused with a toast.
                if (this.selectedUserId == 2) {
                    ToastUtils2.showShort("当前已经为主角色");
                    return;
                }
                presenter.switchRole(selectedUserId);
                break;
            case R.id.btn_next_click:
                // Voice playback stops before composition starts.
                stopVoicePlayback();
                submitMessages();
                break;
            case R.id.ll_layout_adjustment_click:
                presenter.showPaddingDialog(getSupportFragmentManager());
                break;
            case R.id.ll_replace_pen_click:
                presenter.audioManager.stopAll();
                presenter.showDefaultSoundingDialog(getSupportFragmentManager());
                break;
            case R.id.ll_scale_adjustment_click:
                showRatioDialog();
                break;
            case R.id.ll_system_hint_click:
                // The current message count is passed, which is the index after the last message.
                presenter.addSystemMessage(messageAdapter.getData().size());
                break;
            case R.id.ll_replace_bg_click:
                presenter.showIntervalDialog(getSupportFragmentManager());
                break;
            case R.id.ll_image_hint_click:
                pickCutImage(toastCutListener);
                break;
            case R.id.iv_music:
                presenter.showMusicSelector(
                        300000L,
                        30000L,
                        true,
                        getSupportFragmentManager());
                break;
            case R.id.ll_emoji_delete_click:
                // Sends a delete key press and release so the input removes the character before
                // the cursor, the same as a hardware backspace. Nothing is sent when the input is
                // empty.
                if (!TextUtils.isEmpty(mEtMessage.getText())) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    mEtMessage.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    mEtMessage.onKeyUp(KeyEvent.KEYCODE_DEL, event2);
                }
                break;
            case R.id.iv_close:
                confirmDiscardEdit();
                break;
        }
    }

    /** 计算图片/视频消息在画面中的位置，并把其它消息的位置下移 */
    public void computeGifPosition(LinearLayout linearLayout,
                                   WeChatMessageBean.MessageBean messageBean) {
        // A 2 dp nudge added to both coordinates.
        int extrude = DensityUtil.dpToPx(2.0F);

        Map<String, Map<String, Integer>> mapViewMetrics = new HashMap<>();
        int changeSize = 0;
        mapViewMetrics.put("linearLayout", viewMetrics(linearLayout));
        // The sender is found through messageIndex. Callers in renderMessageLayers pass the
        // message at that same index.
        WeChatMessageBean.Client client = chatData.getClientById(messageAdapter.getData().get(messageIndex).getFromId());
        if (messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO
            || messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE) {
            if (client.getRole() == WeChatRole.PROTAGONIST) {
                mapViewMetrics.put("mRlProtagonistItem", viewMetrics(protagonistItem));
                mapViewMetrics.put("llProtagonistNameItem", viewMetrics(protagonistNameLayout));
                mapViewMetrics.put("flProtagonistMessage", viewMetrics(protagonistMessageFrame));
                mapViewMetrics.put("ivProtagonistMessageItem", viewMetrics(protagonistMessageImage));
                mapViewMetrics.put("mRvProtagonistAvatarItem", viewMetrics(protagonistAvatarRound));
                mapViewMetrics.put("mIvProtagonistAvatarItem", viewMetrics(protagonistAvatar));
                mapViewMetrics.put("mTvProtagonistNameItem", viewMetrics(protagonistNameText));

                // The Y coordinate adds up the top paddings and top margins along the chain from
                // the column down to the image, then the name text's height and its vertical
                // margins, then the nudge. The heights of the rows above are added after this.
                gifPositionY = mapViewMetrics.get("linearLayout").get("getPaddingTop") +
                        mapViewMetrics.get("mRlProtagonistItem").get("getPaddingTop") +
                        mapViewMetrics.get("llProtagonistNameItem").get("getPaddingTop") +
                        mapViewMetrics.get("flProtagonistMessage").get("getPaddingTop") +
                        mapViewMetrics.get("ivProtagonistMessageItem").get("getPaddingTop") +
                        mapViewMetrics.get("linearLayout").get("topMargin") +
                        mapViewMetrics.get("mRlProtagonistItem").get("topMargin") +
                        mapViewMetrics.get("llProtagonistNameItem").get("topMargin") +
                        mapViewMetrics.get("flProtagonistMessage").get("topMargin") +
                        mapViewMetrics.get("ivProtagonistMessageItem").get("topMargin") +
                        mapViewMetrics.get("mTvProtagonistNameItem").get("getMeasuredHeight") +
                        mapViewMetrics.get("mTvProtagonistNameItem").get("topMargin") +
                        mapViewMetrics.get("mTvProtagonistNameItem").get("bottomMargin") +

                        extrude;

                // The X coordinate is measured back from the right edge. It subtracts the side
                // padding (the setting, or the row's own right padding when the setting is 0), the
                // avatar's width and padding, the name layout's right padding and margin, and the
                // image width. Example: 720 - (4 + 20 + 80 + 300) = 316.
                gifPositionX = contentWidth -
                    (extrude + (chatData.getPaddingBean().getLeftRight() == 0
                        ? mapViewMetrics.get("mRlProtagonistItem").get("getPaddingRight")
                        : chatData.getPaddingBean().getLeftRight()) +
                    mapViewMetrics.get("mRvProtagonistAvatarItem").get("getPaddingLeft") +
                    mapViewMetrics.get("mRvProtagonistAvatarItem").get("getPaddingRight") +
                    mapViewMetrics.get("mRvProtagonistAvatarItem").get("getMeasuredWidth") +
                    mapViewMetrics.get("llProtagonistNameItem").get("getPaddingRight") +
                    mapViewMetrics.get("llProtagonistNameItem").get("rightMargin") +
                    mapViewMetrics.get("ivProtagonistMessageItem").get("getMeasuredWidth"));

                // The full height of this row. Every other message's stored position is moved by
                // this amount at the end of the method.
                changeSize = mapViewMetrics.get("mRlProtagonistItem").get("getMeasuredHeight");
            }
            else if (client.getRole() == WeChatRole.SUPPORTING_ROLE) {
                mapViewMetrics.put("mRlRoleItem", viewMetrics(roleItem));
                mapViewMetrics.put("llRoleNameItem", viewMetrics(roleNameLayout));
                mapViewMetrics.put("flRoleMessage", viewMetrics(roleMessageFrame));
                mapViewMetrics.put("ivRoleMessageItem", viewMetrics(roleMessageImage));
                mapViewMetrics.put("mTvRoleNameItem", viewMetrics(roleNameText));
                mapViewMetrics.put("mRvRoleAvatarItem", viewMetrics(roleAvatarRound));

                gifPositionY = mapViewMetrics.get("linearLayout").get("getPaddingTop") +
                        mapViewMetrics.get("mRlRoleItem").get("getPaddingTop") +
                        mapViewMetrics.get("llRoleNameItem").get("getPaddingTop") +
                        mapViewMetrics.get("flRoleMessage").get("getPaddingTop") +
                        mapViewMetrics.get("ivRoleMessageItem").get("getPaddingTop") +
                        mapViewMetrics.get("linearLayout").get("topMargin") +
                        mapViewMetrics.get("mRlRoleItem").get("topMargin") +
                        mapViewMetrics.get("llRoleNameItem").get("topMargin") +
                        mapViewMetrics.get("flRoleMessage").get("topMargin") +
                        mapViewMetrics.get("ivRoleMessageItem").get("topMargin") +
                        mapViewMetrics.get("mTvRoleNameItem").get("getMeasuredHeight") +
                        mapViewMetrics.get("mTvRoleNameItem").get("topMargin") +
                        mapViewMetrics.get("mTvRoleNameItem").get("bottomMargin") +

                        extrude;

                // A supporting-role bubble is measured from the left: the side padding, the nudge,
                // the avatar width, and the name layout's left padding and margin.
                gifPositionX = (chatData.getPaddingBean().getLeftRight() == 0
                    ? mapViewMetrics.get("mRlRoleItem").get("getPaddingRight")
                    : chatData.getPaddingBean().getLeftRight()) + extrude +
                    mapViewMetrics.get("mRvRoleAvatarItem").get("getMeasuredWidth") +
                    mapViewMetrics.get("llRoleNameItem").get("getPaddingLeft") +
                    mapViewMetrics.get("llRoleNameItem").get("leftMargin");

                changeSize = mapViewMetrics.get("mRlRoleItem").get("getMeasuredHeight");
            }
            // Adds the height of each row in the column. For a video, the last row, which is this
            // message, is taken off again. If the column is taller than the frame, Y is moved to
            // count from the visible bottom: column 2000, content 1280, Y 1800 gives 1280 - 200 =
            // 1080.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                gifPositionY += linearLayout.getChildAt(i).getMeasuredHeight();
                if (i == linearLayout.getChildCount() - 1 && messageBean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                    gifPositionY -= linearLayout.getChildAt(i).getMeasuredHeight();
                    int size = linearLayout.getMeasuredHeight();
                    if (size > contentHeight) gifPositionY = contentHeight - (size - gifPositionY);
                }
            }
            // Stores the position together with the image's measured size so the consumer and
            // later shifts can use them.
            messageBean.setGifPositionBean(new IntHolder(gifPositionX, gifPositionY, client.getRole() == WeChatRole.SUPPORTING_ROLE ? roleMessageImage.getMeasuredWidth() : protagonistMessageImage.getMeasuredWidth(), client.getRole() == WeChatRole.SUPPORTING_ROLE ? roleMessageImage.getMeasuredHeight() : protagonistMessageImage.getMeasuredHeight()));
        }
        // changeSize is 0 unless this message is an image or a video. Messages with no stored
        // position are skipped.
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            if (ObjectUtils.equals(messageIndex, i)) continue;
            if(ObjectUtils.isEmpty(messageAdapter.getData().get(i).getGifPositionBean())){
                continue;
            }
            messageAdapter.getData().get(i).getGifPositionBean().setValue(messageAdapter.getData().get(i).getGifPositionBean().getValue() + changeSize);
        }
    }

    public void recycleBitmap(Bitmap bitmap){
        // Null and already recycled bitmaps are ignored, which lets callers pass shared frames
        // more than once.
        if(ObjectUtils.isNotEmpty(bitmap) && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /** 截取消息布局，按需拼接顶部名称栏与底部键盘栏 */
    public Bitmap captureLayoutBitmap(LinearLayout linearLayout, WeChatMessageBean.MessageBean messageBean) {
        // Unspecified specs let the column take its natural size, so its height can exceed
        // contentHeight once many messages are added.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linearLayout.measure(measureWidth, measureHeight);
        int width = linearLayout.getMeasuredWidth();
        int height = linearLayout.getMeasuredHeight();
        int cutHeight = 0;
        // cutHeight is the number of rows dropped from the top so the newest part of the chat
        // fits. If only the top name is shown, the bar's height is added: 1500 - 1280 + 100 = 320.
        // With both bars, the keyboard height is added instead, and in the other cases only the
        // overflow is cut.
        if(height > contentHeight) {
            if(chatData.isShowEdit() && chatData.isShowTopName()){
                cutHeight = (height - contentHeight) + keyboardBarBitmap.getHeight();
            }else if(chatData.isShowEdit() || !chatData.isShowTopName()){
                cutHeight = height - contentHeight;
            }else {
                cutHeight = (height - contentHeight) + topNameBitmap.getHeight();
            }
        }
        // Layout runs before computeGifPosition so the row positions and measured sizes it reads
        // are final.
        linearLayout.layout(0, 0, width, height);
        computeGifPosition(linearLayout, messageBean);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        linearLayout.draw(canvas);
        Bitmap dstBmpFirst;
        // With only the edit bar, the crop is contentHeight minus the keyboard height. Otherwise
        // it runs from cutHeight to the bottom, so in the top-name example 1500 - 320 = 1180,
        // which leaves exactly 100 for the bar.
        if(chatData.isShowEdit() && !chatData.isShowTopName()) {
            dstBmpFirst = Bitmap.createBitmap(bitmap, 0, cutHeight, width, contentHeight - keyboardBarBitmap.getHeight());
        }else {
            dstBmpFirst = Bitmap.createBitmap(bitmap, 0, cutHeight, width, height - cutHeight);
        }
        // With neither bar, the crop is the whole frame and the full drawing is freed.
        if(!chatData.isShowEdit() && !chatData.isShowTopName()) {
            recycleBitmap(bitmap);
            return dstBmpFirst;
        }
        // The top bar is joined over the crop on a canvas that is contentHeight tall, or that
        // height minus the keyboard height when the edit bar is shown.
        int changeHeight = chatData.isShowEdit() ? (contentHeight - keyboardBarBitmap.getHeight()) : contentHeight;
        Bitmap dstBmpSecond = concatBitmaps(topNameBitmap, dstBmpFirst, contentWidth, changeHeight);
        if(!chatData.isShowEdit() && chatData.isShowTopName()) {
            recycleBitmap(bitmap);
            recycleBitmap(dstBmpFirst);
            return dstBmpSecond;
        }
        Bitmap result;
        // The keyboard strip is drawn at the upper image's height, so with a 120 pixel bar on a
        // 1280 frame it fills rows 1160 to 1280.
        if(chatData.isShowEdit() && chatData.isShowTopName()) {
            result = concatBitmaps(dstBmpSecond, keyboardBarBitmap, contentWidth, contentHeight);
        }else {
            result = concatBitmaps(dstBmpFirst, keyboardBarBitmap, contentWidth, contentHeight);
        }
        // All intermediate bitmaps are freed, so the caller owns only the returned frame.
        recycleBitmap(bitmap);
        recycleBitmap(dstBmpSecond);
        recycleBitmap(dstBmpFirst);
        return result;
    }

    public void submitMessages() {
        List<WeChatMessageBean.MessageBean> messageBeanList = messageAdapter.getData();
        // The presenter's music choice is copied into chatData before the empty check, so it is
        // kept even when nothing is composed.
        if (ObjectUtils.isNotEmpty(presenter.getBgMusic())) {
            chatData.setShortMusic(presenter.getBgMusic());
        }
        if (ObjectUtils.isEmpty(messageBeanList)) {
            ToastUtils2.showShort("请输入聊天内容");
            return;
        }
        if (ObjectUtils.isNotEmpty(presenter.audioManager)) presenter.audioManager.stopAll();
        KeyboardUtils.hideSoftInput(this);
        // The background preview is paused and the input cleared before the loading dialog and
        // composition start.
        mBgView.pause();
        mEtMessage.setText(null);
        // The loading dialog is shown before composition, and composeVideo's progress and
        // completion callbacks update and release it; a failed composition releases it too.
        LoadingDialogManager.getInstance().show(EditorWeChatActivity.this);
        KeyboardUtils.hideSoftInput(this);
        composeVideo(messageBeanList);
    }

    @Override
    public void onItemSplit(int position) {
        // Resetting the player stops any clip that is already playing before the play flags
        // change.
        voicePlayer.reset();
        List<WeChatMessageBean.MessageBean> messageBeanList = messageAdapter.getData();
        // Flips the play flag of the tapped message and clears the flag on every other message
        // that has a voice bean. The tapped message must have a voice bean itself.
        for (int i = 0; i < messageBeanList.size(); i++) {
            if (position == i) {
                messageBeanList
                        .get(position)
                        .getVoiceBean()
                        .setPlay(!messageBeanList.get(position).getVoiceBean().isPlay());
            } else {
                if (ObjectUtils.isNotEmpty(messageBeanList.get(i).getVoiceBean())) {
                    messageBeanList.get(i).getVoiceBean().setPlay(false);
                }
            }
        }
        // Audio is prepared only when the flip turned playback on, and onPrepared starts it once
        // it is ready.
        if (messageBeanList.get(position).getVoiceBean().isPlay()) {
            prepareAudio(messageBeanList.get(position).getVoiceBean().getFilePath());
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        voicePlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends, every play flag is cleared so no bubble stays in the playing state.
        List<WeChatMessageBean.MessageBean> messageBeanList = messageAdapter.getData();
        for (int i = 0; i < messageBeanList.size(); i++) {
            if (ObjectUtils.isNotEmpty(messageBeanList.get(i).getVoiceBean())) {
                messageBeanList.get(i).getVoiceBean().setPlay(false);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Handles event code 598, whose bundle carries a Client under the key userClint. The first
        // role with the same user id takes its avatar, and takes its name only when that name is
        // non-empty.
        if (event.getCode() == 598) {
            Bundle bundle = event.getData();
            WeChatMessageBean.Client client =
                    (WeChatMessageBean.Client) bundle.getSerializable("userClint");
            for (int i = 0; i < clients.size(); i++) {
                if (clients.get(i).getUserId() == client.getUserId()) {
                    clients.get(i).setAvatar(client.getAvatar());
                    if(!TextUtils.isEmpty(client.getRoleName())){
                        clients.get(i).setRoleName(client.getRoleName());
                    }
                    break;
                }
            }
            roleAdapter.notifyDataSetChanged();
        }
    }

    /** 把布局渲染成图片，带顶部名称的布局会填入当前名称 */
    public Bitmap createLayoutBitmap(int layoutId) {
        @SuppressLint("InflateParams")
        ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(layoutId, null);
        // Only layouts that contain the top-name block get it shown and filled with the current
        // title.
        RelativeLayout topNameLayout = group.findViewById(R.id.rl_include_top_name);
        if (topNameLayout != null) {
            topNameLayout.setVisibility(View.VISIBLE);
            ((TextView) group.findViewById(R.id.tv_include_name))
                    .setText(tvIncludeName.getText().toString().trim());
        }
        group.setMinimumWidth(contentWidth);
        // The width can be at most contentWidth and the height is left free, so the bitmap's size
        // matches the layout's natural size.
        group.measure(
                View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = group.getMeasuredWidth();
        int height = group.getMeasuredHeight();
        group.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        group.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }
}
