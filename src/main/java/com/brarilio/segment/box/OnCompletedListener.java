/*
 * A single callback that receives the output path when a job completes.
 */
package com.brarilio.segment.box;

public interface OnCompletedListener {
    void onCompleted(String outputPath);
	
    
}
