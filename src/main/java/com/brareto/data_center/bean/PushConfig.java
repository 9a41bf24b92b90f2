package com.brareto.data_center.bean;

/**
 * Holds a process-wide, mutable static push registration ID, null until assigned.
 */
public class PushConfig {
    public static String PUSS_REGISTER_ID;
}
