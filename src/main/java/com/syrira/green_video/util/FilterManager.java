/*
 * Builds, once, the list of video filter choices shown to the user, and keeps one shared instance
 * that holds it. getInstance creates the single FilterManager with the first Context it receives.
 * getFilterBeans fills the cached list on its first call by pairing three parallel sequences by
 * index: the titles string array, the iconIds drawables and a freshly built list of filter
 * objects. Index 0 of each sequence is the entry with no effect.
 */
package com.syrira.green_video.util;

import android.content.Context;

import com.syrira.green_video.R;
import com.syrira.green_video.bean.GreenVideoFilterBean;
import com.brarilio.segment.TLFilter.LanSongIF1977Filter;
import com.brarilio.segment.TLFilter.LanSongIFAmaroFilter;
import com.brarilio.segment.TLFilter.LanSongIFBrannanFilter;
import com.brarilio.segment.TLFilter.LanSongIFEarlybirdFilter;
import com.brarilio.segment.TLFilter.LanSongIFHefeFilter;
import com.brarilio.segment.TLFilter.LanSongIFHudsonFilter;
import com.brarilio.segment.TLFilter.LanSongIFInkwellFilter;
import com.brarilio.segment.TLFilter.LanSongIFLomofiFilter;
import com.brarilio.segment.TLFilter.LanSongIFLordKelvinFilter;
import com.brarilio.segment.TLFilter.LanSongIFNashvilleFilter;
import com.brarilio.segment.TLFilter.LanSongIFRiseFilter;
import com.brarilio.segment.TLFilter.LanSongIFSierraFilter;
import com.brarilio.segment.TLFilter.LanSongIFSutroFilter;
import com.brarilio.segment.TLFilter.LanSongIFToasterFilter;
import com.brarilio.segment.TLFilter.LanSongIFValenciaFilter;
import com.brarilio.segment.TLFilter.LanSongIFWaldenFilter;
import com.brarilio.segment.TLFilter.LanSongIFXproIIFilter;
import com.brarilio.segment.TLFilter.TLAPIFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    /**
     * Used both for string resources and as the constructor argument of every filter, so it must
     * stay valid until the list has been built.
     */
    private Context context;

    private static FilterManager instance;

    private List<GreenVideoFilterBean> filterBeans = new ArrayList<>();

    private FilterManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static FilterManager getInstance(Context context) {
        if (null == instance) {
            instance = new FilterManager(context);
        }

        return instance;
    }

    /**
     * Builds only when the cache is empty and returns the cached list itself, not a copy, so a
     * caller that clears it causes the next call to rebuild it.
     */
    public List<GreenVideoFilterBean> getFilterBeans() {
        if (null == filterBeans || filterBeans.size() == 0) {
            if (null == filterBeans) {
                filterBeans = new ArrayList<>();
            }

            // Read on each build; the array needs at least 18 entries, because the loop below
            // indexes it up to list.size() - 1 = 17.
            titles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
            List<TLAPIFilter> list = new ArrayList<>();
            // Each filter's name is its 1-based position plus one of these labels, for example "1"
            // + "AMARO" gives "1AMARO" and "17" + "if1977" gives "17if1977".
            String[] displayName = new String[]{"AMARO", "RISE", "HUDSON", "XPROII", "SIERRA", "LOMOFI", "EARLYBIRD", "SUTRO", "TOASTER",
                    "BRANNAN", "INKWELL", "WALDEN", "HEFE", "VALENCIA", "NASHVILLE", "LORDKELVIN", "if1977"};

            // A plain TLAPIFilter named by the none_status string sits at index 0, so it pairs
            // with titles[0] and filter_0.
            list.add(new TLAPIFilter(context.getResources().getString(R.string.none_status)));
            list.add(new LanSongIFAmaroFilter(context, "1" + displayName[0]));
            list.add(new LanSongIFRiseFilter(context, "2" + displayName[1]));
            list.add(new LanSongIFHudsonFilter(context, "3" + displayName[2]));
            list.add(new LanSongIFXproIIFilter(context, "4" + displayName[3]));
            list.add(new LanSongIFSierraFilter(context, "5" + displayName[4]));
            list.add(new LanSongIFLomofiFilter(context, "6" + displayName[5]));
            list.add(new LanSongIFEarlybirdFilter(context, "7" + displayName[6]));
            list.add(new LanSongIFSutroFilter(context, "8" + displayName[7]));
            list.add(new LanSongIFToasterFilter(context, "9" + displayName[8]));
            list.add(new LanSongIFBrannanFilter(context, "10" + displayName[9]));
            list.add(new LanSongIFInkwellFilter(context, "11" + displayName[10]));
            list.add(new LanSongIFWaldenFilter(context, "12" + displayName[11]));
            list.add(new LanSongIFHefeFilter(context, "13" + displayName[12]));
            list.add(new LanSongIFValenciaFilter(context, "14" + displayName[13]));
            list.add(new LanSongIFNashvilleFilter(context, "15" + displayName[14]));
            list.add(new LanSongIFLordKelvinFilter(context, "16" + displayName[15]));
            list.add(new LanSongIF1977Filter(context, "17" + displayName[16]));

            // Eighteen filters (one plain plus seventeen named) match the eighteen iconIds,
            // filter_0 to filter_17; reordering any one of the three sequences mismatches titles,
            // icons and filters.
            for (int i = 0; i < list.size(); i++) {
                filterBeans.add(new GreenVideoFilterBean(titles[i], iconIds[i], list.get(i)));
            }
        }

        return filterBeans;
    }

    private String[] titles;

    /**
     * Drawable ids read by position in getFilterBeans; entry i belongs to the filter at list index
     * i.
     */
    int[] iconIds = {R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
            R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7,
            R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10, R.drawable.filter_11,
            R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14, R.drawable.filter_15,
            R.drawable.filter_16, R.drawable.filter_17};
}
