/*
 * Serializable holder for one attribute tag, kept as five public string fields.
 */
package com.brareto.changeface.bean;

import java.io.Serializable;

public class FaceAttributeTagBean implements Serializable {
    public String id, name, order_num, create_time, update_time;
}
