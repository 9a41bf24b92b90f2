/*
 * Loads the device's media and shows it as a day-grouped grid, with the picker's selection rules
 * on top. onViewCreated reads the arguments, builds the grid and starts loadMedia. loadMedia
 * queries off the main thread, and showMedia splits the result into parallel lists of day titles
 * and day entries that the inner adapter reads. Taps come back through ViewActionListener.
 * onItemDrag toggles one entry and onItemTouch toggles a whole day. Both go through toggle, which
 * asks MediaManager with the limit and selectedCount. selectionChanged then recounts, redraws and
 * tells the host. syncSelection and updateSelectedCount bring in the other pages' state.
 */
package com.valtara.timeline.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.common.utils.util.ToastUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.listener.TotalNumListener;
import com.valtara.timeline.listener.ViewActionListener;
import com.valtara.timeline.media.adapter.GridSpacingItemDecoration;
import com.valtara.timeline.media.adapter.GridSpanSizeLookup;
import com.valtara.timeline.media.adapter.MediaItemViewHolder;
import com.valtara.timeline.media.adapter.MediaManager;
import com.valtara.timeline.media.adapter.MediaSectionAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One page of the media picker: the device's photos and/or videos ("media_type", see
 * MediaManager) in a four-column grid grouped by day. A tap selects or unselects; the host
 * activity, a TotalNumListener, hears the new selection with this page's media type.
 * "limitMediaCount" (greater than 0) caps the selection, "showSelectAll" adds a select-all per
 * day.
 */
public class MediaFragment extends Fragment implements ViewActionListener {
    private static final int COLUMNS = 4;

    private int mediaType;
    private int limitMediaCount = -1;
    private boolean showSelectAll;
    /**
     * The largest selection of all the picker's pages, for the shared limit.
     */
    private int selectedCount;
    private MediaManager mediaManager;
    private final List<String> sectionTitles = new ArrayList<>();
    private final List<List<MediaData>> sections = new ArrayList<>();
    private Adapter adapter;
    /**
     * The running query. It is disposed before a new one starts and when the view is destroyed.
     */
    private Disposable loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_frag_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments are read as an empty Bundle, so the defaults apply: all media, a limit
        // of -1 and no select-all.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mediaType = args.getInt("media_type", MediaManager.MODE_ALL);
        limitMediaCount = args.getInt("limitMediaCount", -1);
        showSelectAll = args.getBoolean("showSelectAll", false);
        mediaManager = new MediaManager();

