/*
 * Plays a mask animation on a layer. Each active draw picks one mask bitmap by elapsed time, runs
 * the input texture through a MaskImageFilter inside a FrameRenderer, and returns the renderer's
 * output texture. Masks come from one of three sources: a shared LSOMaskAnimationAsset, a caller's
 * bitmap list, or a config file whose composition is handed to a background AnimationLoadTask.
 * draw waits for that loading first and sizes its renderer from the last onDrawUnsupported call.
 * It tears the filter down again when isActiveAt turns false, and deactivate frees the renderer
 * and, once loaded is set, recycles the bitmaps.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.JsonReader;

import com.lansosdk.LanSongFilter.MaskImageFilter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link LSOMaskAnimation}处理{@link Layer}动画的类;<br>
 * {@link LSOMaskAnimation}对象能同时传入到多个{@link Layer}中;<br>
 */

public class LSOMaskAnimation extends LSOAnimation{
	/**
	 * Set only through markLoaded; deactivate recycles the bitmaps only while it is true, so a
	 * caller's list is left alone unless markLoaded runs for this object.
	 */
	boolean loaded;
	List<Bitmap> bitmaps = null;
	/**
	 * draw joins this thread and then sets it to null, so the join happens at most once;
	 * clearLoadThread also nulls it.
	 */
	Thread loadThread = null;
	
    private LSOMaskAnimationAsset asset;
    private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Created on the first active draw and released when the animation leaves its active time or
	 * is deactivated.
	 */
	private FrameRenderer renderer=null;
	private MaskImageFilter imageFilter=null;
	
	/**
	 * Guards the teardown in draw so the filter and renderer are destroyed once per active span.
	 */
	private boolean filterActive=false;
	/**
	 * Latches once the last mask is chosen; draw then keeps the last mask until the animation goes
	 * inactive, which resets it.
	 */
	private boolean finished=false;

	/**
	 * Highest valid mask index; draw recomputes it from the current count and clamps the chosen
	 * index to it.
	 */
	private int lastIndex;
	/**
	 * 通过{@link LSOMaskAnimationAsset}资源来创建动画,这样可以多个实例同时使用。 <br>
	 * 
	 * 1)动画的时长在创建{@link LSOMaskAnimationAsset}时传递的。<br>
	 * 2)请注意这里的时长是传入多少就是多长...
	 * 
	 * @param lsoMaskAsset
	 */
	public LSOMaskAnimation(LSOMaskAnimationAsset lsoMaskAsset) throws NullPointerException {
		// Rejects a missing or released asset up front, so draw can call the asset; the duration
		// comes from the asset, not from the caller.
		if (lsoMaskAsset == null || lsoMaskAsset.isReleased() ) {
			throw new NullPointerException("LSOMaskAnimationAsset maybe null or is released.");
		}
		asset = lsoMaskAsset;
		durationUs = lsoMaskAsset.getDurationUs();  
	}
	/**
	 * 通过配置文件路径来创建遮罩动画;<br>
	 * 请注意这里的时长是传入多少就是多长...
	 * 
	 * @param configPath 遮罩动画配置文件路径
	 * @param durationUs                    单位微秒， 1秒等于1000毫秒等于1000000微秒。
	 */
    public LSOMaskAnimation(String configPath ,long durationUs) throws IOException 
    {
 	   f.d.b.s composition=null;
 	   
		composition =new  f.d.b.s(configPath); 
		JsonReader reader =new JsonReader(new InputStreamReader(new FileInputStream(configPath))); 
		// The reader is closed even when parsing throws, and the IOException then reaches the
		// caller before any thread starts.
		try {
			composition.i(f.d.b.r.g_2.b(reader));
		} finally {
			reader.close();
		}
        
		// Loading starts only when C(), B() and w() are all positive; otherwise durationUs stays
		// unset and bitmaps stays null, so draw logs an error and passes the input texture
		// through.
		if(composition.C()>0 && composition.B()>0&& composition.w()>0){
			 this.durationUs=durationUs;
			 if(loadThread==null){
				 // draw joins this thread before it reads any mask, so construction returns
				 // without waiting for the load.
				 loadThread=new Thread(new AnimationLoadTask(this, composition));
				 loadThread.start();
			 }
		}else{
			bitmaps=null;
			LSOLog.e("LSOMaskAnimation create error.");
		}
    }
	/**
	 * 通过bitmap列表来创建动画; <br>
	 * 注意:<br>
	 * 1) 传入的bitmap列表不会对外部的原始bitmap有更改.<br>
	 * 2)请注意这里的时长是传入多少就是多长...<br>
	 * 
	 * 
	 * @param bitmaps 遮罩的bitmap列表.
	 * @param durationUs    单位微秒， 1秒等于1000毫秒等于1000000微秒。
	 */
	public LSOMaskAnimation(List<Bitmap> bitmaps,long durationUs){
 
		// The caller's list is kept by reference, not copied; lastIndex is its last index, e.g. 4
		// for five bitmaps.
		if(bitmaps!=null && bitmaps.size()>0){
			this.bitmaps=bitmaps;
			this.durationUs=durationUs;
			lastIndex=bitmaps.size()-1;	
		}else{
			this.bitmaps=null;
			LSOLog.e("LSOMaskAnimation create error.");
		}
	}

