// Stand-in for Matisse's picker screen (com.zhihu.matisse, not served): lists the device's images and
// videos of the chosen album (MediaStore, through AlbumCollection and AlbumMediaCollection) in a
// grid, lets the user choose within the SelectionSpec's limits and hands back the chosen Uris and
// paths (read with Matisse.obtainResult / obtainPathResult) and whether cropping was asked for.
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.FromType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.loader.MediaQuery;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;
import com.zhihu.matisse.internal.ui.widget.SquareFrameLayout;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends FragmentActivity implements AlbumCollection.AlbumCallbacks,
        AlbumMediaCollection.AlbumMediaCallbacks {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    public static final String EXTRA_RESULT_CROP_ENABLE = "extra_result_CROP_enable";
    /**
     * The grid always has three columns in this stub, while Matisse takes the count from the
     * spec's spanCount or gridExpectedSize.
     */
    private static final int SPAN_COUNT = 3;

    private final SelectionSpec spec = SelectionSpec.getInstance();
    private final AlbumCollection albumCollection = new AlbumCollection();
    private AlbumMediaCollection mediaCollection;
    private final List<Album> albums = new ArrayList<>();
    private final List<Uri> selectedUris = new ArrayList<>();
    private final List<String> selectedTypes = new ArrayList<>();
    private ArrayAdapter<String> albumNames;
    private MediaAdapter mediaAdapter;
    private Spinner albumSpinner;
    private CheckBox cropBox;
    private TextView applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        // The spec's orientation is never applied in this stub, while Matisse locks the screen to
        // it when the spec sets one.
        super.onCreate(savedInstanceState);
        setContentView(buildViews());
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.loadAlbums();
    }

    private View buildViews() {
        int pad = dp(8);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.rgb(0x1E, 0x1E, 0x1E));

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(pad, pad, pad, pad);
        top.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        TextView back = label("返回");
        back.setOnClickListener(v -> onBackPressed());
        top.addView(back);
        albumSpinner = new Spinner(this);
        albumNames = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>());
        albumNames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        albumSpinner.setAdapter(albumNames);
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != albumCollection.getCurrentSelection() || mediaCollection == null) {
                    albumCollection.setStateCurrentSelection(position);
                    loadAlbum(albums.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        top.addView(albumSpinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        page.addView(top);
        if (spec.tip != null && !spec.tip.isEmpty()) {
            TextView tip = label(spec.tip);
            tip.setPadding(pad, pad / 2, pad, pad / 2);
            page.addView(tip);
        }

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        grid.addItemDecoration(new MediaGridInset(SPAN_COUNT, dp(4), false));
        mediaAdapter = new MediaAdapter();
        grid.setAdapter(mediaAdapter);
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        bottom.setPadding(pad, pad, pad, pad);
        bottom.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        cropBox = new CheckBox(this);
        cropBox.setText("裁剪");
        cropBox.setTextColor(Color.WHITE);
        cropBox.setVisibility(spec.fromType != null && spec.fromType != FromType.NORMAL ? View.VISIBLE : View.GONE);
        bottom.addView(cropBox);
        applyButton = label("");
        applyButton.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        applyButton.setPadding(pad * 2, pad, pad * 2, pad);
        applyButton.setOnClickListener(v -> apply());
        bottom.addView(applyButton);
        page.addView(bottom);
        updateApplyButton();
        return page;
    }

    private TextView label(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void loadAlbum(Album album) {
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
        mediaCollection = new AlbumMediaCollection();
        mediaCollection.onCreate(this, this);
        // No camera cell is offered in this stub, while Matisse adds one to the all-media album
        // when the spec asks for capture.
        mediaCollection.load(album, false);
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        albums.clear();
        albumNames.clear();
        while (cursor.moveToNext()) {
            Album album = Album.valueOf(cursor);
            albums.add(album);
            albumNames.add(album.getDisplayName(this) + " (" + album.getCount() + ")");
        }
        cursor.close();
        int selection = Math.min(albumCollection.getCurrentSelection(), albums.size() - 1);
        if (selection >= 0) {
            albumCollection.setStateCurrentSelection(selection);
            albumSpinner.setSelection(selection);
            loadAlbum(albums.get(selection));
        }
    }

    @Override
    public void onAlbumReset() {
        albums.clear();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        Cursor old = mediaAdapter.getCursor();
        mediaAdapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onAlbumMediaReset() {
        mediaAdapter.swapCursor(null);
    }

    /** Adds the item to the choice, or takes it out, within the spec's limits. */
    private void toggle(Uri uri, String mimeType, long durationMs) {
        int at = selectedUris.indexOf(uri);
        if (at >= 0) {
            selectedUris.remove(at);
            selectedTypes.remove(at);
        } else if (selectedUris.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "个", Toast.LENGTH_SHORT).show();
            return;
        } else if (spec.mediaTypeExclusive && !selectedTypes.isEmpty() && !sameKind(selectedTypes.get(0), mimeType)) {
            Toast.makeText(this, "不能同时选择图片和视频", Toast.LENGTH_SHORT).show();
            return;
        } else if (mimeType != null && mimeType.startsWith("video/") && spec.minTimeSelectableMs > 0
                && durationMs < spec.minTimeSelectableMs) {
            Toast.makeText(this, "视频时长不能少于" + spec.minTimeSelectableMs / 1000 + "秒", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedUris.add(uri);
            selectedTypes.add(mimeType);
        }
        mediaAdapter.notifyDataSetChanged();
        updateApplyButton();
    }

    private static boolean sameKind(String a, String b) {
        return a != null && b != null && a.regionMatches(0, b, 0, 6);
    }

    private void updateApplyButton() {
        applyButton.setText(selectedUris.isEmpty() ? "确定" : "确定(" + selectedUris.size() + ")");
    }

    private void apply() {
        if (selectedUris.isEmpty() || selectedUris.size() < spec.minSelectable) {
            Toast.makeText(this, "至少选择" + Math.max(1, spec.minSelectable) + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : selectedUris) {
            paths.add(PathUtils.getPath(this, uri));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(selectedUris));
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        // Always false in this stub, because this screen has no original-size switch, while
        // Matisse reports the state of its own switch.
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
        result.putExtra(EXTRA_RESULT_CROP_ENABLE, cropBox.getVisibility() == View.VISIBLE && cropBox.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the album position survives recreation in this stub, so the chosen items are lost,
        // while Matisse also saves its selection.
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
    }

    private class MediaAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
        MediaAdapter() {
            super(null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareFrameLayout cell = new SquareFrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView thumb = new ImageView(parent.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(Color.rgb(0x50, 0x50, 0x50));
            cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = label("");
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            TextView duration = label("");
            duration.setTextSize(12);
            cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            SquareFrameLayout cell = (SquareFrameLayout) holder.itemView;
            ImageView thumb = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            TextView duration = (TextView) cell.getChildAt(2);
            final String mimeType = cursor.getString(cursor.getColumnIndex(MediaQuery.MEDIA_COLUMNS[2]));
            final Uri uri = MediaQuery.itemUri(cursor.getLong(cursor.getColumnIndex(MediaQuery.MEDIA_COLUMNS[0])), mimeType);
            int durationColumn = cursor.getColumnIndex(MediaQuery.MEDIA_COLUMNS[4]);
            final long durationMs = durationColumn >= 0 ? cursor.getLong(durationColumn) : 0;
            int size = Math.round(getResources().getDisplayMetrics().widthPixels / (float) SPAN_COUNT * spec.thumbnailScale);
            spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(size, 1), thumb, uri);
            int at = selectedUris.indexOf(uri);
            mark.setText(at < 0 ? "○" : spec.countable ? String.valueOf(at + 1) : "✓");
            mark.setBackgroundColor(at < 0 ? Color.TRANSPARENT : Color.rgb(0x1E, 0x88, 0xE5));
            boolean video = mimeType != null && mimeType.startsWith("video/");
            duration.setText(video ? String.format(java.util.Locale.US, "%d:%02d", durationMs / 60000, durationMs / 1000 % 60) : "");
            // A tap anywhere on the cell toggles the choice in this stub, while Matisse by default
            // opens a preview when the thumbnail itself is tapped and toggles only through its
            // check mark.
            cell.setOnClickListener(v -> toggle(uri, mimeType, durationMs));
        }

        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            return 0;
        }
    }
}
