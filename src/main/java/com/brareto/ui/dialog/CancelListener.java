package com.brareto.ui.dialog;

public interface CancelListener {
}
