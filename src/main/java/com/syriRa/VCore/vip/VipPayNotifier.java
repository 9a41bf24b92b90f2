package com.syriRa.VCore.vip;

import com.syriRa.VCore.session.UserSession;

/**
 * After a VIP payment the cached VIP info is dropped, so the next read fetches the new level.
 */
public class VipPayNotifier {

    public static void notifyVipPaid() {
        UserSession.clearVipInfo();
    }
}
