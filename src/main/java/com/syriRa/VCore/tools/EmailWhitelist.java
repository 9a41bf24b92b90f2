/*
 * Returns true only when the string exactly matches one of five fixed addresses; null or different
 * letter case returns false.
 */
package com.syriRa.VCore.tools;

/** 邮箱白名单
 *
 */
public class EmailWhitelist {
    public static boolean isWhitelisted(String email){
        return ("user1@mail.example".equals(email)
        || "user2@mail.example".equals(email)
        || "user3@mail.example".equals(email)
        || "user4@mail.example".equals(email)
        || "user5@mail.example".equals(email)
        );
    }
}
