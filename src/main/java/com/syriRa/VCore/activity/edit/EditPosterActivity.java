/*
 * Builds a share poster for a story in one of four layouts, chosen by the "from" extra. It fills
 * the poster with the cover image, title, content and a QR code of the story path, and can save it
 * as a PNG. Title and content edits go through EditPosterTextActivity with request codes 1 and 2,
 * and onActivityResult writes the returned text back into the matching view. Saving draws the
 * current poster view into a bitmap and writes it to the picture directory, named by story id and
 * poster type.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.R;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.poster.MaskImage;
import com.syrira.commonlib.share.QrCodeUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

public class EditPosterActivity extends AppCompatActivity {

    private String imageUrl;
    private String content;
    private String storyTitle;
    private String storyPath;
    /**
     * Taken from the "from" extra with default 0. It indexes layoutIds and selects a branch of the
     * switch in initView.
     */
    private int posterType;

    private View posterView;

    //海报标题
    private TextView titleView;
    //海报内容
    private TextView contentView;
    //短片二维码
    private ImageView qrCodeView;
    //短片封面
    private MaskImage posterPic;

    private Story story;

    //海报布局
    private final int[] layoutIds = {
            R.layout.layout_poster_1,
            R.layout.layout_poster_2,
            R.layout.layout_poster_3,
            R.layout.layout_poster_4,
    };

    //海报蒙板
    private final int[] maskIds = {
            R.drawable.poster1_mask,
            R.drawable.poster4_mask
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_poster);
        initView();
    }

    private void initView() {
        CircleImageView userPic;
        TextView tvUserName;
        LinearLayout layoutMusic;
        TextView tvMusicName;
        TextView tvMusicAuthor;
        TextView tvUploadTime;

        //短视频覆盖图片路径
        imageUrl = getIntent().getStringExtra("image");
        //短视频标题
        storyTitle = getIntent().getStringExtra("story_title");
        //短视频内容
        content = getIntent().getStringExtra("content");
        //短视频路径
        storyPath = getIntent().getStringExtra("story_path");
        //海报类型
        posterType = getIntent().getIntExtra("from", 0);
        //短视频
        story = (Story) getIntent().getSerializableExtra("story");

        LinearLayout posterLayout = (LinearLayout) findViewById(R.id.ll_edit_poster);
        posterView = LayoutInflater.from(this).inflate(layoutIds[posterType], null);
        // The poster is added at a fixed 320 by 504 dp, whatever the screen size.
        posterLayout.addView(posterView, DensityUtils.dp2px(320), DensityUtils.dp2px(504));

        posterPic = posterView.findViewById(R.id.poster_pic);
        // Cases fall through. Type 1 sets mask 0, then drops into case 3, which loads the cover as
        // a bitmap and breaks. Type 3 sets mask 1 and loads the same way. Type 0 fills in the
        // author details, then falls into default, which loads the cover with a placeholder. Type
        // 2 runs only the default branch.
        switch (posterType) {
            case 1:
                posterPic.setMaskSource(maskIds[0]);
            case 3:
                // Needed because type 1 also reaches this case through fall-through and must keep
                // its own mask.
                if (posterType == 3) {
                    posterPic.setMaskSource(maskIds[1]);
                }
                ImageLoader.loadBitmapDefault(this, imageUrl, new VipPermissions.Callback2<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // 设置海报封面图片
                        posterPic.setOriginal(bitmap);
                    }
                });
                break;
            case 0:
                userPic = (CircleImageView) posterView.findViewById(R.id.img_user_pic);
                // 设置短片作者头像
                ImageLoader.loadImageWithBlackPlaceholder(this, story.user_image, userPic);
                tvUserName = (TextView) posterView.findViewById(R.id.tv_user_name);
                // 设置短片作者昵称
                tvUserName.setText(story.user_name);
                tvUploadTime = (TextView) posterView.findViewById(R.id.tv_upload_time);
                // 设置时间
                if (story.create_time != null) {
                    // A 13-digit value is read as milliseconds, anything else as seconds and
                    // multiplied by 1000. For example, "1600000000" becomes 1600000000000 ms. A
                    // non-numeric string makes parseLong throw NumberFormatException.
                    long time = story.create_time.length() == 13 ?
                            Long.parseLong(story.create_time) :
                            Long.parseLong(story.create_time) * 1000;
                    String strDate =
                            TimeUtils2.date2String(TimeUtils2.millis2Date(time), "yyyy-MM-dd");
                    tvUploadTime.setText(strDate);
                } else {
                    String strDate = story.create_time;
                    if (!TextUtils.isEmpty(strDate)) {
                    }
                }
                layoutMusic = (LinearLayout) posterView.findViewById(R.id.layout_music);
                tvMusicName = (TextView) posterView.findViewById(R.id.tv_music_name);
                tvMusicAuthor = (TextView) posterView.findViewById(R.id.tv_music_author);
                // 设置音乐
                if (story.music_name == null || TextUtils.isEmpty(story.music_name)) {
                    layoutMusic.setVisibility(View.GONE);
                } else {
                    tvMusicName.setText(story.music_name);

                    if (story.music_author == null || TextUtils.isEmpty(story.music_author)) {
                    } else {
                        // 设置音乐作者
                        tvMusicAuthor.setText(story.music_author);
                    }
                }
            // Besides type 2, type 0 also lands here through fall-through, so its cover is loaded
            // into posterPic.
            default:
                ImageLoader.loadImageWithBlackPlaceholder(this, imageUrl, posterPic);
                break;
        }


        //设置标题
        titleView = (TextView) posterView.findViewById(R.id.tv_poster_title);
        titleView.setText(storyTitle);
        //设置内容
        contentView = (TextView) posterView.findViewById(R.id.tv_poster_content);
        contentView.setText(content);
        //设置二维码
        qrCodeView = (ImageView) posterView.findViewById(R.id.iv_qr_code);
        // Encodes storyPath into a 100 by 100 pixel QR bitmap.
        Bitmap qrCode = QrCodeUtils.generateQrCode(storyPath, 100, 100);
        qrCodeView.setImageBitmap(qrCode);

    }


    /**
     * Returns null for a null view. Otherwise it draws the view at its current size into an
     * RGB_565 bitmap, which has no alpha channel. The canvas is shifted by the scroll offset so
     * the visible content lands at the origin. The view must already be laid out, because a zero
     * width or height makes createBitmap throw IllegalArgumentException.
     */
    private Bitmap createViewBitmap(View v) {
        if (v==null) {
            return null;
        }

        Bitmap bitmap=Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the written file's path, or null when the bitmap is null or saving fails. filePath
     * is joined to the file name without a separator, so it must end with one. mkdir creates only
     * the last missing directory level.
     */
    private String savePoster(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return null;
        }

        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The name joins story id and poster type; for example, id 42 with type 1 gives
        // "42_1.png".
        String mFileName = story.id + "_" + posterType;

        String thumbnailFilePath = filePath + mFileName + ".png";

        File file = new File(thumbnailFilePath);
        // An existing poster with the same name is deleted first, so the new image replaces it.
        if (file.exists()) {
            FileUtils2.delete(thumbnailFilePath);
        }
        if (!ImageUtils.save(bitmap, thumbnailFilePath, Bitmap.CompressFormat.PNG)) {
            return null;
        }

        return thumbnailFilePath;
    }


    public void onViewClick(View view) {
        int action = view.getId();
        if (action == R.id.ib_back) {
            finish();
        } else if (action == R.id.ib_right) {
            //携带海报图片目录、id、海报图片类型生成覆盖图片
            String filePath = savePoster(createViewBitmap(posterView), DirectoryManager.getInstance().getPictureDir());
            // Only a successful save shows a toast and closes the screen; on failure the screen
            // stays open with no message.
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                ToastUtils2.showShort("海报生成成功！");
                finish();
            }
        } else if (action == R.id.tv_poster_title) {
            //前往编辑标题
            EditPosterTextActivity.start(this, 1, titleView.getText().toString());
        } else if (action == R.id.tv_poster_content) {
            //前往编辑内容
            EditPosterTextActivity.start(this, 2, contentView.getText().toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result;
        // Pressing back in the text editor finishes it without setting a result, so the code is
        // RESULT_CANCELED and the text stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 设置标题和内容
            result = data.getStringExtra("result");

            // Request codes other than 1 and 2 are ignored.
            switch (requestCode) {
                case 1:
                    titleView.setText(result);
                    break;
                case 2:
                    contentView.setText(result);
                    break;

            }

        }
    }
}
