/*
 * Shows the six sticker faces of the current element in a three-column grid. The user can pick a
 * face, add, replace or clear its image, and open a dialog that adjusts the image's position.
 * initView reads the current element from Time3dManager and appends its six DirParam faces in a
 * fixed order. mSelectIndex is shared by the adapter's binding, the status icon and the offset
 * entry. Each image change queues an update-sticker command and rechecks the offset entry, and
 * each new selection also posts CodeEvent 21043 with its position.
 */
package com.valtara.time3d.dialog.set_3d;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.TimeSelectMediaActivity;
import com.valtara.time3d.activity.SelectCropImgActivity;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.util.IItemCallBack;

import java.util.List;

public class StickerFragment extends LazyFragment2 implements View.OnClickListener {
    RecyclerView rv_dirs;
    ImageView iv_status;
    TextView tv_sticker_offset;
    DirAdapter mDirAdapter;
    /**
     * -1 means no face is selected; clickAddPic, refreshOffsetEnter, refreshStatus and onClick all
     * check it before indexing the adapter or dirResource.
     */
    int mSelectIndex = -1;
    BaseElement curElement;

    List<ThickFragment.RotateType> rotateTypeList = ThickFragment.createDefRotates();

    /**
     * Indexed by mSelectIndex, so its order must match the order faces are added in initView
     * (front, back, left, right, top, bottom), or the status icon shows the wrong face.
     */
    int[] dirResource = {
            R.mipmap.time3d_3d_sticker_front,
            R.mipmap.time3d_3d_sticker_back,
            R.mipmap.time3d_3d_sticker_left,
            R.mipmap.time3d_3d_sticker_right,
            R.mipmap.time3d_3d_sticker_top,
            R.mipmap.time3d_3d_sticker_bottom
    };

    public static StickerFragment getInstance() {
        StickerFragment fragment = new StickerFragment();
        return fragment;
    }


    /**
     * Starts with a null data list; initView appends the six faces, so adapter positions 0 to 5
     * map to those faces.
     */
    class DirAdapter extends BaseQuickAdapter<DirParam, BaseViewHolder> {

        public DirAdapter() {
            super(R.layout.time3d_item_dir_v2, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, DirParam item) {
            ImageView iv_dir = helper.getView(R.id.iv_dir);

            // Records whether a local image exists for this face, which later picks the
            // replace-plus-delete layout over the add layout for the selected item.
            boolean type_v_pic = false;
            // An empty path and a path whose file no longer exists both fall back to the default
            // sticker image.
            if (!TextUtils.isEmpty(item.getSourcePath()) && FileUtils2.isFileExists(item.getSourcePath())) {
                //本地有这个图片
                GlideImageLoader loader = ImageLoader.create();
                loader.load(getContext(), item.getSourcePath());
                loader.clear(iv_dir);
                type_v_pic = true;
            } else {
                //显示默认图片
                iv_dir.setImageResource(R.mipmap.time3d_3d_sticker_def);
            }
            helper.setText(R.id.tv_desc, item.getDirDesc());

            LinearLayout layout_opt = helper.getView(R.id.layout_opt);

            ImageView iv_del = helper.getView(R.id.iv_del);

            // Only the selected position shows the action layout; the full refresh on selection
            // change rebinds the previously selected item so its layout is hidden again.
            if (mSelectIndex == helper.getAdapterPosition()) {
                //选中状态

                layout_opt.setVisibility(View.VISIBLE);
                // The listener is set again on each bind; it acts on mSelectIndex, which equals
                // this item's position because only the selected item shows the layout.
                layout_opt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAddPic();
                    }
                });

