/*
 * Holds the views, adapter, message data and listener that a chat-message editor panel works with,
 * filled in once from a Builder. The builder collects each reference through chained setters, and
 * the panel's constructor copies every builder field, so anything left unset on the builder
 * arrives at its default. All panel fields are public and mutable, so callers read and change them
 * directly after construction.
 */
package com.syriRa.VCore.activity.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.syriRa.VCore.activity.adapter.ChatMessageAdapter;
import com.syriRa.VCore.activity.weChatMessageEdit.MessageRefreshListener;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.view.base.BaseEditorWeChatActivity;
import com.syriRa.VCore.entity.ShortMusic;

public class WeChatEditorPanel {

    public Context context;
    public BaseEditorWeChatActivity editorActivity;
    public ShortMusic shortMusic;
    public RoundRectView roundView;
    public RelativeLayout layout;
    public RecyclerView recyclerView;
    public WeChatMessageBean messageBean;
    public ChatMessageAdapter adapter;
    public AppCompatImageView imageView;
    public MessageRefreshListener listener;

    public int selectedIndex = -1;

    public WeChatEditorPanel(Builder builder) {
        this.context = builder.context;
        this.editorActivity = builder.editorActivity;
        this.shortMusic = builder.shortMusic;
        this.roundView = builder.roundView;
        this.imageView = builder.imageView;
        this.layout = builder.layout;
        this.recyclerView = builder.recyclerView;
        this.messageBean = builder.messageBean;
        this.adapter = builder.adapter;
        this.listener = builder.listener;
        this.selectedIndex = builder.selectedIndex;
    }

    /**
     * shortMusic, editorActivity, roundView, recyclerView, layout, adapter, listener and
     * selectedIndex are public and can also be assigned directly; context, messageBean and
     * imageView are set only through their setters.
     */
    public static class Builder {
        private Context context;
        public BaseEditorWeChatActivity editorActivity;
        public ShortMusic shortMusic;
        public RoundRectView roundView;
        public RecyclerView recyclerView;
        public RelativeLayout layout;
        private WeChatMessageBean messageBean;
        public ChatMessageAdapter adapter;
        private AppCompatImageView imageView;
        public MessageRefreshListener listener;
        /**
         * Default -1 is what the panel receives when setSelectedIndex is never called.
         */
        public int selectedIndex = -1;

        /**
         * Each setter replaces any earlier value and returns this, so calls can be chained in any
         * order.
         */
        public Builder setEditorActivity(BaseEditorWeChatActivity editorActivity) {
            this.editorActivity = editorActivity;
            return this;
        }

        public Builder setAdapter(ChatMessageAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setLayout(RelativeLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder setListener(MessageRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setRoundView(RoundRectView roundView) {
            this.roundView = roundView;
            return this;
        }

        public Builder setImageView(AppCompatImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setMessageBean(WeChatMessageBean messageBean) {
            this.messageBean = messageBean;
            return this;
        }



    }

}
