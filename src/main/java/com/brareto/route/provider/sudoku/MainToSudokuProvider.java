/*
 * ARouter provider contract with one method passing an image string and a Bitmap.
 */
package com.brareto.route.provider.sudoku;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainToSudokuProvider extends IProvider {
    void sendImage(String image, Bitmap bitmap);
}
