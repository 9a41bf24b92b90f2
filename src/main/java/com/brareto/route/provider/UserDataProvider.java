/*
 * ARouter provider contract exposing one method that returns a token String.
 */
package com.brareto.route.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UserDataProvider extends IProvider {
    String getToken();
}
