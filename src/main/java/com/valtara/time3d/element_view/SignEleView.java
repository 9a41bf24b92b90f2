/*
 * Shows one material as a row with a type icon, a check mark and a strip of thumbnail image views.
 * setEleBean stores the material, its base directory and a listener, then calls refreshUi, which
 * picks the icon at once and posts the check state and thumbnail building to run later on the UI
 * thread. Tapping the left area flips the check mark and notifies the listener. saveStatus copies
 * the current check state back into the material and into those of its map entries that have a
 * path, so it only has an effect after setEleBean.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.noober.background.view.BLFrameLayout;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.draft.bean.IOSDirParam;
import com.valtara.time3d.draft.bean.IOSMaterial;

public class SignEleView extends FrameLayout {

    /**
     * Context from init, used to create the thumbnail ImageViews and to load images.
     */
    Context mContext;
    BLFrameLayout layout_left;
    ImageView iv_check;
    ImageView iv_element_type;
    LinearLayout layout_thumbs;

    /**
     * Set through setEleBean and may be null, in which case a tap only flips the check mark.
     */
    ICheckChangListener listener;

    /**
     * Called after each tap on the left area, after the check mark has flipped, so isChecked
     * already returns the new state.
     */
    public interface ICheckChangListener {
        void onCheckChanged();
    }

    public SignEleView(Context context) {
        super(context);
        init(context);
    }

    public SignEleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignEleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the item layout into this FrameLayout and binds
     * the child views the click handler and refreshUi use.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_item_sign_ele, this);

        layout_left = (BLFrameLayout) findViewById(R.id.layout_left);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        iv_element_type = (ImageView) findViewById(R.id.iv_element_type);
        layout_thumbs = (LinearLayout) findViewById(R.id.layout_thumbs);
        layout_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_check.setSelected(!iv_check.isSelected());
                if (listener != null) {
                    listener.onCheckChanged();
                }
            }
        });
    }

    /**
     * Material shown by this row; refreshUi reads it and saveStatus writes the check state back
     * into it.
     */
    IOSMaterial iosMaterial;
    private String fileDir;

    public void setEleBean(IOSMaterial iosMaterial, String fileDir, ICheckChangListener listener) {
        this.listener = listener;
        this.iosMaterial = iosMaterial;
        this.fileDir = fileDir;
        refreshUi();
    }

    /**
     * Does nothing without a material. Types 0 and 6 get the picture icon and type 1 the video
     * icon; any other type keeps the icon the view already had.
     */
    public void refreshUi() {
        if (iosMaterial == null) {
            return;
        }

        if (iosMaterial.materialType == 0) {
            iv_element_type.setImageResource(R.mipmap.time3d_type_pic);
        } else if (iosMaterial.materialType == 1) {
            iv_element_type.setImageResource(R.mipmap.time3d_type_video);
        } else if (iosMaterial.materialType == 6) {
            iv_element_type.setImageResource(R.mipmap.time3d_type_pic);
        }

        // Runs after the current UI-thread work, so it reads iosMaterial as it is when the
        // runnable runs, not when refreshUi was called.
        post(new Runnable() {
            @Override
            public void run() {
                iv_check.setSelected(iosMaterial.isReplaceable);
                setThumbs();
            }
        });
    }

    private void setThumbs() {
        // Number of thumbnails that span the screen minus an 80dp margin, plus one. For example, a
        // 1080 px screen, 240 px for 80dp and 100 px per thumb give 840 / 100 + 1 = 9.
        int maxThumbCount = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(80f)) / Time3DConfig.PER_THUMB_WIDTH + 1;
        for (int i = 0; i < maxThumbCount; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Time3DConfig.PER_THUMB_WIDTH, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout_thumbs.addView(imageView);

            int materialType = iosMaterial.materialType;
            GlideImageLoader instance = ImageLoader.getInstance();
            instance.load(mContext, fileDir + "/" + iosMaterial.materialPath);
            instance.clear(imageView);
        }
    }

    public boolean isChecked() {
        return iv_check.isSelected();
    }

    public void setChecked(boolean checked) {
        iv_check.setSelected(checked);
    }

    /**
     * No-op when no material is set. Map entries whose mapPath is null or empty keep their own
     * isReplaceable value.
     */
    public void saveStatus() {
        if (iosMaterial != null) {
            iosMaterial.isReplaceable = iv_check.isSelected();

            if (CollectionUtils.isNotEmpty(iosMaterial.mapList)) {
                for (IOSDirParam iosDirParam : iosMaterial.mapList) {
                    if (!TextUtils.isEmpty(iosDirParam.mapPath)) {
                        iosDirParam.isReplaceable = iv_check.isSelected();
                    }
                }
            }
        }
    }
}
