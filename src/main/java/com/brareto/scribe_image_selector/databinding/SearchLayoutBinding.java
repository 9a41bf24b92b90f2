/*
 * Abstract base giving the search layout's views as public final fields: an EditText, three
 * ImageViews, a LinearLayout, a FlowLayout, a RecyclerView inside a SmartRefreshLayout and a
 * TextView. All of them are assigned once in the constructor from the views that SearchBindingImpl
 * maps, and none can change afterwards.
 */
package com.brareto.scribe_image_selector.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.scribe_image_selector.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class SearchLayoutBinding extends ViewDataBinding {
    public final EditText contentEdit;
    public final FlowLayout tagFlow;
    public final ImageView clearButton;
    public final ImageView clearHistoryButton;
    public final LinearLayout historyLayout;
    public final RecyclerView contentList;
    public final TextView searchButton;
    public final SmartRefreshLayout refreshLayout;
    public final ImageView leftButton;

    protected SearchLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                                  EditText contentEdit, FlowLayout tagFlow, ImageView clearButton,
                                  ImageView clearHistoryButton, LinearLayout historyLayout,
                                  RecyclerView contentList, TextView searchButton, SmartRefreshLayout refreshLayout,
                                  ImageView leftButton) {
        // localFieldCount is forwarded to ViewDataBinding; SearchBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.contentEdit = contentEdit;
        this.tagFlow = tagFlow;
        this.clearButton = clearButton;
        this.clearHistoryButton = clearHistoryButton;
        this.historyLayout = historyLayout;
        this.contentList = contentList;
        this.searchButton = searchButton;
        this.refreshLayout = refreshLayout;
        this.leftButton = leftButton;
    }
}
