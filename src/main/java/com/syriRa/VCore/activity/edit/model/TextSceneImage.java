/*
 * A SelectableImage that also carries a TextScene and a list of TextControllerInfo entries. Both
 * start null, and the getters return the stored objects themselves. Equality and hashing are
 * inherited, so these two fields play no part in them.
 */
package com.syriRa.VCore.activity.edit.model;

import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.ArrayList;

public class TextSceneImage extends SelectableImage {

    private static final long serialVersionUID = 709504134669451281L;

    private TextScene mTextScene;
    private ArrayList<TextControllerInfo> mTextControllerInfos;

    public TextSceneImage() {
        super();
    }

    public TextScene getTextScene() {
        return mTextScene;
    }

    public void setTextScene(TextScene mTextScene) {
        this.mTextScene = mTextScene;
    }

    public ArrayList<TextControllerInfo> getTextControllerInfos() {
        return mTextControllerInfos;
    }

    public void setTextControllerInfos(ArrayList<TextControllerInfo> textControllerInfos) {
        this.mTextControllerInfos = textControllerInfos;
    }
}
