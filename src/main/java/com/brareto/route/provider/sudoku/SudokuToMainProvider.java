/*
 * ARouter provider contract with onCreate and onDestroy hooks, a launch call taking a token and
 * three flags, Bitmap capture by key with a default color, and two String-returning calls, solve
 * and recognize. Outcomes come back through a registered SudokuCallback.
 */
package com.brareto.route.provider.sudoku;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SudokuToMainProvider extends IProvider {
    interface SudokuCallback {
        void onResult(boolean back);
        void onDone();
    }

    void setCallback(SudokuCallback callback);

    void launchSudoku(Activity act, String token, boolean isControl, boolean focus, int flag);
    Bitmap captureBitmap(Activity act, String key, int defaultColor);

    void close(Activity act);

    void onCreate();

    void onDestroy();

    String solve(String ai, String s);

    String recognize(String imagePath);
}
