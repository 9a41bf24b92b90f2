/*
 * Enum singleton that stores the list of AiTaskInfo drafts as one JSON string in the
 * "AI_COMMON_SP" store under a single key. Every change reads the whole list, edits it in memory
 * and writes the whole list back. Lookups match by taskId in getDraft and updateDraft, and by url
 * in deleteDraft and updateIsPaid.
 */
package com.brareto.aiqueue.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.SpUtils;
import com.brareto.aiqueue.bean.AiTaskInfo;

import java.util.ArrayList;
import java.util.List;

public enum TaskInfoUtils {
    INSTANCE;
    private String AI_COMMON_TASK_INFO = "ai_common_task_info";
    Gson gson = new Gson();
    SpUtils draft = SpUtils.getInstance("AI_COMMON_SP");
    /**
     * Appends without checking for an existing entry with the same taskId, so duplicates are
     * possible and getDraft then returns the first one.
     */
    public void addDraft(AiTaskInfo aiTaskInfoDraft) {
        List<AiTaskInfo> list = getDraftList();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(aiTaskInfoDraft);
        String s = gson.toJson(list);
        draft.put(AI_COMMON_TASK_INFO, s, true);
    }

    /**
     * Writes "[]" instead of removing the key, so getDraftList afterwards returns an empty list
     * rather than null.
     */
    public void clearAllDraft(){
        List<AiTaskInfo> list = new ArrayList<>();
        String s = gson.toJson(list);
        draft.put(AI_COMMON_TASK_INFO, s, true);
    }

    /**
     * Removes only the first entry whose url matches; an unknown url still rewrites the list
     * unchanged.
     */
    public void deleteDraft(String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        List<AiTaskInfo> list = getDraftList();
        if (list == null) {
            list = new ArrayList<>();
        }
        AiTaskInfo aiTaskInfoDraft = null;
        for (int i = 0; i < list.size(); i++) {
            if(url.equals(list.get(i).getUrl())){
                aiTaskInfoDraft = list.get(i);
                break;
            }
        }
        if(aiTaskInfoDraft!=null){
            list.remove(aiTaskInfoDraft);
        }
        String s = gson.toJson(list);
        draft.put(AI_COMMON_TASK_INFO, s, true);
    }

    /**
     * Returns null when the id is empty or when no entry matches.
     */
    public AiTaskInfo getDraft(String taskId) {
        if (TextUtils.isEmpty(taskId)){
            return null;
        }
        List<AiTaskInfo> list = getDraftList();
        if (list == null) {
            list = new ArrayList<>();
        }
        AiTaskInfo draft = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTaskId().equals(taskId)) {
                draft = list.get(i);
                break;
            }
        }
        return draft;
    }
    /**
     * Gson returns null when nothing is stored yet, which is why every caller replaces null with
     * an empty list. Each call builds new objects, so edits are only kept once the list is written
     * back.
     */
    public List<AiTaskInfo> getDraftList() {
        String list = draft.getString(AI_COMMON_TASK_INFO);
        List<AiTaskInfo> taskInfoDraftList = gson.fromJson(list,
                new TypeToken<List<AiTaskInfo>>() {
                }.getType());
        return taskInfoDraftList;
    }

    /**
     * Unlike getDraft, this updates every entry with the same taskId, not just the first.
     */
    public void updateDraft(AiTaskInfo aiTaskInfo) {
        List<AiTaskInfo> list = getDraftList();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTaskId().equals(aiTaskInfo.getTaskId())) {
                list.get(i).reSetData(aiTaskInfo);
            }
        }
        String s = gson.toJson(list);
        draft.put(AI_COMMON_TASK_INFO, s, true);
    }

    /**
     * Matches by url and copies only the isPaid value; other fields of the argument are ignored.
     */
    public void updateIsPaid(AiTaskInfo aiTaskInfo) {
        List<AiTaskInfo> list = getDraftList();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUrl().equals(aiTaskInfo.getUrl())) {
                list.get(i).setIsPaid(aiTaskInfo.getIsPaid());
            }
        }
        String s = gson.toJson(list);
        draft.put(AI_COMMON_TASK_INFO, s, true);
    }
}
