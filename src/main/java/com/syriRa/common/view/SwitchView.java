package com.syrira.common.view;

public class SwitchView {
}
