/*
 * Edits a moment's text and its text color. The bean comes from the "data" argument; onViewCreated
 * fills the text box and builds a horizontal color row. Each change goes out on the EventBus:
 * every edit posts code 4 with the full text, and a color tap posts code 5 with the drawable and
 * its index. The fragment listens for code 5 itself and moves the color highlight to that index.
 */
package com.brareto.wechat_moments.editor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.TextColorAdapter;
import com.brareto.wechat_moments.listener.ItemClickListener;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.utils.TextColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentFragment extends BaseFragment2 {

    EditText contentInput;

    RecyclerView colorRecycler;

    TextColorAdapter colorAdapter;

    MomentsDataBean momentsData;

    /**
     * Marks as selected the entry whose drawable equals the bean's content color; with no match
     * the index stays -1. E.g. a stored color matching entry 0 selects index 0 and the loop ends
     * at once.
     */
    private void setupColors() {
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);

        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(colors);

        int position = -1;
        for (int i = 0; i < colors.size(); i++) {
            TextColorUtil.TextColor textColor = colors.get(i);
            if (momentsData.getContentColor() == textColor.drawable) {
                position = i;
                break;
            }
        }

        colorAdapter.setSelectedIndex(position);
        // The highlight is not set here; it follows when the code 5 event reaches onNotifyEvent.
        colorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int drawable = colors.get(position).drawable;
                EventBus.getDefault().post(new CodeEvent(5)
                        .putInt("content_color", drawable)
                        .putInt("content_color_position", position)
                );
            }
        });

        colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1,
                RecyclerView.HORIZONTAL, false));
        colorRecycler.setAdapter(colorAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_moments_fragment_content, container, false);
        // Guarded so a recreated view does not register the fragment a second time, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        contentInput = view.findViewById(R.id.et_content);
        colorRecycler = view.findViewById(R.id.rv_color);

        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                momentsData = (MomentsDataBean) bundle.getSerializable("data");
            } catch (ClassCastException e) {
                e.printStackTrace();
                momentsData = new MomentsDataBean();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView; the subscription outlives each view and ends
        // with the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(CodeEvent event) {
        // Only code 5 is handled; the null check covers an event arriving before setupColors has
        // created the adapter.
        switch (event.getCode()) {
            case 5:
                int position = event.getData().getInt("content_color_position");
                if (colorAdapter != null) {
                    colorAdapter.setSelectedIndex(position);
                    colorAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupColors();

        // The stored text is set before the watcher is attached, so filling the box does not post
        // a code 4 event.
        contentInput.setText(momentsData.getContent());
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posts the whole current text after every change, deletions included, not just
                // the changed part.
                EventBus.getDefault().post(new CodeEvent(4)
                        .putString("content", s.toString())
                );
            }
        });
    }
}
