/*
 * Groups five static methods that take a NewSelectAndCutMusicDlg.MusicCutCallback, three of them
 * with a float fraction for start, end or playhead; none reads its arguments or returns anything.
 */
package com.syriRa.VCore.activity.edit.dlg;

/**
 * Static hooks for {@link NewSelectAndCutMusicDlg.MusicCutCallback}; all of them are currently no-ops.
 */
public final class MusicCallbackHelper {

    public static void setStartFraction(NewSelectAndCutMusicDlg.MusicCutCallback callback, float fraction) {}

    public static void setEndFraction(NewSelectAndCutMusicDlg.MusicCutCallback callback, float fraction) {}

    public static void setPlayheadFraction(NewSelectAndCutMusicDlg.MusicCutCallback callback, float fraction) {}

    public static void resetRange(NewSelectAndCutMusicDlg.MusicCutCallback callback) {}

    public static void confirmRange(NewSelectAndCutMusicDlg.MusicCutCallback callback) {}
}
