/*
 * A dialog with background tabs, a pager and a colour list, all set up by BackgroundTagPresenter
 * in initView. showSelector stores the caller's options and shows the dialog. Choices made in the
 * presenter, and images picked from the gallery, both go to onPicked. onPicked tells the caller's
 * listener and then updates the presenter's selection.
 */
package com.brareto.backgroundselector.view.select;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.backgroundselector.R;
import com.brareto.backgroundselector.core.listener.BackgroundSelectListener;
import com.brareto.backgroundselector.core.presenter.BackgroundTagPresenter;
import com.brareto.backgroundselector.base.BaseBgDialog;
import com.brareto.backgroundselector.utils.ImageUtils2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.List;
import java.util.Set;

public class BgSelectDialog extends BaseBgDialog {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private BackgroundTagPresenter adapter;
    private BackgroundSelectListener listener;
    private boolean containLocal = false;
    private float ratio = 3f;
    private int selectedIndex = -1;
    private String picBgId = "";
    private Set<MimeType> mimeTypes = MimeType.ofImage();

    /**
     * show commits a fragment transaction that runs after this method returns. The fields set
     * after show are therefore in place by the time initView builds the presenter.
     */
    public void showSelector(FragmentManager fragmentManager, String tag,
                                             boolean containLocal, float ratio, int selectedIndex, String picBgId,
                                             Set<MimeType> mimeTypes,
                                             BackgroundSelectListener listener) {
        this.ratio = ratio;
        this.selectedIndex = selectedIndex;
        this.picBgId = picBgId;
        super.show(fragmentManager, tag);
        this.containLocal = containLocal;
        this.listener = listener;
        this.mimeTypes = mimeTypes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.background_dialog_select_hand_bg;
    }

    @Override
    protected void initView() {
        tabLayout = rootView.findViewById(R.id.xTabLayout);
        viewPager = rootView.findViewById(R.id.vp_bg);
        recyclerView = rootView.findViewById(R.id.rvColor);
        // The presenter gets a listener of its own. Its onDismiss goes straight to the caller's
        // listener, while a chosen background goes through onPicked so the selection state is
        // updated as well.
        adapter = new BackgroundTagPresenter(getContext(), containLocal, selectedIndex, (AppCompatActivity) getActivity(), recyclerView, this, mimeTypes, new BackgroundSelectListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }

            @Override
            public void onBackgroundChosen(String picPath, int position, String picId) {
                onPicked(picPath, position, picId);
            }
        });
        // The tabs and pages are built from picBgId and ratio, so both must be set before the view
        // is created.
        adapter.loadTags(tabLayout, picBgId, ratio, viewPager);
        setupCloseButtons();
    }

    /**
     * The caller is told first, and then the presenter searches for picId. onBackgroundPicked runs
     * when there is an id or when the position is -1. Example: a gallery pick arrives as (path,
     * -1, ""), so search("") is followed by onBackgroundPicked with -1. An empty id with any other
     * position skips that second step.
     */
    public void onPicked(String picPath, int position, String picId) {
        listener.onBackgroundChosen(picPath, position, picId);
        adapter.search(picId);
        if (!picId.isEmpty() || position == -1) {
            adapter.onBackgroundPicked(BgSelectDialog.this, position, containLocal);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and only the first returned image is
        // used.
        if (requestCode == 1 && resultCode == AppCompatActivity.RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && !uris.isEmpty()) {
                if (uris.size() > 0) {
                    Uri uri = uris.get(0);
                    // Position -1 with an empty id marks a local image, and that pair makes
                    // onPicked reset the presenter's selection.
                    onPicked(ImageUtils2.getFilePath(getContext(), uri), -1, "");
                }
            } else {
                Toast.makeText(getActivity(), "没有图片返回", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Gives the presenter the same update as a gallery pick, but does not tell the caller's
     * listener.
     */
    public void clearSelection() {
        adapter.search("");
        adapter.onBackgroundPicked(BgSelectDialog.this, -1, containLocal);
    }

    public void setupCloseButtons() {
        rootView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        rootView.findViewById(R.id.ivLocalBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
