/*
 * Turns a list of SceneDurations given in seconds into one overlapping frame range per item, at a
 * fixed frame rate and optionally stretched by per-item time ratios. The constructor runs
 * computeLayout, which fixes the layers and the total frame count. layersAt and layerAt then find
 * layers by frame or by anchor, and each anchor equals its item's index.
 */
package com.android.anima.scene;

import java.util.ArrayList;

public class SceneTimeline {
	private ArrayList<? extends SceneDurations> items;
	private int frameRate;
	private ArrayList<FrameRange> layers;
	private int totalFrames;
	private ArrayList<Float> timeRatios;

	public SceneTimeline(ArrayList<? extends SceneDurations> items, int frameRate) {
		this(items, frameRate, null);
	}

	public SceneTimeline(ArrayList<? extends SceneDurations> items, int frameRate, ArrayList<Float> timeRatios) {
		this.items = items;
		this.frameRate = frameRate;
		// Without ratios every item gets a ratio of 1; supplied ratios need at least items.size()
		// entries.
		if(timeRatios==null){
			this.timeRatios=new ArrayList<Float>();
			for(int i=0;i<items.size();i++){
				this.timeRatios.add(1f);
			}
		}else{
			this.timeRatios=timeRatios;
		}
		
		computeLayout();
	}

	public FrameRange layerAt(int anchor) {
		for (FrameRange layer : layers) {
			if(layer.getAnchor() == anchor){
				return layer;
			}
		}
		return null;
	}
	
	public ArrayList<FrameRange> getLayers() {
		return layers;
	}

	public int getTotalFrames() {
		return totalFrames;
	}
	
	public void computeLayout(){
		layers = new ArrayList<>();
		int startFrame = 0;
		for (int i = 0; i < items.size(); i++) {
			SceneDurations item = items.get(i);
			float fullDuration;
			// An item's full span uses the next item's ratio when that ratio is larger. With
			// ratios 1 and 2, item 0 lasts 7 x 2 = 14 s, or 420 frames, yet the next layer still
			// starts 162 frames in.
			if(i+1<items.size()&&timeRatios.get(i+1)>timeRatios.get(i)){
				fullDuration=item.fullDuration*timeRatios.get(i+1);
			}else{
				fullDuration=item.fullDuration*timeRatios.get(i);
			}
			float aniDuration=item.aniDuration*timeRatios.get(i);
			float transiteDuration=item.TransiteDuration*timeRatios.get(i);
			float transiteAniDuration=item.TransiteAniDuration*timeRatios.get(i);
			
			// Each duration is truncated to whole frames, so at 30 frames per second 7, 5, 0.6 and
			// 0.4 s become 210, 150, 18 and 12.
			int fullDurationFrame=(int) (fullDuration * frameRate);
			int aniDurationFrame=(int) (aniDuration * frameRate);
			int transiteDurationFrame=(int) (transiteDuration * frameRate);
			int transiteAniDurationFrame=(int) (transiteAniDuration * frameRate);
			
			FrameRange layer;
			int duration;
			if (i == 0) {
				layer = new FrameRange(i, startFrame, startFrame + fullDurationFrame + transiteDurationFrame - 1);
				duration = aniDurationFrame + transiteAniDurationFrame;
			} else {
				// A layer spans its full plus cutIn frames, but the next layer starts after its
				// ani plus cutOut frames. In the example, layer 0 runs from 0 to 227 and layer 1
				// starts at 162, so the two overlap by 66 frames.
				layer = new FrameRange(i, startFrame, startFrame + fullDurationFrame +transiteDurationFrame- 1);
				duration = aniDurationFrame +transiteAniDurationFrame;
			}
			layer.setCutIn(transiteDurationFrame);
			layer.setCutOut(transiteAniDurationFrame);
			layer.setMarker(fullDurationFrame);
			layer.setOffset(aniDurationFrame);
			layers.add(layer);
			startFrame += duration;
			// The total is where a further layer would start, 162 frames per item in that example;
			// it stays 0 when items is empty.
			totalFrames = startFrame;
		}
	}
	
	/**
	 * It returns a new list in item order, and callers draw layers in that order.
	 */
	public ArrayList<FrameRange> layersAt(int frame) {
		ArrayList<FrameRange> result = new ArrayList<>();
		for (int i = 0; i < layers.size(); i++) {
			FrameRange layer = layers.get(i);
			if (layer.contains(frame)) {
				result.add(layer);
			}
		}
		return result;  	
	}

	public ArrayList<? extends SceneDurations> getItems() {
		return items;
	}
	
	public SceneDurations getItemFor(FrameRange range) {
		return items.get(range.getAnchor());
	}
}
