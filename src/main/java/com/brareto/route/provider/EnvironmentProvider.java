/*
 * Empty ARouter provider contract; it adds no methods beyond IProvider itself.
 */
package com.brareto.route.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface EnvironmentProvider extends IProvider {
}
