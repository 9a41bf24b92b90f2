package com.syriRa.VCore.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.popwinodw.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A work handed from the share sheet to WeChat's SDK or, through ShareActivity, to QQ and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String LINK = "http://127.0.0.1/story/42";

    /** Taps a share target of the sheet a story screen shows; gives the screen it opens, if any. */
    private static Intent tapTarget(Activity host, int position) throws InterruptedException {
        new ShareDialog(host).show("my story", "", "watch this", LINK);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.gridView);
        assertTrue(Screens.waitFor(() -> grid.getChildCount() > position));
        android.widget.TextView name = grid.getChildAt(position).findViewById(R.id.tv_name);
        assertEquals(name.getText() + " broken over lines", 1, name.getLineCount()); // whole, on one line, read
        Screens.assertTextsRead(name);
        Screens.tapShown(grid.getChildAt(position));
        assertFalse(sheet.isShowing());
        return shadowOf(host).getNextStartedActivity();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the targets' names are measured and drawn
    public void theSheetHandsTheWorkToEachTarget() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // WeChat goes through its SDK directly; no screen of the app opens.
        assertNull(tapTarget(host, 0));

        Intent qq = tapTarget(host, 2);
        assertEquals(ShareActivity.class.getName(), qq.getComponent().getClassName());
        ShareBean bean = (ShareBean) qq.getSerializableExtra("shareBean");
        assertEquals("qq", bean.platform);
        assertEquals(LINK, bean.url);
        assertNotNull(bean.bitmap);
        // No QQ client here: the share fails and the screen closes.
        ShareActivity toQq = Robolectric.buildActivity(ShareActivity.class, qq).setup().get();
        assertTrue(toQq.isFinishing());
        assertEquals("分享失败", toast());

        Intent weibo = tapTarget(host, 4);
        ShareActivity toWeibo = Robolectric.buildActivity(ShareActivity.class, weibo).setup().get();
        assertFalse(toWeibo.isFinishing());
        // Weibo's answer comes back as a result; without a client it is a cancel.
        shadowOf(toWeibo).callOnActivityResult(32973, Activity.RESULT_CANCELED, new Intent());
        assertTrue(toWeibo.isFinishing());
        assertEquals("取消分享", toast());

        // The sixth target, within reach too, copies the link.
        assertNull(tapTarget(host, 5));
        assertEquals("拷贝链接成功，快去分享给好友吧！", toast());
    }

    @Test
    public void shareScreenWithoutAWorkClosesAtOnce() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(share.isFinishing());
    }
}
