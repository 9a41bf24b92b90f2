package com.brareto.magic_common.common.view;

public class CustomPopWindow {
}
