/*
 * Keeps a list of recent scribe picture paths, oldest first, stored as a JSON string array under
 * "key_list" in the "scribe_pic_latest" preferences. addRecent copies each picked file into the
 * scribe latest directory and records the copy's path, so the list points at its own files.
 * loadRecent reads the list back for display.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ScribePicCache {

    private final SpUtils prefs;
    private final Gson gson;

    public ScribePicCache() {
        this.gson = new Gson();
        this.prefs = SpUtils.getInstance("scribe_pic_latest");
    }

    /**
     * A path whose copy is already listed moves to the end. When more than 50 entries remain, the
     * first (oldest) is dropped and its file deleted. A new path is listed only if the copy
     * succeeds.
     */
    public void addRecent(String path) {
        List<String> list = loadRecent();

        boolean isExist = false;
        String destPath = DirectoryManager.getInstance().getScribeLatestDir() + "/" + FileUtils2.getFileName(path);
        for (int i = 0; i < list.size(); i++) {
            if (destPath.equals(list.get(i))) {
                isExist = true;
                list.remove(i);
                list.add(destPath);
                break;
            }
        }
        //如果太多了，则需要删除
        if (list.size() > 50) {
            String item = list.remove(0);
            FileUtils2.delete(item);
        }

        //如果不存在
        if (!isExist && FileUtils2.copy(path, destPath)) {
            list.add(destPath);
        }


        String jsonStr = gson.toJson(list);
        prefs.put("key_list", jsonStr);

    }

    public void clearRecent() {
        prefs.put("key_list", "");
    }

    public List<String> loadRecent() {
        String jsonStr = prefs.getString("key_list");
        List<String> list = gson.fromJson(jsonStr, new TypeToken<List<String>>() {
        }.getType());
        // An empty stored string, as clearRecent writes, parses to null here and yields an empty
        // list.
        return list == null ? new ArrayList<>() : list;
    }

}
