/*
 * Adapter for the note-style picker. Positions 0 to 2 are fixed controls (a tail switch, a color
 * option and a gallery option), and every later position is a downloadable note image. Clicks and
 * the switch read the shared subtitle style from the AVFileEditor singleton, change fields on it,
 * write it back with setSubtitleStyle and then post a NotifyEvent on EventBus. selectedNoteId
 * decides which row draws the selected background. The gallery choice is handed to a
 * NoteSelectListener, and image rows are downloaded through a lazily created MaterialDownloader
 * before they are applied.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.cardview.widget.CardView;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.NoteStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class NoteStyleAdapter extends BaseQuickAdapter<NoteStyle, BaseViewHolder> {
    private final Context context;
    /**
     * Id of the highlighted row, compared with each item's id in convert. While it is null, the
     * gallery row may also show the custom image tag.
     */
    private String selectedNoteId;
    private MaterialDownloader downloader;
    /**
     * Copy of the switch state, used to restore the Switch each time position 0 is rebound.
     */
    private boolean tailSwitchOn;
    private final int musicType;//歌词类型 =1 3d歌词
    /**
     * Receives gallery-row clicks. While it is null, those clicks do nothing.
     */
    private NoteSelectListener listener;

    public NoteStyleAdapter(Context context,boolean noteSwitch,int musicType,String selectedNoteId) {
        super(R.layout.item_recycler_new_note_style, null);
        this.context = context;
        this.selectedNoteId=selectedNoteId;
        this.tailSwitchOn = noteSwitch;
        this.musicType=musicType;
        // Positions 0, 1 and 2 are handled here. Only positions from 3 on reach applyNoteImage.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                NoteStyle data = getItem(position);
                if (position == 0) {
                    //switch按钮常亮,不做什么操作
                    return;
                }
                if(position == 1){
                    //点击了颜色切合

                    ShotTxtAppStyle subTxt = AVFileEditor.getInstance().getSubtitleStyle();
                    if(!TextUtils.isEmpty(subTxt.particleId)) {
                        //开启了粒子后不能再去切换动画风格
                        subTxt.txtAniStyle = 4;
                    }else {
                        subTxt.txtAniStyle = 1;
                    }
                    // Stores the color row's own id as the selected note, or null if that item is
                    // null.
                    subTxt.noteSelectedId = data!=null? data.getId():null;
                    subTxt.noteImgPath = null; //选择颜色切合需要清空图层
                    // The style is written back before the event is posted, so receivers read the
                    // updated values.
                    AVFileEditor.getInstance().setSubtitleStyle( subTxt );
                    EventBus.getDefault().post(new NotifyEvent(357));
                    // Rebinds all rows. The highlight still comes from the adapter's
                    // selectedNoteId, which this branch leaves unchanged.
                    notifyDataSetChanged();

                    return;
                }
                if (position == 2) {
                    //点击了相册切合
                    if (listener != null) {
                        listener.onSelected();
                    }
                    return;
                }
                // applyNoteImage only starts a download, so this rebind runs before the style
                // changes in onComplete.
                applyNoteImage(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds by adapter position, not by item content, so the first three items are always drawn as
     * the fixed controls.
     */
    @Override
    protected void convert(BaseViewHolder helper, final NoteStyle item) {
        ImageView image = (ImageView) helper.getView(R.id.imageView);
        ImageView leftTagImage = (ImageView) helper.getView(R.id.iv_left_tag);
        CardView leftTagCard = (CardView) helper.getView(R.id.cd_left_tag);
        LinearLayout switchLay = (LinearLayout)helper.getView(R.id.ll_switch_tail);
        Switch switchView = (Switch)helper.getView(R.id.switch_tail);
        if (helper.getAdapterPosition() == 0) {
            //第一个为switch开关按钮
            switchLay.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            leftTagCard.setVisibility(View.INVISIBLE);
            // The stored state is applied before the new listener is attached.
            switchView.setChecked(tailSwitchOn);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (musicType ==1){
                        MobclickAgent.onEvent(context.getApplicationContext(), "Click_3DMusic_Lyric_Animation_Shadow");
                    }

                    ShotTxtAppStyle subTxt = AVFileEditor.getInstance().getSubtitleStyle();
                    // Keeps the field in step so the next rebind shows the same switch state.
                    tailSwitchOn = isChecked;
                    subTxt.noteTailSwitch = isChecked;
                    AVFileEditor.getInstance().setSubtitleStyle( subTxt );
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            });
        } else if(helper.getAdapterPosition() == 1){
            switchLay.setVisibility(View.GONE);
            leftTagCard.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage( getContext(),R.drawable.ic_color_transport,image );
        }else if (helper.getAdapterPosition() == 2) {
            //第三个为图层选择按钮
            switchLay.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            ShotTxtAppStyle subTxt = AVFileEditor.getInstance().getSubtitleStyle();
            // The custom image tag appears only when an image path is set and no note id is
            // selected. For example, once a note is selected, selectedNoteId is non-null and the
            // tag is hidden.
            if (!TextUtils.isEmpty(subTxt.noteImgPath) && ( selectedNoteId == null )) {
                // setGone with false shows the tag, and with true hides it.
                helper.setGone(R.id.cd_left_tag,false);
                // The thumbnail is centre-cropped, its corners are rounded by 8 pixels, and both
                // source and result are cached on disk.
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))
                        .placeholder(R.drawable.ic_default_black)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Drawable> request = Glide.with(BaseApplication.getAppContext()).load(subTxt.noteImgPath);
                request.apply(requestOptions);
                request.into(leftTagImage);
            } else {
                helper.setGone(R.id.cd_left_tag,true);
            }
            ImageLoader.loadResourceImage( getContext(), R.mipmap.icon_crop_sticker_add,image );
        } else {
            switchLay.setVisibility(View.GONE);
            leftTagCard.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),item.getImage_url(),image );
        }

        // Every row, including the control rows, is highlighted by comparing ids with
        // TextUtils.equals. That method treats two nulls as equal.
        if(TextUtils.equals(item.getId(),selectedNoteId)) {
            image.setBackgroundResource( R.drawable.btn_red_normal_select );
        }else {
            image.setBackgroundResource( R.drawable.btn_red_normal_unselect );
        }
    }


    /**
     * Downloads the note image of the item at position to a PNG named after its id in the
     * trans-video directory. On completion it sets the note fields on the shared subtitle style
     * and posts the refresh event. A null item does nothing.
     */
    public void applyNoteImage( int position ) {
        final NoteStyle style = getItem(position);
        if (style == null) return;

        final String pngPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + style.getId() + ".png";
        // The analytics event is sent for each click, before the download starts and whatever its
        // result.
        MobclickAgent.onEvent(context.getApplicationContext(), "Click_Beat_Note",style.getId());     //拍点实效数据统计

        // The downloader is created once and then reused. The cast requires the adapter's context
        // to be an Activity, or it throws ClassCastException.
        if (downloader == null) downloader = new MaterialDownloader((Activity) getContext());
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(style.getImage_url());
        task.setFilePath(pngPath);
        downloader.download(task
                , new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        //下载完成后应用音符图层
                        ShotTxtAppStyle subTxt = AVFileEditor.getInstance().getSubtitleStyle();
                        subTxt.txtAniStyle = 3;
                        // The transition style is reset only when animation and transition are not
                        // marked as mixed.
                        if(!subTxt.isTxtAniTransMixed ){
                            subTxt.txtTransStyle = 1;
                        }
                        subTxt.txtLooperStyle = 1;
                        subTxt.noteSelectedId = style.getId();
                        subTxt.noteImgPath = pngPath;
                        subTxt.ktvTimeWordShot = false;
                        subTxt.ktvThemeSelectedIndex = 1;

                        AVFileEditor.getInstance().setSubtitleStyle( subTxt );
                        EventBus.getDefault().post(new NotifyEvent(357));
                    }
                });
    }

    /**
     * Only stores the id. The caller must call notifyDataSetChanged to redraw the highlight.
     */
    public void setSelectedNoteId(String id){
        this.selectedNoteId = id;
    }

    public void setOnSelectListener(NoteSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the gallery row. The adapter does no other work for that choice.
     */
    public interface NoteSelectListener {

        void onSelected();
    }
}
