/*
 * Shows a drop-down list of photo albums under an anchor view and reports the chosen album to a
 * caller-supplied callback. The constructor sets photo-only selection settings and registers this
 * window with an AlbumCollection. Albums load only when restoreState calls loadAlbums. Each load
 * goes into the AlbumAdapter through onAlbumLoad, which also reports the album at the current
 * selection. A list click records the new selection, reports that album and closes the window. The
 * caller should pair restoreState and saveState with the host's state calls and call release when
 * done.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.DensityUtils;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;

public class AlbumPopupWindow extends PopupWindow implements AlbumCollection.AlbumCallbacks {

    /**
     * Loads album rows and keeps the current selection index, which both the click handler and
     * onAlbumLoad read.
     */
    private final AlbumCollection albumCollection = new AlbumCollection();
    private final LinearLayout popupLayout;
    private final View contentView;
    /**
     * May be null; every use of it is null-checked. It is called on each album load as well as on
     * each click.
     */
    private final VipPermissions.Callback2<Album> albumCallback;
    private final ListView listView;
    /**
     * Despite its name, true means the adapter is not yet set on the list. showAt clears it on the
     * first show so setAdapter runs only once.
     */
    private boolean adapterAttached = true;
    AlbumAdapter adapter;

    /**
     * @param height           height
     * @param albumCallback    album callback
     */
    public AlbumPopupWindow(FragmentActivity context, int height, VipPermissions.Callback2<Album> albumCallback) {
        this.albumCallback = albumCallback;

        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        contentView = inflater.inflate(R.layout.pop_top_middle, null);
        popupLayout = contentView.findViewById(R.id.popup_layout);

        // Starts with a null cursor. Rows appear once onAlbumLoad swaps in the loaded cursor.
        adapter = new AlbumAdapter(context, null, false);
        listView = contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped index so later loads in onAlbumLoad report this album rather
                // than the previous one.
                albumCollection.setStateCurrentSelection(position);
                Cursor cursor = adapter.getCursor();
                // Positions the shared adapter cursor before reading, since Album.valueOf reads
                // the row under the cursor.
                cursor.moveToPosition(position);
                final Album album = Album.valueOf(cursor);
                if (AlbumPopupWindow.this.albumCallback != null) {
                    AlbumPopupWindow.this.albumCallback.call(album);
                }
                dismiss();
            }
        });

        setupWindow(height);

        // These settings are made before albumCollection.onCreate, so they are already in place
        // before any album load starts.
        SelectionSpec.getCleanInstance().mimeTypeSet = MimeType.ofPhoto();
        SelectionSpec.getInstance().showSingleMediaType = true;

        albumCollection.onCreate(context, this);
    }

    private void setupWindow(int height) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A height of 0 means wrap the content. Any other value is used as a pixel height, e.g.
        // 800 gives an 800 px tall window.
        setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        setFocusable(true);
        setAnimationStyle(R.style.AnimTopMiddle);
        // Translucent black (alpha 0x33) fills the window area outside the list, dimming what lies
        // behind it.
        ColorDrawable dw = new ColorDrawable(0x33000000);
        setBackgroundDrawable(dw);
        // Closes the window when a tap is released below the bottom edge of popupLayout or outside
        // its left or right edge. Returning true consumes every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupLayout.getBottom();
                int left = popupLayout.getLeft();
                int right = popupLayout.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The coordinates come from the content view's own touch event, so they are
                    // compared with popupLayout's edges within that view, e.g. a tap at y=900 when
                    // the bottom is 600 closes the window.
                    if (y > height || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * This is the only place loadAlbums is called, so no albums appear until restoreState runs.
     */
    public void restoreState(Bundle savedInstanceState) {
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.loadAlbums();
    }

    public void release() {
        if (albumCollection != null) {
            albumCollection.onDestroy();
        }
    }

    /**
     * Lets the collection write its state into the bundle that restoreState later reads back.
     */
    public void saveState(Bundle outState) {
        albumCollection.onSaveInstanceState(outState);
    }

    public void showAt(View anchor) {
        if (adapterAttached) {
            adapterAttached = false;
            listView.setAdapter(adapter);
        }
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // Replaces the adapter's cursor so the list shows the new rows.
        adapter.swapCursor(cursor);
        // Posted to the main looper, so the callback runs after this method returns and on the UI
        // thread. It moves the same cursor the adapter now holds.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(albumCollection.getCurrentSelection());
                final Album album = Album.valueOf(cursor);
                if (albumCallback != null) {
                    albumCallback.call(album);
                }
            }
        });
    }

    @Override
    public void onAlbumReset() {
        // Clears the rows while the collection has no data.
        adapter.swapCursor(null);
    }

    public class AlbumAdapter extends CursorAdapter {

        public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Album album = Album.valueOf(cursor);
            ImageView imageView = view.findViewById(R.id.item_icon_iv);
            TextView textView_title = view.findViewById(R.id.item_title_tv);
            TextView textView_count = view.findViewById(R.id.item_count_tv);
            textView_title.setText(album.getDisplayName(context));
            textView_count.setText(String.valueOf(album.getCount()));
            // Cover images are loaded as bitmaps resized to 48 dp square and center-cropped.
            RequestOptions options = new RequestOptions().override(DensityUtils.dp2px(48.0F), DensityUtils.dp2px(48.0F)).centerCrop();
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(album.getCoverUri());
            builder.apply(options);
            builder.into(imageView);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.layout_top_popup_item, parent, false);
        }
    }
}
