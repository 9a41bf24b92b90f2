package com.brareto.animation_video.d.keyframe;

import com.brareto.animation_video.clip.KeyFrameList;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.h.m.track.KeyframeTrack;

import java.util.List;

/**
 * 关键帧板块
 **/
public interface KeyFrameTrack extends KeyframeTrack {

	/**
	 * 1.刷新某个特定位置的关键帧值
	 */
	void refreshValuesAt(long positionInTrack);

	/**
	 * 2. 移除所有关键帧
	 */
	void removeAllKeyFrames();

	/**
	 * 3.根据特定位置应用对应关键帧
	 */
	void applyValuesAt(long positionInTrack);

	/**
	 * 根据新的偏移量移动关键帧
	 */
	void shiftKeyFrames(long offset);

	/**
	 * 根据新的草稿数据恢复关键帧
	 */
	void restoreKeyFrames(List<KeyFrameDraft> draftList);

	/**
	 * 刷新素材关键帧
	 **/
	void flushToTrack();

	/**
	 * 获取该段轨道的所有关键帧
	 */
	List<KeyFrameList> getKeyFrame();

	/**
	 * 剪裁到片段范围
	 */
	void trimToRange();

	/**
	 * 根据轨道的不同实现不同的草稿关键帧导出
	 */
	List<KeyFrameDraft> exportKeyFrames();
}
