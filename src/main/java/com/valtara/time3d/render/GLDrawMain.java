/*
 * Keeps a native GL scene (GLSDKInterface) in step with the template's Java elements, and writes
 * each native id into jniUid, where -1 means no native object. Edits arrive as EleCommand objects
 * from Time3dManager's queue. checkHasCmdAndExecute drains them from onDirty, or at the start of
 * an auto-refresh frame, and creates, updates, groups, masks or deletes native objects. For each
 * frame, refreshEleList shows or hides every element at the playhead and pushes its keyframe,
 * texture, shadow, effect and mask state. In auto mode onAutoRefreshFrame paces frames, moves
 * curProgressMills through the loop section and posts progress to the main thread; in manual mode
 * the playhead stays where seekTo put it.
 */
package com.valtara.time3d.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.lansosdk.videoeditor.VideoOneDo2;
import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.MaskParam;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.PointData;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.TimeTemplate;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.effect.EffectSaber;
import com.valtara.time3d.bean.key.KeyCutEnd;
import com.valtara.time3d.bean.key.KeyCutStart;
import com.valtara.time3d.bean.key.KeyFrameAlpha;
import com.valtara.time3d.bean.key.KeyFrameCenter;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyFrameScale;
import com.valtara.time3d.render.draw.GLTools;
import com.valtara.time3d.render.draw.IDrawer;
import com.valtara.time3d.render.draw.VideoDrawer;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.ICustPlayer;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.util.SoundPlayer;
import com.valtara.time3d.util.VideoCustPlayer;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GLDrawMain extends GLRenderer {
	/**
	 * The what value for progress messages sent to mHandler; handleMessage ignores any other
	 * value.
	 */
	final int MSG_UPDATE_PROGRESS = 301;
	int glWidth, glHeight;
	boolean logEnable = false;
	boolean isRunning = false;
	/**
	 * Timeline length in milliseconds. seekTo wraps positions above it with %, and
	 * setLoopSectionMills falls back to it when the loop end is not positive.
	 */
	int totalMills = 10000;
	int loopStartMills = 0;//默认为0.
	/**
	 * Set from totalMills only when the object is built, so setTotalMills also resets it. Once
	 * curProgressMills + frameIntervalMills would pass this value, auto refresh jumps back to
	 * loopStartMills.
	 */
	int loopEndMills = totalMills;//结束的毫秒数.
	/**
	 * Playhead in milliseconds. It is read by refreshEleList, by the video drawers and by every
	 * command that needs the current time, which divide it by 1000 to get seconds.
	 */
	long curProgressMills = 0;
	/**
	 * Target spacing between auto-refresh frames, and also the fixed step added to
	 * curProgressMills per frame. Playback time therefore advances by frame count; a frame slower
	 * than this still moves the playhead by only 20 ms.
	 */
	int frameIntervalMills = 20;// 帧间隔，20ms.
	/**
	 * Wall-clock time of the previous auto frame. seekTo sets it to 0, so the next frame computes
	 * a large negative delay and does not sleep.
	 */
	long lastRefreshTimeMIlls;
	/**
	 * When true, onUpdate requests renders and onDrawFrame advances time. When false, frames run
	 * through dirty() and the playhead stays where seekTo put it.
	 */
	boolean auToRefresh = true;
	/**
	 * Native id of the background picture made by setBgColor, kept so the next call can remove it;
	 * -1 until the first call.
	 */
	int preBgJni = -1;
	GLSDKInterface m_GLInterface;
	INativeCallJavaListener nativeCallJavaListener;
	IRuntimeListener runtimeListener;
	/**
	 * Video elements whose VideoDrawer is drawn before the scene on each frame. An entry is added
	 * when a video is created and removed when it is deleted.
	 */
	List<VideoElement> videoDrawerList =new ArrayList<VideoElement>();
	/**
	 * Bound to the main looper, so runtimeListener.onProgress always runs on the main thread.
	 * Each message carries its own progress and restart flag, so one wrap is reported once.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_PROGRESS) {
				if (runtimeListener != null) {
					runtimeListener.onProgress((Long) msg.obj, msg.arg1 == 1);
				}
			}
		}
	};

	public GLDrawMain() {
		m_GLInterface = new GLSDKInterface();
	}

	/**
	 * Applies or clears the colour-removal filter for one element. isPreSetCutColor records that a
	 * filter was sent, so switching the cut-out off sends the clearing call (colour 0) once, and
	 * later calls with the switch still off send nothing. Elements without a native object are
	 * skipped.
	 */
	private void addColorCutOut(BaseElement curElement) {
		if (curElement.jniUid != -1) {
			if (curElement.cutOutSwitch) {
				curElement.runtimeInfo().isPreSetCutColor = true;
				m_GLInterface.addRemoveColorFilter(curElement.jniUid, curElement.cutOutColor, 0);
			} else {
				if (curElement.runtimeInfo().isPreSetCutColor) {
					curElement.runtimeInfo().isPreSetCutColor = false;
					m_GLInterface.addRemoveColorFilter(curElement.jniUid, 0, 0);
				}
			}
		}
	}

	/**
	 * 给dstE添加maskE的遮罩。
	 */
	private void addEleRalateMask(BaseElement dstE, BaseElement maskE, GroupElement groupE) {
		// MaskParam already stored on dstE for this group, or null if there is none. It decides
		// below between creating a new mask link and replacing an outdated one.
		MaskParam maskParam = dstE.runtimeInfo().getMaskParam(groupE.uuid);
		//清除maskE已经作为mask的记录.
		if (maskE.runtimeInfo().maskInfoList.size() > 0) {
			// Cancels every mask currently applied to maskE, so the mask object is not itself
			// masked. The list is copied first because removeMask deletes entries from maskE's own
			// list while the loop walks it.
			List<MaskParam> maskInfos = new ArrayList<>();
			maskInfos.addAll(maskE.runtimeInfo().maskInfoList);
			for (MaskParam maskInfo : maskInfos) {
				removeMask(maskE, maskInfo);
			}
			// A type 109 mask without a solid colour has its colour removed here; it is painted
			// white again below only when the pair supports masking.
			if (maskE.elementType == 109 && maskE.solidColorType == 0) {
				m_GLInterface.removeColor(maskE.jniUid);
			}
		}
		// Masking a group applies the same mask to each child recursively, so this method attaches
		// links only to elements that are not type 105.
		if (dstE.elementType == 105) {
			for (BaseElement ele : ((GroupElement) dstE).subElementList) {
				addEleRalateMask(ele, maskE, groupE);
			}
		} else {
			if (GLSDKHelper.isSupportMask(dstE, maskE)) {
				if (maskE.elementType == 109 && maskE.solidColorType == 0) {
					// Colour-less type 109 masks are set to plain white (1, 1, 1) before they are
					// used as a mask.
					m_GLInterface.setColor_NoTexture(maskE.jniUid, Color.red(Color.WHITE) / 255f, Color.green(Color.WHITE) / 255f, Color.blue(Color.WHITE) / 255f);
				}
				maskE.runtimeInfo().isMaskObj = true;
				if (maskParam == null) {
					if (maskE.jniUid != -1) {
						// The record keeps the group, its mask type, the mask uuid and id, the
						// destination's operating id and the feather radius. refreshEleList
						// resends setMask from it on every frame, and removeMask cancels it later.
						dstE.runtimeInfo().maskInfoList.add(new MaskParam(groupE, groupE.maskType, maskE.uuid, maskE.jniUid, dstE.getOptElement().jniUid, groupE.featherRadius));
						m_GLInterface.setMask(dstE.getOptElement().jniUid, maskE.jniUid, GLSDKHelper.getMaskOrder(dstE), GLSDKHelper.getMaskType(groupE.maskType), groupE.featherRadius);
					}
				} else {
					// An existing link is rebuilt only if the mask element, the mask type or the
					// destination's operating object has changed; otherwise nothing is sent.
					// Example: if the group's mask type switches, the old link is cancelled and
					// setMask is sent again with the new type.
					if (!maskParam.maskUuid.equals(maskE.uuid) || maskParam.maskType != groupE.maskType || dstE.getOptElement().jniUid != maskParam.dstJniId) {
						if (maskParam.maskJniId != -1) {
							m_GLInterface.setMask(maskParam.dstJniId, maskParam.maskJniId, GLSDKInterface.MaskType.Mask_CANCEL);
						}
						if (maskE.jniUid != -1 && dstE.jniUid != -1) {
							maskParam.resetMask(maskE.uuid, groupE.maskType, maskE.jniUid, GLSDKHelper.getMaskOrder(dstE), dstE.getOptElement().jniUid, groupE.featherRadius);
							m_GLInterface.setMask(dstE.getOptElement().jniUid, maskE.jniUid, GLSDKHelper.getMaskOrder(dstE), GLSDKHelper.getMaskType(groupE.maskType), groupE.featherRadius);
						}
					}
				}
			} else {
				//取消不必要的mask.
				if (maskParam != null) {
					// When the pair cannot be masked, any earlier link this group made on dstE is
					// cancelled.
					removeMask(dstE, maskParam);
				}
			}
		}
	}

	/**
	 * Attaches each child that has a native object to the new group, along with the child's
	 * related model object and any shadows. It then re-uploads the children's keyframes through
	 * updateKeyFrameWhenInGroup. The group's rotate centre is reset to the origin as each child is
	 * added.
	 */
	private void addElementToGroup(GroupElement groupEle, int groupJniId) {
		if (groupEle.subElementList != null && groupEle.subElementList.size() > 0) {
			BaseElement ele;
			int size = groupEle.subElementList.size();
			for (int i = 0; i < size; i++) {
				ele = groupEle.subElementList.get(i);
				//加到group
				if (ele.jniUid != -1) {
					m_GLInterface.addEleToGroup(ele.jniUid, groupJniId);
					m_GLInterface.setRotateCenter(groupJniId, 0, 0, 0);
					addShadowToGroup(ele);
				}
				// A sub-model also owns a separate model object that must follow the group, even
				// when the element itself has no native id.
				if (ele instanceof SubModelElement) {
					SubModelElement element = (SubModelElement) ele;
					if (element.getRelateModelEle() != null && element.getRelateModelEle().jniUid != -1) {
						m_GLInterface.addEleToGroup(element.getRelateModelEle().jniUid, groupJniId);
						addShadowToGroup(element.getRelateModelEle());
					}
				}
			}
			updateKeyFrameWhenInGroup(groupEle.subElementList);
		}
	}

	//把阴影也加入到父group.
	private void addShadowToGroup(BaseElement ele) {
		// Needs a shadow id >= 0 and a non-empty relateGroupUuid. The parent comes from
		// getParentGroup, and nothing is done when the parent is null or the element has no native
		// object.
		if (ele.runtimeInfo().shadowJniId >= 0 && !TextUtils.isEmpty(ele.relateGroupUuid)) {
			BaseElement parElement = ele.getParentGroup();
			if (parElement != null && ele.jniUid != -1) {
				m_GLInterface.addEleToGroup(ele.runtimeInfo().shadowJniId, parElement.jniUid);
			}
		}
	}

	// funcc. cmd about
	private void checkHasCmdAndExecute() {
		EleCommand cmd = null;
		// Drains the queue completely: getCommond returns commands until null, so a burst of edits
		// made between frames is applied in queue order in one pass before drawing. Each command's
		// handling is timed between pushStartTime and popAndLog.
		while (true) {
			cmd = Time3dManager.getInstance().getCommond();
			if (cmd == null) {
				break;
			}
			Log.e("wcz", "checkHasCmdAndExecute type=" + cmd.optType + " ele=" + (cmd.relateElement != null ? cmd.relateElement + "," + cmd.relateElement.uuid : "null"));
			TimingUtils.pushStartTime();
			switch (cmd.optType) {
				// The branch for the element's class builds the native object and stores its id in
				// jniUid. Every later step in this case reads that id, so creation must come
				// first.
				case TYPE_ADD_ELEMENT :
					if (cmd.relateElement instanceof PicElement) {
						int id = m_GLInterface.createPicEle(((PicElement) cmd.relateElement).getSourcePath());
						cmd.relateElement.jniUid = id;
					} else if (cmd.relateElement instanceof ShapeElement) {
						int id = m_GLInterface.createPicEle(((ShapeElement) cmd.relateElement).getSourcePath());
						cmd.relateElement.jniUid = id;
						updateShapeInfo(cmd.relateElement);
						m_GLInterface.setRotateCenter(id, 0, 0, 0);
					} else if (cmd.relateElement instanceof TxtElement) {
						TxtElement ele = (TxtElement) cmd.relateElement;
						// Text size is sent divided by 10 and border width truncated to int; for
						// example txtSize 360 is sent as 36.0.
						int id = m_GLInterface.createFontEle(ele.text, ele.fontFilePath, ele.defPicPath, (int) ele.borderWidth, ele.txtSize / 10f);
						cmd.relateElement.jniUid = id;
						m_GLInterface.setColor_NoTexture(ele.jniUid, Color.red(ele.txtColor) / 255f, Color.green(ele.txtColor) / 255f, Color.blue(ele.txtColor) / 255f);
						m_GLInterface.setAlpha(ele.jniUid, ele.alpha);
						m_GLInterface.setFontShellColor(ele.jniUid, Color.red(ele.borderColor) / 255f, Color.green(ele.borderColor) / 255f, Color.blue(ele.borderColor) / 255f);
					} else if (cmd.relateElement instanceof TxtImgElement) {
						// txt-img
						((TxtImgElement) cmd.relateElement).refreshLocalTxtImgFile();
						// The text image file is regenerated before createPicEle loads it, so the
						// new object shows the current text; getExternTxtRatio then sets its extra
						// scale.
						int id = m_GLInterface.createPicEle(((TxtImgElement) cmd.relateElement).getLocalTxtImgPath());
						m_GLInterface.setExternScale(id, ((TxtImgElement) cmd.relateElement).getExternTxtRatio());
						cmd.relateElement.jniUid = id;
					} else if (cmd.relateElement instanceof GifElement) {
						GifElement ele = (GifElement) cmd.relateElement;
						if (ele.gifBmpProvider != null) {
							// If the cached first-frame file is missing, it is taken again from
							// frame 0 of the provider. The texture under that path is then
							// refreshed from frame 0's bitmap.
							if (!FileUtils2.isFileExists(ele.getFirstPicPath())) {
								ele.setFirstPicPath(ele.gifBmpProvider.getPathInGif(0));
							}
							int id = m_GLInterface.createPicEle(ele.getFirstPicPath());
							cmd.relateElement.jniUid = id;
							m_GLInterface.updateGLTexture(ele.gifBmpProvider.getBitmap(0), ele.getFirstPicPath());
						}
					} else if (cmd.relateElement instanceof GroupElement) {
						GroupElement groupEle = (GroupElement) cmd.relateElement;
						int id = m_GLInterface.createGroupEle();
						// Children are attached only if the native group was created; otherwise
						// the group keeps jniUid -1.
						if (id != -1) {
							groupEle.jniUid = id;
							addElementToGroup(groupEle, id);
							groupEle.runtimeInfo().isForceRefreshRotateCenter = true;
						}
					} else if (cmd.relateElement instanceof VideoElement) {
						final VideoElement videoElement=(VideoElement)cmd.relateElement;
						// A VideoDrawer draws decoded frames into its own texture. The callback
						// starts playback only once the drawer's SurfaceTexture exists, because
						// the player renders into a Surface made from it.
						final VideoDrawer videoDrawer=new VideoDrawer();
						videoDrawer.setVideoSize(videoElement.width, videoElement.height);
						videoDrawer.setWorldSize(glWidth,glHeight);
						videoDrawer.setSurfaceCallback(new IDrawer.IDrawerCallBack() {
							@Override
							public void onSurfaceTureCreated(SurfaceTexture mSurfaceTexture) {
								videoElement.calcRealShowTimeInTimeLine();
								SoundPlayer videoPlayer=new SoundPlayer();
								videoPlayer.setVolume(videoElement.volume);
								// Show-in and show-out points are kept in seconds and multiplied
								// by 1000 for the player; for example 1.5 s to 4 s becomes 1500 to
								// 4000.
								videoPlayer.setPlayTimeRange((int)(videoElement.runtimeInfo().mixedShowInPointS*1000f),(int)(videoElement.runtimeInfo().mixedShowOutPointS*1000f));
								videoPlayer.setTrimInTime(videoElement.trimIn);
								videoPlayer.play(videoElement.sourcePath,new Surface(mSurfaceTexture));
                                Time3dManager.getInstance().getSoundManager().addPlayer(videoElement.uuid,videoPlayer);
							}
						});
						// One GL texture id is created for the drawer and given to the related
						// model object below, so the model samples the same video frames.
						videoDrawer.setTextureId(GLTools.createTextureIds(1)[0]);
                        videoElement.videoDrawer=videoDrawer;

                        if(videoElement.getRelateModelEle()!=null){
                        	videoElement.getRelateModelEle().mTextureId=videoDrawer.getTextureId();
                        	videoElement.getRelateModelEle().sourcePath=videoElement.thumbFilePath;//用第一张图片为微缩图.

                        }
                        final String srcPath=videoElement.sourcePath;
                        float vrotate=0;
                        // Reads the clip's rotation angle. If the media info cannot be read, the
                        // exception is printed and the angle stays 0.
                        try {//获取旋转角度
							VideoOneDo2 videoOneDo2=new VideoOneDo2(AppContext.getApp(),srcPath);
							vrotate=videoOneDo2.mediaInfo.vRotateAngle;
						} catch (Exception e) {
							e.printStackTrace();
						}

                        videoDrawerList.add(videoElement);

                        // The native object is built from the thumbnail image and rotated by the
                        // negated clip angle. resetVideoTicker then points its faces at the video
                        // texture or at stickers.
                        videoElement.jniUid = m_GLInterface.createPicEle(videoElement.thumbFilePath);
						m_GLInterface.setRotate(videoElement.jniUid,0,0,-vrotate);
						resetVideoTicker(videoElement, -1);
						videoDrawer.draw();


					} else if (cmd.relateElement instanceof PenElement) {
						// A pen gets its native object and penNeedGLRefresh, so refreshKeyFrame
						// will push its points. If it already has points, they are pushed now at
						// the current time, to the pen and also to its shadow.
						cmd.relateElement.jniUid = m_GLInterface.createPenEle();
						cmd.relateElement.runtimeInfo().penNeedGLRefresh = true;
						PenElement ele = (PenElement) cmd.relateElement;
						if (ele.extraPoints.points.size() > 0) {
							int jni = cmd.relateElement.jniUid;
							KeyFramePoints points = ele.getKeyFramePoint(curProgressMills / 1000f);
							updatePenPoints(jni, points, ele.closePath);
							m_GLInterface.setPenRender(cmd.relateElement.jniUid);
							if (ele.isShadowEnable()) {
								jni = ele.runtimeInfo().shadowJniId;
								updatePenPoints(jni, points, ele.closePath);
								m_GLInterface.setPenRender(ele.runtimeInfo().shadowJniId);
							}
						}
					}
					// Shared tail for every element class, in this order: lighting for 3D
					// elements, effects at the current time, colour cut-out, then thickness and
					// stickers (skipped for groups), then border and shadow. All of these read
					// jniUid.
					if (cmd.relateElement.is3D()) {
						refreshLight(cmd.relateElement);
					}
					if (cmd.relateElement.effectList != null) {
						setEffectList(cmd.relateElement, false, curProgressMills / 1000f);
					}

					addColorCutOut(cmd.relateElement);//设置抠色

					if (!(cmd.relateElement instanceof GroupElement)) {
						updateThickNess(cmd.relateElement);
						updateSticker(cmd.relateElement);
						resetStickerOffset(cmd.relateElement);

					}
					refreshBorderColor(cmd.relateElement);
					refreshShadowColor(cmd.relateElement);

					// A live sub-model with a related model gets its model source set and its
					// model object rebuilt by recreateModel.
					if(cmd.relateElement.jniUid!=-1&&cmd.relateElement instanceof SubModelElement&&((SubModelElement) cmd.relateElement).getRelateModelEle() != null){
						((SubModelElement)cmd.relateElement).getRelateModelEle().sourcePath=((SubModelElement)cmd.relateElement).getModelCreatedSoucePath();
						 recreateModel(((SubModelElement)cmd.relateElement));

					}


					break;
				case TYPE_UPDATE_ELEMENT :
					// Updates need an existing native object; an element still at -1 is skipped.
					if (cmd.relateElement.jniUid == -1) {
						break;
					}
					if (cmd.relateElement instanceof PicElement) {
						// Reloading the picture also deletes its shadows, which were built from
						// the old source path. refreshShadowColor at the end of this case rebuilds
						// them from the new path.
						m_GLInterface.resetPicEle(cmd.relateElement.jniUid, ((PicElement) cmd.relateElement).getSourcePath());
						removeEleAllShadow(cmd.relateElement, false);
					} else if (cmd.relateElement instanceof ShapeElement) {
						m_GLInterface.resetPicEle(cmd.relateElement.jniUid, ((ShapeElement) cmd.relateElement).getSourcePath());
						updateShapeInfo(cmd.relateElement);
						removeEleAllShadow(cmd.relateElement, false);
					} else if (cmd.relateElement instanceof ModelElement) {
						//不是gif才能更改纹理
						if (!ModuleAppUtil.isGif(((ModelElement) cmd.relateElement).sourcePath)) {
							// Only a non-gif image path is applied as the model's texture; any
							// other path leaves the texture as it was.
							if (ImageUtils.isImage(((ModelElement) cmd.relateElement).sourcePath)) {
								m_GLInterface.setObjEleTexture(cmd.relateElement.jniUid, ((ModelElement) cmd.relateElement).sourcePath);
							}
						}

					} else if (cmd.relateElement instanceof TxtElement) {
						TxtElement ele = (TxtElement) cmd.relateElement;
						m_GLInterface.resetFontEle(ele.jniUid, ele.text, ele.fontFilePath, ele.defPicPath, (int) ele.borderWidth, ele.txtSize / 10f);
						// Forward and backward thickness are each halved and divided by GL_RATIO;
						// they are sent only when either one is positive.
						if (cmd.relateElement.thickBackward > 0 || cmd.relateElement.thickForward > 0) {
							m_GLInterface.setThickness(cmd.relateElement.jniUid, cmd.relateElement.thickForward * 0.5f / Time3DConfig.GL_RATIO, cmd.relateElement.thickBackward * 0.5f / Time3DConfig.GL_RATIO);
						}
						m_GLInterface.setAlpha(ele.jniUid, ele.alpha);
						m_GLInterface.setFontShellColor(ele.jniUid, Color.red(ele.borderColor) / 255f, Color.green(ele.borderColor) / 255f, Color.blue(ele.borderColor) / 255f);
						m_GLInterface.setColor_NoTexture(ele.jniUid, Color.red(ele.txtColor) / 255f, Color.green(ele.txtColor) / 255f, Color.blue(ele.txtColor) / 255f);
						resetTxtTicker(ele, -1);
					} else if (cmd.relateElement instanceof TxtImgElement) {
						((TxtImgElement) cmd.relateElement).refreshLocalTxtImgFile();
						m_GLInterface.resetPicEle(cmd.relateElement.jniUid, ((TxtImgElement) cmd.relateElement).getLocalTxtImgPath());
						m_GLInterface.setExternScale(cmd.relateElement.jniUid, ((TxtImgElement) cmd.relateElement).getExternTxtRatio());
						removeEleAllShadow(cmd.relateElement, false);
					} else if (cmd.relateElement instanceof GifElement) {
						GifElement ele = (GifElement) cmd.relateElement;
						if (ele.gifBmpProvider != null) {
							ele.setFirstPicPath(ele.gifBmpProvider.getPathInGif(0));
							m_GLInterface.resetPicEle(cmd.relateElement.jniUid, ele.getFirstPicPath());
							m_GLInterface.updateGLTexture(ele.gifBmpProvider.getBitmap(0), ele.getFirstPicPath());
						}
						removeEleAllShadow(cmd.relateElement, false);
					} else if (cmd.relateElement instanceof VideoElement) {
						// The old player for this uuid is released, and a new one plays into the
						// existing drawer's SurfaceTexture. New trim and show times therefore take
						// effect without building a new drawer.
						final VideoElement element=(VideoElement)cmd.relateElement;
						element.calcRealShowTimeInTimeLine();
						Time3dManager.getInstance().getSoundManager().release(element.uuid,true);
						SoundPlayer videoPlayer=new SoundPlayer();
						videoPlayer.setVolume(element.volume);
						videoPlayer.setPlayTimeRange((int)(element.runtimeInfo().mixedShowInPointS*1000f), (int) (element.runtimeInfo().mixedShowOutPointS*1000f));
						videoPlayer.setTrimInTime(element.trimIn);

						videoPlayer.play(element.sourcePath, new Surface(element.videoDrawer.getSurfaceTexture()));
						Time3dManager.getInstance().getSoundManager().addPlayer(element.uuid,videoPlayer);


						element.videoDrawer.draw();
						resetVideoTicker((VideoElement) cmd.relateElement, -1);
					}
					//更新model
					if(cmd.relateElement instanceof SubModelElement&&((SubModelElement) cmd.relateElement).isModelValid()){
						((SubModelElement)cmd.relateElement).getRelateModelEle().sourcePath=((SubModelElement)cmd.relateElement).getModelCreatedSoucePath();
						 recreateModel(((SubModelElement)cmd.relateElement));

					}

					// Shadow, border and stickers are refreshed after the source change. Stickers
					// are skipped while checkIsUsingModel returns true.
					refreshShadowColor(cmd.relateElement);
					refreshBorderColor(cmd.relateElement);
					if(!cmd.relateElement.checkIsUsingModel()){
						updateSticker(cmd.relateElement);
					}
					break;
				case TYPE_UPDATE_TXT_STYLE :
					// Text elements get colour, alpha and border colour. Any other live element is
					// read as a TxtImgElement, and only its alpha is sent.
					if (cmd.relateElement instanceof TxtElement && cmd.relateElement.jniUid != -1) {
						TxtElement ele = (TxtElement) cmd.relateElement;
						m_GLInterface.setColor_NoTexture(ele.jniUid, Color.red(ele.txtColor) / 255f, Color.green(ele.txtColor) / 255f, Color.blue(ele.txtColor) / 255f);
						m_GLInterface.setAlpha(ele.jniUid, ele.alpha);
						m_GLInterface.setFontShellColor(ele.jniUid, Color.red(ele.borderColor) / 255f, Color.green(ele.borderColor) / 255f, Color.blue(ele.borderColor) / 255f);
					} else {
						if (cmd.relateElement.jniUid != -1) {
							m_GLInterface.setAlpha(cmd.relateElement.jniUid, ((TxtImgElement) cmd.relateElement).alpha);
						}
					}
					break;
				case TYPE_UPDATE_THICKNESS :
					if (cmd.relateElement.jniUid != -1) {
						updateThickNess(cmd.relateElement);
						updateSticker(cmd.relateElement);
					}

					break;
				case TYPE_DEL_ELEMENT :
					// Deletion runs in this order. First, children and their model objects leave
					// the group, and their shadows are detached but kept. Next, masks are cleared
					// while the ids still name live objects. Last, the native object is removed,
					// jniUid is set to -1, the element is released and its shadow deleted.
					if (cmd.relateElement.jniUid != -1) {
						if (cmd.relateElement instanceof GroupElement) {
							if (((GroupElement) cmd.relateElement).subElementList.size() > 0) {
								// 先从group中移除
								for (BaseElement element : ((GroupElement) cmd.relateElement).subElementList) {
									if (element.jniUid != -1) {
										m_GLInterface.removeEleFromGroup(element.jniUid);
									}
									removeShadow(element, true);
									if (element instanceof SubModelElement) {
										SubModelElement ele2 = (SubModelElement) element;
										if (ele2.getRelateModelEle() != null) {
											if (ele2.getRelateModelEle().jniUid != -1) {
												m_GLInterface.removeEleFromGroup(ele2.getRelateModelEle().jniUid);
												removeShadow(ele2.getRelateModelEle(), true);
											}
										}
									}


									// As each child is detached, the group's solid colour, border
									// and shadow are pushed again when switched on; these calls
									// walk the group's current child list.
									if (cmd.relateElement.solidColorType != 0) {
										updateSticker(cmd.relateElement);
									}
									if (cmd.relateElement.borderSwitch) {
										refreshBorderColor(cmd.relateElement);
									}
									if (cmd.relateElement.shadowSwitch) {
										refreshShadowColor(cmd.relateElement);
									}
								}
							}
						}else if(cmd.relateElement instanceof SubModelElement){
							// A sub-model's model object is deleted, and its id is reset to -1
							// before its shadow is deleted.
							SubModelElement element=(SubModelElement)cmd.relateElement;
							if(element.getRelateModelEle()!=null&&element.getRelateModelEle().jniUid!=-1){
								m_GLInterface.removeEle(element.getRelateModelEle().jniUid);
								element.getRelateModelEle().jniUid=-1;
								removeShadow(element.getRelateModelEle(), false);

							}

						}
						if (cmd.relateElement instanceof GifElement) {
							if (((GifElement) cmd.relateElement).gifBmpProvider != null) {
								((GifElement) cmd.relateElement).gifBmpProvider.release();
							}
						}
						// Mask links are cancelled before removeEle, while the destination and
						// mask ids are still valid.
						delMaskBeforeRemoveEle(cmd.relateElement);
						m_GLInterface.removeEle(cmd.relateElement.jniUid);
						cmd.relateElement.jniUid = -1;
						cmd.relateElement.release();
						removeShadow(cmd.relateElement, false);
					}
					//删除视频元素需要删除对应的drawer.
					if(cmd.relateElement instanceof VideoElement){
						// Video cleanup also runs when jniUid was already -1. It releases the
						// drawer and drops the element from videoDrawerList.
						VideoElement element=(VideoElement)cmd.relateElement;
						VideoDrawer videoDrawer=element.videoDrawer;
						if(videoDrawer!=null){
							videoDrawer.release();
							videoDrawerList.remove(element);
						}
					}
					break;
				case TYPE_UPDATE_STICKER :
					if (cmd.relateElement.jniUid != -1) {
						// The parameters of all six faces are refreshed on the GL thread before
						// the stickers are applied again.
						cmd.relateElement.dirBottom.refreshInOpenGLThread();
						cmd.relateElement.dirLeft.refreshInOpenGLThread();
						cmd.relateElement.dirRight.refreshInOpenGLThread();
						cmd.relateElement.dirTop.refreshInOpenGLThread();
						cmd.relateElement.dirFront.refreshInOpenGLThread();
						cmd.relateElement.dirBack.refreshInOpenGLThread();
						updateSticker(cmd.relateElement);
					}
					break;
				case TYPE_UPDATE_BG_COLOR :
					setBgColor();
					break;
				case TYPE_CHANGE_ORDER :
					refreshOrder();
					break;
				case TYPT_ADD_ELE_IN_GROUP : {
					if (cmd.relateElement instanceof GroupElement) {
						GroupElement groupEle = (GroupElement) cmd.relateElement;
						// Adds the listed elements, their model objects and their shadows to an
						// existing group, and re-uploads their keyframes. It then refreshes the
						// masks of this group and every enclosing group, plus its colour, border
						// and shadow when set.
						if (groupEle.jniUid != -1) {
							int groupId = groupEle.jniUid;
							{
								groupEle.jniUid = groupId;
							}
							if (cmd.relateEleList != null && cmd.relateEleList.size() > 0) {
								for (BaseElement ele : cmd.relateEleList) {
									if (ele.jniUid != -1) {
										m_GLInterface.addEleToGroup(ele.jniUid, groupId);
										addShadowToGroup(ele);
									}
									if (ele instanceof SubModelElement) {
										SubModelElement ele2 = (SubModelElement) ele;
										if (ele2.getRelateModelEle() != null && ele2.getRelateModelEle().jniUid != -1) {
											m_GLInterface.addEleToGroup(ele2.getRelateModelEle().jniUid, groupId);
											addShadowToGroup(ele2.getRelateModelEle());
										}
									}
								}
								updateKeyFrameWhenInGroup(cmd.relateEleList);
								groupEle.runtimeInfo().isForceRefreshRotateCenter = true;
							}
							refreshParentGroupMask(groupEle);
							if (cmd.relateElement.solidColorType != 0) {
								updateSticker(cmd.relateElement);
							}
							if (cmd.relateElement.borderSwitch) {
								refreshBorderColor(cmd.relateElement);
							}
							if (cmd.relateElement.shadowSwitch) {
								refreshShadowColor(cmd.relateElement);
							}
						}
					}
				}
					break;
				// Detaches the listed elements and their model objects from the group. Shadows are
				// passed true, so they are only detached and keep their ids.
				case TYPE_DEL_ELE_IN_GROUP : {
					if (cmd.relateElement instanceof GroupElement) {
						GroupElement groupEle = (GroupElement) cmd.relateElement;
						if (groupEle.jniUid != -1) {
							int groupId = groupEle.jniUid;
							{
								groupEle.jniUid = groupId;
							}
							if (cmd.relateEleList != null && cmd.relateEleList.size() > 0) {
								for (BaseElement ele : cmd.relateEleList) {
									if (ele.jniUid != -1) {
										m_GLInterface.removeEleFromGroup(ele.jniUid);
										removeShadow(ele, true);
									}
									if (ele instanceof SubModelElement) {
										SubModelElement ele2 = (SubModelElement) ele;
										if (ele2.getRelateModelEle() != null && ele2.getRelateModelEle().jniUid != -1) {
											m_GLInterface.removeEleFromGroup(ele2.getRelateModelEle().jniUid);
											removeShadow(ele2.getRelateModelEle(), true);
										}
									}
								}
							}
						}
					}
				}
					break;
				case TYPE_STICKER_TRANS_SET :
					if (cmd.relateElement.jniUid != -1) {
						updateOrderTransparent(cmd.relateElement);

					}
					break;
				case TYPE_STICKER_AREA_MOVE_SET :
					// Sticker commands need both a live object and the DirParam carried in
					// cmd.sticker.
					if (cmd.relateElement.jniUid != -1 && cmd.sticker != null) {
						resetStickerOffset(cmd.relateElement, cmd.sticker);
					}
					break;
				case TYPE_STICKER_COVER_AREA :
					if (cmd.relateElement.jniUid != -1 && cmd.sticker != null) {
						refresh90CoverArea(cmd.relateElement, cmd.sticker);
					}
					break;
				// Switching 3D recomputes order, thickness and stickers. For type 109, preAlpha is
				// set to -1 so the next refreshAlpha resends alpha even when the value is
				// unchanged.
				case TYPE_3D_SWITCHER :
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						refreshOrder();
						updateThickNess(cmd.relateElement);
						updateSticker(cmd.relateElement);
						if (cmd.relateElement.elementType == 109) {
							cmd.relateElement.runtimeInfo().preAlpha = -1;
						}
					}
					break;
				case TYPE_UPDATE_SOLID_COLOR :
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						updateSticker(cmd.relateElement);
					}
					break;
				// The model commands read relateElement as a ModelElement. Each sends one texture
				// parameter, while this one sends them all through resetModelParams.
				case TYPE_UPDATE_MODEL_ALL_PARAMS :

					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						resetModelParams((ModelElement) cmd.relateElement);
					}
					break;
				case TYPE_UPDATE_MODEL_MIRROR :
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						m_GLInterface.setObjEleTextureMirror(((ModelElement) cmd.relateElement).jniUid, ((ModelElement) cmd.relateElement).mirror);
					}
					break;
				case TYPE_UPDATE_MODEL_SCALE:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						// Scale percent is sent as a fraction, e.g. 150 becomes 1.5.
						m_GLInterface.setObjEleTextureScale(cmd.relateElement.jniUid, ((ModelElement) cmd.relateElement).scalePercent / 100f);
					}
					break;
				case TYPE_UPDATE_MODEL_OFFSET_XY:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						m_GLInterface.setObjEleTextureOffset(cmd.relateElement.jniUid, ((ModelElement) cmd.relateElement).getXOffsetReal(), ((ModelElement)cmd.relateElement).getYOffsetReal());
					}
					break;
				case TYPE_UPDATE_MODEL_ROTATE :
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						m_GLInterface.setObjEleTextureRotate(cmd.relateElement.jniUid, ((ModelElement) cmd.relateElement).rotateAngle);
					}
					break;
				case TYPE_UPDATE_MODEL_REPEAT_X:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						m_GLInterface.setObjEleTextureRepeatX(cmd.relateElement.jniUid, ((ModelElement) cmd.relateElement).xRepeat);
					}
					break;
				case TYPE_UPDATE_MODEL_REPEAT_Y:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						m_GLInterface.setObjEleTextureRepeatY(cmd.relateElement.jniUid, ((ModelElement) cmd.relateElement).yRepeat);
					}
					break;
				case TYPE_UPDATE_MODEL_OBJ_FILE:
					if (cmd.relateElement != null
							&& cmd.relateElement instanceof SubModelElement
							&&((SubModelElement) cmd.relateElement).getRelateModelEle()!=null) {
						recreateModel((SubModelElement) cmd.relateElement);
					}
					break;
				case TYPE_DRAW_SHAPE:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1&& cmd.relateElement instanceof ShapeElement) {
						updateShapeInfo(cmd.relateElement);
					}
					break;
				case TYPE_UPDATE_BORDER_COLOR:
					if (cmd.relateElement != null ) {
						refreshBorderColor(cmd.relateElement);
					}
					break;
				case TYPE_SEL_ELE:
					// Selection and bounds use getOptElement, the object that is actually operated
					// on, rather than the element itself.
					if (cmd.relateElement != null && cmd.relateElement.getOptElement().jniUid != -1) {
						m_GLInterface.selectEle(cmd.relateElement.getOptElement().jniUid);
					}
					break;
				case TYPE_UN_SEL_ELE:
					if (cmd.relateElement != null && cmd.relateElement.getOptElement().jniUid != -1) {
						m_GLInterface.unSelectEle(cmd.relateElement.getOptElement().jniUid);
					}
					break;

				case TYPE_LIGHT_SWITCHER:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {

						refreshLight(cmd.relateElement);
					}
					break;
				case TYPE_SET_GRADUAL_COLOR:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						if(cmd.relateElement.isUseSoildGradualColor()){
							updateSticker(cmd.relateElement);
						}
					}
					break;
				case TYPE_GET_ELE_BOUND:
					// Bounds are requested for the single element if one is given; otherwise for
					// each listed element whose operating object has a native id.
					if (cmd.relateElement != null && cmd.relateElement.getOptElement().jniUid != -1) {
						m_GLInterface.findPosition(cmd.relateElement.getOptElement().jniUid);
					}else if (cmd.relateEleList != null && cmd.relateEleList.size() > 0) {
						int size = cmd.relateEleList.size();
						for (int i = 0; i < size; i++) {
							int id = cmd.relateEleList.get(i).getOptElement().jniUid;
							if (id != -1) {
								m_GLInterface.findPosition(id);
							}
						}
					}
					break;
				case TYPE_RESET_MASK_RELATION:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						if (cmd.relateElement.elementType == 105) {
							refreshParentGroupMask((GroupElement) cmd.relateElement);
						}
					}
					break;
				case TYPE_EFFECT_RESET:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						// Only the one effect carried in the command is reapplied, at the current
						// playhead.
						if (cmd.effectBean != null) {
							setEffectBase(cmd.relateElement, cmd.effectBean, false, curProgressMills / 1000f);
						}
					}
					break;
				case TYPE_PEN_END_EDIT:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						// Ending pen editing clears the pen's native keyframes and renders the pen
						// again, and its shadow when enabled.
						m_GLInterface.resetKeyFrame(cmd.relateElement.jniUid);
						m_GLInterface.setPenRender(cmd.relateElement.jniUid);
						if (cmd.relateElement.isShadowEnable()) {
							m_GLInterface.resetKeyFrame(cmd.relateElement.runtimeInfo().shadowJniId);
							m_GLInterface.setPenRender(cmd.relateElement.runtimeInfo().shadowJniId);
						}
					}
					break;
				case TYPE_CLOSE_MODEL:
					// Restores a type 100 element's own picture, deletes its shadows and then
					// rebuilds them from that picture.
					if (cmd.relateElement != null
							&& cmd.relateElement.jniUid != -1
							&& cmd.relateElement.elementType == 100) {
						m_GLInterface.resetPicEle(cmd.relateElement.jniUid, ((PicElement) cmd.relateElement).getSourcePath());
						removeEleAllShadow(cmd.relateElement, false);
						refreshShadowColor(cmd.relateElement);
					}
					break;
				case TYPE_REFRESH_ELE_MASK:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1
							&& cmd.relateElement.elementType == 105) {
						refreshTheGroupMask((GroupElement) cmd.relateElement);
					}
					break;
				case TYPE_UPDATE_SHADOW_COLOR:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						refreshShadowColor(cmd.relateElement);
					}
					break;
				case TYPE_ADD_COLOR_FILTER:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						addColorCutOut(cmd.relateElement);
					}
					break;
				// Entering a group cancels its inner masks when it has a mask type, and exiting
				// applies them again. Both cases then refresh colour, border and shadow.
				case TYPE_ENTER_GROUP:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						if (((GroupElement) cmd.relateElement).maskType != 0) {
							delGroupInnerEleMask((GroupElement) cmd.relateElement, cmd.relateElement.uuid);
						}
						updateSticker(cmd.relateElement);
						refreshBorderColor(cmd.relateElement);
						refreshShadowColor(cmd.relateElement);
					}
					break;
				case TYPE_EXIT_GROUP:
					if (cmd.relateElement != null && cmd.relateElement.jniUid != -1) {
						if (((GroupElement) cmd.relateElement).maskType != 0) {
							refreshTheGroupMask((GroupElement) cmd.relateElement);
						}
						updateSticker(cmd.relateElement);
						refreshBorderColor(cmd.relateElement);
						refreshShadowColor(cmd.relateElement);
					}
					break;
				default :

					break;
			}
			TimingUtils.popAndLog("cmd");
		}
	}

	/**
	 * Walks a group tree and cancels, on each leaf, the mask link recorded for groupUUid. Leaves
	 * without such a record are left alone.
	 */
	private void delGroupInnerEleMask(BaseElement element, String groupUUid) {
		if (element.elementType == 105) {
			GroupElement groupElement = (GroupElement) element;
			for (BaseElement ele : groupElement.subElementList) {
				delGroupInnerEleMask(ele, groupUUid);
			}
		} else {
			MaskParam maskParam = element.runtimeInfo().getMaskParam(groupUUid);
			if (maskParam != null) {
				removeMask(element, maskParam);
			}
		}
	}

	//删除元素或者元素所在组的遮罩.
	private void delMaskBeforeRemoveEle(BaseElement ele) {
		// A masked group drops every link it created. For an element inside a masked group, its
		// own link is cancelled and the group's mask is recomputed so the remaining children pair
		// up again. The parent comes from the cached relateGroupEle, falling back to a uuid
		// lookup.
		if (ele.elementType == 105 && ((GroupElement) ele).maskType != 0) {
			delGroupInnerEleMask(ele, ele.uuid);
		} else if (!CollectionUtils.isEmptyText(ele.relateGroupUuid)) {
			GroupElement groupE = ele.runtimeInfo().relateGroupEle;
			if (groupE == null) {
				groupE = (GroupElement) ElementUtil.getElement(ele.relateGroupUuid);
			}
			if (groupE != null && groupE.maskType != 0) {
				delGroupInnerEleMask(ele, ele.relateGroupUuid);
				refreshTheGroupMask(groupE);
			}
		}
	}

	/**
	 * 从gl中获取bitmap.
	 */
	private static Bitmap frameToBitmap(int w, int h, IntBuffer rgba) {
		// Works in place on the buffer's backing array, so it needs an array-backed buffer such as
		// IntBuffer.allocate gives. Rows are swapped top for bottom because glReadPixels returns
		// rows starting at the bottom. In each pixel, red and blue trade places while green and
		// alpha stay.
		int pix[] = rgba.array();
		int a = (h / 2);
		int color;
		// Runs h/2 times, swapping row i with row h-1-i; for h = 5 it swaps rows 0 and 4, then 1
		// and 3.
		for (int i = 0; i < a; ++i) {
			int offset = i * w;
			int offsetReverse = (h - 1 - i) * w;
			for (int j = 0; j < w; ++j) {
				int index = offset + j;
				int indexReverse = offsetReverse + j;
				color = pix[index];
				//交换r和b，g不变。
				pix[index] = (pix[indexReverse] & ~0x00FF00FF)
						| ((pix[indexReverse] >> 16) & 0x000000FF)
						| ((pix[indexReverse] << 16) & 0x00FF0000);
				pix[indexReverse] = (color & ~0x00FF00FF)
						| ((color >> 16) & 0x000000FF)
						| ((color << 16) & 0x00FF0000);
			}
		}
		// With an odd height the middle row has no partner, so it gets only the colour swap; for h
		// = 5 that is row 2.
		a = h % 2;
		if (a == 1) {
			int offsetOdd = (h / 2) * w;
			for (int i = 0; i < w; ++i) {
				int index = offsetOdd + i;
				color = pix[index];
				pix[index] = (color & ~0x00FF00FF)
						| ((color >> 16) & 0x000000FF)
						| ((color << 16) & 0x00FF0000);
			}
		}
		Bitmap argbBitmap = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
		return argbBitmap;
	}

	/**
	 * Returns the external storage root when media is mounted; onCreated passes it to the native
	 * layer as its single source path.
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}

	/**
	 * Debug output is gated by logEnable, which starts false.
	 */
	private void log(String msg) {
		if (logEnable) {
			Log.d("wcz", "glRunable:" + msg);
		}
	}

	/**
	 * Paces and advances auto playback. It sleeps for whatever is left of frameIntervalMills since
	 * the last frame, then draws the elements at curProgressMills. Only while running does it step
	 * the playhead and post it. Example: a frame 12 ms after the last sleeps 8 ms, and one 30 ms
	 * after gets -10 and no sleep. A non-positive loop end skips the frame entirely.
	 */
	private void onAutoRefreshFrame() {
		if (loopEndMills <= 0) {
			return;
		}
		long tempCurrentWallTimeMills = System.currentTimeMillis();
		long delayMills = frameIntervalMills - (tempCurrentWallTimeMills - lastRefreshTimeMIlls);
		if (delayMills > 0) {
			try {
				log("delayMills=" + delayMills);
				Thread.sleep(delayMills);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		lastRefreshTimeMIlls = System.currentTimeMillis();
		log("refreshCurMill =" + curProgressMills);
		refreshEleList(curProgressMills);
		if (isRunning) {
			boolean isRestart = false;
			// Example with a 0..10000 loop and a step of 20: 9980 moves to 10000. Then 10000 + 20
			// > 10000, so the playhead returns to loopStartMills and the message flags a restart.
			if (curProgressMills + frameIntervalMills <= loopEndMills) {
				curProgressMills += frameIntervalMills;
			} else {
				//重头开始
				isRestart = true;
				curProgressMills = loopStartMills;
			}
			// The message carries curProgressMills and isRestart to the main thread.
			mHandler.obtainMessage(MSG_UPDATE_PROGRESS, isRestart ? 1 : 0, 0, curProgressMills).sendToTarget();
		}
	}

	/**
	 * Rebuilds a sub-model's native model object in this order: detach it from its parent group,
	 * delete the model and its shadow, create it again, then reapply colour, video texture, group
	 * membership and texture parameters. Last, a new shadow is built when the switch is on.
	 * Detaching must come before removeEle. A parent without a native object is not rejoined.
	 */
	private void recreateModel(SubModelElement ele){
		ModelElement modelElement=ele.getRelateModelEle();
		boolean needSetToGroup=false;
		BaseElement groupEle=null;
		if(!TextUtils.isEmpty(modelElement.relateGroupUuid)){
			BaseElement parentE=(GroupElement) Time3dManager.getInstance().getElementByUuid(modelElement.relateGroupUuid);
			if(parentE!=null&&parentE.jniUid!=-1){
				groupEle=parentE;
				needSetToGroup=true;
			}
			//先解除关系
			if(needSetToGroup){
				//移除
				if(modelElement.jniUid!=-1) {
					m_GLInterface.removeEleFromGroup(modelElement.jniUid);
				}
			}
			if(modelElement.runtimeInfo().shadowJniId>=0){
				m_GLInterface.removeEleFromGroup(modelElement.runtimeInfo().shadowJniId);
			}
		}
		//再删除
		if(modelElement.jniUid!=-1) {
			m_GLInterface.removeEle(modelElement.jniUid);
		}
		removeShadow(modelElement, false);
		//再重建
		if(ele instanceof ShapeElement){
			//obj+id.
			modelElement.jniUid=m_GLInterface.createObjEleById(modelElement.modelObjPath,ele.jniUid);
		}else{
			modelElement.jniUid=m_GLInterface.createOjbEle(modelElement.modelObjPath,modelElement.sourcePath);
		}
		//填充颜色.
		if(modelElement.solidColorType!=0){
			resetNormalTicker(modelElement,-1);
		}
		// For video, the model samples the drawer's texture, so the drawer made in the add command
		// must already exist.
		if(ele instanceof VideoElement){
			m_GLInterface.setObjEleVideoTexture(modelElement.jniUid,((VideoElement) ele).videoDrawer.getTextureId());
			if(ele.solidColorType!=0){
				resetNormalTicker(ele,-1);
			}
		}
		//加入
		if(needSetToGroup){
			m_GLInterface.addEleToGroup(modelElement.jniUid, groupEle.jniUid);
		}
		//重设参数
		resetModelParams(modelElement);
		//阴影
		if(ele instanceof ShapeElement){
			if(modelElement.shadowSwitch){
				modelElement.runtimeInfo().shadowJniId=m_GLInterface.createObjEleById(modelElement.modelObjPath,ele.jniUid);
			}
		}else{
			if(modelElement.shadowSwitch){
				modelElement.runtimeInfo().shadowJniId=m_GLInterface.createOjbEle(modelElement.modelObjPath, modelElement.sourcePath);
			}
		}
		if(needSetToGroup&&modelElement.runtimeInfo().shadowJniId>=0){
			m_GLInterface.addEleToGroup(modelElement.runtimeInfo().shadowJniId,groupEle.jniUid);
		}
	}


	/**
	 * Sends one face's cover angles, clockwise and anticlockwise (the latter negated), truncated
	 * to int. For example, clockwise 90 and anticlockwise 45 send -45 and then 90. Each returned
	 * int is used as a side index to re-texture just that side, through the ticker method for the
	 * element's class. Nothing is sent when both are 0.
	 */
	private void refresh90CoverArea(BaseElement ele, DirParam sticker) {
		int lt1 = (int) sticker.getCoverClockwise();
		int lt2 = -(int) sticker.getCoverAntiClockwise();
		if (lt1 != 0 || lt2 != 0) {
			int arr[] = m_GLInterface.setTextureLoop(ele.jniUid, sticker.getSideType().ordinal(), lt2, lt1);
			if (arr != null && arr.length > 0) {
				for (int i = 0; i < arr.length; i++) {
					if (ele instanceof VideoElement) {
						resetVideoTicker((VideoElement) ele, arr[i]);
					} else if (ele instanceof TxtElement) {
						resetTxtTicker((TxtElement) ele, arr[i]);
					} else {
						resetNormalTicker(ele, arr[i]);
					}
				}
			}
		}
	}

	// funcc. animation key-frame about.
	private void refreshAlpha(BaseElement baseElement, float ms, boolean bindTick) {
		// With bindTick false, a KeyFrameAlpha is built from ms instead of being interpolated from
		// keyframes. preAlpha caches the last value sent, so alpha is only sent on change, and
		// other code sets it to -1 to force a resend. The shadow check reads preAlpha before it is
		// overwritten at the end.
		KeyFrameAlpha alphaValue;
		if (!bindTick) {
			alphaValue = new KeyFrameAlpha(ms);
		} else {
			alphaValue = KeyFrameUtil.getKeyFrameAlpha(baseElement, ms);
		}
		//如果是做遮罩对象.遮罩强制为不透明。
		if (baseElement.runtimeInfo().isMaskObj && baseElement.elementType == 109) {
			m_GLInterface.setAlpha(baseElement.jniUid, 1);
		} else if (baseElement.runtimeInfo().preAlpha != alphaValue.alpha) {
			// Type 109 elements get alpha through resetPenColor, which also decides their stroke
			// alpha.
			if (baseElement.elementType == 109) {
				PenElement element = (PenElement) baseElement;
				resetPenColor(element, element.jniUid, alphaValue.alpha);
			} else {
				m_GLInterface.setAlpha(baseElement.jniUid, alphaValue.alpha);
				if (baseElement.borderSwitch) {
					m_GLInterface.setPicEleStrokeAlpha(baseElement.jniUid, alphaValue.alpha);
				}
			}
		}
		if (baseElement.isShadowEnable()) {
			if (baseElement.runtimeInfo().preAlpha != alphaValue.alpha) {
				if (baseElement.elementType == 109) {
					PenElement element = (PenElement) baseElement;
					resetPenColor(element, baseElement.runtimeInfo().shadowJniId, alphaValue.alpha);
				} else {
					m_GLInterface.setAlpha(baseElement.runtimeInfo().shadowJniId, alphaValue.alpha);
					if (baseElement.borderSwitch) {
						m_GLInterface.setPicEleStrokeAlpha(baseElement.runtimeInfo().shadowJniId, alphaValue.alpha);
					}
				}
			}
		}
		baseElement.runtimeInfo().preAlpha = alphaValue.alpha;

	}

	/**
	 * For a group, children are visited when the border is on or was on before (preBorderSwitch),
	 * so switching it off still clears every child. Other elements go to setBorderColor.
	 */
	private void refreshBorderColor(BaseElement ele) {
		if (ele.elementType == 105) {
			GroupElement groupE = (GroupElement) ele;
			if (ele.borderSwitch || (!ele.borderSwitch && ele.runtimeInfo().preBorderSwitch)) {
				for (BaseElement element : groupE.subElementList) {
					refreshBorderColor(element);
				}
			}
		} else {
			setBorderColor(ele);
		}
	}

	/**
	 * The centre is a fresh KeyFrameCenter when not bound to time. When bound, it is extraCenter
	 * (or a new one) if there are no centre keyframes, else the interpolated value. x and y are
	 * sent divided by 100 and z by GL_RATIO, and z is forced to 0 when bound on a non-3D element.
	 * Example: x 50 and y -20 become 0.5 and -0.2.
	 */
	private void refreshCenter(BaseElement baseElement, float tick, boolean bindTick) {
		KeyFrameCenter center = null;
		if (!bindTick) {
			center = new KeyFrameCenter(tick);
		} else {
			if (!CollectionUtils.isNotEmpty(baseElement.keyFrameCenterList)) {
				if (baseElement.extraCenter != null) {
					center = baseElement.extraCenter;
				} else {
					center = new KeyFrameCenter(tick);
				}
			} else {
				center = KeyFrameUtil.getKeyFrameCenter(baseElement, tick);
			}

		}
		float val1 = center.x / 100f;
		float val2 = center.y / 100f;
		float val3 = (bindTick && !baseElement.isOpen3d) ? 0 : center.z / Time3DConfig.GL_RATIO;
		m_GLInterface.setRotateCenter(baseElement.jniUid, val1, val2, val3);
		if (baseElement.isShadowEnable()) {
			m_GLInterface.setRotateCenter(baseElement.runtimeInfo().shadowJniId, val1, val2, val3);
		}
	}

	/**
	 * Only for open 3D elements: each face whose sticker is a gif gets the bitmap for mills from
	 * its provider. That bitmap is uploaded to the texture registered under the sticker path.
	 */
	private void refreshGifSticker(BaseElement element, int mills) {

		//3d的面才更新贴纸.
		if(!element.isOpen3d){
			return;
		}

		if (element.dirFront.isGif()) {
			if (element.dirFront.getGifBmpProvider() != null) {
				Bitmap bitmap = element.dirFront.getGifBmpProvider().getBitmap(mills);
				m_GLInterface.updateGLTexture(bitmap,element.dirFront.getStickerPath());
			}
		}
		if (element.dirBack.isGif()) {
			if (element.dirBack.getGifBmpProvider() != null) {
				Bitmap bitmap = element.dirBack.getGifBmpProvider().getBitmap(mills);
				m_GLInterface.updateGLTexture(bitmap,element.dirBack.getStickerPath());
			}
		}
		if (element.dirRight.isGif()) {
			if (element.dirRight.getGifBmpProvider() != null) {
				Bitmap bitmap = element.dirRight.getGifBmpProvider().getBitmap(mills);
				m_GLInterface.updateGLTexture(bitmap,element.dirRight.getStickerPath());
			}
		}
		if (element.dirLeft.isGif()) {
			if (element.dirLeft.getGifBmpProvider() != null) {
				Bitmap bitmap = element.dirLeft.getGifBmpProvider().getBitmap(mills);

				m_GLInterface.updateGLTexture(bitmap,element.dirLeft.getStickerPath());
			}
		}
		if (element.dirTop.isGif()) {
			if (element.dirTop.getGifBmpProvider() != null) {
				Bitmap bitmap = element.dirTop.getGifBmpProvider().getBitmap(mills);

				m_GLInterface.updateGLTexture(bitmap, element.dirTop.getStickerPath());
			}
		}
		if (element.dirBottom.isGif()) {
			if (element.dirBottom.getGifBmpProvider() != null) {
				Bitmap bitmap = element.dirBottom.getGifBmpProvider().getBitmap(mills);

				m_GLInterface.updateGLTexture(bitmap,element.dirBottom.getStickerPath());
			}
		}
	}

	/**
	 * Per-frame transform update for one element at time ms, which is in seconds despite its
	 * name. Pens push their points and shapes redraw their geometry first. Then locate, rotate,
	 * center, scale and alpha are applied and the shadow color is refreshed.
	 */
	private void refreshKeyFrame(BaseElement bindParent, float ms,
			boolean bindTick) {
		// The flag is cleared only when the pen has no point keyframes. Animated pens therefore
		// push their points on every frame, while static ones stop after one push.
		if (bindParent.elementType == 109) {
			PenElement ele = (PenElement) bindParent;
			if (bindParent.runtimeInfo().penNeedGLRefresh) {
				if (ele.keyFramePoints == null
						|| ele.keyFramePoints.size() == 0) {
					ele.runtimeInfo().penNeedGLRefresh = false;
				}
				int jni = bindParent.jniUid;
				KeyFramePoints points = ele.getKeyFramePoint(ms);
				updatePenPoints(jni, points, ele.closePath);
				if (ele.isShadowEnable()) {
					jni = bindParent.runtimeInfo().shadowJniId;
					updatePenPoints(jni, points, ele.closePath);
				}
			}
			// While the canvas edit page is shown, the pen runs with bindTick false, so locate,
			// centre, scale and alpha are not read from keyframes.
			if (ele.isShowCanvasEditPage()) {
				bindTick = false;
			}
		}
		// Shape geometry is redrawn by sourceType. Type 3 is drawn by updateShapeInfo instead, and
		// other values are ignored here.
		if (bindParent.elementType == 104) {
			ShapeElement ele = (ShapeElement) bindParent;
			if (ele.sourceType == 1) {
				refreshShapeType_1(ele, ms);
			} else if (ele.sourceType == 2) {
				refreshShapeType_2(ele, ms);
			} else if (ele.sourceType == 4) {
				refreshShapeType_4(ele, ms);
			} else if (ele.sourceType == 5) {
				refreshShapeType_5(ele, ms);
			} else if (ele.sourceType == 6) {
				refreshShapeType_6(ele, ms);
			}
		}

		if (bindParent.keyFrameLocateList != null || bindParent.extraLocate != null) {
			refreshLocate(bindParent, ms, bindTick);
		}

		// Rotation is always read with bindTick true, unlike the other transforms. It also runs
		// when only tempRotate is set.
		if (bindParent.keyFrameRotateList != null || bindParent.extraRotate != null||bindParent.tempRotate!=null) {
			refreshRotate(bindParent, ms, true);
		}

		refreshCenter(bindParent, ms, bindTick);
		if (bindParent.keyFrameScaleList != null || bindParent.extraScale != null) {
			refreshScale(bindParent, ms, bindTick);
		}
		refreshAlpha(bindParent, ms, bindTick);
		resetShadowColor(bindParent);
	}
	/**
	 * Groups and pens get no light. Other elements get normal (0, 0, 1) when light is on and the
	 * element is 3D, else (0, 0, 0).
	 */
	private void refreshLight(BaseElement bindParent) {
		if (bindParent instanceof GroupElement
				|| bindParent instanceof PenElement) {
			return;
		} else {
			int jni = bindParent.jniUid;

			if (jni != -1) {
				if (bindParent.light && bindParent.is3D()) {
					m_GLInterface.setLightNormal(bindParent.jniUid, 0, 0, 1);
				} else {
					m_GLInterface.setLightNormal(bindParent.jniUid, 0, 0, 0);
				}
			}
		}
	}
	/**
	 * Offsets are sent divided by GL_RATIO, with z only for open 3D elements. The shadow gets the
	 * same offset so it moves with the element.
	 */
	private KeyFrameLocate refreshLocate(BaseElement baseElement, float ms, boolean bindTick) {
		KeyFrameLocate locate;
		if (!bindTick) {
			locate = new KeyFrameLocate(ms);
		} else {
			locate = KeyFrameUtil.getKeyFrameLocate(baseElement, ms);
		}
		m_GLInterface.setOffset(baseElement.jniUid, locate.x / Time3DConfig.GL_RATIO, locate.y / Time3DConfig.GL_RATIO, baseElement.isOpen3d ? locate.z / Time3DConfig.GL_RATIO : 0);
		if (baseElement.isShadowEnable()) {
			m_GLInterface.setOffset(baseElement.runtimeInfo().shadowJniId, locate.x / Time3DConfig.GL_RATIO, locate.y / Time3DConfig.GL_RATIO, baseElement.isOpen3d ? locate.z / Time3DConfig.GL_RATIO : 0);
		}
		return locate;
	}

	/**
	 * Computes draw order in two passes. First, setOrderIndex numbers elements depth-first into
	 * inWholeIndex, starting from top-level elements, with each group numbering its own children.
	 * Then the copy is sorted by that index and walked from the highest index down, giving each
	 * drawable element a rising orderIndex.
	 */
	private void refreshOrder() {
		List<BaseElement> elementList = new ArrayList<BaseElement>();
		elementList.addAll(Time3dManager.getInstance().getTemplate().getElementList());
		int size = elementList.size();
		int currentIndex = 0, orderIndex = 0;
		for (int i = 0; i < size; i++) {
			BaseElement ele = elementList.get(i);
			// Music elements and elements that belong to a group are skipped at top level; a group
			// numbers its own children.
			if (ele instanceof MusicElement || !TextUtils.isEmpty(ele.relateGroupUuid)) {
			} else {
				currentIndex = setOrderIndex(ele, currentIndex);
			}
		}
		Collections.sort(elementList, new Comparator<BaseElement>() {
			@Override
			public int compare(BaseElement ele1, BaseElement ele2) {
				if (ele1.runtimeInfo().inWholeIndex < ele2.runtimeInfo().inWholeIndex) {
					return -1;
				} else if (ele1.runtimeInfo().inWholeIndex == ele2.runtimeInfo().inWholeIndex) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		size = elementList.size();
		// Example walk: a 3D element gets 20; a 2D one then gets 1020 rounded down to 1000;
		// another 3D one 1020; another 2D one 2020 rounded to 2000. 2D elements jump to the next
		// multiple of 1000 and 3D ones step by 20.
		for (int i = size - 1; i >= 0; i--) {
			BaseElement ele = elementList.get(i);
			if (ele instanceof GroupElement || ele instanceof MusicElement || ele.jniUid == -1) {

			} else {
				if (ele.is3D()) {
					orderIndex += 20;
					ele.runtimeInfo().orderIndex = orderIndex;
				} else {
					orderIndex += 1000;
					orderIndex = orderIndex / 1000;
					orderIndex = orderIndex * 1000;
					ele.runtimeInfo().orderIndex = orderIndex;
				}
				// When the operating object is a different live object, it takes the next slot
				// under the same 3D or 2D rule.
				if (ele.getOptElement() != ele && ele.getOptElement().jniUid != -1) {
					// 代理同样的order.
					if (ele.getOptElement().is3D()) {
						orderIndex += 20;
						ele.getOptElement().runtimeInfo().orderIndex = orderIndex;
					} else {
						orderIndex += 1000;
						orderIndex = orderIndex / 1000;
						orderIndex = orderIndex * 1000;
						ele.getOptElement().runtimeInfo().orderIndex = orderIndex;
					}
				}

			}
		}
	}

	/**
	 * Refreshes the mask of this element if it is a group, then climbs through relateGroupUuid so
	 * every enclosing group recomputes its mask too.
	 */
	private void refreshParentGroupMask(BaseElement element) {
		if (element.elementType == 105) {
			refreshTheGroupMask((GroupElement) element);
		}
		if (!TextUtils.isEmpty(element.relateGroupUuid)) {
			GroupElement parent = (GroupElement) ElementUtil.getElement(element.relateGroupUuid);
			if (parent != null) {
				refreshParentGroupMask(parent);
			}
		}
	}

	/**
	 * When the touch type is 2, the element uses tempRotate on all three axes, creating it as a
	 * zero rotation if missing. Otherwise it uses a keyframe or fresh rotation, where x and y
	 * apply only to open 3D elements. z is always negated before sending, e.g. 30 is sent as -30.
	 */
	private void refreshRotate(BaseElement element, float realProgress, boolean bindTick) {
		if (element.runtimeInfo().getSupportTouchType() != 2) {
			int jni = element.jniUid;
			KeyFrameRotate rotate;
			if (!bindTick) {
				rotate = new KeyFrameRotate(realProgress);
			} else {
				rotate = KeyFrameUtil.getKeyFrameRotate(element, realProgress);
			}
			m_GLInterface.setRotate(jni, element.isOpen3d ? rotate.xDegree : 0, element.isOpen3d ? rotate.yDegree : 0, -rotate.zDegree);
			if (element.isShadowEnable()) {
				m_GLInterface.setRotate(element.runtimeInfo().shadowJniId, element.isOpen3d ? rotate.xDegree : 0, element.isOpen3d ? rotate.yDegree : 0, -rotate.zDegree);
			}
		} else {
			int jni = element.jniUid;
			if(element.tempRotate==null){
				element.tempRotate=new KeyFrameRotate(0);
			}
			m_GLInterface.setRotate(jni, element.tempRotate.xDegree, element.tempRotate.yDegree, -element.tempRotate.zDegree);
			if (element.isShadowEnable()) {
				m_GLInterface.setRotate(element.runtimeInfo().shadowJniId, element.tempRotate.xDegree, element.tempRotate.yDegree, -element.tempRotate.zDegree);
			}
		}

	}

	/**
	 * When bound to time, each axis is pushed out of the open range (-1, 1): 0.4 and 0 become 1,
	 * and -0.4 becomes -1. Thickness is 100 for a flat group, 0 for other flat elements, else the
	 * keyframe value. All three are sent divided by 100, e.g. a width of 150 as 1.5.
	 */
	private KeyFrameScale refreshScale(BaseElement element, float tick, boolean bindTick) {
		KeyFrameScale scale = null;
		if (!bindTick) {
			scale = new KeyFrameScale(tick);
		} else {
			scale = KeyFrameUtil.getKeyFrameScale(element, tick, true);
			if ((scale.width >= 0) && (scale.width < 1)) {
				scale.width = 1;
			} else if (scale.width <= 0 && scale.width > -1) {
				scale.width = -1;
			}
			if (scale.height >= 0 && (scale.height < 1)) {
				scale.height = 1;
			} else if (scale.height <= 0 && scale.height > -1) {
				scale.height = -1;
			}
			if (scale.thick >= 0 && (scale.thick < 1)) {
				scale.thick = 1;
			} else if (scale.thick <= 0 && scale.thick > -1) {
				scale.thick = -1;
			}
		}
		float thickValue = 0;

		if (element instanceof GroupElement) {
			if (!element.isOpen3d) {
				thickValue = 100;
			} else {
				thickValue = scale.thick;
			}
		} else {
			if (!element.isOpen3d) {
				thickValue = 0;
			} else {
				thickValue = scale.thick;
			}
		}
		m_GLInterface.setScale(element.jniUid, scale.width / 100f, scale.height / 100f, thickValue / 100f);
		if (element.isShadowEnable()) {
			m_GLInterface.setScale(element.runtimeInfo().shadowJniId, scale.width / 100f, scale.height / 100f, thickValue / 100f);
		}
		return scale;
	}

	/**
	 * For a group, children are visited when the shadow is on or was on before, so switching it
	 * off still reaches them. Other elements go to resetShadowColor.
	 */
	private void refreshShadowColor(BaseElement element) {
		if (element.elementType == 105) {
			GroupElement groupE = (GroupElement) element;
			if (groupE.shadowSwitch || (!groupE.shadowSwitch && groupE.runtimeInfo().preShadowSwitch)) {
				for (BaseElement ele : groupE.subElementList) {
					refreshShadowColor(ele);
				}
			}
		} else {
			resetShadowColor(element);
		}
	}

	/**
	 * Redraws the shape only when width, height or the radius differ from the cached pre* values;
	 * the radius comes from keyframes when any exist. After a redraw, keyframes are re-uploaded
	 * because the geometry changed.
	 */
	private void refreshShapeType_1(ShapeElement ele, float time) {
		float radius = ele.getCornerRadius();
		if (CollectionUtils.isNotEmpty(ele.keyCornerRadiusList)) {
			radius = KeyFrameUtil.getKeyCornerRadius(ele, time, true).cornerRadius;
		}
		if (ele.getShapeRuntimeInfo().preCornerRadius != radius || ele.getShapeRuntimeInfo().preRectWidth != ele.rectWidth || ele.getShapeRuntimeInfo().preRectHeight != ele.rectHeight) {
			TimingUtils.pushStartTime();
			float properties[] = new float[3];
			properties[0] = ele.rectWidth;
			properties[1] = ele.rectHeight;
			properties[2] = radius;
			m_GLInterface.drawShape(ele.jniUid, properties);
			ele.getShapeRuntimeInfo().preCornerRadius = radius;
			ele.getShapeRuntimeInfo().preRectHeight = ele.rectHeight;
			ele.getShapeRuntimeInfo().preRectWidth = ele.rectWidth;
			TimingUtils.popAndLog("updateShapeType_1");
			updateEleKeyFrame(ele);
		}
	}

	/**
	 * Same caching pattern with side count (from keyframes when present), side size and side
	 * angle, sent as three floats.
	 */
	private void refreshShapeType_2(ShapeElement ele, float time) {
		int sideNum = ele.sideNum;
		if (CollectionUtils.isNotEmpty(ele.keySideNumsList)) {
			sideNum = KeyFrameUtil.getKeyFrameSideNums(ele, time, true).numberOfSides;
		}
		if (ele.getShapeRuntimeInfo().preSideNums != sideNum || ele.getShapeRuntimeInfo().preSideSize != ele.sideSize || ele.getShapeRuntimeInfo().preSideAngle != ele.sideAngle) {
			float properties[] = new float[3];
			properties[0] = sideNum;
			properties[1] = ele.sideSize;
			properties[2] = ele.sideAngle;
			m_GLInterface.drawShape(ele.jniUid, properties);
			ele.getShapeRuntimeInfo().preSideNums = sideNum;
			ele.getShapeRuntimeInfo().preSideSize = ele.sideSize;
			ele.getShapeRuntimeInfo().preSideAngle = ele.sideAngle;
			updateEleKeyFrame(ele);
		}
	}

	/**
	 * Side count and the inner and outer ring sizes can each come from keyframes. A change in any
	 * of them, or in the angle, triggers one drawShape with four values.
	 */
	private void refreshShapeType_4(ShapeElement ele, float time) {
		int sideNum = ele.sideNum;
		float sideInternalSize = ele.sideInternalSize;
		float sideOutsideSize = ele.sideOutsideSize;
		if (CollectionUtils.isNotEmpty(ele.keySideNumsList)) {
			sideNum = KeyFrameUtil.getKeyFrameSideNums(ele, time, true).numberOfSides;
		}
		if (CollectionUtils.isNotEmpty(ele.keyInnerRingSizeList)) {
			sideInternalSize = KeyFrameUtil.getKeyInnerRingSize(ele, time, true).innerRingSize;
		}
		if (CollectionUtils.isNotEmpty(ele.keyOuterRingSizeList)) {
			sideOutsideSize = KeyFrameUtil.getKeyOuterRingSize(ele, time, true).outerRingSize;
		}
		if (ele.getShapeRuntimeInfo().preSideNums != sideNum || ele.getShapeRuntimeInfo().preSideInternalSize != sideInternalSize || ele.getShapeRuntimeInfo().preSideOutsideSize != sideOutsideSize || ele.getShapeRuntimeInfo().preSideAngle != ele.sideAngle) {
			TimingUtils.pushStartTime();
			float properties[] = new float[4];
			properties[0] = sideNum;
			properties[1] = sideInternalSize;
			properties[2] = sideOutsideSize;
			properties[3] = ele.sideAngle;
			m_GLInterface.drawShape(ele.jniUid, properties);
			ele.getShapeRuntimeInfo().preSideNums = sideNum;
			ele.getShapeRuntimeInfo().preSideInternalSize = sideInternalSize;
			ele.getShapeRuntimeInfo().preSideOutsideSize = sideOutsideSize;
			ele.getShapeRuntimeInfo().preSideAngle = ele.sideAngle;
			TimingUtils.popAndLog("updateShapeType_4");
			updateEleKeyFrame(ele);
		}
	}

	/**
	 * Here the third value is the border thickness, read from keyframes when present, and it is
	 * cached in preBorderThick.
	 */
	private void refreshShapeType_5(ShapeElement ele, float time) {
		float radius = ele.getBorderThick();
		if (CollectionUtils.isNotEmpty(ele.keyBorderThickList)) {
			radius = KeyFrameUtil.getKeyBorderThick(ele, time, true).borderThickness;
		}
		if (ele.getShapeRuntimeInfo().preBorderThick != radius || ele.getShapeRuntimeInfo().preRectWidth != ele.rectWidth
				|| ele.getShapeRuntimeInfo().preRectHeight != ele.rectHeight) {
			TimingUtils.pushStartTime();
			float properties[] = new float[3];
			properties[0] = ele.rectWidth;
			properties[1] = ele.rectHeight;
			properties[2] = radius;
			m_GLInterface.drawShape(ele.jniUid, properties);
			ele.getShapeRuntimeInfo().preBorderThick = radius;
			ele.getShapeRuntimeInfo().preRectHeight = ele.rectHeight;
			ele.getShapeRuntimeInfo().preRectWidth = ele.rectWidth;
			TimingUtils.popAndLog("updateShapeType_5");
			updateEleKeyFrame(ele);
		}
	}

	/**
	 * Sends start angle, end angle, diameter and border thickness. The change check compares
	 * thickness and diameter with their cached values.
	 */
	private void refreshShapeType_6(ShapeElement ele, float time) {
		float radius = ele.getBorderThick();
		if (CollectionUtils.isNotEmpty(ele.keyBorderThickList)) {
			radius = KeyFrameUtil.getKeyBorderThick(ele, time, true).borderThickness;
		}
		if (ele.getShapeRuntimeInfo().preBorderThick != radius || ele.getShapeRuntimeInfo().prePieDiameter != ele.pieDiameter) {
			TimingUtils.pushStartTime();
			float properties[] = new float[4];
			properties[0] = ele.pieStartAngle;
			properties[1] = ele.pieEndAngle;
			properties[2] = ele.pieDiameter;
			properties[3] = radius;
			m_GLInterface.drawShape(ele.jniUid, properties);
			ele.getShapeRuntimeInfo().preBorderThick = radius;
			ele.getShapeRuntimeInfo().prePieDiameter = ele.pieDiameter;
			TimingUtils.popAndLog("updateShapeType_6");
			updateEleKeyFrame(ele);
		}
	}

	/**
	 * In a masking group, the first sorted child masks the second. When the group cannot support
	 * the mask, every link it made is cancelled instead. Groups with maskType 0 are left alone.
	 */
	private void refreshTheGroupMask(GroupElement maskGroup) {
		if (maskGroup.maskType != 0) {
			if (GLSDKHelper.isGroupEleSupportMask(maskGroup)) {
				BaseElement firstE = maskGroup.getSortGroupEle(0);
				BaseElement secondE = maskGroup.getSortGroupEle(1);
				addEleRalateMask(secondE, firstE, maskGroup);
			} else {
				delGroupInnerEleMask(maskGroup, maskGroup.uuid);
			}
		}
	}

	/**
	 * Deletes the element's shadow and its related model's shadow, skipping each one that does not
	 * exist.
	 */
	private void removeEleAllShadow(BaseElement ele, boolean delete) {
		if (ele.runtimeInfo().shadowJniId >= 0) {
			removeShadow(ele, false);
		}
		if (ele.getRelateModelEle() != null) {
			if (ele.getRelateModelEle().runtimeInfo().shadowJniId >= 0) {
				removeShadow(ele.getRelateModelEle(), false);
			}
		}
	}

	/**
	 * Cancels the native link and drops the record from the destination. The mask element is then
	 * found by its native id to clear isMaskObj, and a colour-less type 109 mask loses the white
	 * colour it was given.
	 */
	private void removeMask(BaseElement dstEle, MaskParam maskParam) {
		m_GLInterface.setMask(maskParam.dstJniId, maskParam.maskJniId, GLSDKInterface.MaskType.Mask_CANCEL);
		dstEle.runtimeInfo().maskInfoList.remove(maskParam);
		BaseElement maskEle = ElementUtil.getElement(maskParam.maskJniId);
		if (maskEle != null) {
			maskEle.runtimeInfo().isMaskObj = false;
			if (maskEle.elementType == 109 && maskEle.solidColorType == 0) {
				m_GLInterface.removeColor(maskEle.jniUid);
			}
		}
	}

	//从group中移除阴影，不在group中的情况下同时删除。
	private void removeShadow(BaseElement ele, boolean isInGroup) {
		// Example: moving a child out of a group passes true, so the shadow object and id survive;
		// deletion passes false.
		if (ele.runtimeInfo().shadowJniId >= 0) {
			m_GLInterface.removeEleFromGroup(ele.runtimeInfo().shadowJniId);
			if (!isInGroup) {
				m_GLInterface.removeEle(ele.runtimeInfo().shadowJniId);
				ele.runtimeInfo().shadowJniId = -1;
			}
		}
	}

	/**
	 * Resends cover angles only for faces whose cover angle changed.
	 */
	private void resetAllSticker90Cover(BaseElement ele) {
		if (ele.dirTop.isCoverDegreeChange()) {
			refresh90CoverArea(ele, ele.dirTop);
		}
		if (ele.dirBottom.isCoverDegreeChange()) {
			refresh90CoverArea(ele, ele.dirBottom);
		}
		if (ele.dirLeft.isCoverDegreeChange()) {
			refresh90CoverArea(ele, ele.dirLeft);
		}
		if (ele.dirRight.isCoverDegreeChange()) {
			refresh90CoverArea(ele, ele.dirRight);

		}
		if (ele.dirFront.isCoverDegreeChange()) {
			refresh90CoverArea(ele, ele.dirFront);

		}
		if (ele.dirBack.isCoverDegreeChange()) {
			refresh90CoverArea(ele, ele.dirBack);
		}
	}

	/**
	 * Sends a model object's full texture state: mirror, light normal, offset, repeat, rotation,
	 * and scale as percent divided by 100. recreateModel relies on this after building a new
	 * native object.
	 */
	private void resetModelParams(ModelElement ele) {
		m_GLInterface.setObjEleTextureMirror(ele.jniUid, ele.mirror);
		if (ele.light) {
			m_GLInterface.setLightNormal(ele.jniUid, 0.4f, 0.4f, 1f);
		} else {
			m_GLInterface.setLightNormal(ele.jniUid, 0, 0, 0);
		}
		m_GLInterface.setObjEleTextureOffset(ele.jniUid, ele.getXOffsetReal(), ele.getYOffsetReal());
		m_GLInterface.setObjEleTextureRepeatXY(ele.jniUid, ele.xRepeat, ele.yRepeat);
		m_GLInterface.setObjEleTextureRotate(ele.jniUid, ele.rotateAngle);
		m_GLInterface.setObjEleTextureScale(ele.jniUid, ele.scalePercent / 100f);

	}

	private void resetNormalTicker(BaseElement ele, int defaultSideIndex) {
		BaseElement topEle = null;
		// Colour settings come from the nearest group that has a colour, or from the element
		// itself.
		topEle = ElementUtil.getTopGroupEleHasColor(ele);
		if (topEle == null) {
			topEle = ele;
		}
		// resetSolidColor is called when there is no solid colour or when a gradient is in use.
		if (topEle.solidColorType == 0||topEle.isUseSoildGradualColor()) {
			topEle.resetSolidColor();
		}
		// Two flags steer the faces below. hasSetPureColor is set when a type 1 colour was
		// applied, and hasSetFrontSticker when the front got a sticker or gradient.
		// defaultSideIndex -1 re-textures every face; any other value limits the work to the face
		// with that side ordinal.
		boolean hasSetPureColor = false;
		boolean hasSetFrontSticker = false;
		String stickerPicPath = "";
		if (topEle.solidColorType == 1) {
			hasSetPureColor = true;
			m_GLInterface.setColor_NoTexture(ele.jniUid, Color.red(topEle.solidColor) / 255f, Color.green(topEle.solidColor) / 255f, Color.blue(topEle.solidColor) / 255f);
		} else {

			m_GLInterface.removeColor(ele.jniUid);
		}
		if(ele.isModelValid()){
			int jni=ele.getRelateModelEle().jniUid;
			//填充颜色.
			if(topEle.solidColorType==1){
				m_GLInterface.setColor_NoTexture(jni, Color.red(topEle.solidColor) / 255f, Color.green(topEle.solidColor) / 255f, Color.blue(topEle.solidColor) / 255f);
			}else{
				m_GLInterface.removeColor(jni);
			}
		}
		// stickerPicPath is the element's own picture, used on faces without a sticker. A model
		// using a gradient instead gets the gradient texture directly.
		if (ele instanceof PicElement) {
			stickerPicPath = ((PicElement) ele).getSourcePath();
		} else if (ele instanceof TxtImgElement) {
			stickerPicPath = ((TxtImgElement) ele).getLocalTxtImgPath();
		} else if (ele instanceof ShapeElement) {
			stickerPicPath = ((ShapeElement) ele).getSourcePath();
		} else if (ele instanceof GifElement) {
			stickerPicPath = ((GifElement) ele).getFirstPicPath();
		}else if(ele instanceof ModelElement &&topEle.isUseSoildGradualColor()){
			//实体才全部填充第一个贴纸为渐变色.
			m_GLInterface.setObjEleTexture(ele.jniUid,  topEle.runtimeInfo().getCreateSolidGradualPath());

		}
		// funcc. back
		if (defaultSideIndex==-1||defaultSideIndex == ele.dirBack.getSideType().ordinal()) {
			// Back face: its own sticker if the file exists; otherwise the gradient; otherwise the
			// element's picture, unless a plain colour is shown.
			if (FileUtils2.isFileExists(ele.dirBack.getSourcePath())) {
				m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirBack.getDirType(), 1);
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirBack.getSideType().ordinal(), ele.dirBack.getStickerPath());
			} else {
				if(topEle.isUseSoildGradualColor()){
					m_GLInterface.setPicEleTexture(ele.jniUid,ele.dirBack.getSideType().ordinal(),  topEle.runtimeInfo().getCreateSolidGradualPath());
				}else{
					if (!hasSetPureColor) {
						m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirBack.getSideType().ordinal(), stickerPicPath);
					}
				}
			}
		}
		// funcc. front
		if (defaultSideIndex==-1||defaultSideIndex == ele.dirFront.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirFront.getSourcePath())) {
				// A front sticker replaces stickerPicPath, so the stretched side faces below copy
				// the front sticker instead of the element's picture.
				hasSetFrontSticker = true;
				stickerPicPath = ele.dirFront.getStickerPath();
				m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirFront.getDirType(), 1);
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirFront.getSideType().ordinal(), ele.dirFront.getStickerPath());
			} else {
				if(topEle.isUseSoildGradualColor()){
					stickerPicPath=topEle.runtimeInfo().getCreateSolidGradualPath();
					m_GLInterface.setPicEleTexture(ele.jniUid, GLSDKInterface.FontSideType.FontSideType_Front.ordinal(),  topEle.runtimeInfo().getCreateSolidGradualPath());
					// For a gradient, the bitmap is regenerated and uploaded under the gradient
					// path, so the texture matches the current colours.
					GLSDKHelper.refreshGraduatedBitmap(topEle);
					 
					m_GLInterface.updateGLTexture(  topEle.runtimeInfo().solidGradualBmp,stickerPicPath);
					hasSetFrontSticker = true;
				}else{
					if (!hasSetPureColor) {
						m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirFront.getSideType().ordinal(), stickerPicPath);
					}
				}
			}

		}
		// funcc. left
		if (defaultSideIndex == -1 || defaultSideIndex == ele.dirLeft.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirLeft.getSourcePath())) {
				m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirLeft.getDirType(), 1);
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirLeft.getSideType().ordinal(), ele.dirLeft.getStickerPath());
			} else {
				// A side face without a sticker is stretched from stickerPicPath when the front
				// has a sticker or gradient, or when no plain colour is set. Example: a plain
				// colour with no front sticker leaves the sides coloured.
				if (hasSetFrontSticker || !hasSetPureColor) {
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirLeft.getSideType().ordinal(), stickerPicPath);
				}

			}
		}
		// funcc. right
		if (defaultSideIndex == -1 || defaultSideIndex == ele.dirRight.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirRight.getSourcePath())) {
				m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirRight.getDirType(), 1);
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirRight.getSideType().ordinal(), ele.dirRight.getStickerPath());
			} else {
				if (hasSetFrontSticker || !hasSetPureColor) {
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirRight.getSideType().ordinal(), stickerPicPath);
				}

			}
		}
		// funcc. top
		if (defaultSideIndex == -1 || defaultSideIndex == ele.dirTop.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirTop.getSourcePath())) {
				m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirTop.getDirType(), 1);
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirTop.getSideType().ordinal(), ele.dirTop.getStickerPath());
			} else {
				if (hasSetFrontSticker || !hasSetPureColor) {
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirTop.getSideType().ordinal(), stickerPicPath);
				}

			}
		}
		// funcc. bottom
		if (defaultSideIndex == -1 || defaultSideIndex == ele.dirBottom.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirBottom.getSourcePath())) {
				m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirBottom.getDirType(), 1);
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirBottom.getSideType().ordinal(), ele.dirBottom.getStickerPath());
			} else {
				if (hasSetFrontSticker || !hasSetPureColor) {
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirBottom.getSideType().ordinal(), stickerPicPath);
				}

			}
		}
		//形状形式要稍微特殊一些。
		if (ele.elementType == 104) {
			// Shapes are fully transparent with no solid colour and otherwise take their alpha.
			// For other elements, an alpha below 1 resets preAlpha so that refreshAlpha resends it
			// on the next frame.
			if (ele.solidColorType == 0) {
				m_GLInterface.setAlpha(ele.jniUid, 0);
			} else {
				m_GLInterface.setAlpha(ele.jniUid, ((ShapeElement) ele).alpha);
			}
		} else {
			if (ele.alpha < 1) {
				ele.runtimeInfo().preAlpha = -1;
			}
		}
	}

	/**
	 * Sets overall alpha on the given id, either the pen or its shadow. Stroke alpha ends up 0 for
	 * a 3D pen with a solid colour and equal to alpha in every other case, because the 3D check is
	 * sent last.
	 */
	private void resetPenColor(PenElement element, int jniId, float alpha) {
		m_GLInterface.setAlpha(jniId, alpha);
		if (!element.borderSwitch) {
			m_GLInterface.setPicEleStrokeAlpha(jniId, 0);
		}
		if (element.is3D()) {
			if (element.solidColorType == 0) {
				m_GLInterface.setPicEleStrokeAlpha(jniId, alpha);
			} else {
				m_GLInterface.setPicEleStrokeAlpha(jniId, 0);
			}
		} else {
			m_GLInterface.setPicEleStrokeAlpha(jniId, alpha);
		}
	}

	/**
	 * Keeps shadows in line with the nearest group that has a shadow, or with the element itself.
	 * When on: a missing shadow is created as its own native object and added to the group, a
	 * valid model without a shadow is rebuilt to get one, and colour and size are sent. When off:
	 * all shadows are deleted.
	 */
	private void resetShadowColor(BaseElement element) {
		//刷新辉光.
		if (!ElementUtil.isSupportShadowColor(element)) {
			return;
		}
		// For an element with a valid model, the model's shadow switch is copied onto the element.
		if (element.isModelValid()) {
			element.shadowSwitch=element.getRelateModelEle().shadowSwitch;
		}
		BaseElement topEle = ElementUtil.getTopGroupEleHasShadow(element);
		if(topEle==null){
			topEle=element;
		}
		if (topEle.shadowSwitch) {
			// A shadow is created only once, and later calls just resend colour. Types not listed
			// here get no shadow object.
			if (element.runtimeInfo().shadowJniId < 0) {
				if (element.elementType == 109) {
					element.runtimeInfo().shadowJniId = m_GLInterface.createPenEle();
					element.runtimeInfo().penNeedGLRefresh = true;
				} else if (element.elementType == 100) {
					PicElement ele = (PicElement) element;
					element.runtimeInfo().shadowJniId = m_GLInterface.createPicEle(ele.getSourcePath());

				}else if (element.elementType == 104) {
					ShapeElement ele = (ShapeElement) element;
					element.runtimeInfo().shadowJniId = m_GLInterface.createPicEle(ele.getSourcePath());

				}
				else if (element.elementType == 108) {
					TxtImgElement ele = (TxtImgElement) element;
					element.runtimeInfo().shadowJniId = m_GLInterface.createPicEle(ele.getLocalTxtImgPath());
					m_GLInterface.setExternScale(element.runtimeInfo().shadowJniId, ((TxtImgElement) element).getExternTxtRatio());
				} else if (element.elementType == 101) {
					element.runtimeInfo().shadowJniId = m_GLInterface.createPicEle(((GifElement) element).getFirstPicPath());
				}
				//把阴影也加入到父group.
				addShadowToGroup(element);
			}
			//创建实体的阴影
			if(element.isModelValid()){
				if(element.getRelateModelEle().runtimeInfo().shadowJniId<0){
					recreateModel((SubModelElement) element);
				}
			}
			updateShadowColor(element, topEle.shadowColor, topEle.shadowSize);
		} else {
			//删除。
			removeEleAllShadow(element, false);
		}
	}

	/**
	 * Sends texture offsets only for faces that have been moved along either axis.
	 */
	private void resetStickerOffset(BaseElement ele) {

		DirParam sticker = ele.dirFront;
		if (sticker.moveX != 0 || sticker.moveY != 0) {
			resetStickerOffset(ele, sticker);
		}
		sticker = ele.dirBottom;
		if (sticker.moveX != 0 || sticker.moveY != 0) {
			resetStickerOffset(ele, sticker);
		}
		sticker = ele.dirTop;
		if (sticker.moveX != 0 || sticker.moveY != 0) {
			resetStickerOffset(ele, sticker);
		}
		sticker = ele.dirBack;
		if (sticker.moveX != 0 || sticker.moveY != 0) {
			resetStickerOffset(ele, sticker);
		}
		sticker = ele.dirLeft;
		if (sticker.moveX != 0 || sticker.moveY != 0) {
			resetStickerOffset(ele, sticker);
		}
		sticker = ele.dirRight;
		if (sticker.moveX != 0 || sticker.moveY != 0) {
			resetStickerOffset(ele, sticker);
		}
	}

	/**
	 * Text textures are set per character index, so the six-face work runs once per character; a
	 * 3-letter text with all six faces stickered makes 18 calls. A side without a sticker copies
	 * the front sticker only when the front has one. Empty text does nothing.
	 */
	private void resetTxtTicker(TxtElement ele, int defaultSideIndex) {
		if (!TextUtils.isEmpty(ele.text)) {
			String bmpPath = ele.defPicPath;
			m_GLInterface.setColor_NoTexture(ele.jniUid, Color.red(ele.txtColor) / 255f, Color.green(ele.txtColor) / 255f, Color.blue(ele.txtColor) / 255f);
			for (int i = 0; i < ele.text.length(); i++) {
				boolean setcolor = false;
				if (defaultSideIndex == -1 || defaultSideIndex == ele.dirBack.getSideType().ordinal()) {
					if (FileUtils2.isFileExists(ele.dirBack.getSourcePath())) {
						m_GLInterface.setFontEleTexture_NoColor(ele.jniUid, i, ele.dirBack.getSideType().ordinal(), ele.dirBack.getStickerPath());
					}
				}
				// funcc. front
				if (defaultSideIndex == -1 || defaultSideIndex == ele.dirFront.getSideType().ordinal()) {
					if (FileUtils2.isFileExists(ele.dirFront.getSourcePath())) {
						setcolor = true;
						m_GLInterface.setFontEleTexture_NoColor(ele.jniUid, i, ele.dirFront.getSideType().ordinal(), ele.dirFront.getStickerPath());
					}
				}
				// funcc. left
				if (defaultSideIndex == -1 || defaultSideIndex == ele.dirLeft.getSideType().ordinal()) {
					if (FileUtils2.isFileExists(ele.dirLeft.getSourcePath())) {
						m_GLInterface.setFontEleTexture_NoColor(ele.jniUid, i, ele.dirLeft.getSideType().ordinal(), ele.dirLeft.getStickerPath());
					} else {
						if (setcolor) {
							m_GLInterface.setFontEleTextureSideLaSheng(ele.jniUid, i, ele.dirLeft.getSideType().ordinal(), ele.dirFront.getStickerPath());
						}
					}
				}
				// funcc. right
				if (defaultSideIndex == -1 || defaultSideIndex == ele.dirRight.getSideType().ordinal()) {
					if (FileUtils2.isFileExists(ele.dirRight.getSourcePath())) {
						m_GLInterface.setFontEleTexture_NoColor(ele.jniUid, i, ele.dirRight.getSideType().ordinal(), ele.dirRight.getStickerPath());
					} else {
						if (setcolor) {
							m_GLInterface.setFontEleTextureSideLaSheng(ele.jniUid, i, ele.dirRight.getSideType().ordinal(), ele.dirFront.getStickerPath());
						}
					}
				}
				// funcc. top
				if (defaultSideIndex == -1 || defaultSideIndex == ele.dirTop.getSideType().ordinal()) {
					if (FileUtils2.isFileExists(ele.dirTop.getSourcePath())) {
						m_GLInterface.setFontEleTexture_NoColor(ele.jniUid, i, ele.dirTop.getSideType().ordinal(), ele.dirTop.getStickerPath());
					} else {
						if (setcolor) {
							m_GLInterface.setFontEleTextureSideLaSheng(ele.jniUid, i, ele.dirTop.getSideType().ordinal(), ele.dirFront.getStickerPath());
						}
					}
				}
				// funcc. bottom
				if (defaultSideIndex == -1 || defaultSideIndex == ele.dirBottom.getSideType().ordinal()) {
					if (FileUtils2.isFileExists(ele.dirBottom.getSourcePath())) {
						m_GLInterface.setFontEleTexture_NoColor(ele.jniUid, i, ele.dirBottom.getSideType().ordinal(), ele.dirBottom.getStickerPath());
					} else {
						if (setcolor) {
							m_GLInterface.setFontEleTextureSideLaSheng(ele.jniUid, i, ele.dirBottom.getSideType().ordinal(), ele.dirFront.getStickerPath());
						}
					}
				}
			}

		}
	}

	/**
	 * Front and back show their sticker or the live video texture. A side without a sticker
	 * stretches the front sticker (with setPicEleAlpha given 2) when the front has one, and
	 * otherwise stretches the video texture. A full refresh (-1) then reapplies any changed cover
	 * angles.
	 */
	private void resetVideoTicker(VideoElement ele, int defaultDirIndex) {
		//取第一张图片给未贴的位置
		String bmpPath=ele.thumbFilePath;
		boolean hasSetColor=false;
		if (FileUtils2.isFileExists(ele.dirFront.getSourcePath())) {
			bmpPath = ele.dirFront.getStickerPath();
			hasSetColor=true;
		}
		if (defaultDirIndex == -1 || defaultDirIndex == ele.dirBack.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirBack.getSourcePath())) {
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirBack.getSideType().ordinal(), ele.dirBack.getStickerPath());
			} else {
				m_GLInterface.setPicEleTexture_Video(ele.jniUid, ele.dirBack.getSideType().ordinal(), ele.videoDrawer.getTextureId(), ele.width, ele.height);
			}
		}
		if (defaultDirIndex == -1 || defaultDirIndex == ele.dirFront.getSideType().ordinal()) {
				if (FileUtils2.isFileExists(ele.dirFront.getSourcePath())) {
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirFront.getSideType().ordinal(), ele.dirFront.getStickerPath());
			} else {
				m_GLInterface.setPicEleTexture_Video(ele.jniUid, ele.dirFront.getSideType().ordinal(), ele.videoDrawer.getTextureId(), ele.width, ele.height);
			}
		}

		if (defaultDirIndex == -1 || defaultDirIndex == ele.dirLeft.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirLeft.getSourcePath())) {
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirLeft.getSideType().ordinal(), ele.dirLeft.getStickerPath());
			} else {
				if(hasSetColor){
					m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirLeft.getDirType(), 2);
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirLeft.getSideType().ordinal(), bmpPath);
				}else{
					m_GLInterface.setPicEleTextureVideoSideLaSheng(ele.jniUid, ele.dirLeft.getSideType().ordinal(), ele.videoDrawer.getTextureId(), ele.width, ele.height);
				}
			}
		}
		if (defaultDirIndex == -1 || defaultDirIndex == ele.dirRight.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirRight.getSourcePath())) {
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirRight.getSideType().ordinal(), ele.dirRight.getStickerPath());
			} else {
				if(hasSetColor){
					m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirRight.getDirType(), 2);
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirRight.getSideType().ordinal(), bmpPath);
				}else{
					m_GLInterface.setPicEleTextureVideoSideLaSheng(ele.jniUid, ele.dirRight.getSideType().ordinal(), ele.videoDrawer.getTextureId(), ele.width, ele.height);
				}
			}
		}
		if (defaultDirIndex == -1 || defaultDirIndex == ele.dirTop.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirTop.getSourcePath())) {
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirTop.getSideType().ordinal(), ele.dirTop.getStickerPath());
			} else {
				if(hasSetColor){
					m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirTop.getDirType(), 2);
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirTop.getSideType().ordinal(), bmpPath);
				}else{
					m_GLInterface.setPicEleTextureVideoSideLaSheng(ele.jniUid, ele.dirTop.getSideType().ordinal(), ele.videoDrawer.getTextureId(), ele.width, ele.height);
				}

			}
		}
		if (defaultDirIndex == -1 || defaultDirIndex == ele.dirBottom.getSideType().ordinal()) {
			if (FileUtils2.isFileExists(ele.dirBottom.getSourcePath())) {
				m_GLInterface.setPicEleTexture(ele.jniUid, ele.dirBottom.getSideType().ordinal(), ele.dirBottom.getStickerPath());
			} else {

				if(hasSetColor){
					m_GLInterface.setPicEleAlpha(ele.jniUid, ele.dirBottom.getDirType(), 2);
					m_GLInterface.setPicEleTextureSideLaSheng(ele.jniUid, ele.dirBottom.getSideType().ordinal(), bmpPath);
				}else{
					m_GLInterface.setPicEleTextureVideoSideLaSheng(ele.jniUid, ele.dirBottom.getSideType().ordinal(), ele.videoDrawer.getTextureId(), ele.width, ele.height);
				}

			}
		}
		if (defaultDirIndex == -1) {
			resetAllSticker90Cover(ele);
		}
	}

	/**
	 * Sets the clear colour from the template, then replaces the background picture made for that
	 * colour and canvas size, deleting the previous one. Its order value of -1000 is below every
	 * value refreshOrder assigns, which are all positive.
	 */
	private void setBgColor() {
		int color = Time3dManager.getInstance().getTemplate().getVideoBgColor();
		m_GLInterface.setBackGroundColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);

		if (preBgJni != -1) {
			m_GLInterface.removeEle(preBgJni);
		}
		String path = GLSDKHelper.createBgPath(color, Time3dManager.getInstance().getTemplate().getCanvasSizeType());
		int id = m_GLInterface.createPicEle(path);
		updateOrderIndex(id, -1000);
		preBgJni = id;
	}

	/**
	 * Border settings come from the nearest group with a border, or from the element. When a
	 * border is set, stroke colour and width are sent, plus the pen path for type 109; otherwise
	 * width 0 clears them. Type 106 also sends borderAlpha as stroke alpha when it is below 1.
	 */
	private void setBorderColor(BaseElement bindParent) {
		if(bindParent.jniUid!=-1){
			if (ElementUtil.isSupportBorder(bindParent)) {
				BaseElement topEle = ElementUtil.getTopGroupEleHasBorder(bindParent);
				if (topEle == null) {
					topEle = bindParent;
				}
				if (ElementUtil.isHasSetBorder(topEle)) {
					m_GLInterface.setStroke(bindParent.jniUid, topEle.borderColor, topEle.borderWidth);
					if (bindParent.elementType == 109) {
						m_GLInterface.setPenPath(bindParent.jniUid, topEle.borderColor, topEle.borderWidth);
					}
				} else {
					m_GLInterface.setStroke(bindParent.jniUid, 0, 0);
					if (bindParent.elementType == 109) {
						m_GLInterface.setPenPath(bindParent.jniUid, Color.BLACK, 0);
					}
				}
				if(bindParent.elementType==106){
					//描边透明.
					float alpha=bindParent.borderAlpha;
					if(alpha<1)
					m_GLInterface.setPicEleStrokeAlpha(bindParent.jniUid, alpha);
				}
			}

		}

	}

	/**
	 * Effect type 0 sends glow colour, strength and spread. Type 1 takes start and end from
	 * keyframes when either list has entries, else from fixed values. It then adds the offset with
	 * % 1, orders the pair so start <= end, and sends only when it differs from the cached pair.
	 * Example: start 0.7, end 0.9, offset 0.2 give 0.9 and 0.1, swapped to 0.1 and 0.9.
	 */
	private void setEffectBase(BaseElement element, EffectBase base, boolean isPreviewPage, float timeS) {
		if (element.jniUid == -1) {
			return;
		}
		if (base.getEffectType() == 0) {
			EffectSaber effectSaber = (EffectSaber) base;
			m_GLInterface.setSaber(element.jniUid, effectSaber.glowColor, new float[] { effectSaber.glowStrength, effectSaber.glowSpread },
					effectSaber.getGLSaberType());
		} else if (base.getEffectType() == 1) {
			EffectCutPath effectCutPath = (EffectCutPath) base;
			float newStart = 0, newEnd = 0;
			if (CollectionUtils.isNotEmpty(effectCutPath.keyCutEndList) || CollectionUtils.isNotEmpty(effectCutPath.keyCutStartList)) {
				KeyCutStart start = KeyFrameUtil.getKeyCutStart(element, timeS, true, effectCutPath);
				KeyCutEnd end = KeyFrameUtil.getKeyCutEnd(element, timeS, true, effectCutPath);
				newStart = start.start;
				newEnd = end.end;
			} else {
				newStart = effectCutPath.start;
				newEnd = effectCutPath.end;
			}
			if (effectCutPath.offset != 0) {
				newStart += effectCutPath.offset;
				newStart = newStart % 1;
				newEnd += effectCutPath.offset;
				newEnd = newEnd % 1;
			}
			if (newEnd < newStart) {
				float temp = newEnd;
				newEnd = newStart;
				newStart = temp;
			}

			//更新的时候再重置。
			if (newStart != effectCutPath.runtimeInfo().preStart || newEnd != effectCutPath.runtimeInfo().preEnd) {
				effectCutPath.runtimeInfo().preStart = newStart;
				effectCutPath.runtimeInfo().preEnd = newEnd;
				m_GLInterface.setPathCut(element.jniUid, newStart, newEnd, effectCutPath.offset);
			}

		}
	}

	/**
	 * Applies each effect in list order; a null or empty list does nothing.
	 */
	private void setEffectList(BaseElement element, boolean isPreviewPage, float real) {
		List<EffectBase> effectList = element.effectList;
		if (CollectionUtils.isNotEmpty(effectList)) {
			for (EffectBase base : effectList) {
				setEffectBase(element, base, isPreviewPage, real);
			}
		}
	}

	/**
	 * A leaf gets the running index, its related model shares it, and the method returns the index
	 * plus one. A group takes the index of its first child, sorts its children by position in the
	 * template list and numbers them depth-first. Example: group G with children A and B, then C,
	 * gives G 0, A 0, B 1, C 2.
	 */
	private int setOrderIndex(BaseElement ele, int currentIndex) {
		int orderIndex = currentIndex;
		if (ele instanceof GroupElement) {
			((GroupElement) ele).runtimeInfo().inWholeIndex = orderIndex;
			if (((GroupElement) ele).subElementList == null || ((GroupElement) ele).subElementList.size() == 0) {
				return orderIndex;
			}
			Collections.sort(((GroupElement) ele).subElementList, new Comparator<BaseElement>() {
				@Override
				public int compare(BaseElement arg0, BaseElement arg1) {
					if (Time3dManager.getInstance().getTemplate().getElementList().indexOf(arg0)
							< Time3dManager.getInstance().getTemplate().getElementList().indexOf(arg1)) {
						return -1;
					} else {
						return 1;
					}
				}
			});
			int size = ((GroupElement) ele).subElementList.size();
			BaseElement e;
			for (int i = 0; i < size; i++) {
				e = ((GroupElement) ele).subElementList.get(i);
				orderIndex = setOrderIndex(e, orderIndex);
			}
		} else {
			ele.runtimeInfo().inWholeIndex = orderIndex;
			if(ele instanceof SubModelElement){
				SubModelElement modelEle=(SubModelElement)ele;
				if(modelEle.getRelateModelEle()!=null){
					modelEle.getRelateModelEle().runtimeInfo().inWholeIndex = orderIndex;
				}
			}

			orderIndex++;
		}
		return orderIndex;
	}

	//只做显示隐藏的操作，不用管group.
	private void setShadowColorVisiable(BaseElement e, boolean visiable) {
		// Acts only when the element's shadow is enabled; a null element is ignored.
		if (e != null) {
			if (e.isShadowEnable()) {
				if (visiable) {
					m_GLInterface.showEle(e.runtimeInfo().shadowJniId);
				} else {
					m_GLInterface.unshowEle(e.runtimeInfo().shadowJniId);
				}
			}
		}
	}

	/**
	 * Per-frame work for a visible element's operating object, in this order: thickness at timeS,
	 * order, gif frame, mask and keyframe re-upload after a locate or scale change, model switch,
	 * effects, gif stickers, then keyframe transforms. The change flags are cleared here, so the
	 * re-upload happens once per change.
	 */
	private void showEleSetting(BaseElement optE, BaseElement ele, float timeS, int glTimeMill, boolean bindTime) {
		updateThickNess(optE, timeS);
		updateOrderTransparent(optE);

		if (optE instanceof GifElement) {
			GifElement element = (GifElement) optE;
			if (element.gifBmpProvider != null) {
				Bitmap bitmap = element.gifBmpProvider.getBitmap(glTimeMill);
				m_GLInterface.updateGLTexture(bitmap, element.getFirstPicPath());
			}
		}
		if (optE.runtimeInfo().isLocateChange || optE.runtimeInfo().isScaleChange) {
			if (optE.runtimeInfo().isLocateChange && optE.elementType == 105) {
				GroupElement groupEle = (GroupElement) optE;
				if (groupEle.maskType != 0) {
					refreshParentGroupMask(groupEle);
				}
			}
			optE.runtimeInfo().isLocateChange = false;
			optE.runtimeInfo().isScaleChange = false;
			updateEleKeyFrame(optE);
		}
		//判断是否切换model
		if(optE.elementType==107&&((ModelElement)optE).isChangeNextObj(timeS)){
			 recreateModel((SubModelElement)ele);
		}
		setEffectList(optE, true, timeS);
		//gif要更新贴纸
		refreshGifSticker(optE, glTimeMill);
		refreshKeyFrame(optE, timeS, bindTime);
	}

	/**
	 * Clears the native keyframes, then resends locate entries (or extraLocate) followed by scale
	 * entries (or extraScale). Locate calls pass 10000f in the scale pair and scale calls pass
	 * 10000f in the locate pair. Positions are divided by GL_RATIO and scales by 100.
	 */
	private void updateEleKeyFrame(BaseElement ele) {
		if (ele.jniUid != -1) {
			m_GLInterface.resetKeyFrame(ele.jniUid);
			if (!CollectionUtils.isEmpty(ele.keyFrameLocateList)) {
				KeyFrameLocate locate;
				int size = ele.keyFrameLocateList.size();
				for (int i = 0; i < size; i++) {
					locate = ele.keyFrameLocateList.get(i);
					m_GLInterface.updateKeyFrame(ele.jniUid, locate.x / Time3DConfig.GL_RATIO, locate.y / Time3DConfig.GL_RATIO, 10000f, 10000f);
				}
			} else {
				if (ele.extraLocate != null) {
					m_GLInterface.updateKeyFrame(ele.jniUid, ele.extraLocate.x / Time3DConfig.GL_RATIO, ele.extraLocate.y / Time3DConfig.GL_RATIO, 10000f, 10000f);
				}
			}
			KeyFrameScale scale;
			if (!CollectionUtils.isEmpty(ele.keyFrameScaleList)) {
				int size = ele.keyFrameScaleList.size();
				for (int i = 0; i < size; i++) {
					scale = ele.keyFrameScaleList.get(i);
					m_GLInterface.updateKeyFrame(ele.jniUid, 10000f, 10000f, scale.width / 100f, scale.height / 100f);
				}
			} else {
				if (ele.extraScale != null) {
					m_GLInterface.updateKeyFrame(ele.jniUid, 10000f, 10000f, ele.extraScale.width / 100f, ele.extraScale.height / 100f);
				}
			}
		}
	}

	/**
	 * Re-uploads keyframes for each live element, recursing into type 105 children and covering
	 * valid related models.
	 */
	private void updateKeyFrameWhenInGroup(List<BaseElement> elementList) {
		GroupElement groupEle;
		for (BaseElement ele : elementList) {
			if (ele.jniUid != -1) {
				updateEleKeyFrame(ele);
				if (ele.elementType == 105) {
					groupEle = ((GroupElement) ele);
					updateKeyFrameWhenInGroup(groupEle.subElementList);
				} else if (ele instanceof SubModelElement) {
					SubModelElement element = (SubModelElement) ele;
					if (element.isModelValid()) {
						updateEleKeyFrame(element.getRelateModelEle());
					}
				}
			}
		}
	}

	/**
	 * Sends the same order value for parts 0 to 5 of one native object, with 0 as the middle
	 * argument.
	 */
	private void updateOrderIndex(int jniid, int index) {
		// funcc.基础的
		m_GLInterface.setPartTransparent(jniid, 1, 0, index);
		m_GLInterface.setPartTransparent(jniid, 0, 0, index);
		m_GLInterface.setPartTransparent(jniid, 2, 0, index);
		m_GLInterface.setPartTransparent(jniid, 3, 0, index);
		m_GLInterface.setPartTransparent(jniid, 4, 0, index);
		m_GLInterface.setPartTransparent(jniid, 5, 0, index);
	}

	/**
	 * Applies the element's orderIndex, and gives its shadow one less.
	 */
	private void updateOrderTransparent(BaseElement e) {
		updateOrderIndex(e.jniUid, e.runtimeInfo().orderIndex);
		// 阴影在元素下面一层
		if (e.runtimeInfo().shadowJniId >= 0) {
			updateOrderIndex(e.runtimeInfo().shadowJniId, e.runtimeInfo().orderIndex - 1);
		}
	}

	/**
	 * Packs each point as six floats: position, left control and right control. A control that is
	 * not a corner, or is null, is written as 20000f. A closed path appends a copy of the first
	 * point's six floats; for example, 3 closed points give 24 floats, where 18–23 repeat 0–5.
	 * With one point or none, the stroke is made transparent and the object is hidden.
	 */
	private void updatePenPoints(int jni, KeyFramePoints points, boolean close) {
		if (jni == -1) {
			return;
		}
		List<PointData> penPoints = new ArrayList<PointData>();
		penPoints.addAll(points.points);
		int size = penPoints.size();
		float glPoints[];
		if (close) {
			glPoints = new float[6 * (size + 1)];
		} else {
			glPoints = new float[6 * size];
		}
		for (int i = 0; i < size; i++) {
			PointData item = penPoints.get(i);
			glPoints[i * 6] = item.gl_x;
			glPoints[i * 6 + 1] = item.gl_y;
			if (item.isLeftCorner && item.gl_ctl_left != null) {
				glPoints[i * 6 + 2] = item.gl_ctl_left[0];
				glPoints[i * 6 + 3] = item.gl_ctl_left[1];
			} else {
				glPoints[i * 6 + 2] = 20000f;
				glPoints[i * 6 + 3] = 20000f;
			}

			if (item.isRightCorner && item.gl_ctl_right != null) {
				glPoints[i * 6 + 4] = item.gl_ctl_right[0];
				glPoints[i * 6 + 5] = item.gl_ctl_right[1];
			} else {
				glPoints[i * 6 + 4] = 20000f;
				glPoints[i * 6 + 5] = 20000f;
			}
			if (i == size - 1 && close) {
				glPoints[6 * size] = glPoints[0];
				glPoints[6 * size + 1] = glPoints[1];

				glPoints[6 * size + 2] = glPoints[2];
				glPoints[6 * size + 3] = glPoints[3];
				glPoints[6 * size + 4] = glPoints[4];
				glPoints[6 * size + 5] = glPoints[5];
			}
		}
		m_GLInterface.updatePenPoints(jni, glPoints);
		if (penPoints.size() <= 1) {
			m_GLInterface.setPicEleStrokeAlpha(jni, 0);
			m_GLInterface.unshowEle(jni);
		} else {
			m_GLInterface.setPicEleStrokeAlpha(jni, 1);
		}

	}

	/**
	 * Type 108 shadows get 10 added to their size; other shadows use the size as given.
	 */
	private void updateShadowColor(BaseElement element, int color, float shadowSize) {
		if (element.runtimeInfo().shadowJniId >= 0) {
			if (element.elementType == 108) {
				//最小也是大于10的.
				m_GLInterface.setColor_NoTexture(element.runtimeInfo().shadowJniId, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, shadowSize + 10);
			} else {
				m_GLInterface.setColor_NoTexture(element.runtimeInfo().shadowJniId, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, shadowSize);
			}
		}
	}

	/**
	 * Shapes of sourceType 3 are drawn from width and height here. An open 3D shape then refreshes
	 * its thickness and stickers.
	 */
	private void updateShapeInfo(BaseElement ele) {
		ShapeElement shapeEle = (ShapeElement) ele;
		if (shapeEle.sourceType == 3) {
			float properties[] = new float[2];
			properties[0] = shapeEle.rectWidth;
			properties[1] = shapeEle.rectHeight;
			m_GLInterface.drawShape(shapeEle.jniUid, properties);

		}
		if (shapeEle.isOpen3d) {
			updateThickNess(shapeEle);
			updateSticker(shapeEle);
		}
	}

	/**
	 * Re-textures an element by its class. A group passes the update to its children when it has a
	 * solid colour or had one before, and records the current type, so a later call with the
	 * colour still off does nothing.
	 */
	private void updateSticker(BaseElement ele) {
		if (ele instanceof PicElement || ele instanceof GifElement || ele instanceof ShapeElement || ele instanceof ModelElement || ele instanceof TxtImgElement||ele instanceof PenElement) {
			resetNormalTicker(ele, -1);
		} else if (ele instanceof TxtElement) {
			TxtElement txtE = (TxtElement) ele;
			m_GLInterface.setColor_NoTexture(txtE.jniUid, Color.red(txtE.txtColor) / 255f, Color.green(txtE.txtColor) / 255f, Color.blue(txtE.txtColor) / 255f);
			m_GLInterface.setAlpha(txtE.jniUid, txtE.alpha);
			m_GLInterface.setFontShellColor(txtE.jniUid, Color.red(txtE.borderColor) / 255f, Color.green(txtE.borderColor) / 255f, Color.blue(txtE.borderColor) / 255f);
			resetTxtTicker(txtE, -1);
		} else if (ele instanceof VideoElement) {
			resetVideoTicker((VideoElement) ele, -1);
		} else if (ele.elementType == 105) {
			GroupElement groupE = (GroupElement) ele;
			if (groupE.solidColorType != 0 || (groupE.solidColorType == 0 && groupE.runtimeInfo().preSolidColorType != 0)) {
				groupE.runtimeInfo().preSolidColorType = groupE.solidColorType;
				for (BaseElement element : groupE.subElementList) {
					updateSticker(element);
				}
			}
		}
	}

	/**
	 * Uses the current playhead, converted to seconds.
	 */
	private void updateThickNess(BaseElement ele) {
		updateThickNess(ele, curProgressMills / 1000f);
	}

	public long getCurProgressMills() {
		return curProgressMills;
	}
	public int getGlHeight() {
		return glHeight;
	}

	//getGlScreenCapture必须在Gl线程中执行.
	public Bitmap getGlScreenCapture() {
		// Reads the whole viewport into a heap buffer and converts it through frameToBitmap; a
		// 1080×1920 viewport needs 2,073,600 ints.
		IntBuffer b = IntBuffer.allocate( getGlWidth()
				* getGlHeight());
		GLES20.glReadPixels(0, 0, getGlWidth(), getGlHeight
				(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
		Bitmap bmp = frameToBitmap(getGlWidth(), getGlHeight(), b);
		return bmp;
	}
	/**
	 * @param x 画布坐标，gl中的值.
	 */
	public int getGlScreenColor(final int x, final int y) {
		// Reads one pixel at GL coordinates, where y counts from the bottom, and swaps red and
		// blue as frameToBitmap does. glReadPixels reads the current context's framebuffer, so
		// this also belongs on the GL thread.
		IntBuffer b = IntBuffer.allocate(1);
		GLES20.glReadPixels(x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
		int pix[] = b.array();
		//交换r和b，g不变。
		int color=pix[0];

		color = (pix[0] & ~0x00FF00FF)
				| ((pix[0] >> 16) & 0x000000FF)
				| ((pix[0] << 16) & 0x00FF0000);
		return color;
	}

	// funcc. glSureface生命周期
	public int getGlWidth() {
		return glWidth;
	}
	public boolean isRunning() {
		return isRunning;
	}
	/**
	 * Remembers that the centre circle was shown, so the hide callbacks fire once when it turns
	 * off rather than on every frame.
	 */
	private boolean isPreShowCenterCircle=false;
	@Override
	public void onCreated() {
		// Initialises the native layer with the storage root as its single source path and a black
		// clear colour.
		String[] sourcePaths = new String[1];
		sourcePaths[0] = getSDPath();
		m_GLInterface.onGLCreate(sourcePaths);
		m_GLInterface.setBackGroundColor(0f, 0f, 0f);
	}

	@Override
	public void onDestroy() {
		m_GLInterface.Destroy();
	}

	@Override
	public void onDirty() {
		// Commands are applied here in manual mode, and at the start of each auto frame in auto
		// mode; manual mode then calls dirty() again.
		checkHasCmdAndExecute();

		if (!auToRefresh) {
			dirty();
		}
	}

	@Override
	public void onDrawFrame(GLSurface view) {
		// Video drawers inside their inclusive show range draw first, so their textures hold the
		// current frame before elements and onGLViewDraw use them. Auto mode then applies commands
		// and advances time. Manual mode seeks each visible video's player to the playhead, draws
		// again and refreshes the elements at a fixed playhead.
		if (auToRefresh) {
			//先执行视频的drawer
			for(VideoElement element:videoDrawerList) {
				VideoDrawer videoDrawer = element.videoDrawer;
				if (videoDrawer != null) {
					if (curProgressMills >= element.showInPoint * 1000f && curProgressMills <= element.showOutPoint * 1000f) {
						videoDrawer.draw();
					}
				}
			}
			checkHasCmdAndExecute();
			onAutoRefreshFrame();
		} else {
			//先执行视频的drawer
			for(VideoElement element:videoDrawerList) {
				VideoDrawer videoDrawer = element.videoDrawer;
				if (videoDrawer != null) {
					if (curProgressMills >= element.showInPoint * 1000f && curProgressMills <= element.showOutPoint * 1000f) {
						videoDrawer.draw();
					}
				}
			}
			for(VideoElement element:videoDrawerList) {
				if(element.videoDrawer!=null) {
					if (curProgressMills >= element.showInPoint * 1000f && curProgressMills <= element.showOutPoint * 1000f) {
						//不是自动刷新时，刷新视频时间。
						ICustPlayer player=Time3dManager.getInstance().getSoundManager().getCustPlayer(element.uuid);
						if(player!=null&&player instanceof VideoCustPlayer){
							((VideoCustPlayer)player).seekTo((int)curProgressMills);
						}else if(player!=null&&player instanceof SoundPlayer){
							((SoundPlayer)player).seekTo((int)curProgressMills);
						}
						element.videoDrawer.draw();
					}
				}
			}
			refreshEleList(curProgressMills);
		}
		m_GLInterface.onGLViewDraw();
	}

	@Override
	public void onSurfaceAdded(GLSurface view) {
		// Stores the viewport size, which is used by captures and new video drawers, then builds
		// the background and tells the native layer the view size.
		glWidth = view.getViewport().width;
		glHeight = view.getViewport().height;
		setBgColor();
		m_GLInterface.onGLViewChange(view.getViewport().width, view.getViewport().height);
	}

	@Override
	public void onUpdate() {

		//定时刷新.
		if (auToRefresh) {
			// A render is requested on each update only in auto mode.
			requestRender();
		}
	}

	/**
	 * Stops the playhead. In auto mode, frames still draw at the same time.
	 */
	public void pause() {
		isRunning = false;
	}

	/**
	 * Brings each native object in line with the element list at glMills. The list is copied, so
	 * edits to the template list during the pass do not disturb the loop. Elements without a
	 * native object are skipped.
	 */
	public void refreshEleList(long glMills) {
		float timeS = glMills / 1000f;
		TimeTemplate template = Time3dManager.getInstance().getTemplate();
		List<BaseElement> elementList = new ArrayList<BaseElement>(
				template.getElementList());
		BaseElement ele;
		if (elementList.size() > 0) {
			int size = elementList.size();
			for (int i = 0; i < size; i++) {
				ele = elementList.get(i);
				if (ele.jniUid == -1) {
					continue;
				}
				if(ele.isVisiable){
					ele.calcRealShowTimeInTimeLine();
				}
				// bindTime starts from isShowWhenInGroup and is forced false for a type 109
				// element with no points, which keeps that element hidden.
				boolean bindTime=ele.isShowWhenInGroup();
				//没有点的画笔不显示.
				if(ele.elementType==109&&!((PenElement)ele).hasPoints()){
					bindTime=false;
				}

				// Shown only if visible, bound, and inside the inclusive range in seconds.
				// Example: with in 2.0 and out 5.0, glMills 5000 shows it and 5020 hides it.
				if (ele.isVisiable && bindTime && (timeS >= ele.runtimeInfo().mixedShowInPointS && timeS <= ele.runtimeInfo().mixedShowOutPointS)) {
					if(ElementUtil.isParentGroupVisiable(ele)) {
						ele.runtimeInfo().isDrawingInGL = true;
						ele.getOptElement().runtimeInfo().isDrawingInGL = true;
						BaseElement optElement = ele.getOptElement();
						//处理模型显示的问题
						if(ele.isModelValid()){
							// With a valid model, this switch decides whether the element or its
							// model is shown, and their shadows follow the same choice.
							if(ele.isUseModelSwitchOpen()){
								m_GLInterface.showEle(ele.getRelateModelEle().jniUid);
								m_GLInterface.unshowEle(ele.jniUid);
								setShadowColorVisiable(ele,false);
								setShadowColorVisiable(ele.getRelateModelEle(),true);
							}else{
								m_GLInterface.unshowEle(ele.getRelateModelEle().jniUid);
								m_GLInterface.showEle(ele.jniUid);
								setShadowColorVisiable(ele,true);
								setShadowColorVisiable(ele.getRelateModelEle(),false);
							}
						}else{
							m_GLInterface.showEle(ele.jniUid);
							setShadowColorVisiable(ele,true);
						}
							// Elements showing their model still redraw shape keyframes (type 104)
							// or upload the current gif frame (type 101) on the element itself.
							if(ele.checkIsUsingModel()){
								if(ele.elementType==104){
									refreshKeyFrame(ele, timeS, bindTime);
								}else if (ele.elementType == 101) {
									GifElement gifE=(GifElement)ele;
									if (gifE.gifBmpProvider != null) {
										Bitmap bitmap = gifE.gifBmpProvider.getBitmap((int) glMills);
										m_GLInterface.updateGLTexture(bitmap, gifE.getFirstPicPath());
									}
								}
							}

							showEleSetting(optElement, ele, timeS, (int) glMills, bindTime);

					}else{
						//父类不显示。
						ele.getOptElement().runtimeInfo().isDrawingInGL = false;
						ele.runtimeInfo().isDrawingInGL = false;
						if (ele.getRelateModelEle() != null&&ele.getRelateModelEle().jniUid!=-1) {
							m_GLInterface.unshowEle(((SubModelElement) ele).getRelateModelEle().jniUid);
							setShadowColorVisiable(ele.getRelateModelEle(),false);
						}
						m_GLInterface.unshowEle(ele.jniUid);
						setShadowColorVisiable(ele,false);
						//不可见的先设置属性。
						if (!bindTime && ele instanceof GroupElement) {
							refreshKeyFrame(ele.getOptElement(), timeS, bindTime);
						}
					}
				} else {
					ele.getOptElement().runtimeInfo().isDrawingInGL = false;
					ele.runtimeInfo().isDrawingInGL = false;
					if (ele.getRelateModelEle() != null&&ele.getRelateModelEle().jniUid!=-1) {
						m_GLInterface.unshowEle(((SubModelElement) ele).getRelateModelEle().jniUid);
						setShadowColorVisiable(ele.getRelateModelEle(),false);
					}
					m_GLInterface.unshowEle(ele.jniUid);
					setShadowColorVisiable(ele,false);
					//不可见的先设置属性。
					if (!bindTime && ele instanceof GroupElement) {
						refreshKeyFrame(ele.getOptElement(), timeS, bindTime);
					}

				}
				//刷新遮罩半径.
				if(ele.elementType==105){
					// Mask groups recompute the feather radius at timeS.
					GroupElement g= (GroupElement)ele;
					if(g.maskType!=0){
						g.runtimeInfo().resetMaskFeaterRadiusDirty(ele,timeS);
					}
				}
			}

			int elementCount = elementList.size();
			BaseElement dstE;
			// Second pass, after all elements are placed: every live destination with recorded
			// masks resends setMask with its group's current feather radius.
			for (int i = 0; i < elementCount; i++) {
				dstE = elementList.get(i);
				if (dstE.getOptElement().jniUid != -1 && !CollectionUtils.isEmpty(dstE.runtimeInfo().maskInfoList) && GLSDKHelper.isDstOfMaskAvaliable(dstE)) {
					for (MaskParam mask : dstE.runtimeInfo().maskInfoList) {
						m_GLInterface.setMask(mask.dstJniId, mask.maskJniId, GLSDKHelper.getMaskOrder(dstE), GLSDKHelper.getMaskType(mask.maskType), mask.groupMask.runtimeInfo().featerRadius);
					}
				}
			}

		}
		//绘制三个点时，绘制定位框架
		if(Time3dManager.getInstance().isShowCenterCircle()){
			// While the centre circle is on, the current element's position is requested on every
			// frame; when it turns off, both listener callbacks get -1 once.
			isPreShowCenterCircle=true;
			m_GLInterface.findPosition(Time3dManager.getInstance().getCurElement().getOptElement().jniUid);
		}else {
			if (isPreShowCenterCircle) {
				isPreShowCenterCircle = false;
				//不可见
				if (nativeCallJavaListener != null) {
					nativeCallJavaListener.onReceiveCenterPosi( -1,0, 0, 0);
					nativeCallJavaListener.onBoundCallBack( -1,0, 0, 0, 0, 0,0, 0,0);
				}
			}
		}

	}

	// funcc.runtime,由外部控制的变量
	public void seekTo(int curMills) {
		// Positions above totalMills wrap: 12500 with a total of 10000 becomes 2500, while exactly
		// 10000 is kept. glTimeUs gets the playhead times 1,000,000. Setting lastRefreshTimeMIlls
		// to 0 makes the next auto frame skip its sleep.
		if (curMills > totalMills) {
			curMills = curMills % totalMills;
		}
		curProgressMills = curMills;
		glTimeUs = curProgressMills * 1000000;
		//重头计时。
		lastRefreshTimeMIlls = 0;

	}
	/**
	 * Turning auto mode on from off requests a render; turning it off calls dirty().
	 */
	public void setAuToRefresh(boolean auToRefresh) {
		if (!this.auToRefresh) {
			if (auToRefresh) {
				requestRender();
			}
		}
		this.auToRefresh = auToRefresh;
		if (!auToRefresh) {
			dirty();
		}
	}

	/**
	 * A non-positive end means the whole timeline: (2000, 0) loops from 2000 to totalMills.
	 */
	public void setLoopSectionMills(int loopStartMills, int loopEndMills) {
		this.loopStartMills = loopStartMills;
		this.loopEndMills = loopEndMills;
		if (loopEndMills <= 0) {
			this.loopEndMills = totalMills;
		}
	}

	/**
	 * Kept here for the centre-circle hide callbacks and also handed to the native layer.
	 */
	public void setNativeCallJavaListener(INativeCallJavaListener nativeCallJavaListener) {
		this.nativeCallJavaListener = nativeCallJavaListener;
		m_GLInterface.setNativeCallJavaListener(nativeCallJavaListener);
	}

	public void setRuntimeListener(IRuntimeListener runtimeListener) {
		this.runtimeListener = runtimeListener;
	}
	/**
	 * Also resets the loop end to the new total, so setLoopSectionMills must be called after this.
	 */
	public void setTotalMills(int mills) {
		totalMills = mills;
		loopEndMills = totalMills;
	}
	@Override
	public void start() {
		// Lets onAutoRefreshFrame advance the playhead and post progress.
		isRunning = true;
	}

	/**
	 * Type 107 is skipped. Thickness is 0 for non-3D elements, else the keyframe value at timeS,
	 * and only changes are sent. Each change refreshes the six faces and sends half to each side:
	 * 40 becomes 20 / GL_RATIO forward and back.
	 */
	private void updateThickNess(BaseElement ele, float timeS) {
		//模型元素不做此处理
		if(ele.elementType==107){
			return;
		}
		float thickness = 0;
		if (ele.is3D()) {
			thickness = KeyFrameUtil.getKeyFrameThick(ele, timeS).thick;
		}
		if (thickness != ele.runtimeInfo().preThickValue) {
			ele.runtimeInfo().preThickValue = thickness;
			ele.dirBottom.refreshInOpenGLThread();
			ele.dirLeft.refreshInOpenGLThread();
			ele.dirRight.refreshInOpenGLThread();
			ele.dirTop.refreshInOpenGLThread();
			ele.dirFront.refreshInOpenGLThread();
			ele.dirBack.refreshInOpenGLThread();
			m_GLInterface.setThickness(ele.jniUid, thickness * 0.5f / Time3DConfig.GL_RATIO, thickness * 0.5f / Time3DConfig.GL_RATIO);
		}

	}

	/**
	 * @param x 画布坐标，gl中的值.
	 */
	public Bitmap getGlScreenCapture(int x, int y,int w, int h) {
		// Reads a w by h rectangle whose corner (x, y) is in GL coordinates, then flips it and
		// swaps colours through frameToBitmap.
		IntBuffer b = IntBuffer.allocate(w*h);
		GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b);
		Bitmap bmp = frameToBitmap(w, h, b);
		return bmp;
	}

	private void setSaberEffect(BaseElement ele, EffectSaber effectSaber) {
	}

	/**
	 * Sends one face's texture offset, using the sticker's side ordinal as the face index.
	 */
	private void resetStickerOffset(BaseElement ele, DirParam sticker) {
		m_GLInterface.setPicEleTexOffset(ele.jniUid, sticker.getSideType().ordinal(), sticker.getMoveX(), sticker.getMoveY());
	}

}
