/*
 * Lets a user apply to unbind one of their devices. The screen loads the user's device list from
 * the server and keeps the tapped entry in selectedDevice. It stores the path of one picked
 * screenshot in screenshotPath, then checks the phone number, reason and captcha before anything
 * is sent. Submission runs as a chain inside UnbindTask: fetch an upload token, upload the
 * screenshot with the Qiniu UploadManager, write the resulting image URL into the request, then
 * post the unbind request. The userId that every request uses arrives through the intent built by
 * start.
 */
package com.syriRa.VCore.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.adapter.DevicePackItemAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.DeviceList;
import com.syriRa.VCore.entity.ReqUnbindDevice;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.UnbindSuccessDialog;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.VerifyCode;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUnbindActivity extends BaseActivity {

    @BindView(R.id.recyclerView_packs)
    RecyclerView recyclerViewPacks;
    @BindView(R.id.rl_add_img)
    RelativeLayout rlAddImg;
    @BindView(R.id.iv_add_img)
    ImageView ivAddImg;
    @BindView(R.id.tv_txt)
    TextView tvTxt;
    @BindView(R.id.btn_edit_confirm)
    Button btnEditConfirm;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.vc_code)
    VerifyCode vcCode;

    /**
     * 设备截图路径
     */
    private String screenshotPath;
    /**
     * 用户id
     */
    private String userId;
    /**
     * Filled from the listDevices response; its selection callback is the only place
     * selectedDevice is assigned.
     */
    private DevicePackItemAdapter packAdapter;
    /**
     * Null until the user taps a list entry; the confirm handler refuses to submit while it is
     * still null.
     */
    private DeviceList.InfoBean selectedDevice;




    /**
     * The "userId" extra key must match the key initView reads back; without it the screen never
     * loads any devices.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, DeviceUnbindActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }


    private void initView() {
        userId = getIntent().getStringExtra("userId");
        // With no userId the method returns before the adapter is created or attached, so the list
        // stays empty. selectedDevice can then never be set, and confirm always stops at its first
        // check.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        //设备列表
        packAdapter = new DevicePackItemAdapter(this, new DevicePackItemAdapter.OnItemSelectedListener2() {
            @Override
            public void onItemSelected(int position, DeviceList.InfoBean info) {
                selectedDevice =info;
            }
        });
        recyclerViewPacks.setLayoutManager(new LinearLayoutManager(this));
        // Zeroes left, right and bottom offsets and adds a 10dp top offset to every row except the
        // first, so the spacing appears only between rows and never above the list.
        recyclerViewPacks.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                if (parent.getChildPosition(view) != 0) {
                    outRect.top = DensityUtils.dp2px(10);
                }
            }
        });
        recyclerViewPacks.setAdapter(packAdapter);

        //加载设备包
        ApiClient.listDevices(userId)
                .subscribe(new ResultObserver<DeviceList>() {
                    @Override
                    public void onResult(DeviceList result) {
                        super.onResult(result);

                        List<DeviceList.InfoBean> items = result.getInfo();
                        packAdapter.setItems(items);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_unbund);
        ButterKnife.bind(this);

        setLeftClickListener(null);
        setTitleText("设备绑定");

        initView();
    }


    /**
     * Handles the add-image area and the confirm button, telling them apart by view id.
     */
    @OnClick({R.id.rl_add_img, R.id.btn_edit_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_add_img:
                // When the throttle check reports a recent tap, the click is dropped so the
                // permission request and picker are not opened twice.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }

                // Asks for both storage permissions together and passes the combined grant result
                // to openMediaPicker. The subscription is registered with addDisposable.
                addDisposable(new RxPermissions(this)

                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> openMediaPicker(aBoolean)));

                break;
            case R.id.btn_edit_confirm:
                // The checks run in a fixed order and each failure shows one toast and stops, so
                // the user sees only the first problem: device, screenshot, phone, reason,
                // captcha.
                if (null == selectedDevice) {
                    ToastUtils2.showShort("请选择您需要解绑的设备");
                    return;
                }
                if (TextUtils.isEmpty(screenshotPath)) {
                    ToastUtils2.showShort("请选择截图");
                    return;
                }
                String userPhone = etUserPhone.getText().toString();
                if (TextUtils.isEmpty(userPhone)) {
                    ToastUtils2.showShort("请输入您的手机号");
                    return;
                }

                String desc = etDesc.getText().toString();
                if (TextUtils.isEmpty(desc)) {
                    ToastUtils2.showShort("解绑设备原因不能为空");
                    return;
                }
                // The length counts characters, so "abcd" is rejected and any five characters,
                // including five Chinese characters, pass.
                if (desc.length() < 5) {
                    ToastUtils2.showShort("解绑设备原因不能少于5个字");
                    return;
                }

                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.showShort("验证码不能为空");
                    return;
                }
                // A wrong code also refreshes the captcha, so the next attempt must match the new
                // image rather than the old one.
                if (!vcCode.isEqualsIgnoreCase(code)) {
                    ToastUtils2.showShort("请输入正确的验证码");
                    vcCode.refresh();
                    return;
                }

                ReqUnbindDevice request = new ReqUnbindDevice();
                request.uid = userId;
                request.device_id = selectedDevice.getDevice_id();
                // The new device id is this phone's own unique id, while device_id is the device
                // chosen in the list.
                request.new_device_id = DeviceUtils.getUniqueId(getApplicationContext());
                // Joins the platform marker "A", the model and the OS release with "$$"; for model
                // M1 on release 12 the result is "A$$M1$$12".
                request.new_device_info = "A$$"+ Build.MODEL+"$$" + Build.VERSION.RELEASE;
                // Puts the phone number and the reason into one labelled text separated by a
                // newline.
                request.apply_desc = "手机号："+userPhone+"\n原因："+ desc;

                // The double-click guard sits after all validation, so a rapid second tap that
                // passes the checks returns silently here.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }

                // run() is called directly on the UI thread rather than on a new thread; it only
                // starts the asynchronous chain.
                new UnbindTask(this, screenshotPath, request).run();
                break;
        }
    }

    /**
     * Inner class, so its callbacks can reach dismissProgress and finish on the activity. The
     * steps call each other in sequence: requestUploadToken, uploadScreenshot,
     * submitUnbindRequest, with onUnbindFinished as the exit of every branch.
     */
    class UnbindTask implements Runnable {
        String imagePath;
        private final ReqUnbindDevice request;

        public UnbindTask(Context context, String imagePath, ReqUnbindDevice request) {
            this.imagePath = imagePath;
            this.request = request;
        }

        /**
         * The common exit for every step. It always dismisses the progress indicator and shows the
         * message only on failure, so success produces no toast here.
         */
        public void onUnbindFinished(boolean success, String message) {
            dismissProgress();
            if (!success) {
                ToastUtils2.showShort(message);
            }
        }

        /**
         * Asks the server for an upload token for the "vcorephoto" bucket. The returned prefix
         * becomes the domain used to build the image URL, and a failure ends the chain before any
         * upload.
         */
        public void requestUploadToken() {
            //请求上传token/domain
            RxSchedulers.applySchedulers(ApiClient.getUploadToken("vcorephoto")).subscribe(new ResultObserver2<UpTokenResult>() {


                @Override
                public void onFailed(Result result) {
                    super.onFailed(result);
                    onUnbindFinished(false, "上传截图失败啦");
                    Log.e(TAG, "1.获取上传图片的upToken，上传截图失败啦");
                }

                @Override
                public void onResult(UpTokenResult result) {
                    String upToken = result.token;
                    String domain = result.prefix;

                    uploadScreenshot(domain, upToken);
                    Log.e(TAG, "1.获取上传图片的upToken");
                }
            });
        }

        /**
         * Uploads the file at imagePath with a null key and reads the stored key back from the
         * response. The completion handler is the only way the chain continues to
         * submitUnbindRequest.
         */
        public void uploadScreenshot(final String domain, String upToken) {
            UploadManager qiniuUploader = new UploadManager();
            qiniuUploader.put(imagePath, null, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo rinfo, JSONObject res) {
                    // The response key is read only when rinfo.isOK() is true. Otherwise the
                    // screenshot step ends as a failure.
                    if (rinfo.isOK()) {
                        try {
                            // A response without a "key" field throws JSONException and ends the
                            // chain as an upload failure.
                            String imgKey = res.getString("key");

                            // The URL is the domain plus "/" plus the key; for domain "d" and key
                            // "k" it becomes "d/k".
                            String imgUrl = domain + "/" + imgKey;
                            request.img_url = imgUrl;

                            submitUnbindRequest(request);

                            Log.e(TAG, "2.上传图片");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onUnbindFinished(false, "上传截图失败啦");
                        }


                    } else {
                        Log.e(TAG, "2.上传图片，上传截图失败啦");
                        onUnbindFinished(false, "上传截图失败啦");
                    }
                }
            }, null);
        }

        /**
         * Takes the ReqBody type and sends getRequest()'s form of it, so img_url must already be
         * set by the upload step.
         */
        public void submitUnbindRequest(ReqBody request) {
            //申请解绑
            ApiClient.unbindDevice(request.getRequest())
                    .subscribe(new ResultObserver<Result>() {
                        @Override
                        public void onFailed(Result result) {
                            super.onFailed(result);
                            onUnbindFinished(false, "申请失败");
                        }

                        @Override
                        public void onResult(Result result) {
                            super.onResult(result);
                            // Dismisses the progress first for any server result. The success
                            // dialog is prepared only when status equals "OK".
                            onUnbindFinished(true, "");

                            if("OK".equals(result.status)){
                                UnbindSuccessDialog dialog = new UnbindSuccessDialog(DeviceUnbindActivity.this);
                                // Closing the dialog finishes the activity, which ends the unbind
                                // screen after a successful application.
                                dialog.setListener(new UnbindSuccessDialog.OnCloseListener() {
                                    @Override
                                    public void onClose() {
                                        finish();
                                    }
                                });
                            }
                        }
                    });
        }

        /**
         * Starts the chain at the token step; the upload and submit steps run only from the
         * callbacks.
         */
        @Override
        public void run() {
            requestUploadToken();
        }
    }


    /**
     * Only the first picked path is used. A null or empty list leaves the earlier screenshot and
     * placeholder as they were. A pick hides the add icon and hint and shows the chosen image in
     * ivImg.
     */
    private void showScreenshot(Activity activity, List<String> result) {
        if (null != result && result.size() > 0) {
            ivAddImg.setVisibility(View.GONE);
            tvTxt.setVisibility(View.GONE);

            screenshotPath = result.get(0);
            ImageLoader.loadImageWithBlackPlaceholder(this, screenshotPath, ivImg);
        }
    }

    /**
     * A denied permission does nothing. The picker allows exactly one still picture, with GIFs and
     * videos turned off.
     */
    private void openMediaPicker(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            SelectMediaActivity.startWithScale(this,
                    SelectMediaActivity.SelectMediaParams.builder().setSupportPic(true).setSupportGif(false).setSupportVideo(false).setMaxSelectNum(1),
                    true, new SelectMediaListener(this));
        }
    }


    /**
     * Entry point for the picked paths; it forwards them to showScreenshot, which sets
     * screenshotPath for the confirm check.
     */
    public void onMediaPicked(Activity activity, List<String> result) {
        showScreenshot(activity, result);
    }


}
