/*
 * Shows the items of one tag as a horizontal list and passes the user's chosen animation up to the
 * hosting activity. onCreateView makes a new PhantomAdapter and at once requests items for
 * phantomId, searching in theme mode and fetching otherwise. When the result arrives it fills the
 * adapter and attaches it to the RecyclerView. The adapter's ready events go to selectListener,
 * which onAttach takes from the context only if it implements AnimationReadyListener. phantomId
 * and themeMode must be set before the view is created; both survive recreation through the saved
 * state.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.phantom3d.j.PhantomAdapter;
import com.syriRa.VCore.activity.phantom3d.l.AnimationReadyListener;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.Phantom3DItemResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.Observable;

public class PhantomAnimationFragment extends BaseCompatFragment {

    /**
     * Stays null when the host does not implement the listener, and then ready events are dropped.
     */
    private AnimationReadyListener selectListener;
    private PhantomAdapter adapter;
    /**
     * Empty until setPhantomId; the themeMode default of true differs from the bottom sheet's
     * default of false.
     */
    private String phantomId = "";
    private boolean themeMode = true;

    private void loadList(View inflate) {
        RecyclerView recyclerView = inflate.findViewById(R.id.ry_animal_atom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Both observables are built, but only the one that themeMode selects is subscribed.
        Observable<Phantom3DItemResult> hybjObservable = ApiClient.search3DItems("aestore", "hybjList", phantomId, "");
        Observable<Phantom3DItemResult> hyscObservable = ApiClient.get3DItem("aestore", "hyscList", phantomId, "");
        RxSchedulers.applySchedulers(themeMode? hybjObservable: hyscObservable).subscribe(new ResultObserver2<Phantom3DItemResult>() {
            @Override
            public void onResult(Phantom3DItemResult result) {
                super.onResult(result);
                // Replace mode mirrors themeMode and is set before the items are added.
                adapter.setReplaceMode(themeMode);
                adapter.addData(result.list);
                // The adapter is attached only once data arrives, so the list stays blank until
                // the request succeeds.
                recyclerView.setAdapter(adapter);
                adapter.setAnimationListener(new AnimationReadyListener() {
                    @Override
                    public void onAnimationReady(String path, String videoTempId, boolean replaceMode, boolean foregroundMode) {
                        if(selectListener != null){
                            // All four values from the adapter are passed through unchanged.
                            selectListener.onAnimationReady(path,videoTempId,replaceMode,foregroundMode);
                        }

                    }
                });
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                ToastUtils2.showShort(result.message);
            }
        });
    }

    public void setThemeMode(boolean themeMode) {
        this.themeMode = themeMode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys match onSaveInstanceState, and the defaults keep the values set before
            // recreation.
            themeMode = savedInstanceState.getBoolean("theme_mode", themeMode);
            phantomId = savedInstanceState.getString("phantom_id", phantomId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("theme_mode", themeMode);
        outState.putString("phantom_id", phantomId);
    }

    public void setPhantomId(String phantomId) {
        Log.i("PhantomAnimationFragmen", "setPhantomId: "+phantomId);
        this.phantomId = phantomId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_test;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the listener is known before any item can report
        // ready.
        if(context instanceof AnimationReadyListener){
            selectListener = (AnimationReadyListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout that getLayoutId names.
        View inflate = inflater.inflate(R.layout.frag_test, container, false);

        // A new adapter for each view creation means a recreated view requests the list again from
        // empty.
        adapter = new PhantomAdapter(null);
        loadList(inflate);
        return inflate;
    }
}
