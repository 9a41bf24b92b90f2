/*
 * Callback that receives a chosen background's file path, its index and a message, and is notified
 * on dismissal.
 */
package com.brareto.backgroundselector.core.listener;

public interface BackgroundSelectListener {
    void onBackgroundChosen(String path , int index , String msg) ;
    void onDismiss() ;
}
