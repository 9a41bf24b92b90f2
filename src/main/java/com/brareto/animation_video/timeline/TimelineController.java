/*
 * Builds the editor's timeline rows from a Scene and rebuilds them whenever the mode held in
 * modeLiveData changes. refreshBars reads the mode and clears the bar area and title container. It
 * then calls one build method, which appends a background row plus rows for one kind of clip
 * through addBarGroup, then refills the thumb line with every other kind of clip through
 * rebuildThumbLines. Touch events from the drag scroll view are forwarded to TimelineController2,
 * which owns the bar container and the bar groups. selectById maps a clip id to a mode value and
 * checks the matching bar. setProject must be called before any build path runs, because each
 * build path reads the scene field.
 */
package com.brareto.animation_video.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.animation_video.R;
import com.brareto.animation_video.editor.bar.bar_impl.ElementBar;
import com.brareto.animation_video.editor.bar.group.AudioBarGroup;
import com.brareto.animation_video.editor.bar.group.BackgroundBarGroup;
import com.brareto.animation_video.editor.bar.group.BarGroup;
import com.brareto.animation_video.editor.bar.group.CaptionBarGroup;
import com.brareto.animation_video.editor.bar.group.CaptionSegmentBarGroup;
import com.brareto.animation_video.editor.bar.group.ColorFxBarGroup;
import com.brareto.animation_video.editor.bar.group.FilterBarGroup;
import com.brareto.animation_video.editor.bar.group.MaterialBarGroup;
import com.brareto.animation_video.editor.bar.group.MotionBarGroup;
import com.brareto.animation_video.editor.bar.group.MusicBarGroup;
import com.brareto.animation_video.editor.bar.group.PaintBoardBarGroup;
import com.brareto.animation_video.editor.bar.group.PaintBoardGroupMainBar;
import com.brareto.animation_video.editor.bar.group.PaletteBarGroup;
import com.brareto.animation_video.editor.bar.group.PipBarGroup;
import com.brareto.animation_video.editor.bar.group.PipRowBarGroup;
import com.brareto.animation_video.editor.bar.group.RichTextBarGroup;
import com.brareto.animation_video.editor.bar.group.RoleBarGroup;
import com.brareto.animation_video.editor.bar.group.SoundBarGroup;
import com.brareto.animation_video.editor.bar.group.SpecialEffectBarGroup;
import com.brareto.animation_video.editor.bar.group.StickerBarGroup;
import com.brareto.animation_video.editor.bar.group.SubtitleSegmentBarGroup;
import com.brareto.animation_video.editor.bar.group.VoiceBarGroup;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.element.SpecialEffectClip;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Track;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.animation_video.task.timeline.draft.AudioTrackDraft;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;
import com.brareto.animation_video.task.timeline.draft.StickerTrackDraft;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.editor.bar.data.AudioItem;
import com.brareto.animation_video.editor.bar.data.BaseItem;
import com.brareto.animation_video.editor.bar.data.ClipTrackItem;
import com.brareto.animation_video.editor.bar.data.EffectItem;
import com.brareto.animation_video.editor.bar.data.EffectItem2;
import com.brareto.animation_video.editor.bar.data.FilterItem2;
import com.brareto.animation_video.editor.bar.data.GroupItem;
import com.brareto.animation_video.editor.bar.data.GroupItem2;
import com.brareto.animation_video.editor.bar.data.GroupedItem;
import com.brareto.animation_video.editor.bar.data.LabelItem2;
import com.brareto.animation_video.editor.bar.data.LayerItem;
import com.brareto.animation_video.editor.bar.data.MediaItem;
import com.brareto.animation_video.editor.bar.data.OverlayItem;
import com.brareto.animation_video.editor.bar.data.OverlayItem2;
import com.brareto.animation_video.editor.bar.data.SegmentItem;
import com.brareto.animation_video.editor.bar.data.StickerItem;
import com.brareto.animation_video.editor.bar.data.StickerItem2;
import com.brareto.animation_video.editor.bar.data.TextItem;
import com.brareto.animation_video.editor.bar.data.ThumbnailItem;
import com.brareto.animation_video.editor.bar.data.TransitionItem;
import com.brareto.animation_video.editor.bar.data.VideoItem;
import com.brareto.animation_video.editor.bar.data.VoiceItem;
import com.brareto.animation_video.ui.EditMenuController;
import com.brareto.animation_video.widget.DragHorizontalScrollView;
import com.brareto.animation_video.widget.EditorDrawer;
import com.brareto.animation_video.widget.thumbline.SimpleThumbLineItem;
import com.brareto.animation_video.widget.thumbline.ThumbLineGroup;
import com.brareto.animation_video.widget.thumbline.ThumbLineItem;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线核心控制器，负责维护时间轴上的所有条形元素。
 */
