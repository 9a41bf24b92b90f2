/*
 * Maps two group keys, sudoku and sudoku_provider, to their group classes; sudoku_provider matches
 * the group of /sudoku_provider/sudokuToSudoku in this module's providers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$sudoku_module implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("sudoku", ARouter$$Group$$sudoku.class);
    routes.put("sudoku_provider", ARouter$$Group$$sudoku_provider.class);
  }
}
