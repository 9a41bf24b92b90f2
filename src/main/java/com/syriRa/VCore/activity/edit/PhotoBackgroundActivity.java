/*
 * Lets the user place a background behind the current album image on a canvas sized to the chosen
 * screen format, then renders and saves the result. onCreate reads "screen_size", derives the
 * canvas size and ratio, and decodes the current original image, falling back to a built-in
 * picture. initViews then sizes the preview to the canvas aspect and fills a horizontal strip of
 * background choices. Tapping a strip item stores selectedColorIndex, and applyBackground picks by
 * that index: 9 is a blurred copy of the image, above 9 is a tiled pattern, and below 9 is a plain
 * drawable. Confirm captures the preview at canvas size on an io thread, overwrites the current
 * content image as a PNG, and finishes with RESULT_OK.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.api.AVScreenSize;
import com.android.anima.api.AniInterface;
import com.android.anima.model.AlbumImage;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.edit.widget.ZoomImageView;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.CloseUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片背景编辑
 */
public class PhotoBackgroundActivity extends BaseActivity {

    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;
    @BindView(R.id.iv_confirm)
    ImageView iv_confirm;
    @BindView(R.id.iv_img)
    ZoomImageView iv_img;
    @BindView(R.id.iv_screen)
    ImageView iv_screen;
    @BindView(R.id.recylerview)
    RecyclerView recylerview;
    @BindView(R.id.view_bottombar)
    View view_bottombar;
    private int screenSize;
    private Bitmap sourceBitmap;
    private String imagePath;
    /**
     * A blurred copy of sourceBitmap cropped to canvasRatio; the adapter builds it lazily on first
     * bind of position 9, and it is recycled in onDestroy.
     */
    private Bitmap backgroundBitmap;
    private int canvasWidth;//画布宽高
    private int canvasHeight;
    private int itemWidth;
    /**
     * Starts on the blur item. The adapter uses this value to draw the highlight, and
     * applyBackground uses it to choose the drawing mode.
     */
    private int selectedColorIndex = 9;
    /**
     * Canvas width divided by height. For example, 720×1280 gives 0.5625, which the adapter passes
     * to computeCropRect when cropping the blur.
     */
    private float canvasRatio = 1.0f;
    private PhotoColorAdapter colorAdapter;

    private final int[] colorResIds = {R.drawable.edit_photo_color_0,
            R.drawable.edit_photo_color_1,
            R.drawable.edit_photo_color_2, R.drawable.edit_photo_color_3,
            R.drawable.edit_photo_color_4, R.drawable.edit_photo_color_5,
            R.drawable.edit_photo_color_6, R.drawable.edit_photo_color_7,
            R.drawable.edit_photo_color_8, R.drawable.edit_photo_color_8, R.drawable.edit_photo_color_9,
            R.drawable.edit_photo_color_10, R.drawable.edit_photo_color_11,
            R.drawable.edit_photo_color_12, R.drawable.edit_photo_color_13,
            R.drawable.edit_photo_color_14, R.drawable.edit_photo_color_15,
            R.drawable.edit_photo_color_16, R.drawable.edit_photo_color_17,
            R.drawable.edit_photo_color_18, R.drawable.edit_photo_color_19,
            R.drawable.edit_photo_color_20, R.drawable.edit_photo_color_21,
            R.drawable.edit_photo_color_22, R.drawable.edit_photo_color_23
    };

