/*
 * Merges the picture-in-picture clips of a track into read-only bars. Each bar covers a time span
 * and holds one thumbnail cell for each merged clip. groupClips flattens every group's clips into
 * a work list, then sweeps it again and again. Each sweep grows a span from the first remaining
 * clip and takes each later clip that fits, until the list is empty. The resulting items have a
 * fixed range, since setInPoint and setRange do nothing.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brareto.animation_video.timeline.ClipRange;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Track;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某一段时间范围的组合缩略图.
 */
public class GroupItem2 extends BaseItem<TimedItem> {

    public static class Cell{
        /**
         * The frame taken from the clip's getFrame when the cell is built.
         */
        public Bitmap thumbnail;
    }

    public List<Cell> cells;
    private TimedItem segment;

    public GroupItem2(List<Cell> cells, TimedItem segment) {
        this.cells = cells;
        this.segment = segment;
    }

    public static List<GroupItem2> groupClips(Track track) {
        List<GroupItem2> segmentGroups = new ArrayList<>();
        // A copy of the track's clip groups, walked below to flatten them into the remain list.
        List<PipGroup> groups = new ArrayList<>(track.getClips());
        List<PipClip> remain = new ArrayList<>();

        Map<PipClip, PipGroup> map = new HashMap<>();
        for (PipGroup group : groups) {
            for (PipClip clip : group.getPipClips()) {
                map.put(clip, group);
                remain.add(clip);
            }
        }

        // Each pass always takes the first remaining clip, because start is -1 for it. So the list
        // shrinks on every pass and the loop ends.
        while (!remain.isEmpty()) {
            long end = 0;
            long start = -1;
            List<Cell> cellList = new ArrayList<>();
            List<PipClip> clips = new ArrayList<>();
            for (PipClip clip : remain) {
                // A clip is taken when its in point lies within start and end, or when it starts
                // before start but ends at or after it. A clip starting after end waits for a
                // later pass. With [0,10], [25,30], [5,20] in that order, the first pass gives
                // [0,20] with two cells and the second gives [25,30].
                if ((start != -1) && ((clip.getInPoint() < start) || (clip.getInPoint() > end)) &&
                        ((clip.getOutPoint() < start) || (clip.getInPoint() > start))) {
                    continue;
                }
                if ((clip.getInPoint() < start) || (start == -1)) {
                    start = clip.getInPoint();
                }
                if ((clip.getOutPoint() > end)) {
                    end = clip.getOutPoint();
                }

                Cell cell = new Cell();
                cell.thumbnail = clip.getFrame();
                cellList.add(cell);
                clips.add(clip);
            }
            // The taken clips are removed by equality before the span becomes a ClipRange item.
            remain.removeAll(clips);
            clips.clear();
            segmentGroups.add(new GroupItem2(cellList, new ClipRange(start, end)));
        }
        return segmentGroups;
    }

    @Override
    public int getId() {
        // Every group item reports the same id, so the id cannot tell these items apart.
        return -2;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#FFDB74");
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
        return 113;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        // The width bounds are fixed and ignore the scale: this cap here, and zero below.
        return 1073741823;
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return 0;
    }

}
