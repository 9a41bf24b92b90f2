package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.view.View;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.ui.dialog.ZipUtils;
import com.valtara.time3d.R;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.dialog.add_type.ModelSelFragment;
import com.valtara.time3d.util.IItemCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog holding the 3D model list (ModelSelFragment); a picked model goes to the callback
 * and closes the dialog.
 */
public class ModelSelDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    IItemCallBack<ModelParam> mCallBack;

    public static ModelSelDialog getInstance(IItemCallBack<ModelParam> callBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getContext().getResources().getDimension(R.dimen.time3d_btm_height));
        ModelSelDialog dialog = new ModelSelDialog();
        dialog.setArguments(bundle);
        dialog.mCallBack = callBack;
        return dialog;
    }

    /**
     * Unzips a downloaded model beside it (once) and lists its .obj files, searched through
     * sub-folders.
     */
    public static List<String> getLocalObjPath(String zipPath) {
        List<String> result = new ArrayList<>();
        String dir = zipPath.endsWith(".zip") ? zipPath.substring(0, zipPath.length() - 4) : zipPath + "_dir";
        if (!new File(dir).isDirectory()) {
            ZipUtils.unzipFile(zipPath, dir);
        }
        collectObj(new File(dir), result);
        return result;
    }

    private static void collectObj(File dir, List<String> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectObj(file, result);
            } else if (file.getName().toLowerCase().endsWith(".obj")) {
                result.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_sel_model;
    }

    @Override
    protected void bindView() {
        super.bindView();
        findViewById(R.id.iv_close).setOnClickListener(this);
        ModelSelFragment fragment = ModelSelFragment.getInstance(modelParam -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onCall(modelParam);
            }
        });
        // Shown alone, not in a pager: the fragment is visible as soon as the sheet is, so its list loads then.
        fragment.setUserVisibleHint(true);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_model_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
