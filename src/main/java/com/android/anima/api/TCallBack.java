/*
 * Single-method generic callback; SceneManager's parse listener calls it with 0 at the start of
 * parsing and 1 at the end.
 */
package com.android.anima.api;

public interface TCallBack<T>  {
    void call(T t);
}
