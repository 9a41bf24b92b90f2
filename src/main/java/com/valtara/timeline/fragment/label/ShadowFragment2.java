/*
 * Edits the shadow of a text style owned by the host activity, which must implement
 * TextStyleHolder and is cast in onAttach. The user picks one of four shadow presets from round
 * image buttons, a colour from a horizontal quick list or a 12-column palette, and an opacity from
 * a seek bar. Each change calls dispatchStyle, which builds a new ShotImageTextStyle2 holding the
 * shadow fields and hands it to the editor. refreshView does the reverse: it reads the editor's
 * current style back into the selection indexes, highlights and seek bar, and suppresses the
 * preset dispatch while it does so.
 */
package com.valtara.timeline.fragment.label;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valtara.timeline.R;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.TextStyleHolder;
import com.valtara.timeline.util.CircleImageView2;
import framework.app.BaseFragment2;

import java.util.ArrayList;

public class ShadowFragment2 extends BaseFragment2  {

    /**
     * Grid layout manager whose vertical scrolling can be switched off; the palette grid uses it
     * with scrolling disabled so the grid stays fixed.
     */
    public class MyGridLayoutManager extends GridLayoutManager {
        private boolean scrollEnabled = true;

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        /**
         * While scrollEnabled is false this returns false, whatever the superclass would allow.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically();
        }
    }

    CircleImageView2 noShadowImage;
    CircleImageView2 shadowImage;
    CircleImageView2 realShadowImage;
    CircleImageView2 luminousImage;
    RecyclerView colorRecycler;
    TextView alphaText;
    SeekBar alphaSeekBar;
    CircleImageView2 moreColorImage;
    ImageView cancelImage;
    RecyclerView colorsRecycler;
    LinearLayout colorsLayout;
    CircleImageView2 selectedColorImage;
    CardView colorCard;


    /**
     * Colours for the horizontal quick list; selectedIndex indexes into it.
     */
    private ArrayList<TextColorUtil2.TextColor> colors;
    /**
     * Colours for the palette grid and the selected-swatch card; labelSelectedIndex indexes into
     * it.
     */
    private ArrayList<TextColorUtil2.TextColor> labelColors;

    /**
     * -1 means nothing is selected in the quick list; dispatchStyle prefers this index over
     * labelSelectedIndex whenever it is set.
     */
    private int selectedIndex = -1;
    private int labelSelectedIndex = -1;

    /**
     * Shadow opacity from 0 to 1, taken as seek bar progress divided by 100.
     */
    private float alpha = 1;
    /**
     * Shadow offsets and blur radius, set by applyShadowType from the chosen preset and sent
     * unchanged by dispatchStyle.
     */
    private float shadowDx = 0;
    private float shadowDy = 0;
    private float shadowRadius = 0;

    private TextColorAdapter colorAdapter;
    private ColorPickerAdapter labelAdapter;

    /**
     * Preset key: "0" to "3" match noShadowImage, shadowImage, realShadowImage and luminousImage
     * in that order.
     */
    private String shadowType = "0";

    /**
     * Host activity that supplies the current style and receives every dispatched change; null
     * until onAttach runs.
     */
    private TextStyleHolder editor;

    /**
     * True while refreshView is applying the stored preset, so that applyShadowType does not send
     * the style back; the preset click handlers set it to false.
     */
    private boolean refreshing = true;


    /**
     * @return a new instance of ShadowFragment2.
     */
    public static ShadowFragment2 newInstance() {
        ShadowFragment2 overlayFragment = new ShadowFragment2();
        return overlayFragment;
    }


    @Override
    protected int initRootView() {
        return R.layout.fragment_shadow_label;
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected void initView() {

    }



    /**
     * Clears every preset highlight, then marks the chosen one and sets its offsets and radius.
     * For example "1" gives dx 8, dy 8, radius 8, and "3" gives no offset with radius 16. The
     * style is dispatched only when before is false, so a refresh only redraws the buttons.
     */
    private void applyShadowType(boolean before) {

        // The no-shadow button shows a drawable rather than a border, so its unselected image is
        // reloaded here and swapped for the selected one in case "0".
        loadImage(getContext(), R.drawable.ic_color_transport2, noShadowImage);

        shadowImage.setBorderWidth(0);
        shadowImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));

