package com.syriRa.VCore.view;

import androidx.appcompat.widget.AppCompatTextView;

public class ClearableTextView extends AppCompatTextView {
}
