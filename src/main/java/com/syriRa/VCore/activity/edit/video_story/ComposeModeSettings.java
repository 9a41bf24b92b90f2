/*
 * Writes true or false to SpUtils under "need_select_compose_mode" joined with the given suffix,
 * so each suffix keeps its own flag.
 */
package com.syriRa.VCore.activity.edit.video_story;

import com.syrira.common.utils.util.SpUtils;

public class ComposeModeSettings {

  public static void enableComposeMode(String postFix) {
    SpUtils.getInstance().put("need_select_compose_mode"+postFix, true);
  }

  public static void disableComposeMode(String postFix) {
    SpUtils.getInstance().put("need_select_compose_mode"+postFix, false);
  }


}
