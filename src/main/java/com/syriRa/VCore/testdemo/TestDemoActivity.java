/*
 * Loads a template chosen with the system file picker, rebuilds its photos and text as controllers
 * on a sticker view over a background image, and writes the edited layout back out when the
 * generate button is pressed. Positions are stored against a 1080 by 1920 reference and scaled to
 * the view's actual size in both directions. onCreate opens the picker, onActivityResult turns the
 * chosen Uri into a path and hands it to the loader, and the loader's onLoaded callback runs
 * applyDemoBean. The loaded template is kept in a field because export reads its background and
 * font entries. Text styles edited elsewhere come back through an EventBus event.
 */
package com.syriRa.VCore.testdemo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestDemoActivity extends AppCompatActivity {
    @BindView(R.id.PhotoView)
    PhotoView photoView;
    @BindView(R.id.TextStickerView)
    TextStickerView textStickerView;
    /**
     * Template returned by the loader. buildDemoBean reads its background and text fonts, so
     * export fails with a toast until a template has been loaded.
     */
    private DemoBean demoBean;
    /**
     * Loads templates and writes them as JSON. It is cleaned up in onDestroy.
     */
    private final TemplateLoader exporter = new TemplateLoader(this);
    /**
     * Walks the sticker view's controllers in list order and turns each into a text or photo
     * entry, scaling positions from view pixels to the 1080 by 1920 reference. On a view 720 wide,
     * a layout X of 360 becomes 360 * 1080 / 720 = 540. Any exception, including a missing loaded
     * template, stops the export and shows a failure toast.
     */
    private void buildDemoBean() {
        // Local bean being built. It shadows the field, which still holds the loaded template.
        DemoBean demoBean = new DemoBean();
        try {
            for (int i = 0; i < textStickerView.getmTextControllers().size(); i++) {
                TextBaseController textBaseController = textStickerView.getmTextControllers().get(i);
                TextControllerInfo textControllerInfo = textBaseController.saveInfo();

                // Controllers that match none of the branches are skipped but still use up their
                // layer number, since layers come from the list index.
                if (textBaseController instanceof RichTextController) {
                    ShotImageTextStyle textStyle = ((RichTextController) textBaseController).getTextStyle();
                    //以1920*1080为基准
                    DemoBean.TextBean textBean = new DemoBean.TextBean();
                    textBean.setText_Preview_X(String.valueOf(textControllerInfo.getLayoutX()* 1080 / textStickerView.getWidth()));
                    textBean.setText_Preview_Y(String.valueOf(textControllerInfo.getLayoutY()* 1920 / textStickerView.getHeight()));
                    // Layers run 1..N, as applyDemoBean indexes them: index 0 gives "1" and index 2
                    // gives "3".
                    textBean.setLayer(String.valueOf(i + 1));
                    //外部水平左对齐为0，水平居中为1，水平右对齐为2，垂直对齐为3
                    switch (textControllerInfo.getTextAlign()) {
                        // Any other align value leaves Align_Type unset on the entry.
                        case LEFT:
                            textBean.setAlign_Type(0);
                            break;
                        case RIGHT:
                            textBean.setAlign_Type(2);
                            break;
                        case CENTER:
                            textBean.setAlign_Type(1);
                            break;
                    }
                    // Written as the pixel value of 60 percent of the style size, and
                    // applyDemoBean divides by 0.6 after px2sp. A size of 50 goes out as 30 sp in
                    // pixels and comes back as 50.
                    textBean.setText_Size(String.valueOf(DensityUtils.sp2px(textStyle.getSize() * 0.6f)));
                    textBean.setText_Angle(String.valueOf(textControllerInfo.getRotateAngle()));
                    if (!TextUtils.isEmpty(textStyle.getColor())) {
                        // Colors drop the leading # here, and import adds it back when missing.
                        textBean.setText_Color(textStyle.getColor().replace("#", ""));
                    }
                    textBean.setText_Content(((RichTextController) textBaseController).getText());
                    textBean.setText_Delete_Line(String.valueOf(textStyle.isTxtStyleDeleteLine()));
                    textBean.setText_Thicker(String.valueOf(textStyle.isTxtStyleBold()));
                    textBean.setText_Tilt(String.valueOf(textStyle.isTxtStyleItalics()));
                    textBean.setText_Underline(String.valueOf(textStyle.isTxtStyleUnderline()));
                    if (!TextUtils.isEmpty(textStyle.getShadowColor())) {
                        textBean.setText_Projection_Color(textStyle.getShadowColor().replace("#", ""));
                    }
                    //阴影不透明度 0-100
                    textBean.setText_Projection_Opacity(String.valueOf(textStyle.getShadowAlpha() * 100));
                    // The type is the preset key that applyShadowPreset reads on import. Opacity
                    // is alpha times 100, so 0.5 is written as 50 and import divides by 100.
                    textBean.setText_Projection_Type(textStyle.getShadowType());
                    if (!TextUtils.isEmpty(textStyle.getBorderColor())) {
                        textBean.setText_Stroke_Color(textStyle.getBorderColor().replace("#", ""));
                    }
                    textBean.setText_Stroke_Width(String.valueOf(textStyle.getBorderWidth()));
                    textBean.setLetter_Space(String.valueOf(textStyle.getLetterSpace()));
                    textBean.setLine_Space(String.valueOf(textStyle.getLineSpaceAdd()));
                    // Stores the loaded template's font entry that contains this style's font file
                    // name, or an empty string when none matches.
                    textBean.setText_FontData(findFontData(FileUtils2.getFileName(textStyle.getTypeFaceFilePath())));

                    demoBean.getText().add(textBean);
                } else if (textBaseController instanceof MaskCropPicVideoController) {
                    //以1920*1080为基准
                    DemoBean.PhotoBean photoBean = new DemoBean.PhotoBean();
                    photoBean.setPhotoMask_X(String.valueOf(textControllerInfo.getLayoutX() * 1080 / textStickerView.getWidth()));
                    photoBean.setPhotoMask_Y(String.valueOf(textControllerInfo.getLayoutY()* 1920 / textStickerView.getHeight()));
                    photoBean.setLayer(String.valueOf(i + 1));
                    photoBean.setPhoto_Angle(String.valueOf(textControllerInfo.getRotateAngle()));
                    // Only the file names of photo and mask are kept, not full paths.
                    photoBean.setPhoto(FileUtils2.getFileName(((MaskCropPicVideoController) textBaseController).getFilePath()));
                    photoBean.setPhotoMask(FileUtils2.getFileName(textControllerInfo.getMaskPath()));
                    demoBean.getPhoto().add(photoBean);
                } else if (textBaseController instanceof CropPicVideoController) {
                    //以1920*1080为基准
                    DemoBean.PhotoBean photoBean = new DemoBean.PhotoBean();
                    photoBean.setPhotoMask_X(String.valueOf(textControllerInfo.getLayoutX() * 1080 / textStickerView.getWidth()));
                    photoBean.setPhotoMask_Y(String.valueOf(textControllerInfo.getLayoutY()* 1920 / textStickerView.getHeight()));
                    photoBean.setLayer(String.valueOf(i + 1));
                    photoBean.setPhoto_Angle(String.valueOf(textControllerInfo.getRotateAngle()));
                    photoBean.setPhoto(FileUtils2.getFileName(((CropPicVideoController) textBaseController).getFilePath()));
                    demoBean.getPhoto().add(photoBean);
                }else if (textBaseController instanceof GifController) {
                    //以1920*1080为基准
                    DemoBean.PhotoBean photoBean = new DemoBean.PhotoBean();
                    photoBean.setPhotoMask_X(String.valueOf(textControllerInfo.getLayoutX() * 1080 / textStickerView.getWidth()));
                    photoBean.setPhotoMask_Y(String.valueOf(textControllerInfo.getLayoutY()* 1920 / textStickerView.getHeight()));
                    photoBean.setLayer(String.valueOf(i + 1));
                    photoBean.setPhoto_Angle(String.valueOf(textControllerInfo.getRotateAngle()));
                    // GIFs are saved from the bitmap path in the saved info rather than from a
                    // controller file path.
                    photoBean.setPhoto(FileUtils2.getFileName(textControllerInfo.getBitmapPath()));
                    demoBean.getPhoto().add(photoBean);
                }
            }
            // The background comes from the loaded template, again as a bare file name.
            demoBean.setBackground(FileUtils2.getFileName(this.demoBean.getBackground()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "生成失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only reached when the export completes without an exception.
        exporter.writeJsonFile(demoBean);
    }

    /**
     * Resolves a picker Uri to a filesystem path. Content Uris are queried for the media DATA
     * column, file Uris give their path directly, and any other scheme returns null. A null
     * cursor, a missing column or an empty result also ends in null, because the exception is
     * caught.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released on both success and failure.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }
    /**
     * Converts reference coordinates to view pixels, the inverse of buildDemoBean's scaling. On a
     * 720 by 1280 view, (540, 960) becomes (540 * 720 / 1080, 960 * 1280 / 1920) = (360, 640).
     * Both strings must be whole numbers, since Integer.parseInt throws NumberFormatException on
     * text such as "540.0".
     */
    private Point scalePreviewPoint(String x, String y) {
        float xToInt = Integer.parseInt(x);
        float yToInt = Integer.parseInt(y);
        //以1920*1080为基准
        float x2 = xToInt * textStickerView.getWidth() / 1080;
        float y2 = yToInt * textStickerView.getHeight() / 1920;
        return new Point((int)x2, (int)y2);
    }
    /**
     * Searches the loaded template's text entries and returns the first font entry containing the
     * given name, else an empty string.
     */
    private String findFontData(String text_fontData) {
        for (DemoBean.TextBean textBean : demoBean.getText()) {
            if (textBean.getText_FontData().contains(text_fontData)) {
                return textBean.getText_FontData();
            }
        }
        return "";
    }
    /**
     * Stores the preset key and sets blur radius and offset for it. "1" is radius 8 with an 8,8
     * offset, "2" is a near-zero radius with a 6,6 offset, and "3" is radius 16 with no offset.
     * Any other key is stored but leaves radius and offsets as they were.
     */
    private void applyShadowPreset(ShotImageTextStyle textStyle, String presetType) {
        textStyle.setShadowType(presetType);
        switch (presetType) {
            case "1":
                textStyle.setShadowRadius(8f);
                textStyle.setShadowDx(8f);
                textStyle.setShadowDy(8f);
                break;
            case "2":
                textStyle.setShadowRadius(0.1f);
                textStyle.setShadowDx(6f);
                textStyle.setShadowDy(6f);
                break;
            case "3":
                textStyle.setShadowRadius(16f);
                textStyle.setShadowDx(0f);
                textStyle.setShadowDy(0f);
                break;
        }
    }

    /**
     * Builds one controller per photo and text entry and places each in the array slot given by
     * its layer minus one. It then adds them in that order to the sticker view, so list position
     * follows layer order. Layers must be distinct and within 1 to N, where N is the total number
     * of entries.
     */
    private void applyDemoBean(DemoBean demoBean) {
        // Photo controllers scale by view width over 1080, so a 720-wide view gives about 0.667.
        // The view must already be laid out or the scale is zero.
        float scale = (float) textStickerView.getWidth() / 1080;
        TextBaseController[] textBaseControllers = new TextBaseController[demoBean.getPhoto().size() + demoBean.getText().size()];
        for (int i = 0; i < demoBean.getPhoto().size(); i++) {
            DemoBean.PhotoBean photoBean = demoBean.getPhoto().get(i);
            StandardController standardController;
            // A photo name containing "gif" gets a GIF controller. Otherwise an empty mask selects
            // a plain crop controller, and a mask selects a masked one sized to the photo view.
            if (photoBean.getPhoto().contains("gif")) {
                standardController = new GifController(this, photoBean.getPhoto());
            } else if (TextUtils.isEmpty(photoBean.getPhotoMask())) {
                standardController = new CropPicVideoController(this, photoBean.getPhoto());
                standardController.initHint("CropPicVideoController");
            } else {
                standardController = new MaskCropPicVideoController(this, photoBean.getPhotoMask(), photoView.getWidth(), photoView.getHeight());
                ((MaskCropPicVideoController) standardController).initSrcFile(photoBean.getPhoto());
                ((MaskCropPicVideoController) standardController).setShowChangeBox(false);
                standardController.initHint("MaskCropPicVideoController");
            }
            standardController.setScale(scale);
            Point point = scalePreviewPoint(photoBean.getPhotoMask_X(), photoBean.getPhotoMask_Y());
            standardController.setLayoutPos(point.x, point.y);
            standardController.showHelpBox(false);
            standardController.setIsTheme(true);// 代表是模板
            textBaseControllers[photoBean.getLayer() - 1] = standardController;
        }
        for (int i = 0; i < demoBean.getText().size(); i++) {
            DemoBean.TextBean textBean = demoBean.getText().get(i);
            ShotImageTextStyle textStyle = new ShotImageTextStyle();
            // Undoes the export's sp2px(size * 0.6).
            textStyle.setSize(DensityUtils.px2sp(Float.parseFloat(textBean.getText_Size())) / 0.6f);
            // Colors may be stored with or without #, and one is added when missing.
            if (textBean.getText_Color().startsWith("#")) {
                textStyle.setColor(textBean.getText_Color());
            } else {
                textStyle.setColor("#" + textBean.getText_Color());
            }
            textStyle.setTypeFaceFilePath(textBean.getText_FontData());
            textStyle.setTxtStyleUnderline(Boolean.parseBoolean(textBean.getText_Underline()));
            textStyle.setTxtStyleBold(Boolean.parseBoolean(textBean.getText_Thicker()));
            textStyle.setTxtStyleItalics(Boolean.parseBoolean(textBean.getText_Tilt()));
            if (!TextUtils.isEmpty(textBean.getLetter_Space())) {
                textStyle.setLetterSpace(Float.parseFloat(textBean.getLetter_Space()));
            }
            if (!TextUtils.isEmpty(textBean.getLine_Space())) {
                textStyle.setLineSpaceAdd(Float.parseFloat(textBean.getLine_Space()));
            }
            // A stroke is applied only when both color and width are present.
            if (!TextUtils.isEmpty(textBean.getText_Stroke_Color()) && !TextUtils.isEmpty(textBean.getText_Stroke_Width())) {
                if (textBean.getText_Stroke_Color().startsWith("#")) {
                    textStyle.setBorderColor(textBean.getText_Stroke_Color());
                } else {
                    textStyle.setBorderColor("#" + textBean.getText_Stroke_Color());
                }
                textStyle.setBorderWidth(Float.parseFloat(textBean.getText_Stroke_Width()));
            }
            // Projection color and opacity are read only when a type is set. With a type, both
            // must be present for the startsWith and parse calls.
            if (!TextUtils.isEmpty(textBean.getText_Projection_Type())) {
                applyShadowPreset(textStyle, textBean.getText_Projection_Type());
                if (textBean.getText_Projection_Color().startsWith("#")) {
                    textStyle.setShadowColor(textBean.getText_Projection_Color());
                } else {
                    textStyle.setShadowColor("#" + textBean.getText_Projection_Color());
                }
                textStyle.setShadowAlpha(Float.parseFloat(textBean.getText_Projection_Opacity()) / 100f);
            }
            //文字的水平和垂直对齐
            //外部水平左对齐为0，水平居中为1，水平右对齐为2，垂直对齐为3
            switch (textBean.getAlign_Type()) {
                // External values 0, 1 and 2 become style "2", "1" and "3". Any unlisted value
                // leaves the style's align unset.
                case 3:
                    textStyle.setAlign("3");
                    break;
                case 0:
                    textStyle.setAlign("2");
                    break;
                case 1:
                    textStyle.setAlign("1");
                    break;
                case 2:
                    textStyle.setAlign("3");
                    break;
            }
            // Text is laid out at the editor canvas width and later scaled to the view by view
            // width over canvas width.
            RichTextController textBaseController = new RichTextController(this, TextSetParams.getCanvasWidth(this), textBean.getText_Content(), textStyle, 9, Paint.Align.CENTER, "");
            //旋转角度
            if (!TextUtils.isEmpty(textBean.getText_Angle())) {
                textBaseController.setRotate(Float.parseFloat(textBean.getText_Angle()));
            }
            Point point = scalePreviewPoint(textBean.getText_Preview_X(), textBean.getText_Preview_Y());
            textBaseController.setLayoutPos(point.x, point.y);
            textBaseController.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
            textBaseController.showHelpBox(false);
            textBaseController.setIsTheme(true);
            textBaseControllers[textBean.getLayer() - 1] = textBaseController;
        }
        // Fit center keeps the whole background visible in the photo view.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The background is decoded from the template's path as given.
        photoView.setImageBitmap(BitmapFactory.decodeFile(demoBean.getBackground()));
        textStickerView.getmTextControllers().addAll(Arrays.asList(textBaseControllers));
        textStickerView.setUserControllerTop();
    }

    /**
     * Opens a chooser for any openable file. The result returns to onActivityResult under request
     * code 999, and a device with no handler shows a toast instead.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 999);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this activity's picker request is handled.
        if (resultCode == RESULT_OK && requestCode == 999) {
            String filePath = getFilePathFromUri(this, data.getData());
            // The loader's return value is kept in the field for export, while onLoaded rebuilds
            // the view from the bean it is given.
            demoBean = exporter.loadTemplate(filePath, new TemplateLoader.LoadListener() {
                @Override
                public void onLoaded(DemoBean demoBean) {
                    applyDemoBean(demoBean);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_demo);
        ButterKnife.bind(this);
        // The picker opens as soon as the screen is created, so a template is chosen before any
        // editing.
        openFilePicker();
        EventBus.getDefault().register(this);
        // Double-clicking a text controller opens the text settings screen on its current style.
        // Other controllers ignore the double click.
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View currentView, TextBaseController textBaseController) {
                if (textBaseController instanceof RichTextController) {
                    ShotImageTextStyle textStyle = ((RichTextController) textBaseController).getTextStyle();
                    TextSetParams.builder().setTextStyle(textStyle).setSupportVerAlign(false).setContentBgImgPath(null).start(TestDemoActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the loader, then unregisters from EventBus to pair with the registration in
        // onCreate.
        if(exporter != null){
            exporter.cleanup();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Applies a style sent with event code 370 to the selected controller. Align keys "1", "2" and
     * "3" map to center, left and right, and an empty or other key keeps center. The selected
     * controller must be a RichTextController for the cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 370) {
            ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
            Paint.Align align = Paint.Align.CENTER;
            if (!TextUtils.isEmpty(textStyle.getAlign())) {
                switch (textStyle.getAlign()) {
                    case "1":
                        align = Paint.Align.CENTER;
                        break;
                    case "2":
                        align = Paint.Align.LEFT;
                        break;
                    case "3":
                        align = Paint.Align.RIGHT;
                        break;
                }
            }
            if (textStickerView.getCurrentTextController() != null) {
                ((RichTextController) textStickerView.getCurrentTextController()).edit(textStyle, align);
            }
            // Redrawn even when nothing is selected.
            textStickerView.invalidate();
        }
    }

    /**
     * The generate button exports the current layout.
     */
    @OnClick(R.id.btn_generate)
    public void onViewClicked() {
        buildDemoBean();
    }
}
