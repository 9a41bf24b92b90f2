/*
 * Concrete binding for the face editing layout. A static table maps 27 view ids to slots 1 through
 * 27, and ViewDataBinding.mapBindings walks the inflated tree to fill a 28-entry array with the
 * root at slot 0. The private constructor then casts each entry and hands it to FaceEditBinding.
 * With no bound variables, the dirty-flag methods only track whether a rebind is pending, and
 * executeBindings just clears the flag.
 */
package com.brareto.changeface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.changeface.R;

public class FaceEditBindingImpl extends FaceEditBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null for that table.
        sIncludes = null;
        // Each key is a view id and each value is its slot in the bindings array. A slot here must
        // match the index cast in the private constructor: for example, face_btn_music_preview is
        // 4, and bindings[4] becomes btnMusicPreview.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.face_rl_titlebar, 1);
        sViewsWithIds.put(R.id.face_iv_close, 2);
        sViewsWithIds.put(R.id.face_tv_music_paging_select, 3);
        sViewsWithIds.put(R.id.face_btn_music_preview, 4);
        sViewsWithIds.put(R.id.face_fl_preview, 5);
        sViewsWithIds.put(R.id.face_pv_paging_preview, 6);
        sViewsWithIds.put(R.id.face_iv_paging_preview, 7);
        sViewsWithIds.put(R.id.face_text_sticker, 8);
        sViewsWithIds.put(R.id.face_title_sticker, 9);
        sViewsWithIds.put(R.id.iv_face_save, 10);
        sViewsWithIds.put(R.id.vSeekBar, 11);
        sViewsWithIds.put(R.id.face_ll_buttom_layout, 12);
        sViewsWithIds.put(R.id.rl_face_original_draw, 13);
        sViewsWithIds.put(R.id.view_face_page_back, 14);
        sViewsWithIds.put(R.id.iv_face_pic, 15);
        sViewsWithIds.put(R.id.tv_face_msg, 16);
        sViewsWithIds.put(R.id.face_icon_generate, 17);
        sViewsWithIds.put(R.id.face_rv_generate, 18);
        sViewsWithIds.put(R.id.tv_face_icon_add_page, 19);
        sViewsWithIds.put(R.id.tv_face_portrait, 20);
        sViewsWithIds.put(R.id.tv_face_background, 21);
        sViewsWithIds.put(R.id.tv_face_replace, 22);
        sViewsWithIds.put(R.id.tv_face_title, 23);
        sViewsWithIds.put(R.id.tv_face_text, 24);
        sViewsWithIds.put(R.id.tv_face_duration, 25);
        sViewsWithIds.put(R.id.tv_face_ani, 26);
        sViewsWithIds.put(R.id.tv_face_del, 27);
    }
    private final RelativeLayout mboundView0;

    public FaceEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 28 is the array size: slot 0 for the root plus the 27 mapped ids. A mapped id absent
        // from the inflated tree leaves its slot null, and the cast passes that null through.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FaceEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow FaceEditBinding's parameter order, not slot order; for example,
        // ivFaceGenerate comes third but takes bindings[17].
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (com.brareto.changeface.textScene.FaceTextStickerView) bindings[8]
            , (com.brareto.changeface.textScene.FaceTextStickerView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (com.brareto.changeface.view.FaceVerticalSeekBar) bindings[11]
            , (android.view.View) bindings[14]
            );
        // mapBindings stores the root view itself in slot 0.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Drops the root's plain tag once mapping has used it. setRootTag then attaches this
        // binding to the view under a separate key, so it can be found from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because this layout has no variables to track separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }


    /**
     * Starts with every bit set; the initializer runs before the constructor body, whose
     * invalidateAll call narrows the flags to one bit.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
