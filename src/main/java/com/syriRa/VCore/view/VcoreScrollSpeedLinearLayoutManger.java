package com.syriRa.VCore.view;

import androidx.recyclerview.widget.LinearLayoutManager;

public class VcoreScrollSpeedLinearLayoutManger extends LinearLayoutManager {
}