    /**
     * Returns null when the file cannot be opened; the stream is closed in every case, and
     * onCreate then falls back to a bundled image.
     */
    private Bitmap decodeBitmap(String path) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(fileInputStream);
        }
        return null;
    }

    private void initViews() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Seven strip items fit across the screen; for example, a screen 1080 pixels wide gives
        // 154-pixel square items. This must be set before the adapter is constructed, because its
        // layoutParams field reads itemWidth.
        itemWidth = outMetrics.widthPixels / 7;
        //初始化颜色列表
        colorAdapter = new PhotoColorAdapter();
        // A tap records the index, rebinds all items to move the highlight, and applies that
        // item's background.
        colorAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedColorIndex = position;
                colorAdapter.notifyDataSetChanged();
                applyBackground(colorResIds[position]);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        recylerview.setLayoutManager(layoutManager);
        recylerview.setAdapter(colorAdapter);
        recylerview.scrollToPosition(6);


        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
        // Wide or square canvases fill the screen width. For example, on a 1080-pixel screen a
        // 1280×720 canvas gets a height of 1080*720/1280 = 607.
        if (canvasHeight <= canvasWidth) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) ((float) (screenWidth * canvasHeight) / canvasWidth);
        } else {
            // Tall canvases take 70% of screen height. For example, 1920*0.7 = 1344, and a
            // 720×1280 canvas then gets a width of 1344*720/1280 = 756.
            layoutParams.height = (int) (screenHeight * 0.7f);
            layoutParams.width = layoutParams.height * canvasWidth / (canvasHeight );

        }
        iv_img.setLayoutParams(layoutParams);
        iv_img.invalidate();
        // Only the image is set here; the canvas background is first painted when the adapter
        // binds the blur item.
        iv_img.setImageBitmap(sourceBitmap);
    }

    private void applyBackground(int colorResId) {
        if (selectedColorIndex == 9) {//模糊墙
            if (backgroundBitmap != null) {
                iv_img.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
            } else {
                // Before the blur cache exists, the image at imagePath is loaded asynchronously
                // and blurred with radius 75. This result is neither cropped nor cached.
                ImageLoader.loadBitmapDefault(this, imagePath, new VipPermissions.Callback2<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        Bitmap blurBitmap = BitmapUtils.blurBitmapWithRenderScript(PhotoBackgroundActivity.this, bitmap, 75,false);
                        iv_img.setBackground(new BitmapDrawable(blurBitmap));
                    }
                });

            }
        } else if (selectedColorIndex > 9) {
            // Pattern items are decoded and repeated in both directions rather than stretched.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), colorResId);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
            iv_img.setBackground(drawable);
        } else {
            iv_img.setBackgroundResource(colorResId);
        }
    }

    public static void start(Activity baseActivity, int screenSize,int requestCode) {
        Intent starter = new Intent(baseActivity, PhotoBackgroundActivity.class);
        starter.putExtra("screen_size",screenSize);
        baseActivity.startActivityForResult(starter,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled; its data is passed straight through as this screen's
        // result.
        if(resultCode == RESULT_OK && requestCode == 101){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_background);
        ButterKnife.bind(this);
        screenSize = getIntent().getIntExtra("screen_size",0);
        // Without the extra, screenSize defaults to 0 and that size's canvas is used.
        canvasWidth = (int) AVScreenSize.getCurrentMakeCanvasSize(screenSize).getWidth();
        canvasHeight = (int) AVScreenSize.getCurrentMakeCanvasSize(screenSize).getHeight();
        AlbumImage album = AVFileEditor.getInstance().getCurrentOriginalImage();
        if (album != null) {
            imagePath = album.getPath();
            //解码图片
            sourceBitmap = decodeBitmap(imagePath);
        }
        // The ratio is set before initViews creates the adapter, which crops the blur with it.
        canvasRatio = (float) canvasWidth / canvasHeight;
        // A missing album or an unreadable file both end with the bundled image, so sourceBitmap
        // is non-null from here on.
        if (sourceBitmap == null) {
            //解码内置背景墙
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.group5);//设置初始默认背景
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled guard keeps recycle from being called twice on the same bitmap.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }


    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_confirm:
                showProgress();
                Observable.create(new Observable.OnSubscribe<String>() {

                    @Override
                    public void call(Subscriber<? super String> subscriber) {

                        // The preview view is rendered at canvas resolution, not screen size. The
                        // PNG then overwrites the current content image, and only afterwards are
                        // its version bumped, the image renamed and faces cleared.
                        Bitmap mBitmap = AVFileEditor.captureView(PhotoBackgroundActivity.this, iv_img, canvasWidth, canvasHeight);
                        String path = AVFileEditor.getInstance().getCurrentContentImage().getPath();
                        ImageUtils.save(mBitmap,path,Bitmap.CompressFormat.PNG);
                        AVFileEditor.getInstance().getCurrentContentImage().updateVersion();
                        AVFileEditor.getInstance().renameCurrentImage();
                        AniInterface.clearFace(AVFileEditor.getInstance().getCurrentShotImage().getContentImage().getPath());
                        // Only onCompleted is emitted, so onNext never runs. An exception thrown
                        // in call reaches onError instead, which hides the progress but keeps the
                        // screen open.
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                dismissProgress();
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                dismissProgress();
                            }

                            @Override
                            public void onNext(String outPath) {

                            }
                        });

                break;
            case R.id.iv_screen:
                // Resets the zoomable preview to fit its view.
                iv_img.zoomToFit();
                break;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public class PhotoColorAdapter extends RecyclerView.Adapter<PhotoColorAdapter.ColorViewHolder> implements View.OnClickListener {
        private ItemClickListener listener = null;
        /**
         * All items share this one square LayoutParams of side itemWidth, fixed when the adapter
         * is created.
         */
        private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        @Override
        public int getItemCount() {
            return colorResIds.length;
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, int position) {
            int resId = colorResIds[position];
            // The selected item gets the "select" frame and all others the "unselect" frame, so
            // notifyDataSetChanged moves the highlight.
            if (position == selectedColorIndex) {
                holder.imageView.setBackgroundResource(R.drawable.btn_red_normal_select);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
            }

            // Position 9 shows the blurred source image instead of its entry in colorResIds.
            if (position==9) {//第10个是模糊背景
                if (sourceBitmap != null) {
                    if (backgroundBitmap==null||backgroundBitmap.isRecycled()) {
                        // The blur is built once: sourceBitmap is blurred with radius 75, cropped
                        // to canvasRatio and cached. The cache is rebuilt only if it is missing or
                        // recycled.
                        Bitmap blurBitmap = BitmapUtils.blurBitmapWithRenderScript(PhotoBackgroundActivity.this, sourceBitmap, 75, false);
                        Rect rect = AVFileEditor.computeCropRect(blurBitmap, canvasRatio);
                        backgroundBitmap = Bitmap.createBitmap(blurBitmap, rect.left, rect.top, rect.width(), rect.height());
                        // applyBackground routes by selectedColorIndex, so with the default
                        // selection of 9 this installs the freshly cached blur as the canvas
                        // background.
                        applyBackground(colorResIds[9]);
                    }
                    holder.imageView.setImageBitmap(backgroundBitmap);
                } else {
                    // Without a source bitmap, the image is loaded from imagePath and its blur is
                    // set as the item's background, not its image.
                    ImageLoader.loadBitmapDefault(PhotoBackgroundActivity.this, imagePath, new VipPermissions.Callback2<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            Bitmap blurBitmap = BitmapUtils.blurBitmapWithRenderScript(PhotoBackgroundActivity.this, bitmap, 75,false);
                            Drawable drawable = new BitmapDrawable(blurBitmap);
                            holder.imageView.setBackground(drawable);
                        }
                    });

                }


            } else {
                holder.imageView.setImageResource(resId);
            }
            // The position is stored on the view so the shared click handler can tell which item
            // was tapped.
            holder.imageView.setTag(R.id.img_icon, position);
            holder.imageView.setOnClickListener(this);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_edit_story_item2, parent, false);
            ColorViewHolder viewHolder = new ColorViewHolder(layoutView);
            layoutView.setLayoutParams(layoutParams);
            return viewHolder;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
            ImageView imageView;

            public ColorViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.img_icon);
            }

            /**
             * Highlights the whole item in light gray while it is selected; onItemClear restores
             * transparency.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }


        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reads back the position stored in onBindViewHolder; clicks are ignored while no
                // listener is set.
                listener.onItemClick(v, (Integer) v.getTag(R.id.img_icon));
            }
        }
    }
}
