/*
 * Opens the Matisse picker for the given mime types only when requestCode is 2, and lets the user
 * pick exactly one item. Any other code only shows a long toast containing that code. The picker
 * is always started with request code 1, not with requestCode, so onActivityResult must check for
 * 1.
 */
package com.brareto.backgroundselector.core.picker;

import android.app.Activity;
import android.widget.Toast;

import com.brareto.backgroundselector.R;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

public class MatisseLauncher {

    /**
     * Passed to choose(); showSingleMediaType(true) keeps the picker to these types.
     */
    private Set<MimeType> mimeTypes ;

    public MatisseLauncher(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes ;
    }

    public void startMatisse(Activity mContext , int requestCode ) {
        if (requestCode == 2) {
            Matisse.from(mContext)
                    .choose(mimeTypes, false)
                    .showSingleMediaType(true)//显示单独选择的类型
                    .countable(true)
                    .maxSelectable(1)
                    .minSelectable(1)
                    .thumbnailScale(0.5f)
                    .originalEnable(false)
                    .tipString("提示语")
                    .isCrop(FromType.CROP_VIDEO)
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(1);
        } else {
            Toast.makeText(mContext,"PermissionResult返回的请求码无法解析:"+requestCode,Toast.LENGTH_LONG).show();
        }
    }

}
