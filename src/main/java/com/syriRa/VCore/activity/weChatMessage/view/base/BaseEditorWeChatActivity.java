/*
 * Implements the edit mode of the chat screen on top of BaseChatActivity: the user builds or edits
 * a chat script held in chatData and in messageAdapter's list. The input bar works in two ways:
 * with no selection, sendMessage appends a new message; with a message selected, it rewrites that
 * message. An emoji grid inserts characters into the same input, and a rename dialog changes a
 * sender's or the header's name. onCreate must set the content view and bind views before any view
 * is touched. Layout-dependent sizes are read in posted runnables, after the layout has been
 * measured.
 */
package com.syriRa.VCore.activity.weChatMessage.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.adapter.EmojiAdapter;
import com.syriRa.VCore.activity.drawpad.MediaPlayerFactory;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatRole;
import com.syriRa.VCore.activity.weChatMessage.view.EditorWeChatActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.MaxTextLengthFilter;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.DrawPadAllExecute2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     @Description: 聊天编辑模式
 * </pre>
 */
public abstract class BaseEditorWeChatActivity extends BaseChatActivity {


    /**
     * Launches the concrete EditorWeChatActivity, not this abstract class. No extras are passed.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EditorWeChatActivity.class);
        context.startActivity(starter);
    }

    /**
     * These list callbacks write measured sizes into the message at adapter position pos. pos must
     * be a valid index into the adapter data, or get() throws.
     */
    @Override
    public void onItemsSwapped(int pos, int height) {
        messageAdapter.getData().get(pos).setMessageViewHeight(height);
    }

    @Override
    public void onItemMerged(int pos, int mergeViewWidth) {
        messageAdapter.getData().get(pos).setMessageViewWidth(mergeViewWidth);
    }

    @Override
    public void onItemRangeChanged(int pos, int messageViewWidth, int messageViewHeight) {
        messageAdapter.getData().get(pos).setMessageViewWidth(messageViewWidth);
        messageAdapter.getData().get(pos).setMessageViewHeight(messageViewHeight);
    }

    /**
     * Opens the rename dialog prefilled with the current name of the sender of the message at pos.
     * It looks up the client by passing the message's fromId to getClientByRole.
     */
    @Override
    public void onItemTrimmed(final int pos) {
        final WeChatMessageBean messageBean = chatData;
        WeChatMessageBean.MessageBean temLiAge = messageAdapter.getData().get(pos);
        showRenameDialog(pos, messageBean.getClientByRole(temLiAge.getFromId()).getRoleName());
    }

    /**
     * The first argument is computed as 1000 * 30, which is 30000.
     */
    @Override
    public void onLocalAudioClick() {
        presenter.showMusicSelector(1000 * 30, 1000, false, getSupportFragmentManager());
    }

    /**
     * selectedIndex decides the mode: -1 appends a new message built from the input text, and any
     * other value overwrites the message at that index.
     */
    public void sendMessage() {
        List<WeChatMessageBean.MessageBean> datas = messageAdapter.getData();

        String content = mEtMessage.getText().toString();

        if (selectedIndex == -1) {
            //消息发送
            WeChatMessageBean.MessageBean messageBean = new WeChatMessageBean.MessageBean();
            messageBean.setTextMessage(content);
            // The sender id is chosen from the client found under the current client's user id. If
            // that client's userId is 0, the current role's rolesId is used instead. For example,
            // a userId of 0 falls back to rolesId, while a userId of 7 is used as is.
            if (chatData.getClientByRole(presenter.getCurrentClient().getUserId()).getUserId() == 0) {
                messageBean.setFromId(chatData.getClientByRole(presenter.getCurrentRole()).getRolesId());
            } else {
                messageBean.setFromId(chatData.getClientByRole(presenter.getCurrentClient().getUserId()).getUserId());
            }
            // The message is added straight to the adapter's own list. refreshMessageList() then
            // redraws the list.
            datas.add(messageBean);
            refreshMessageList();
        } else {
            //消息更新
            WeChatMessageBean.MessageBean messageBean = datas.get(selectedIndex);
            WeChatMessageBean.Client client = chatData.getClientById(messageAdapter.getData().get(selectedIndex).getFromId());
            // Protagonist and supporting-role messages store the input as text, and system
            // messages store it as a system message. For any other role the content is dropped,
            // but the message is still deselected.
            if (ObjectUtils.equals(client.getRole(), WeChatRole.PROTAGONIST) ||
                    ObjectUtils.equals(client.getRole(), WeChatRole.SUPPORTING_ROLE)) {
                messageBean.setTextMessage(content);
            } else if (ObjectUtils.equals(client.getRole(), WeChatRole.SYSTEM)) {
                messageBean.setSystemMessage(content);
            }
            messageBean.setSelected(false);
            // The same object is written back at the same index. notifyDataSetChanged() redraws
            // every row.
            datas.set(selectedIndex, messageBean);
            messageAdapter.notifyDataSetChanged();

            // Clearing the selection makes the next send append rather than edit.
            selectedIndex = -1;
        }
        // After either mode, the input is cleared and the send button is hidden.
        mEtMessage.setText(null);
        mTvWcSendClick.setVisibility(View.GONE);
    }

