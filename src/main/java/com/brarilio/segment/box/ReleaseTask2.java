/*
 * Runs the owning RenderEngine's clearTasks on whichever thread executes it.
 */
package com.brarilio.segment.box;

final class ReleaseTask2 implements Runnable {

	private RenderEngine owner;

	ReleaseTask2(RenderEngine renderEngine) {
		owner = renderEngine;
	}

	@Override
	public final void run() {
		owner.clearTasks();
	}
}
