package com.syrira.common.view;

public interface CancelListener {
}
