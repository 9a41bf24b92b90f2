/*
 * Keeps one VideoClip's list of edit types and a cursor equal to the number of applied steps.
 * forward() moves the cursor back and returns the type to undo. backward() returns the type to
 * redo and advances. Both return -1 at the ends. save() also reports the clip id through
 * saveCommit.
 */
package com.valtara.timeline.refactor.video_clip;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一个VideoClip的操作类型历史,并通过游标在其中前进或后退
 */
public class HistoryManager {
    private VideoTrackInteractive trackInteractive;
    private int id;
    private List<Integer> historyTypeList;
    private int historyCursor;

    public HistoryManager(int id, VideoTrackInteractive trackInteractive) {
        this.id = id;
        this.trackInteractive = trackInteractive;
        historyTypeList = new ArrayList<>();
    }

    public int backward() {
        if(historyCursor > historyTypeList.size() -1){
            return -1;
        }
        int destType = historyTypeList.get(historyCursor);
        historyCursor++;
        return destType;
    }

    public int forward() {
        if(historyCursor <= 0){
            return -1;
        }
        historyCursor--;
        return historyTypeList.get(historyCursor);
    }

    public void save(int type) {
        if(historyCursor < historyTypeList.size()){
            // 删除游标之后的全部记录
            for(int i = historyCursor, size = historyTypeList.size(); i < size; i++){
                // Always removes the last element, e.g. with size 5 and cursor 2 it runs three
                // times and leaves two entries.
                historyTypeList.remove(historyTypeList.size() - 1);
            }
        }
        
        historyTypeList.add(type);
        trackInteractive.saveCommit(id);
        historyCursor++;
    }
}
