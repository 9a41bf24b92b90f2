/*
 * Finds the chain of linked Scribe entries around a tapped index, where an entry whose
 * isRelatedNext is true joins the entry after it.
 */
package com.syriRa.VCore.activity.edit.video_scribe.scribe_util;

import android.util.Log;

import com.syriRa.VCore.view.scribe.bean.Scribe;

import java.util.List;

public class ScribeUtils {
    /**
     * 根据单击的Index,查找其关联的头节点和尾节点
     *
     * @param index     索引
     * @param curScribe 数据
     * @return 长度为2的数字, 0号下标为头结点下标, 1号下标为尾结点下标.
     */
    public static int[] searchHeadAndTail(int index, List<Scribe> curScribe) {

        // The head walks back while the previous entry links forward. The tail walks forward to
        // the first entry that does not link, and equals size if all of them do. Example: with
        // flags T,T,F,T, index 1 gives head 0 and tail 2.
        int headResult = index;
        //查找头节点
        for (int i = index - 1; i >= 0 && curScribe.get(i).isRelatedNext(); --i) {
            headResult = i;
        }

        int tailResult = index;
        while (tailResult < curScribe.size() && curScribe.get(tailResult).isRelatedNext()) {
            ++tailResult;
        }

        Log.d("ScribeUtils", "searchHeadAndTail: " +
                "\n当前点击=" + index +
                "\n头结点=" + headResult +
                "\n尾节点=" + tailResult);

        return new int[]{headResult, tailResult};
    }
}
