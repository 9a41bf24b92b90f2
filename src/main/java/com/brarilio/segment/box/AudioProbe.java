package com.brarilio.segment.box;

import android.media.AudioRecord;

/**
 * Checks that the microphone records. The BrariLioEditor hook is called if the recorder fails to
 * initialize, if a 100-byte read returns nothing, or on any exception.
 */
final class AudioProbe implements Runnable {
	AudioProbe() {
	}

	@Override
	public final void run() {
		try {
			int bufferSize = AudioRecord.getMinBufferSize(44100, 2, 2);
			AudioRecord audioRecorder = new AudioRecord(1, 44100, 2, 2,
					bufferSize);
			// 0 is the uninitialized state; the recorder is released before the hook is called.
			if (audioRecorder.getState() == 0) {
				try {
					audioRecorder.release();
				} catch (Exception ex1) {
				}
				BrariLioEditor.audioPermissionFlags |= BrariLioEditor.NO_AUDIO_PERMISSION;
				return;
			} else {
				// 试录一小段数据，检测能否录音
				audioRecorder.startRecording();
				byte[] buffer = new byte[100];
				if (audioRecorder.read(buffer, 0, buffer.length) <= 0)
					BrariLioEditor.audioPermissionFlags |= BrariLioEditor.NO_AUDIO_PERMISSION;
				audioRecorder.stop();
				audioRecorder.release();
				return;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			BrariLioEditor.audioPermissionFlags |= BrariLioEditor.NO_AUDIO_PERMISSION;
		}
	}
}
