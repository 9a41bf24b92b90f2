package com.android.anima.scene.shot;

/**
 * Frame lengths of the eight segments of the tile animation, alternating long and short spans.
 */

public class TileTimings
{
    public static int shortSpan = 19, longSpan = 90;
    public static int halfShortSpan = 9;
    public static int[] spanTable = {90, 19, 90, 19, 90, 19, 90, 19};

    public static void scaleSpans(float ratio)
    {
        shortSpan = (int)(19.199999F * ratio);
        longSpan = (int)(ratio * 90.0F);
        halfShortSpan = shortSpan / 2;
        spanTable = new int[]{longSpan, shortSpan, longSpan, shortSpan, longSpan, shortSpan, longSpan, shortSpan};
    }

    // 已知某帧的时间，确定该帧在第几段
    public static int segmentIndexAt(int time)
    {
        int i, tsum;
        for (i = 0, tsum = 0; i < spanTable.length; i++)
        {
            tsum += spanTable[i];
            if (time < tsum)
                return i;
        }
        return 7;
    }

    // Returns the length of the segment with index.
    public static int spanLength(int index)
    {
        return spanTable[index];
    }

    // Returns the total frames before the segment with index i
    public static int sumSpansBefore(int index)
    {
        int i, tsum;
        for (i = 0, tsum = 0; i < index; i++)
        {
            tsum += spanTable[i];
        }
        return tsum;
    }
}
