/*
 * A Result whose InfoBean holds a level, integral text, a level mask and an AuthorityDesc.
 * AuthorityDesc in turn holds remaining and opened time, remaining days, an expiry flag and an
 * AuthorityBean. The holders are reached in a chain: getInfo(), then getAuthorityDesc(), then
 * getAuthority(). Any link may be null, so callers check each step.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class UservipInfoResult extends Result {

    public InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * An int, so an unset level reads as 0, unlike the String userLevel in UserInfo.
         */
        public  int userLevel;
        public String integral;
        public AuthorityDesc authorityDesc;

        public String levelMask;

        public AuthorityDesc getAuthorityDesc() {
            return authorityDesc;
        }

        public void setAuthorityDesc(AuthorityDesc authorityDesc) {
            this.authorityDesc = authorityDesc;
        }

        public String getLevelMask() {
            return levelMask;
        }

        public void setLevelMask(String levelMask) {
            this.levelMask = levelMask;
        }
    }

    public static class AuthorityDesc {
        public String remainTime;

        /**
         * Boxed Boolean: it is null when never set, and unboxing it into a boolean in that case
         * throws NullPointerException. getExpired returns it unchanged.
         */
        public Boolean isExpired;

        public String openedTime;
        public String remainDay;
        public AuthorityBean authority;

        public AuthorityBean getAuthority() {
            return authority;
        }

        public void setAuthority(AuthorityBean authority) {
            this.authority = authority;
        }

        public Boolean getExpired() {
            return isExpired;
        }

        public void setExpired(Boolean expired) {
            isExpired = expired;
        }

        public String getOpenedTime() {
            return openedTime;
        }

        public void setOpenedTime(String openedTime) {
            this.openedTime = openedTime;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(String remainTime) {
            this.remainTime = remainTime;
        }
    }
}
