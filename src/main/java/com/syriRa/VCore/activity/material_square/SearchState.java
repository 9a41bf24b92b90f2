/*
 * Holds one shared instance with a flag and a callback that receives a selected string. reset
 * clears both on the shared instance only. The public constructor can still make separate
 * instances, and reset does not touch those.
 */
package com.syriRa.VCore.activity.material_square;

import com.syriRa.VCore.base.BaseApplication;

public class SearchState {

    private static final SearchState instance = new SearchState();


    public interface Callback2 {
        void onSelected(String result);
    }


    public boolean flag;

    public Callback2 callback;


    public static SearchState getInstance() {
        return instance;
    }

    public static void reset() {
        instance.flag = false;
        instance.callback = null;
    }

    public boolean getFlag() {
        return flag;
    }

    public SearchState() {
        BaseApplication.getInstance();
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
