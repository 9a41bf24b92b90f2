/*
 * Abstract binding for the face editing screen that exposes its views as public final fields, so
 * callers reach them without lookups. A subclass finds each view and passes it to the protected
 * constructor, which stores the references once; they cannot be reassigned later. No data
 * variables are declared, so the binding only carries view references.
 */
package com.brareto.changeface.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.brareto.changeface.textScene.FaceTextStickerView;
import com.brareto.changeface.view.FaceVerticalSeekBar;

public abstract class FaceEditBinding extends ViewDataBinding {

          public final Button btnMusicPreview;


          public final FrameLayout flPreview;


          /**
           * Despite its name, the subclass fills this field from the face_icon_generate id.
           */
          public final ImageView ivFaceGenerate;


          public final ImageView ivFaceClose;
          public final ImageView ivPagingPreview;



          /**
           * PhotoView comes from the com.github.chrisbanes.photoview library; it is an ImageView
           * subclass with built-in zoom and pan.
           */
          public final PhotoView pvPagingPreview;

          public final RecyclerView rvGenerate;


          /**
           * textSticker and titleSticker share one type and are filled from two different ids.
           * Swapping their arguments would compile and silently exchange the two views.
           */
          public final FaceTextStickerView textSticker;


          public final FaceTextStickerView titleSticker;


          public final TextView tvMusicPagingSelect;


          public final ImageView ivFacePic;


          public final ImageView ivFaceSave;


          public final RelativeLayout rlFaceOriginalDraw;


          public final TextView tvFaceAni;


          public final TextView tvFaceBackground;


          public final TextView tvFaceDel;


          public final TextView tvFaceDuration;


          public final TextView tvFaceIconAddPage;


          public final TextView tvFaceMsg;


          public final TextView tvFacePortrait;


          public final TextView tvFaceReplace;


          public final TextView tvFaceText;


          public final TextView tvFaceTitle;


          /**
           * The custom vertical seek bar is filled from the vSeekBar id.
           */
          public final FaceVerticalSeekBar vSeekBar;


          public final View viewFacePageBack;






    /**
     * Arguments must arrive in exactly this order, and FaceEditBindingImpl's super call matches it
     * position by position. Eleven parameters are TextViews and five are ImageViews, so a
     * misordered argument still compiles and binds the wrong view.
     */
    protected FaceEditBinding(Object bindingComponent, View root, int localFieldCount
        , Button btnMusicPreview
        , FrameLayout flPreview
        , ImageView ivFaceGenerate
        , ImageView ivFaceClose
        , ImageView ivPagingPreview
        , LinearLayout llButtomLayout
        , PhotoView pvPagingPreview
        , RelativeLayout rlTitlebar
        , RecyclerView rvGenerate
        , FaceTextStickerView textSticker
        , FaceTextStickerView titleSticker
        , TextView tvMusicPagingSelect
        , ImageView ivFacePic
        , ImageView ivFaceSave
        , RelativeLayout rlFaceOriginalDraw
        , TextView tvFaceAni
        , TextView tvFaceBackground
        , TextView tvFaceDel
        , TextView tvFaceDuration
        , TextView tvFaceIconAddPage
        , TextView tvFaceMsg
        , TextView tvFacePortrait
        , TextView tvFaceReplace
        , TextView tvFaceText
        , TextView tvFaceTitle
        , FaceVerticalSeekBar vSeekBar
        , View viewFacePageBack
    ) {
        // ViewDataBinding uses localFieldCount as the number of observed fields. The subclass
        // passes 0 because nothing is observed.
        super(bindingComponent, root, localFieldCount);
        this.btnMusicPreview = btnMusicPreview;
        this.flPreview = flPreview;
        this.ivFaceGenerate = ivFaceGenerate;
        this.ivFaceClose = ivFaceClose;
        this.ivPagingPreview = ivPagingPreview;
        this.pvPagingPreview = pvPagingPreview;
        this.rvGenerate = rvGenerate;
        this.textSticker = textSticker;
        this.titleSticker = titleSticker;
        this.tvMusicPagingSelect = tvMusicPagingSelect;
        this.ivFacePic = ivFacePic;
        this.ivFaceSave = ivFaceSave;
        this.rlFaceOriginalDraw = rlFaceOriginalDraw;
        this.tvFaceAni = tvFaceAni;
        this.tvFaceBackground = tvFaceBackground;
        this.tvFaceDel = tvFaceDel;
        this.tvFaceDuration = tvFaceDuration;
        this.tvFaceIconAddPage = tvFaceIconAddPage;
        this.tvFaceMsg = tvFaceMsg;
        this.tvFacePortrait = tvFacePortrait;
        this.tvFaceReplace = tvFaceReplace;
        this.tvFaceText = tvFaceText;
        this.tvFaceTitle = tvFaceTitle;
        this.vSeekBar = vSeekBar;
        this.viewFacePageBack = viewFacePageBack;
    }

}
