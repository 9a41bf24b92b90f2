/*
 * Empty ARouter provider contract; it declares no methods of its own.
 */
package com.brareto.route.provider.all_cut;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainSubscribeAllCut extends IProvider {
}
