/*
 * Edits the name field of a moments post with a text box and a one-row color picker, both filled
 * from the MomentsDataBean in the arguments under "data". Each edit is posted on the default
 * EventBus as a CodeEvent: 2 for the text and 3 for the color. The fragment also subscribes to the
 * bus, and onNotifyEvent moves the picker highlight when its own code 3 comes back. Registration
 * is made in onCreateView and removed in onDestroy.
 */
package com.brareto.wechat_moments.editor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.TextColorAdapter;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.event.BaseEvent;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.listener.ItemClickListener;
import com.brareto.wechat_moments.utils.TextColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NameEditFragment extends BaseFragment2 {
    EditText nameEditText;
    RecyclerView colorList;
    TextColorAdapter colorAdapter;
    MomentsDataBean momentsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View core = inflater.inflate(R.layout.wechat_moments_fragment_name, container, false);
        // onCreateView may run again for the same instance when its view is rebuilt, and EventBus
        // throws on a second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        nameEditText = core.findViewById(R.id.et_name);
        colorList = core.findViewById(R.id.rv_color);
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // A value of the wrong type in the arguments is replaced by a fresh empty bean.
                momentsData = (MomentsDataBean) bundle.getSerializable("data");
            } catch (ClassCastException e) {
                e.printStackTrace();
                momentsData = new MomentsDataBean();
            }
        }
        return core;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved name is set before the watcher is attached, so filling the box does not post
        // code 2.
        setupColorPicker();
        nameEditText.setText(momentsData.getName());
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code 2 sends the full current text under "name" after each change.
                BaseEvent baseEvent = new CodeEvent(2);
                baseEvent.putString("name", s.toString());
                EventBus.getDefault().post(baseEvent);
            }
        });
    }

    private void setupColorPicker() {
        // The saved name color is compared with each entry's drawable value. The index of the
        // first match is highlighted, and -1 is used when nothing matches.
        final ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(colors);
        int selectedIndex = -1;
        for (int i = 0; i < colors.size(); i++) {
            if (momentsData.getNameColor() == colors.get(i).drawable) {
                selectedIndex = i;
                break;
            }
        }
        colorAdapter.setSelectedIndex(selectedIndex);
        colorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap only posts code 3 with the color and its index. The highlight is updated
                // when onNotifyEvent receives this event back.
                int color = colors.get(position).drawable;
                BaseEvent baseEvent = new CodeEvent(3);
                baseEvent.putInt("name_color", color);
                baseEvent.putInt("name_color_position", position);
                EventBus.getDefault().post(baseEvent);
            }
        });
        // One span, horizontal: the colors form a single scrolling row.
        colorList.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(CodeEvent codeEvent) {
        // Other editors post on the same bus with other codes, so only 3 is acted on. The adapter
        // may still be null if an event arrives before the view is set up.
        if (codeEvent.getCode() == 3) {
            int position = codeEvent.getData().getInt("name_color_position");
            if (colorAdapter != null) {
                colorAdapter.setSelectedIndex(position);
                colorAdapter.notifyDataSetChanged();
            }
        }
    }
}
