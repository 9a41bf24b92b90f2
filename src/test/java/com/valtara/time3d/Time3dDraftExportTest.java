package com.valtara.time3d;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.magic_common.common.draft.DraftUtils;
import com.brareto.magic_common.common.draft.VideoDraft;
import com.brareto.magic_common.ui.base.BottomSheetFragment;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.fragment.draft.DraftsFixture;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.util.SizeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A 3D work with one text, saved as a draft from the leave dialog and opened again from the
 * draft list's route; exported through the renderer to the publish screen, whose template (the
 * iOS-style draft zip) opens again with the same text.
 */
@RunWith(RobolectricTestRunner.class)
public class Time3dDraftExportTest {
    private ActivityController<Time3DMainActivity> controller;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        close();
        Screens.tearDown();
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Runs the main looper until condition holds, for at most Screens.PATIENCE_MS of real time. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private Fragment sheet(Time3DMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.NAME);
    }

    /** Opens the editor as the draft list does (or new, for null), with a text typed in when new. */
    private Time3DMainActivity open(String draft) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Time3DMainActivity.class);
        if (draft != null) {
            intent.putExtra("timelineType", 2).putExtra("timelineDraftSpName", draft);
        }
        controller = Robolectric.buildActivity(Time3DMainActivity.class, intent).setup();
        Time3DMainActivity activity = controller.get();
        // The system hands the preview its surface once the window is shown.
        SurfaceHolder holder = shadowOf(activity.preview_view.getGlRenderView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 360);
        }
        if (draft == null) {
            tapShown(sheet(activity).getView().findViewById(R.id.tv_size_16_9));
            tapShown(sheet(activity).getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
            tapShown(sheet(activity).getView().findViewById(R.id.tv_add_txt));
            Fragment txt = sheet(activity);
            ((EditText) txt.getView().findViewById(R.id.et_input)).setText("你好3D");
            tapShown(txt.getView().findViewById(R.id.iv_confirm));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text() throws InterruptedException {
        waitUntil("the restored text", () -> Time3dManager.getInstance().getTemplate().getElementList().size() == 1);
        BaseElement element = Time3dManager.getInstance().getTemplate().getElementList().get(0);
        return ((TxtImgElement) element).getTextStyle().getPhotoDesc();
    }

    @Test
    public void aDraftSavedOnLeavingOpensAgainWithItsText() throws Exception {
        Time3DMainActivity activity = open(null);
        assertEquals("你好3D", text());
        Screens.back(activity);
        Dialog leave = ShadowDialog.getLatestDialog();
        tapShown(leave.findViewById(com.brareto.magic_common.R.id.tv_dialog_ok));
        waitUntil("the editor to close", activity::isFinishing);
        List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
        VideoDraft draft = drafts.get(drafts.size() - 1);
        assertEquals(VideoDraft.Type.TIME_3D, draft.getType());
        close();

        open(draft.getSpName());
        assertEquals("你好3D", text());
        assertEquals(SizeType.SIZE_16_9, Time3dManager.getInstance().getTemplate().getCanvasSizeType());
        // The new text took the style page's size and alpha: it is visible.
        TxtImgElement saved = (TxtImgElement) Time3dManager.getInstance().getTemplate().getElementList().get(0);
        assertEquals(40f, saved.getTextStyle().getSize(), 0f);
        assertEquals(1f, saved.alpha, 0f);
    }

    @Test
    public void theExportGoesToThePublishScreenAndItsTemplateOpensAgain() throws Exception {
        Time3DMainActivity activity = open(null);
        text();
        Screens.tapShown(activity.findViewById(R.id.tv_compose));
        Intent[] next = new Intent[1];
        waitUntil("the publish screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String video = next[0].getStringExtra("filePath");
        String template = next[0].getStringExtra("templateFilePath");
        assertTrue(video, new File(video).isFile());
        assertTrue(template, template.endsWith(".zip") && new File(template).isFile());
        close();

        open(template);
        assertEquals("你好3D", text());
    }

    @Test
    public void aDraftThatIsGoneLeavesAnEmptyEditor() throws Exception {
        open("draft_0");
        waitUntil("the failure", () -> "草稿加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Time3dManager.getInstance().getTemplate().getElementList().isEmpty());
    }

    /**
     * Eight works kept on leaving, in the drafts that the main screen's mine tab opens: in select mode the user ticks the
     * top one, drags the list to its foot and back (its row serves other drafts meanwhile), and deletes; only it goes.
     */
    @Test
    public void onlyTheTickedDraftIsDeletedAfterTheListIsDragged() throws Exception {
        Screens.loggedInHost(); // a logged-in user, who reaches the drafts from the main screen
        for (int i = 0; i < 8; i++) {
            Time3DMainActivity activity = open(null);
            Screens.back(activity);
            tapShown(ShadowDialog.getLatestDialog().findViewById(com.brareto.magic_common.R.id.tv_dialog_ok));
            waitUntil("the editor to close", activity::isFinishing);
            close();
        }
        ShortVideoDraftActivity drafts = DraftsFixture.drafts();
        RecyclerView list = drafts.findViewById(com.syriRa.VCore.R.id.rvShortVideoDraft);
        List<String> names = names();
        tapShown(drafts.findViewById(com.syriRa.VCore.R.id.tvClear)); // 删除: select mode
        View top = list.findViewHolderForAdapterPosition(names.size()).itemView;
        String ticked = ((TextView) top.findViewById(com.syriRa.VCore.R.id.tvTitle)).getText().toString();
        tapShown(top.findViewById(com.syriRa.VCore.R.id.cb_select));
        for (int i = 0; i < 3; i++) {
            Screens.drag(list, list.getWidth() / 2f, list.getHeight() - 10, list.getWidth() / 2f, 10, 0);
        }
        for (int i = 0; i < 3; i++) {
            Screens.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, list.getHeight() - 10, 0);
        }
        tapShown(drafts.findViewById(com.syriRa.VCore.R.id.tv_del_draft));
        tapShown(ShadowDialog.getLatestDialog().findViewById(com.syriRa.VCore.R.id.sureBt));
        names.remove(ticked);
        assertEquals(names, names());
    }

    /** The names of the drafts the drafts screen lists. */
    private static List<String> names() {
        List<String> names = new java.util.ArrayList<>();
        for (com.syrira.common.draft.VideoDraft draft : com.syrira.common.draft.DraftUtils.INSTANCE.getDraftList()) {
            names.add(draft.getName());
        }
        return names;
    }
}
