/*
 * Answers the publish screen through the ExportCallback that launched it: a draft save calls
 * saveDraft(false), and leaving logs the 3D surround analytics event and then closes the music
 * effect activity.
 */
package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.umeng.analytics.MobclickAgent;

class PublishCallback implements NewShortVideoPublishActivity.PublishCallback {
    final ExportCallback exportCallback;

    PublishCallback(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    @Override
    public void onSaveDraft() {
        exportCallback.activity.saveDraft(false);
    }

    @Override
    public void onLeave() {
        // This uses the same event id and label as the direct-publish branch of
        // ExportCallback.call.
        MobclickAgent.onEvent(exportCallback.activity.getApplicationContext(),
                "AVCompositeEffectAnimate", "3D环绕音效");
        exportCallback.activity.finish();
    }
}
