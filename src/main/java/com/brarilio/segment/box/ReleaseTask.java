package com.brarilio.segment.box;

/**
 * Deletes the files listed in a {@link GifFrameLoader}'s frames list, then
 * calls {@link GifFrameLoader#postCleanup()}.
 *
 * @see SyncReleaseTask
 */
final class ReleaseTask implements Runnable {

	/** The loader whose frame files are to be deleted. */
	private GifFrameLoader loaderRef;

	/**
	 * Constructs a new cleanup task bound to the given loader.
	 *
	 * @param loader the {@link GifFrameLoader} whose frame files
	 *               should be deleted
	 */
	ReleaseTask(GifFrameLoader loader) {
		this.loaderRef = loader;
	}

	/**
	 * Deletes every {@link DataChunk#name} file listed in the loader's
	 * frames list and calls {@link GifFrameLoader#postCleanup()}.
	 */
	@Override
	public final void run() {
		// Reads the frames list without framesLock and requires it to be non-null; SyncReleaseTask
		// is the locked variant.
		for (int i = 0; i < this.loaderRef.frames.size(); ++i) {
			FileUtils2.deleteFile(loaderRef.frames.get(i).name);
		}

		loaderRef.postCleanup();
	}
}
