/*
 * Holds one set of mask bitmaps and their duration so that several LSOMaskAnimation instances can
 * share them. The bitmaps come straight from the caller's list, or from a config file; for a
 * config file the constructor starts a thread running AssetLoadTask with the parsed composition.
 * waitForLoad joins that thread once, while getIndex and getSize read the list under the object's
 * lock. release, which finalize also runs, recycles the bitmaps only after markLoaded has set
 * loaded.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.JsonReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class LSOMaskAnimationAsset extends LSOAsset{
	boolean loaded;
	protected List<Bitmap> bitmaps = null;
	Thread loadThread = null;
	/**
	 * Stays 0 when a constructor rejects its input, since only the success paths set it.
	 */
	private long durationUs;

	/**
	 * 通过配置文件路径来创建遮罩动画;<br>
	 *
	 * @param configPath 遮罩动画配置文件路径
	 * @param durationUs                    单位微秒， 1秒等于1000毫秒等于1000000微秒。
	 */
	public LSOMaskAnimationAsset(String configPath ,long durationUs) throws IOException
	{
		f.d.b.s composition=null;
		composition =new  f.d.b.s(configPath);
		JsonReader reader =new JsonReader(new InputStreamReader(new FileInputStream(configPath)));
		// The reader is closed even when parsing fails; the IOException reaches the caller and no
		// thread is started.
		try {
			composition.i(f.d.b.r.g_2.b(reader));
		} finally {
			reader.close();
		}
		// When C(), B() or w() is not positive, no thread starts and bitmaps stays null, so
		// getSize returns 0 and getIndex returns null.
		if(composition.C()>0 && composition.B()>0&& composition.w()>0){
			this.durationUs=durationUs;
			if(loadThread==null){
				loadThread=new Thread(new AssetLoadTask(this, composition));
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
	 * 2)动画的时长在创建{@link LSOMaskAnimationAsset}时传递的。<br>
	 * 3)请注意这里的时长是传入多少就是多长...<br>
	 * 
	 * 
	 * @param bitmaps 遮罩的bitmap列表.
	 * @param durationUs    单位微秒， 1秒等于1000毫秒等于1000000微秒。
	 */
	public LSOMaskAnimationAsset(List<Bitmap> bitmaps,long durationUs){

		// The caller's list is kept by reference, so later changes to it are seen by every sharing
		// animation.
		if(bitmaps!=null && bitmaps.size()>0){
			this.bitmaps=bitmaps;
			this.durationUs=durationUs;
		}else{
			this.bitmaps=null;
			LSOLog.e("LSOMaskAnimation create error.");
		}
	}

	/**
	 * 把配置文件的每一帧画在白色底图上, 每帧一个bitmap.
	 */
	static ArrayList<Bitmap> createMaskBitmaps(f.d.b.s composition) throws IOException {
		// Returns null unless C(), B() and w() are positive, else one new bitmap per frame drawn
		// over the shared background.
		if(composition.C()>0 && composition.B()>0&& composition.w()>0){
			int pixelCount=composition.C()*composition.B();
			int[] pixels=new int[pixelCount];
			int frame=0;
			for(int i=0;i<pixelCount;i++){
				pixels[i]=-1;
			}
			Bitmap background=Bitmap.createBitmap(composition.C(), composition.B(), Bitmap.Config.ARGB_8888);
			background.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
			composition.h(background);
			ArrayList<Bitmap> list=new ArrayList<>();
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
	static boolean markLoaded(LSOMaskAnimationAsset asset){
		asset.loaded=true;
		return true;
	}

	static Thread clearLoadThread(LSOMaskAnimationAsset asset){
		asset.loadThread=null;
		return null;
	}

	protected final long getDurationUs(){
		return durationUs;
	}

	protected final synchronized void waitForLoad()
	{
		// Synchronized, so concurrent callers line up: the first joins the loader and clears it,
		// and later ones find null and return at once.
		if(loadThread != null){
			try {
				loadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			loadThread=null;
		}
	} 
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// release does nothing here unless loaded was set.
		release();
	}
	
	public synchronized Bitmap getIndex( int index)
	{
		if(bitmaps != null)
		{
			// Indexes at or past the end map to the last bitmap, so with 10 bitmaps getIndex(14)
			// returns the one at 9; a negative index makes List.get throw.
			if(index<bitmaps.size())
			{
				return bitmaps.get(index);
			}else
			{
				return bitmaps.get(bitmaps.size()-1);
			}
		}
		return null;
	}
	public synchronized int getSize()
	{
		if(bitmaps != null)
		{
			return bitmaps.size();
		}
		return 0;
	}
    @Override
    public void release() 
    {
		// Recycled bitmaps are cleared and dropped, after which getSize returns 0 and getIndex
		// returns null.
		if(loaded){
			if(bitmaps!=null){
				for(Bitmap b: bitmaps){
					b.recycle();
				 }
				 bitmaps.clear();
				 bitmaps=null;
		    }
		}
    }
	
}