	/**
	 * 把配置文件的每一帧画在白色底图上, 每帧一个bitmap.
	 */
	static ArrayList<Bitmap> createMaskBitmaps(f.d.b.s composition) throws IOException {
		// Returns null unless C(), B() and w() are all positive; otherwise it hands a C() by B()
		// background to composition.h and renders every frame over it.
		if(composition.C()>0 && composition.B()>0&& composition.w()>0){
			int pixelCount=composition.C()*composition.B();
			int[] pixels=new int[pixelCount];
			int frame=0;
			for(int i=0;i<pixelCount;i++){
				// -1 has every bit set, so each pixel gets all channels at maximum whatever byte
				// order copyPixelsFromBuffer uses.
				pixels[i]=-1;
			}
			Bitmap background=Bitmap.createBitmap(composition.C(), composition.B(), Bitmap.Config.ARGB_8888);
			background.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
			composition.h(background);
			ArrayList<Bitmap> list=new ArrayList<>();
			// Frames 0 to w()-1 are each drawn after n(frame) into a new ARGB_8888 bitmap, so a
			// w() of 25 yields 25 bitmaps that stay allocated until recycled.
			for(;frame<composition.w();frame++){
				Bitmap frameBmp=Bitmap.createBitmap(composition.C(), composition.B(), Bitmap.Config.ARGB_8888);
				composition.n(frame);
				composition.draw(new Canvas(frameBmp));
				list.add(frameBmp);
			}
			return list;
		}
		return null;
	}

	// 供加载线程使用
	static boolean markLoaded(LSOMaskAnimation animation){
		// Setting loaded lets deactivate recycle the bitmaps; the return value is always true.
		animation.loaded=true;
		return true;
	}

	static Thread clearLoadThread(LSOMaskAnimation animation){
		// With loadThread null, draw skips its join; the return value is always null.
		animation.loadThread=null;
		return null;
	}

	@Override
	protected final void deactivate() {
		// The list is recycled, cleared and dropped, so a later draw finds no masks and passes the
		// input through.
		if(loaded){
			if(bitmaps!=null){
				for(Bitmap b: bitmaps){
					b.recycle();
				 }
				 bitmaps.clear();
				 bitmaps=null;
		    }
		}
		
		if(imageFilter!=null){
			imageFilter=null;
		}
		
		if(renderer!=null){
			 renderer.release();
			 renderer=null;
		}
	}
	@Override
	protected final void onDrawUnsupported(int x, int y, int w, int h) {
		viewX = x;
		viewY = y;
		viewWidth = w;
		viewHeight = h;
	}
	@Override
	public int draw(int inputTextureId, Layer layer, long currentTimeUs) {
		
		// Outside the active time, finished is reset so a replay starts from the first mask, and
		// the filter and renderer are destroyed once before the input texture is returned
		// unchanged.
		if (!isActiveAt(currentTimeUs)) {
			finished=false;
			if(filterActive){
			  imageFilter.onDestroy();
			  imageFilter=null;
		  
			  if(renderer!=null){
				 renderer.release();
				 renderer=null;
			  }
			  filterActive=false;
			}
			return inputTextureId;
		}
		
		// A shared asset waits on its own loader; a config-path animation joins its thread once
		// and clears it. An interrupt is only printed, and drawing goes on with whatever bitmaps
		// exist.
		if(asset!=null)
		{
			asset.waitForLoad();
		}else
		{
		 	if(loadThread!=null){
				if(loadThread !=null){
					try {
						loadThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loadThread=null;
				}	
		 	}
		}
		if(asset == null)
		{
			// No masks to apply, so the frame passes through untouched.
			if(bitmaps==null ||bitmaps.size()==0){
				LSOLog.e("LSOMaskAnimation  ERROR  bitmap list size()==0");
				return inputTextureId;
			}
		}
		
		filterActive=true;
		
		// lastIndex2 holds the mask count, not an index; lastIndex keeps count minus one for the
		// clamp below.
		int lastIndex2;
		if(asset == null)
		{
			lastIndex2=bitmaps.size();
		}else
		{
			lastIndex2 = asset.getSize();
		}
		lastIndex=lastIndex2-1;
		// On the first active frame the filter starts on mask 0 and the renderer takes the size
		// from the last onDrawUnsupported call, 0 by 0 if none came yet. The output is returned
		// without the time-based index.
		if(renderer==null){  
			imageFilter=new MaskImageFilter();
			if(asset == null){
				imageFilter.setMaskBitmap(bitmaps.get(0), false);
			}else
			{
				Bitmap cBmp = asset.getIndex(0);
				imageFilter.setMaskBitmap(cBmp, false);
			}
			  
			renderer=new FrameRenderer(viewWidth,viewHeight,viewWidth,viewHeight);
			renderer.setFilter(imageFilter);
			renderer.draw(inputTextureId);
			return renderer.getOutputTexture();
		}

		int index2=0;
		// Index is the elapsed fraction times the mask count: 25 masks, durationUs 1,000,000 and
		// 500,000 us elapsed give (int)(25*0.5) = 12. A fraction above 0.99 snaps to 1.0, giving
		// 25, which the clamp lowers to 24. In the last 40,000 us, or once finished, the last mask
		// is shown.
		if(!finished && (currentTimeUs<=(startUs+ durationUs -40*1000)) )
		{
			float currentVal=(float)(currentTimeUs-startUs)/durationUs;
			if(currentVal>0.99){
				currentVal=1.0f;
			}
			index2=(int)(lastIndex2*currentVal);
			if(index2 == (lastIndex2-1))
			{
				// Reaching the last index latches finished, so later frames stay there.
				finished=true;
			}
		}else{
			finished=true;
			index2=lastIndex2-1;
		}
		
		index2=MathUtils.min(index2, lastIndex);
		if(asset == null){
			imageFilter.setMaskBitmap(bitmaps.get(index2), false);
		}else{
			// getIndex also returns its last bitmap for any index past its size.
			imageFilter.setMaskBitmap(asset.getIndex(index2), false);
		}
		renderer.draw(inputTextureId);
		return renderer.getOutputTexture();
	}
}
