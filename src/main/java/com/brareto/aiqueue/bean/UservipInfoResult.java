/*
 * Response model for a user's membership: an InfoBean with level, levelMask, integral and an
 * AuthorityDesc, which holds the grant, whether it has expired, and its opened and remaining
 * times. Fields are public and some also have accessors, and both ways reach the same values.
 */
package com.brareto.aiqueue.bean;

import com.brareto.network.template.result.MainBaseResult;

public class UservipInfoResult extends MainBaseResult {

    public InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        public int userLevel;
        public String levelMask;
        public String integral;
        public AuthorityDesc authorityDesc;

        public String getLevelMask() {
            return levelMask;
        }

        public void setLevelMask(String levelMask) {
            this.levelMask = levelMask;
        }
        public AuthorityDesc getAuthorityDesc() {
            return authorityDesc;
        }

        public void setAuthorityDesc(AuthorityDesc authorityDesc) {
            this.authorityDesc = authorityDesc;
        }
    }

    public static class AuthorityDesc {
        public AuthorityBean authority;
        /**
         * A boxed Boolean, so it may be null; unboxing a null getExpired() in a condition throws
         * NullPointerException.
         */
        public Boolean isExpired;
        public String openedTime;
        public String remainTime;
        /**
         * remainDay has no accessors, just like userLevel and integral, so all three are reached
         * only through their public fields.
         */
        public String remainDay;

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
