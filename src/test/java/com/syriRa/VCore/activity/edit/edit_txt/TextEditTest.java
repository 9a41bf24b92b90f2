package com.syriRa.VCore.activity.edit.edit_txt;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Text on video: the text editor hands the edited text and its style back to the editor that opened it. */
@RunWith(RobolectricTestRunner.class)
public class TextEditTest {
    private final List<ShotImageTextStyle> submitted = new ArrayList<>();
    private ActivityController<NewPhotoTextActivity> screen;
    private NewPhotoTextActivity editor;

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 370) {
            submitted.add((ShotImageTextStyle) event.getData().get("ShotImageTextStyle"));
        }
    }

    @Before
    public void openEditor() throws Exception {
        EventBus.getDefault().register(this);
        Screens.loggedInHost();
        MakeFixture.freshStart();
        // The make screen's custom book tool opens the book editor; its "add text" opens the text editor.
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "自定义书单");
        EditVideoVariousBookActivity book = Screens.started(EditVideoVariousBookActivity.class, Screens.next(make));
        // The book editor first asks for the video's clarity; the offered one is taken.
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg").getView().findViewById(R.id.tv_select));
        tapShown(book.findViewById(R.id.tv_add_text));
        Intent sent = Screens.next(book);
        assertEquals(NewPhotoTextActivity.class.getName(), sent.getComponent().getClassName());
        screen = Robolectric.buildActivity(NewPhotoTextActivity.class, sent).setup();
        Screens.idle();
        editor = screen.get();
    }

    @After
    public void tearDown() {
        // The editor's screen is closed with the test (its pages' subscriptions go with it).
        screen.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        Screens.tearDown();
    }

    @Test
    public void theEditedTextGoesBackWithItsStyle() throws Exception {
        ((EditText) editor.findViewById(R.id.et_content)).setText("你好世界");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.rightLl));
        assertTrue(editor.isFinishing());
        assertEquals(1, submitted.size());
        assertEquals("你好世界", submitted.get(0).getPhotoDesc());
    }

    /** One word at a time: its first use shows a guide over the editor, its words read on its shade, that closes by its word, and the editor takes taps again. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // its words are read where drawn
    public void oneWordEditingsGuideClosesByItsWord() throws Exception {
        ((EditText) editor.findViewById(R.id.et_content)).setText("你好世界");
        TextView oneWord = editor.findViewById(R.id.tv_adjust);
        tapShown(oneWord);
        assertEquals("关闭单字编辑", oneWord.getText().toString());
        Screens.assertTextsRead(Screens.guide(editor));
        tapShown(MakeFixture.findByText(Screens.guide(editor), "我知道了"));
        tapShown(oneWord);
        assertEquals("单字编辑", oneWord.getText().toString());
        Screens.assertTextsRead(oneWord); // its words read on its ground
    }

    /**
     * The style page's colours are within reach: a colour of its list becomes the text's fill, its border's or its
     * ground's, as the radio chosen says, and its more-colours ring opens the others.
     */
    @Test
    public void aTextColourIsPicked() throws Exception {
        androidx.recyclerview.widget.RecyclerView colours = editor.findViewById(R.id.recylerview_color);
        // the style page's bold, italics, underline, strike-through and more colours say what they are, told apart
        ImageView strike = editor.findViewById(R.id.iv_delete_line), more = editor.findViewById(R.id.iv_more_color);
        Screens.assertPicturesApart(((ImageView) editor.findViewById(R.id.iv_bold)).getDrawable(),
                ((ImageView) editor.findViewById(R.id.iv_italics)).getDrawable(), ((ImageView) editor.findViewById(R.id.iv_underline)).getDrawable(),
                strike.getDrawable(), more.getDrawable());
        assertNotEquals(android.R.drawable.ic_menu_delete, shadowOf(strike.getDrawable()).getCreatedFromResId()); // not a bin
        assertNotEquals(android.R.drawable.ic_menu_more, shadowOf(more.getDrawable()).getCreatedFromResId());
        java.util.List<com.syriRa.VCore.activity.edit.widget.TextColorUtil.TextColor> plain =
                com.syriRa.VCore.activity.edit.widget.TextColorUtil.getTextColorsWithTransport(false);
        assertTrue(Screens.waitFor(() -> colours.findViewHolderForAdapterPosition(2) != null));
        tapShown(colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_icon));
        assertEquals(plain.get(2).color, editor.getCurrentStyle().getColor());
        // Border color chosen: the next colour goes to the border, the fill stays
        tapShown(editor.findViewById(R.id.rb_border_color));
        assertFalse(((android.widget.RadioButton) editor.findViewById(R.id.rb_fill_color)).isChecked());
        assertTrue(Screens.waitFor(() -> colours.findViewHolderForAdapterPosition(3) != null));
        tapShown(colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_icon));
        assertEquals(plain.get(3).color, editor.getCurrentStyle().getBorderColor());
        assertEquals(plain.get(2).color, editor.getCurrentStyle().getColor());
        // Background color chosen: its list (led by no colour) gives the text's ground
        tapShown(editor.findViewById(R.id.rb_background_color));
        assertTrue(Screens.waitFor(() -> colours.findViewHolderForAdapterPosition(4) != null));
        tapShown(colours.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.img_icon));
        assertEquals(com.syriRa.VCore.activity.edit.widget.TextColorUtil.getTextColorsWithTransport(true).get(4).color,
                editor.getCurrentStyle().getTxtBgColor());
        assertEquals(plain.get(3).color, editor.getCurrentStyle().getBorderColor());
        tapShown(editor.findViewById(R.id.iv_more_color));
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.ll_colors).getVisibility());
    }

    @Test
    public void aPauseNeedsTextToGoIn() throws Exception {
        ((EditText) editor.findViewById(R.id.et_content)).setText("");
        tapShown(editor.findViewById(R.id.tv_one_s));
        assertEquals("请先输入需要配音的文字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(submitted.isEmpty());
    }
}
