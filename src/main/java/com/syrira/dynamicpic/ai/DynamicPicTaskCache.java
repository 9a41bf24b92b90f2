/*
 * Saves and restores a single DynamicPicAiTaskInfo as Gson JSON under a fixed key in the
 * "ai_common_sp" store; each save replaces the previous one.
 */
package com.syrira.dynamicpic.ai;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrira.dynamicpic.entity.DynamicPicAiTaskInfo;
import com.brareto.utils_standard.util.SPUtils2;

public class DynamicPicTaskCache {
  public static DynamicPicAiTaskInfo loadTaskInfo(){
    String cacheInfo = SPUtils2.getInstance("ai_common_sp").getString("dynamic_pic_cache_task");
    // When nothing is stored, a fresh empty object is returned instead of null.
    if(TextUtils.isEmpty(cacheInfo)){
      return new DynamicPicAiTaskInfo();
    }
    Gson gson = new Gson();
    return gson.fromJson(cacheInfo, DynamicPicAiTaskInfo.class);
  }

  public static void saveTaskInfo(DynamicPicAiTaskInfo taskInfo){
    Gson gson = new Gson();
    String content = gson.toJson(taskInfo);
    SPUtils2.getInstance("ai_common_sp").put("dynamic_pic_cache_task", content);
  }
}
