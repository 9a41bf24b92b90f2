/*
 * Maintains an animated sticker's translation, uniform scale and rotation key frames in a Java
 * list and mirrors them onto the sticker's keyframe store. Stored times are track times, and each
 * write subtracts the sticker's current in-point. Unlike the caption and clip tracks, addKeyframe
 * flushes by itself. shiftKeyFrames clears every sticker keyframe rather than only the old times.
 * refreshValues can be forced to run on an empty list, which lets the first key frame be created
 * from a refresh.
 */
package com.brareto.animation_video.d.keyframe;

import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.clip.KeyFrameList;
import com.brareto.animation_video.clip.KeyFrameList.KeyFrame;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class StickerKeyFrameTrack implements KeyFrameTrack {

	/**
	 * Supplies both the stored values and the in-point and out-point used to convert and trim
	 * times.
	 */
	private final NvsTrackAnimatedSticker sticker;

	private final List<KeyFrameList> keyFrames;

	public StickerKeyFrameTrack(NvsTrackAnimatedSticker sticker) {
		this.sticker = sticker;
		keyFrames = new ArrayList<>();
	}

	private void removeKeyFramesAt(long positionInTrack) {
		// Covers four properties, because scale here is a single value instead of separate X and
		// Y.
		sticker.removeKeyframeAtTime("Sticker TransX", positionInTrack - sticker.getInPoint());
		sticker.removeKeyframeAtTime("Sticker TransY", positionInTrack - sticker.getInPoint());
		sticker.removeKeyframeAtTime("Sticker Scale", positionInTrack - sticker.getInPoint());
		sticker.removeKeyframeAtTime("Sticker RotZ", positionInTrack - sticker.getInPoint());
	}

	// a key frame within 250000 of the position counts as a match
	private KeyFrameList findKeyFrameNear(long positionInTrack) {
		// The first entry whose window covers the position wins; positions 250,000 before or after
		// a key frame still match.
		for (KeyFrameList k : keyFrames) {
			if (positionInTrack >= (k.duration - 250000L) && positionInTrack <= (k.duration + 250000L)) {
				return k;
			}
		}
		return null;
	}

	@Override
	public void refreshValuesAt(long positionInTrack) {
		// Non-forced refresh, so an empty list stays empty.
		refreshValues(positionInTrack, false);
	}

	@Override
	public void removeAllKeyFrames() {
		// Only the sticker's keyframes are cleared; the list is kept for a later flush.
		sticker.removeAllKeyframe("Sticker TransX");
		sticker.removeAllKeyframe("Sticker TransY");
		sticker.removeAllKeyframe("Sticker Scale");
		sticker.removeAllKeyframe("Sticker RotZ");
	}

	@Override
	public void applyValuesAt(long positionInTrack) {
		// With no key frames the static values are left as they are.
		if (keyFrames.isEmpty()) {
			return;
		}
		float transX = (float) sticker.getFloatValAtTime("Sticker TransX", positionInTrack);
		float transY = (float) sticker.getFloatValAtTime("Sticker TransY", positionInTrack);
		float scale = (float) sticker.getFloatValAtTime("Sticker Scale", positionInTrack);
		float rotation = (float) sticker.getFloatValAtTime("Sticker RotZ", positionInTrack);

		sticker.setFloatVal("Sticker TransX", transX);
		sticker.setFloatVal("Sticker TransY", transY);
		sticker.setFloatVal("Sticker Scale", scale);
		sticker.setFloatVal("Sticker RotZ", rotation);
	}

	@Override
	public void shiftKeyFrames(long offset) {
		// Everything is cleared before the times move, so no keyframe survives at an old time;
		// flushToTrack then writes all of them at the new ones.
		removeAllKeyFrames();
		Iterator<KeyFrameList> iterator = keyFrames.iterator();
		while (iterator.hasNext()) {
			KeyFrameList list = iterator.next();
			list.duration += offset;
		}
		flushToTrack();
	}


	public void refreshValues(long positionInTrack, boolean forceRefresh) {
		// When forced, an empty list falls through to addKeyframe, so the first key frame is
		// created at the position.
		if (!forceRefresh) {
			//非刷新关键帧模式 没有关键值就不处理
			if (keyFrames.isEmpty()) {
				return;
			}
		}
		boolean keyframeExists = false;

		// Every matching key frame takes the sticker's current static values; when nothing
		// matches, keyframeExists stays false.
		for (KeyFrameList k : keyFrames) {
			boolean inRange = positionInTrack >= (k.duration - 250000L) && positionInTrack <= (k.duration + 250000L);
			if (inRange) {
				for (KeyFrame kf : k.keyFrames) {
					float originalTransX = (float) sticker.getFloatVal("Sticker TransX");
					float originalTransY = (float) sticker.getFloatVal("Sticker TransY");
					float originalScale = (float) sticker.getFloatVal("Sticker Scale");
					float originalRotation = (float) sticker.getFloatVal("Sticker RotZ");
					switch (kf.name) {
						case "Sticker TransX":
							kf.value = originalTransX;
							break;
						case "Sticker TransY":
							kf.value = originalTransY;
							break;
						case "Sticker Scale":
							kf.value = originalScale;
							break;
						case "Sticker RotZ":
							kf.value = originalRotation;
							break;
					}
					keyframeExists = true;
				}
			}
		}

		if (!keyframeExists) {
			// addKeyframe already flushes, so this path writes to the sticker twice.
			addKeyframe(positionInTrack);
		}

		flushToTrack();
	}

	@Override
	public void restoreKeyFrames(List<KeyFrameDraft> draftList) {
		if (draftList == null) {
			return;
		}

		// Each draft becomes a new list entry appended after existing ones, with its time treated
		// as a track time.
		for (KeyFrameDraft draft : draftList) {
			KeyFrameList list = new KeyFrameList();
			list.duration = draft.time;

			for (KeyFrameDraft.KeyFramePropertyDraft pd : draft.propertyList) {
				KeyFrame kf = new KeyFrame(pd.name, pd.value);
				list.keyFrames.add(kf);
			}
			keyFrames.add(list);
		}

		flushToTrack();
	}

	@Override
	public void flushToTrack() {
		for (KeyFrameList k : keyFrames) {
			for (KeyFrame frame : k.keyFrames) {
				// Sticker-relative time: for in-point 1,000,000 and duration 4,000,000 the value
				// goes to 3,000,000.
				sticker.setFloatValAtTime(frame.name, frame.value, k.duration - sticker.getInPoint());
			}
		}
	}

	@Override
	public void addKeyframe(long positionInTrack) {
		// Reads the current static values, so calling applyValuesAt first captures the
		// interpolated pose at that time.
		float transX = (float) sticker.getFloatVal("Sticker TransX");
		float transY = (float) sticker.getFloatVal("Sticker TransY");
		float stickerScale = (float) sticker.getFloatVal("Sticker Scale");
		float rotZ = (float) sticker.getFloatVal("Sticker RotZ");
		List<KeyFrame> frameList = new ArrayList<>();
		frameList.add(new KeyFrame("Sticker TransX", transX));
		frameList.add(new KeyFrame("Sticker TransY", transY));
		frameList.add(new KeyFrame("Sticker Scale", stickerScale));
		frameList.add(new KeyFrame("Sticker RotZ", rotZ));

		// No nearby-duplicate check is made, and the flush rewrites all key frames.
		KeyFrameList keyFrameList = new KeyFrameList(positionInTrack, frameList);
		keyFrames.add(keyFrameList);
		flushToTrack();
	}

	@Override
	public void removeKeyframe(long positionInTrack) {
		// At most one key frame is removed, and only when one lies within the window.
		KeyFrameList keyFrameList = findKeyFrameNear(positionInTrack);
		if (keyFrameList != null) {
			removeKeyFramesAt(keyFrameList.duration);
			keyFrames.remove(keyFrameList);
		}
	}

	@Override
	public List<KeyFrameList> getKeyFrame() {
		// Returns the live list, not a copy.
		return keyFrames;
	}

	@Override
	public List<Long> getKeyframes() {
		List<Long> keyframes = new ArrayList<>();
		for (KeyFrameList key : keyFrames) {
			// Each time is divided by 1000, truncating: 2,500,500 becomes 2500.
			keyframes.add(key.duration / 1000);
		}
		return keyframes;
	}

	@Override
	public void trimToRange() {
		ListIterator<KeyFrameList> iterator = keyFrames.listIterator();
		while (iterator.hasNext()) {
			KeyFrameList keyFrame = iterator.next();
			// Key frames strictly outside the sticker's in and out points are removed; the rest
			// are then rewritten onto a cleared sticker.
			boolean out = keyFrame.duration < sticker.getInPoint() || keyFrame.duration > sticker.getOutPoint();
			if (out) {
				iterator.remove();
			}
		}
		//剪裁到片段范围内 移除全部关键帧 移除所有关键帧
		removeAllKeyFrames();
		//重新flush上去
		flushToTrack();
	}

	@Override
	public List<KeyFrameDraft> exportKeyFrames() {
		List<KeyFrameDraft> drafts = new ArrayList<>();
		// Builds one draft per key frame with its track time and property list for
		// restoreKeyFrames to read back.
		for (KeyFrameList frameList : keyFrames) {
			KeyFrameDraft draft = new KeyFrameDraft();
			draft.time = frameList.duration;
			draft.propertyList = new ArrayList<>();
			for (KeyFrame k : frameList.keyFrames) {
				KeyFrameDraft.KeyFramePropertyDraft pd = new KeyFrameDraft.KeyFramePropertyDraft(k.name, k.value);
				draft.propertyList.add(pd);
			}
			drafts.add(draft);
		}
		return drafts;
	}

}
