/*
 * Connects the editor's element model, held by the Time3dManager singleton, to two parallel view
 * lists: timeline thumbnails in layout_thumb_content and checkable rows in
 * layout_left_set_content. Each element gets one view in each list, inserted at index 0 and tagged
 * with the element object, so later lookups go through findViewWithTag and child index i means the
 * same element in both lists. EventBus codes open media pickers and dialogs, and the resulting
 * elements go through the onAdd methods, which register the element, select it after a delay,
 * attach it to the shown group and queue EleCommand objects. Grouping, ungrouping, deleting and
 * copying rewrite relateGroupUuid links and subElementList contents, then refreshElementUi
 * recomputes which views show. init must run before anything else, and release undoes its EventBus
 * registration.
 */
package com.valtara.time3d.function_bar;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.EditModeVideo;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.ui.dialog.LoadingDialog;
import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.route.bean.MainProviderParam;
import com.brareto.route.bean.ModuleMusiic;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3DMainActivity;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.TimeSelectMediaActivity;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GifBmpProvider;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.bean.VideoInfo;
import com.valtara.time3d.dialog.EditTxtDialogV2;
import com.valtara.time3d.dialog.ShapeSelDialog;
import com.valtara.time3d.dialog.motion.MotionSetV2Dlg;
import com.valtara.time3d.dialog.txt_img.TxtImgEditDialog;
import com.valtara.time3d.element_view.EleLeftSetView;
import com.valtara.time3d.element_view.ElementView;
import com.valtara.time3d.element_view.GifModelView;
import com.valtara.time3d.element_view.GroupModelView;
import com.valtara.time3d.element_view.LeftSelectedView;
import com.valtara.time3d.element_view.MusicModelView;
import com.valtara.time3d.element_view.ObjectModelView;
import com.valtara.time3d.element_view.PenModelView;
import com.valtara.time3d.element_view.PicModelView;
import com.valtara.time3d.element_view.ShapeModelView;
import com.valtara.time3d.element_view.TxtImgModelView;
import com.valtara.time3d.element_view.TxtModelView;
import com.valtara.time3d.element_view.VideoModelView;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GuideUtil;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.util.SoundPlayer;
import com.valtara.time3d.util.VideoTrimUtil;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页的功能栏
 */
public class EleMainUiHelper implements IEleMainActCallBack, View.OnClickListener {


	Time3DMainActivity mainActivity;
	LinearLayout layout_thumb_content;
	LinearLayout layout_left_set_content;
	DragSortElementLayout layout_center;
	LeftSelectedView iv_select;
	ImageView iv_group_back;
	/**
	 * Holds the most recently posted delayed selection from selectElement. Each call overwrites
	 * it, so onCopy can cancel only the latest pending selection.
	 */
	Runnable selectEleRunable;
	//监听timeline滚动监听器
	List<WeakReference<ITimeLineScrollListener>> mScrollListeners;

	/**
	 * Stores the screen's views and wires this helper in as the selector's callback, the back
	 * button's click listener, an EventBus subscriber and the drag layout's helper. Every other
	 * method dereferences these fields, so they fail until this has run.
	 */
	public void init(Time3DMainActivity mainActivity,LinearLayout layout_thumb_content,LinearLayout layout_left_set_content,
					 ImageView iv_group_back,DragSortElementLayout layout_center,LeftSelectedView iv_select) {
		this.layout_thumb_content = layout_thumb_content;
		this.mainActivity = mainActivity;
		this.layout_left_set_content = layout_left_set_content;
		this.iv_group_back = iv_group_back;
		this.layout_center = layout_center;
		this.iv_select = iv_select;
		this.iv_select.setMainActCallBack(this);
		iv_group_back.setOnClickListener(this);
		// greenrobot EventBus rejects a second registration of the same subscriber, so init must
		// not run twice without an intervening release.
		EventBus.getDefault().register(this);
		layout_center.setMainUiHelper(this);
	}

