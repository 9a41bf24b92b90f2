/*
 * Fragment base class that adds a plain title field with a getter and setter.
 */
package com.brareto.wechat_moments.editor;

import androidx.fragment.app.Fragment;

public class BaseFragment2 extends Fragment {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
