/*
 * Implements DraftSaveTask's listener and keeps a final reference to the service that created it.
 */
package com.syriRa.VCore.service;

public final class VideoUploadServiceCallback implements DraftSaveTask.DraftListener {
    public final UploadVideoAndImageService service;

    public VideoUploadServiceCallback(UploadVideoAndImageService service) {
        super();
        this.service = service;
    }

}
