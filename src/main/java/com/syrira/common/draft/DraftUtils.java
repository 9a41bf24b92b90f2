/*
 * Keeps the list of video drafts as one JSON string under a single key in the SpUtils store named
 * "draft", reached through the single enum instance. Each mutating method writes the whole list
 * back as JSON and then posts a MessageEvent with code 532 to EventBus through reflection. Each
 * draft owns a folder under the app's files directory and a preferences XML named after its
 * spName. clearAllDraft and delDraft delete both of these.
 */
package com.syrira.common.draft;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.event.MessageEvent;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.DraftPathProvider;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.SpUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public enum DraftUtils {
    INSTANCE;
    private String KEY_DRAFT = "key_draft";
    Gson gson = new Gson();
    /**
     * This is the backing store. Methods whose parameter or loop variable is also called draft
     * reach it as this.draft.
     */
    SpUtils draft = SpUtils.getInstance("draft");
    private VideoDraft videoDraft;


    // 通过反射向 EventBus 发送草稿变化事件
    private void postDraftEvent() {
        try {
            // The class is looked up by name, so a missing EventBus only prints the caught
            // exception, and the draft change that was already written still stands.
            Class<?> aClass = Class.forName("org.greenrobot.eventbus.EventBus");
            Method m_getDefault = aClass.getMethod("getDefault");
            // getDefault is static, so it is invoked with a null receiver.
            Object instance = m_getDefault.invoke(null);
            Method m_post = aClass.getMethod("post", Object.class);
            m_post.invoke(instance, new MessageEvent(532));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加草稿
     *
     * @param draft 草稿实体
     */
    public void addDraft(VideoDraft draft) {
        // Stamps the creation time, overwriting any time already set on the entity.
        draft.setTime(getCreateTime());
        List<VideoDraft> draftList = getDraftList();
        // getDraftList yields null when the stored text is null, so a fresh list is started here.
        if (draftList == null) {
            draftList = new ArrayList<>();
        }
        draftList.add(draft);
        String json = gson.toJson(draftList);
        this.draft.put(KEY_DRAFT, json, true);
        postDraftEvent();
    }

    /**
     * 清除所有草稿
     */
    public void clearAllDraft(DraftPathProvider pathProvider) {
        List<VideoDraft> draftList = getDraftList();
        if (draftList != null) {
            for (VideoDraft draft : draftList) {
                // Removes each draft's media folder and its preferences XML, using paths from the
                // given provider rather than this class's own path methods.
                FileUtils2.delete(pathProvider.getDraftDirectory(draft.getSpName()));
                FileUtils2.delete(pathProvider.getDraftSPDirectory() + draft.getSpName() + ".xml");
            }
        }
        // Gson serialises null as the text null, which getDraftList later reads back as a null
        // list rather than an empty one.
        String json = gson.toJson(null);
        this.draft.put(KEY_DRAFT, json);
        postDraftEvent();
    }

    /**
     * 删除草稿
     */
    public void delDraft(String spName) {
        // A null or empty name returns without touching files or the list.
        if (TextUtils.isEmpty(spName)) return;
        List<VideoDraft> draftList = INSTANCE.getDraftList();
        if (draftList == null || draftList.size() <= 0) return;
        // Files are deleted before the entry is looked up, so they go even when no entry has this
        // spName. The unchanged list is then still rewritten and an event posted.
        FileUtils2.delete(getDraftDirectory(spName));
        FileUtils2.delete(getDraftSPDirectory() + spName + ".xml");
        for (int i = 0; i < draftList.size(); i++) {
            // Only the first entry with a matching spName is removed.
            if (spName.equals(draftList.get(i).getSpName())) {
                draftList.remove(i);
                break;
            }
        }
        INSTANCE.resetDraft(draftList);
    }

    public String getCreateTime() {
        // Local time to the second in the pattern shown; a new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    // 草稿保存在应用内部目录下
    public String getDraftDirectory(String name) {
        // For the name draft_1 the result is the files directory plus /draft/draft_1, and the
        // folder is created on first request.
        String parent = AppInitializer.getApp().getFilesDir().getAbsolutePath() + "/draft/";
        String creatDir = parent + name;
        FileUtils2.createOrExistsDir(creatDir);
        return creatDir;
    }

    public List<VideoDraft> getDraftList() {
        String json = draft.getString(KEY_DRAFT);
        // The stored text null, as written by clearAllDraft, yields null, so callers check for it.
        List<VideoDraft> list = gson.fromJson(json, new TypeToken<List<VideoDraft>>() {
        }.getType());
        return list;
    }

    // 应用的 shared_prefs 目录
    public String getDraftSPDirectory() {
        // The parent of the files directory is the app data directory; its shared_prefs folder
        // holds the XML files that delDraft removes.
        String parent = AppInitializer.getApp().getFilesDir().getParent();
        String creatDir = parent + "/shared_prefs/";
        FileUtils2.createOrExistsDir(creatDir);
        return creatDir;
    }

    public String getNewDraftId() {
        return "draft_" + System.currentTimeMillis();
    }

    /**
     * 重置草稿列表
     */
    public void resetDraft(List<VideoDraft> list) {
        // Replaces the whole stored list. Passing null stores the text null just as clearAllDraft
        // does, but deletes no files.
        String json = gson.toJson(list);
        draft.put(KEY_DRAFT, json, true);
        postDraftEvent();
    }
}
