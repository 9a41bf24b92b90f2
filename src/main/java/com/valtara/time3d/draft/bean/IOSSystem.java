/*
 * System block of a template: version, OS and a creation timestamp.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IOSSystem implements Serializable {
    public String version; //版本号
    public String date;
    public String os;

    {
        // Runs for each new instance, stamping local time as "yyyy-MM-dd HH:mm:ss".
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }



}
