package com.brareto.aiqueue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.aiqueue.adapter.CommonSuccessAdapter;

/**
 * The options of one finished task in the list: delete it, or cancel. Delete hands over to the
 * adapter's callback, which removes the row and its draft.
 */
public class SelectItemDialog extends DialogFragment {
    private CommonSuccessAdapter.DeleteCallback callback;

    public void show(FragmentManager manager, String tag, AppCompatActivity activity,
            CommonSuccessAdapter.DeleteCallback callback) {
        this.callback = callback;
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_queue_dialog_select_item, container, false);
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.delete();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
