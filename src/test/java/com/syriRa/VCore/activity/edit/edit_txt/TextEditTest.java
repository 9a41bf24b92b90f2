package com.syriRa.VCore.activity.edit.edit_txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Text on video: the text editor hands the edited text and its style back to the editor that opened it. */
@RunWith(RobolectricTestRunner.class)
public class TextEditTest {
    private final List<ShotImageTextStyle> submitted = new ArrayList<>();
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
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setSize(50);
        style.setColor("#000000");
        // A double tap on a text of the book editor opens the text editor with that text's style.
        editor = Edit2Fixture.open(Edit2Fixture.host(), a -> TextSetParams.builder()
                .setTextStyle(style).setSupportVerAlign(false).setContentBgImgPath(null).start(a));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theEditedTextGoesBackWithItsStyle() throws Exception {
        ((EditText) editor.findViewById(R.id.et_content)).setText("你好世界");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        editor.findViewById(R.id.rightLl).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(1, submitted.size());
        assertEquals("你好世界", submitted.get(0).getPhotoDesc());
    }

    @Test
    public void aPauseNeedsTextToGoIn() throws Exception {
        ((EditText) editor.findViewById(R.id.et_content)).setText("");
        editor.findViewById(R.id.tv_one_s).performClick();
        assertEquals("请先输入需要配音的文字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(submitted.isEmpty());
    }
}
