package com.syvitia.libstatistics.control.model;

/**
 * Frame samples of one scene: how many were taken, and their mean of skipped frames.
 */
public class FrameEvent {
	public int aveCount;
	public int skipFrame;
	public String eventId;

	public FrameEvent(String sceneId) {
		this.eventId = sceneId;
	}

	/**
	 * Merges count samples whose mean is skipFrame: the counts add up, and the mean is weighted
	 * by them.
	 */
	public void conbindFrameEvent(int count, int skipFrame) {
		long total = (long) aveCount + count;
		if (total > 0) {
			this.skipFrame = (int) Math.round(((double) this.skipFrame * aveCount + (double) skipFrame * count) / total);
		}
		aveCount = (int) total;
	}

	/**
	 * One record "eventId*skipFrame*aveCount+", the form FrameUploadEvent reads back.
	 */
	@Override
	public String toString() {
		return eventId + "*" + skipFrame + "*" + aveCount + "+";
	}
}
