/*
 * Shows one results page with three horizontal rows: app functions, AE materials and courses, each
 * backed by a list the fragment owns. The search activity pushes data through the three update
 * methods, which may run before this fragment's view exists. Each one refreshes its backing list
 * and touches only views that are non-null. When the view is created, initView builds the adapters
 * on those same lists and sets each row's visibility from the list size, so data pushed early
 * still shows. Tapping a function item passes a login check and a storage permission request
 * before it starts MakeHelper.
 */
package com.syriRa.VCore.activity.home_topic;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.adapter.AEMaterialAdapter;
import com.syriRa.VCore.activity.home_topic.adapter.NativeFunAdapter;
import com.syriRa.VCore.activity.home_topic.adapter.StoryAdapter2;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.MakeHelper;
import com.syriRa.VCore.entity.MixSearchResult;
import com.syriRa.VCore.entity.Story;
import com.syrira.common.utils.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchComprehensiveFragment extends BaseCompatFragment {

    /**
     * Takes no arguments; all content arrives later through the update methods.
     */
    public static HomeSearchComprehensiveFragment newInstance() {
        return new HomeSearchComprehensiveFragment();
    }

    @BindView(R.id.rvNativeFun)    RecyclerView rvNativeFun;

    @BindView(R.id.rvAEList)    RecyclerView rvAEList;

    @BindView(R.id.rvCourse)   RecyclerView rvCourse;

    @BindView(R.id.flNative) LinearLayout flNative;

    @BindView(R.id.flAEList) LinearLayout flAEList;

    @BindView(R.id.flCourse) LinearLayout flCourse;
    private NativeFunAdapter funcAdapter;
    private AEMaterialAdapter aeAdapter;
    private StoryAdapter2 courseAdapter;
    /**
     * These lists are final and are only cleared and refilled in place, so the adapters built on
     * them in initView always see current data.
     */
    private final List<MixSearchResult.FuncListBean> funcList = new ArrayList<>();
    private final List<AEMaterial> aeList = new ArrayList<>();
    private final List<Story> courseList = new ArrayList<>();

    private void initView(){
        funcAdapter = new NativeFunAdapter(funcList);
        funcAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads funcList at the clicked position; the adapter was built on funcList, so
                // positions line up.
                MixSearchResult.FuncListBean bean = funcList.get(position);
                // Permissions are requested only when ensureLoggedIn from the base fragment
                // returns true.
                if(ensureLoggedIn()){

        // The launch happens only if every requested permission is granted; a denial does nothing.
        // A null or empty param reaches launch as an empty string.
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            new MakeHelper(activity)
                                    .launch(!TextUtils.isEmpty(bean.getParam()) ? bean.getParam() : "");
                        }
                    }
                });
                }

            }

        });
        // All three rows use a horizontal LinearLayoutManager.
        rvNativeFun.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvNativeFun.setAdapter(funcAdapter);

        aeAdapter = new AEMaterialAdapter(aeList);
        rvAEList.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAEList.setAdapter(aeAdapter);
        LogUtils.d("视频教程\n"+courseList);
        courseAdapter = new StoryAdapter2(courseList);
        rvCourse.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL,false ));
        rvCourse.setAdapter(courseAdapter);
        // Visibility follows the list contents at view creation, which covers results pushed
        // before the view existed.
        if(funcList.size() == 0){
            flNative.setVisibility(View.GONE);
        }else {
            flNative.setVisibility(View.VISIBLE);
        }
        if(aeList.size() == 0) {
            flAEList.setVisibility(View.GONE);
        }else {
            flAEList.setVisibility(View.VISIBLE);
        }
        if(courseList.size() == 0)
            flCourse.setVisibility(View.GONE);
        else {
            flCourse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty input hides the row and empties aeList.
     */
    public void updateAeList(List<AEMaterial> aeMaterials){
        // Both branches update aeList even while the row and adapter are still null, so a later
        // initView picks up the data. With data, the list becomes a copy of the input's items
        // before the adapter is refreshed.
        if(aeMaterials!=null && aeMaterials.size()>0){
            if(flAEList!=null)
                flAEList.setVisibility(View.VISIBLE);
            aeList.clear();
            aeList.addAll(aeMaterials);
            if(aeAdapter!=null)
                aeAdapter.replaceData(aeList);
        }else {
            if(flAEList!=null)
                flAEList.setVisibility(View.GONE);
            aeList.clear();
            if(aeAdapter!=null)
                aeAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Null or empty input hides the row and empties funcList.
     */
    public void updateFuncList(List<MixSearchResult.FuncListBean> funcListBeans){
        android.util.Log.e("11111111111","upDateNative "+funcListBeans);
        // Same pattern as updateAeList: funcList always changes, while the row and adapter are
        // touched only once they exist.
        if(funcListBeans!=null && funcListBeans.size()>0){
            if(flNative!=null)
                flNative.setVisibility(View.VISIBLE);
            funcList.clear();
            funcList.addAll(funcListBeans);
            if(funcAdapter!=null)
                funcAdapter.replaceData(funcList);
        }else {
            if(flNative!=null)
                flNative.setVisibility(View.GONE);
            funcList.clear();
            if(funcAdapter!=null)
                funcAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Null or empty input hides the row and empties courseList.
     */
    public void updateCourseList(List<Story> courseBeans){
        // Same pattern for courses: courseList changes in both branches whether or not the view
        // exists yet.
        if(courseBeans!=null && courseBeans.size()>0){
            if(flCourse!=null)
                flCourse.setVisibility(View.VISIBLE);
            courseList.clear();
            courseList.addAll(courseBeans);
            if(aeAdapter!=null)
                courseAdapter.replaceData(courseList);
        }else {
            if(flCourse!=null)
                flCourse.setVisibility(View.GONE);
            courseList.clear();
            if(courseAdapter!=null)
                courseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_search_comprehensive;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs here, after super.onViewCreated, because it needs the bound RecyclerViews
        // and rows.
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

}
