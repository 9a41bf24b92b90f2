/*
 * Grid page of shape images, five per row, whose items are strings emitted by ShapeResourceUtil.
 * Tapping a cell passes that string to the callback given at creation. The subscription to the
 * shape list starts in initView and is disposed in onDestroyView, so emissions stop reaching the
 * adapter once the view is gone.
 */
package com.valtara.time3d.dialog.add_type;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.valtara.time3d.R;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.util.ShapeResourceUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ShapeSelFragment extends LazyFragment2 {
    RecyclerView rv_content;
    IItemCallBack<String> mCallBack;
    ShapeTypeAdapter mAdapter;
    Disposable mDisposable;

    /**
     * The callback is held in a field rather than the arguments bundle, so only this factory sets
     * it. Taps check it for null.
     */
    public static ShapeSelFragment getInstance(IItemCallBack<String> callBack) {
        ShapeSelFragment fragment = new ShapeSelFragment();
        fragment.mCallBack = callBack;
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_dlg_sel_shape_v2;
    }

    @Override
    protected void initView() {
        rv_content = findViewById(R.id.rv_content);
        mAdapter = new ShapeTypeAdapter();
        // Five columns, matching the divisor in ShapeTypeAdapter's cell width.
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rv_content.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Without a callback, a tap does nothing.
                if (mCallBack != null) {
                    mCallBack.onCall(mAdapter.getItem(position));
                }
            }
        });


        // Each non-empty emission is appended, so several emissions add up in the grid rather than
        // replacing each other.
        new ShapeResourceUtil().loadShapeResouce().subscribeWith(new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that onDestroyView can cancel the load.
                mDisposable = d;
            }

            @Override
            public void onNext(List<String> strings) {
                if (strings.size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.addData(strings);
                    }
                }
            }


            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposed before the view is torn down, so late emissions do not reach the adapter.
        // Clearing the field makes a repeated call harmless.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
    }

    class ShapeTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Square cell size: screen width minus 180dp, split over five columns. For example, a
         * 1080px screen at 3x density gives (1080 − 540) / 5 = 108px.
         */
        int itemW = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(180)) / 5;

        public ShapeTypeAdapter() {
            super(R.layout.time3d_item_shape_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView view = helper.getView(R.id.iv_add_pic);
            GlideImageLoader loader = ImageLoader.getInstance();
            loader.load(getContext(), item);
            loader.clear(view);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = params.height = itemW;
            view.setLayoutParams(params);
            // The item layout is shared with the model grid. Shape cells hide the caption, while
            // model cells fill it with the title.
            helper.setVisible(R.id.tv_desc, false);
        }
    }
}
