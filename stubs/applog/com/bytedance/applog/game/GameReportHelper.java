package com.bytedance.applog.game;

/**
 * Stand-in for ByteDance AppLog's GameReportHelper (com.bytedance.applog.game). Purchase events
 * are accepted and nothing is recorded or sent.
 */
public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
    }
}
