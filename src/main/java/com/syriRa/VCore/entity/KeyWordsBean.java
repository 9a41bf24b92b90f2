package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * One keyword entry of a KeyWordsResult's ke lists.
 */
public class KeyWordsBean implements Serializable {
}
