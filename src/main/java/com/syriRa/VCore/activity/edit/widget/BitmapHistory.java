/*
 * Keeps a bounded list of bitmap snapshots with a cursor for undo. addBitmap drops and recycles
 * every snapshot after the cursor, then appends the new bitmap, or moves it to the end if that
 * same object is already held. It then evicts and recycles the oldest entries beyond capacity and
 * points the cursor at the newest. undo steps the cursor back. Each change is reported to the
 * registered listeners, and bitmaps that are dropped or trimmed are recycled here.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于记录和管理Bitmap操作历史(撤回)
 */
public class BitmapHistory {
	private final LinkedList<Bitmap> bitmaps = new LinkedList<>();
	private final int capacity;
	/**
	 * -1 means there is no current snapshot; otherwise it is the position of the current bitmap in
	 * bitmaps.
	 */
	private int index = -1;
	private final List<HistoryListener> listeners = new ArrayList<>(2);

	public BitmapHistory() {
		this(11);
	}

	public BitmapHistory(int capacity) {
		// Zero or negative capacities fall back to 11, the same default the no-arg constructor
		// passes.
		this.capacity = capacity <= 0 ? 11 : capacity;
	}

	public static void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	private synchronized void trimToCapacity() {
		// Evicts from the head, so the oldest snapshots go first; with capacity 3 and 4 entries,
		// one is removed.
		while (bitmaps.size() > capacity) {
			Bitmap bmp = bitmaps.pollFirst();
			recycleBitmap(bmp);
		}
	}

	public void addListener(HistoryListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean canUndo() {
		// True only when a snapshot exists before the current one: index 2 of 3 gives true, index
		// 0 gives false.
		return index - 1 >= 0 && index - 1 < bitmaps.size();
	}

	public Bitmap getCurrentBitmap() {
		if (index >= 0 && index < bitmaps.size()) {
			Bitmap bmp = bitmaps.get(index);
			if (bmp != null && !bmp.isRecycled()) {
				return bmp;
			}
		}
		return null;
	}

	/**
	 * 回撤到上一条历史记录
	 */
	public synchronized Bitmap undo() {
		// From index 0 this moves to -1, so getCurrentBitmap returns null; a further undo stays at
		// -1.
		if (index >= 0) {
			index--;
		}
		Bitmap bmp = getCurrentBitmap();
		notifyListeners();
		return bmp;
	}

	public synchronized boolean isAtLatest() {
		return index == bitmaps.size() - 1;
	}

	protected void notifyListeners() {
		for (HistoryListener listener : listeners) {
			listener.onHistoryChanged(this);
		}
	}

	/**
	 * 添加一个新的历史记录
	 *
	 * @param bitmap 需要添加的Bitmap
	 */
	public synchronized boolean addBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return false;

		// Entries after the cursor form a redo branch that a new edit discards; they are removed
		// from the tail and recycled until the cursor is last.
		while (!isAtLatest()) {
			Bitmap bmp = bitmaps.pollLast();
			recycleBitmap(bmp);
		}

		Bitmap found = null;
		for (Bitmap bmp : bitmaps) {
			if (bitmap == bmp && !bitmap.isRecycled()) {
				found = bitmap;
				break;
			}
		}
		if (found != null) {        // 将已经存在的修改替换到最后
			bitmaps.remove(found);
			bitmaps.addLast(found);
			trimToCapacity();
		} else {
			bitmaps.addLast(bitmap);
			trimToCapacity();
		}

		index = bitmaps.size() - 1;

		notifyListeners();
		return true;
	}

	/**
	 * 监听器，需要监听历史记录的变化
	 */
	public interface HistoryListener {
		void onHistoryChanged(BitmapHistory history);
	}

}
