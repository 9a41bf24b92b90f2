/*
 * Callback that hands a single item of type T to its receiver.
 */
package com.valtara.time3d.util;

public interface IItemCallBack<T> {
  void onCall(T item);
}
