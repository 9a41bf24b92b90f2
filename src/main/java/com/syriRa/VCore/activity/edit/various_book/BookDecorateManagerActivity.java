/*
 * Lists decoration tags in a vertical list. It takes the tag list passed through the intent by
 * start and puts a local-sticker tag first. The close button finishes the screen.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.BookDecorateTag;

import java.util.ArrayList;

public class BookDecorateManagerActivity extends BaseActivity {


    @BindView(R.id.rv_book_decorate_manager)
    RecyclerView rvBookDecorateManager;

    private ArrayList<BookDecorateTag> localTags;

    public static void start(Activity activity, ArrayList<BookDecorateTag> localTags) {
        Intent intent = new Intent(activity, BookDecorateManagerActivity.class);
        // The tags travel as a parcelable list extra under the key localTags, which onCreate reads
        // back.
        intent.putParcelableArrayListExtra("localTags", localTags);
        activity.startActivity(intent);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_decorate_manager);
        ButterKnife.bind(this);
        // The extra is required, because the next steps call add on the returned list without a
        // null check.
        localTags = getIntent().getParcelableArrayListExtra("localTags");
        rvBookDecorateManager.setLayoutManager(new LinearLayoutManager(this));
        // The local tag is inserted at index 0, so it is listed first.
        localTags.add(0, new BookDecorateTag(1, "本地贴纸"));
        BookDecorateManagerAdapter adapter = new BookDecorateManagerAdapter(localTags);
        rvBookDecorateManager.setAdapter(adapter);
    }
}
