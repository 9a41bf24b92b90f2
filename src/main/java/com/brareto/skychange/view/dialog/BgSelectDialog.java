/*
 * Shows a bottom-anchored dialog whose tabs and pages come from a tag list fetched over the
 * network, and tracks which background is selected. newInstance stores the starting background id
 * and tab in the arguments, and onViewCreated reads them before it requests the tags and builds a
 * SkyTagPagerAdapter. That adapter reports each pick back, which updates picBgId, tagId and
 * tabPosition and is forwarded to the SelectListener. reset clears all three and calls onReset,
 * and the pending request is disposed in onDestroyView.
 */
package com.brareto.skychange.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.brareto.skychange.R;
import com.brareto.skychange.adapter.SkyBgAdapter;
import com.brareto.skychange.adapter.SkyTagPagerAdapter;
import com.brareto.skychange.bean.SkyTagListBean;
import com.brareto.skychange.net.ApiService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BgSelectDialog extends DialogFragment {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Id of the chosen background; the empty string means none, which is also what reset restores.
     */
    private String picBgId = "";
    private DismissListener dismissListener;
    private SkyTagPagerAdapter adapter;
    /**
     * Index of the tab to open when the pager is built; it starts from the arguments and is
     * updated to the selected tab on each pick.
     */
    private int tabPosition;

    private SelectListener selectListener;
    private String tagId;
    private Disposable tagListDisposable;

    /**
     * The values go into the fragment arguments rather than fields, so they are read back in
     * onViewCreated and survive the system recreating the fragment.
     */
    public static BgSelectDialog newInstance(String picBgId, int currentTagPosition) {
        Bundle args = new Bundle();
        args.putString("picBgId", picBgId);
        args.putInt("currentTagPosition", currentTagPosition);
        BgSelectDialog fragment = new BgSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onNoEffectsClicked(View view) {
        reset();
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * The arguments may carry a null id, since newInstance stores whatever it is given; callers
     * get the empty string instead.
     */
    public String getPicBgId() {
        if (picBgId == null) {
            return "";
        }
        return picBgId;
    }

    /**
     * Clears the selection and the adapter's highlight, then calls onReset, so a SelectListener
     * must be set before this runs, including from the no-effects button.
     */
    public void reset() {
        this.picBgId = "";
        this.tagId = "";
        tabPosition = 0;
        if (adapter != null) {
            adapter.setSelectedId("");
        }
        selectListener.onReset();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SkyBookDecorateBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Spreads the window to full width, sizes it to its content and pins it to the bottom;
        // decor padding is zeroed and the background made transparent so the layout itself fills
        // the width and draws the edges.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams wlp = window.getAttributes();
                if (wlp != null) {
                    wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    wlp.gravity = Gravity.BOTTOM;
                    wlp.windowAnimations = R.style.sky_dialog_animation;
                    window.setAttributes(wlp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        // Inflated with no parent, so the root's own layout size is ignored and the window
        // attributes above decide the size.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.sky_dialog_select_hand_bg, null);

        view.findViewById(R.id.ivClose).setOnClickListener(v -> onCloseClicked(v));
        tabLayout = view.findViewById(R.id.xTabLayout);
        viewPager = view.findViewById(R.id.vp_bg);
        view.findViewById(R.id.iv_no_effects_click).setOnClickListener(v -> onNoEffectsClicked(v));

        return view;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a late response from building the adapter against views that no longer
        // exist.
        if (tagListDisposable != null) {
            tagListDisposable.dispose();
            tagListDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must happen before the request below, because the adapter is built with picBgId.
        if (getArguments() != null) {
            picBgId = getArguments().getString("picBgId");
            tabPosition = getArguments().getInt("currentTagPosition");
        }

        Http.create(ApiService.class)
                .getSkyTagList("aestore", "tkTagList")
                .subscribe(new Observer<ResultList<SkyTagListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        tagListDisposable = d;
                    }

                    @Override
                    public void onNext(ResultList<SkyTagListBean> skyTagListBeanResultList) {

                        // A response with no list leaves the pager empty.
                        if (skyTagListBeanResultList.list != null) {
                            tabLayout.setTabMode(0);
                            adapter = new SkyTagPagerAdapter(getChildFragmentManager(), picBgId, skyTagListBeanResultList.list, new SkyBgAdapter.OnItemReadyListener() {
                                @Override
                                public void onItemReady(String tagId, String bgId, int size) {
                                    // Example: picking background b3 under tag t2 while the second
                                    // tab is shown sets tabPosition to 1, picBgId to b3 and tagId
                                    // to t2, tells the SelectListener about t2 and has the adapter
                                    // highlight b3.
                                    tabPosition = tabLayout.getSelectedTabPosition();
                                    picBgId = bgId;
                                    BgSelectDialog.this.tagId = tagId;
                                    selectListener.onTagSelected(BgSelectDialog.this.tagId);
                                    if (adapter != null) {
                                        adapter.setSelectedId(picBgId);
                                    }
                                }
                            });
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                            // Runs after setupWithViewPager so the tab from the arguments, or the
                            // one saved on the last pick, is selected when the pages appear.
                            viewPager.setCurrentItem(tabPosition);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Called after the fragment's own dismiss handling, whether the close button, an outside touch
     * or the back key closed the dialog.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * onTagSelected fires on each background pick with its tag id; onReset fires when reset clears
     * the selection.
     */
    public interface SelectListener {
        void onTagSelected(String tagId);

        void onReset();
    }
}