public class TimelineController implements DragHorizontalScrollView.BarClickListener, DragHorizontalScrollView.BarDragListener, DragHorizontalScrollView.DownToggleDragListener {
    /**
     * Turns pixel distances into timeline time through toTime. The same instance is handed to
     * TimelineController2 and to every bar item factory, so bar positions and flag positions use
     * one scale.
     */
    private final TimeConverter timeMapper;
    /**
     * Receives each bar group's title view through addTitle. refreshBars empties it together with
     * the bar area, so titles and rows stay in step.
     */
    private final ViewGroup container;
    private final ThumbLineGroup thumbLines;
    /**
     * Holds the editor mode that refreshBars switches on and selectById writes. The
     * TimelineController2 host also reads it through getScrollOffset.
     */
    private final androidx.lifecycle.MutableLiveData<Integer> modeLiveData;
    private final EditMenuController.EditorHost editorHost;
    /**
     * Owns the bar container, the list of bar groups, highlighting and the drag handling that this
     * class delegates to.
     */
    private final TimelineController2 barManager;
    /**
     * Stays null until setProject runs. While it is null, refreshBars only clears the views. The
     * host callbacks read this field when they are called, not when they are built, so they see
     * later calls to setProject.
     */
    private Scene scene;

    public TimelineController(ThumbLineGroup thumbLines, ViewGroup container, ViewGroup barContainer, EditorDrawer drawer, TimeConverter timeMapper, androidx.lifecycle.MutableLiveData<Integer> modeLiveData, EditMenuController.EditorHost editorHost) {
        this.thumbLines = thumbLines;
        this.container = container;
        this.timeMapper = timeMapper;
        this.modeLiveData = modeLiveData;
        this.editorHost = editorHost;
        // The right padding is half the screen width. This is the same half-screen offset that
        // addBarGroup and the flag callback subtract when they turn pixels into time.
        this.thumbLines.setPadding(0, 0, AppInfoUtils.getScreenWidth() / 2, 0);
        // Wires TimelineController2 to a host that forwards each request to editorHost, the
        // current scene or thumbLines. It also passes a callback that moves the thumb line flag
        // while a bar is dragged.
        this.barManager = new TimelineController2(barContainer, drawer, this.timeMapper, modeLiveData, new TimelineController2.TimelineHost() {
            @Override
            public int getScrollOffset() {
                // This forwards modeLiveData.getValue(), the same value refreshBars switches on. The host
                // method names do not match what they pass through; for example, setScrollOffset
                // calls setSelectedTab.
                return modeLiveData.getValue();
            }

            @Override
            public void setScrollOffset(int value) {
                editorHost.setSelectedTab(value);
            }

            // Returns the material track of whatever scene is current at call time.
            @Override
            public VideoTrackDraft getTrackList() {
                return TimelineController.this.scene.getMaterialTrack();
            }

            @Override
            public void setCurrentRange(int value) {
                editorHost.setCurrentPanelType(value);
            }

            // Forwards to editorHost.selectClipById, so TimelineController2 can change the
            // editor's selected clip without referencing editorHost itself.
            @Override
            public void setSelectedId(int value) {
                editorHost.selectClipById(value);
            }

            @Override
            public int getSelectedId() {
                return editorHost.getCurrentPanel();
            }

            @Override
            public Scene getTimeline() {
                return TimelineController.this.scene;
            }

            // Returns the Player from editorHost.getTimeline. onDragEnd releases this same object,
            // and buildEffectBars reads its selected scene.
            @Override
            public Player getHistory() {
                return editorHost.getTimeline();
            }

            @Override
            public int getPlayheadPosition() {
                return editorHost.getCurrentTab();
            }

            @Override
            public ThumbLineGroup getThumbLines() {
                return thumbLines;
            }

            // Returns editorHost.getSelectedClipId, the same id that addBarGroup passes to each
            // bar and that refreshBars highlights.
            @Override
            public int getSelectedType() {
                return editorHost.getSelectedClipId();
            }
        }, (barView, leftDistance) -> {
            return this.thumbLines.updateFlagPosition(this.timeMapper.toTime(leftDistance - AppInfoUtils.getScreenWidth() / 2));
        });
    }

