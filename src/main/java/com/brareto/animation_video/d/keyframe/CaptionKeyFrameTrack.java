/*
 * Keeps a caption's translation, scale and rotation key frames in a Java list and mirrors them
 * onto the caption's keyframe store. Each KeyFrameList stores a track time in its duration field
 * plus one value per property. flushToTrack places each one at that time minus the caption's
 * current in-point. Edits change the list first and then flush. Removals also clear the caption's
 * entries, because flushing only sets values and never deletes them. exportKeyFrames and
 * restoreKeyFrames carry the same data to and from KeyFrameDraft objects.
 */
package com.brareto.animation_video.d.keyframe;

import com.meicam.sdk.NvsTrackCaption;
import com.brareto.animation_video.clip.KeyFrameList;
import com.brareto.animation_video.clip.KeyFrameList.KeyFrame;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CaptionKeyFrameTrack implements KeyFrameTrack {

	private final NvsTrackCaption caption;
	/**
	 * Ordered by insertion, not by time; every lookup scans it front to back.
	 */
	private final List<KeyFrameList> keyFrames;

	public CaptionKeyFrameTrack(NvsTrackCaption caption) {
		this.caption = caption;
		this.keyFrames = new ArrayList<>();
	}

	private void removeKeyFramesAt(long positionInTrack) {
		// Converts the track time to caption-relative time. With in-point 2,000,000, track time
		// 3,000,000 clears the keyframes at 1,000,000.
		caption.removeKeyframeAtTime("Caption TransX", positionInTrack - caption.getInPoint());
		caption.removeKeyframeAtTime("Caption TransY", positionInTrack - caption.getInPoint());
		caption.removeKeyframeAtTime("Caption ScaleX", positionInTrack - caption.getInPoint());
		caption.removeKeyframeAtTime("Caption ScaleY", positionInTrack - caption.getInPoint());
		caption.removeKeyframeAtTime("Caption RotZ", positionInTrack - caption.getInPoint());
	}

	// a key frame within 250000 of the position counts as a match
	private KeyFrameList findKeyFrameNear(long positionInTrack) {
		// The first match in list order wins. With key frames at 1,000,000 and 1,400,000, position
		// 1,200,000 falls in both windows, and the earlier-added one is returned.
		for (KeyFrameList k : keyFrames) {
			if (positionInTrack >= (k.duration - 250000L) && positionInTrack <= (k.duration + 250000L)) {
				return k;
			}
		}
		return null;
	}

	@Override
	public void refreshValuesAt(long positionInTrack) {
		// With an empty list nothing is recorded, so the first key frame has to come from
		// addKeyframe.
		if (keyFrames.isEmpty()) {
			return;
		}

		boolean keyframeExists = false;

		// Every key frame whose window holds the position takes the caption's current static
		// values, so overlapping key frames can all be overwritten in one call.
		for (KeyFrameList k : keyFrames) {
			boolean inRange = positionInTrack >= (k.duration - 250000L) && positionInTrack <= (k.duration + 250000L);
			if (inRange) {
				for (KeyFrame kf : k.keyFrames) {
					float originalTransX = (float) caption.getFloatVal("Caption TransX");
					float originalTransY = (float) caption.getFloatVal("Caption TransY");
					float originalScaleX = (float) caption.getFloatVal("Caption ScaleX");
					float originalScaleY = (float) caption.getFloatVal("Caption ScaleY");
					float originalRotation = (float) caption.getFloatVal("Caption RotZ");
					switch (kf.name) {
						case "Caption TransX":
							kf.value = originalTransX;
							break;
						case "Caption TransY":
							kf.value = originalTransY;
							break;
						case "Caption ScaleX":
							kf.value = originalScaleX;
							break;
						case "Caption ScaleY":
							kf.value = originalScaleY;
							break;
						case "Caption RotZ":
							kf.value = originalRotation;
							break;
					}
					keyframeExists = true;
				}
			}
		}

		// No key frame near the position, so a new one is captured there from the current values.
		if (!keyframeExists) {
			addKeyframe(positionInTrack);
		}

		// Rewrites all key frames, not only the ones just changed.
		flushToTrack();
	}

	@Override
	public void removeAllKeyFrames() {
		// Clears only the caption side; the list survives, so a later flushToTrack rebuilds the
		// same keyframes.
		caption.removeAllKeyframe("Caption TransX");
		caption.removeAllKeyframe("Caption TransY");
		caption.removeAllKeyframe("Caption ScaleX");
		caption.removeAllKeyframe("Caption ScaleY");
		caption.removeAllKeyframe("Caption RotZ");
	}

	@Override
	public void applyValuesAt(long positionInTrack) {
		if (keyFrames.isEmpty()) {
			return;
		}
		// Reads the interpolated values at that time and stores them as static values, which
		// refreshValuesAt and addKeyframe read back later.
		float transX = (float) caption.getFloatValAtTime("Caption TransX", positionInTrack);
		float transY = (float) caption.getFloatValAtTime("Caption TransY", positionInTrack);
		float scaleX = (float) caption.getFloatValAtTime("Caption ScaleX", positionInTrack);
		float scaleY = (float) caption.getFloatValAtTime("Caption ScaleY", positionInTrack);
		float rotation = (float) caption.getFloatValAtTime("Caption RotZ", positionInTrack);

		caption.setFloatVal("Caption TransX", transX);
		caption.setFloatVal("Caption TransY", transY);
		caption.setFloatVal("Caption ScaleX", scaleX);
		caption.setFloatVal("Caption ScaleY", scaleY);
		caption.setFloatVal("Caption RotZ", rotation);
	}

	@Override
	public void shiftKeyFrames(long offset) {
		// Each key frame is cleared at its old time before it moves; otherwise the flush would
		// leave stale copies behind. Offset 500,000 moves 3,000,000 to 3,500,000.
		for (KeyFrameList k : keyFrames) {
			removeKeyFramesAt(k.duration);
			k.duration = k.duration + offset;
		}
		flushToTrack();
	}

	@Override
	public void restoreKeyFrames(List<KeyFrameDraft> draftList) {
		if (draftList == null) {
			return;
		}

		// Draft entries are appended to whatever the list already holds, and their times are used
		// as track times unchanged.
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
				// Because the in-point is read at flush time, moving the caption on the track
				// moves the stored key frames relative to its content unless their durations are
				// shifted too.
				caption.setFloatValAtTime(frame.name, frame.value, k.duration - caption.getInPoint());
			}
		}
	}

	@Override
	public void addKeyframe(long positionInTrack) {
		// Captures the current static values without checking for a nearby key frame and without
		// flushing; refreshValuesAt flushes right after calling it.
		float transX = (float) caption.getFloatVal("Caption TransX");
		float transY = (float) caption.getFloatVal("Caption TransY");
		float scaleX = (float) caption.getFloatVal("Caption ScaleX");
		float scaleY = (float) caption.getFloatVal("Caption ScaleY");
		float rotZ = (float) caption.getFloatVal("Caption RotZ");
		List<KeyFrame> frameList = new ArrayList<>();
		frameList.add(new KeyFrame("Caption TransX", transX));
		frameList.add(new KeyFrame("Caption TransY", transY));
		frameList.add(new KeyFrame("Caption ScaleX", scaleX));
		frameList.add(new KeyFrame("Caption ScaleY", scaleY));
		frameList.add(new KeyFrame("Caption RotZ", rotZ));

		KeyFrameList keyFrameList = new KeyFrameList(positionInTrack, frameList);
		keyFrames.add(keyFrameList);
	}

	@Override
	public void removeKeyframe(long positionInTrack) {
		// Removes one key frame at most, the first within the window, from both the caption and
		// the list.
		KeyFrameList keyFrameList = findKeyFrameNear(positionInTrack);
		if (keyFrameList != null) {
			removeKeyFramesAt(keyFrameList.duration);
			keyFrames.remove(keyFrameList);
		}
	}

	@Override
	public List<KeyFrameList> getKeyFrame() {
		// The live internal list is returned, so the caller's changes affect this track.
		return keyFrames;
	}

	@Override
	public List<Long> getKeyframes() {
		List<Long> keyframes = new ArrayList<>();
		for (KeyFrameList key : keyFrames) {
			// Integer division, so 3,250,999 becomes 3250.
			keyframes.add(key.duration / 1000);
		}
		return keyframes;
	}

	@Override
	public void trimToRange() {
		ListIterator<KeyFrameList> iterator = keyFrames.listIterator();
		while (iterator.hasNext()) {
			KeyFrameList keyFrame = iterator.next();
			// The bounds are inclusive: a key frame exactly at the in-point or out-point is kept.
			boolean out = keyFrame.duration < caption.getInPoint() || keyFrame.duration > caption.getOutPoint();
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
		// One draft per key frame, with its track time and every property value, in the shape
		// restoreKeyFrames reads.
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
