package com.syrira.common.view;

public interface OnItemClickListener2 {
}
