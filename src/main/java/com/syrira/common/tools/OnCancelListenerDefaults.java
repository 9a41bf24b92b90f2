/*
 * Empty static counterparts of the two default methods of ProgressDialogHelper.OnCancelListener;
 * each takes the listener and the dialog and does nothing.
 */
package com.syrira.common.tools;

import android.app.Dialog;

public final class OnCancelListenerDefaults {
  //手机返回事件监听
  public static void $default$onBackEventDismiss(ProgressDialogHelper.OnCancelListener onCancelListener, Dialog dialog) {}

  //用户在dialog外的点击事件监听
  public static void $default$onUserDisMiss(ProgressDialogHelper.OnCancelListener onCancelListener, Dialog dialog) {}
}
