/*
 * Registers one provider, keyed by an interface name string, that resolves to SudokuRouteProvider
 * at /sudoku_provider/sudokuToSudoku; its group sudoku_provider matches a key that
 * ARouter$$Root$$sudoku_module registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.brareto.sudoku.provider.SudokuRouteProvider;

import java.util.Map;

public class ARouter$$Providers$$sudoku_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.brareto.route.provider.sudoku.MainToSudokuProvider", RouteMeta.build(RouteType.PROVIDER, SudokuRouteProvider.class, "/sudoku_provider/sudokuToSudoku", "sudoku_provider", null, -1, Integer.MIN_VALUE));
  }
}
