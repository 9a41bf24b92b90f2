package com.valtara.avee.ui.presenter;

import com.syrira.common.mvp.model.Model;

/** The audio visualizer screen's model; the screen does its own work, so it holds nothing. */
public class VisualAudioPresenterImpl implements Model {
}
