/*
 * Shows one or more AE items as pages in a vertical pager, one AEDetailFragment per id. Callers
 * start it through startWithMaterial or startWithIds, which pack ids and flags into intent extras.
 * onCreate reads them back, or takes an aeId query parameter from the launching link, then builds
 * the adapter and scrolls to the page for aeId. It also fetches banners once, keeps the first
 * entry and posts a NotifyEvent, so fragments can read getBanner after that event; before it
 * arrives, getBanner returns null.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.utils.TextUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.VerticalViewPager;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

public class AEDetailActivity extends BaseActivity {

    /**
     * context : Context
     * aeId    : aeId
     * directToEdit : 跳转到编辑页
     * material
     * aeIds
     */
    public static void startWithMaterial(Context context, String aeId, boolean directToEdit, int type, AEMaterial material, String... aeIds) {
        // The type and material extras are written, but onCreate here does not read them. An empty
        // aeIds makes onCreate fall back to a single page for aeId.
        Intent intent = new Intent(context, AEDetailActivity.class);
        intent.putExtra("AeId", aeId);
        intent.putExtra("isDirectToEdit", directToEdit);
        intent.putExtra("AeIds", aeIds);
        intent.putExtra("material", material);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startWithIds(Context context, String aeId, boolean directToEdit, String... aeIds) {
        // Passes type -1 and a null material, so those extras carry nothing useful.
        startWithMaterial(context, aeId, directToEdit, -1, null, aeIds);
    }

    private AEDetailPagerAdapter pagerAdapter;
    @BindView(R.id.vvp_ae_details)
    VerticalViewPager     verticalViewPager;
    private String        aeId;
    private String[]      aeIds;
    private boolean       directToEdit;
    private NewBanner banner;


    private void loadBanner() {
        ApiClient.getBanners(3,1,"").subscribe(new ResultObserver<ListResult<NewBanner>>() {
            @Override
            public void onResult(ListResult<NewBanner> listResult) {
                // A null result, a null list or an empty list leaves banner unset and posts no
                // event.
                if(listResult==null||listResult.list==null||listResult.list.size()==0){
                    return;
                }
               banner=listResult.list.get(0);
                // tell listeners that the banner is available
                EventBus.getDefault().post(new NotifyEvent(566));
            }
        });
    }
    /**
     * Returns null until loadBanner's result arrives with at least one entry.
     */
    public NewBanner getBanner(){
        return banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_detail);
        ButterKnife.bind(this);

        // An AeId extra takes precedence over the link data; a link supplies only aeId, so it yields
        // one page with directToEdit false.
        if (getIntent().hasExtra("AeId")) {
            aeId = getIntent().getStringExtra("AeId");
            aeIds = getIntent().getStringArrayExtra("AeIds");
            directToEdit = getIntent().getBooleanExtra("isDirectToEdit", false);

        } else if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
            aeId = getIntent().getData().getQueryParameter("aeId");
            if (TextUtils.isEmpty(aeId)) {
                ToastUtils2.showShort("链接异常");
                return;
            }
        }

        // Without an id list, the pager gets a single page for aeId; for example, extras with AeId
        // "a" and no AeIds give aeIds {"a"}.
        if (aeIds == null || aeIds.length == 0) {
            this.aeIds = new String[1];
            this.aeIds[0] = aeId;
        }

        pagerAdapter = new AEDetailPagerAdapter(getSupportFragmentManager(), aeIds, directToEdit);
        verticalViewPager.setAdapter(pagerAdapter);

        // Opens on the first page whose id equals aeId; for example, aeIds {"x","y","z"} with aeId
        // "y" selects page 1. If nothing matches, the pager stays on page 0.
        for (int i = 0; i < aeIds.length; i++) {
            if (this.aeId != null && this.aeId.equals(aeIds[i])) {
                verticalViewPager.setCurrentItem(i);
                break;
            }
        }

loadBanner();
    }

    /**
     * Holds the activity's aeIds array and a single directToEdit flag, so every page gets the same
     * flag.
     */
    private static class AEDetailPagerAdapter extends FragmentPagerAdapter {

        private final String[] aeIds;
        private final boolean  directToEdit;

        AEDetailPagerAdapter(FragmentManager fragmentManager, String[] ids, boolean directToEdit) {
            super(fragmentManager);
            this.aeIds = ids;
            this.directToEdit = directToEdit;
        }

        @Override
        public int getCount() {
            return aeIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its id and flag under the same keys the activity's intent
            // uses.
            Bundle bundle = new Bundle();
            bundle.putString("AeId", aeIds[position]);
            bundle.putBoolean("isDirectToEdit", directToEdit);

            return AEDetailFragment.newInstance(bundle);
        }
    }

}