    /**
     * Fills one bar group and appends it to the bar area. Every bar is placed relative to start,
     * which is the material track's in point minus the time of half a screen. If that half
     * converts to 2000 and the in point is 500, start is -1500. The title goes into container
     * before the group is added, and addView appends at the end, so the call order fixes the order
     * of the rows.
     */
    private <D extends BaseItem<TimedItem>> void addBarGroup(BarGroup<D, ?> barGroup, List<D> data) {
        long half = timeMapper.toTime(AppInfoUtils.getScreenWidth() / 2);
        long start = scene.getMaterialTrack().getInPoint() - half;
        for (D item : data) {
            // Every bar gets the currently selected clip id, so a bar can show itself as selected
            // when it is created.
            barGroup.addBar(editorHost.getSelectedClipId(), start, item, timeMapper);
        }
        barGroup.addTitle(container);
        // Each row wraps its content in width and takes the fixed ElementBar.barHeight. It also
        // gets EditorDrawer.VERTICAL_PADDING above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ElementBar.barHeight);
        params.topMargin = params.bottomMargin = EditorDrawer.VERTICAL_PADDING;
        barGroup.setLayoutParams(params);
        barManager.getContainer().addView(barGroup);
    }

    /**
     * 重建缩略线；当前模式自身对应的轨道不显示
     */
    private void rebuildThumbLines(int mode) {
        if (mode == 1) {
            thumbLines.setChildData(scene.getMaterialTrack().getInPoint(), timeMapper, null);
        } else {
            List<List<ThumbLineItem>> thumbLineItems = new ArrayList<>();
            // Mode 2 suppresses this block and the sticker block below, matching
            // buildMaterialBars, which shows both kinds as bars. The emptiness test is on the
            // groups, not the clips, so groups that hold no clips still add an empty list.
            if (!scene.getPaintTrack().getGroups().isEmpty() && mode != 2) {
                List<ThumbLineItem> items = new ArrayList<>();
                for (MaterialGroup group : scene.getPaintTrack().getGroups()) {
                    for (MaterialClip clip : group.getMaterials()) {
                        int color = Color.parseColor("#F7A52B");
                        // Each thumbnail is the clip's image loaded at 50 by 50. Every clip in
                        // this block shares one marker colour.
                        Bitmap bitmap = ImageUtils2.loadScaledBitmap(clip.getPath(), 50, 50);
                        SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                        items.add(item);
                    }
                }
                thumbLineItems.add(items);
            }

            if (!scene.getMusicTrack().getStickerGroups().isEmpty() && mode != 2) {
                List<ThumbLineItem> items = new ArrayList<>();
                for (StickerGroup group : scene.getMusicTrack().getStickerGroups()) {
                    for (StickerClip clip : group.getStickers()) {
                        int color = Color.parseColor("#36FFB2");
                        Bitmap bitmap = ImageUtils2.loadScaledBitmap(clip.getPath(), 50, 50);
                        SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                        items.add(item);
                    }
                }
                thumbLineItems.add(items);
            }

            if (!scene.getCaptionGroup().getCaptionTracks().isEmpty() && mode != 7) {
                List<ThumbLineItem> items = new ArrayList<>();
                for (CaptionTrack group : scene.getCaptionGroup().getCaptionTracks()) {
                    for (CaptionClip clip : group.getCaptions()) {
                        int color = Color.parseColor("#36FFB2");
                        // Captions have no image, so each one gets a 50 by 50 bitmap with the
                        // first character of its font name drawn on it. A null or empty font name
                        // leaves the bitmap blank.
                        Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
                        String name = clip.getFontName() == null || clip.getFontName().isEmpty() ? "" : clip.getFontName().substring(0, 1);
                        Canvas canvas = new Canvas(bmp);
                        Paint paint = new Paint();
                        // The text size is 5/6 of the 50-pixel width, about 41.67. The x position
                        // is then 25 - 20.83, about 4.17. The baseline offset (bottom - top) / 2 -
                        // bottom centres the glyph box vertically on the 25-pixel midline.
                        paint.setTextSize(bmp.getWidth() * 5 / 6f);
                        paint.setAntiAlias(true);
                        paint.setColor(0xFFFFFFFF);
                        paint.setFakeBoldText(true);
                        Paint.FontMetrics fm = paint.getFontMetrics();
                        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
                        canvas.drawText(name, bmp.getHeight() / 2f - paint.getTextSize() / 2, bmp.getHeight() / 2f + baseline, paint);
                        SimpleThumbLineItem item = new SimpleThumbLineItem(color, bmp, clip);
                        items.add(item);
                    }
                }
                thumbLineItems.add(items);
            }

            // Paint clips are listed directly instead of through groups, and mode 4 suppresses
            // them, matching buildPaintBars.
            if (!scene.getMaterialGroup().getPaintClips().isEmpty() && mode != 4) {
                List<ThumbLineItem> items = new ArrayList<>();
                for (PaintClip clip : scene.getMaterialGroup().getPaintClips()) {
                    int color = Color.parseColor("#F83E75");
                    Bitmap bitmap = ImageUtils2.loadScaledBitmap(clip.getPath(), 50, 50);
                    SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                    items.add(item);
                }
                thumbLineItems.add(items);
            }

            if (!scene.getMotionTrack().getRoles().isEmpty() && mode != 5) {
                List<ThumbLineItem> items = new ArrayList<>();
                for (Role role : scene.getMotionTrack().getRoles()) {
                    for (MotionClip clip : role.getMotions()) {
                        int color = Color.parseColor("#40D5DC");
                        // The thumbnail comes from the role that owns the motion clip, not from
                        // the motion clip itself.
                        Bitmap bitmap = ImageUtils2.loadScaledBitmap(clip.getRole().getPath(), 50, 50);
                        SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                        items.add(item);
                    }
                }
                thumbLineItems.add(items);
            }

            // Special effects, filters and palettes share one list, one colour and one resource
            // icon. Unlike the blocks above, this block checks for emptiness after collecting, so
            // no empty list is added.
            if (mode != 6) {
                FilterTrackDraft timeline = scene.getPipTrack();
                List<ThumbLineItem> items = new ArrayList<>();
                for (SpecialEffectClip clip : timeline.getSpecialEffects()) {
                    int color = Color.parseColor("#C536FF");
                    Bitmap bitmap = ImageUtils2.loadResource(R.mipmap.anim_video_special_effect, 50, 50);
                    SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                    items.add(item);
                }
                for (FilterClip clip : timeline.getFilter()) {
                    int color = Color.parseColor("#C536FF");
                    Bitmap bitmap = ImageUtils2.loadResource(R.mipmap.anim_video_special_effect, 50, 50);
                    SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                    items.add(item);
                }
                for (PaletteClip clip : timeline.getPalettes()) {
                    int color = Color.parseColor("#C536FF");
                    Bitmap bitmap = ImageUtils2.loadResource(R.mipmap.anim_video_special_effect, 50, 50);
                    SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                    items.add(item);
                }
                if (!items.isEmpty()) thumbLineItems.add(items);
            }

            if (mode != 8) {
                AudioTrackDraft timeline = scene.getBackground();
                List<ThumbLineItem> items = new ArrayList<>();
                int color = Color.parseColor("#0091FF");
                // The icon is loaded once and shared by every music, sound and voice item,
                // including those in nested groups.
                Bitmap bitmap = ImageUtils2.loadResource(R.mipmap.anim_video_music);
                for (MusicClip music : timeline.getMusics()) items.add(new SimpleThumbLineItem(color, bitmap, music));
                for (List<SoundClip> sounds : timeline.getSoundGroups()) {
                    for (SoundClip clip : sounds) items.add(new SimpleThumbLineItem(color, bitmap, clip));
                }
                for (List<VoiceClip> ovs : timeline.getVoiceGroups()) {
                    for (VoiceClip clip : ovs) items.add(new SimpleThumbLineItem(color, bitmap, clip));
                }
                if (!items.isEmpty()) thumbLineItems.add(items);
            }

            if (mode != 9) {
                Track timeline = scene.getTrack();
                List<ThumbLineItem> items = new ArrayList<>();
                int color = Color.parseColor("#36FFB2");
                for (PipGroup group : timeline.getClips()) {
                    for (PipClip clip : group.getPipClips()) {
                        // Pip clips use their own frame bitmap without scaling, instead of loading
                        // from a path.
                        Bitmap bitmap = clip.getFrame();
                        SimpleThumbLineItem item = new SimpleThumbLineItem(color, bitmap, clip);
                        items.add(item);
                    }
                }
                if (!items.isEmpty()) thumbLineItems.add(items);
            }
            // Every non-null list is anchored to the material track's in point, the same reference
            // that addBarGroup uses for bars.
            thumbLines.setChildData(scene.getMaterialTrack().getInPoint(), timeMapper, thumbLineItems);
        }
    }

