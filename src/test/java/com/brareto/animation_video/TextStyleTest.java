package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.brareto.animation_video.AnimVideoFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brareto.animation_video.dialog.CaptionDialog2;
import com.brareto.animation_video.engine.draft.CaptionDraft;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.ui.MainActivity;
import com.brareto.animation_video.ui.textstyle.AlignFragment;
import com.brareto.animation_video.ui.textstyle.BgColorFragment;
import com.brareto.animation_video.ui.textstyle.BubbleFragment;
import com.brareto.animation_video.ui.textstyle.CaptionAnimationFragment;
import com.brareto.animation_video.ui.textstyle.FontFragment;
import com.brareto.animation_video.ui.textstyle.FontPickerFragment;
import com.brareto.animation_video.ui.textstyle.LetterSpacingFragment;
import com.brareto.animation_video.ui.textstyle.RichWordFragment;
import com.brareto.animation_video.ui.textstyle.StrokeFragment;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A text added from the editor's menu and styled on the caption dialog's pages: each choice
 * shows in the text's saved draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStyleTest {

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Shows the page by a tap on its tab (in the strip over the page's pager), as the user does; each page sets itself up when first shown. */
    private static <T extends Fragment> T show(FragmentManager manager, Class<T> type, String tab) throws InterruptedException {
        waitUntil("the page " + type.getSimpleName(), () -> find(manager, type) != null);
        T page = find(manager, type);
        ViewPager pager = (ViewPager) page.requireView().getParent();
        tapShown(MakeFixture.findByText((View) pager.getParent(), tab));
        assertTrue("the page " + type.getSimpleName() + " slides in", Screens.drawnUntil(pager,
                () -> page.isResumed() && pager.getScrollX() == page.requireView().getLeft()));
        return page;
    }

    /** Taps the seek bar where its track shows this share (0..1) of its range, as a finger does. */
    private static void tapAt(SeekBar bar, float share) throws InterruptedException {
        Screens.shown(bar);
        Screens.tap(bar, bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
    }

    /** Taps the row at position of the page's list, the list scrolled to it as the user does. */
    private static void tap(Fragment page, int listId, int position) throws InterruptedException {
        RecyclerView list = page.requireView().findViewById(listId);
        list.scrollToPosition(position);
        waitUntil("the row shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void strokeSpacingAlignmentBackgroundBubbleAndFontChangeTheText() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnimVideoFixture.tapMenu(editor, "文本");
        AnimVideoFixture.tapMenu(editor, "添加文本");
        // The text sheet, slid in, lies on a solid ground of its own (the track's names and pieces don't show through), its words read on it.
        CaptionDialog2 sheet = find(editor.getSupportFragmentManager(), CaptionDialog2.class);
        View panel = ((ViewGroup) sheet.requireView()).getChildAt(1);
        waitUntil("the sheet slid in", () -> panel.getHeight() > 0 && panel.getTranslationY() == sheet.requireView().getHeight() - panel.getHeight());
        assertTrue("no ground under the sheet", panel.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) panel.getBackground()).getColor()) == 255);
        Screens.assertTextsRead(panel);
        FragmentManager fm = editor.getSupportFragmentManager();
        CaptionClip text = editor.getTimeline().getSelectedScene().getCaptionGroup().getCaptionTracks().get(0).getCaptions().get(0);

        tap(show(fm, StrokeFragment.class, "描边"), R.id.recyclerView, 3);
        tapAt(show(fm, LetterSpacingFragment.class, "字间距").requireView().findViewById(R.id.seekBar), 0.3f);
        tap(show(fm, AlignFragment.class, "对齐"), R.id.recyclerView, 2); // right-aligned
        BgColorFragment background = show(fm, BgColorFragment.class, "背景");
        tap(background, R.id.list, 4); // #FF3B30, then its opacity
        Screens.assertMarkedOnly(background.requireView().findViewById(R.id.list), 4, R.id.selectedItem);
        tapAt(background.requireView().findViewById(R.id.alphaSeekBar), 0.6f);
        CaptionDraft draft = text.outputDraft();
        assertTrue(draft.enableStroke);
        assertEquals(0.3f, draft.wordSpace, 0.001f);
        assertEquals("right-aligned, one above the caption's code", 3, draft.align);
        assertEquals("#99FF3B30", draft.bgColor);

        BubbleFragment bubbles = show(fm, BubbleFragment.class, "气泡");
        waitUntil("the bubbles", () -> ((RecyclerView) bubbles.requireView().findViewById(R.id.grid)).getAdapter().getItemCount() > 1);
        tap(bubbles, R.id.grid, 1);
        Screens.assertMarkedOnly(bubbles.requireView().findViewById(R.id.grid), 1, R.id.lock);
        waitUntil("the bubble on the text", () -> text.outputDraft().bubbleId != null);

        // 花字: a served rich word picked (after the none entry), its package (1.captionrenderer, 1.lic) is fetched and
        // installed, and it is on the text
        tap(show(fm, RichWordFragment.class, "花字"), R.id.recyclerView, 1);
        waitUntil("the rich word on the text", () -> "1".equals(text.outputDraft().richWordId));

        FragmentManager tags = show(fm, FontPickerFragment.class, "字体").getChildFragmentManager();
        FontFragment[] fonts = new FontFragment[1]; // the page the picker shows (the first tag's), with the server's fonts
        waitUntil("the font list", () -> (fonts[0] = (FontFragment) tags.getFragments().stream().filter(f -> f instanceof FontFragment
                && f.requireView().getLeft() == ((View) f.requireView().getParent()).getScrollX()
                && ((RecyclerView) f.requireView().findViewById(R.id.contentList)).getAdapter().getItemCount() > 0).findFirst().orElse(null)) != null);
        // a font not downloaded yet shows its download flag, which says so
        RecyclerView fontList = fonts[0].requireView().findViewById(R.id.contentList);
        waitUntil("the first font's row", () -> fontList.findViewHolderForAdapterPosition(0) != null);
        ImageView flag = Screens.shown(fontList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_flag));
        assertSame(editor.getDrawable(R.drawable.anim_video_font_download).getConstantState(), flag.getDrawable().getConstantState());
        tap(fonts[0], R.id.contentList, 0);
        waitUntil("the font on the text", () -> text.outputDraft().fontAsset != null);

        // the 动画 page: its chosen kind (入场动画) reads, the served entrance animations show with their names on it, and the one
        // picked is marked and goes on the text
        FragmentManager kinds = show(fm, CaptionAnimationFragment.class, "动画").getChildFragmentManager();
        com.brareto.animation_video.ui.CaptionAnimationFragment[] entrance = new com.brareto.animation_video.ui.CaptionAnimationFragment[1];
        waitUntil("the entrance animations", () -> (entrance[0] = (com.brareto.animation_video.ui.CaptionAnimationFragment) kinds.getFragments().stream()
                .filter(f -> f.isResumed() && ((RecyclerView) f.requireView().findViewById(R.id.recycle)).getAdapter().getItemCount() > 1)
                .findFirst().orElse(null)) != null);
        RecyclerView animations = entrance[0].requireView().findViewById(R.id.recycle);
        assertTrue(Screens.drawnUntil(animations, () -> animations.findViewHolderForAdapterPosition(1) != null));
        Screens.assertTextsRead((View) kinds.getFragments().get(0).requireView().getParent().getParent());
        tap(entrance[0], R.id.recycle, 1);
        waitUntil("the entrance animation on the text", () -> "1".equals(text.outputDraft().animationDraft.inAnimAssetId));
        Screens.assertMarkedOnly(animations, 1, R.id.anim_video_squareframelayout);
    }
}
