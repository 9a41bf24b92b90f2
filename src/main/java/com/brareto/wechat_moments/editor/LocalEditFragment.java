/*
 * Edits the local field of a moments post with a text box, an on/off switch and a one-row color
 * picker, each filled from the MomentsDataBean found in the arguments under "data". Changes are
 * not written to the bean here; each one is posted on the default EventBus as a CodeEvent: 7 for
 * the text, 16 for the switch and 8 for the color. The fragment also subscribes to that bus, so a
 * color tap comes back to onNotifyEvent, and that is the only place the picker's highlight moves.
 * Registration is made in onCreateView and undone in onDestroy.
 */
package com.brareto.wechat_moments.editor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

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

public class LocalEditFragment extends BaseFragment2 {

    EditText localEditText;
    RecyclerView colorList;
    Switch localSwitch;
    TextColorAdapter colorAdapter;
    MomentsDataBean momentsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View core = inflater.inflate(R.layout.wechat_moments_fragment_local, container, false);
        // onCreateView can run more than once for one instance when its view is rebuilt, but
        // registration lasts until onDestroy. EventBus throws if the same subscriber registers
        // twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        localEditText = core.findViewById(R.id.et_local);
        localSwitch = core.findViewById(R.id.sw_local);
        colorList = core.findViewById(R.id.rv_color);
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // If the arguments hold a value of some other type, a fresh empty bean is used in
                // its place.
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
        // The picker is built first. The text and the switch are filled before their listeners are
        // attached, so loading the saved values posts no change events.
        setupColorPicker();
        localEditText.setText(momentsData.getLocal());
        localSwitch.setChecked(momentsData.isHasLocal());
        localEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code 7 carries the whole current text under "local" after every edit, not just
                // the changed part.
                BaseEvent baseEvent = new CodeEvent(7);
                baseEvent.putString("local", s.toString());
                EventBus.getDefault().post(baseEvent);
            }
        });

        localSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Code 16 carries the new state under "has_local". Only user toggles post it,
                // because the initial setChecked ran before this listener was set.
                BaseEvent baseEvent = new CodeEvent(16);
                baseEvent.putBoolean("has_local", isChecked);
                EventBus.getDefault().post(baseEvent);
            }
        });
    }

    private void setupColorPicker() {
        // The saved local color is compared with each entry's drawable value to find the item to
        // highlight. The first match wins. If no entry matches, for example when the saved color
        // is not in the list, -1 is passed as the selection.
        final ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(colors);
        int selectedIndex = -1;
        for (int i = 0; i < colors.size(); i++) {
            if (momentsData.getLocalColor() == colors.get(i).drawable) {
                selectedIndex = i;
                break;
            }
        }
        colorAdapter.setSelectedIndex(selectedIndex);
        colorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap only posts code 8 with the color and its index. The highlight is changed
                // later in onNotifyEvent, when this same event comes back from the bus.
                int color = colors.get(position).drawable;
                BaseEvent baseEvent = new CodeEvent(8);
                baseEvent.putInt("local_color", color);
                baseEvent.putInt("local_color_position", position);
                EventBus.getDefault().post(baseEvent);
            }
        });
        // A span count of 1 with horizontal orientation lays the colors out as a single scrolling
        // row.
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
        // Only code 8 is handled here. Events from the other editors also reach this subscriber
        // and are ignored. The null check covers an event that arrives before setupColorPicker has
        // created the adapter.
        if (codeEvent.getCode() == 8) {
            int position = codeEvent.getData().getInt("local_color_position");
            if (colorAdapter != null) {
                colorAdapter.setSelectedIndex(position);
                colorAdapter.notifyDataSetChanged();
            }
        }
    }
}
