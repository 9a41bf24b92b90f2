/*
 * ARouter provider contract with an empty body, adding nothing to IProvider.
 */
package com.brareto.route.provider.login;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainSubscribeLoginProvider extends IProvider {
}
