/*
 * Screen that lists sticker categories in a vertical list. start passes the local tags as a
 * Parcelable list extra. onCreate reads them back, puts a local-stickers entry with id 1 at the
 * front and gives the list to DecorateTagManagerAdapter. The close button finishes the activity.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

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

public class DecorateTagManagerActivity extends BaseActivity {


    @BindView(R.id.rv_book_decorate_manager)
    RecyclerView rvBookDecorateManager;

    private ArrayList<BookDecorateTag> tags;

    public static void start(Activity activity, ArrayList<BookDecorateTag> localTags) {
        Intent intent = new Intent(activity, DecorateTagManagerActivity.class);
        intent.putParcelableArrayListExtra("localTags",localTags);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_decorate_manager);
        ButterKnife.bind(this);
        // The activity is meant to be launched through start so that this extra is present; the
        // list is used directly below.
        tags = getIntent().getParcelableArrayListExtra("localTags");

        rvBookDecorateManager.setLayoutManager(new LinearLayoutManager(this));
        // Inserted at index 0 so the local category comes first; it is added to the list received
        // from the intent.
        tags.add(0,new BookDecorateTag(1,"本地贴纸"));
        DecorateTagManagerAdapter adapter = new DecorateTagManagerAdapter(tags);
        rvBookDecorateManager.setAdapter(adapter);
    }

    @OnClick(R.id.iv_close)
    public void close(){finish();}
}