	@Override
	public void release(){
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the posting thread, which is EventBus's default mode. The code selects the action,
	 * and any code not listed falls through to default and is ignored.
	 */
	@Subscribe
	public void handleEvent(BaseEvent code) {
		switch (code.getCode()) {
			case 21007:
				refreshElementUi();
				break;
			case 21009:
				MotionSetV2Dlg.getInstance(this, false).show(mainActivity.getSupportFragmentManager());
				break;
			// Enters add-group mode and refreshes, so only the shown group's children (or, with no
			// shown group, the top-level elements) have rows. The row for the "uuid" extra is then
			// pre-checked as the first member.
			case 21025:
				LogUtil.log("dev->EventCode.FUNC_SHOW_ADD_GROUP");
				Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_ADD_GROUP);
				refreshElementUi();
				if(!TextUtils.isEmpty(code.getExtras().getString("uuid"))){
					BaseElement element = Time3dManager.getInstance().getElementByUuid(code.getExtras().getString("uuid"));
					if (element != null) {
						EleLeftSetView leftSetView = (EleLeftSetView) layout_left_set_content.findViewWithTag(element);
						leftSetView.setChecked(true);
					}
				}
				break;
			case 21041:
				if (Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_IN_GROUP) {
					refreshElementUi();
				}
				break;
			// Flips the checked state of the row whose tag is the element named by the "uuid"
			// extra. Nothing happens when the extra is empty or the uuid resolves to no element.
			case 21048:
				if (!TextUtils.isEmpty(code.getExtras().getString("uuid"))) {
					BaseElement element = Time3dManager.getInstance().getElementByUuid(code.getExtras().getString("uuid"));
					if (element != null) {
						EleLeftSetView leftSetView = (EleLeftSetView) layout_left_set_content.findViewWithTag(element);
						leftSetView.setChecked(!leftSetView.isChecked());
					}
				}
				break;
			// The picker accepts pictures, gifs and videos, but only a single-item selection is
			// acted on. The gif test runs first, so a gif path reaches createGifEle rather than
			// the picture branch.
			case 21027:
				TimeSelectMediaActivity.start(mainActivity,TimeSelectMediaActivity.TimeSelMediaParams.builder()
								.setSupportPic(true).setSupportGif(true).setSupportVideo(true),
						new TimeSelectMediaActivity.ISelectBack() {
					@Override
					public void onSelect(List<String> dataList) {
						if (dataList.size() == 1) {
							if (ModuleAppUtil.isGif(dataList.get(0))) {
								GifElement gifBean = Time3dManager.getInstance().createGifEle(dataList.get(0));
								onAddGif(gifBean,false);
							} else if (ImageUtils.isImage(dataList.get(0))) {
								// The picked picture is passed through createSmallPic with 1920,
								// and the element is built from the returned path rather than the
								// original file.
								PicElement picBean = Time3dManager.getInstance().createPicEle(ModuleAppUtil.createSmallPic(dataList.get(0),1920));
								onAddPic(picBean,false);
							} else {
								// Any single path that is neither a gif nor an image is treated as
								// a video and goes through the asynchronous transcoder.
								transCodeVideo(dataList.get(0));
							}
						}
					}
				});
				break;
			// Works like the media case without video, and a path that fails isImage is ignored
			// entirely.
			case 21020:
				TimeSelectMediaActivity.start(mainActivity,TimeSelectMediaActivity.TimeSelMediaParams.builder()
								.setSupportPic(true).setSupportGif(true),
						new TimeSelectMediaActivity.ISelectBack() {
					@Override
					public void onSelect(List<String> dataList) {
						if (dataList.size() == 1 && ImageUtils.isImage(dataList.get(0))) {
							if (ModuleAppUtil.isGif(dataList.get(0))) {
								GifElement gifBean = Time3dManager.getInstance().createGifEle(dataList.get(0));
								onAddGif(gifBean,false);
							} else {
								PicElement picBean = Time3dManager.getInstance().createPicEle(ModuleAppUtil.createSmallPic(dataList.get(0),1920));
								onAddPic(picBean,false);
							}
						}
					}
				});
				break;
			// The new pen element spans 0 to 4 in the same time units that onCopy compares against
			// getCurTimeS. It then goes through the normal user-add path.
			case 21028:
				PenElement penBean = new PenElement();
				penBean.setShowInPoint(0);
				penBean.setShowOutPoint(4);
				onAddPen(penBean,false);
				break;
			case 21022:
				String path = code.getExtras().getString("path");
				ShapeElement element = Time3dManager.getInstance().createShapeEle(path);
				onAddShape(element,false);
				break;
			case 21024:
				if(ModuleAppUtil.isModule()){
					MainProviderParam param = new MainProviderParam(2);
					param.musicInfo = new ModuleMusiic();
					param.musicInfo.supportMaxMills = -1;
					ARouter.getInstance().build("/app/mainProvider").withSerializable("mainProviderParam",param)
							.navigation();
				}
				break;
			// Despite its key, the "path" extra holds a serialized ModelParam. Its local picture
			// is used if the file exists, and otherwise the user picks a gif, picture or video for
			// the model.
			case 21026:
				ModelParam data = (ModelParam) code.getExtras().getSerializable("path");
				if (FileUtils2.isFileExists(data.localPicPath)) {
					addModelWithSource(data, data.localPicPath);
				} else {
					TimeSelectMediaActivity.start(mainActivity, TimeSelectMediaActivity.TimeSelMediaParams.builder()
									.setSupportPic(true).setSupportGif(true).setSupportVideo(true),
							new TimeSelectMediaActivity.ISelectBack() {
						@Override
						public void onSelect(List<String> dataList) {
							if (dataList.size() == 1) {
								addModelWithSource(data, dataList.get(0));
							}
						}
					});
				}
				break;
			// Both storage permissions must be granted before the text-image dialog opens, and a
			// denial simply returns. Only edits refresh a thumbnail, because onAdd is empty.
			case 21023:
				new RxPermissions(mainActivity)
						.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
						.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (!granted) {
							return;
						}
						TxtImgEditDialog.getInstance().show(mainActivity.getSupportFragmentManager(), EleMainUiHelper.this,
								new TxtImgEditDialog.ITxtListener() {
							@Override
							public void onAdd(TxtImgElement txtElement) {

							}

							@Override
							public void onEdit(TxtImgElement txtElement) {
								refreshTxtElementUi();
							}
						});
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Picks a gif, an image or a video by path. Unlike the image branch for the generic media
	 * event, the image is not downscaled here. The video is transcoded into edit mode first, and
	 * the element is created from the output path only on completion. On an exception the dialog is
	 * dismissed, a toast is shown and nothing is added.
	 */
	private void addModelWithSource(ModelParam data, String path) {
		if (ModuleAppUtil.isGif(path)) {
			GifElement element = Time3dManager.getInstance().createGifEle(path);
			// The model link and switch are set before onAddGif runs, so the element already
			// carries its related model when it is registered and attached to a group.
			element.createRelateModelEle(data);
			element.setUseModelSwitch(true);
			onAddGif(element,false);
		} else if (ImageUtils.isImage(path)) {
			PicElement element = Time3dManager.getInstance().createPicEle(path);
			element.createRelateModelEle(data);
			element.setUseModelSwitch(true);
			onAddPic(element,false);
		}else{
			// The dialog is made non-cancelable so the user cannot leave while the transcoder
			// runs.
			LoadingDialog.Builder builder = new LoadingDialog.Builder(mainActivity);
			builder.setCancelable(false);
			LoadingDialog progressDlg = builder.build();
			try {
				VideoOneDo2 vod2 = new VideoOneDo2(AppContext.getApp(),path);
				vod2.setEditModeVideo();
				vod2.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
					@Override
					public void onLanSongSDKProgress(long presentationTimeUs, int percent) {
						// Progress arrives from the transcoder's callback, so the message is
						// updated through the async method. For example, a percent of 40 shows
						// "视频处理中40%".
						progressDlg.updateMessageAsync("视频处理中" + percent + "%");
					}
				});
				vod2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
					@Override
					public void onLanSongSDKCompleted(String dstPath) {
						progressDlg.dismissAsync();
						// The element is built from dstPath, the transcoded output, not from the
						// picked file, and it gets the same model link as the gif and picture
						// branches.
						VideoElement element = Time3dManager.getInstance().createVideoEle(dstPath);
						element.createRelateModelEle(data);
						element.setUseModelSwitch(true);
						onAddVideo(element,false);
					}
				});
				vod2.start();
			} catch (Exception e) {
				e.printStackTrace();
				progressDlg.dismissAsync();
				ToastUtils2.show(R.string.time3d_video_error);
			}
		}
	}

	/**
	 * Converts a picked video to edit mode before it becomes a VideoElement. The element is
	 * created only in the completion callback, so nothing is added until transcoding finishes.
	 */
	private void transCodeVideo(String sourcePath){
		LoadingDialog.Builder builder = new LoadingDialog.Builder(mainActivity);
		builder.setCancelable(false);
		LoadingDialog progressDlg = builder.build();
		try {
			VideoOneDo2 vod2 = new VideoOneDo2(AppContext.getApp(),sourcePath);
			vod2.setEditModeVideo();
			vod2.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
				@Override
				public void onLanSongSDKProgress(long presentationTimeUs, int percent) {
					progressDlg.updateMessageAsync("视频处理中" + percent + "%");
				}
			});
			vod2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
				@Override
				public void onLanSongSDKCompleted(String dstPath) {
					// The dialog is dismissed before the element is created. onAddVideo then
					// registers, selects and orders the new video built from the transcoded
					// dstPath.
					progressDlg.dismissAsync();
					VideoElement element = Time3dManager.getInstance().createVideoEle(dstPath);
					onAddVideo(element,false);
				}
			});
			vod2.start();
		} catch (Exception e) {
			e.printStackTrace();
			progressDlg.dismissAsync();
			ToastUtils2.show(R.string.time3d_video_error);
		}
	}

	/**
	 * Steps out of the group currently shown. A nested group moves the view up to its parent and
	 * stays in group mode, while a top-level group or an unresolvable uuid returns to normal mode.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_group_back) {
			BaseElement element = Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid());
			if (element != null) {
				if (!TextUtils.isEmpty(element.relateGroupUuid)) {
					Time3dManager.getInstance().setCurShowGroupUuid(element.relateGroupUuid);
					Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_IN_GROUP);
				} else {
					Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
				}
				// The exit command carries the group being left, not its parent, and is queued
				// through putCommondUnique.
				EleCommand command = new EleCommand(EleCommand.OptType.TYPE_EXIT_GROUP, element);
				Time3dManager.getInstance().putCommondUnique(command);
			} else {
				Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
			}
			refreshElementUi();
			if (Time3dManager.getInstance().getCurElement() != null) {
				Time3dManager.getInstance().setCurElement(null);
			}
			// Durations are recomputed after leaving the group, and the current selection is
			// cleared first.
			Time3dManager.getInstance().refreshDurations();
		}
	}

	/**
	 * Recomputes visibility from the page status and the shown group. Add-group mode hides music
	 * and then applies the in-group rule. In-group mode shows only direct children of the shown
	 * group, or only ungrouped elements if there is none. Normal mode shows only ungrouped
	 * elements. For example, with group G holding A and B, and C at top level: in-group with G
	 * shown, A and B are visible; in normal mode, G and C are visible.
	 */
	@Override
	public void refreshElementUi() {
		int status = Time3dManager.getInstance().getCurMainPageStatus();
		if (status == Time3dManager.MAIN_PAGE_IN_GROUP
				&& Time3dManager.getInstance().getCurElement() == null) {
			// The back button appears only while inside a group with nothing selected.
			iv_group_back.setVisibility(View.VISIBLE);
		} else {
			iv_group_back.setVisibility(View.GONE);
		}
		int num = 0;
		// This is the group whose contents are shown. It is null when the shown uuid is empty or
		// names no element, and both group modes then fall back to the top-level rule.
		BaseElement baseElement = Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid());
		for (int i = 0; i < layout_thumb_content.getChildCount(); i++) {
			ElementView thumbView = (ElementView) layout_thumb_content.getChildAt(i);
			BaseElement bean = (BaseElement) thumbView.getTag();
			// Every view receives the status, including views about to be hidden, so each one is
			// current when it becomes visible again.
			thumbView.setMainPageStatus(status);
			if (Time3dManager.MAIN_PAGE_ADD_GROUP == status) {
				if (bean instanceof MusicElement) {
					thumbView.setVisibility(View.GONE);
					continue;
				}
				if (baseElement != null) {
					if (baseElement.uuid.equals(bean.relateGroupUuid)) {
						thumbView.setVisibility(View.VISIBLE);
					} else {
						thumbView.setVisibility(View.GONE);
						continue;
					}
				}else{
					if (!TextUtils.isEmpty(bean.relateGroupUuid)) {
						thumbView.setVisibility(View.GONE);
						continue;
					} else {
						thumbView.setVisibility(View.VISIBLE);
					}
				}
			} else if (status == Time3dManager.MAIN_PAGE_IN_GROUP) {
				if (baseElement != null) {
					if (baseElement.uuid.equals(bean.relateGroupUuid)) {
						thumbView.setVisibility(View.VISIBLE);
					} else {
						thumbView.setVisibility(View.GONE);
						continue;
					}
				}else{
					if (!TextUtils.isEmpty(bean.relateGroupUuid)) {
						thumbView.setVisibility(View.GONE);
						continue;
					} else {
						thumbView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (!TextUtils.isEmpty(bean.relateGroupUuid)) {
					thumbView.setVisibility(View.GONE);
					continue;
				} else {
					thumbView.setVisibility(View.VISIBLE);
				}
			}

			// Only thumbnails that stay visible reach this increment, because each hiding branch
			// continues the loop.
			num++;
		}
		// The selector shows only when at least one thumbnail is visible after this pass.
		if (num > 0) {
			iv_select.setVisibility(View.VISIBLE);
		} else {
			iv_select.setVisibility(View.GONE);
		}
		// The rows follow the same rules as the thumbnails so the two lists stay in step. Checks
		// such as addGroup's VISIBLE test rely on this match.
		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			BaseElement bean = (BaseElement) setView.getTag();
			setView.setMainPageStatus(status);
			if (Time3dManager.MAIN_PAGE_ADD_GROUP == status) {
				if (bean instanceof MusicElement) {
					setView.setVisibility(View.GONE);
				} else {
					if(baseElement!=null){
						if (baseElement.uuid.equals(bean.relateGroupUuid)) {
							setView.setVisibility(View.VISIBLE);
						} else {
							setView.setVisibility(View.GONE);
						}
					}else{
						if (!TextUtils.isEmpty(bean.relateGroupUuid)) {
							setView.setVisibility(View.GONE);
						} else {
							setView.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (status == Time3dManager.MAIN_PAGE_IN_GROUP) {
				if(baseElement!=null){
					if (baseElement.uuid.equals(bean.relateGroupUuid)) {
						setView.setVisibility(View.VISIBLE);
					} else {
						setView.setVisibility(View.GONE);
					}
				}else{
					if (!TextUtils.isEmpty(bean.relateGroupUuid)) {
						setView.setVisibility(View.GONE);
					} else {
						setView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (!TextUtils.isEmpty(bean.relateGroupUuid)) {
					setView.setVisibility(View.GONE);
				} else {
					setView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Builds a group from every visible checked row and returns false with a toast when none is
	 * checked. The group's span is the earliest start to the latest end of its members. For
	 * example, A at [2,5] and B at [3,8] give a group at [2,8].
	 */
	@Override
	public boolean addGroup(int maskType) {
		List<BaseElement> elementList = new ArrayList<>();
		List<Integer> removedIndexList = new ArrayList<>();
		float groupstart = 0;
		float groupend = 0;
		boolean isFirst = true;
		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			BaseElement bean = (BaseElement) setView.getTag();
			if (setView.getVisibility() == View.VISIBLE && setView.isChecked()) {
				elementList.add(bean);
				removedIndexList.add(i);
				if (isFirst) {
					isFirst = false;
					groupstart = bean.showInPoint;
					groupend = bean.showOutPoint;
				} else {
					groupstart = Math.min(groupstart, bean.showInPoint);
					groupend = Math.max(groupend, bean.showOutPoint);
				}
			}
		}
		if (elementList.size() == 0) {
			ToastUtils2.show("编组至少需要选中一个元素");
			return false;
		}
		GroupElement groupBean = Time3dManager.getInstance().createGroupEle();
		groupBean.maskType = maskType;
		if(Time3DConfig.TIME_GROUP_MIXED){
			groupBean.showInPoint = groupstart;
			groupBean.showOutPoint = groupend;
			// In mixed mode the children become relative to the group's start and are shifted by
			// -groupstart. With the example above, A becomes [0,3] and B becomes [1,6], and their
			// keyframes move by -2 as well. A groupstart of 0 needs no shift.
			if(groupstart>0){
				for(int i=0;i<elementList.size();i++){
					BaseElement child = elementList.get(i);
					child.setShowInPoint(child.getShowInPoint()-groupstart);
					child.setShowOutPoint(child.getShowOutPoint()-groupstart);
					//关键帧移动
					KeyFrameUtil.changeKeyFrameTime(child,-groupstart);
					// The thumbnail is rebound so it shows the shifted times. findViewWithTag
					// finds it because addItemView tagged it with this same element object.
					ElementView childView = (ElementView)layout_thumb_content.findViewWithTag(child);
					childView.setElementBean(child);
				}
			}
		}else{
			// Without mixed mode the group always starts at 0 and the children keep their absolute
			// times, so the example group spans [0,8].
			groupBean.showInPoint = 0;
			groupBean.showOutPoint = groupend;
		}
		BaseElement parentGroup = Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid());
		// The nested case is chosen when the first selected element belongs to the shown group.
		// The visibility rules mean checked visible rows are then all children of that group.
		if (parentGroup != null && parentGroup.uuid.equals(elementList.get(0).relateGroupUuid)) {
			GroupElement group = (GroupElement) parentGroup;
			// The members leave the parent group and join the new group. The delete command is
			// queued before the add command, and the new group takes the members' former place at
			// the front of the parent's list.
			group.subElementList.removeAll(elementList);
			EleCommand deleCmd = new EleCommand(EleCommand.OptType.TYPE_DEL_ELE_IN_GROUP, parentGroup);
			deleCmd.relateEleList = new ArrayList<>();
			deleCmd.relateEleList.addAll(elementList);
			Time3dManager.getInstance().putCommond(deleCmd);
			groupBean.subElementList = elementList;
			for (BaseElement element : elementList) {
				element.setRelateGroupUuid(groupBean.uuid);
				// A SubModelElement's related model element is relinked too, so both halves of the
				// pair point at the new group.
				if(element instanceof SubModelElement){
					SubModelElement modelElement = (SubModelElement)element;
					if(modelElement.getRelateModelEle()!=null){
						modelElement.getRelateModelEle().setRelateGroupUuid(groupBean.uuid);
					}
				}
			}
			Time3dManager.getInstance().addElement(groupBean);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPT_ADD_ELE_IN_GROUP, parentGroup);
			cmd.relateEleList = new ArrayList<>();
			cmd.relateEleList.add(groupBean);
			Time3dManager.getInstance().putCommond(cmd);
			groupBean.setRelateGroupUuid(parentGroup.uuid);
			group.subElementList.add(0, groupBean);
			Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_IN_GROUP);
		} else {
			groupBean.subElementList = elementList;
			for (BaseElement element : elementList) {
				element.setRelateGroupUuid(groupBean.uuid);
				if(element instanceof SubModelElement){
					SubModelElement modelElement = (SubModelElement)element;
					if(modelElement.getRelateModelEle()!=null){
						modelElement.getRelateModelEle().setRelateGroupUuid(groupBean.uuid);
					}
				}
			}
			Time3dManager.getInstance().addElement(groupBean);
			Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
		}
		Time3dManager.getInstance().refreshDurations();
		// The group's views are added with fromDraft true, so the row takes its visibility from
		// groupBean.isVisiable, and the user-add steps of the onAdd methods are skipped.
		addItemView(new GroupModelView(mainActivity), groupBean,true);
		refreshElementUi();
		// The three commands are queued in this order for the new group: reorder, then bounds,
		// then mask relation.
		EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
		Time3dManager.getInstance().putCommond(cmd);
		EleCommand bonusCmd = new EleCommand(EleCommand.OptType.TYPE_GET_ELE_BOUND, groupBean);
		Time3dManager.getInstance().putCommond(bonusCmd);
		EleCommand maskCmd = new EleCommand(EleCommand.OptType.TYPE_RESET_MASK_RELATION, groupBean);
		Time3dManager.getInstance().putCommond(maskCmd);

		return true;
	}

	/**
	 * Dissolves a group into its parent level. The group's views are removed, its descendants'
	 * hidden flags are cleared, and each child is relinked to the group's parent uuid, which can
	 * be empty for a top-level group. The group is then removed from the manager, and the page
	 * returns to the parent group or to normal mode.
	 */
	@Override
	public void cancelGroup(GroupElement groupBean) {
		if (layout_thumb_content == null) {
			return;
		}
		ElementView groupView = (ElementView) layout_thumb_content.findViewWithTag(groupBean);
		EleLeftSetView checkBox = (EleLeftSetView) layout_left_set_content.findViewWithTag(groupBean);
		if (groupView != null) {
			// The lifecycle observer is removed before onDestroy, so the activity's lifecycle no
			// longer reaches a destroyed view.
			mainActivity.getLifecycle().removeObserver(groupView);
			groupView.onDestroy();
			layout_thumb_content.removeView(groupView);
		}
		if (checkBox != null) {
			layout_left_set_content.removeView(checkBox);
		}
		// If the group was hidden, setGroupVisiable marks every descendant visible so the freed
		// children do not stay hidden.
		if (!groupBean.isVisiable) {
			setGroupVisiable(groupBean, true);
		}
		for (BaseElement vo : groupBean.subElementList) {
			vo.resetRelateGroup(groupBean.relateGroupUuid);
		}
		//移除后添加所有子元素
		if (!TextUtils.isEmpty(groupBean.relateGroupUuid)) {
			BaseElement parentGroup = Time3dManager.getInstance().getElementByUuid(groupBean.relateGroupUuid);
			if (parentGroup != null) {
				GroupElement parentGroupVo = (GroupElement) parentGroup;
				parentGroupVo.subElementList.remove(groupBean);
				EleCommand deleCmd = new EleCommand(EleCommand.OptType.TYPE_DEL_ELE_IN_GROUP, parentGroup);
				deleCmd.relateEleList = new ArrayList<>();
				deleCmd.relateEleList.add(groupBean);
				Time3dManager.getInstance().putCommond(deleCmd);

				// Three commands are queued in order: remove the group from its parent, empty the
				// group, and add its children to the parent. The children are appended to the end
				// of the parent's list.
				EleCommand deleFromGroup = new EleCommand(EleCommand.OptType.TYPE_DEL_ELE_IN_GROUP, groupBean);
				deleFromGroup.relateEleList = new ArrayList<>();
				deleFromGroup.relateEleList.addAll(groupBean.subElementList);
				Time3dManager.getInstance().putCommond(deleFromGroup);

				parentGroupVo.subElementList.addAll(groupBean.subElementList);
				EleCommand subEleCmd = new EleCommand(EleCommand.OptType.TYPT_ADD_ELE_IN_GROUP, parentGroup);
				subEleCmd.relateEleList = new ArrayList<>();
				subEleCmd.relateEleList.addAll(groupBean.subElementList);
				Time3dManager.getInstance().putCommond(subEleCmd);
			}
			Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_IN_GROUP);
			Time3dManager.getInstance().setCurShowGroupUuid(groupBean.relateGroupUuid);
		}else{
			Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
			Time3dManager.getInstance().setCurShowGroupUuid("");
		}
		Time3dManager.getInstance().removeElement(groupBean);
		refreshElementUi();
		Time3dManager.getInstance().refreshDurations();
		EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
		Time3dManager.getInstance().putCommond(cmd);
	}

	/**
	 * Only creates views, mapping the type code to a view class. A type not listed here gets no
	 * view. Unlike the typed onAdd methods, it does not register the element with the manager, and
	 * fromDraft is not used.
	 */
	@Override
	public void onAddEle(BaseElement bean, boolean fromDraft) {
		ElementView thumbView = null;
		if (bean.elementType == 100) {
			thumbView = new PicModelView(mainActivity);
		} else if (bean.elementType == 101) {
			thumbView = new GifModelView(mainActivity);
		} else if (bean.elementType == 105) {
			thumbView = new GroupModelView(mainActivity);
		} else if (bean.elementType == 103) {
			thumbView = new MusicModelView(mainActivity);
		} else if (bean.elementType == 102) {
			thumbView = new VideoModelView(mainActivity);
		} else if (bean.elementType == 106) {
			thumbView = new TxtModelView(mainActivity);
		} else if (bean.elementType == 108) {
			thumbView = new TxtImgModelView(mainActivity);
		} else if (bean.elementType == 109) {
			thumbView = new PenModelView(mainActivity);
		} else if (bean.elementType == 104) {
			thumbView = new ShapeModelView(mainActivity);
		}
		if (thumbView != null) {
			addItemView(thumbView, bean,false);
		}
	}

	/**
	 * Typical add path shared by the other onAdd methods: add the views, register the element, and
	 * then, for user adds only (not draft restores), schedule selection, recompute durations,
	 * attach to the shown group and queue a reorder. The selector visibility is refreshed last.
	 */
	@Override
	public void onAddGif(GifElement element, boolean fromDraft) {
		GifModelView view = new GifModelView(mainActivity);
		if (element.gifBmpProvider == null) {
			element.gifBmpProvider = new GifBmpProvider(element.sourcePath);
		}
		// A gif whose provider yields no movie is rejected with a toast before any view or manager
		// state changes.
		if(element.gifBmpProvider.getMovie()==null){
			ToastUtils2.show("gif图片格式异常");
			return;
		}
		addItemView(view, element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}
		checkHasEleVisiable();
	}


	/**
	 * A null element, for example from a failed source, only shows an error toast.
	 */
	@Override
	public void onAddMusic(MusicElement element, boolean fromDraft) {
		if (element == null) {
			ToastUtils2.show(R.string.time3d_video_error);
			return;
		}
		addItemView(new MusicModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		// The show times must be computed before the player is built, because its range comes from
		// them. The seconds are converted to milliseconds, so 1.5 becomes 1500.
		element.calcRealShowTimeInTimeLine();
		SoundPlayer player = new SoundPlayer();
		player.setPlayTimeRange((int)(element.runtimeInfo().mixedShowInPointS*1000),(int)(element.runtimeInfo().mixedShowOutPointS*1000));
		player.play(element.sourcePath);
		player.setVolume(element.volume);
		// The player is stored under the element's uuid, and onRemove and removeGroupOpt release
		// it by that same key.
		Time3dManager.getInstance().getSoundManager().addPlayer(element.uuid, player);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			// Music is never attached to a group. A user add also forces normal mode and a full
			// refresh, while a draft restore changes neither.
			Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
			refreshElementUi();
		}
		checkHasEleVisiable();
	}

	/**
	 * Follows the onAddGif pattern with a text thumbnail.
	 */
	@Override
	public void onAddTxt(TxtElement element, boolean fromDraft) {
		addItemView(new TxtModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}
		checkHasEleVisiable();
	}

	/**
	 * Follows the onAddGif pattern with a text-image thumbnail.
	 */
	@Override
	public void onAddTxtImg(TxtImgElement element, boolean fromDraft) {
		addItemView(new TxtImgModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}
		checkHasEleVisiable();
	}

	/**
	 * Follows the onAddGif pattern, except that durations are not recomputed on a user add.
	 */
	@Override
	public void onAddModel(ModelElement element, boolean fromDraft) {
		addItemView(new ObjectModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}

		checkHasEleVisiable();
	}

	/**
	 * Follows the onAddGif pattern with a picture thumbnail.
	 */
	@Override
	public void onAddPic(PicElement element, boolean fromDraft) {
		addItemView(new PicModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}
		checkHasEleVisiable();
	}

	/**
	 * Follows the onAddGif pattern, and a user add also queues a draw-shape command after the
	 * reorder.
	 */
	@Override
	public void onAddShape(ShapeElement element, boolean fromDraft) {
		addItemView(new ShapeModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
			EleCommand cmdShape = new EleCommand(EleCommand.OptType.TYPE_DRAW_SHAPE, null);
			Time3dManager.getInstance().putCommond(cmdShape);
		}
		checkHasEleVisiable();
	}

	/**
	 * Same as onAddGif, but durations are recomputed before selection, and a null element only
	 * produces the error toast.
	 */
	@Override
	public void onAddVideo(VideoElement element, boolean fromDraft) {
		if (element == null) {
			ToastUtils2.show(R.string.time3d_video_error);
			return;
		}
		addItemView(new VideoModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			Time3dManager.getInstance().refreshDurations();
			selectElement(element);
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}
		checkHasEleVisiable();
	}

	/**
	 * Follows the onAddGif pattern with a pen thumbnail.
	 */
	@Override
	public void onAddPen(PenElement element, boolean fromDraft) {
		addItemView(new PenModelView(mainActivity), element,fromDraft);
		Time3dManager.getInstance().addElement(element);
		if (!fromDraft) {
			selectElement(element);
			Time3dManager.getInstance().refreshDurations();
			checkCanAddToGroup(element);
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmd);
		}
		checkHasEleVisiable();
	}


	/**
	 * Collects the visible checked rows now, so the dialog deletes this snapshot even if the
	 * checks change while it is open. With nothing checked it only shows a toast.
	 */
	@Override
	public void onRemoveSelectedEles() {
		List<BaseElement> eles = new ArrayList<>();
		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			BaseElement element = (BaseElement) setView.getTag();
			if (setView.getVisibility() == View.VISIBLE && setView.isChecked()) {
				eles.add(element);
			}
		}
		if (eles.size() == 0) {
			ToastUtils2.show("至少需要选中一个元素");
			return;
		}
		CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(mainActivity);
		builder.setTitle("小助手提醒您");
		builder.setMessage("是否删除所有选中图层");
		builder.setCancelable4(true);
		builder.setCancel("取消", null);
		builder.setOk("删除", () -> deleteElements(eles));
		builder.build().show();
	}


	/**
	 * Removes one element completely: its views, its sound player, all descendants if it is a
	 * group, and its link in the parent group. A parent emptied by this is removed in turn, and
	 * the page then returns to normal mode. Otherwise the page stays inside the parent.
	 */
	@Override
	public void onRemove(BaseElement element) {
		if (layout_thumb_content == null) {
			return;
		}
		ElementView thumbView = (ElementView) layout_thumb_content.findViewWithTag(element);
		EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.findViewWithTag(element);
		if (thumbView != null) {
			mainActivity.getLifecycle().removeObserver(thumbView);
			thumbView.onDestroy();
			layout_thumb_content.removeView(thumbView);
		}
		if (setView != null) {
			layout_left_set_content.removeView(setView);
		}
		//移除音乐
		Time3dManager.getInstance().getSoundManager().release(element.uuid, true);
		if (element instanceof GroupElement) {
			removeGroupOpt((GroupElement) element);
		}
		if (!TextUtils.isEmpty(element.relateGroupUuid)) {
			BaseElement parentGroup = Time3dManager.getInstance().getElementByUuid(element.relateGroupUuid);
			if (parentGroup != null) {
				GroupElement parentGroupVo = (GroupElement) parentGroup;
				parentGroupVo.subElementList.remove(element);
				EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_DEL_ELE_IN_GROUP, parentGroup);
				cmd.relateEleList = new ArrayList<>();
				cmd.relateEleList.add(element);
				Time3dManager.getInstance().putCommond(cmd);
				if (parentGroupVo.subElementList.size() == 0) {
					removeParentEmptyGroup(parentGroupVo);
					Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
					Time3dManager.getInstance().setCurShowGroupUuid("");
				}else{
					Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_IN_GROUP);
					Time3dManager.getInstance().setCurShowGroupUuid(element.relateGroupUuid);
				}
			}
		}else{
			Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
			Time3dManager.getInstance().setCurShowGroupUuid("");
		}
		// Visibility is refreshed while the element is still registered, and only then is it
		// removed from the manager and durations recomputed.
		refreshElementUi();
		Time3dManager.getInstance().removeElement(element);

		Time3dManager.getInstance().refreshDurations();
	}

	/**
	 * Copies an element. With source 1 or 2 the copy is a split at the playhead: the original ends
	 * at the playhead and the copy starts there. For example, [2,8] with the playhead at 5 gives
	 * [2,5] and [5,8]. Any other source adds a plain duplicate with the same times.
	 */
	@Override
	public void onCopy(BaseElement bean, int source) {
		if (bean == null) {return;}
		BaseElement newVo = null;
		try {
			newVo = bean.createNewObj(false);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if(newVo==null){return;}
		if ((source == 1||source==2)) {
			//按当前时间分割元素
			float curLinePos = Time3dManager.getInstance().getCurTimeS();
			if (curLinePos > bean.showInPoint && curLinePos < bean.showOutPoint) {
				// A split video's copy must start later in the clip. With a source trimIn of 1,
				// the same [2,8] example and a split at 5, the copy's trimIn is 1 + (5 - 2) = 4.
				if(newVo.elementType==102){
					VideoElement sourceVo = (VideoElement)bean;
					VideoElement descVo = (VideoElement)newVo;
					descVo.trimIn = sourceVo.trimIn+(curLinePos-sourceVo.showInPoint);
				}
				bean.showOutPoint = curLinePos;
				newVo.showInPoint = curLinePos;
				ElementView oldView = (ElementView) layout_thumb_content.findViewWithTag(bean);
				oldView.setElementBean(bean);
			}else{
				// A playhead outside the open interval (showInPoint, showOutPoint) aborts the
				// split, and the clone is never added.
				ToastUtils2.show("请移动到元素显示时间段内进行分割");
				return;
			}

		}
		// The instanceof tests run in this order and the first match wins. Every branch except the
		// group branch goes through the user-add path with fromDraft false.
		if (newVo instanceof PicElement) {
			onAddPic((PicElement) newVo,false);
		} else if (newVo instanceof ShapeElement) {
			onAddShape((ShapeElement) newVo,false);
		} else if(newVo instanceof ModelElement){
			onAddModel((ModelElement)newVo,false);
		} else if (newVo instanceof GifElement) {
			onAddGif((GifElement) newVo,false);
		} else if (newVo instanceof VideoElement) {
			onAddVideo((VideoElement) newVo,false);
		} else if(newVo instanceof TxtImgElement){
			onAddTxtImg((TxtImgElement)newVo,false);
		} else if (newVo instanceof MusicElement) {
			onAddMusic((MusicElement) newVo,false);
		} else if (newVo instanceof TxtElement) {
			onAddTxt((TxtElement) newVo,false);
		} else if (newVo instanceof PenElement) {
			onAddPen((PenElement) newVo,false);
		} else if (newVo instanceof GroupElement) {
			// A group copy is registered as a draft, then its children are copied recursively, and
			// only then is it selected, attached and reordered.
			GroupElement sourceGroup = (GroupElement)bean;
			GroupElement descGroup = (GroupElement)newVo;
			addGropFromDraft(descGroup);
			copySubGroupEle(sourceGroup,descGroup);
			selectElement(descGroup);
			checkCanAddToGroup(descGroup);
			EleCommand cmdChangeOrder = new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null);
			Time3dManager.getInstance().putCommond(cmdChangeOrder);
			if(Time3DConfig.TIME_GROUP_MIXED){
				if(descGroup.showInPoint>0){
					if(descGroup.subElementList!=null && descGroup.subElementList.size()>0){
						// In mixed mode the copied group's child offset grows by how far the
						// copy's start moved. With a split at 5 of a group starting at 2, the
						// offset grows by 3.
						descGroup.showInSubOffsetTimeS += (descGroup.showInPoint-sourceGroup.showInPoint);
					}
				}
			}
			refreshElementUi();
		}
		// This assumes the template list index equals the view's child index, the same match
		// onSwapElement relies on. For example, with the copy at 0 and the source at 3,
		// onSwapElement moves the copy from 0 to 2.
		if(source==1||source==2) {
			//将新创建的layer放到source layer的下层
			int sourceIndex = Time3dManager.getInstance().getTemplate().getElementList().indexOf(bean);
			int descIndex = Time3dManager.getInstance().getTemplate().getElementList().indexOf(newVo);
			if(layout_thumb_content.findViewWithTag(newVo)!=null &&  (sourceIndex - descIndex)>1){
				onSwapElement(descIndex, sourceIndex - 1);
				Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null));
			}
		}
		// Any copy made with a positive source cancels the pending delayed selection and clears
		// the current element, so the copy is not left selected.
		if (source > 0 && selectEleRunable != null) {
			layout_thumb_content.removeCallbacks(selectEleRunable);
			Time3dManager.getInstance().setCurElement(null);
		}
	}

	/**
	 * Moves the item at fromIndex to toIndex in both view lists and in the manager, keeping all
	 * three in step. toIndex applies after removal: with [a,b,c,d], moving 0 to 2 gives [b,c,a,d].
	 * A missing thumbnail makes the call do nothing.
	 */
	@Override
	public void onSwapElement(int fromIndex, int toIndex) {
		if(this.layout_thumb_content==null){
			return;
		}
		View thumbView = layout_thumb_content.getChildAt(fromIndex);
		View setView = layout_left_set_content.getChildAt(fromIndex);
		if (thumbView != null) {
			layout_thumb_content.removeView(thumbView);
			layout_thumb_content.addView(thumbView, toIndex);
			layout_left_set_content.removeView(setView);
			layout_left_set_content.addView(setView, toIndex);
			Time3dManager.getInstance().swapElement(fromIndex, toIndex);
		}
	}

	private void deleteElements(List<BaseElement> elements) {
		// Returns early when TimingUtils reports a repeated call, so a second confirm tap does not
		// remove the same elements twice.
		if (TimingUtils.isRepeatedWithin2s()) {return;}
		for (int i = 0, size = elements.size(); i < size; i++) {
			onRemove(elements.get(i));
		}
		// After all removals, a code event with "visiable" set to false is posted.
		CodeEvent event = new CodeEvent(21002);
		event.putBoolean("visiable", false);
		EventBusUtil.post(event);
	}

	@Override
	public List<BaseElement> getCheckedEleList(boolean include) {
		List<BaseElement> elementList = new ArrayList<>();
		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			BaseElement bean = (BaseElement) setView.getTag();
			if (setView.getVisibility() == View.VISIBLE && setView.isChecked()) {
				if (include && setView.isChecked()) {
					elementList.add(bean);
				} else if (!include) {
					elementList.add(bean);
				}
			}
		}
		return elementList;
	}

	/**
	 * Only visible rows change state, so rows hidden by the group rules keep their checks. A code
	 * event is then posted.
	 */
	@Override
	public void setAllVisiableEleChecked(boolean isSelected) {
		//检查所有的check
		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			if (setView.getVisibility() == View.VISIBLE) {
				setView.setChecked(isSelected);
			}
		}
		EventBusUtil.post(21047);
	}

	@Override
	public int getAllVisiableNum() {
		int num = 0;
		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			if (setView.getVisibility() == View.VISIBLE) {
				num++;
			}
		}
		return num;
	}

	@Override
	public void setEleListAlign(int type) {
		List<BaseElement> elementList = getCheckedEleList(true);
		if(elementList.size()<2){
			return;
		}
		if(type == 0){
			float minStart = 0;
			for(int i=0;i<elementList.size();i++){
				BaseElement element = elementList.get(i);
				if(i==0){
					minStart = element.showInPoint;
				}else{
					minStart = Math.min(minStart,element.showInPoint);
				}
			}
			for(BaseElement element:elementList){
				if(element.getShowInPoint()!=minStart){
					ElementUtil.addElementOffsetTimeS(element,minStart-element.getShowInPoint());
					refreshSelectEleUi(element);
				}
			}
		}
	}

	@Override
	public void scrollTimeLineTo(float timeS) {
		// Seconds are converted to a pixel width before the activity scrolls.
		mainActivity.scrollTimeLineTo(Time3DConfig.translateTimeToWidth(timeS));
	}

	@Override
	public void clearEleUi() {
		layout_thumb_content.removeAllViews();
		layout_left_set_content.removeAllViews();
	}


	@Override
	public void refreshTxtElementUi() {
		BaseElement element = Time3dManager.getInstance().getCurElement();
		if (element == null) {return;}
		ElementView thumbView = (ElementView) layout_thumb_content.findViewWithTag(element);
		if (thumbView != null) {
			if (thumbView instanceof TxtModelView && element instanceof TxtElement) {
				((TxtModelView) thumbView).setElementBean((TxtElement) element);
			}
		}
	}

	@Override
	public void refreshSelectEleUi(BaseElement bean) {
		ElementView thumbView = (ElementView) layout_thumb_content.findViewWithTag(bean);
		if (thumbView != null) {
			thumbView.setElementBean(bean);
		}
	}

	@Override
	public void showSelectElement() {
		BaseElement element = Time3dManager.getInstance().getCurElement();
		if (element == null) {return;}
		for (int i = 0; i < layout_thumb_content.getChildCount(); i++) {
			ElementView view = (ElementView) layout_thumb_content.getChildAt(i);
			BaseElement setVo = (BaseElement) view.getTag();
			if (setVo == element) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < layout_left_set_content.getChildCount(); i++) {
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.getChildAt(i);
			BaseElement setVo = (BaseElement) setView.getTag();
			if (setVo == element) {
				setView.setVisibility(View.VISIBLE);
			} else {
				setView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Replaces the current element's content. The branch is chosen by its thumbnail's view class,
	 * and the pen branch at the end by type code 109.
	 */
	@Override
	public void onReplace() {
		BaseElement element = Time3dManager.getInstance().getCurElement();
		if (element == null) { return;}
		ElementView view = (ElementView) layout_thumb_content.findViewWithTag(element);
		if (view != null) {
			if (view instanceof PicModelView) {
				TimeSelectMediaActivity.start(mainActivity,TimeSelectMediaActivity.TimeSelMediaParams.builder()
								.setSupportPic(true).setSupportGif(false),new TimeSelectMediaActivity.ISelectBack() {
					@Override
					public void onSelect(List<String> dataList) {
						if (dataList.size() == 1 && ImageUtils.isImage(dataList.get(0))) {
							((PicElement) element).setSourcePath(ModuleAppUtil.createSmallPic(dataList.get(0),1920));
							((PicModelView) view).setElementBean((PicElement) element);
							Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, element));
						}
					}
				});
			}else if(view instanceof ShapeModelView){
				ShapeSelDialog.getInstance(new IItemCallBack<String>() {
					@Override
					public void onCall(String path) {
						((ShapeElement) element).setSourcePath(path);
						((ShapeModelView) view).setElementBean((ShapeElement) element);
						Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, element));
						Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UN_SEL_ELE, element));
						// Besides the update and unselect commands, this posts the code that
						// handleEvent answers with refreshElementUi while in group mode.
						EventBusUtil.post(21041);
					}
				}).show(mainActivity.getSupportFragmentManager());
			} else if (view instanceof ObjectModelView) {
				TimeSelectMediaActivity.start(mainActivity,TimeSelectMediaActivity.TimeSelMediaParams.builder()
								.setSupportPic(true).setSupportGif(false),new TimeSelectMediaActivity.ISelectBack() {
					@Override
					public void onSelect(List<String> dataList) {
						if (dataList.size() == 1 && ImageUtils.isImage(dataList.get(0))) {
							((ModelElement) element).sourcePath = ModuleAppUtil.createSmallPic(dataList.get(0),1920);
							Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, element));
						}
					}
				});
			} else if (view instanceof GifModelView) {
				TimeSelectMediaActivity.start(mainActivity,TimeSelectMediaActivity.TimeSelMediaParams.builder()
								.setSupportPic(false).setSupportGif(true),new TimeSelectMediaActivity.ISelectBack() {
					@Override
					public void onSelect(List<String> dataList) {
						if (dataList.size() == 1 && ModuleAppUtil.isGif(dataList.get(0))) {
							// The new gif is validated before anything on the element changes, so
							// a bad file leaves the old source and provider in place.
							GifBmpProvider bmp = new GifBmpProvider(dataList.get(0));
							if (bmp.getMovie() == null) {
								ToastUtils2.show("gif图片格式异常");
								return;
							}
							((GifElement) element).sourcePath = dataList.get(0);
							// The old provider is released only after the new one has been
							// accepted.
							if(((GifElement) element).gifBmpProvider!=null){
								((GifElement) element).gifBmpProvider.release();
							}
							((GifElement) element).gifBmpProvider = bmp;
							((GifModelView) view).setElementBean((GifElement) element);
							Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, element));
						}
					}
				});
			} else if (view instanceof VideoModelView) {
				TimeSelectMediaActivity.start(mainActivity,TimeSelectMediaActivity.TimeSelMediaParams.builder()
								.setSupportVideo(true),new TimeSelectMediaActivity.ISelectBack() {
					@Override
					public void onSelect(List<String> dataList) {
						if (dataList.size() == 1) {
							String sourcePath = dataList.get(0);
							VideoInfo videoInfo = new VideoInfo(sourcePath);
							// A video whose info cannot be read is rejected before any transcoding
							// starts.
							boolean success = VideoTrimUtil.getVideoInfo(videoInfo);
							if (!success) {
								ToastUtils2.show(R.string.time3d_video_error);
								return;
							}
							// An edit-mode video is used directly, while any other video is
							// transcoded first. Either way trimIn is reset to 0 because the clip
							// has changed.
							boolean isEditVideo = EditModeVideo.checkEditModeVideo(dataList.get(0));
							if (isEditVideo) {
								((VideoElement) element).copyVideoInfo(videoInfo);
								((VideoElement) element).trimIn = 0;
								((VideoModelView) view).setElementBean((VideoElement) element);
								Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, element));
							} else {
								LoadingDialog.Builder builder = new LoadingDialog.Builder(mainActivity);
								builder.setCancelable(false);
								LoadingDialog progressDlg = builder.build();
								try {
									VideoOneDo2 vod2 = new VideoOneDo2(AppContext.getApp(),sourcePath);
									vod2.setEditModeVideo();
									vod2.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
										@Override
										public void onLanSongSDKProgress(long presentationTimeUs, int percent) {
											progressDlg.updateMessageAsync("视频处理中" + percent + "%");
										}
									});
									vod2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
										@Override
										public void onLanSongSDKCompleted(String dstPath) {
											progressDlg.dismissAsync();
											// The probed info gets the transcoded path, so the
											// element points at the edit-mode output and not at
											// the picked file.
											videoInfo.sourcePath = dstPath;
											((VideoElement) element).copyVideoInfo(videoInfo);
											((VideoElement) element).trimIn = 0;
											((VideoModelView) view).setElementBean((VideoElement) element);
											Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, element));
										}
									});
									vod2.start();
								} catch (Exception e) {
									e.printStackTrace();
									progressDlg.dismissAsync();
									ToastUtils2.show(R.string.time3d_video_error);
								}
							}
						}

					}
				});
			} else if (view instanceof TxtImgModelView) {
				TxtImgEditDialog.getInstance().show(mainActivity.getSupportFragmentManager(), this,
						new TxtImgEditDialog.ITxtListener() {
					@Override
					public void onAdd(TxtImgElement txtElement) {

					}

					@Override
					public void onEdit(TxtImgElement txtElement) {
						((TxtImgModelView) view).setElementBean(txtElement);
					}
				});
			}else if(view instanceof TxtModelView){
				EditTxtDialogV2.getInstance().show(mainActivity.getSupportFragmentManager(),
						new EditTxtDialogV2.ITxtListener() {
					@Override
					public void onAdd(TxtElement txtElement) {

					}

					@Override
					public void onEdit(TxtElement txtElement) {
						((TxtModelView) view).setElementBean(txtElement);
					}
				});
			}else if (view instanceof MusicModelView) {
				// Only in module mode is the route opened, prefilled with the element's existing
				// music or a new one. supportMaxMills is set to -1 either way.
				if(ModuleAppUtil.isModule()) {
					MainProviderParam param = new MainProviderParam(2);
					param.musicInfo = ((MusicElement) element).moduleMusiic;
					if(param.musicInfo==null){
						param.musicInfo = new ModuleMusiic();
					}
					param.musicInfo.supportMaxMills = -1;
					ARouter.getInstance().build("/app/mainProvider")
							.withSerializable("mainProviderParam", param).navigation();
				}
			}else if(element.elementType == 109){
				// Pen elements are matched by type code rather than view class, and their edit
				// mode is set to 2.
				element.runtimeInfo().penEditPointMode = 2;
				//刷新下数据
				Time3dManager.getInstance().setCurElement(Time3dManager.getInstance().getCurElement());
			}
		}
	}

	/**
	 * Selection is posted 300 ms later on the thumbnail layout, so setCurElement runs after the
	 * new views are attached. The runnable is kept so onCopy can cancel it.
	 */
	private void selectElement(BaseElement element) {
		selectEleRunable = new Runnable() {
			@Override
			public void run() {
				Time3dManager.getInstance().setCurElement(element);
			}
		};
		layout_thumb_content.postDelayed(selectEleRunable, 300);
	}

	/**
	 * Removes an emptied group and walks upward, removing each ancestor that becomes empty. For
	 * example, if G1 holds only G2 and G2 holds only the deleted A, then both G2 and G1 go. No
	 * commands are queued for these removals.
	 */
	private void removeParentEmptyGroup(GroupElement group) {
		ElementView thumbView = (ElementView) layout_thumb_content.findViewWithTag(group);
		EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.findViewWithTag(group);

		if (thumbView != null) {
			mainActivity.getLifecycle().removeObserver(thumbView);
			thumbView.onDestroy();
			layout_thumb_content.removeView(thumbView);
		}
		if (setView != null) {
			layout_left_set_content.removeView(setView);
		}

		Time3dManager.getInstance().removeElement(group);
		if (!TextUtils.isEmpty(group.relateGroupUuid)) {
			BaseElement parentGroup = Time3dManager.getInstance().getElementByUuid(group.relateGroupUuid);
			if (parentGroup != null) {
				((GroupElement) parentGroup).subElementList.remove(group);
				if (((GroupElement) parentGroup).subElementList.size() == 0) {
					removeParentEmptyGroup((GroupElement) parentGroup);
				}
			}
		}

	}

	/**
	 * Removes a group's whole subtree depth-first: each descendant is unlinked, loses its views
	 * and sound player, and leaves the manager. The group's own subElementList is only read here.
	 */
	private void removeGroupOpt(GroupElement element) {
		int length = element.subElementList.size();
		for (int i = 0; i < length; i++) {
			BaseElement vo = element.subElementList.get(i);
			vo.resetRelateGroup(null);
			ElementView thumbView = (ElementView) layout_thumb_content.findViewWithTag(vo);
			EleLeftSetView setView = (EleLeftSetView) layout_left_set_content.findViewWithTag(vo);
			if (thumbView != null) {
				mainActivity.getLifecycle().removeObserver(thumbView);
				thumbView.onDestroy();
				layout_thumb_content.removeView(thumbView);
			}
			if (setView != null) {
				layout_left_set_content.removeView(setView);
			}
			//移除音乐
			Time3dManager.getInstance().getSoundManager().release(vo.uuid, true);
			Time3dManager.getInstance().removeElement(vo);
			if (vo instanceof GroupElement) {
				removeGroupOpt((GroupElement) vo);
			}
		}
	}

	/**
	 * Gives an element its thumbnail and its row, both tagged with the element object and both
	 * inserted at index 0. This keeps the newest element on top and the indices of the two lists
	 * aligned.
	 */
	private <T extends ElementView, F extends BaseElement>void addItemView(T view, F element,boolean fromDraft) {
		view.setElementBean(element);
		view.setTag(element);
		mainActivity.getLifecycle().addObserver(view);
		layout_thumb_content.addView(view, 0);
		//创建一个左侧ui
		EleLeftSetView setView = new EleLeftSetView(mainActivity);
		// -1 is LayoutParams.MATCH_PARENT, so the row fills the panel's width.
		setView.setLayoutParams(new LinearLayout.LayoutParams(-1,LinearLayout.LayoutParams.WRAP_CONTENT));
		setView.setElementBean(element);
		setView.setTag(element);
		setView.addCheckListener(iv_select.getEleCheckListener());
		// Draft restores carry the saved visibility into the row, and new elements keep the row's
		// default.
		if(fromDraft){
			setView.setVisible(element.isVisiable);
		}
		view.setLeftSetView(setView);
		layout_center.attachDragListener(view, setView);
		layout_left_set_content.addView(setView, 0);
		setView.setMainPageStatus(Time3dManager.getInstance().getCurMainPageStatus());

		// The guide is shown at most once and never for text-image views. The flag is set right
		// away, so only the first eligible view gets it, and the listener removes itself after the
		// first layout pass.
		if(!Time3DConfig.isHasShowEleCutGuide() && !(view instanceof TxtImgModelView)){
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					GuideUtil.showGuide_1(mainActivity,view);
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			Time3DConfig.setHasShowEleCutGuide(true);
		}
	}


	/**
	 * Sets the selector's visibility from the thumbnails' current visibility, without recomputing
	 * the group rules as refreshElementUi does.
	 */
	private void checkHasEleVisiable() {
		boolean hasEleVisiable = false;
		for (int i = 0; i < layout_thumb_content.getChildCount(); i++) {
			View view = layout_thumb_content.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				hasEleVisiable = true;
				break;
			}
		}
		if (hasEleVisiable) {
			iv_select.setVisibility(View.VISIBLE);
		} else {
			iv_select.setVisibility(View.GONE);
		}

	}

	/**
	 * A new element joins the shown group only in in-group or add-group mode. It goes to the front
	 * of the group's list, gets the group link and triggers one add command.
	 */
	private void checkCanAddToGroup(BaseElement element) {
		BaseElement parentGroup = Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid());
		if (parentGroup != null) {
			if (Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_IN_GROUP
					|| Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_ADD_GROUP) {
				GroupElement group = (GroupElement) parentGroup;
				group.subElementList.add(0, element);
				element.setRelateGroupUuid(group.uuid);
				EleCommand cmd = new EleCommand(EleCommand.OptType.TYPT_ADD_ELE_IN_GROUP, group);
				cmd.relateEleList = new ArrayList<>();
				cmd.relateEleList.add(element);
				Time3dManager.getInstance().putCommond(cmd);
			}
		}
	}

	@Override
	public void refreshThumbView(BaseElement element) {
		ElementView thumbView = (ElementView) layout_thumb_content.findViewWithTag(element);
		if (thumbView != null) {
			thumbView.refreshThumbView();
		}
	}



	@Override
	public void addTimeLineScrollListener(ITimeLineScrollListener listener) {
		if(mScrollListeners==null){
			mScrollListeners = new ArrayList<>();
		}
		mScrollListeners.add(new WeakReference<>(listener));
	}

	@Override
	public void removeTimeLineScrollListener(ITimeLineScrollListener listener) {
		if(mScrollListeners!=null){
			for(WeakReference<ITimeLineScrollListener> weakResult:mScrollListeners){
				if(weakResult.get()!=null){
					if(weakResult.get() == listener){
						mScrollListeners.remove(weakResult);
						break;
					}
				}
			}
		}
	}

	/**
	 * 滚动监听回调
	 */
	@Override
	public void onThumbScoll(boolean fromUser, int l, int t, int oldl, int oldt){
		// Forwards the scroll to every listener still reachable and skips cleared references.
		// Nothing happens before the first listener is added.
		if(mScrollListeners!=null){
			for(int i=0;i<mScrollListeners.size();i++){
				if(mScrollListeners.get(i).get()!=null){
					mScrollListeners.get(i).get().onThumbScoll(fromUser,l,t,oldl,oldt);
				}
			}
		}
	}

	/**
	 * Sets the flag on every descendant at any depth, but not on the group passed in.
	 */
	private void setGroupVisiable(GroupElement element, boolean visible) {
		int length = element.subElementList.size();
		for (int i = 0; i < length; i++) {
			BaseElement vo = element.subElementList.get(i);
			vo.isVisiable = visible;
			if (vo instanceof GroupElement) {
				setGroupVisiable((GroupElement) vo, visible);
			}
		}
	}

	@Override
	public void addGropFromDraft(GroupElement groupBean) {
		Time3dManager.getInstance().addElement(groupBean);
		addItemView(new GroupModelView(mainActivity), groupBean,true);
	}

	/**
	 * Copies children from last to first, inserting each at index 0, so the order matches the
	 * source: [A,B,C] becomes [A',B',C'] in both the list and the views. If a clone fails, the
	 * method returns at once, keeping the copies made so far and skipping the final command.
	 */
	private void copySubGroupEle(GroupElement source, GroupElement desc) {
		for (int i = source.subElementList.size()-1; i >=0; i--) {
			BaseElement subSource = source.subElementList.get(i);
			BaseElement subDesc = null;
			try {
				subDesc = subSource.createNewObj(false);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			if(subDesc==null){return;}
			if (subSource instanceof PicElement) {
				onAddPic((PicElement) subDesc,true);
			} else if (subSource instanceof ShapeElement) {
				onAddShape((ShapeElement) subDesc,true);
			} else if(subSource instanceof ModelElement){
				onAddModel((ModelElement)subDesc,true);
			} else if (subSource instanceof GifElement) {
				onAddGif((GifElement) subDesc,true);
			} else if (subSource instanceof VideoElement) {
				onAddVideo((VideoElement) subDesc,true);
			} else if(subSource instanceof TxtImgElement){
				onAddTxtImg((TxtImgElement)subDesc,true);
			} else if (subSource instanceof TxtElement) {
				onAddTxt((TxtElement) subDesc,true);
			} else if (subSource instanceof MusicElement) {
				// Music is copied with fromDraft false, so it is selected and its user add sets
				// normal mode, unlike the other children.
				onAddMusic((MusicElement) subDesc,false);
			} else if (subSource instanceof PenElement) {
				onAddPen((PenElement) subDesc,true);
			} else if (subSource instanceof GroupElement) {
				GroupElement sourceGroup = (GroupElement)subSource;
				GroupElement descGroup = (GroupElement)subDesc;
				addGropFromDraft(descGroup);
				copySubGroupEle(sourceGroup,descGroup);
			} else {
				// A child of an unlisted type is skipped and gets no copy.
				continue;
			}
			// Copies of non-group children with 3D on get a thickness command as they are added.
			if(!(subDesc instanceof GroupElement) && subDesc.isOpen3d){
				EleCommand cmd = new EleCommand(EleCommand.OptType.TYPE_UPDATE_THICKNESS, subDesc);
				Time3dManager.getInstance().putCommond(cmd);
			}
			subDesc.setRelateGroupUuid(desc.uuid);
			if(subDesc instanceof SubModelElement){
				SubModelElement element = (SubModelElement)subDesc;
				if(element.getRelateModelEle()!=null){
					element.getRelateModelEle().setRelateGroupUuid(desc.uuid);
				}
			}
			desc.subElementList.add(0,subDesc);
		}
		// One add command carries the whole copied list, and none is queued when the source group
		// had no children.
		if(desc.subElementList.size()>0){
			EleCommand cmd = new EleCommand(EleCommand.OptType.TYPT_ADD_ELE_IN_GROUP, desc);
			cmd.relateEleList = new ArrayList<>();
			cmd.relateEleList.addAll(desc.subElementList);
			Time3dManager.getInstance().putCommond(cmd);
		}
	}
}
