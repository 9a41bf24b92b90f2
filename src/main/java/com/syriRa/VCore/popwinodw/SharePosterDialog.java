/*
 * Builds and shows a share dialog for a Story: a header with the cover, title and description, a
 * horizontal strip of four poster templates, a link-mode checkbox and a six-target share grid.
 * initView wires every view once in the constructor, and show(Story) fills the share text, URL and
 * cover and then displays the dialog. Link mode and poster selection exclude each other: checking
 * the box clears selectedPoster, and picking or rendering a poster unchecks it. A poster is
 * rendered by inflating its layout off screen, laying it out at 320x504 dp, drawing it into a
 * bitmap and saving it as a PNG, whose cache path the adapter then checks to show the finished
 * poster.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditPosterActivity;
import com.syriRa.VCore.activity.edit.PreviewPosterActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DialogUtils;
import com.syriRa.VCore.tools.ShareContent;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.poster.MaskImage;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.share.WxShareUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePosterDialog {

    private final Activity activity;
    /**
     * Set by show; the adapter and renderPoster read its id and fields, so no binding or rendering
     * may happen before show runs.
     */
    private Story story;
    private RecyclerView posterRecycler;

    private TextView dialogTitleView;
    private ImageView coverView;
    private TextView titleView;
    private TextView describeView;
    private GridView shareGrid;
    private Dialog shareDialog;
    private String shareTitle;
    private String shareUrl;
    private String coverUrl;
    private String shareContent;
    /**
     * -1 means nothing is selected, which is the state link mode keeps; any other value indexes
     * both posterList and POSTER_LAYOUTS.
     */
    private int selectedPoster = -1;//选中的海报
    /**
     * Cover bitmap from the async load in show, used as share thumbnail and poster picture; share
     * falls back to the launcher icon while it is still null.
     */
    private Bitmap thumbBitmap;

    /**
     * Built as <cacheDir>/.poster/<story id>_<index>.png by show, the poster click handler and
     * renderPoster.
     */
    private String posterPath;//海报文件路径

    private PosterAdapter posterAdapter;
    private List<PosterTemplate> posterList;
    private CheckBox linkTypeCheckBox;
    private LinearLayout linkTypeLayout;
    private boolean published = false;//为true时标题显示"发布成功"
    /**
     * Computed once in initView and given to every poster item view.
     */
    private ViewGroup.LayoutParams itemLayoutParams;
    /**
     * 海报布局
     */
    private final int[] POSTER_LAYOUTS = new int[]{
            R.layout.layout_poster_1,
            R.layout.layout_poster_2,
            R.layout.layout_poster_3,
            R.layout.layout_poster_4
    };

    /**
     * Masks for the templates at index 1 and 3, used by the matching cases in renderPoster.
     */
    private final int[] POSTER_MASKS = new int[]{
            R.drawable.poster1_mask,
            R.drawable.poster4_mask
    };

    /**
     * Parallel to SHARE_ICONS, and each index is also the case number in the grid's click switch,
     * so reordering one array needs the other and the switch changed too.
     */
    private static final String[] SHARE_NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间",
            "新浪微博", "拷贝链接"};


    private static final int[] SHARE_ICONS = {R.drawable.icon_wechat,
            R.drawable.icon_pengyouquan, R.drawable.icon_qq,
            R.drawable.icon_qqzone, R.drawable.icon_weibo,
            R.drawable.ic_copy};
    /**
     * Filled asynchronously by loadUserAvatar and may still be null when template 0 is rendered.
     */
    private Bitmap userAvatar;


    /**
     * All views are built here, before any story is known; show must be called to fill them.
     */
    public SharePosterDialog(final Activity activity, boolean published) {
        this.activity = activity;
        this.published = published;
        initView();

    }

    /**
     * Packs the current title, content, URL and thumbnail into a ShareContent and hands it the
     * platform key. With no cover loaded yet, a 150x150 copy of the launcher icon becomes the
     * thumbnail.
     */
    private void share(String platform) {
        if (thumbBitmap == null) {
            Bitmap originBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            thumbBitmap = Bitmap.createScaledBitmap(originBitmap, 150, 150, true);
            originBitmap.recycle();
        }

        ShareContent shareContent1 = new ShareContent();
        shareContent1.setTitle(shareTitle);//标题
        shareContent1.setDescription(shareContent);//详细说明

        shareContent1.setUrl(shareUrl);//链接地址
        shareContent1.setThumb(thumbBitmap);
        shareContent1.share(activity, platform);
    }

    /**
     * Encodes the string as UTF-8 into a width x height QR matrix, trims the blank margin, and
     * paints set modules black and the rest white, so the bitmap can be smaller than requested.
     * Returns null when encoding throws.
     */
    private Bitmap createQrCode(String string, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> map = new HashMap<>();
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            BitMatrix bitMatrix = writer.encode(string, BarcodeFormat.QR_CODE, width, height, map);
            bitMatrix = trimMatrix(bitMatrix);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Colour 0 carries no alpha and RGB_565 stores none, so these pixels come
                        // out black.
                        pixels[y * w + x] = 0;
                    } else {
                        pixels[y * w + x] = Color.WHITE;
                    }
                }
            }
            // The stride w matches the row length used when filling pixels; RGB_565 takes two
            // bytes per pixel.
            return Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous: userAvatar stays null until the callback fires, so code reading it right after
     * this call may still see null. A renderPosition of 0 or more renders that poster again once a
     * picture arrives; -1 only stores it.
     */
    private void loadUserAvatar(final int renderPosition) {
        ImageLoader.loadBitmap(activity,
                story.user_image,
                new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher),
                new Callback2<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        userAvatar = bitmap;
                        // Without the null check, rendering template 0 with no avatar would start
                        // another load, and that could repeat without end.
                        if (renderPosition >= 0 && bitmap != null) {
                            renderPoster(renderPosition);
                        }
                    }
                });
    }

    /**
     * Inflates the dialog layout and wires the poster strip, link checkbox, share grid and close
     * button, then wraps the root view in a Dialog whose every dismissal is passed to
     * DialogUtils.onDialogDismiss.
     */
    private void initView() {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width is the screen width divided by 3.8, about three and a half items across; height is
        // 166 dp. Example: 1080 px wide at density 3 gives 284 x 498 px.
        int itemWidth = (int) (dm.widthPixels / 3.8);
        int itemHeight = (int) (166 * dm.density);
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

        final View rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.layout_share_story2, null);

        dialogTitleView = (TextView) rootView.findViewById(R.id.tv_share_title);


        if (published) dialogTitleView.setText("发布成功");
        else dialogTitleView.setText("美册故事");

        coverView = (ImageView) rootView.findViewById(R.id.iv_av_cover);
        titleView = (TextView) rootView.findViewById(R.id.tv_av_title);
        describeView = (TextView) rootView.findViewById(R.id.tv_av_describe);

        posterRecycler = (RecyclerView) rootView.findViewById(R.id.rv_posters);
        linkTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_link_type);
        linkTypeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_link_type);

        // posterList must exist before the adapter, since getItemCount reads it.
        initPosterList();
        posterAdapter = new PosterAdapter(activity);


        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        posterRecycler.setLayoutManager(layoutManager);
        posterRecycler.setAdapter(posterAdapter);

        posterAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rebinding also lets onBindViewHolder open the preview when this item was already
                // selected and rendered.
                selectedPoster = position;
                posterAdapter.notifyDataSetChanged();

                // The checkbox listener acts only on checking, so unchecking here keeps the new
                // selection.
                if (linkTypeCheckBox.isChecked()) {
                    linkTypeCheckBox.setChecked(false);
                }

                // Same path scheme as savePoster and onBindViewHolder, so it names the file this
                // template renders to, whether or not that file exists yet.
                posterPath = DirectoryManager.getInstance().getFileCacheDir() + "/.poster/" + story.id + "_" + position + ".png";
            }
        });

        linkTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the checkbox.
                linkTypeCheckBox.setChecked(!linkTypeCheckBox.isChecked());

            }
        });


        linkTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedPoster = -1;
                    posterAdapter.notifyDataSetChanged();
                }
            }
        });


        // gridview
        shareGrid = (GridView) rootView.findViewById(R.id.gridView);
        final ShareGridAdapter adapter = new ShareGridAdapter();
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Thumbnails are forced square at 150 px before any target runs; a bitmap that is
                // already square is kept as is.
                if (thumbBitmap != null && (thumbBitmap.getWidth() != thumbBitmap.getHeight())) {
                    thumbBitmap = AVFileEditor.cropToSquare(thumbBitmap, 150);
                }

                // Cases 0 to 4 send only in link mode, while case 5 copies shareUrl in either
                // mode.
                switch (position) {

                    case 0: // 微信好友
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Details_Mode", "微信好友");
                        if (linkTypeCheckBox.isChecked()) {
                            // Cases 0 and 1 differ only in the final boolean passed to
                            // WxShareUtils.shareWebpage.
                            WxShareUtils.shareWebpage(activity, thumbBitmap, shareTitle, shareContent, shareUrl, false);
                        }

                        break;
                    case 1: // 朋友圈
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Details_Mode", "微信朋友圈");
                        if (linkTypeCheckBox.isChecked()) {
                            WxShareUtils.shareWebpage(activity, thumbBitmap, shareTitle, shareContent, shareUrl, true);

                        }
                        break;
                    case 2: // QQ好友
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Details_Mode", "QQ好友");
                        if (linkTypeCheckBox.isChecked()) {
                            // Cases 2 to 4 go through share() with a platform key string.
                            share("qq");
                        }
                        break;
                    case 3: // QQ空间
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Details_Mode", "QQ空间");
                        if (linkTypeCheckBox.isChecked()) {
                            share("qqZone");
                        }

                        break;
                    case 4: // 新浪微博
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Details_Mode", "新浪微博");
                        if (linkTypeCheckBox.isChecked()) {
                            share("weibo");

                        }
                        break;
                    case 5: // 拷贝链接
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Details_Mode", "拷贝链接");
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                        // Puts shareUrl on the system clipboard as plain text.
                        cmb.setText(shareUrl);
                        ToastUtils2.showShort("拷贝链接成功，快去分享给好友吧！");
                        break;
                }
                // Every target except copying the link also logs which mode was active, URL or QR
                // poster.
                if (position != 5) {
                    if (linkTypeCheckBox.isChecked()) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "click_UploadShareURL");
                    } else {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "click_UploadShareQR");
                    }
                }

                // The dialog closes after every grid tap, whether or not anything was sent.
                shareDialog.dismiss();
            }
        });


        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog = new Dialog(activity, R.style.dialog);
        shareDialog.setContentView(rootView);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogUtils.onDialogDismiss(activity, null);
            }
        });
    }

    /**
     * Four templates in the same order as POSTER_LAYOUTS, so one adapter position indexes both;
     * each holds a preview drawable and a label.
     */
    private void initPosterList() {

        posterList = new ArrayList<>();

        PosterTemplate posterTemplate = new PosterTemplate(R.drawable.default_poster_0, "默认");
        posterList.add(posterTemplate);

        posterTemplate = new PosterTemplate(R.drawable.default_poster_1, "满月酒");
        posterList.add(posterTemplate);

        posterTemplate = new PosterTemplate(R.drawable.default_poster_2, "回忆");
        posterList.add(posterTemplate);

        posterTemplate = new PosterTemplate(R.drawable.default_poster_3, "婚礼");
        posterList.add(posterTemplate);
    }

    /**
     * Fills the share fields from the story, starts loading its cover, switches to link mode and
     * shows the dialog. story is set first because the adapter binds with story.id once the dialog
     * is on screen.
     */
    public void show(Story story) {
        this.story = story;
        // Later non-empty fields win: full_cover_image overrides image1, and fullCoverImage
        // overrides both.
        coverUrl = story.image1;

        if (!TextUtils.isEmpty(story.full_cover_image)) {
            coverUrl = story.full_cover_image;
        }

        if (!TextUtils.isEmpty(story.fullCoverImage)) {
            coverUrl = story.fullCoverImage;
        }

        // A title such as Trip becomes 【Trip】; an empty or null title is replaced by the default
        // string below.
        shareTitle = "【" + story.title + "】";

        if (TextUtils.isEmpty(story.title)) {
            shareTitle = BaseApplication.getInstance().getString(R.string.share_title_def);
        }
        shareContent = BaseApplication.getInstance().getString(R.string.share_content_def);

        // The web share URL is preferred, and the plain share URL is the fallback when it is
        // empty.
        shareUrl = TextUtils.isEmpty(story.getWebShareUrl()) ? story.getShareUrl() : story.getWebShareUrl();

        titleView.setText(shareTitle);
        describeView.setText(shareContent);

        // On the first show selectedPoster is still -1, so for story 42 the path ends in
        // 42_-1.png.
        posterPath = DirectoryManager.getInstance().getFileCacheDir() + "/.poster/" + story.id + "_" + selectedPoster + ".png";


        // Memory and disk caches are both skipped, so each show fetches the cover afresh.
        ImageLoader.loadBitmap(activity,
                coverUrl,
                new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher),
                new Callback2<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        thumbBitmap = bitmap;

                        // Only the displayed cover is cropped; thumbBitmap keeps the full image
                        // until a share tap crops it.
                        if (thumbBitmap.getWidth() != thumbBitmap.getHeight()) {
                            Bitmap bitmap1 = AVFileEditor.cropToSquare(thumbBitmap, 150);
                            coverView.setImageBitmap(bitmap1);
                        } else {
                            coverView.setImageBitmap(thumbBitmap);

                        }

                        // With no poster file for this selection, the avatar is fetched ahead of
                        // time with -1, so it is only stored and is ready for a later render of
                        // template 0.
                        if (!FileUtils2.isFileExists(posterPath)) {
                            loadUserAvatar(-1);
                        }
                    }
                });


        // If the box was unchecked, its listener clears selectedPoster; either way the dialog
        // opens in link mode.
        linkTypeCheckBox.setChecked(true);
        shareDialog.show();
    }

    /**
     * Public static helper that sizes a detached view for off-screen drawing. Example:
     * renderPoster passes 320x504 dp, so the width stays fixed and a shorter layout ends up under
     * 504 dp tall.
     */
    public static void layoutView(final View v, int width, int height) {
        // 宽度精确、高度以给定值为上限测量后重新布局
        v.layout(0, 0, width, height);
        v.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY), View.MeasureSpec
                .makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * The view must already be laid out, since a zero width or height makes Bitmap.createBitmap
     * throw. RGB_565 keeps no alpha, so transparent areas come out black.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Shifts by the scroll offset so the scrolled content lands at the bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to <dir>/.poster/<story id>_<position>.png, deleting any earlier
     * file of that name first, and returns that path. A null bitmap returns null, so renderPoster
     * keeps its previous selection.
     */
    private String savePoster(Bitmap bitmap, String dir, int position) {


        if (bitmap == null) {
            return null;
        }

        File file = new File(dir);
        if (file.exists() == false) {
            file.mkdir();
        }
        String fileName = story.id + "_" + position;

        String imageFile = dir + "/.poster/" + fileName + ".png";

        File f = new File(imageFile);
        if (f.exists()) {
            FileUtils2.delete(imageFile);
        }

        ImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.PNG);

        return imageFile;
    }


    /**
     * Builds the poster for template selectedPosition from the share text, a QR code of shareUrl
     * and the cover, draws it at 320x504 dp, saves it and, on success, selects it. Only 0 to 3 are
     * valid, and any other value runs past POSTER_LAYOUTS and throws.
     */
    private void renderPoster(int selectedPosition) {
        View posterView = LayoutInflater.from(activity).inflate(POSTER_LAYOUTS[selectedPosition], null);

        int width = DensityUtils.dp2px(320);
        int height = DensityUtils.dp2px(504);
        TextView titleText = posterView.findViewById(R.id.tv_poster_title);
        titleText.setText(shareTitle);

        TextView contentText = posterView.findViewById(R.id.tv_poster_content);
        contentText.setText(shareContent);

        ImageView qrCodeView = posterView.findViewById(R.id.iv_qr_code);
        // Requested at 150x150 px, but trimming makes it smaller.
        Bitmap qrBitmap = createQrCode(shareUrl, 150, 150);
        qrCodeView.setImageBitmap(qrBitmap);
        MaskImage posterPicView = posterView.findViewById(R.id.poster_pic);
        // Templates 1 and 3 show the cover through a mask and stop there. Template 0 adds user
        // details and a blurred backdrop, then runs on into default, which sets the cover
        // directly, as it does for template 2.
        switch (selectedPosition) {

            case 1:
                posterPicView.setMaskSource(POSTER_MASKS[0]);
                posterPicView.setOriginal(thumbBitmap);
                break;
            case 3:
                posterPicView.setMaskSource(POSTER_MASKS[1]);
                posterPicView.setOriginal(thumbBitmap);
                break;
            case 0:
                CircleImageView posterUserView = posterView.findViewById(R.id.img_user_pic);
                if (userAvatar == null) {
                    // The poster is drawn now and again once the picture arrives; a picture that
                    // fails to load never calls back, so the poster is made without it.
                    loadUserAvatar(selectedPosition);
                }

                // This may still set null, leaving the avatar view empty in this render.
                posterUserView.setImageBitmap(userAvatar);

                TextView usernameView = posterView.findViewById(R.id.tv_user_name);
                usernameView.setText(story.user_name);

                TextView uploadView = posterView.findViewById(R.id.tv_upload_time);
                String createTime = story.create_time;
                if (createTime != null) {
                    // A 10-character value is read as Unix seconds and formatted as yyyy-MM-dd,
                    // and any other value keeps the text before its first space. A 10-character
                    // value that is not a number makes parseLong throw.
                    if (createTime.length() == 10) {
                        createTime = TimeUtils2.millis2String(Long.parseLong(story.create_time) * 1000, "yyyy-MM-dd");
                    } else {
                        createTime = story.create_time.split(" ")[0];
                    }

                } else {
                    TextUtils.isEmpty(null);
                    createTime = "";
                }
                uploadView.setText(createTime);

                LinearLayout layoutMusic = posterView.findViewById(R.id.layout_music);
                TextView musicNameView = posterView.findViewById(R.id.tv_music_name);
                TextView musicAuthoreView = posterView.findViewById(R.id.tv_music_author);

                String musicName = story.music_name;
                // With a music name the content keeps one line to leave room for the music row,
                // and the author is set only when it is non-empty. Without a name the row is
                // hidden and the content may take three lines.
                if (musicName != null && !TextUtils.isEmpty(musicName)) {
                    musicNameView.setText(story.music_name);
                    String musicAuthor = story.music_author;
                    if (musicAuthor != null && !TextUtils.isEmpty(musicAuthor)) {
                        musicAuthoreView.setText(story.music_author);
                    }

                    contentText.setMaxLines(1);


                } else {
                    layoutMusic.setVisibility(View.GONE);
                    contentText.setMaxLines(3);
                }

                LinearLayout posterLayout = posterView.findViewById(R.id.ll_poster_1);
                if (thumbBitmap != null) {
                    // The backdrop is the cover blurred with radius 20; with no cover, the layout
                    // keeps its own background.
                    Bitmap blurBitmap = BitmapUtils.blurBitmapWithRenderScript(activity, thumbBitmap, 20, false);
                    posterLayout.setBackground(new BitmapDrawable(blurBitmap));
                }

                // 继续设置海报图片
            default:
                posterPicView.setImageBitmap(thumbBitmap);
                break;
        }

        // Layout must come before capture, or the view has no size to draw.
        layoutView(posterView, width, height);
        Bitmap shareBitmap = captureView(posterView);

        String cachePath = DirectoryManager.getInstance().getFileCacheDir();
        // This local posterPath shadows the field, which is updated below only when saving
        // succeeds.
        String posterPath = savePoster(shareBitmap, cachePath, selectedPosition);

        // A saved poster becomes the selection and turns link mode off, and the strip is rebound
        // so that item's shadow overlay hides.
        if (posterPath != null && !TextUtils.isEmpty(posterPath)) {
            this.selectedPoster = selectedPosition;
            linkTypeCheckBox.setChecked(false);
            posterAdapter.notifyDataSetChanged();
            this.posterPath = posterPath;
        }
    }


    /**
     * Feeds the share grid from SHARE_NAMES and SHARE_ICONS, one cell per entry, reusing
     * convertView when it is given.
     */
    class ShareGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SHARE_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return SHARE_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_share, null);
            }
            TextView name = (TextView) ViewFinder.findView(convertView, R.id.tv_name);
            ImageView icon = (ImageView) ViewFinder.findView(convertView, R.id.iv_1);
            name.setText(SHARE_NAMES[position]);
            icon.setImageResource(SHARE_ICONS[position]);
            return convertView;
        }
    }

    /**
     * Binds posterList into the horizontal strip; each item shows the template preview, or the
     * saved poster when its cache file exists, and reports taps by position through
     * ItemClickListener.
     */
    class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder> implements View.OnClickListener {

        private ItemClickListener listener;
        private final Context context;

        public class PosterViewHolder extends RecyclerView.ViewHolder {

            ImageView posterImage;
            TextView nameView;
            Button editButton;
            RelativeLayout shadowLayout;


            public PosterViewHolder(View itemView) {
                super(itemView);
                posterImage = itemView.findViewById(R.id.iv_poster_pic);
                nameView = itemView.findViewById(R.id.tv_poster_name);
                editButton = itemView.findViewById(R.id.btn_poster_edit_text);
                shadowLayout = itemView.findViewById(R.id.rl_poster_shadow);
                ProgressBar pb = itemView.findViewById(R.id.progressBar);
            }
        }

        public PosterAdapter(Context context) {
            this.context = context;
            listener = null;
        }

        @Override
        public int getItemCount() {
            return posterList.size();
        }

        @Override
        public void onBindViewHolder(final PosterViewHolder holder, int position) {

            // The template drawable loads first, then is replaced by the cached poster when one
            // exists.
            ImageLoader.loadResourceImage(context, posterList.get(position).iconRes, holder.posterImage);

            String cachePath = DirectoryManager.getInstance().getFileCacheDir() + "/.poster/" + story.id + "_" + position + ".png";
            File file = new File(cachePath);
            if (file.exists()) {
                ImageLoader.loadImageWithBlackPlaceholder(context, cachePath, holder.posterImage);

                // A visible shadow overlay marks a template not yet rendered, and tapping it
                // renders the poster.
                holder.shadowLayout.setVisibility(View.GONE);
            } else {
                holder.shadowLayout.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(posterList.get(position).name);

            if (position == selectedPoster) {

                // isSelected still holds the previous bind's state, so this is true only when the
                // already-selected item is bound again with its file present, as after a second
                // tap on it or a render of that template; it then opens the full preview.
                if (holder.posterImage.isSelected() && file.exists()) {
                    Intent intent = new Intent(context, PreviewPosterActivity.class);
                    intent.putExtra("image", cachePath);
                    context.startActivity(intent);
                }
                holder.posterImage.setSelected(true);
                holder.nameView.setSelected(true);
                holder.editButton.setVisibility(View.GONE);
            } else {
                holder.posterImage.setSelected(false);
                holder.nameView.setSelected(false);
                holder.editButton.setVisibility(View.GONE);
            }


            // The position travels in the tag so the shared onClick below can report it.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);


            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditPosterActivity.class);
                    intent.putExtra("story_title", shareTitle);
                    intent.putExtra("image", coverUrl);
                    intent.putExtra("content", shareContent);

                    intent.putExtra("story_path", shareUrl);

                    // The edit screen receives the share fields, the current selection as "from",
                    // and the story itself.
                    intent.putExtra("from", selectedPoster);
                    intent.putExtra("story", story);
                    context.startActivity(intent);
                }
            });

            holder.shadowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is the index at bind time; the template list never changes, so it
                    // stays valid.
                    renderPoster(position);
                }
            });

        }

        @Override
        public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_posters, parent, false);
            PosterViewHolder holder = new PosterViewHolder(view);
            // Every item takes the size from initView rather than from its XML.
            view.setLayoutParams(itemLayoutParams);
            return holder;

        }

        public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }


    /**
     * Preview drawable and label for one poster template.
     */
    class PosterTemplate {
        public int iconRes;
        public String name;

        public PosterTemplate(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }
    }

    /**
     * Drops the blank margin around the QR code: getEnclosingRectangle gives the left, top, width
     * and height of the set modules, and the copy starts at that corner with size width+1 by
     * height+1. Example: a code spanning 16 to 133 on both axes gives {16,16,118,118} and a
     * 119x119 matrix.
     */
    private static BitMatrix trimMatrix(BitMatrix srcMatrix) {
        int[] rec = srcMatrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (srcMatrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }


}
