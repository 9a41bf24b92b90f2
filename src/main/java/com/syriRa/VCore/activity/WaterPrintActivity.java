/*
 * Lets the user set up a watermark: the stock one, switched on or off, or a custom text or image
 * shown at any of four corners over a background preview. onCreate binds the views and attaches
 * the corner, type and text listeners. Each onResume fetches VIP info and, depending on
 * permissions, either attaches switch listeners that send the user to the membership page, or
 * attaches working ones and restores saved settings through loadSavedSettings. Most settings are
 * written to AppPreferences2 as they change; the brand text is written only on destroy. Leaving is
 * refused while a custom type is chosen but no corner is checked.
 */
package com.syriRa.VCore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;

import java.util.ArrayList;
import java.util.List;

public class WaterPrintActivity extends BaseActivity {
    /**
     * Corner flags mirror the four corner checkboxes and are updated by their listeners. They are
     * persisted in the order left-top, left-bottom, right-top, right-bottom, which is also the
     * index order loadSavedSettings reads back.
     */
    private boolean leftTopChecked = false;
    private boolean leftBottomChecked = false;
    private boolean rightTopChecked = false;
    private boolean rightBottomChecked = false;

    // -1: 未设置, 0: 文字水印, 1: 图片水印
    private int watermarkType = -1;

    private CheckBox leftTopCheck;
    private CheckBox leftBottomCheck;
    private CheckBox rightTopCheck;
    private CheckBox rightBottomCheck;
    /**
     * Shown while the custom switch is off and hidden while it is on, so it covers the custom
     * controls until custom watermarking is enabled.
     */
    private View maskView;
    private RadioButton textTypeRadio;
    private RadioButton imageTypeRadio;
    private TextView leftTopText;
    private TextView leftBottomText;
    private TextView rightTopText;
    private TextView rightBottomText;
    private EditText brandInput;
    private Switch customWaterPrintSwitch;
    private Switch removeWaterPrintSwitch;
    private ImageView leftTopImage;
    private ImageView leftBottomImage;
    private ImageView rightTopImage;
    private ImageView rightBottomImage;

    /**
     * Holds the latest brand text and stays null until the first edit or load. loadSavedSettings
     * prefers it over the stored text, so text typed before a resume is not replaced by the saved
     * value.
     */
    private String brandText;

    /**
     * True only while loadSavedSettings restores the type. It stops the custom switch listener
     * from applying its defaults (right-bottom corner, text type) during the restore.
     */
    private boolean restoringState;

    /**
     * All four corner previews load the same path through this cropped loader.
     */
    private void loadWatermarkImage(String path, ImageView imageView) {
        ImageLoader.loadImageCropped(this, path, imageView);
    }