    /**
     * Builds the overview rows. The background row always comes first and the audio segment row
     * always comes last. The other rows are added only when their source is non-empty, and
     * rebuildThumbLines(1) leaves the thumb line with null data.
     */
    private void buildMainBars() {
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        if (!scene.getMotionTrack().getRoles().isEmpty()) {
            addBarGroup(new RoleBarGroup(editorHost.getActivity()), LabelItem2.groupLabels(scene.getMotionTrack()));
        }
        MaterialTrackDraft paintTimeline = scene.getPaintTrack();
        StickerTrackDraft musicTimeline = scene.getMusicTrack();
        // Paint groups and sticker groups share a single rich text row, which appears if either
        // one is non-empty.
        if (!paintTimeline.getGroups().isEmpty() || !musicTimeline.getStickerGroups().isEmpty()) {
            addBarGroup(new RichTextBarGroup(editorHost.getActivity()), TextItem.ofTexts(paintTimeline, musicTimeline));
        }
        if (!scene.getCaptionGroup().getCaptionTracks().isEmpty()) {
            addBarGroup(new CaptionBarGroup(editorHost.getActivity()), GroupItem.buildGroups(scene.getCaptionGroup()));
        }
        if (!scene.getTrack().getClips().isEmpty()) {
            addBarGroup(new PipRowBarGroup(editorHost.getActivity()), GroupItem2.groupClips(scene.getTrack()));
        }
        if (!scene.getMaterialGroup().getPaintClips().isEmpty()) {
            PaintBoardGroupMainBar label = new PaintBoardGroupMainBar(editorHost.getActivity());
            addBarGroup(label, GroupedItem.buildGroups(scene.getMaterialGroup()));
        }
        // buildLanes runs twice here, once to test for emptiness and once to supply the row's
        // data.
        if (!EffectItem.buildLanes(scene.getPipTrack()).isEmpty()) {
            addBarGroup(new ColorFxBarGroup(editorHost.getActivity()), EffectItem.buildLanes(scene.getPipTrack()));
        }
        VideoTrackDraft track = scene.getMaterialTrack();
        // Audio segments are built from the background draft over the material track's in point
        // and duration. This row is added even when the scene has no audio.
        addBarGroup(new AudioBarGroup(editorHost.getActivity()), SegmentItem.buildSegments(scene.getBackground(), track.getInPoint(), track.getDuration()));
        rebuildThumbLines(1);
    }

