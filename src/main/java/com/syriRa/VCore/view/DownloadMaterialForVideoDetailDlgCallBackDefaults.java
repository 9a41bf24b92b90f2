/*
 * No-op default bodies for the onStartView and onDismiss hooks of
 * DownloadMaterialForVideoDetailDlg.CallBack.
 */
package com.syriRa.VCore.view;

public final class DownloadMaterialForVideoDetailDlgCallBackDefaults {
	public static void $default$onStartView(DownloadMaterialForVideoDetailDlg.CallBack self) {}
	public static void $default$onDismiss(DownloadMaterialForVideoDetailDlg.CallBack self) {}
}