        RecyclerView list = view.findViewById(R.id.media_list);
        adapter = new Adapter();
        // Select mode 1 when per-day select-all is shown, 0 otherwise.
        adapter.setSelectMode(showSelectAll ? 1 : 0);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMNS);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(adapter, layoutManager));
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new GridSpacingItemDecoration(getContext(), COLUMNS));
        list.setAdapter(adapter);
        // The grid stays empty until showMedia receives the query result.
        loadMedia();
    }

    private void loadMedia() {
        // Disposing the earlier query keeps an older result from arriving after a newer one.
        if (loading != null) {
            loading.dispose();
        }
        // The query runs on the io scheduler with the application context. Its result comes back
        // on the main thread because showMedia touches the adapter. On an error the trace is
        // printed and the grid keeps what it showed.
        loading = Observable.fromCallable(() -> MediaManager.query(requireContext().getApplicationContext(), mediaType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMedia, Throwable::printStackTrace);
    }

    private void showMedia(List<MediaData> media) {
        mediaManager.setAllMedia(media);
        sectionTitles.clear();
        sections.clear();
        // getDate() is taken as seconds (times 1000 for Date) and formatted as a day in the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (MediaData item : media) {
            String day = format.format(new Date(item.getDate() * 1000));
            // A new section starts only when the day differs from the last title, so grouping
            // follows the query's order. Days A, A, B, A give three sections: A, B, A. The two
            // lists always stay the same length, index for index.
            if (sectionTitles.isEmpty() || !sectionTitles.get(sectionTitles.size() - 1).equals(day)) {
                sectionTitles.add(day);
                sections.add(new ArrayList<>());
            }
            sections.get(sections.size() - 1).add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    /**
     * Only stores the count; nothing is redrawn.
     */
    public void updateSelectedCount(int count) {
        selectedCount = count;
    }

    /**
     * Shows the selection made on another page (index is that page's media type).
     */
    public void syncSelection(List<MediaData> list, int index) {
        // Before onViewCreated, mediaManager is null. A selection reported with this page's own
        // type is ignored.
        if (mediaManager == null || index == mediaType) {
            return;
        }
        // The other page's list replaces this page's selection, and its size becomes the count.
        mediaManager.setMediaList(list);
        selectedCount = list.size();
        adapter.notifyDataSetChanged();
    }

    private void selectionChanged() {
        // The whole grid is redrawn, since a day's select-all state can change along with the
        // entry.
        selectedCount = mediaManager.getMediaList().size();
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof TotalNumListener) {
            ((TotalNumListener) getActivity()).onTotalNumChangeForActivity(mediaManager.getMediaList(), mediaType);
        }
    }

    private boolean toggle(MediaData item) {
        // false means MediaManager refused the change; the toast shows the limit.
        if (!mediaManager.toggle(item, limitMediaCount, selectedCount)) {
            ToastUtils2.showShort(getString(R.string.timeline_media_limit, limitMediaCount));
            return false;
        }
        return true;
    }

    /**
     * A day's select-all: selects the day's unselected entries, or unselects all of them when
     * every one is selected.
     */
    @Override
    public void onItemTouch(View view, int section) {
        // allSelected is fixed before the loop, so it decides which entries flip. When the day is
        // fully selected, every selected entry is turned off. Otherwise only the unselected
        // entries are turned on. The first refusal stops the loop but keeps earlier toggles, and
        // selectionChanged runs either way. Example: five entries, two selected, room for one
        // more: one is selected, then the toast shows.
        boolean allSelected = isSectionSelected(section);
        for (MediaData item : sections.get(section)) {
            if (item.isState() == allSelected && !toggle(item)) {
                break;
            }
        }
        selectionChanged();
    }

    @Override
    public void onItemDrag(View view, int section, int position) {
        // The grid is refreshed and the host told only when the toggle was accepted.
        if (toggle(sections.get(section).get(position))) {
            selectionChanged();
        }
    }

    /**
     * A day with no entries counts as selected.
     */
    private boolean isSectionSelected(int section) {
        for (MediaData item : sections.get(section)) {
            if (!item.isState()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the view exists (adapter set), any permission result reloads the media, whether
        // granted or not.
        if (adapter != null) {
            loadMedia();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending query from delivering into a destroyed view.
        if (loading != null) {
            loading.dispose();
        }
    }

    private class Adapter extends MediaSectionAdapter<MediaItemViewHolder> {

        @Override
        protected String getSectionTitle(int section) {
            return sectionTitles.get(section);
        }

        /**
         * One entry per day, selected when the whole day is.
         */
        @Override
        protected List<MediaData> getMediaList() {
            // A new list is built on each call, holding one placeholder per section in section
            // order. Only its selected state is set; the other fields are empty values.
            List<MediaData> states = new ArrayList<>();
            for (int i = 0; i < sections.size(); i++) {
                MediaData state = new MediaData(null, MediaData.TYPE_IMAGE, 0, 0, 0, 0);
                state.setState(isSectionSelected(i));
                states.add(state);
            }
            return states;
        }

        @Override
        protected ViewActionListener getSelectionListener() {
            return MediaFragment.this;
        }

        @Override
        protected int getSectionCount() {
            return sections.size();
        }

        @Override
        protected int getItemCountInSection(int section) {
            return sections.get(section).size();
        }

        @Override
        protected MediaItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item_media, parent, false);
            // Holder mode 0 when exactly one entry may be picked, 1 otherwise.
            return new MediaItemViewHolder(view, limitMediaCount == 1 ? 0 : 1, parent.getContext());
        }

        @Override
        protected void bindItem(MediaItemViewHolder holder, int section, int item) {
            // The holder gets the entry, its section and position, and this fragment as the
            // listener for its taps.
            holder.bind(sections.get(section).get(item), section, item, MediaFragment.this);
        }
    }
}
