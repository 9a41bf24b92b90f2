/*
 * Edits a moment's comments and the colors of commenter names and comment text. onCreateView loads
 * the bean from the "data" argument, and onViewCreated builds two horizontal color rows and a
 * three-column grid of existing comments. Changes go out on the EventBus: color taps post codes 14
 * and 15 with the drawable and its index, and adding or removing a comment edits the bean's
 * comment list and posts code 13 with the whole bean. The fragment subscribes to codes 14 and 15
 * itself, which is how a tapped color becomes the highlighted one.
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
import com.brareto.wechat_moments.adapter.CommentLikeAdapter;
import com.brareto.wechat_moments.adapter.TextColorAdapter;
import com.brareto.wechat_moments.listener.ItemClickListener;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.utils.TextColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentFragment extends BaseFragment2 {

    EditText nameInput;

    EditText contentInput;

    TextView confirmButton;

    RecyclerView commentRecycler;

    RecyclerView nameColorRecycler;

    RecyclerView contentColorRecycler;


    /**
     * Both color adapters are null until onViewCreated runs, which onNotifyEvent checks before
     * using them.
     */
    TextColorAdapter nameColorAdapter;

    TextColorAdapter contentColorAdapter;

    CommentLikeAdapter commentAdapter;

    MomentsDataBean momentsData;

    /**
     * Finds the index of the bean's name color among the colors and marks it selected, passing -1
     * when none matches. For example, if the stored color equals the drawable of the third entry,
     * the loop stops at i = 2 and index 2 is highlighted.
     */
    private void setupNameColors() {
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);

        nameColorAdapter = new TextColorAdapter(this, getContext());
        nameColorAdapter.setColors(colors);

        int position = -1;
        for (int i = 0; i < colors.size(); i++) {
            TextColorUtil.TextColor textColor = colors.get(i);
            if (momentsData.getCommentNameColor() == textColor.drawable) {
                position = i;
                break;
            }
        }

        nameColorAdapter.setSelectedIndex(position);
        // A tap does not change the highlight directly; it posts code 14, and onNotifyEvent moves
        // the selection when that event comes back.
        nameColorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int drawable = colors.get(position).drawable;
                EventBus.getDefault().post(new CodeEvent(14)
                        .putInt("comment_name_color", drawable)
                        .putInt("comment_name_color_position", position)
                );
            }
        });

        // One span in horizontal orientation lays the colors out as a single scrolling row.
        nameColorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1,
                RecyclerView.HORIZONTAL, false));
        nameColorRecycler.setAdapter(nameColorAdapter);
    }

    /**
     * Same steps as setupNameColors, but matched against the comment content color and posting
     * code 15.
     */
    private void setupContentColors() {
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColors(false);

        contentColorAdapter = new TextColorAdapter(this, getContext());
        contentColorAdapter.setColors(colors);

        int position = -1;
        for (int i = 0; i < colors.size(); i++) {
            TextColorUtil.TextColor textColor = colors.get(i);
            if (momentsData.getCommentContentColor() == textColor.drawable) {
                position = i;
                break;
            }
        }

        contentColorAdapter.setSelectedIndex(position);
        contentColorAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int drawable = colors.get(position).drawable;
                EventBus.getDefault().post(new CodeEvent(15)
                        .putInt("comment_content_color", drawable)
                        .putInt("comment_content_color_position", position)
                );
            }
        });

        contentColorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1,
                RecyclerView.HORIZONTAL, false));
        contentColorRecycler.setAdapter(contentColorAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_moments_fragment_comment, container, false);

        // The guard avoids a second registration when the view is created again for the same
        // fragment, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        nameInput = view.findViewById(R.id.et_name);
        contentInput = view.findViewById(R.id.et_comment);
        confirmButton = view.findViewById(R.id.tv_confirm);

        commentRecycler = view.findViewById(R.id.rv_comment);
        nameColorRecycler = view.findViewById(R.id.rv_name_color);
        contentColorRecycler = view.findViewById(R.id.rv_content_color);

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
        // Ends the subscription started in onCreateView; it lasts across view recreation until the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it touches adapters. Code 14 moves the name highlight
     * and code 15 the content highlight to the posted index; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(CodeEvent event) {
        switch (event.getCode()) {
            case 14:
                int namePosition = event.getData().getInt("comment_name_color_position");
                if (nameColorAdapter != null) {
                    nameColorAdapter.setSelectedIndex(namePosition);
                    nameColorAdapter.notifyDataSetChanged();
                }
                break;
            case 15:
                int contentPosition = event.getData().getInt("comment_content_color_position");
                if (contentColorAdapter != null) {
                    contentColorAdapter.setSelectedIndex(contentPosition);
                    contentColorAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The color rows read momentsData, so they are built here, after onCreateView has loaded
        // it.
        setupNameColors();
        setupContentColors();

        commentAdapter = new CommentLikeAdapter();
        commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position is the index of the comment whose child view was clicked; that entry is
                // removed from the bean's list, the grid is redrawn and the updated bean is posted
                // as code 13.
                momentsData.getCommentList().remove(position);
                adapter.notifyDataSetChanged();

                EventBus.getDefault().post(new CodeEvent(13)
                    .putSerializable("comment", momentsData));
            }
        });
        // The adapter is handed the bean's own list, which is why the add and remove handlers edit
        // momentsData and then only notify.
        commentAdapter.setNewInstance(momentsData.getCommentList());
        commentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        commentRecycler.setAdapter(commentAdapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String content = contentInput.getText().toString();

                // The name is checked before the content, so with both empty only the nickname
                // prompt appears and nothing is added.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils2.show("请输入评论人昵称");
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.show("请输入评论内容");
                    return;
                }

                // Only name and text go on the new comment; the chosen colors travel separately
                // through codes 14 and 15.
                MomentsDataBean.Comment comment = new MomentsDataBean.Comment();
                comment.setName(name);
                comment.setComment(content);
                momentsData.getCommentList().add(comment);
                commentAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new CodeEvent(13)
                        .putSerializable("comment", momentsData));

                // Cleared only after a successful add, so a rejected entry keeps what was typed.
                nameInput.setText("");
                contentInput.setText("");
            }
        });
    }
}
