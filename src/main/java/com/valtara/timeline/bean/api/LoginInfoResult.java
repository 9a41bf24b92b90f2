package com.valtara.timeline.bean.api;

import com.brareto.magic_common.VCore.net.Result;

/**
 * Answer of the device sign-in; the session token comes back in the User-Token header.
 */
public class LoginInfoResult extends Result {
}