                if (type_v_pic) {
                    //设置为替换，显示删除按钮
                    helper.setImageResource(R.id.iv_opt_status, R.mipmap.time3d_3d_sticker_replace);
                    helper.setText(R.id.tv_add, "替换图片");
                    iv_del.setVisibility(View.VISIBLE);
                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position at click time rather than bind time; the empty
                            // path makes the next bind and refreshOffsetEnter treat the face as
                            // having no image.
                            getItem(helper.getAdapterPosition()).setSourcePath("");
                            mDirAdapter.notifyItemChanged(helper.getAdapterPosition());
                            refreshTickersCmd();
                            refreshOffsetEnter();
                        }
                    });
                } else {
                    //显示为添加
                    helper.setImageResource(R.id.iv_opt_status, R.mipmap.time3d_3d_sticker_add);
                    helper.setText(R.id.tv_add, "添加图片");
                    iv_del.setVisibility(View.GONE);
                }
            } else {
                layout_opt.setVisibility(View.GONE);
                iv_del.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加图片
     */
    private void clickAddPic() {
        // Without a selected face there is no target DirParam, so the picker is not opened.
        if (mSelectIndex == -1) return;
        TimeSelectMediaActivity.start(getContext(), TimeSelectMediaActivity.TimeSelMediaParams.builder()
                .setSupportPic(true)
                .setSupportGif(true), new TimeSelectMediaActivity.ISelectBack() {
            @Override
            public void onSelect(List<String> selectedList) {
                // Exactly one picked file is accepted; zero or several, or a non-image, is ignored
                // silently with no change.
                if (selectedList.size() != 1) return;

                if (!ImageUtils.isImage(selectedList.get(0))) {
                    return;
                }

                // The DirParam is captured now, so the crop callback writes into this same face
                // object.
                DirParam item = mDirAdapter.getItem(mSelectIndex);
                if (item == null) return;

                String sourcePath = selectedList.get(0);
                // Marks the face's source as a still image before either branch stores the path.
                item.setVideo(false);
                // A GIF path is stored as-is; any other image first goes through the crop activity
                // and the cropped path it returns is stored.
                if (ModuleAppUtil.isGif(sourcePath)) {
                    //gif不裁剪
                    item.setSourcePath(sourcePath);
                    mDirAdapter.notifyItemChanged(mSelectIndex);
                    refreshTickersCmd();
                    refreshOffsetEnter();
                } else {
                    SelectCropImgActivity.start(getContext(), sourcePath, new IItemCallBack<String>() {
                        @Override
                        public void onCall(String data1) {
                            item.setSourcePath(data1);
                            mDirAdapter.notifyItemChanged(mSelectIndex);
                            refreshTickersCmd();
                            refreshOffsetEnter();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_3d_sticker;
    }

    @Override
    protected void initView() {
        // With no current element the method returns before any view lookup, so no listeners are
        // attached and the view fields stay null.
        curElement = Time3dManager.getInstance().getCurElement();
        if (curElement == null) return;

        rv_dirs = findViewById(R.id.rv_dirs);
        iv_status = findViewById(R.id.iv_status);
        tv_sticker_offset = findViewById(R.id.tv_sticker_offset);
        tv_sticker_offset.setOnClickListener(this);

        mDirAdapter = new DirAdapter();
        // This add order fixes positions 0 to 5, which dirResource and the posted "position" value
        // rely on.
        mDirAdapter.addData(curElement.dirFront);
        mDirAdapter.addData(curElement.dirBack);
        mDirAdapter.addData(curElement.dirLeft);
        mDirAdapter.addData(curElement.dirRight);
        mDirAdapter.addData(curElement.dirTop);
        mDirAdapter.addData(curElement.dirBottom);
        rv_dirs.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv_dirs.setAdapter(mDirAdapter);
        mDirAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                // Tapping the already selected face does nothing, so a selection cannot be cleared
                // by tapping it again.
                if (mSelectIndex != position) {
                    mSelectIndex = position;
                    // A full refresh is used so that both the old and the new selected item rebind
                    // their action layouts.
                    mDirAdapter.notifyDataSetChanged();
                    refreshStatus();

                    // Tells event-bus subscribers which face index was just selected, under code
                    // 21043.
                    CodeEvent codeEvent = new CodeEvent(21043);
                    codeEvent.putInt("position", position);
                    EventBusUtil.post(codeEvent);
                    refreshOffsetEnter();
                }
            }
        });
    }

    /**
     * 根据选中方向是否有图片，显示或隐藏位置调整入口
     */
    private void refreshOffsetEnter() {
        // INVISIBLE rather than GONE keeps the entry's space in the layout when it is hidden.
        if (mSelectIndex == -1) {
            //没有定位
            tv_sticker_offset.setVisibility(View.INVISIBLE);
        } else {
            DirParam item = mDirAdapter.getItem(mSelectIndex);

            // The entry is shown only when a file exists at the face's path, matching the check in
            // onClick.
            if (FileUtils2.isFileExists(item.getSourcePath())) {
                tv_sticker_offset.setVisibility(View.VISIBLE);
            } else {
                tv_sticker_offset.setVisibility(View.INVISIBLE);
            }
        }

    }


    private void refreshStatus() {
        if (mSelectIndex == -1) {
            //没有定位
            iv_status.setImageResource(R.mipmap.time3d_3d_sticker_none);
        } else {
            // mSelectIndex is 0 to 5 here, matching the six entries of dirResource.
            iv_status.setImageResource(dirResource[mSelectIndex]);
        }
    }

    /**
     * 刷新贴纸更新了
     */
    private void refreshTickersCmd() {
        // Re-reads the element from the manager instead of using curElement, and sends the whole
        // element with the update-sticker type.
        BaseElement element = Time3dManager.getInstance().getCurElement();
        if (element != null) {
            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_STICKER, element));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sticker_offset) {
            //显示位置修改
            if (mSelectIndex == -1) return;
            DirParam item = mDirAdapter.getItem(mSelectIndex);
            // Repeats the file check because the entry's visibility is only refreshed on selection
            // or image changes; the dialog receives the face's DirParam itself.
            if (FileUtils2.isFileExists(item.getSourcePath())) {
                //存在
                Sel3DStickerAreaDlg.getInstance(item).showV2(getActivity().getSupportFragmentManager());
            }
        }
    }
}
