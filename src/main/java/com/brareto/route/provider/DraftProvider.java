/*
 * ARouter provider contract for saving a draft from an int type, a path and a layout string.
 */
package com.brareto.route.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DraftProvider extends IProvider {
    void saveDraft(int type, String path, String layout);
}
