/*
 * Builds read-only bars that group material and sticker clips over time, each listing the path of
 * every clip in its span. ofTexts gathers every material first and then every sticker into
 * NamedSpan entries, each labelled with its clip's path. It hands them to TrackGrouper.group and
 * turns each returned group into one item, using the group's range and its labels. Items never
 * move, because setInPoint and setRange ignore their arguments.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.TrackGrouper;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;
import com.brareto.animation_video.task.timeline.draft.StickerTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字轨道数据.
 */
public class TextItem extends BaseItem<TimedItem> {
    private final TimedItem segment;
    /**
     * The labels follow the order of the group's items, and getTexts returns this list itself.
     */
    private final List<String> texts;

    public TextItem(TimedItem segment, List<String> texts) {
        this.segment = segment;
        this.texts = texts;
        // Turns off the inherited resizable flag for every text item.
        this.resizable = false;
    }

    public static List<TextItem> ofTexts(MaterialTrackDraft materialTrackDraft,
                                         StickerTrackDraft stickerTrackDraft) {
        List<TextItem> itemList = new ArrayList<>();
        // Materials are added before stickers, group by group, which sets the input order the
        // grouper receives.
        List<NamedSpan> remain = new ArrayList<>();
        for (MaterialGroup group : materialTrackDraft.getGroups()) {
            for (MaterialClip material : group.getMaterials()) {
                remain.add(new NamedSpan(material.getPath(), material));
            }
        }
        for (StickerGroup group : stickerTrackDraft.getStickerGroups()) {
            for (StickerClip sticker : group.getStickers()) {
                remain.add(new NamedSpan(sticker.getPath(), sticker));
            }
        }
        List<TrackGrouper.Group<NamedSpan>> groups = TrackGrouper.group(remain);
        for (TrackGrouper.Group<NamedSpan> group : groups) {
            List<String> texts = new ArrayList<>();
            for (NamedSpan span : group.items) {
                texts.add(span.label);
            }
            // The group's range object is stored directly as this item's segment.
            itemList.add(new TextItem(group.range, texts));
        }
        return itemList;
    }

    @Override
    public int getId() {
        // Every text item reports the same id, so the id does not identify a single item.
        return -2;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#F8593E");
    }

    public List<String> getTexts() {
        return texts;
    }

    @Override
    public long getDuration() {
        return segment.getDuration();
    }

    @Override
    public long getInPoint() {
        return segment.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return segment.getOutPoint();
    }

    @Override
    public void setInPoint(long start) {
    }

    @Override
    public void setRange(long start, long end) {
    }

    @Override
    public int getViewType() {
        return 104;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        // The width bounds are fixed and do not depend on the scale, with zero as the minimum
        // below.
        return 1073741823;
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return 0;
    }
}
