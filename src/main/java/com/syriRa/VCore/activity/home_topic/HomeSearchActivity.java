/*
 * Runs the home search screen, which starts with a recommend fragment in fl_new_topic and a
 * tappable mask over the input. Tapping the mask hides the recommend fragment, makes the input
 * usable and shows saved history as tags. A search can start from the keyboard action, the search
 * button or a history tag. Each one goes through doSearch, which stores the keyword and sends one
 * mixed search request. The result is split between the comprehensive page and the user page of
 * the tab pager. initView must run after view binding, because it creates searchHistory and the
 * pages that later calls rely on.
 */
package com.syriRa.VCore.activity.home_topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.activity.home_topic.adapter.HomePagerAdapter;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.entity.AttentionUserInfo;
import com.syriRa.VCore.entity.MixSearchResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.fragment.HomeSearchRecommendFragment;
import com.syriRa.VCore.fragment.TimeNewFragment;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;
import com.brareto.scribe_image_selector.FlowLayout;
import com.syriRa.VCore.view.textScene.util.ListUtil;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Created once per activity instance and added to fl_new_topic in initView; the mask click
     * later hides it rather than removing it.
     */
    private final HomeSearchRecommendFragment recommendFragment = HomeSearchRecommendFragment.newInstance();
    @BindView(R.id.fl_new_topic)
    FrameLayout flNewTopic;
@BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ll_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.iv_clear_history)
    ImageView ivClearHistory;
    @BindView(R.id.fl_tags)
    FlowLayout flTags;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    /**
     * Assigned in initView, so any method that reads it must run after initView; doSearch adds
     * each searched keyword and refreshHistoryTags reads the entries back.
     */
    private SearchHistory searchHistory;
    @BindView(R.id.tv_search_history_empty)
    TextView tvSearchHistoryEmpty;
    /**
     * The order of entries here sets page order in the pager: the comprehensive page is added
     * first and the user page second.
     */
    private final List<BaseCompatFragment> fragments = new ArrayList<>();
    @BindView(R.id.xtl_search_result)
    XTabLayout xtlSearchResult;
    @BindView(R.id.vp_search_result)
    ViewPager vpSearchResult;
    private HomePagerAdapter pagerAdapter;
    /**
     * Both result pages are created in initView; doSearch null-checks them before pushing results.
     */
    private HomeSearUserListFragment userListFragment;
    private HomeSearchComprehensiveFragment comprehensiveFragment;
    @BindView(R.id.tv_search_mask)
    TextView tvSearchMask;

    /**
     * Only the positive button changes anything: it shows the empty-history label, hides the
     * history block, drops every tag view and clears the stored history. The negative button just
     * closes the dialog.
     */
    private void showClearHistoryDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确认删除全部历史记录？");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#757575"));
        builder.positiveText("确认");
        builder.positiveColor(Color.parseColor("#F50D87"));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                tvSearchHistoryEmpty.setVisibility(View.VISIBLE);
                llHistory.setVisibility(View.GONE);
                flTags.removeAllViews();
                searchHistory.clear();
            }
        });
        builder.show();
    }

    /**
     * Reached from the input, the search button and history tags. The keyword is stored before the
     * request is sent, so it stays in history even if the request fails. The subscription is
     * handed to addDisposable, which ties it to the activity's disposables.
     */
    private void doSearch(String keyword){
        tvSearchHistoryEmpty.setVisibility(View.GONE);
        llHistory.setVisibility(View.GONE);
        searchHistory.add(keyword);
        ApiClient.searchMix(keyword).subscribe(new Observer<MixSearchResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MixSearchResult mixSearchResult) {
                LogUtils.d("聚合搜索\n"+mixSearchResult);
                if(tvEmpty!=null)
                    tvEmpty.setVisibility(View.GONE);
                // A null result returns right after the empty label is hidden, so the tab strip
                // and pager keep whatever visibility they already had.
                if(mixSearchResult == null) return;
                List<MixSearchResult.FuncListBean> funcListBeans = mixSearchResult.getFunc_list();
                if(comprehensiveFragment!=null){
                    comprehensiveFragment.updateFuncList(funcListBeans);
                }
                List<AEMaterial> aeMaterials = mixSearchResult.getAe_list();
                if(comprehensiveFragment!=null){
                    comprehensiveFragment.updateAeList(aeMaterials);
                }
                List<Story> courseList = mixSearchResult.getXt_list();
                if(comprehensiveFragment!=null){
                    comprehensiveFragment.updateCourseList(courseList);
                }
                // Users go to the user page; the other three lists all go to the comprehensive
                // page, each through its own update method.
                List<AttentionUserInfo> userList = mixSearchResult.getUser_list();
                if(userListFragment!=null){
                    userListFragment.showUsers(userList);
                }
                // The empty label needs all four lists to be empty. For example, one function item
                // with three empty lists keeps the label hidden. The analytics event fires only
                // when the label view exists.
                if(ListUtil.isEmpty(funcListBeans) && ListUtil.isEmpty(aeMaterials) && ListUtil.isEmpty(courseList)
                        && ListUtil.isEmpty(userList)){
                    if(tvEmpty!=null) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(getApplicationContext(),"Show_SearchEmpty");
                    }
                }

                // Reached for every non-null result, including the all-empty case, so the tabs
                // also show when the empty label is visible.
                xtlSearchResult.setVisibility(View.VISIBLE);
                vpSearchResult.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the user sees a toast and the bottom menu comes back; the result
                // pages are not changed.
                ToastUtils2.showShort("搜索失败，请稍后重试");
                if(llBottomMenu!=null)
                    llBottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                // The error callback does not reach this line, so onError shows the bottom menu
                // itself.
                if(llBottomMenu!=null)
                    llBottomMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * TextUtils.isEmpty checks only length, so text made of spaces is searched as typed; an empty
     * field gets a toast and sends no request.
     */
    private void searchFromInput(){
        if(TextUtils.isEmpty(etContent.getText())) {
            ToastUtils2.showShort("请输入搜索内容");
            return;
        }
        doSearch(etContent.getText().toString());
    }

    /**
     * Shows either the empty label or the history block, and returns early when there is no
     * history. Each entry becomes a tag appended to flTags, in the order getHistory returns them.
     */
    private void refreshHistoryTags(){
        if(searchHistory.getHistory().size()>0){
            tvSearchHistoryEmpty.setVisibility(View.GONE);
            llHistory.setVisibility(View.VISIBLE);
        }else {
            tvSearchHistoryEmpty.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < searchHistory.getHistory().size(); i++) {
            String keyword = searchHistory.getHistory().get(i);
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xFFFFFFFF);
            textView.setPadding(DensityUtils.dp2px(20), DensityUtils.dp2px(5),DensityUtils.dp2px(20), DensityUtils.dp2px(5));
            textView.setBackgroundResource(R.drawable.round_translucence_bg5);
            textView.setText(keyword);
            // A tag click copies its keyword into the input and searches it directly, skipping the
            // empty check in searchFromInput.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etContent.setText(keyword);
                    doSearch(keyword);
                }
            });
            flTags.addView(textView);
        }
    }

    /**
     * Reads bound views, so it must run after ButterKnife.bind.
     */
    private void initView(){
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged below, which then hides this clear
                // button.
                etContent.setText("");
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard actions can arrive with a null event, hence the check before reading
                // the key code. Returning true marks the action as handled; any other action
                // returns false and is left to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                   searchFromInput();
                   return true;
               }
                return false;
            }
        });
        searchHistory = new SearchHistory();
        ivClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the fragment manager may already hold a fragment in
        // this container. Removing it first keeps only one recommend fragment there.
        // commitAllowingStateLoss avoids the exception a normal commit throws once state has been
        // saved.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_new_topic);
        if (restored != null) transaction.remove(restored);
        transaction.add(R.id.fl_new_topic, recommendFragment);
        transaction.show(recommendFragment);
        transaction.commitAllowingStateLoss();

        comprehensiveFragment = HomeSearchComprehensiveFragment.newInstance();
        comprehensiveFragment.setTitle2("综合");
        userListFragment = HomeSearUserListFragment.newInstance();
        userListFragment.setTitle2("用户");
        fragments.add(comprehensiveFragment);
        fragments.add(userListFragment);
        // The adapter gets the fragment manager and the page list; setupWithViewPager then builds
        // the tabs from that adapter.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        vpSearchResult.setAdapter(pagerAdapter);
        xtlSearchResult.setupWithViewPager(vpSearchResult);
    }
    public static void start(Context context) {
        Intent starter = new Intent(context, HomeSearchActivity.class);
        context.startActivity(starter);
    }
    /**
     * Appends key to a fixed deep-link prefix and starts it with an implicit intent. Returns false
     * when startActivity throws, for example when no installed app handles the link, so callers
     * can show a hint.
     */
    public boolean openQqGroup(String key) {
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
        intent.setData(Uri.parse(url + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        ButterKnife.bind(this);
        // ButterKnife.bind must come before initView, which reads the bound views.
        initView();
       checkLogin();
    }

    @OnClick({R.id.dctv_customer_service, R.id.dctv_join_group, R.id.ivBack, R.id.search, R.id.tv_search_mask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dctv_customer_service:
                // Logged-out users get no response from this button.
                if(UserSession.isLoggedIn()) WebCustomerActivity.start(this,  "");
                break;
            case R.id.dctv_join_group:
                // Members whose authority is still valid get the VIP group key; everyone else,
                // including non-members, gets the normal group key. In both cases a failed launch
                // shows the same toast.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        if(VipPermissions.isVipMember(result) && !VipPermissions.isAuthorityInvalid(result)){
                            boolean hasInstall = openQqGroup(TimeNewFragment.vipGroupKey);
                            if(!hasInstall){
                                ToastUtils2.showShort("请检查是否安装QQ");

                            }

                        }else{
                            boolean hasInstall = openQqGroup(TimeNewFragment.groupKey);
                            if(!hasInstall){
                                ToastUtils2.showShort("请检查是否安装QQ");

                            }



                        }
                    }
                });

                break;
            case R.id.ivBack:
                finish();
                break;
case R.id.search:
                searchFromInput();
               break;
            case R.id.tv_search_mask:
                // Swaps the mask for the real input, hides the recommend fragment and its
                // container, then fills the history tags. The input is made focusable first,
                // because requestFocus has no effect on a view that cannot take focus.
                tvSearchMask.setVisibility(View.INVISIBLE);
                etContent.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(recommendFragment);
                transaction.commitAllowingStateLoss();
                flNewTopic.setVisibility(View.GONE);
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                refreshHistoryTags();
                break;
        }
    }


}
