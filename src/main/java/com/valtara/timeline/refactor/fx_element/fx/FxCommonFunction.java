/*
 * A contract for fx elements that report their function type and respond to numbered actions given
 * an activity.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import androidx.appcompat.app.AppCompatActivity;

import com.valtara.timeline.refactor.function_page.FunctionType;

public interface FxCommonFunction {
    FunctionType getFunctionType();

    void handle(AppCompatActivity context, int actionId);
}
