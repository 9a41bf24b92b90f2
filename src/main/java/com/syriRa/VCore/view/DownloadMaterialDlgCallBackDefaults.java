/*
 * No-op default bodies for the DownloadMaterialDlg.CallBack onStartView and onDismiss hooks.
 */
package com.syriRa.VCore.view;

public final class DownloadMaterialDlgCallBackDefaults {
	public static void $default$onStartView(DownloadMaterialDlg.CallBack self) {}
	public static void $default$onDismiss(DownloadMaterialDlg.CallBack self) {}
}
