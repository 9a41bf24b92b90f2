/*
 * Feeds a ViewPager with pages built from the shot images held by AVFileEditor. Page 0 is a
 * story-title page, and every later page shows one photo with its caption. Both page kinds inflate
 * the same layout and toggle which parts are visible, then style the text from a
 * ShotImageTextStyle with sizes scaled by 0.6. Each page is tagged with its ShotImage so that
 * getItemPosition can relocate it when positionMode is 1. Taps on a photo or on the title text go
 * to one PhotoClickListener; the title page also edits the remove-title flag and opens the cover
 * screen.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.anima.model.AlbumImage;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.FileUtils2;

public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Optional; the click handlers check for null, so taps are ignored until a listener is set.
     */
    private PhotoClickListener listener;
    /**
     * 0 makes every page be recreated on notifyDataSetChanged; 1 keeps pages whose ShotImage is
     * still in the list.
     */
    private int positionMode = 0;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the page for the photo at position, reading its image path, caption and text style
     * from AVFileEditor.
     */
    private View createPhotoView(final int position){
        View photo_view = View.inflate(context, R.layout.fragment_picture_slide,null);
        final ImageView iv_main_pic = (ImageView) photo_view.findViewById(R.id.iv_main_pic);
        final View layout_title = photo_view.findViewById(R.id.layout_title);
        final TextView tv_text = photo_view.findViewById(R.id.tv_text);

        iv_main_pic.setVisibility(View.VISIBLE);
        layout_title.setVisibility(View.GONE);

        ShotImage shotImage = AVFileEditor.getInstance().getShotImage(position);
        AlbumImage contentImage = shotImage.getContentImage();
        // A shot without a content image loads an empty path, which leaves the black placeholder
        // showing, and it also gets no caption.
        String path = contentImage != null ? contentImage.getPath() : "";

        // Caches both the source and the transformed images on disk; dontAnimate shows the loaded
        // image without a transition.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(path);

        builder.apply(options);
        builder.into(iv_main_pic);

        String desc = contentImage != null ? shotImage.getPhotoDesc() : "";
        // An empty caption hides the text view and clears any stale text.
        if(TextUtils.isEmpty(desc)){
            tv_text.setVisibility(View.GONE);
            tv_text.setText("");
        }else {
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(desc);

            ShotImageTextStyle style = AVFileEditor.getInstance().getTextStyle(position);
            // The font file is looked up by name under the fonts directory. A missing file, or an
            // exception while loading it, falls back to the default typeface.
            String typefacePath = DirectoryManager.getInstance().getFontsDir() + "/" + style.getTypeface();
            if(FileUtils2.isFileExists(typefacePath)){
                try {
                    Typeface typeface = PhotoTextActivity.loadTypeface(typefacePath);
                    tv_text.setTypeface(typeface);
                } catch (Exception e) {
                    tv_text.setTypeface(Typeface.DEFAULT);
                }
            }else {
                tv_text.setTypeface(Typeface.DEFAULT);
            }
            // Sizes are shrunk to 60% for the preview; for example, a style size of 30 is shown at
            // 18.
            tv_text.setTextSize(style.getSize()*0.6f);
            tv_text.setTextColor(Color.parseColor(style.getColor()));
        }

        photo_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onPhotoClick();
                }
            }
        });
        return photo_view;
    }

    /**
     * Builds page 0 from text style 0 and the given title text, with a checkbox holding the
     * inverse of the editor's remove-title flag.
     */
    private View createTitleView(final String storyTxt){
        View title_view = View.inflate(context, R.layout.fragment_picture_slide, null);
        final View iv_main_pic = title_view.findViewById(R.id.iv_main_pic);
        final View layout_title = title_view.findViewById(R.id.layout_title);
        final View tv_text = title_view.findViewById(R.id.tv_text);
        final View ll_set_video_cover = title_view.findViewById(R.id.ll_set_video_cover);
        final View ll_text_title = title_view.findViewById(R.id.ll_text_title);
        final CheckBox cb_text_title = title_view.findViewById(R.id.cb_text_title);
        final View rl_story_title_bg = title_view.findViewById(R.id.rl_story_title_bg);

        iv_main_pic.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);
        // The caption view is hidden on this page; the story text goes into tv_story_title
        // instead.
        tv_text.setVisibility(View.GONE);

        final TextView tv_story_title = title_view.findViewById(R.id.tv_story_title);

        ShotImageTextStyle style = AVFileEditor.getInstance().getTextStyle(0);
        String typefacePath = DirectoryManager.getInstance().getFontsDir() + "/" + style.getTypeface();
        if(FileUtils2.isFileExists(typefacePath)){
            try {
                Typeface typeface = PhotoTextActivity.loadTypeface(typefacePath);
                tv_story_title.setTypeface(typeface);
            } catch (Exception e) {
                tv_story_title.setTypeface(Typeface.DEFAULT);
            }
        }else {
            tv_story_title.setTypeface(Typeface.DEFAULT);
        }
        tv_story_title.setTextSize(style.getSize()*0.6f);
        tv_story_title.setTextColor(Color.parseColor(style.getColor()));
        tv_story_title.setText(storyTxt);

        tv_story_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onPhotoClick();
                }
            }
        });

        // The checkbox is set before its listener is attached, so restoring the state does not
        // write back to the editor.
        cb_text_title.setChecked(!AVFileEditor.getInstance().getAv().isRemoveTitle());
        // Checked means keep the title, so the background is shown and removeTitle is false.
        // Unchecked hides the background and sets removeTitle to true.
        cb_text_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if(ischecked){
                    rl_story_title_bg.setVisibility(View.VISIBLE);
                    AVFileEditor.getInstance().getAv().setRemoveTitle(false);
                }else {
                    rl_story_title_bg.setVisibility(View.GONE);
                    AVFileEditor.getInstance().getAv().setRemoveTitle(true);
                }
            }
        });

        ll_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the box fires the listener above, so a tap on the row and a tap on the
                // box share one code path.
                cb_text_title.setChecked(!cb_text_title.isChecked());
            }
        });

        ll_set_video_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scene screen for a result with request code 263; context must be an
                // Activity for the cast to succeed.
                PhotoTextSceneActivity.startForResult((Activity) context,false,AVFileEditor.getInstance().getScreenSize(), 263);
            }
        });

        return title_view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public void setPositionMode(int mode){
        this.positionMode = mode;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        if(CollectionUtils.isEmpty(AVFileEditor.getInstance().getShotImages())){
            return 0;
        }
        return AVFileEditor.getInstance().getShotImages().size();
    }

    @Override
    public int getItemPosition(Object object){
        // Mode 1 looks up the ShotImage tagged on the view. For example, if that shot moved from
        // index 3 to 2, this returns 2; if it was removed, it returns POSITION_NONE and the pager
        // destroys the page.
        if(positionMode == 1){
            ShotImage shotImage = (ShotImage) ((View)object).getTag();
            int index = AVFileEditor.getInstance().getShotImages().indexOf(shotImage);
            return index >= 0 ? index : POSITION_NONE;
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        if(position == 0){
            // The first shot's own photo description is used as the story title instead of a
            // caption.
            view = createTitleView(AVFileEditor.getInstance().getShotImage(position).getPhotoDesc());
        }else {
           view = createPhotoView(position);
        }
        // getItemPosition reads this tag back to find where the page's shot now sits.
        view.setTag(AVFileEditor.getInstance().getShotImage(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface PhotoClickListener{
        void onPhotoClick();
    }
}