        realShadowImage.setBorderWidth(0);
        realShadowImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));

        luminousImage.setBorderWidth(0);
        luminousImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));


        // A key outside "0" to "3" highlights nothing and leaves the previous offsets and radius
        // in place.
        switch (shadowType) {

            case "0":
                loadImage(getContext(), R.drawable.ic_color_transport_select2, noShadowImage);

                shadowDx = 0;
                shadowDy = 0;
                shadowRadius = 0;
                break;
            case "1":
                shadowImage.setBorderWidth(4);
                shadowImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

                shadowDx = 8;
                shadowDy = 8;
                shadowRadius = 8;
                break;
            case "2":
                realShadowImage.setBorderWidth(4);
                realShadowImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

                shadowDx = 6;
                shadowDy = 6;
                shadowRadius = 0.1F;
                break;
            case "3":
                luminousImage.setBorderWidth(4);
                luminousImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

                shadowDx = 0;
                shadowDy = 0;
                shadowRadius = 16;
                break;
        }

        if (!before) {
            dispatchStyle();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // TextStyleHolder.
        editor = (TextStyleHolder) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and their click listeners are bound before the editor check, so the buttons exist
        // even when no editor is attached.
        bindViews(view);

        // With no editor, neither adapter is created and refreshView is never run.
        if (editor == null) {
            return;
        }


        colors = TextColorUtil2.getColorsWithOptionalNone(false);
        labelColors = TextColorUtil2.getDefaultColors();

        //初始化选色控件
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(colors);
        // Choosing a quick-list colour clears the palette selection, dispatches it, removes the
        // more-colour highlight and hides the card that shows the palette swatch.
        colorAdapter.setOnColorClickListener(new OnColorClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                selectedIndex = position;
                labelSelectedIndex = -1;
                colorAdapter.setSelectedPosition(selectedIndex);
                colorAdapter.notifyDataSetChanged();

                dispatchStyle();

                moreColorImage.setBorderWidth(0);
                moreColorImage.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                colorCard.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager colorLayouManager = new LinearLayoutManager(getContext());
        colorLayouManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayouManager);
        colorRecycler.setAdapter(colorAdapter);

        // Progress maps to alpha as progress / 100, so 50 becomes 0.5. Every change dispatches the
        // style, including changes made by setProgress in refreshView.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alpha = (float) progress / 100;//调节透明度
                alphaText.setText(String.valueOf(progress));

                dispatchStyle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        labelAdapter = new ColorPickerAdapter(this, getContext());
        labelAdapter.setColors(labelColors);
        // Choosing a palette colour clears the quick-list selection, dispatches the palette
        // colour, then highlights the more-colour button and shows the chosen swatch in the card.
        labelAdapter.setOnItemClickListener(new OnColorClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ShotImageTextStyle imageTextStyle = new ShotImageTextStyle();
                selectedIndex = -1;
                labelSelectedIndex = position;
                colorAdapter.setSelectedPosition(selectedIndex);
                colorAdapter.notifyDataSetChanged();

                dispatchStyle();

                labelAdapter.setSelectedPosition(labelSelectedIndex);
                labelAdapter.notifyDataSetChanged();

                moreColorImage.setBorderWidth(4);
                moreColorImage.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));

                colorCard.setVisibility(View.VISIBLE);
                selectedColorImage.setImageResource(labelColors.get(position).drawable);
            }
        });

        // Twelve columns with scrolling turned off, so the whole palette is laid out at once.
        MyGridLayoutManager labelLayoutManager = new MyGridLayoutManager(getActivity(), 12);
        labelLayoutManager.setScrollEnabled(false);
        colorsRecycler.setLayoutManager(labelLayoutManager);
        colorsRecycler.setAdapter(labelAdapter);


        // Called last because it writes selections into both adapters, which must already exist.
        refreshView();
    }

    private void bindViews(View rootView) {

        noShadowImage = (CircleImageView2) rootView.findViewById(R.id.civ_no_shadow);
        shadowImage = (CircleImageView2) rootView.findViewById(R.id.civ_shadow);
        realShadowImage = (CircleImageView2) rootView.findViewById(R.id.civ_real_shadow);
        luminousImage = (CircleImageView2) rootView.findViewById(R.id.civ_luminous);
        colorRecycler = (RecyclerView) rootView.findViewById(R.id.recylerview_color);
        alphaText = (TextView) rootView.findViewById(R.id.tv_alpha);
        alphaSeekBar = (SeekBar) rootView.findViewById(R.id.sb_alpha);
        moreColorImage = (CircleImageView2) rootView.findViewById(R.id.iv_more_color);
        cancelImage = (ImageView) rootView.findViewById(R.id.iv_cancel);
        colorsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_colors);
        colorsLayout = (LinearLayout) rootView.findViewById(R.id.ll_colors);
        selectedColorImage = (CircleImageView2) rootView.findViewById(R.id.civ_selected_color);
        colorCard = (CardView) rootView.findViewById(R.id.cv_color);


        // Each preset button sets refreshing to false so that applyShadowType dispatches the new
        // preset.
        noShadowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshing = false;
                shadowType = "0";
                applyShadowType(refreshing);
            }
        });
        shadowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshing = false;
                shadowType = "1";
                applyShadowType(refreshing);
            }
        });
        realShadowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshing = false;
                shadowType = "2";
                applyShadowType(refreshing);
            }
        });
        luminousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshing = false;
                shadowType = "3";
                applyShadowType(refreshing);
            }
        });

        // Slides the palette panel out to the right by one parent width over 500 ms, then sets it
        // to GONE.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslateAnimation hiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                        1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                        0.0f);
                hiddenAction.setDuration(500);
                hiddenAction.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                colorsLayout.startAnimation(hiddenAction);
                colorsLayout.setVisibility(View.GONE);
            }
        });

        // Preselects the palette entry that matches the editor's current shadow colour. The loop
        // does not break, so the last match wins, and with no match the previous
        // labelSelectedIndex is kept. The panel then slides in from the right.
        moreColorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < labelColors.size(); i++) {
                    if (labelColors.get(i).color.equals(editor.getTextStyle().getShadowColor())) {
                        labelSelectedIndex = i;
                    }
                }

                labelAdapter.setSelectedPosition(labelSelectedIndex);
                labelAdapter.notifyDataSetChanged();
                colorsLayout.setVisibility(View.VISIBLE);

                TranslateAnimation showAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                        0.0f);
                showAction.setDuration(500);
                showAction.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                colorsLayout.startAnimation(showAction);
            }
        });
    }

    /**
     * Copies the editor's current shadow style into this panel: colour selection, preset highlight
     * and opacity.
     */
    @Override
    public void refreshView() {
        if (editor == null) {
            return;
        }

        ShotImageTextStyle2 currentTextStyle = editor.getTextStyle();

        String color = currentTextStyle.getShadowColor();
        selectedIndex = -1;
        if (!TextUtils.isEmpty(color)) {
            // The first match wins. With no match selectedIndex stays -1, so the palette search
            // runs.
            for (int i = 0; i < colors.size(); i++) {
                if (colors.get(i).color.equals(color)) {
                    selectedIndex = i;
                    break;
                }
            }

            // Runs only when the colour is not in the quick list. A palette match shows the swatch
            // card and highlights the more-colour button; with no match the card and highlight are
            // left as they were.
            if (selectedIndex == -1) {
                for (int j = 0; j < labelColors.size(); j++) {
                    if (labelColors.get(j).color.equals(editor.getTextStyle().getShadowColor())) {
                        labelSelectedIndex = j;

                        colorCard.setVisibility(View.VISIBLE);
                        selectedColorImage.setImageResource(labelColors.get(j).drawable);

                        moreColorImage.setBorderWidth(4);
                        moreColorImage.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                    }
                }
            }
        } else {
            // An empty colour clears the palette selection; selectedIndex was already reset to -1
            // above.
            labelSelectedIndex = -1;
        }

        //重置选色
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(selectedIndex);
            colorAdapter.notifyDataSetChanged();
        }

        if (labelAdapter != null) {
            labelAdapter.setSelectedPosition(labelSelectedIndex);
            labelAdapter.notifyDataSetChanged();
        }

        // An empty stored type keeps the current shadowType.
        if (!TextUtils.isEmpty(currentTextStyle.getShadowType())) {
            shadowType = currentTextStyle.getShadowType();
        }

        // Restores the preset buttons and offsets without dispatching, because refreshing is true.
        refreshing = true;
        applyShadowType(refreshing);

        //重置透明度
        int alpha = (int) (currentTextStyle.getShadowAlpha() * 100);
        alphaText.setText(String.valueOf(alpha));
        alphaSeekBar.setProgress(alpha);
    }

    /**
     * Builds a new style from this panel's state and sends it to the editor. The colour comes from
     * the quick list if one is selected, otherwise from the palette, otherwise it is empty. An
     * empty colour is then filled in as black for presets "1" and "2" and white for "3", and left
     * unset for "0".
     */
    private void dispatchStyle() {
        ShotImageTextStyle2 currentTextStyle = new ShotImageTextStyle2();

        String color;
        if (selectedIndex == -1 && labelSelectedIndex != -1) {
            color = labelColors.get(labelSelectedIndex).color;
            currentTextStyle.setShadowColor(color);
        } else if (selectedIndex != -1){
            color = colors.get(selectedIndex).color;
            currentTextStyle.setShadowColor(color);
        } else {
            color = "";
        }

        if (TextUtils.isEmpty(color)) {
            if ("1".equals(shadowType) || "2".equals(shadowType)) {
                currentTextStyle.setShadowColor("#000000");
            } else if ("3".equals(shadowType)) {
                currentTextStyle.setShadowColor("#ffffff");
            }
        }

        currentTextStyle.setShadowAlpha(alpha);
        currentTextStyle.setShadowDx(shadowDx);
        currentTextStyle.setShadowDy(shadowDy);
        currentTextStyle.setShadowRadius(shadowRadius);

        currentTextStyle.setShadowType(shadowType);

        editor.setStyleByIndex(currentTextStyle, 9);
    }

    /**
     * Loads a drawable resource id, passed as url, into the view with Glide, using a placeholder
     * and caching all disk data.
     */
    public void loadImage(Context context, int url, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestBuilder<Drawable> request = Glide.with(context).load(url);

        request.apply(options);
        request.into(imageView);
    }



}
