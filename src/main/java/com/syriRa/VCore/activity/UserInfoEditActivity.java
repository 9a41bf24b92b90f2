/*
 * Lets the signed-in user edit avatar, nickname, gender, city and signature, then saves only the
 * fields that differ from the session snapshot. onCreate binds the views, wires the title bar,
 * reads UserInfo from UserSession and fills the views. Taps open a media picker or sub-editors,
 * whose results come back through onMediaSelected or onActivityResult into the views and headPath.
 * On save, with no new avatar, the diff is sent directly through submitUserInfo. With a new
 * avatar, UploadHeadTask fetches an upload token, uploads the file, then sends the diff with the
 * new image key. Success in either path posts a sticky NotifyEvent and finishes.
 */
package com.syriRa.VCore.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.entity.req.ReqUserInfoBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.push.PushToken;
import com.syriRa.VCore.selectcity.SelectCityActivity;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.ToastUtils2;
import com.qiniu.android.http.ResponseInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import sdk.qiniu.upload.storage.QiniuUploader;
import sdk.qiniu.upload.storage.UploadCompleteCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditActivity extends BaseActivity {
	@BindView(R.id.iv_head)
	CircleImageView iv_head;
	@BindView(R.id.tv_uid)
	TextView tv_uid;
	@BindView(R.id.tv_nickname)
	TextView tv_nickname;
	@BindView(R.id.iv_gender_male)
	ImageView iv_gender_male;
	@BindView(R.id.iv_gender_female)
	ImageView iv_gender_female;
	@BindView(R.id.tv_city)
	TextView tv_city;
	@BindView(R.id.tv_signature)
	TextView tv_signature;

	/**
	 * Current gender selection, "m" or "f", written only by updateGenderView and compared with the
	 * snapshot in buildUpdateBody.
	 */
	private String gender;
	/**
	 * Local path of a newly picked avatar; when non-empty, save goes through UploadHeadTask
	 * instead of submitUserInfo.
	 */
	private String headPath;
	/**
	 * Snapshot taken from UserSession in onCreate; it is the baseline for diffs and validation,
	 * and null makes validateInput report an expired login.
	 */
	private UserInfo userInfo;

	/**
	 * Compares each view against the snapshot and copies only differing values into the body, so
	 * unchanged fields are not sent; returns null when there is no snapshot or nothing changed.
	 */
	private ReqUserInfoBody buildUpdateBody(String headKey) {
		String newName = tv_nickname.getText().toString();
		String newCity = tv_city.getText().toString();
		String newDesc = tv_signature.getText().toString();
		if (null == userInfo)
			return null;
		ReqUserInfoBody body = new ReqUserInfoBody();
		boolean hasChanged = false;
		if (!newName.equals(userInfo.getName())) {
			body.name = newName;
			hasChanged = true;
		}
		if (!gender.equals(userInfo.getGender())) {
			body.gender = gender;
			hasChanged = true;
		}
		// An empty stored city counts as no value, so empty view text is not a change; with stored
		// city empty and view text "X", city "X" is sent.
		if (TextUtils.isEmpty(userInfo.getCity())) {
			if (!TextUtils.isEmpty(newCity)) {
				body.city = newCity;
				hasChanged = true;
			}
		} else if (!newCity.equals(userInfo.getCity())) {
			body.city = newCity;
			hasChanged = true;
		}
		if (TextUtils.isEmpty(userInfo.getDesc())) {
			if (!TextUtils.isEmpty(newDesc)) {
				body.desc = newDesc;
				hasChanged = true;
			}
		} else if (!newDesc.equals(userInfo.getDesc())) {
			body.desc = newDesc;
			hasChanged = true;
		}
		if (!TextUtils.isEmpty(userInfo.getImage())) {
			//只有当新图片不为null时才加上,否则使用老的
			if (!TextUtils.isEmpty(headKey)) {
				body.image = headKey;
				hasChanged = true;
			}
		} else {
			//原来为空
			//新图片不为空添加,否则不添加
			if (!TextUtils.isEmpty(headKey)) {
				body.image = headKey;
				hasChanged = true;
			}
		}
		// Channel and registration id are always attached but never set hasChanged, so a body
		// carrying only them is still discarded as null.
		body.channel = BaseApplication.getChannel();
		if (!TextUtils.isEmpty(PushToken.token)) {
			body.registrationID = PushToken.token;
		}
		return hasChanged ? body : null;
	}

	/**
	 * Only the first picked path is used; a null or empty list keeps the previous headPath and
	 * preview.
	 */
	private void setHeadImage(Activity activity, List<String> pathList) {
		if (null != pathList && pathList.size() > 0) {
			headPath = pathList.get(0);
			Glide.with(this).load(Uri.fromFile(new File(headPath))).into(iv_head);
		}
	}

	/**
	 * Receives the storage-permission grant result; on denial nothing opens. The picker allows one
	 * cropped still image and reports through a listener bound to this activity.
	 */
	private void openMediaPicker(Boolean isGranted) throws Exception {
		if (isGranted)
			SelectMediaActivity.startWithScale(this,
				SelectMediaActivity.SelectMediaParams.builder()
					.setSupportPic(true)
					.setSupportGif(false)
					.setSupportVideo(false)
					.setNeedCropPic(true)
					.setMaxSelectNum(1),
				true,
				new UserInfoEditMediaListener(this));
	}

	/**
	 * Empty input defaults to "m"; any value other than "m" highlights the female icon.
	 */
	private void updateGenderView(String g) {
		if (TextUtils.isEmpty(g))
			gender = "m";
		else
			gender = g;
		if ("m".equals(gender)) {
			iv_gender_male.setBackgroundResource(R.mipmap.icon_male_focus);
			iv_gender_female.setBackgroundResource(R.mipmap.icon_female_nor);
		} else {
			iv_gender_male.setBackgroundResource(R.mipmap.icon_male_nor);
			iv_gender_female.setBackgroundResource(R.mipmap.icon_female_focus);
		}
	}

	/**
	 * With a null snapshot the views keep their layout defaults and gender stays unset.
	 */
	private void fillUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			ImageLoader.loadImageWithDefaultIcon(this, userInfo.getImage(), iv_head);
			tv_uid.setText(userInfo.getId());
			tv_nickname.setText(userInfo.getName());
			tv_city.setText(userInfo.getCity());
			tv_signature.setText(userInfo.getDesc());
			updateGenderView(userInfo.getGender());
		}
	}

	public static void start(Activity context) {
		context.startActivity(new Intent(context, UserInfoEditActivity.class));
	}

	/**
	 * body is the serialized request string; progress is dismissed in onComplete, and a result
	 * toasts, posts the sticky event and closes the screen.
	 */
	private void submitUserInfo(String body, boolean showPg) {
		if (showPg)
			showProgress();
		ApiClient.updateUser(body).subscribe(new ResultObserver<Result>() {
			@Override
			public void onComplete() {
				dismissProgress();
			}

			@Override
			public void onResult(Result result) {
				super.onResult(result);
				ToastUtils2.showShort("修改成功");
				EventBus.getDefault().postSticky(new NotifyEvent(258));
				finish();
			}
		});
	}

	/**
	 * An avatar must exist on the server or be newly picked, and the nickname must be non-empty.
	 */
	private boolean validateInput() {
		if (null != userInfo) {
			if (TextUtils.isEmpty(userInfo.getImage()) && TextUtils.isEmpty(headPath)) {
				ToastUtils2.showShort("请设置用户头像！");
				return false;
			}
			if (TextUtils.isEmpty(tv_nickname.getText().toString())) {
				ToastUtils2.showShort("请填写用户昵称！");
				return false;
			}
		} else {
			ToastUtils2.showShort("登录已过期，请重新登录");
			return false;
		}
		return true;
	}

	private void initView() {
		initTitle("编辑信息", true).setLeftImage(R.mipmap.icon_cancel)
			.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			})
			.setRightText("保存")
			.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!validateInput())
						return;
					if (TextUtils.isEmpty(headPath)) {
						// A null body means nothing changed, and the screen then stays open
						// without feedback; a body whose request string is empty closes the screen
						// without a server call.
						ReqUserInfoBody body = buildUpdateBody(null);
						if (null != body) {
							if (body.getRequest().length() == 0) {
								finish();
							} else {
								submitUserInfo(body.getRequest(), true);
							}
						}
					} else {
						// This progress dialog is dismissed only by UploadHeadTask.onUploadResult.
						showProgress();
						new Thread(new UploadHeadTask(UserInfoEditActivity.this, headPath)).start();
					}
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK != resultCode)
			return;
		// 4096 is the code passed to SelectCityActivity; 4097 is shared by the nickname and
		// signature editors, told apart by the "field" extra.
		if (4096 == requestCode) {
			String city = data.getExtras().getString("city");
			if (!TextUtils.isEmpty(city))
				tv_city.setText(city);
		} else if (4097 == requestCode) {
			String field = data.getExtras().getString("field");
			String content = data.getExtras().getString("content");
			if (!TextUtils.isEmpty(field)) {
				if ("nickname".equals(field)) {
					tv_nickname.setText(content);
				} else if ("signature".equals(field)) {
					tv_signature.setText(content);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit);
		// Views must be bound before initView and fillUserInfo touch them.
		ButterKnife.bind(this);
		initView();
		userInfo = UserSession.getUserInfo();
		fillUserInfo(userInfo);
	}

	public void onGenderClick(View v) {
		if (v.getId() == R.id.iv_gender_male) {
			updateGenderView("m");
		} else if (v.getId() == R.id.iv_gender_female) {
			updateGenderView("f");
		}
	}

	public void onViewClick(View v) {
		if (v.getId() == R.id.view_head) {
			// A tap that the throttle check flags as too soon is ignored, so repeated taps do not
			// stack permission requests.
			if (TimeLogger.checkThrottle2s())
				return;
			RxPermissions permissions = new RxPermissions(this);
			Disposable disposable = permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.subscribe(this::openMediaPicker);
			// The subscription is handed to the base activity's disposable tracking.
			addDisposable(disposable);
		} else if (v.getId() == R.id.view_nickname) {
			UserFieldEditActivity.start(this,
				tv_nickname.getText().toString(),
				"nickname",
				4097);
		} else if (v.getId() == R.id.view_location) {
			SelectCityActivity.start(this, tv_city.getText().toString(), 4096);
		} else if (v.getId() == R.id.view_signature) {
			UserFieldEditActivity.start(this,
				tv_signature.getText().toString(),
				"signature",
				4097);
		} else if (v.getId() == R.id.iv_edit_user_copy) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			cm.setPrimaryClip(ClipData.newPlainText("userId", tv_uid.getText().toString()));
			ToastUtils2.showShort("已复制到剪贴板");
		}
	}

	public void onMediaSelected(Activity activity, List<String> pathList) {
		setHeadImage(activity, pathList);
	}

	/**
	 * Avatar save chain: run only starts the asynchronous token request; then uploadFile,
	 * buildUpdateBody with the new key, updateAvatar, and finally onUploadResult.
	 */
	class UploadHeadTask implements Runnable {
		String filePath;

		public UploadHeadTask(Context context, String filePath) {
			this.filePath = filePath;
		}

		/**
		 * Single exit for every outcome of the chain, so the progress shown on save is always
		 * dismissed here.
		 */
		public void onUploadResult(final boolean isSuccess, final String msg) {
			dismissProgress();
			if (isSuccess) {
				EventBus.getDefault().postSticky(new NotifyEvent(258));
				finish();
			} else {
				ToastUtils2.showShort(msg);
			}
		}

		public void requestUploadToken() {
			// The token response supplies both the upload token and the key prefix used in
			// uploadFile.
			Observable<UpTokenResult> upTokenResultObservable = ApiClient.getUploadToken("vcorephoto");
			RxSchedulers.applySchedulers(upTokenResultObservable).subscribe(new ResultObserver2<UpTokenResult>() {
				@Override
				public void onResult(UpTokenResult data) {
					String upToken = data.token;
					String prefix = data.prefix;
					uploadFile(prefix, upToken);
				}

				@Override
				public void onFailed(Result result) {
					super.onFailed(result);
					onUploadResult(false, "上传头像图片失败啦");
				}
			});
		}

		public void updateAvatar(ReqBody reqBody) {
			ApiClient.updateUser(reqBody.getRequest()).subscribe(new ResultObserver<Result>() {
				@Override
				public void onResult(Result data) {
					super.onResult(data);
					onUploadResult(true, "头像修改成功");
				}

				@Override
				public void onFailed(Result result) {
					super.onFailed(result);
					onUploadResult(false, "上传头像图片失败啦");
				}
			});
		}

		/**
		 * A null key is passed to the uploader, so the key comes from the response; the stored
		 * image key joins prefix and key, e.g. prefix "p" and key "k" give "p/k".
		 */
		public void uploadFile(String prefix, String upToken) {
			QiniuUploader uploader = new QiniuUploader();
			uploader.put(filePath, null, upToken, new UploadCompleteCallback() {
				@Override
				public void complete(String key, ResponseInfo respInfo, JSONObject response) {
					if (respInfo.isOK()) {
						try {
							String key2 = response.getString("key");
							String imageKey = prefix + "/" + key2;
							// headKey is non-empty here, so the body is null only when the
							// snapshot is null.
							ReqUserInfoBody reqUserInfoBody = buildUpdateBody(imageKey);
							if (null != reqUserInfoBody) {
								updateAvatar(reqUserInfoBody);
							} else {
								onUploadResult(false, "上传封面图片失败啦");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onUploadResult(false, "上传头像图片失败啦");
						}
					} else {
						onUploadResult(false, "上传头像图片失败啦");
					}
				}
			}, null);
		}

		@Override
		public void run() {
			//上传头像
			requestUploadToken();
		}
	}
}
