/*
 * Keeps the list of video drafts as one Gson JSON array in the "draft" SpStore under KEY_DRAFT.
 * Each change reads the whole list, edits it in memory and writes it all back. notifyDraftChanged
 * then posts a CodeEvent with code 532 on EventBus. spName ties a list entry to its working
 * directory under files/draft and to its shared-preferences XML file.
 */
package com.brareto.magic_common.common.draft;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.SpStore;
import com.brareto.magic_common.config.DraftPathProvider;
import com.brareto.magic_common.config.event.CodeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public enum DraftUtils
{
    INSTANCE;

    private VideoDraft videoDraft;
    private String KEY_DRAFT = "key_draft";
    Gson gson = new Gson();

    SpStore draft = SpStore.getInstance("draft");

    /**
     * Overwrites any time the caller set with the current creation time before appending the
     * draft.
     */
    public void addDraft(VideoDraft videoDraft) {
        videoDraft.setTime(INSTANCE.getCreateTime());
        List<VideoDraft> mDraftList = getDraftList();
        if (mDraftList == null) {
            mDraftList = new ArrayList<>();
        }
        mDraftList.add(videoDraft);
        String videoDraft_json = gson.toJson(mDraftList);
        draft.putString(KEY_DRAFT, videoDraft_json, true);
        notifyDraftChanged();
    }

    /**
     * EventBus is reached through reflection, so this class does not depend on it at compile time;
     * if the class is absent, the exception is printed and no event is sent.
     */
    private  void notifyDraftChanged(){
        try {
            Class<?> eventBusClass = Class.forName("org.greenrobot.eventbus.EventBus");
            Object eventBus = eventBusClass.getMethod("getDefault").invoke(null);
            eventBusClass.getMethod("post",Object.class).invoke(eventBus,new CodeEvent(532));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    public void clearAllDraft(DraftPathProvider provider) {
        List<VideoDraft> drafts = INSTANCE.getDraftList();
        if (drafts != null) {
            for (VideoDraft draft : drafts) {
                FileUtils2.delete(provider.getDraftDirectory(draft.getSpName()));
                FileUtils2.delete(provider.getDraftSPDirectory() + draft.getSpName() + ".xml");
            }
        }
        // Gson turns null into the text "null", so getDraftList returns null afterwards, just as
        // when nothing was ever stored.
        String videoDrafts_json = gson.toJson(null);
        draft.put(KEY_DRAFT,  videoDrafts_json);
        notifyDraftChanged();
    }




    /**
     * 删除草稿
     * @param spName 视频草稿sp名字
     */
    public void delDraft(String spName) {
        if (TextUtils.isEmpty(spName)) {
            return;
        }
        // A missing or empty list returns here, before any files are deleted.
        List<VideoDraft> drafts = INSTANCE.getDraftList();
        if (drafts == null || drafts.size() <= 0) {
            return;
        }
        // 刪除草稿文件
        FileUtils2.delete(INSTANCE.getDraftDirectory(spName));
        FileUtils2.delete(INSTANCE.getDraftSPDirectory() + spName + ".xml");

        // The files above are removed even if no entry matches spName; only the first matching
        // entry is dropped, and the list is rewritten and announced either way.
        for (int i = 0; i < drafts.size(); i++) {
            if (spName.equals(drafts.get(i).getSpName())) {
                drafts.remove(i);
                break;
            }
        }
        INSTANCE.resetDraft(drafts);
    }

    /**
     * Uses second precision in the device's default time zone, so two drafts added within the same
     * second share a time.
     */
    public String getCreateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date());
        return time;
    }

    /**
     * Creates the directory as a side effect, even when the path is only wanted so it can be
     * deleted.
     */
    public String getDraftDirectory(String spName) {
        String draftDirectory = AppContext.getApp().getFilesDir().getAbsolutePath() + "/draft/" + spName;
        FileUtils2.makeDirs(draftDirectory);
        return draftDirectory;
    }

    public List<VideoDraft> getDraftList() {
        String videoDrafts = draft.getString(KEY_DRAFT);
        Type type = new TypeToken<List<VideoDraft>>() {}.getType();
        return gson.fromJson(videoDrafts, type);
    }

    /**
     * 草稿sp路径
     *
     * @return 返回草稿sp路径目录
     */
    public String getDraftSPDirectory() {
        // Android keeps SharedPreferences files in shared_prefs beside the files directory, so
        // spName + ".xml" here is the file behind a preferences store named spName.
        String draftDirectory = AppContext.getApp().getFilesDir().getParent() + "/shared_prefs/";
        FileUtils2.makeDirs(draftDirectory);
        return draftDirectory;
    }

    public String getNewDraftId() {
        return "draft_" + System.currentTimeMillis();
    }

    public void resetDraft(List<VideoDraft> videoDrafts) {
        String videoDrafts_json = gson.toJson(videoDrafts);
        draft.putString(KEY_DRAFT, videoDrafts_json, true);
        notifyDraftChanged();
    }
}
