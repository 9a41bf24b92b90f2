/*
 * Names the visited user whose praised list should be fetched.
 */
package com.syriRa.VCore.entity.req;

public class ReqPraisedLsit {

    /**
     * userid  = “被访问用户id”
     */
    public String userid;
}
