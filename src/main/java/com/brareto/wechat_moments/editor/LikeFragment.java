/*
 * Edits the list of people who liked a moment and the color of those names. The bean comes from
 * the "data" argument; onViewCreated builds a horizontal color row and a three-column grid over
 * the bean's like list. Adding or removing a name edits that list and posts code 11 with the whole
 * bean, and a color tap posts code 12 with the drawable and its index, which this fragment also
 * receives to move the highlight.
 */
package com.brareto.wechat_moments.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.brareto.utils_standard.util.ToastUtils2;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.TextColorAdapter;
import com.brareto.wechat_moments.adapter.TextLikeAdapter;
import com.brareto.wechat_moments.listener.ItemClickListener;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.utils.TextColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikeFragment extends BaseFragment2 {

    EditText nameInput;

    TextView confirmButton;

    RecyclerView likeRecycler;

    RecyclerView colorRecycler;


    /**
     * Created in setupColors, so it is null until onViewCreated has run.
     */
    TextColorAdapter colorAdapter;

    TextLikeAdapter likeAdapter;

    MomentsDataBean momentsData;

    /**
     * Finds the index of the bean's like color among the colors and marks it selected; if none
     * matches, -1 is passed. With the stored color equal to the second entry, position becomes 1.
     */
    private void setupColors() {
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);

        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(colors);

        int position = -1;
        for (int i = 0; i < colors.size(); i++) {
            TextColorUtil.TextColor textColor = colors.get(i);
            if (momentsData.getLikeColor() == textColor.drawable) {
                position = i;
                break;
            }
        }

        colorAdapter.setSelectedIndex(position);
        // A tap only posts code 12; the selection changes when onNotifyEvent receives that event.
        colorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int drawable = colors.get(position).drawable;
                EventBus.getDefault().post(new CodeEvent(12)
                        .putInt("like_color", drawable)
                        .putInt("like_color_position", position)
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
        View view = inflater.inflate(R.layout.wechat_moments_fragment_like, container, false);
        // Guarded because onCreateView can run again for the same fragment, and EventBus rejects a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        nameInput = view.findViewById(R.id.et_name);
        confirmButton = view.findViewById(R.id.tv_confirm);

        likeRecycler = view.findViewById(R.id.rv_like);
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
        // Undoes the registration made in onCreateView; it is tied to the fragment, not to its
        // view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(CodeEvent event) {
        // Only code 12 is handled; the index it carries becomes the highlighted color.
        switch (event.getCode()) {
            case 12:
                int position = event.getData().getInt("like_color_position");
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

        likeAdapter = new TextLikeAdapter();
        likeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // An int argument selects List.remove(int), so the entry at the tapped index is
                // removed, not one equal to the number.
                momentsData.getLikeList().remove(position);
                adapter.notifyDataSetChanged();

                EventBus.getDefault().post(new CodeEvent(11)
                        .putSerializable("like", momentsData));
            }
        });
        // The adapter wraps the bean's own like list, so edits to momentsData show up after
        // notifyDataSetChanged.
        likeAdapter.setNewInstance(momentsData.getLikeList());
        likeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        likeRecycler.setAdapter(likeAdapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                // An empty name only shows a prompt; nothing is added or posted and the field
                // keeps its content.
                if (!TextUtils.isEmpty(name)) {
                    // Names are not checked for duplicates; adding the same name twice gives two
                    // entries.
                    momentsData.getLikeList().add(name);
                    likeAdapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new CodeEvent(11)
                            .putSerializable("like", momentsData));

                    nameInput.setText("");

                } else {
                    ToastUtils2.show("请输入点赞人昵称");
                }


            }
        });
    }
}
