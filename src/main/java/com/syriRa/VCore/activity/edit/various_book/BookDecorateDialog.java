/*
 * Shows a bottom dialog that pages through book-decoration categories, with one tab per page and
 * an extra trailing tab that opens tag management. initData fetches the tag list from the server
 * into serverTags, and initTagSelectorVP builds displayTags from it: a fixed head entry, then the
 * server tags, minus any names on the stored hidden list. The pager adapter and the tab strip both
 * index into displayTags, so a page and its tab share an index. A NotifyEvent with code 512 runs
 * the rebuild again from the cached server tags, with no new request.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.search_emoji.SearchEmojiActivity;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDecorateDialog extends BaseDialogFragment {
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private ProgressBar progressBar;

    private ImageButton closeButton;

    private ImageButton allButton;
    private ImageButton searchButton;

    private BookDecoratePagerAdapter pagerAdapter;
    /**
     * Last non-empty tag list from the server. It is kept so the tabs can be rebuilt without a new
     * request, and the same list is passed to the tag manager screen.
     */
    private final List<BookDecorateTag> serverTags = new ArrayList<>();

    /**
     * The list that pages and tabs show. Entry i is page i and tab i, so every change must be
     * followed by notifyDataSetChanged and a tab rebuild.
     */
    private final List<BookDecorateTag> displayTags = new ArrayList<>();
    /**
     * Index of the last real page the user picked, starting at 0. The tab listener jumps back to
     * it when the trailing management tab is tapped.
     */
    private int selectedIndex;


    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_book_decorate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The subscription is tied to the view: it is registered here and removed in
        // onDestroyView, so a recreated view registers once again.
        EventBus.getDefault().register(this);
        initViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Rebuilds from serverTags, which also rereads the hidden list from preferences, so a
        // changed hidden list takes effect at once.
        if (notifyEvent.getCode() == 512) {
            initTagSelectorVP();
        }
    }

    /**
     * Uses the iterator's own remove so deleting while looping does not throw
     * ConcurrentModificationException. The hidden list is reread from preferences for each
     * element.
     */
    private void removeHiddenTags() {
        Iterator<BookDecorateTag> iterator = displayTags.iterator();
        while (iterator.hasNext()) {
            if (isHiddenTag(getHiddenTagNames(), iterator.next())) {
                iterator.remove();
            }
        }
    }


    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        allButton = view.findViewById(R.id.ib_book_decorate_all);
        searchButton = view.findViewById(R.id.ib_book_decorate_search);
        tabLayout = view.findViewById(R.id.ib_book_decorate_selector);
        closeButton = view.findViewById(R.id.close);

        viewPager = view.findViewById(R.id.vp_book_decorate_list);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Height is 20dp plus two quarter-screen widths, using integer division. For example, a
        // 1080px screen gives 1080/4*2 = 540px plus the 20dp converted to pixels.
        layoutParams.height = DensityUtils.dp2px(20.0F) + DisplayUtils.getScreenWidth(getContext()) / 4 * 2;
        viewPager.setLayoutParams(layoutParams);
        pagerAdapter = new BookDecoratePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Only keeps the tab strip in step with swipes. Tab taps reach the pager through the
        // listener set in initTagSelectorVP.
        viewPager.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    /**
     * A missing or empty preference gives an empty, mutable list. Otherwise the stored JSON array
     * of names is parsed.
     */
    private List<String> getHiddenTagNames() {
        String json =  SpUtils.getInstance().getString("HideBookDecorate","");
        List<String> list = new ArrayList<>();
        if(!TextUtils.isEmpty(json)){
            list = (List<String>) JsonUtils.fromJson(json,new TypeToken<List<String>>(){}.getType());
        }
        return list;
    }


    /**
     * Compares names exactly and with case. An empty hidden list means no tag is hidden.
     */
    private boolean isHiddenTag(List<String> hiddenTags,BookDecorateTag tag) {
        for (String hideTagName : hiddenTags) {
            if (hideTagName.equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }


    private void initListeners() {
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDecorateOnlineActivity.start(getActivity());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The dialog closes after search opens, while the "all" button leaves it open.
                SearchEmojiActivity.start(getActivity(),1);
                dismiss();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so initViews has already set up the adapter, the pager and the
        // tab strip that the response callback uses.
        initData();
    }

    private void initData() {
        ApiClient.listBookDecorateTags().subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
            @Override
            public void onComplete() {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(ListResult<BookDecorateTag> result) {
                List<BookDecorateTag> tags = result.list;
                // A null or empty response leaves serverTags and the current tabs unchanged.
                if (tags != null && tags.size() > 0) {
                    serverTags.clear();
                    serverTags.addAll(result.list);
                    initTagSelectorVP();
                }
            }
        });
    }


    /**
     * Rebuild order matters: fill displayTags, refresh the adapter, recreate the tabs from the
     * adapter, then set custom views on the tabs and append the action tab.
     */
    private void initTagSelectorVP() {
        displayTags.clear();
        // The head entry is built locally rather than fetched. It shows a packaged image and is
        // loaded by BookDecorateFrgment with its own type and name.
        displayTags.add(0,new BookDecorateTag(1));
        displayTags.addAll(serverTags);
        removeHiddenTags();
        // Together with POSITION_NONE in the adapter, this forces every page to be rebuilt against
        // the new list.
        pagerAdapter.notifyDataSetChanged();
        // setupWithViewPager recreates the tabs from the adapter's page titles, which drops
        // earlier custom views. That is why the loop below runs after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < displayTags.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            BookDecorateTag tag = displayTags.get(i);
            if (tab != null && tag != null) {
                if (tag.getType() == 1) {
                    tab.setCustomView(pagerAdapter.getTabView(1, "2131230985"));
                } else if(tag.getType() == 0) {
                    tab.setCustomView(pagerAdapter.getTabView(0, tag.getPre_img()));
                }
            }
        }

        // This tab has no page behind it. Its position always equals displayTags.size(), which is
        // what onTabSelected checks.
        XTabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(pagerAdapter.getTabView(1, "2131230986"));
        tabLayout.addTab(tab);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(XTabLayout.Tab tag) {
                if (displayTags.size() > 0 && displayTags.size() == tag.getPosition()) {
                    //末尾追加的标签：打开标签管理
                    BookDecorateManagerActivity.start(getActivity(), (ArrayList<BookDecorateTag>) serverTags);
                    // Selecting the previous tab again keeps the highlight off the action tab. For
                    // example, with 4 display tags, tapping tab 4 opens the manager and then
                    // reselects selectedIndex.
                    tabLayout.getTabAt(selectedIndex).select();
                } else {
                    viewPager.setCurrentItem(tag.getPosition());
                    selectedIndex = tag.getPosition();
                }

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tag) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tag) {

            }
        });
        // Opens on the first entry after the head entry when there is one, otherwise on the head
        // entry.
        if (displayTags.size() > 1) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

    }



   /**
    * Pages come straight from displayTags, so the adapter shares the dialog's list and has no copy
    * of its own.
    */
   class BookDecoratePagerAdapter extends FragmentPagerAdapter {


       public BookDecoratePagerAdapter(FragmentManager fm) {
           super(fm);
       }

       @Override
       public int getCount() {
           return displayTags == null ? 0 : displayTags.size();
       }

       @Override
       public Fragment getItem(int position) {
           return BookDecorateFrgment.newInstance(displayTags.get(position).getType(), displayTags.get(position).getName());
       }

       @Override
       public long getItemId(int position) {
           BookDecorateTag tag = displayTags.get(position);
           // The id is based on the type and name, not on the position, so the fragment manager
           // keys cached pages by tag. After a rebuild, a tag at a new index does not reuse
           // another tag's fragment.
           return (tag.getType() + ":" + tag.getName()).hashCode();
       }

       @Override
       public int getItemPosition(Object object) {
           // Every page is reported as gone on each notifyDataSetChanged, so all pages are
           // recreated.
           return POSITION_NONE;
       }

       @Override
       public CharSequence getPageTitle(int position) {
           return displayTags.get(position).getName();
       }

       // index 为 0 时 value 是图片地址，否则是资源 id 的字符串
       public View getTabView(int index, String value) {
           View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_selector, null);
           ImageView imageView = customView.findViewById(R.id.iv_item_book_decorate_selector);
           if (index == 0) {
               ImageLoader.loadImageWithBlackPlaceholder(getContext(),value,imageView);
           } else {
               // Integer.valueOf throws NumberFormatException if value is not numeric.
               ImageLoader.loadResourceImage(getContext(),Integer.valueOf(value),imageView);
           }
           return customView;
       }
   }
}