    /**
     * Shows previews only for the active type and only at checked corners. Type -1 hides all eight
     * views, and any value other than -1, 0 or 1 leaves them unchanged. Example: type 1 with only
     * the right-bottom corner checked shows rightBottomImage alone.
     */
    private void updateWatermarkVisibility() {
        switch (watermarkType) {
            case -1:
                leftTopText.setVisibility(View.GONE);
                leftBottomText.setVisibility(View.GONE);
                rightTopText.setVisibility(View.GONE);
                rightBottomText.setVisibility(View.GONE);
                leftTopImage.setVisibility(View.GONE);
                leftBottomImage.setVisibility(View.GONE);
                rightTopImage.setVisibility(View.GONE);
                rightBottomImage.setVisibility(View.GONE);
                break;
            case 0:
                leftTopImage.setVisibility(View.GONE);
                leftBottomImage.setVisibility(View.GONE);
                rightTopImage.setVisibility(View.GONE);
                rightBottomImage.setVisibility(View.GONE);
                leftTopText.setVisibility(leftTopChecked ? View.VISIBLE : View.GONE);
                leftBottomText.setVisibility(leftBottomChecked ? View.VISIBLE : View.GONE);
                rightTopText.setVisibility(rightTopChecked ? View.VISIBLE : View.GONE);
                rightBottomText.setVisibility(rightBottomChecked ? View.VISIBLE : View.GONE);
                break;
            case 1:
                leftTopText.setVisibility(View.GONE);
                leftBottomText.setVisibility(View.GONE);
                rightTopText.setVisibility(View.GONE);
                rightBottomText.setVisibility(View.GONE);
                leftTopImage.setVisibility(leftTopChecked ? View.VISIBLE : View.GONE);
                leftBottomImage.setVisibility(leftBottomChecked ? View.VISIBLE : View.GONE);
                rightTopImage.setVisibility(rightTopChecked ? View.VISIBLE : View.GONE);
                rightBottomImage.setVisibility(rightBottomChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Called on every edit of brandInput; it updates the previews and brandText but does not
     * persist anything.
     */
    private void setBrandText(String text) {
        leftTopText.setText(text);
        leftBottomText.setText(text);
        rightTopText.setText(text);
        rightBottomText.setText(text);
        brandText = text;
    }

    /**
     * Fetches VIP info asynchronously and rebuilds both switch listeners on each call, replacing
     * the listeners set by the previous onResume. The branches chosen here decide whether the
     * switches work or send the user to the membership page.
     */
    private void refreshVipState() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult uservipInfoResult) {
                super.onResult(uservipInfoResult);
                if (VipPermissions.canDeleteWatermark(uservipInfoResult)) {
                    // A checked remove switch means the stock watermark is kept, so the stored
                    // delete flag is the inverse. The state is set before the new listener is
                    // attached, so the new listener does not write this value back.
                    removeWaterPrintSwitch.setChecked(AppPreferences2.getInstance().isDeleteWaterPrint() == false);
                    removeWaterPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Turning the stock watermark on switches the custom one off, so the
                            // two are never on together through this switch.
                            AppPreferences2.getInstance().setDeleteWaterPrint(isChecked == false);
                            if (isChecked) {
                                customWaterPrintSwitch.setChecked(false);
                            }
                        }
                    });
                } else {
                    // Without delete permission the switch is pinned on. Unchecking it snaps it
                    // back and opens the membership page for the delete-watermark purchase type.
                    removeWaterPrintSwitch.setChecked(true);
                    removeWaterPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked == false) {
                                buttonView.setChecked(true);
                                NewMemberInfoActivity.startWithFunc(WaterPrintActivity.this, PayType.TYPE_DELETE_WATER_MARK, false, "", "");
                            }
                        }
                    });
                }

                // The listener is attached before loadSavedSettings runs, so restoring the switch
                // state goes through it.
                if (VipPermissions.canCustomWatermark(uservipInfoResult)) {
                    customWaterPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Switching custom off clears the type and all corners, saves both,
                            // and hides every preview.
                            maskView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                            if (!isChecked) {
                                textTypeRadio.setChecked(false);
                                imageTypeRadio.setChecked(false);
                                watermarkType = -1;
                                saveWatermarkType();
                                leftTopCheck.setChecked(false);
                                leftBottomCheck.setChecked(false);
                                rightTopCheck.setChecked(false);
                                rightBottomCheck.setChecked(false);
                                // The flags are also cleared directly, because setChecked(false)
                                // fires no listener on a box that is already unchecked. This keeps
                                // the flags false before saveWatermarkPositions runs.
                                rightBottomChecked = false;
                                rightTopChecked = false;
                                leftBottomChecked = false;
                                leftTopChecked = false;
                                saveWatermarkPositions();
                                updateWatermarkVisibility();
                            } else {
                                // Turning custom on unchecks the remove switch, which runs
                                // whichever remove-switch listener refreshVipState installed
                                // above.
                                removeWaterPrintSwitch.setChecked(false);
                                // For a fresh enable by the user, this defaults to the
                                // right-bottom corner and text type. Each setChecked fires its own
                                // listener, which saves the change.
                                if (!restoringState) {
                                    rightBottomCheck.setChecked(true);
                                    textTypeRadio.setChecked(true);
                                }
                            }
                        }
                    });
                    loadSavedSettings();
                } else {
                    // Without custom permission the switch is pinned off and saved settings are
                    // not applied. Turning it on snaps it back and opens the membership page for
                    // the company-VIP purchase type.
                    customWaterPrintSwitch.setChecked(false);
                    customWaterPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                buttonView.setChecked(false);
                                NewMemberInfoActivity.startWithFunc(WaterPrintActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, false, "", "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reapplies the saved type, image and corners, and the saved text unless text is already held
     * in brandText. The type is restored first, with
     * restoringState set, so the corner listeners below redraw previews for the right type.
     */
    private void loadSavedSettings() {
        restoringState = true;
        AppPreferences2 prefs = AppPreferences2.getInstance();

        // Checking the custom switch or a radio fires their listeners: the switch hides the mask
        // and unchecks the remove switch, and the radio re-saves the same type. A stored value
        // outside -1 to 1 matches no case, and the controls keep their current state.
        watermarkType = prefs.getCustomWaterPrintType();
        switch (watermarkType) {
            case 0:
                customWaterPrintSwitch.setChecked(true);
                textTypeRadio.setChecked(true);
                break;
            case 1:
                customWaterPrintSwitch.setChecked(true);
                imageTypeRadio.setChecked(true);
                break;
            case -1:
                customWaterPrintSwitch.setChecked(false);
                textTypeRadio.setChecked(false);
                imageTypeRadio.setChecked(false);
                break;
        }
        restoringState = false;

        // Setting brandInput fires the text watcher, which also calls setBrandText with the same
        // text.
        String text = brandText != null ? brandText : prefs.getCustomWaterPrintText();
        brandInput.setText(text);
        leftTopText.setText(text);
        leftBottomText.setText(text);
        rightTopText.setText(text);
        rightBottomText.setText(text);
        brandText = text;

        // The single stored logo path feeds all four image previews.
        String imagePath = prefs.getCustomWaterPrintImagePath();
        loadWatermarkImage(imagePath, leftTopImage);
        loadWatermarkImage(imagePath, leftBottomImage);
        loadWatermarkImage(imagePath, rightTopImage);
        loadWatermarkImage(imagePath, rightBottomImage);

        // The stored list is expected to hold at least four entries, in the same order
        // saveWatermarkPositions writes them. Each change fires a corner listener that re-saves
        // all four flags, so the stored positions match the list again once the fourth box is set.
        ArrayList<Boolean> positions = prefs.getCustomWaterPrintPositions();
        leftTopCheck.setChecked(positions.get(0));
        leftBottomCheck.setChecked(positions.get(1));
        rightTopCheck.setChecked(positions.get(2));
        rightBottomCheck.setChecked(positions.get(3));

        // An explicit redraw is needed because setChecked fires no listener when a box already has
        // that state. For example, the type may be restored while no corner changes.
        updateWatermarkVisibility();
    }

    private void saveCustomLogoPath(String path) {
        AppPreferences2.getInstance().setCustomWaterPrintImagePath(path);
    }

    /**
     * Argument order must match the indices loadSavedSettings reads back: 0 left-top, 1
     * left-bottom, 2 right-top, 3 right-bottom.
     */
    private void saveWatermarkPositions() {
        AppPreferences2.getInstance().setCustomWaterPrintPositions(
                leftTopChecked, leftBottomChecked, rightTopChecked, rightBottomChecked);
    }

    /**
     * Writes brandText as it stands, which may still be null if no text was ever set or loaded.
     */
    private void saveBrandText() {
        AppPreferences2.getInstance().setCustomWaterPrintText(brandText);
    }

    private void saveWatermarkType() {
        AppPreferences2.getInstance().setCustomWaterPrintType(watermarkType);
    }

    /**
     * Only this request code is handled, and a null intent or an empty or missing image list is
     * ignored. The first image is scaled, written as PNG to a fixed file in the user's directory
     * (replacing any earlier logo), shown in the four previews, and its path is stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0x106) {
            return;
        }
        if (data == null) {
            return;
        }
        ArrayList<SelectableImage> result = (ArrayList<SelectableImage>) (data.getSerializableExtra("story_imgs"));
        if (result == null || result.isEmpty()) return;
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(result.get(0).getImage());
        String savePath = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId()) + "/custom_pic_logo.png";
        BitmapUtils.saveBitmapAsPng(bitmap, savePath);
        loadWatermarkImage(savePath, leftTopImage);
        loadWatermarkImage(savePath, leftBottomImage);
        loadWatermarkImage(savePath, rightTopImage);
        loadWatermarkImage(savePath, rightBottomImage);
        saveCustomLogoPath(savePath);
    }

    /**
     * Same rule as the title bar's left button. With type 0 or 1 and no corner checked, the user
     * gets a toast and stays on the screen. With type -1, the stored positions are cleared before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        // Despite its name, this is true when a custom type (text or image) is chosen, not when a
        // corner is chosen.
        boolean positionSelected = watermarkType == 1 || watermarkType == 0;
        if (positionSelected && !(leftTopChecked || leftBottomChecked || rightTopChecked || rightBottomChecked)) {
            ToastUtils2.showShort("请先选择水印位置");
        } else {
            if (watermarkType == -1) {
                rightBottomChecked = false;
                rightTopChecked = false;
                leftBottomChecked = false;
                leftTopChecked = false;
                saveWatermarkPositions();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_print);
        // Duplicates the onBackPressed check, but finishes the activity instead of calling the
        // superclass back handler.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean positionSelected = watermarkType == 1 || watermarkType == 0;
                if (positionSelected && !(leftTopChecked || leftBottomChecked || rightTopChecked || rightBottomChecked)) {
                    ToastUtils2.showShort("请先选择水印位置");
                } else {
                    if (watermarkType == -1) {
                        rightBottomChecked = false;
                        rightTopChecked = false;
                        leftBottomChecked = false;
                        leftTopChecked = false;
                        saveWatermarkPositions();
                    }
                    WaterPrintActivity.this.finish();
                }
            }
        });
        setTitleText("水印");
        // The switch listeners are attached later, in refreshVipState from onResume, after every
        // view field here has been assigned.
        leftTopCheck = (CheckBox) findViewById(R.id.cb_left_top);
        leftBottomCheck = (CheckBox) findViewById(R.id.cb_left_bottom);
        rightTopCheck = (CheckBox) findViewById(R.id.cb_right_top);
        rightBottomCheck = (CheckBox) findViewById(R.id.cb_right_bottom);

        // Each corner listener stores its flag, redraws the previews for the current type, and
        // persists all four flags at once.
        leftTopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                leftTopChecked = isChecked;
                updateWatermarkVisibility();
                saveWatermarkPositions();
            }
        });
        leftBottomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                leftBottomChecked = isChecked;
                updateWatermarkVisibility();
                saveWatermarkPositions();
            }
        });
        rightTopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rightTopChecked = isChecked;
                updateWatermarkVisibility();
                saveWatermarkPositions();
            }
        });
        rightBottomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rightBottomChecked = isChecked;
                updateWatermarkVisibility();
                saveWatermarkPositions();
            }
        });
        leftTopText = (TextView) findViewById(R.id.show_text_brand_left_top);
        leftBottomText = (TextView) findViewById(R.id.show_text_brand_left_bottom);
        rightTopText = (TextView) findViewById(R.id.show_text_brand_right_top);
        rightBottomText = (TextView) findViewById(R.id.show_text_brand_right_bottom);
        brandInput = (EditText) findViewById(R.id.input_brand);
        // The cursor stays hidden until the field is tapped.
        brandInput.setCursorVisible(false);
        brandInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandInput.setCursorVisible(true);
            }
        });
        brandInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates the previews and brandText immediately. Storage happens only
                // in onDestroy, and only when the text type is active.
                setBrandText(s.toString());
            }
        });
        ImageView bk1 = (ImageView) findViewById(R.id.bk1);
        // Loads the background preview image, center-cropped, into bk1.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(this)
                .load(R.drawable.user_space_top_cover_image);
        thumbnailRequest.apply(new RequestOptions().centerCrop());
        thumbnailRequest.into(bk1);
        // Opens the photo picker limited to one image. A pick follows the same scale, save and
        // preview steps as onActivityResult.
        findViewById(R.id.pic_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择自定义logo图片
                SelectMatissePhotoActivity.startPhotoPick(WaterPrintActivity.this, 1, "", new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> imagePaths) {
                        // A null or empty selection is ignored, so the previous logo stays in
                        // place.
                        if (imagePaths == null || imagePaths.size() == 0) return;
                        Bitmap bitmap = BitmapUtils.loadScaledBitmap(imagePaths.get(0));
                        String savePath = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId()) + "/custom_pic_logo.png";
                        BitmapUtils.saveBitmapAsPng(bitmap, savePath);
                        loadWatermarkImage(savePath, leftTopImage);
                        loadWatermarkImage(savePath, leftBottomImage);
                        loadWatermarkImage(savePath, rightTopImage);
                        loadWatermarkImage(savePath, rightBottomImage);
                        saveCustomLogoPath(savePath);
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
            }
        });
        leftTopImage = (ImageView) findViewById(R.id.image_water_print_left_top);
        leftBottomImage = (ImageView) findViewById(R.id.image_water_print_left_bottom);
        rightTopImage = (ImageView) findViewById(R.id.image_water_print_right_top);
        rightBottomImage = (ImageView) findViewById(R.id.image_water_print_right_bottom);

        textTypeRadio = (RadioButton) findViewById(R.id.cb_set_type_text);
        imageTypeRadio = (RadioButton) findViewById(R.id.cb_set_type_image);

        // The two radios exclude each other by hand. Only a check event changes the type; unchecks
        // are ignored, so setting -1 is left to the custom switch and loadSavedSettings.
        textTypeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageTypeRadio.setChecked(false);
                    watermarkType = 0;
                    saveWatermarkType();
                    updateWatermarkVisibility();
                }
            }
        });

        imageTypeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textTypeRadio.setChecked(false);
                    watermarkType = 1;
                    saveWatermarkType();
                    updateWatermarkVisibility();
                }
            }
        });
        removeWaterPrintSwitch = (Switch) findViewById(R.id.switch_remove_water_print);
        customWaterPrintSwitch = (Switch) findViewById(R.id.switch_custom_water_print);
        maskView = findViewById(R.id.mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //maskView用于拦截下面控件的点击事件
            }
        });
    }

    /**
     * The brand text is saved only while the text type is active, so text typed under the image
     * type or with custom off is not stored.
     */
    @Override
    protected void onDestroy() {
        if (watermarkType == 0) {
            saveBrandText();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume re-reads permissions after returning from the membership page,
        // then re-applies the listeners and saved settings.
        refreshVipState();
    }
}
