/*
 * Splits timed items into groups whose time spans overlap, and gives each group a range covering
 * all its members. Each pass of group() starts a new group with the first remaining item. It then
 * widens the group's in and out points as overlapping items join. The joined items are taken out
 * of the input before the next pass, so the loop ends when nothing is left.
 */
package com.brareto.animation_video.task;

import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.timeline.ClipRange;

import java.util.ArrayList;
import java.util.List;

public class TrackGrouper {

    /**
     * 将时间上重叠的条目分到同一组，传入的列表会被清空
     */
    public static <T extends TimedItem> List<Group<T>> group(List<T> items) {
        List<Group<T>> groups = new ArrayList<>();
        while (!items.isEmpty()) {
            List<T> current = new ArrayList<>();
            // An in point of -1 marks an empty group, so the first item of every pass is always
            // taken.
            long in = -1;
            long out = 0;
            for (T item : items) {
                // Overlap is strict, and each item is tested once, in list order, against the
                // range as it stands at that point. With [0,10], [5,15] and [20,30], the first
                // pass takes [0,10] and then [5,15] (5 < 10 and 15 > 0), giving out 15. [20,30]
                // fails because 20 < 15 is false, so it starts the second group. Clips that only
                // touch, such as [0,10] and [10,20], end up in separate groups.
                if (in == -1
                        || ((item.getInPoint() < in && item.getOutPoint() > in)
                        || (item.getInPoint() < out && item.getOutPoint() > in))) {
                    if (in == -1 || item.getInPoint() < in)
                        in = item.getInPoint();
                    if (item.getOutPoint() > out)
                        out = item.getOutPoint();
                    current.add(item);
                }
            }
            Group<T> group = new Group<>();
            group.range = new ClipRange(in, out);
            group.items.addAll(current);
            groups.add(group);
            // removeAll matches by equals, so it removes every entry equal to a grouped item, and
            // each pass removes at least the first item.
            items.removeAll(current);
        }
        return groups;
    }

    /**
     * One result group: range holds the combined in and out points as a ClipRange, and items holds
     * the members in scan order.
     */
    public static class Group<T extends TimedItem> {
        public TimedItem range;
        public List<T> items = new ArrayList<>();
    }
}
