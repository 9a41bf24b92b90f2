/*
 * Builds caption bars that only display ranges. buildGroups gathers the clips of every caption
 * track, repeatedly takes one group of clips whose ranges meet, and emits a GroupItem. Each
 * GroupItem holds the group's outer range plus one Label per clip carrying that clip's font name.
 * The getters read the stored range, the setters do nothing and resizable is false, so the bar
 * cannot push edits into the draft. Top padding is the stored value plus half the app's base
 * padding.
 */
package com.brareto.animation_video.editor.bar.data;

import android.graphics.Color;

import com.brareto.animation_video.timeline.ClipRange;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.timeline.draft.CaptionTrackDraft;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本轨道item
 *
 */
public class GroupItem extends BaseItem<TimedItem> {

    /**
     * One Label per caption clip in the group, in the order the clips were met during grouping.
     */
    public List<Label> segments;
    private TimedItem span;

    public GroupItem(List<Label> segments, TimedItem span) {
        this.segments = segments;
        this.span = span;
        resizable = false;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#31DB75");
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + AppInfoUtils.getBasePadding() / 2;
    }

    @Override
    public int getViewType() {
        return 106;
    }

    @Override
    public int getId() {
        return -2;
    }

    @Override
    public long getTrimIn() {
        return Long.MAX_VALUE >> 1;
    }

    @Override
    public long getDuration() {
        return this.span.getDuration();
    }

    @Override
    public int getMinPixels(TimeConverter scale) {
        return 0;
    }

    @Override
    public int getMaxPixels(TimeConverter scale) {
        return Integer.MAX_VALUE >> 1;
    }

    @Override
    public long getInPoint() {
        return this.span.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return this.span.getOutPoint();
    }

    @Override
    public void setInPoint(long value) {

    }

    @Override
    public void setRange(long in, long out) {

    }

    public static List<GroupItem> buildGroups(CaptionTrackDraft captions) {
        List<GroupItem> result = new ArrayList<>();
        // 从多条字幕中分类 item
        List<CaptionTrack> sources = new ArrayList<>(captions.getCaptionTracks());
        List<CaptionClip> list = new ArrayList<>();
        Map<CaptionClip, CaptionTrack> typeMap = new HashMap<>();

        // 记录每条字幕所属的轨道
        for (CaptionTrack captionTrack : sources) {
            for (CaptionClip clipData : captionTrack.getCaptions()) {
                typeMap.put(clipData, captionTrack);
                list.add(clipData);
            }
        }
        // Each pass starts from the first remaining clip, which always joins. The list therefore
        // shrinks every pass and the loop ends.
        while (!list.isEmpty()) {
            List<Label> labels = new ArrayList<>();
            List<CaptionClip> similar = new ArrayList<>();
            long groupStart = -1;
            long groupEnd = 0;

            /*
                只处理一组字幕
                满足 (inPoint >= groupStart && inPoint <= groupEnd) || (outPoint >= groupStart && inPoint <= groupStart)
                的字幕归为同一组，groupStart 取最小进点，groupEnd 取最大出点
             */
            for (CaptionClip data : list) {
                // A clip joins when its in point lies in [groupStart, groupEnd], ends included, or
                // when it starts at or before groupStart and ends at or after it. Unlike the
                // effect and audio grouping, touching ranges join here: [0,10] then [10,20] gives
                // one group [0,20]. The range only grows, and clips skipped earlier in the pass
                // are left for later groups.
                if (groupStart != -1 && (data.getInPoint() < groupStart || data.getInPoint() > groupEnd) && (data.getOutPoint() < groupStart || data.getInPoint() > groupStart)) {
                    continue;
                }

                // 找出最小值
                if (data.getInPoint() < groupStart || groupStart == -1) {
                    groupStart = data.getInPoint();
                }
                // 找出最大值
                if (data.getOutPoint() > groupEnd) {
                    groupEnd = data.getOutPoint();
                }
                // 该字幕所属的轨道
                CaptionTrack captionTrack = typeMap.get(data);
                // The label text is the clip's font name.
                Label label = new Label();
                captionTrack.getType();
                label.text = data.getFontName();
                labels.add(label);
                similar.add(data);
            }

            // 剔除元素
            list.removeAll(similar);
            similar.clear();

            // 记录这一组字幕的范围
            result.add(new GroupItem(labels, new ClipRange(groupStart, groupEnd)));
        }
        return result;
    }

    /**
     * Text for one clip inside a group bar, held in a plain public field.
     */
    public static class Label {
        public String text;
    }
}
