/*
 * Records key frames for a video clip's transform effect, covering translation, scale and
 * rotation, in a Java list and mirrors them onto the effect object. Each entry keeps a track time;
 * flushToTrack writes it at that time minus the clip's in-point, so the clip supplies the time
 * base and the effect holds the values. Editing methods update the list and then flush. Removals
 * clear the effect's entries directly, since flushing only sets values. reset swaps in another
 * clip and effect pair with an empty list.
 */
package com.brareto.animation_video.d.keyframe;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.brareto.animation_video.clip.KeyFrameList;
import com.brareto.animation_video.clip.KeyFrameList.KeyFrame;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ClipKeyFrameTrack implements KeyFrameTrack {

	/**
	 * Not final, so reset can point the track at a different clip and effect.
	 */
	private NvsVideoClip clip;
	private NvsVideoFx fx;

	private List<KeyFrameList> keyFrames;

	public ClipKeyFrameTrack(NvsVideoClip clip, NvsVideoFx fx) {
		this.clip = clip;
		this.fx = fx;
		this.keyFrames = new ArrayList<>();
	}

	private void removeKeyFramesAt(long positionInTrack) {
		// The clip's in-point, not the effect's, converts the track time; in-point 1,000,000 and
		// time 1,600,000 clear keyframes at 600,000.
		fx.removeKeyframeAtTime("Trans X", positionInTrack - clip.getInPoint());
		fx.removeKeyframeAtTime("Trans Y", positionInTrack - clip.getInPoint());
		fx.removeKeyframeAtTime("Scale X", positionInTrack - clip.getInPoint());
		fx.removeKeyframeAtTime("Scale Y", positionInTrack - clip.getInPoint());
		fx.removeKeyframeAtTime("Rotation", positionInTrack - clip.getInPoint());
	}

	// a key frame within 250000 of the position counts as a match
	private KeyFrameList findKeyFrameNear(long positionInTrack) {
		// The first key frame in insertion order whose window holds the position is returned, even
		// if a later one lies closer.
		for (KeyFrameList k : keyFrames) {
			if (positionInTrack >= (k.duration - 250000L) && positionInTrack <= (k.duration + 250000L)) {
				return k;
			}
		}
		return null;
	}

	@Override
	public void refreshValuesAt(long positionInTrack) {
		// Until a key frame exists, value changes are not recorded.
		if (keyFrames.isEmpty()) {
			return;
		}
		boolean keyframeExists = false;
		// Every key frame within 250,000 of the position gets the effect's current static values,
		// replacing its stored ones.
		for (KeyFrameList k : keyFrames) {
			boolean inRange = positionInTrack >= (k.duration - 250000L) && positionInTrack <= (k.duration + 250000L);
			if (inRange) {
				for (KeyFrame kf : k.keyFrames) {
					float originalTransX = (float) fx.getFloatVal("Trans X");
					float originalTransY = (float) fx.getFloatVal("Trans Y");
					float originalScaleX = (float) fx.getFloatVal("Scale X");
					float originalScaleY = (float) fx.getFloatVal("Scale Y");
					float originalRotation = (float) fx.getFloatVal("Rotation");
					switch (kf.name) {
						case "Trans X":
							kf.value = originalTransX;
							break;
						case "Trans Y":
							kf.value = originalTransY;
							break;
						case "Scale X":
							kf.value = originalScaleX;
							break;
						case "Scale Y":
							kf.value = originalScaleY;
							break;
						case "Rotation":
							kf.value = originalRotation;
							break;
					}
					keyframeExists = true;
				}
			}
		}

		// A new key frame is added only when no existing one was close enough.
		if (!keyframeExists) {
			addKeyframe(positionInTrack);
		}

		flushToTrack();
	}

	@Override
	public void removeAllKeyFrames() {
		// Clears the effect's keyframes while keeping the list, so flushToTrack can restore them.
		fx.removeAllKeyframe("Trans X");
		fx.removeAllKeyframe("Trans Y");
		fx.removeAllKeyframe("Scale X");
		fx.removeAllKeyframe("Scale Y");
		fx.removeAllKeyframe("Rotation");
	}

	@Override
	public void applyValuesAt(long positionInTrack) {
		// Copies the interpolated values at this time into the static values; unlike the caption
		// and sticker versions, it runs even with an empty list.
		float transX = (float) fx.getFloatValAtTime("Trans X", positionInTrack);
		float transY = (float) fx.getFloatValAtTime("Trans Y", positionInTrack);
		float scaleX = (float) fx.getFloatValAtTime("Scale X", positionInTrack);
		float scaleY = (float) fx.getFloatValAtTime("Scale Y", positionInTrack);
		float rotation = (float) fx.getFloatValAtTime("Rotation", positionInTrack);

		fx.setFloatVal("Trans X", transX);
		fx.setFloatVal("Trans Y", transY);
		fx.setFloatVal("Scale X", scaleX);
		fx.setFloatVal("Scale Y", scaleY);
		fx.setFloatVal("Rotation", rotation);
	}

	@Override
	public void shiftKeyFrames(long offset) {
		// Old times are cleared one by one before each duration moves by the offset; a negative
		// offset moves key frames earlier.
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

		// Appends one list entry per draft with its properties in draft order, then writes them
		// all to the effect.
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
				// Offset from the clip's current in-point; for in-point 500,000 and duration
				// 2,000,000 the value lands at 1,500,000.
				fx.setFloatValAtTime(frame.name, frame.value, k.duration - clip.getInPoint());
			}
		}
	}

	@Override
	public void addKeyframe(long positionInTrack) {
		// Snapshots all five current static values into a new key frame; it neither flushes nor
		// checks for duplicates.
		List<KeyFrame> frameList = new ArrayList<>();
		float transX = (float) fx.getFloatVal("Trans X");
		float transY = (float) fx.getFloatVal("Trans Y");
		float scaleX = (float) fx.getFloatVal("Scale X");
		float scaleY = (float) fx.getFloatVal("Scale Y");
		float rotation = (float) fx.getFloatVal("Rotation");
		frameList.add(new KeyFrame("Trans X", transX));
		frameList.add(new KeyFrame("Trans Y", transY));
		frameList.add(new KeyFrame("Scale X", scaleX));
		frameList.add(new KeyFrame("Scale Y", scaleY));
		frameList.add(new KeyFrame("Rotation", rotation));

		KeyFrameList keyFrameList = new KeyFrameList(positionInTrack, frameList);
		keyFrames.add(keyFrameList);
	}

	@Override
	public void removeKeyframe(long positionInTrack) {
		// Removes only the first key frame found within the window.
		KeyFrameList keyFrameList = findKeyFrameNear(positionInTrack);
		if (keyFrameList != null) {
			removeKeyFramesAt(keyFrameList.duration);
			keyFrames.remove(keyFrameList);
		}
	}

	@Override
	public List<KeyFrameList> getKeyFrame() {
		// Returns the internal list itself.
		return keyFrames;
	}

	/**
	 * Starts over with an empty list; keyframes already written to the previous effect are not
	 * cleared here.
	 */
	public void reset(NvsVideoClip clip, NvsVideoFx fx) {
		this.clip = clip;
		this.fx = fx;
		keyFrames = new ArrayList<>();
		this.keyFrames = new ArrayList<>();

	}

	@Override
	public List<Long> getKeyframes() {
		List<Long> keyframes = new ArrayList<>();
		for (KeyFrameList key : keyFrames) {
			// Integer division by 1000, so 1,999 becomes 1.
			keyframes.add(key.duration / 1000);
		}
		return keyframes;
	}

	@Override
	public void trimToRange() {
		ListIterator<KeyFrameList> iterator = keyFrames.listIterator();
		while (iterator.hasNext()) {
			KeyFrameList keyFrame = iterator.next();
			// Key frames strictly outside the clip's in and out points are dropped before the
			// effect is cleared and rebuilt.
			boolean out = keyFrame.duration < clip.getInPoint() || keyFrame.duration > clip.getOutPoint();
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
		// Mirrors restoreKeyFrames: time and each property name and value become one draft.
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
