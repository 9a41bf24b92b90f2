package com.syriRa.VCore.activity.weChatMessage;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.dialog.SoundingDlg;
import com.syriRa.VCore.activity.weChatMessage.view.EditorWeChatActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.ChatVideoPromptBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatVideoTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    private static EditorWeChatActivity openChat() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "聊天视频");
        EditorWeChatActivity chat = next(make, EditorWeChatActivity.class);
        // A first visit shows the editor's guide over it: the user skips it.
        tapShown(chat.getWindow().getDecorView().findViewById(R.id.iv_skip_guide));
        return chat;
    }

    private static void say(EditorWeChatActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        tapShown(chat.findViewById(R.id.tv_wc_send_click));
        idle(200);
    }

    @SuppressWarnings("unchecked")
    private static List<WeChatMessageBean.MessageBean> messages(EditorWeChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        return ((com.chad.library.adapter.base.BaseQuickAdapter<WeChatMessageBean.MessageBean, ?>) list.getAdapter()).getData();
    }

    @Test
    public void aConversationOfTwoPeopleBecomesAVideo() throws Exception {
        EditorWeChatActivity chat = openChat();
        say(chat, "在吗？");
        // The user blocks (拉黑) the first message.
        tapShown(menuOf(chat, 0).findViewById(R.id.tv_pp_pull_click));
        tapShown(chat.findViewById(R.id.ll_switch_click));
        idle(200);
        say(chat, "在的");
        List<WeChatMessageBean.MessageBean> said = messages(chat);
        assertEquals(2, said.size());
        assertEquals("在的", said.get(1).getTextMessage());
        assertNotEquals(said.get(0).getFromId(), said.get(1).getFromId());
        // The list shows each message's bubble with its text.
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        TextView reply = Screens.shown(list.getChildAt(1).findViewById(R.id.tv_role_message_item));
        assertEquals("在的", reply.getText().toString());

        Screens.assertLettersRead(chat.findViewById(R.id.btn_next_click));
        tapShown(chat.findViewById(R.id.btn_next_click));
        Intent publish = MakeFixture.started(chat, NewShortVideoPublishActivity.class);
        // The video (two messages, a second each) ends on the chat with both bubbles: the speaker's green one, the other's white one,
        // and the blocked message's red mark.
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        Bitmap last = MakeFixture.lastPicture(story.url, 2000);
        assertTrue("no green bubble", MakeFixture.pixelsOf(last, 0xFF95EC69, 12) > 400);
        assertTrue("no white bubble", MakeFixture.pixelsOf(last, 0xFFFFFFFF, 12) > 400);
        int red = MakeFixture.pixelsOf(last, 0xFFD32F2F, 12);
        assertTrue("the blocked message's red mark: " + red + " red pixels", red > 100);
    }

    /** The shown dialog fragment of this type. */
    private static <T extends androidx.fragment.app.Fragment> T shown(EditorWeChatActivity chat, Class<T> type) {
        for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown (last toast: " + MakeFixture.toast() + ")");
    }

    @Test
    public void aPictureIsSentAsAMessageAndTheChatMadeAVideo() throws Exception {
        EditorWeChatActivity chat = openChat();
        say(chat, "看这张照片");
        tapShown(chat.findViewById(R.id.ll_switch_click));
        idle(200);
        // "+", then "photo": pick a picture and cut it.
        tapShown(chat.findViewById(R.id.iv_wc_add_click));
        idle(300);
        MakeFixture.assertOnItsGround(shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.WeChatMoreDialog.class).getView());
        MakeFixture.aWhileLater();
        tapShown(shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.WeChatMoreDialog.class).getView()
                .findViewById(R.id.tv_wc_photo_click));
        idle(300);
        String picture = MakeFixture.photo("chat.png", android.graphics.Color.BLUE);
        MakeFixture.pickMedia(chat, picture);
        com.syriRa.VCore.view.FreeCutDialog cut = shown(chat, com.syriRa.VCore.view.FreeCutDialog.class);
        idle(300);
        MakeFixture.aWhileLater();
        tapShown(cut.findViewById(R.id.iv_success));
        idle(300);

        List<WeChatMessageBean.MessageBean> said = messages(chat);
        assertEquals(2, said.size());
        assertEquals(com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageTypeEnum.IMAGE, said.get(1).getMessageTypeEnum());
        assertNotEquals(said.get(0).getFromId(), said.get(1).getFromId());
        org.junit.Assert.assertTrue(new java.io.File(said.get(1).getImagePath()).length() > 0);
        // The list shows the picture in the message.
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        Screens.shown(list.getChildAt(1).findViewById(R.id.iv_role_message_item));

        tapShown(chat.findViewById(R.id.btn_next_click));
        MakeFixture.started(chat, NewShortVideoPublishActivity.class);
    }

    @Test
    public void aPromptFromTheListIsDownloadedAsTheSendersBeep() throws Exception {
        EditorWeChatActivity chat = openChat();
        say(chat, "在吗？");
        MakeFixture.playable(300);
        // "提示音": the dialog lists the server's prompts; tap the first one.
        tapShown(chat.findViewById(R.id.ll_replace_pen_click));
        MakeFixture.waitFor(() -> !chat.getSupportFragmentManager().getFragments().isEmpty());
        idle(300);
        RecyclerView prompts = shown(chat, SoundingDlg.class).getView().findViewById(R.id.rl_beep);
        MakeFixture.waitFor(() -> MakeFixture.findByText(prompts, "提示1") != null);
        MakeFixture.assertOnItsGround(shown(chat, SoundingDlg.class).getView());
        tapShown(((android.view.View) MakeFixture.findByText(prompts, "提示1").getParent()));

        // The beep the video composer adds to the sender's messages: both of its sounds downloaded.
        ChatVideoPromptBean beep = chat.chatData.getClientById(messages(chat).get(0).getFromId()).getMessageBeep();
        assertEquals("提示1", beep.getTitle());
        assertTrue(MakeFixture.waitFor(() -> new File(beep.getPathContentUrl()).length() > 0
                && new File(beep.getPathContentUrl2()).length() > 0));
    }

    /**
     * The tool row's tabs say what they open: 背景 the background sheet, 消息间隔 the interval sheet, 布局 and 功能开关
     * their sheets (each on its own ground); 系统提示 puts a system message in the chat, where it shows; the voice
     * sheet lies on its own ground; a colour picked in the background sheet's row is the video's ground; the video shows the
     * system message as the chat does, with no selection frame, and no blocked mark.
     */
    @Test
    public void theToolsOpenWhatTheySayAndASystemMessageShows() throws Exception {
        EditorWeChatActivity chat = openChat();
        say(chat, "在吗？");
        tapShown(tool(chat, "背景"));
        idle(300);
        Screens.back(shown(chat, com.brareto.backgroundselector.view.select.BgSelectDialog.class).getDialog());
        MakeFixture.aWhileLater();
        tapShown(tool(chat, "消息间隔"));
        idle(300);
        com.syriRa.VCore.activity.weChatMessage.dialog.MessageIntervalDlg interval =
                shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.MessageIntervalDlg.class);
        MakeFixture.assertOnItsGround(interval.getView());
        Screens.back(interval.getDialog());
        MakeFixture.aWhileLater();
        tapShown(tool(chat, "布局"));
        idle(300);
        com.syriRa.VCore.activity.weChatMessage.dialog.WeChatPaddingDialog layout =
                shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.WeChatPaddingDialog.class);
        MakeFixture.assertOnItsGround(layout.getView());
        Screens.back(layout.getDialog());
        MakeFixture.aWhileLater();
        tapShown(tool(chat, "功能开关"));
        idle(600); // it opens a moment after the keyboard is told to hide
        com.syriRa.VCore.activity.weChatMessage.dialog.FunctionSwitchDialog switches =
                shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.FunctionSwitchDialog.class);
        MakeFixture.assertOnItsGround(((android.view.ViewGroup) switches.getView()).getChildAt(1)); // over its shade
        tapShown(switches.getView().findViewById(R.id.iv_close));

        MakeFixture.aWhileLater();
        tapShown(tool(chat, "系统提示"));
        idle(300);
        assertEquals(2, messages(chat).size());
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        TextView system = Screens.shown(list.getChildAt(1).findViewById(R.id.tv_system_item));
        assertEquals("点击编辑系统消息", system.getText().toString());
        Screens.assertTextsRead(system);
        MakeFixture.aWhileLater();
        tapShown(tool(chat, "背景"));
        idle(300);
        // The user drags the sheet's colour row along to its ninth colour (#727070, once a picture) and picks it: the chat's ground.
        android.app.Dialog grounds = shown(chat, com.brareto.backgroundselector.view.select.BgSelectDialog.class).getDialog();
        RecyclerView colors = grounds.findViewById(R.id.rvColor);
        Screens.drag(colors, colors.getWidth() * 0.8f, colors.getHeight() / 2f, colors.getWidth() * 0.2f, colors.getHeight() / 2f, 0);
        tapShown(colors.findViewHolderForAdapterPosition(8).itemView);
        Screens.back(grounds);

        MakeFixture.aWhileLater();
        tapShown(chat.findViewById(R.id.iv_wc_voice_click));
        idle(300);
        com.syriRa.VCore.activity.weChatMessage.dialog.WeChatVoiceDialog voice =
                shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.WeChatVoiceDialog.class);
        MakeFixture.assertOnItsGround(voice.getView());
        Screens.back(voice.getDialog());

        // The video ends on the chat as it shows: the system message without the editor's blue selection frame, the unblocked
        // message without a blocked mark.
        MakeFixture.aWhileLater();
        tapShown(chat.findViewById(R.id.btn_next_click));
        Intent publish = MakeFixture.started(chat, NewShortVideoPublishActivity.class);
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        Bitmap last = MakeFixture.lastPicture(story.url, 2000);
        assertTrue("the selection frame shows in the video", MakeFixture.pixelsOf(last, 0xFF3D8BF2, 12) < 20);
        assertTrue("the picked ground (#727070) is not the video's", MakeFixture.pixelsOf(last, 0xFF727070, 12) > last.getWidth() * last.getHeight() / 2);
        assertEquals("red pixels (a blocked mark) beside the unblocked message", 0, MakeFixture.pixelsOf(last, 0xFFD32F2F, 12));
    }

    /**
     * A message held down opens its menu, on its own ground, each word whole and read; each of its items acts on the message:
     * 拉黑 shows it blocked, 插入 puts a message to edit before it, 删除 takes that away, 系统提示 puts a system message before
     * it, 图片 and 视频 open the phone's pictures and videos, 语音 the voice sheet and 提示音 the message's beep sheet.
     */
    @Test
    public void aHeldMessagesMenuActsOnIt() throws Exception {
        EditorWeChatActivity chat = openChat();
        say(chat, "在吗？");
        View menu = menuOf(chat, 0);
        MakeFixture.assertOnItsGround(menu);
        assertEquals("删除 插入 系统提示 图片 视频 语音 拉黑 提示音", Screens.words(menu));
        tapShown(menu.findViewById(R.id.tv_pp_pull_click));
        assertTrue(messages(chat).get(0).isPullBlack());
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        Screens.assertStandsOut(Screens.shown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_protagonist_message_pull)), 3);
        tapShown(menuOf(chat, 0).findViewById(R.id.tv_pp_insert_click));
        assertEquals("点击消息编辑", messages(chat).get(0).getTextMessage());
        tapShown(menuOf(chat, 0).findViewById(R.id.tv_pp_delete_click));
        assertEquals("在吗？", messages(chat).get(0).getTextMessage());
        tapShown(menuOf(chat, 0).findViewById(R.id.tv_pp_prompt_click));
        assertEquals("点击编辑系统消息", messages(chat).get(0).getSystemMessage());
        tapShown(menuOf(chat, 1).findViewById(R.id.tv_pp_image_click));
        MakeFixture.started(chat, com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class);
        tapShown(menuOf(chat, 1).findViewById(R.id.tv_pp_video_click));
        MakeFixture.started(chat, com.syriRa.VCore.activity.edit.SelectVideosActivity.class);
        tapShown(menuOf(chat, 1).findViewById(R.id.tv_pp_voice_click));
        MakeFixture.waitFor(() -> !chat.getSupportFragmentManager().getFragments().isEmpty());
        Screens.back(shown(chat, com.syriRa.VCore.activity.weChatMessage.dialog.WeChatVoiceDialog.class).getDialog());
        MakeFixture.aWhileLater();
        tapShown(menuOf(chat, 1).findViewById(R.id.tv_pp_beep_click));
        assertTrue("no beep sheet", MakeFixture.waitFor(() -> chat.getSupportFragmentManager().getFragments().stream().anyMatch(SoundingDlg.class::isInstance)));
    }

    /** The menu of the message at this place, held down by a finger until it opens. */
    private static View menuOf(EditorWeChatActivity chat, int position) throws InterruptedException {
        View bubble = ((RecyclerView) chat.findViewById(R.id.rv_message_list)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.fl_protagonist_item);
        Screens.drag(bubble, bubble.getWidth() / 2f, bubble.getHeight() / 2f, bubble.getWidth() / 2f, bubble.getHeight() / 2f,
                ViewConfiguration.getLongPressTimeout() + 100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pp_view);
    }

    /** The tool of the editor's tool row that says the word. */
    private static android.view.View tool(EditorWeChatActivity chat, String word) {
        android.view.View text = MakeFixture.findByText((android.view.View) chat.findViewById(R.id.ll_replace_pen_click).getParent(), word);
        assertTrue("no tool says " + word, text != null);
        return text.isClickable() ? text : (android.view.View) text.getParent();
    }

    @Test
    public void anEmptyConversationMakesNoVideo() throws Exception {
        EditorWeChatActivity chat = openChat();
        tapShown(chat.findViewById(R.id.btn_next_click));
        idle(500);
        assertEquals("请输入聊天内容", MakeFixture.toast());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
