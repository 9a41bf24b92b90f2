/*
 * Shows a centred card for one material item, with the author's avatar and name, a top background
 * image and download buttons. Every button and avatar click is reported through a CallBack. show
 * stores the item, the onlyAttention flag and the callback before showing, and onViewCreated reads
 * them to fill in the views. These values live only in fields, not in arguments, so a fragment
 * recreated by the system has null data and callback and leaves the views unfilled. The callback
 * is told when the dialog appears and when it is dismissed.
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.view.glide_transform.CornerTransform;
import com.syrira.common.utils.util.DensityUtils;

public class DownloadMaterialDlg extends BaseDialogFragment {

    @BindView(R.id.iv_top_bg)
    ImageView ivTopBg;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_download)
    TextView tvDownload;

    private CallBack mCallBack;
    private MaterialSquareListBean mData;

    /**
     * When true, the plain download button is hidden and only the attention-related buttons
     * remain.
     */
    private boolean onlyAttention;

    /**
     * Set in onViewCreated when the author's name or image is missing. It then switches to
     * placeholder author content and blocks opening the author's page from the avatar.
     */
    private boolean isShowBrareto;

    /**
     * No null check here, because this is reached only through the show listener, which is
     * installed only when mCallBack is non-null.
     */
    private void dispatchStartView(DialogInterface dialog) {
        mCallBack.onStartView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallBack != null) {
            mCallBack.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is 80% of the display width, so 1080 px gives 864 px. The height wraps the
        // content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams layoutParams;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick({R.id.iv_avatar, R.id.iv_close, R.id.tv_download, R.id.tv_get_attention, R.id.tv_download_attention})
    public void onViewClicked(View view) {
        // Type 1 comes from the plain download button and type 2 from tv_download_attention, so
        // both share onDownload. Every branch except close and avatar does nothing without a
        // callback.
        switch (view.getId()) {
            case R.id.tv_download:
                if (mCallBack != null) {
                    mCallBack.onDownload(1);
                }
                break;
            case R.id.iv_close:
                super.dismiss();
                break;
            case R.id.iv_avatar:
                // The author's zone opens only when checkThrottle2s returns false, the item is set
                // and both author name and image are present.
                if (!TimeLogger.checkThrottle2s()) {
                    if(!isShowBrareto && mData != null){
                        ZoneDetailActivity.start(getActivity(), mData.getUser_id());
                    }
                }
                break;
            case R.id.tv_download_attention:
                if (mCallBack != null) {
                    mCallBack.onDownload(2);
                }
                break;
            case R.id.tv_get_attention:
                if (mCallBack != null) {
                    mCallBack.onGetAttention();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCallBack != null) {
            getDialog().setOnShowListener(dialog -> dispatchStartView(dialog));
        }
        tvDownload.setVisibility(onlyAttention ? View.GONE : View.VISIBLE);
        if (mData != null) {
            // Example: a user name of "Ann" with an empty image URL gives isShowBrareto true. The
            // dialog then shows the fixed placeholder name and the launcher icon instead of
            // "@Ann".
            isShowBrareto= TextUtils.isEmpty(mData.getUser_name()) || TextUtils.isEmpty(mData.getUser_image());
            tvName.setText(isShowBrareto?"@美册用户":("@" + mData.getUser_name()));
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(isShowBrareto?R.mipmap.ic_launcher: mData.getUser_image());
            requestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
            // The background gets a 5 dp corner radius, with corner flags passed as given to
            // setExceptCorner.
            CornerTransform transform = new CornerTransform(getActivity(), DensityUtils.dp2px(5.0f));
            transform.setExceptCorner(false, false, true, true);

            // Both URLs empty gives the dy background. A non-empty dy URL gives the dy background
            // whatever the ks URL holds. The ks background appears only when the dy URL is empty
            // and the ks URL is not.
            boolean showDyBg = (TextUtils.isEmpty(mData.getDy_url()) && TextUtils.isEmpty(mData.getKs_url())) ||
                    !TextUtils.isEmpty(mData.getDy_url());
            RequestBuilder<Drawable> requestBuilder2 = Glide.with(this)
                    .load(showDyBg ?
                            R.mipmap.material_square_dlg_download_top_dy_bg : R.mipmap.material_square_dlg_download_top_ks_bg)
                    ;
            requestBuilder2.apply(RequestOptions.bitmapTransform(transform)).into(ivTopBg);
        }
    }

    /**
     * Use this instead of the base show, because the fields must be set before showing for
     * onViewCreated to see them. showAllowingStateLoss lets the call go ahead even after the
     * host's state has been saved.
     */
    public void show(FragmentManager manager, String tags, MaterialSquareListBean materialSquareBean,
                     boolean onlyAttention,
                     CallBack callBack) {
        this.mCallBack = callBack;
        this.mData = materialSquareBean;
        this.onlyAttention = onlyAttention;
        super.showAllowingStateLoss(manager, tags);
    }

    public interface CallBack {
        void onStartView();

        void onDismiss();

        void onGetAttention();

        void onDownload(int type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_material;
    }
}
