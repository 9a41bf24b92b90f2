/*
 * Test screen for rich text stickers. A button or a double tap on a sticker opens the text
 * settings screen, and the chosen style comes back as an EventBus NotifyEvent. The isEditing flag,
 * set by whichever action opened the settings screen, decides whether that event restyles the
 * current sticker or adds a new one at the centre of the preview. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.syriRa.VCore.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextStickerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestRichTextActivity extends AppCompatActivity {

    @BindView(R.id.textStickerView_test)
    TextStickerView textStickerView;
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;
    /**
     * True after a double tap on an existing sticker and false after the add button, so it tells
     * onNotifyEvent whether to edit or add.
     */
    private boolean isEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_rich_text);
        ButterKnife.bind(this);
        // Registration is paired with the unregister call in onDestroy; without it onNotifyEvent
        // would never receive the style returned by the settings screen.
        EventBus.getDefault().register(this);
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController currentTextController) {
                // The cast assumes every controller held by the sticker view is a
                // RichTextController; any other controller type would throw ClassCastException
                // here.
                ShotImageTextStyle textStyle = ((RichTextController) currentTextController).getTextStyle();
                TextSetParams.builder()
                        .setTextStyle(textStyle)
                        .setSupportVerAlign(false)
                        .setContentBgImgPath(null)
                        .start(TestRichTextActivity.this);
                isEditing = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the sticker view is released, so no late event reaches a released
        // view.
        EventBus.getDefault().unregister(this);
        textStickerView.release();
        super.onDestroy();
    }

    @OnClick(R.id.btn_test)
    public void onViewClicked() {
        // Resetting the flag makes the next style event add a new sticker instead of restyling the
        // selected one.
        isEditing = false;
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setSize(50);
        style.setColor("#000000");
        style.setBorderWidth(6);
        // Align code "1" is mapped to Paint.Align.CENTER in onNotifyEvent.
        style.setAlign("1");
        TextSetParams.builder()
                .setTextStyle(style)
                .setSupportVerAlign(false)
                .setContentBgImgPath(null)
                .start(TestRichTextActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Events whose bundle has no serializable under this key are ignored by the early return
        // below.
        ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
        if (textStyle == null) {
            return;
        }

        // CENTER is the fallback: an empty align string, or a code other than "1", "2" or "3",
        // leaves the text centred.
        Paint.Align align = Paint.Align.CENTER;
        String alignStr = textStyle.getAlign();
        if (!TextUtils.isEmpty(alignStr)) {
            switch (alignStr) {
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

        //如果是编辑
        if (isEditing) {
            //重新设置Style
            if (textStickerView.getCurrentTextController() != null) {
                ((RichTextController) textStickerView.getCurrentTextController()).edit(textStyle, align);
            }
            // Redraws even when no controller is selected, which then just repaints the unchanged
            // view.
            textStickerView.invalidate();
        } else {//其他是添加
            int canvasW = TextSetParams.getCanvasWidth(this);   //画布宽度

            //设置富文本控制器
            TextBaseController textBaseController = new RichTextController(this, canvasW, textStyle.getPhotoDesc(), textStyle, 9, align, "");

            // Centres the new sticker in the preview frame; integer division rounds odd sizes
            // down, so a 1081-pixel-wide frame gives x = 540.
            textBaseController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);

            // The float cast avoids integer division: with a 540-pixel-wide view and a 1080-pixel
            // canvas the scale is 0.5, whereas int division would give 0.
            textBaseController.setScale((float) textStickerView.getWidth() / canvasW);   //设置缩放比例：预览宽度与画布宽度之比

            textStickerView.addTextController(textBaseController);
            textStickerView.invalidate();
        }

    }
}