    /**
     * Adds the music row only when music exists. Each sound group and each voice group gets its
     * own row, even an empty one. Thumbnails use mode 8, so audio is left out of the thumb line.
     */
    private void buildAudioBars() {
        AppCompatActivity activity = editorHost.getActivity();
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        if (!scene.getBackground().getMusics().isEmpty()) {
            addBarGroup(new MusicBarGroup(activity), VideoItem.wrapClips(scene.getBackground().getMusics(), timeMapper, scene.getMaterialTrack().getInPoint()));
        }
        for (List<SoundClip> group : scene.getBackground().getSoundGroups()) {
            addBarGroup(new SoundBarGroup(activity), StickerItem2.ofStickers(group));
        }
        for (List<VoiceClip> group : scene.getBackground().getVoiceGroups()) {
            addBarGroup(new VoiceBarGroup(activity), OverlayItem2.ofOverlays(group));
        }
        rebuildThumbLines(8);
    }

    /**
     * The effect rows read the filter draft from the player's selected scene, while
     * rebuildThumbLines(6) reads the same kind of draft from the scene field. Each special effect,
     * filter and palette clip gets its own row.
     */
    private void buildEffectBars() {
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        FilterTrackDraft timeline = editorHost.getTimeline().getSelectedScene().getPipTrack();
        for (SpecialEffectClip clip : timeline.getSpecialEffects()) {
            addBarGroup(new SpecialEffectBarGroup(editorHost.getActivity()), EffectItem2.ofEffects(clip));
        }
        for (FilterClip clip : timeline.getFilter()) {
            addBarGroup(new FilterBarGroup(editorHost.getActivity()), StickerItem.wrapSingle(clip));
        }
        for (PaletteClip clip : timeline.getPalettes()) {
            addBarGroup(new PaletteBarGroup(editorHost.getActivity()), ClipTrackItem.ofClip(clip));
        }
        rebuildThumbLines(6);
    }

