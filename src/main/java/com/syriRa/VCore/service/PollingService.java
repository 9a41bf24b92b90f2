/*
 * Fetches the user's feed counts on a new thread each time the service is started. When the
 * response status is "OK", it stores the result on the application object. onCreate must run first
 * so the application reference exists before any callback uses it. The service offers no binding.
 */
package com.syriRa.VCore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.UserFeedCountResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

/**
 * 个人消息轮询
 */
public class PollingService extends Service {
    private BaseApplication app;

    public void onCreate() {
        app = (BaseApplication) getApplication();
    }

    public void onDestroy() {

        super.onDestroy();
        System.out.println("Service:onDestroy");

    }

    // onStart
    public void onStart(Intent intent, int startid) {
        // Each start spawns a fresh thread that makes one request; there is no loop, so repeated
        // polling needs repeated starts.
        new PollingThread().start();
    }

    //Polling thread
    class PollingThread extends Thread {
        public void run() {
            //TODO: Check messages for new messages through HttpAPI

            ApiClient.getUserFeedCount().subscribe(new ResultObserver<UserFeedCountResult>() {

                @Override
                public void onResult(UserFeedCountResult result) {
                    // Only an "OK" status replaces the stored counts; any other response leaves
                    // the last stored value in place.
                    if (result.status.equals("OK")) {
                        app.setFeedCountResult(result);
                    }

                }
            });


            System.out.println("Polling...");

            System.out.println("New message!");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

}
