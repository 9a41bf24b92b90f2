/*
 * ARouter provider contract that attaches or binds Android Views, starts work from a source string
 * and renders text into a view; most calls take an AveeListener for their reports. handleEvent
 * takes an editing flag, an action string and an Object value and returns a boolean.
 */
package com.brareto.route.provider.avee;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AveeProvider extends IProvider {
    void attachView(View view);

    void startAvee(String src, Context context, AveeListener listener);

    void bindView(View flContainer, AveeListener listener);

     void onDestroy() ;

    boolean handleEvent(boolean isAveeEditing, String action, Object value, AveeListener listener);

    void renderText(View aveeView,String text,AveeListener listener);
}
