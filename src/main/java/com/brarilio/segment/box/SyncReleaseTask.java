package com.brarilio.segment.box;

/**
 * Deletes the files listed in a {@link GifFrameLoader}'s frames list while
 * holding {@link GifFrameLoader#framesLock}.
 *
 * @see ReleaseTask
 */
final class SyncReleaseTask implements Runnable {

	/** The loader whose frame files are to be deleted. */
	private GifFrameLoader loaderRef;

	/**
	 * Constructs a new synchronized cleanup task bound to the given loader.
	 *
	 * @param loader the {@link GifFrameLoader} whose frame files
	 *               should be deleted
	 */
	SyncReleaseTask(GifFrameLoader loader) {
		this.loaderRef = loader;
	}

	/**
	 * Acquires {@link GifFrameLoader#framesLock}, deletes every
	 * {@link DataChunk#name} file listed in the frames list and calls
	 * {@link GifFrameLoader#postCleanup()}; {@code postCleanup()} is called
	 * once more after the lock is released.
	 */
	@Override
	public final void run() {
		// Holding the lock keeps the list from changing during deletion. A null list skips
		// deletion, and postCleanup then runs only once.
		synchronized (loaderRef.framesLock) {
			if (loaderRef.frames != null) {
				for (int i = 0; i < this.loaderRef.frames.size(); ++i) {
					FileUtils2.deleteFile(this.loaderRef.frames.get(i).name);
				}

				loaderRef.postCleanup();
			}
		}
		loaderRef.postCleanup();
	}
}
