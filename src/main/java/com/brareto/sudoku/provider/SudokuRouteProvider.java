/*
 * Lets other modules hand an image to the sudoku module. The call is posted as an ImageEvent on
 * the default EventBus, and subscribers receive the path and bitmap from it. init does nothing.
 */
package com.brareto.sudoku.provider;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.provider.sudoku.MainToSudokuProvider;
import com.brareto.sudoku.model.ImageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Other modules look this provider up through the router by this path.
 */
@Route(path = "/sudoku_provider/sudokuToSudoku")
public class SudokuRouteProvider implements MainToSudokuProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void sendImage(String path, Bitmap bitmap) {
        EventBus.getDefault().post(new ImageEvent(path, bitmap));
    }
}
