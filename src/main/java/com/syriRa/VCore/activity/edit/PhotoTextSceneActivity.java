/*
 * Builds a story picture from a scene background with movable texts and optional painting, and
 * returns it to the caller. onCreate either reloads a TextSceneImage passed under "text_scene" or
 * opens the scene library. A picked TextScene comes back through onActivityResult. loadScene
 * fetches the background picture, then restores the saved texts or adds the scene's default text.
 * sceneImage and backgroundBitmap are the shared state; done refuses to finish until both are set,
 * then draws the canvas into a bitmap and returns it.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.android.anima.api.AVScreenSize;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.d2.PaintOverlayTask;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.widget.UndoButtonHandler;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.CustomPaintView;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;

/**
 * Text on a picture ("text scene"): a scene picture picked from the scene library (or the one of
 * the scene being edited) is the background; the user adds and moves texts, may paint on it and
 * undo the painting. Done returns the result as a picture in "story_imgs", a list holding one
 * TextSceneImage that keeps the scene and its texts for editing again.
 */
public class PhotoTextSceneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SelectThemeActivity; onActivityResult ignores any other code.
     */
    private static final int REQUEST_SCENE = 1;

    public ImageView mainImage;
    private FrameLayout canvasLayout;
    private CustomPaintView paintView;
    private TextStickerView textStickerView;
    private View paintButton;
    private UndoButtonHandler undoHandler;
    /**
     * Changed only through setBackgroundBitmap; it stays null until a scene picture has loaded,
     * which blocks both done and burning strokes.
     */
    private Bitmap backgroundBitmap;
    /**
     * Either taken from the intent or created fresh when a scene is picked; finishWithScene writes
     * the image path and text infos into this same object.
     */
    private TextSceneImage sceneImage;
    private boolean isShortVideo;
    /**
     * An AVScreenSize value that drives the canvas ratio and the choice of picture variant, and is
     * handed to every TextController.
     */
    private int screenSize;
    /**
     * Flipped only in togglePaint, and mirrored by the paint button's selected state and the paint
     * view's visibility.
     */
    private boolean painting;

    /** Opens the scene library first; the result comes back under requestCode. */
    public static void startForResult(Activity activity, boolean isShortVideo, int screenSize, int requestCode) {
        Intent intent = new Intent(activity, PhotoTextSceneActivity.class);
        intent.putExtra("is_short_video", isShortVideo);
        intent.putExtra("screen_size", screenSize);
        // No "text_scene" extra is set here, so onCreate goes straight to the scene library.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_text_scene);
        isShortVideo = getIntent().getBooleanExtra("is_short_video", false);
        screenSize = getIntent().getIntExtra("screen_size", AVScreenSize.AVScreenSizeVerticalFullScreen540);

        canvasLayout = findViewById(R.id.fl_scene_canvas);
        mainImage = findViewById(R.id.iv_scene_bg);
        paintView = findViewById(R.id.paint_view);
        textStickerView = findViewById(R.id.text_sticker_view);
        paintButton = findViewById(R.id.tv_scene_paint);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_scene_done).setOnClickListener(this);
        findViewById(R.id.tv_scene_change).setOnClickListener(this);
        findViewById(R.id.tv_scene_add_text).setOnClickListener(this);
        paintButton.setOnClickListener(this);
        undoHandler = new UndoButtonHandler(this, findViewById(R.id.iv_scene_undo));
        // Hidden so that it matches painting being false at the start.
        paintView.setVisibility(View.GONE);
        // Posted so it runs after layout, when the parent has a real size; before that its width
        // and height read as 0.
        canvasLayout.post(this::fitCanvas);

        // When editing, the extra is a TextSceneImage, while the scene library returns a plain
        // TextScene under the same key.
        Object scene = getIntent().getSerializableExtra("text_scene");
        if (scene instanceof TextSceneImage) {
            sceneImage = (TextSceneImage) scene;
            loadScene(sceneImage.getTextScene(), sceneImage.getTextControllerInfos());
        } else {
            SelectThemeActivity.start(this, isShortVideo, REQUEST_SCENE);
        }
    }

    /** Gives the canvas the proportions of the video the picture is for. */
    private void fitCanvas() {
        ViewGroup parent = (ViewGroup) canvasLayout.getParent();
        float ratio = AVScreenSize.getCanvasRatio(screenSize);
        int width = parent.getWidth();
        // ratio is width over height; e.g. a parent 1080 wide with ratio 0.5625 gives height 1920,
        // and if the parent is only 1600 high the size becomes 900 by 1600.
        int height = (int) (width / ratio);
        // A parent height of 0 skips the clamp, keeping the width-based size instead of shrinking
        // it to nothing.
        if (height > parent.getHeight() && parent.getHeight() > 0) {
            height = parent.getHeight();
            width = (int) (height * ratio);
        }
        ViewGroup.LayoutParams lp = canvasLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        canvasLayout.setLayoutParams(lp);
    }

    /** The scene picture that fits the canvas proportions. */
    private String sceneImageUrl(TextScene scene) {
        float ratio = AVScreenSize.getCanvasRatio(screenSize);
        String url;
        // Picks the nearest variant: above 1.5 uses 16:9, 1.1 to 1.5 uses 4:3, 0.9 to 1.1 uses
        // 1:1, and anything lower, e.g. 0.5625, uses 9:16.
        if (ratio > 1.5f) {
            url = scene.getBg_img_16_9();
        } else if (ratio > 1.1f) {
            url = scene.getBg_img_4_3();
        } else if (ratio > 0.9f) {
            url = scene.getBg_img_1_1();
        } else {
            url = scene.getBg_img_9_16();
        }
        // An empty variant falls back to the 9:16 picture.
        return TextUtils.isEmpty(url) ? scene.getBg_img_9_16() : url;
    }

    private void loadScene(TextScene scene, ArrayList<TextControllerInfo> infos) {
        // A null scene shows a toast and closes the screen.
        if (scene == null) {
            ToastUtils2.showShort("场景数据异常");
            finish();
            return;
        }
        showProgress();
        ImageLoader.loadBitmapDefault(this, sceneImageUrl(scene), bitmap -> {
            // Dismissed first so the progress clears even when no bitmap arrives or the activity
            // is closing.
            dismissProgress();
            if (bitmap == null || isFinishing()) {
                return;
            }
            // Not recorded, so loading a scene is not an undo step.
            setBackgroundBitmap(bitmap, false);
            // Texts from a previously shown scene are dropped before adding new ones.
            textStickerView.clear();
            // Saved texts take precedence over the default text; a freshly picked scene passes
            // null here.
            if (infos != null && !infos.isEmpty()) {
                for (TextControllerInfo info : infos) {
                    addText(info.getText(), info.getTextStyle(), info.getTextAlign(), info.getLayoutX(), info.getLayoutY(), info.getScale(), info.getRotateAngle());
                }
            } else if (!TextUtils.isEmpty(scene.getDefault_text_desc())) {
                // The default text is placed at the canvas centre, at scale 1 with no rotation.
                addText(scene.getDefault_text_desc(), styleOf(scene), Paint.Align.CENTER,
                        canvasLayout.getWidth() / 2, canvasLayout.getHeight() / 2, 1f, 0f);
            }
        });
    }

    private ShotImageTextStyle styleOf(TextScene scene) {
        ShotImageTextStyle style = new ShotImageTextStyle();
        // An empty colour leaves the style's own default colour.
        if (!TextUtils.isEmpty(scene.getDefault_text_color())) {
            style.setColor(scene.getDefault_text_color());
        }
        // Float.parseFloat throws NullPointerException on null and NumberFormatException on bad
        // text; both fall back to 45, the same size askText uses.
        try {
            style.setSize(Float.parseFloat(scene.getDefult_text_size()));
        } catch (NumberFormatException | NullPointerException e) {
            style.setSize(45);
        }
        return style;
    }

    private void addText(String text, ShotImageTextStyle style, Paint.Align align, int x, int y, float scale, float rotate) {
        // A null style or alignment is replaced by a new style or CENTER.
        TextBaseController controller = new TextController(this, TextSetParams.getCanvasWidth(this), text,
                style == null ? new ShotImageTextStyle() : style, screenSize, align == null ? Paint.Align.CENTER : align);
        controller.setLayoutPos(x, y);
        // A scale of 0 is treated as 1.
        controller.setScale(scale == 0 ? 1f : scale);
        controller.setRotate(rotate);
        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    /** Shows a new background; with record set, the old one can be brought back by undo. */
    public void setBackgroundBitmap(Bitmap bitmap, boolean record) {
        if (record) {
            // Recorded before the field is overwritten, because backgroundBitmap still holds the
            // old picture at this point.
            undoHandler.recordBitmaps(backgroundBitmap, bitmap);
        }
        backgroundBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        // Runs after every change, recorded or not.
        undoHandler.updateVisibility();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_scene_change) {
            // On cancel, onActivityResult keeps the current scene, since sceneImage is already
            // set.
            SelectThemeActivity.start(this, isShortVideo, REQUEST_SCENE);
        } else if (id == R.id.tv_scene_add_text) {
            askText();
        } else if (id == R.id.tv_scene_paint) {
            togglePaint();
        } else if (id == R.id.tv_scene_done) {
            finishWithScene();
        }
    }

    private void askText() {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("添加文字")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Input is trimmed, so blank input adds no text.
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        ShotImageTextStyle style = new ShotImageTextStyle();
                        style.setSize(45);
                        addText(text, style, Paint.Align.CENTER, canvasLayout.getWidth() / 2, canvasLayout.getHeight() / 2, 1f, 0f);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Painting on; turning it off burns the strokes into the background (undoable). */
    private void togglePaint() {
        painting = !painting;
        paintButton.setSelected(painting);
        paintView.setVisibility(painting ? View.VISIBLE : View.GONE);
        // Strokes are burnt in only when turning painting off, and only if a background exists and
        // the paint view has a stroke bitmap.
        if (!painting && backgroundBitmap != null && paintView.getPaintBit() != null) {
            new PaintOverlayTask(this, paintView).execute(backgroundBitmap);
        }
    }

    private void finishWithScene() {
        // sceneImage is set as soon as a scene is picked, but backgroundBitmap only after its
        // picture loads, so both are checked.
        if (backgroundBitmap == null || sceneImage == null) {
            ToastUtils2.showShort("请先选择场景");
            return;
        }
        // Focus is cleared before the layout is drawn into the result.
        textStickerView.clearAllFocus();
        // Bitmap.createBitmap throws on a zero size, so each side is at least 1 even before
        // layout.
        Bitmap result = Bitmap.createBitmap(Math.max(1, canvasLayout.getWidth()), Math.max(1, canvasLayout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Black fills any area the drawn layout leaves uncovered.
        canvas.drawColor(Color.BLACK);
        // Draws whatever the canvas layout holds now, including the paint view if it is visible.
        canvasLayout.draw(canvas);
        sceneImage.setImage(BitmapUtils.saveBitmapToCache(result));
        // The infos let loadScene restore editable texts when this picture is opened again.
        sceneImage.setTextControllerInfos(textStickerView.getTextControllerInfos());
        ArrayList<TextSceneImage> images = new ArrayList<>();
        images.add(sceneImage);
        Intent data = new Intent();
        // The result is always a list with exactly one element.
        data.putExtra("story_imgs", images);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCENE) {
            return;
        }
        // An accepted scene replaces sceneImage with a fresh one, so earlier texts and image are
        // discarded.
        if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("text_scene") instanceof TextScene) {
            TextScene scene = (TextScene) data.getSerializableExtra("text_scene");
            sceneImage = new TextSceneImage();
            sceneImage.setTextScene(scene);
            loadScene(scene, null);
        } else if (sceneImage == null) {
            finish();
        }
    }
}