    /**
     * Each material group and each sticker group gets its own row. Mode 2 keeps both kinds out of
     * the thumb line.
     */
    private void buildMaterialBars() {
        AppCompatActivity activity = editorHost.getActivity();
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        for (MaterialGroup clip : scene.getPaintTrack().getGroups()) {
            addBarGroup(new MaterialBarGroup(activity), VoiceItem.wrapList(clip.getMaterials(), timeMapper));
        }
        for (StickerGroup clip : scene.getMusicTrack().getStickerGroups()) {
            addBarGroup(new StickerBarGroup(activity), FilterItem2.ofFilters(clip.getStickers(), timeMapper));
        }
        rebuildThumbLines(2);
    }

    /**
     * Each role gets one row, titled with the role's name and filled with that role's motion
     * clips.
     */
    private void buildMotionBars() {
        AppCompatActivity activity = editorHost.getActivity();
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        for (Role clip : scene.getMotionTrack().getRoles()) {
            addBarGroup(new MotionBarGroup(activity, clip.getName()), AudioItem.ofAudioClips(clip, timeMapper));
        }
        rebuildThumbLines(5);
    }

    /**
     * Each pip group gets one row built from its clips, and mode 9 keeps pip clips out of the
     * thumb line.
     */
    private void buildPipBars() {
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        for (PipGroup clip : scene.getTrack().getClips()) {
            addBarGroup(new PipBarGroup(editorHost.getActivity()), ThumbnailItem.ofVideoClips(clip.getPipClips(), timeMapper));
        }
        rebuildThumbLines(9);
    }

    /**
     * Each paint clip gets its own row holding a single item.
     */
    private void buildPaintBars() {
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        for (PaintClip clip : scene.getMaterialGroup().getPaintClips()) {
            addBarGroup(new PaintBoardBarGroup(editorHost.getActivity()), OverlayItem.wrapSingle(clip, timeMapper));
        }
        rebuildThumbLines(4);
    }

