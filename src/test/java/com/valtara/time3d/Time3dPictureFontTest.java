package com.valtara.time3d;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.magic_common.ui.base.BottomSheetFragment;
import com.syriRa.VCore.activity.Screens;
import com.valtara.time3d.activity.SelectCropImgActivity;
import com.valtara.time3d.dialog.add_type.ModelSelFragment;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.fragment.ChangeFontFragment;
import com.valtara.time3d.dialog.set_3d.StickerFragment;
import com.valtara.time3d.function_bar.FunctionBarBean;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * A picture picked in the gallery through TimeSelectMediaActivity joins the 3D work, so does a 3D
 * model of the server's list; a picture for a side of a 3D text is cropped square on
 * SelectCropImgActivity, and a text takes a font from the server's font list.
 */
@RunWith(RobolectricTestRunner.class)
public class Time3dPictureFontTest {
    private ActivityController<Time3DMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        controller = Time3dEditorTest.open();
    }

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.make_story_home.MakeFixture.reset();
        controller.pause().stop().destroy();
    }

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

    private Fragment sheet() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get().getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.NAME);
    }

    private static File picture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPictureFromTheGalleryJoinsTheWork() throws Exception {
        Time3DMainActivity activity = controller.get();
        tapShown(sheet().getView().findViewById(R.id.tv_size_1_1));
        tapShown(sheet().getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet().getView().findViewById(R.id.tv_add_pic));
        shadowOf(Looper.getMainLooper()).idle();

        Intent select = shadowOf(activity).getNextStartedActivity();
        ActivityController<TimeSelectMediaActivity> media = Robolectric.buildActivity(TimeSelectMediaActivity.class, select).setup();
        ShadowActivity.IntentForResult gallery = Screens.forResult(media.get());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture(64, 48)));
        shadowOf(media.get()).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        assertTrue(media.get().isFinishing());

        waitUntil("the picture in the work", () -> !Time3dManager.getInstance().getTemplate().getElementList().isEmpty());
        BaseElement element = Time3dManager.getInstance().getTemplate().getElementList().get(0);
        assertTrue(element instanceof PicElement);
    }

    @Test
    public void a3dModelOfTheServerJoinsTheWork() throws Exception {
        Time3DMainActivity activity = controller.get();
        tapShown(sheet().getView().findViewById(R.id.tv_size_1_1));
        tapShown(sheet().getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        Fragment add = sheet();
        tapShown(add.getView().findViewById(R.id.tv_add_model));
        Fragment[] models = new Fragment[1];
        waitUntil("the server's models", () -> (models[0] = find(add, ModelSelFragment.class)) != null
                && list(models[0]).getAdapter() != null && list(models[0]).getAdapter().getItemCount() > 0);
        tapShown(list(models[0]).findViewHolderForAdapterPosition(0).itemView); // with its own picture
        // the model, on its own or over the picture it was made from
        waitUntil("the model in the work", () -> Time3dManager.getInstance().getTemplate().getElementList().stream()
                .anyMatch(e -> e instanceof ModelElement || e.getRelateModelEle() != null));
    }

    @Test
    public void aPictureIsCroppedSquareForASideOfTheText() throws Exception {
        Time3DMainActivity activity = controller.get();
        tapShown(sheet().getView().findViewById(R.id.tv_size_1_1));
        tapShown(sheet().getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet().getView().findViewById(R.id.tv_add_txt));
        Fragment txt = sheet();
        ((EditText) txt.getView().findViewById(R.id.et_input)).setText("三维");
        tapShown(txt.getView().findViewById(R.id.iv_confirm));
        sheet();
        // The text's 3D button, the dialog's sticker tab, the front side and its "add picture".
        BaseElement text = Time3dManager.getInstance().getCurElement();
        assertTrue(Time3dEditorTest.tapFunction(activity, FunctionBarBean.ID_3D));
        Fragment set3d = sheet();
        Screens.frame(set3d.getView()); // the tab row's scroll to its picked tab ends, as the screen's frames end it
        tapShown(((ViewGroup) ((ViewGroup) set3d.getView().findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        Screens.frame(set3d.getView()); // the pager slides to the sticker tab
        Fragment[] sides = new Fragment[1];
        waitUntil("the sides", () -> (sides[0] = find(set3d, StickerFragment.class)) != null);
        RecyclerView dirs = sides[0].requireView().findViewById(R.id.rv_dirs);
        tapShown(dirs.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        TextView add = dirs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add);
        assertEquals("添加图片", add.getText().toString());
        tapShown(add); // the words are the button
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the slot's words open no picker", picker);

        // The picker's gallery gives a 1200x600 picture, as a photo is; the crop screen that follows crops it square.
        ActivityController<TimeSelectMediaActivity> media = Robolectric.buildActivity(TimeSelectMediaActivity.class, picker).setup();
        Intent gallery = Screens.next(media.get()); // the gallery screen, taken as the user goes to it
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture(1200, 600)));
        shadowOf(media.get()).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCropImgActivity.class.getName(), asked.getComponent().getClassName());
        SelectCropImgActivity crop = Robolectric.buildActivity(SelectCropImgActivity.class, asked).setup().get();
        waitUntil("the picture on the crop screen", () -> ((ImageView) crop.findViewById(R.id.iv_bg)).getDrawable() != null);
        Rect seen = new Rect();
        for (int id : new int[]{R.id.rb_crop_size_3_4, R.id.iv_confirm}) { // the last ratio and Confirm, whole on the screen
            View view = crop.findViewById(id);
            assertTrue(view + " is cut", view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth());
        }
        tapShown(crop.findViewById(R.id.rb_crop_size_1_1));
        tapShown(crop.findViewById(R.id.iv_confirm));
        waitUntil("the cropped picture on the front side", () -> new File(text.dirFront.getSourcePath() + "").isFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(text.dirFront.getSourcePath(), size);
        assertTrue(size.outWidth > 0);
        assertEquals("square", size.outWidth, size.outHeight);

        // The filled slot shows the picture, whole within its cell on the sheet, not at the picture's own size.
        Drawable none = activity.getDrawable(R.mipmap.time3d_3d_sticker_def);
        ImageView[] side = new ImageView[1];
        waitUntil("the picture in its slot", () -> (side[0] = dirs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_dir))
                .getDrawable() != null && side[0].getDrawable().getConstantState() != none.getConstantState());
        assertTrue("the slot's picture is cut", side[0].getGlobalVisibleRect(seen)
                && seen.height() == side[0].getHeight() && seen.width() == side[0].getWidth());
    }

    @Test
    public void aTextTakesAFontFromTheFontList() throws Exception {
        tapShown(sheet().getView().findViewById(R.id.tv_size_16_9));
        tapShown(sheet().getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet().getView().findViewById(R.id.tv_add_txt));
        Fragment txt = sheet();
        ((EditText) txt.getView().findViewById(R.id.et_input)).setText("字体");
        Screens.frame(txt.getView()); // the tab row's scroll to its picked tab ends, as the screen's frames end it
        tapShown(((ViewGroup) ((ViewGroup) txt.getView().findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1)); // the font tab
        Screens.frame(txt.getView()); // the pager lays out the font tab, its own pager the first tag's fonts
        Fragment[] fonts = new Fragment[1];
        waitUntil("the fonts of the first tag", () -> (fonts[0] = find(txt, ChangeFontFragment.class)) != null
                && list(fonts[0]).getAdapter() != null && list(fonts[0]).getAdapter().getItemCount() > 0);
        RecyclerView rows = list(fonts[0]);
        tapShown(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_flag)); // download it
        TxtImgElement text = (TxtImgElement) Time3dManager.getInstance().getTemplate().getElementList().get(0);
        waitUntil("the font on the text", () -> text.getTextStyle().getTypeFaceFilePath() != null);
        assertTrue(new File(text.getTextStyle().getTypeFaceFilePath()).isFile());
        assertNotNull(text.getTextStyle().getFontName());
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.rv_content);
    }

    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
