/*
 * Bottom dialog that shows shape images in a four-column grid and passes the tapped item's string
 * to a callback before closing. The strings are loaded asynchronously by ShapeResourceUtil and
 * appended to the adapter as they arrive. The subscription is kept so onDestroyView can dispose
 * it. The callback is supplied only through getInstance.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.valtara.time3d.R;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.util.ShapeResourceUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ShapeSelDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    ShapeTypeAdapter mAdapter;
    IItemCallBack<String> mCallBack;
    RecyclerView rv_content;
    private Disposable mDisposable;

    /**
     * Each item is a shape resource string shown in a square cell.
     */
    public class ShapeTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Screen width minus 100dp, split over four columns. For example, on a 1080 px screen at
         * density 3 this is (1080 - 300) / 4 = 195 px.
         */
        int itemW = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(100.0f)) / 4;

        public ShapeTypeAdapter() {
            super(R.layout.time3d_item_shape_type);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String str) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_add_pic);
            GlideImageLoader loadGraphElement = ImageLoader.create();
            loadGraphElement.load(getContext(), str);
            loadGraphElement.clear(imageView);
            // Expects the image's parent to be a LinearLayout; width and height are both set to
            // itemW.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = this.itemW;
            layoutParams.width = this.itemW;
            imageView.setLayoutParams(layoutParams);
        }
    }

    public static ShapeSelDialog getInstance(IItemCallBack<String> iItemCallBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapeSelDialog shapeSelDialog = new ShapeSelDialog();
        shapeSelDialog.setArguments(bundle);
        // The callback is stored on the instance, not in the arguments Bundle.
        shapeSelDialog.mCallBack = iItemCallBack;
        return shapeSelDialog;
    }

    @Override
    protected void bindView() {
        this.rv_content = (RecyclerView) findViewById(R.id.rv_content);
        findViewById(R.id.iv_close).setOnClickListener(this);
        this.mAdapter = new ShapeTypeAdapter();
        this.rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        this.rv_content.setAdapter(this.mAdapter);
        this.mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                ShapeSelDialog shapeSelDialog = ShapeSelDialog.this;
                IItemCallBack<String> iItemCallBack = shapeSelDialog.mCallBack;
                if (iItemCallBack != null) {
                    iItemCallBack.onCall(shapeSelDialog.mAdapter.getItem(i));
                }
                ShapeSelDialog.this.dismiss();
            }
        });
        // Errors and completion are ignored, so a failed load leaves the grid as it is.
        new ShapeResourceUtil().loadShapeResouce().subscribeWith(new Observer<List<String>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(List<String> list) {
                // Empty lists are skipped, and the null check on mAdapter covers an emission that
                // arrives late.
                if (list.size() <= 0 || ShapeSelDialog.this.mAdapter == null) {
                    return;
                }
                ShapeSelDialog.this.mAdapter.addData(list);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so onDestroyView can cancel the load.
                ShapeSelDialog.this.mDisposable = disposable;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView stops further onNext calls from adding data to an
        // adapter whose view is gone.
        if (this.mDisposable != null) {
            this.mDisposable.dispose();
            this.mDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_sel_shape;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