    /**
     * Caption tracks of type 1 and type 2 get different row types, and a track of any other type
     * gets no row. Mode 7 still removes every caption from the thumb line.
     */
    private void buildCaptionBars() {
        AppCompatActivity activity = editorHost.getActivity();
        addBarGroup(new BackgroundBarGroup(editorHost.getActivity(), this::refreshBars), MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper));
        for (CaptionTrack clip : scene.getCaptionGroup().getCaptionTracks()) {
            if (clip.getType() == 1) {
                addBarGroup(new CaptionSegmentBarGroup(activity), LayerItem.fromCaptions(clip.getCaptions(), timeMapper));
            } else if (clip.getType() == 2) {
                addBarGroup(new SubtitleSegmentBarGroup(activity), TransitionItem.ofTransitions(clip.getCaptions()));
            }
        }
        rebuildThumbLines(7);
    }

    /**
     * Stops the selected clip's playback before TimelineController2 handles the drag.
     */
    @Override
    public void onDragStart(boolean isSelectedId, float leftDistance) {
        editorHost.setSelectedClipPlaying(false);
        barManager.onDragStart(isSelectedId, leftDistance);
    }

    @Override
    public void onBarClick(float p0, float p1, float p2, float p3) {
        barManager.onBarClick(p0, p1, p2, p3);
    }

    /**
     * Restores playback, lets TimelineController2 finish the drag, and then moves the flag and
     * releases the player, in that order.
     */
    @Override
    public void onDragEnd(boolean isSelectedId, float leftDistance, float rightDistance) {
        editorHost.setSelectedClipPlaying(true);
        barManager.onDragEnd(isSelectedId, leftDistance, rightDistance);
        thumbLines.updateFlagPosition(-100000000L);
        editorHost.getTimeline().release();
    }

    @Override
    public void onDragMove(boolean isSelectedId, float leftDistance, float rightDistance, float scrollDistance) {
        barManager.onDragMove(isSelectedId, leftDistance, rightDistance, scrollDistance);
    }

    @Override
    public boolean onDownToggle(boolean p0, float leftDistance, float topDistance) {
        return barManager.onDownToggle(p0, leftDistance, topDistance);
    }

    /**
     * 选择指定条目
     */
    public void selectById(int id) {
        if (id == -1) return;
        boolean matched = false;
        // This loop has no break, so it checks every background clip. Later searches are skipped
        // once matched is true.
        for (BackgroundClip clip : scene.getMaterialTrack().getClips()) {
            if (clip.getId() == id) {
                matched = true;
                modeLiveData.setValue(200);
            }
        }
        if (!matched) {
            for (Role clip : scene.getMotionTrack().getRoles()) {
                // Each break leaves only the inner loop. The outer loop keeps scanning the
                // remaining groups, so an id found again there writes the same value again.
                for (MotionClip target : clip.getMotions()) {
                    if (target.getId() == id) {
                        matched = true;
                        modeLiveData.setValue(241);
                        break;
                    }
                }
            }
        }
        if (!matched) {
            for (MaterialGroup clip : scene.getPaintTrack().getGroups()) {
                for (MaterialClip element : clip.getMaterials()) {
                    if (element.getId() == id) {
                        matched = true;
                        modeLiveData.setValue(300);
                        break;
                    }
                }
            }
        }
        if (!matched) {
            for (StickerGroup clip : scene.getMusicTrack().getStickerGroups()) {
                for (StickerClip sticker : clip.getStickers()) {
                    if (sticker.getId() == id) {
                        matched = true;
                        modeLiveData.setValue(460);
                        break;
                    }
                }
            }
        }
        if (!matched) {
            for (CaptionTrack clip : scene.getCaptionGroup().getCaptionTracks()) {
                for (CaptionClip element : clip.getCaptions()) {
                    if (element.getId() == id) {
                        matched = true;
                        modeLiveData.setValue(320);
                        break;
                    }
                }
            }
        }
        if (!matched) {
            List<MusicClip> audios = scene.getBackground().getMusics();
            for (MusicClip audio : audios) {
                if (audio != null && audio.getId() == id) {
                    matched = true;
                    modeLiveData.setValue(340);
                    break;
                }
            }
        }
        if (!matched) {
            for (List<SoundClip> audio : scene.getBackground().getSoundGroups()) {
                for (SoundClip clip : audio) {
                    if (clip.getId() == id) {
                        matched = true;
                        modeLiveData.setValue(360);
                        break;
                    }
                }
            }
        }
        if (!matched) {
            for (List<VoiceClip> audio : scene.getBackground().getVoiceGroups()) {
                for (VoiceClip clip : audio) {
                    if (clip.getId() == id) {
                        matched = true;
                        modeLiveData.setValue(380);
                        break;
                    }
                }
            }
        }
        // The effect, filter and palette searches do not set matched. More than one of these loops
        // can write a value, and then the last one wins.
        if (!matched) {
            FilterTrackDraft videoSideDraft = scene.getPipTrack();
            for (SpecialEffectClip clip : videoSideDraft.getSpecialEffects()) {
                if (clip.getId() == id) {
                    modeLiveData.setValue(400);
                    break;
                }
            }
            for (FilterClip clip : videoSideDraft.getFilter()) {
                if (clip.getId() == id) {
                    modeLiveData.setValue(420);
                    break;
                }
            }
            for (PaletteClip clip : videoSideDraft.getPalettes()) {
                if (clip.getId() == id) {
                    modeLiveData.setValue(440);
                    break;
                }
            }
        }
        // The paint and pip searches run whatever matched holds, so a match here writes the mode
        // after any earlier write.
        for (PaintClip clip : scene.getMaterialGroup().getPaintClips()) {
            if (clip.getId() == id) {
                modeLiveData.setValue(500);
                break;
            }
        }
        for (PipGroup clip : scene.getTrack().getClips()) {
            for (PipClip group : clip.getPipClips()) {
                if (group.getId() == id) {
                    modeLiveData.setValue(540);
                    break;
                }
            }
        }
        // Each child of every bar group is cast to ElementBar, so a group holding any other kind
        // of view would throw ClassCastException. Only the first bar with a matching id is
        // checked, and if none matches, nothing is checked.
        for (BarGroup<?, ?> group : barManager.getBarGroups()) {
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                ElementBar bar = (ElementBar) group.getChildAt(idx);
                if (bar.getData().getId() == id) {
                    bar.setChecked(true);
                    return;
                }
            }
        }
    }

    /**
     * 刷新时间线各条目
     */
    public void refreshBars() {
        // A null from modeLiveData.getValue() is treated as mode 1.
        int currentMode = modeLiveData.getValue() == null ? 1 : modeLiveData.getValue();
        // Without a scene there is nothing to build, so only the bar area and the title container
        // are emptied.
        if (scene == null) {
            barManager.clearBars();
            container.removeAllViews();
            return;
        }
        switch (currentMode) {
            case 1:
                barManager.clearBars();
                container.removeAllViews();
                buildMainBars();
                break;
            case 200:
                // Unlike the other cases, nothing is cleared here. The first child of the bar area
                // is reused as the background row, which depends on every build method adding the
                // background group first. Its bars are removed and then re-added with the same
                // start offset that addBarGroup computes.
                BackgroundBarGroup mediaBackgroundBar = (BackgroundBarGroup) barManager.getContainer().getChildAt(0);
                mediaBackgroundBar.removeAllViews();
                long start = timeMapper.toTime(AppInfoUtils.getScreenWidth() / 2);
                long startTime = scene.getMaterialTrack().getInPoint() - start;
                for (MediaItem mediaItem : MediaItem.fromTrackData(scene.getMaterialTrack(), timeMapper)) {
                    mediaBackgroundBar.addBar(editorHost.getSelectedClipId(), startTime, mediaItem, timeMapper);
                }
                break;
            case 241:
            case 103:
                barManager.clearBars();
                container.removeAllViews();
                buildMotionBars();
                break;
            case 300:
            case 460:
            case 104:
            case 105:
                barManager.clearBars();
                container.removeAllViews();
                buildMaterialBars();
                break;
            case 320:
            case 106:
                barManager.clearBars();
                container.removeAllViews();
                buildCaptionBars();
                break;
            case 340:
            case 360:
            case 380:
            case 102:
                barManager.clearBars();
                container.removeAllViews();
                buildAudioBars();
                break;
            case 400:
            case 420:
            case 440:
            case 443:
            case 109:
            case 110:
            case 111:
            case 112:
                barManager.clearBars();
                container.removeAllViews();
                buildEffectBars();
                break;
            case 500:
            case 107:
                barManager.clearBars();
                container.removeAllViews();
                buildPaintBars();
                break;
            case 540:
            case 113:
                barManager.clearBars();
                container.removeAllViews();
                buildPipBars();
                break;
            // For any other mode no rows are rebuilt, but highlightBar below still runs.
            default:
                break;
        }
        // Runs after every non-null-scene path, so the selected clip's bar is highlighted again
        // after the views have been replaced.
        barManager.highlightBar(editorHost.getSelectedClipId());
    }

    /**
     * 设置时间线
     */
    public void setProject(Scene project) {
        // The new scene is stored before refreshBars, and the host callbacks and build methods all
        // read it from this field. Passing null clears the timeline.
        scene = project;
        refreshBars();
    }
}