    public void initEmojiPanel() {
        String[] emoji = getResources().getStringArray(R.array.emoji);
        List<String> emojiList = new ArrayList<>(Arrays.asList(emoji));
        // Emoji strings come from a resource array and are laid out in a grid of 9 columns.
        mEmojiGridView.setLayoutManager(new GridLayoutManager(this, 9));
        EmojiAdapter adapter = new EmojiAdapter(emojiList);
        mEmojiGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapte, View view, int position) {
                // focus is true only when requestFocus() fails. In that case the field is enabled
                // and focus is requested again, and the cursor moves to the end so the emoji goes
                // after any existing text.
                boolean focus = !mEtMessage.requestFocus();
                if (focus) {
                    mEtMessage.setEnabled(true);
                    mEtMessage.requestFocus();
                    mEtMessage.setSelection(mEtMessage.getText().length());//将光标移至最后
                }
                // The emoji is looked up by grid position in the captured resource array and
                // inserted at the cursor. The inserted text still passes through the length filter
                // set below.
                mEtMessage.getText().insert(mEtMessage.getSelectionStart(), emoji[position]);
            }
        });

        // This replaces any existing input filters with a single 90-limit filter that reports the
        // given message.
        mEtMessage.setFilters(new InputFilter[]{new MaxTextLengthFilter(90, "超出输入上限")});// 设置最大输入长度

        mEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon reflects whether the input is empty. It is checked on every
                // edit, including emoji inserts and the clear after sending.
                if (s.length() == 0) {
                    ivEmojiDelete.setImageDrawable(getDrawable(R.drawable.ic_emoji_delete));
                } else {
                    ivEmojiDelete.setImageDrawable(getDrawable(R.drawable.ic_emoji_delete_n));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public WeChatMessageBean currentMessage() {
        return chatData;
    }


    public void showRenameDialog(final int pos, String userName) {
        // Returns early if a rename dialog is already open. The dialog is kept in one field and
        // rebuilt on each call.
        if (ObjectUtils.isNotEmpty(permissionDialog) && permissionDialog.isShowing()) {
            return;
        }

        // A new dialog view is inflated each time, and etChangeName and ivChangeConfirm are
        // repointed to it.
        View view = LinearLayout.inflate(this, R.layout.dialog_change_name, null);
        etChangeName = view.findViewById(R.id.et_change_name);
        ivChangeConfirm = view.findViewById(R.id.iv_change_confirm);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(Color.parseColor("#03030B"));
        builder.customView(view, false);
        permissionDialog = builder.build();


        ivChangeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etChangeName.getText().toString().trim();
                // A blank name, after trimming, shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils2.showShort("名称不能为空");
                    return;
                }
                // A pos of -1 means the header name is being renamed rather than a message sender.
                if (pos != -1) {
                    WeChatMessageBean.MessageBean messageBean = messageAdapter.getData().get(pos);
                    // This renames the client on the shared chatData. Every message from that
                    // sender shows the new name after refreshMessageList(). The client is also
                    // posted on the event bus as NotifyEvent 598 under the key "userClint".
                    chatData.getClientByRole(messageBean.getFromId()).setRoleName(name);
                    EventBus.getDefault().post(new NotifyEvent(598).put("userClint", chatData.getClientByRole(messageBean.getFromId())));
                    permissionDialog.dismiss();
                    refreshMessageList();
                } else {
                    tvIncludeName.setText(name);
                    permissionDialog.dismiss();
                }
            }
        });

        etChangeName.setText(userName);
        // The cursor goes to the trimmed length, which never exceeds the full length. For example,
        // " Bob " (5 characters) trims to 3, so the cursor lands after " Bo".
        etChangeName.setSelection(etChangeName.getText().toString().trim().length());

        permissionDialog.show();

    }

    /**
     * The file is opened and its descriptor handed to the player, which then prepares
     * synchronously. The stream closes when the try block ends. Any IOException, including a
     * missing file, is printed and swallowed, leaving the player unprepared.
     */
    public void prepareAudio(String filePath) {
        File file = new File(filePath);
        try (FileInputStream fis = new FileInputStream(file)) {

            voicePlayer.setDataSource(fis.getFD());
            voicePlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * If the panel is open, it closes and the keyboard is shown. If the keyboard is up, the
     * keyboard is hidden and currentRole is set to SHOW_EMOJI; this branch does not make the panel
     * visible itself. Otherwise the input is focused and the panel is shown.
     */
    public void toggleEmojiPanel() {
        if (emojiScrollView.getVisibility() == View.VISIBLE) {
            emojiScrollView.setVisibility(View.GONE);
            KeyboardUtils.showSoftInput(this);
        } else {
            if (KeyboardUtils.isSoftInputVisible(this)) {
                currentRole = WeChatRole.SHOW_EMOJI;
                KeyboardUtils.hideSoftInput(this);
            } else {
                focusInput();
                emojiScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set and ButterKnife.bind must run before initView or
        // any other code touches the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        //点击空白区域隐藏软键盘
        KeyboardUtils.clickBlankArea2HideSoftInput();

        initView();

        // Passes this activity as both arguments when creating the voice player.
        voicePlayer = new MediaPlayerFactory().createPlayer(this, this);


        // Posted so that it runs after layout. Before layout the sizes are 0, and creating a
        // bitmap with width or height 0 throws. The black cover bitmap and the background view
        // both take the content area's measured size.
        mLayoutContent.post(new Runnable() {
            @Override
            public void run() {
                screenWidth = mLayoutContent.getWidth();
                fullHeight = mLayoutContent.getHeight();
                contentWidth = screenWidth;
                contentHeight = fullHeight;
                coverBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
                coverBitmap.eraseColor(getResources().getColor(R.color.black));
                ViewGroup.LayoutParams layoutParams = mBgView.getLayoutParams();
                layoutParams.width = mLayoutContent.getWidth();
                layoutParams.height = mLayoutContent.getHeight();
                mBgView.setLayoutParams(layoutParams);
                mBgView.showBitmap(getBlankBitmap(mLayoutContent.getWidth(), mLayoutContent.getHeight(), Color.parseColor("#EBEBEB")));
            }
        });


        initEmojiPanel();

        mRvMessageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false, so the list still receives the touch and can scroll.
                // It only closes the emoji panel and hides the keyboard, marking that with
                // KEY_NO_ACTION.
                if ((v.getId() != 0)) {
                    if (ObjectUtils.equals(emojiScrollView.getVisibility(), View.VISIBLE)) {
                        emojiScrollView.setVisibility(View.GONE);
                    }
                    if (KeyboardUtils.isSoftInputVisible(BaseEditorWeChatActivity.this)) {
                        currentRole = WeChatRole.KEY_NO_ACTION;
                        KeyboardUtils.hideSoftInput(BaseEditorWeChatActivity.this);
                    }
                }
                return false;
            }
        });


        mRvMessageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll dismisses the adapter's popup.
                messageAdapter.dismissPopup();
            }
        });


        llMessageList.post(new Runnable() {
            @Override
            public void run() {
                // Uses integer arithmetic. For example, a measured height of 945 gives maxHeight
                // 900, and 900 / 2 * 50 / 45 - 900 / 2 = 22500 / 45 - 450 = 50.
                int maxHeight = llMessageList.getMeasuredHeight() - 45;
                chatData.setMaxHeight(maxHeight);
                chatData.getPaddingBean().setContentDisplay(maxHeight / 2 * 50 / 45 - maxHeight / 2);
            }
        });
    }

    /**
     * These point into the most recently built rename dialog.
     */
    private EditText etChangeName;
    private ImageView ivChangeConfirm;
    /**
     * Declared public and initialised to null; nothing in this class assigns it.
     */
    public DrawPadAllExecute2 drawPadExecute = null;

}
