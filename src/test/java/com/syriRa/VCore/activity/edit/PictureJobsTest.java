package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.crop_picture.CropPictureEverythingActivity;
import com.syriRa.VCore.activity.edit.crop_picture.PicturePreviewActivity;
import com.syriRa.VCore.activity.edit.crop_video.CropPersonView;
import com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyActivity;
import com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyListActivity;
import com.syriRa.VCore.activity.edit.image_mat_new.CutOutEnterActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.view.SuperPhotoView.AEItemPhotoView;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/** Job 5's picture tools that go through the server: a person is cut out, a face is beautified. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Screens.loggedInHost(); // a phone with about 4 GB free: the make screen asks nothing about storage
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** An 80x60 photo: a red person in the middle of a white wall. */
    private static File person(String name) throws Exception {
        return person(name, 80, 60);
    }

    /** A red person in the middle of a white wall, on a picture of w x h. */
    private static File person(String name, int w, int h) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(w * 3 / 8, h / 4, w * 5 / 8, h * 3 / 4, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Screens.open(screen, intent);
    }

    /** The screen's media picker (which opens the gallery at once) gets the file, or nothing. */
    private static void pick(Activity screen, File file) {
        SelectMediaActivity media = next(screen, SelectMediaActivity.class);
        Intent gallery = shadowOf(media).getNextStartedActivity();
        if (file == null) {
            shadowOf(media).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(file));
            shadowOf(media).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
        }
        Screens.idle();
    }

    /** Cut out a person, from the make page: a picture the tool does not take (a GIF) closes it; the server cuts the person off the wall. */
    @Test
    public void aPersonIsCutOut() throws Exception {
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "抠图抠像");
        CutOutEnterActivity refused = next(make, CutOutEnterActivity.class);
        File gif = new File(host.getCacheDir(), "moving.gif");
        assertTrue(person("still.png").renameTo(gif));
        pick(refused, gif);
        assertEquals("不支持该类型的图片", Screens.toast());
        assertTrue(refused.isFinishing());

        // Back on the make page, the user opens the tool again and picks a photo.
        MakeFixture.aWhileLater();
        MakeFixture.tapTool(make, "抠图抠像");
        CutOutEnterActivity cut = next(make, CutOutEnterActivity.class);
        File photo = person("person.png");
        pick(cut, photo);
        Map<String, String> cutOuts = ReflectionHelpers.<AEItemPhotoView>getField(cut, "layoutAeContent").getMatArray();
        assertTrue(Screens.waitFor(() -> cutOuts.containsKey(photo.getPath())));

        // The cut-out gets a fifth of clear margin around it: the wall is gone, the person stays.
        Bitmap out = BitmapFactory.decodeFile(cutOuts.get(photo.getPath()));
        assertEquals(112, out.getWidth());
        assertEquals(0, Color.alpha(out.getPixel(16 + 5, 12 + 5)));
        assertEquals(255, Color.alpha(out.getPixel(16 + 40, 12 + 30)));
        assertTrue(Color.red(out.getPixel(16 + 40, 12 + 30)) > 200);

        // The tool then opens the music picker over it.
        assertTrue(Screens.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null));
        assertEquals(com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity.class.getName(), Screens.next(cut).getComponent().getClassName());
    }

    /** Crop everything, from the tools, up to the result screen's request: the picked model cuts the person off the wall. */
    private Intent cutOutByThePickedModel(int w, int h) throws Exception {
        CropPictureEverythingActivity crop = Screens.started(CropPictureEverythingActivity.class, EditorJobsTest.tool(R.id.ll_item_cutout_everything));
        pick(crop, person("thing.png", w, h)); // a phone's picture
        ViewPager kinds = crop.findViewById(R.id.vp_crop_model);
        assertTrue(Screens.waitFor(() -> kinds.getAdapter().getCount() == 3));
        RecyclerView models = ((Fragment) kinds.getAdapter().instantiateItem(kinds, 0)).getView().findViewById(R.id.rv_content);
        assertEquals(2, models.getAdapter().getItemCount());
        // With the picture and the server's banner in (they take their room above them), the models' names are whole in their list.
        com.isseiaoki.simplecropview.CropImageView picture = crop.findViewById(R.id.cropImageView);
        ImageView banner = crop.findViewById(R.id.iv_banner_img);
        assertTrue(Screens.waitFor(() -> picture.getImageBitmap() != null && banner.isShown()
                && banner.getDrawable().getConstantState() != crop.getDrawable(android.R.drawable.ic_menu_more).getConstantState()));
        Screens.idle();
        // The picture shows once (the cut-out canvas takes its place only for a free area), on a quarter of the screen at least.
        assertFalse("the picture shows twice: the cut-out canvas beside it", crop.findViewById(R.id.cv_edit).isShown());
        assertTrue("the picture is " + picture.getHeight() + " px high", picture.getHeight() >= crop.getWindow().getDecorView().getHeight() / 4);
        Screens.assertTextsRead(models);
        tapShown(models.findViewHolderForAdapterPosition(0).itemView);

        tapShown(crop.findViewById(R.id.tv_crop_picture_preview));
        assertTrue(Screens.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null));
        Intent preview = shadowOf(crop).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    /** Crop everything, from the tools: the server's models are listed by kind, and the picked one cuts the person off the wall. */
    @Test
    public void anythingIsCutOutByThePickedModel() throws Exception {
        Intent preview = cutOutByThePickedModel(640, 480);
        Bitmap out = BitmapFactory.decodeFile(preview.getStringExtra("crop_picture_new_path"));
        assertEquals(0, Color.alpha(out.getPixel(5, 5)));
        assertEquals(255, Color.alpha(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)));
        assertTrue(Color.red(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) > 200);
        // The result screen shows the cut-out; the stroke shows only once one is chosen.
        PicturePreviewActivity result = Screens.open(PicturePreviewActivity.class, preview);
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_big_preview).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.iv_stroke).getVisibility());
        assertFalse(result.isFinishing());
        // The small preview, which shows the original, says so from the start.
        android.widget.TextView small = Screens.shown(result.findViewById(R.id.tv_small_preview));
        assertEquals("原图", small.getText().toString());
        Screens.assertTextsRead(small);

        // Swapped, the big preview shows the original (no clear pixel); the edge melting's stroke still works on the cut-out.
        ImageView big = result.findViewById(R.id.iv_big_preview);
        assertTrue(Screens.waitFor(() -> big.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
                instanceof com.bumptech.glide.request.Request load && load.isComplete()));
        tapShown(result.findViewById(R.id.iv_small_preview));
        assertTrue(Screens.waitFor(() -> big.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
                instanceof com.bumptech.glide.request.Request load && load.isComplete()));
        assertEquals(255, Color.alpha(((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(5, 5)));
        tapShown(result.findViewById(R.id.tv_edge_melting_click));
        tapShown(result.findViewById(R.id.tv_edge_stroke_selector_click));
        Bitmap stroked = ((BitmapDrawable) ((ImageView) Screens.shown(result.findViewById(R.id.iv_stroke))).getDrawable()).getBitmap();
        assertEquals("the stroke is drawn round the original photo", 0, Color.alpha(stroked.getPixel(5, 5)));
        assertTrue(Color.red(stroked.getPixel(stroked.getWidth() / 2, stroked.getHeight() / 2)) > 200);
    }

    /** Crop everything's tabs and crop areas: the tab and the area chosen show apart, each area its outline and word. */
    @Test
    public void theCropAreasShowWhatTheyAreAndTheChosenOne() throws Exception {
        CropPictureEverythingActivity crop = Screens.started(CropPictureEverythingActivity.class, EditorJobsTest.tool(R.id.ll_item_cutout_everything));
        pick(crop, person("thing.png"));
        View type = crop.findViewById(R.id.tv_crop_type), area = crop.findViewById(R.id.tv_crop_area);
        tapShown(area);
        assertTrue("the chosen tab looks as the other", VideoToolsTest.drawn(area).getPixel(1, 1) != VideoToolsTest.drawn(type).getPixel(1, 1));
        int[] kinds = {R.id.ll_crop_area_type_free, R.id.ll_crop_area_type_circle, R.id.ll_crop_area_type_square};
        int[] outlines = {R.id.iv_crop_area_type_free, R.id.iv_crop_area_type_circle, R.id.iv_crop_area_type_square};
        for (int i = 0; i < kinds.length; i++) {
            saysItsWord(crop.findViewById(kinds[i]));
            assertTrue(VideoToolsTest.colours(VideoToolsTest.drawn(crop.findViewById(outlines[i]))) > 1);
        }
        tapShown(crop.findViewById(R.id.ll_crop_area_type_circle));
        int chosen = VideoToolsTest.drawn(crop.findViewById(R.id.ll_crop_area_type_circle)).getPixel(1, 1);
        assertTrue("the chosen area looks as the others", chosen != VideoToolsTest.drawn(crop.findViewById(R.id.ll_crop_area_type_free)).getPixel(1, 1)
                && chosen != VideoToolsTest.drawn(crop.findViewById(R.id.ll_crop_area_type_square)).getPixel(1, 1));
    }

    /** The control, shown, says what it is: its first view is a text with words, read where it is drawn. */
    private static void saysItsWord(View control) throws InterruptedException {
        android.widget.TextView word = (android.widget.TextView) ((android.view.ViewGroup) Screens.shown(control)).getChildAt(
                ((android.view.ViewGroup) control).getChildCount() - 1);
        assertTrue(word.length() > 0);
        Screens.assertTextsRead(word);
    }

    /** The cut-out's details, by hand: a stroke of the eraser across the person's middle takes it out of the result. */
    @Test
    public void theCutOutIsErasedByHand() throws Exception {
        PicturePreviewActivity result = Screens.open(PicturePreviewActivity.class, cutOutByThePickedModel(480, 640));
        // The user sees the cut-out on the preview before the details: its load done (a later one would cover the result).
        View preview = result.findViewById(R.id.iv_big_preview);
        assertTrue("the preview never shows the cut-out", Screens.waitFor(() -> preview.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
                instanceof com.bumptech.glide.request.Request load && load.isComplete()));
        tapShown(result.findViewById(R.id.tv_compose_detail));
        tapShown(result.findViewById(R.id.tv_cut_area_del));
        // The screen is drawn before a finger comes (Robolectric lays the window out but draws no frame).
        View window = result.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        View canvas = result.findViewById(R.id.cv_edit);
        Screens.drag(canvas, canvas.getWidth() * 0.01f, canvas.getHeight() / 2f, canvas.getWidth() * 0.99f, canvas.getHeight() / 2f);

        // Back on the smart tab, the preview shows the result: the person's middle is gone, its top stays.
        tapShown(result.findViewById(R.id.tv_compose_smart));
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.iv_big_preview)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 3));
    }

    /** The cut-out on a background: a colour picked in the background panel fills the background. */
    @Test
    public void theCutOutGetsABackgroundColour() throws Exception {
        PicturePreviewActivity result = Screens.open(PicturePreviewActivity.class, cutOutByThePickedModel(640, 480));
        tapShown(result.findViewById(R.id.tv_background_change));
        RecyclerView kinds = result.findViewById(R.id.rv_bg_change_tag);
        assertTrue(Screens.waitFor(() -> kinds.getChildCount() > 2));
        tapShown(kinds.findViewHolderForAdapterPosition(2).itemView); // the colours
        RecyclerView colours = result.findViewById(R.id.rv_bg_change_color);
        tapShown(colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cut_iv));
        ImageView background = result.findViewById(R.id.ivBg);
        assertEquals(Color.parseColor("#0A9A8B"), ((ColorDrawable) background.getDrawable()).getColor());
    }

    /**
     * The video cutter, from the home tab's tools, on the photo: it opens its music panel and over it the online music
     * list; the user goes back from both and takes the size (a radio of the size question) that the tool then asks for.
     */
    private static CropVideoEnterActivity cutterAtSize(int size) throws Exception {
        // The main screen's start checks for an update: the settings say which matting to use.
        CropVideoEnterActivity crop = next(MakeFixture.homeTool("抠视频"), CropVideoEnterActivity.class);
        pick(crop, person("body.png"));
        assertTrue(Screens.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null));
        Intent online = Screens.next(crop);
        // A player started before it has a sound reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        Screens.back(list);
        shadowOf(crop).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.back(((DialogFragment) crop.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().get()).getDialog());
        View question = crop.getSupportFragmentManager().findFragmentByTag("videoSize").getView();
        tapShown(question.findViewById(size));
        tapShown(question.findViewById(R.id.tv_select));
        return crop;
    }

    /** The canvas has the size's proportions (w:h), whole on the screen, and every control lies whole on it, off the canvas. */
    private static void allWithin(CropVideoEnterActivity crop, int w, int h) throws InterruptedException {
        View canvas = crop.findViewById(R.id.canvasBg);
        Rect shows = new Rect(), on = new Rect();
        assertTrue(canvas.getGlobalVisibleRect(shows));
        assertEquals(w / (float) h, canvas.getWidth() / (float) canvas.getHeight(), 0.01f);
        assertEquals(canvas.getWidth() * canvas.getHeight(), shows.width() * shows.height());
        // The cut-out has an exchange of its own, the person page a music select: the screen's are those by Preview.
        View row = (View) crop.findViewById(R.id.btn_preview).getParent();
        for (int id : new int[] {R.id.iv_close, R.id.tv_compose_smart, R.id.tv_compose_green, R.id.iv_help, R.id.tv_music_select,
                R.id.iv_exchange_source, R.id.btn_preview, R.id.layout_bg, R.id.layout_person, R.id.layout_mask, R.id.layout_sticker, R.id.viewPager}) {
            View control = Screens.shown(row.findViewById(id) != null ? row.findViewById(id) : crop.findViewById(id));
            String name = crop.getResources().getResourceEntryName(id);
            assertTrue(name + " is cut", control.getGlobalVisibleRect(on) && on.width() == control.getWidth() && on.height() == control.getHeight());
            assertFalse(name + " lies under the canvas at " + w + ":" + h, Rect.intersects(on, shows));
        }
    }

    /** The chosen view alone shows its ground (the pixel inside its corner, as the window draws it) among the others. */
    private static void chosenApart(View chosen, View... all) {
        Bitmap drawn = Screens.drawnWindow(chosen);
        int[] at = new int[2];
        chosen.getLocationInWindow(at);
        int mark = drawn.getPixel(at[0] + 2, at[1] + 2);
        for (View other : all) {
            other.getLocationInWindow(at);
            assertEquals("the chosen one not told apart, or another told apart: " + other, other == chosen, drawn.getPixel(at[0] + 2, at[1] + 2) == mark);
        }
    }

    /**
     * Cut out a person for a video, from the home tab's tools: the photo goes through the server's matting task. At
     * each size the canvas and every control are on the screen; the tabs read and the chosen one is told apart; the
     * cut-out moves by its handles, and Preview (once a song is taken) composes the video and hands it to publishing.
     */
    @Test
    public void aPersonIsMattedForTheVideoCutter() throws Exception {
        int[][] sizes = {{R.id.rb_16_9, 16, 9}, {R.id.rb_1_1, 1, 1}, {R.id.rb_4_3, 4, 3}};
        for (int[] size : sizes) {
            CropVideoEnterActivity crop = cutterAtSize(size[0]);
            allWithin(crop, size[1], size[2]);
            tapShown(crop.findViewById(R.id.iv_close)); // and gives the work up
            tapShown(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(crop.isFinishing());
            MakeFixture.aWhileLater();
        }
        CropVideoEnterActivity crop = cutterAtSize(R.id.rb_9_16);
        allWithin(crop, 9, 16);
        CropPersonView person = ReflectionHelpers.getField(crop, "personView");
        assertTrue(Screens.waitFor(() -> person.getCropPicPath() != null && person.getCropPicPath().endsWith("_image_matting.png")));
        Bitmap out = BitmapFactory.decodeFile(person.getCropPicPath());
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertEquals(255, Color.alpha(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)));

        // The tabs read, each tapped shows its page and is told apart; so are the two ways to compose.
        View[] tabs = {crop.findViewById(R.id.layout_bg), crop.findViewById(R.id.layout_person),
                crop.findViewById(R.id.layout_mask), crop.findViewById(R.id.layout_sticker)};
        String[] words = {"Background", "Person", "Mask", "Sticker"};
        Screens.assertTextsRead((View) tabs[0].getParent());
        ViewPager pages = crop.findViewById(R.id.viewPager);
        for (int i = tabs.length - 1; i >= 0; i--) {
            ArrayList<View> word = new ArrayList<>();
            tabs[i].findViewsWithText(word, words[i], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(words[i], 1, word.size());
            tapShown(tabs[i]);
            assertEquals(i, pages.getCurrentItem());
            chosenApart(tabs[i], tabs);
        }
        // The sticker page's album button opens the picture picker.
        tapShown(tabs[3]);
        View album = ((Fragment) ReflectionHelpers.getField(crop, "stickerFragment")).getView().findViewById(R.id.crop_sticker_album);
        Screens.drawnUntil(album, () -> album.getGlobalVisibleRect(new android.graphics.Rect()));
        tapShown(album);
        assertEquals(SelectMediaActivity.class.getName(), Screens.next(crop).getComponent().getClassName());
        tapShown(tabs[0]);
        View smart = crop.findViewById(R.id.tv_compose_smart), green = crop.findViewById(R.id.tv_compose_green);
        Screens.assertTextsRead((View) smart.getParent());
        chosenApart(smart, smart, green);
        tapShown(green);
        chosenApart(green, smart, green);
        tapShown(smart);
        chosenApart(smart, smart, green);

        // The cut-out's box: no word left under its delete, which says so.
        Screens.assertTextsRead(person);
        Screens.assertReadsWhereDrawn(Screens.shown(person.findViewById(R.id.iv_delete)), 3);
        // The user drags the cut-out's corner handle (its picture sized with it, in its proportions), then its move handle.
        View scale = Screens.shown(person.findViewById(R.id.iv_tag)), move = person.findViewById(R.id.iv_drag_move);
        int left = person.getLeft(), top = person.getTop(), width = person.getWidth(), height = person.getHeight();
        float c = scale.getWidth() / 2f;
        Screens.drag(scale, c, c, c + 40, c + 40, 0);
        assertEquals(width + 40, person.getWidth());
        assertEquals(height * (width + 40) / width, person.getHeight());
        assertEquals(person.getWidth(), person.getPhotoView().getWidth());
        assertEquals(person.getHeight(), person.getPhotoView().getHeight());
        Screens.drag(move, c, c, c - 30, c + 20, 0);
        assertEquals(left - 30, person.getLeft());
        assertEquals(top + 20, person.getTop());

        // Preview on a photo asks for a song first: the music panel opens, the user takes one of the device's.
        tapShown(crop.findViewById(R.id.btn_preview));
        assertEquals("请先选择音乐", Screens.toast());
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) crop.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().get();
        tapShown(panel.getView().findViewById(R.id.tv_local_music));
        File song = new File(host.getCacheDir(), "matting.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
        Edit2Fixture.media(song.getAbsolutePath(), 3000, 0, 0);
        Edit2Fixture.chooseLocalSong(crop, song);
        tapShown(panel.getView().findViewById(R.id.btn_confirm));
        assertTrue(Screens.waitFor(() -> ReflectionHelpers.getField(crop, "shortMusic") != null));

        // Preview again composes the video, which goes to publishing.
        tapShown(crop.findViewById(R.id.btn_preview));
        assertTrue("nothing composed, last toast: " + Screens.toast(), Screens.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null, 30));
        Intent publish = Screens.next(crop);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Field story = NewShortVideoPublishActivity.Builder.class.getDeclaredField("story");
        story.setAccessible(true);
        File video = new File(((Story) story.get(publish.getSerializableExtra("params"))).url);
        assertTrue("no video at " + video, video.length() > 0);
    }

    /** Face beauty, from the home tab's tools: a picked photo is smoothed by the server and saved to the gallery. */
    @Test
    public void aFaceIsBeautified() throws Exception {
        FaceBeautyListActivity list = next(MakeFixture.homeTool("图像美化"), FaceBeautyListActivity.class);
        Screens.assertPicturesApart(((ImageView) list.findViewById(R.id.titlebar_iv_left)).getDrawable()); // its back says so
        RecyclerView funcs = list.findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> funcs.getAdapter() != null && funcs.getAdapter().getItemCount() > 0));
        // An item's button says what it does (it read the placeholder "Title").
        assertEquals("做同款", ((android.widget.TextView) funcs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        tapShown(funcs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title));
        Screens.idle();
        FaceBeautyActivity beauty = next(list, FaceBeautyActivity.class);
        pick(beauty, person("face.png"));
        saysItsWord(beauty.findViewById(R.id.ll_adjust));
        assertTrue(Screens.waitFor(() -> ReflectionHelpers.getField(beauty, "resultUrl") != null));

        // The result is the photo beautified: the red person is lifted towards white.
        Bitmap result;
        try (InputStream in = new URL(ReflectionHelpers.<String>getField(beauty, "resultUrl")).openStream()) {
            result = BitmapFactory.decodeStream(in);
        }
        int middle = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        assertTrue(Color.green(middle) > 15 && Color.green(middle) < 45);

        tapShown(beauty.findViewById(R.id.tv_beauty_face_save));
        assertTrue(Screens.waitFor(() -> "保存成功".equals(Screens.toast())));

        // Back on the list, the same function again: leaving the picker without a photo closes the tool.
        Screens.back(beauty); // and agrees to leave the edit
        tapShown(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.idle();
        assertTrue(beauty.isFinishing());
        MakeFixture.aWhileLater();
        tapShown(funcs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title));
        Screens.idle();
        FaceBeautyActivity again = next(list, FaceBeautyActivity.class);
        pick(again, null);
        assertTrue(again.isFinishing());
    }
}
