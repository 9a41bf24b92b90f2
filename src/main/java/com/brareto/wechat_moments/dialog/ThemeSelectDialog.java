/*
 * Shows a bottom dialog with a horizontal list of themes fetched over the network, with the
 * current theme id marked. onViewCreated registers with EventBus and binds the views, then
 * initData builds the adapter and starts the fetch. Fetched items are appended to the adapter, and
 * the progress bar is hidden when the request ends, whether it succeeds or fails. Events with code
 * 17 update the stored id and the adapter's marker. onDestroy unregisters the dialog and disposes
 * the pending request.
 */
package com.brareto.wechat_moments.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.ThemeAdapter;
import com.brareto.wechat_moments.bean.ThemeListBean;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.net.MomentsApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeSelectDialog extends BaseBottomDialog {


	RecyclerView recyclerView;

	ProgressBar progressBar;

	ImageView closeButton;

	private ThemeAdapter adapter;

	private Disposable themesDisposable;

	/**
	 * Theme id handed to the adapter when it is built; set by showWithTheme or by a code 17 event.
	 */
	String themeId;

	private void initData() {
		loadThemes();

		adapter = new ThemeAdapter(getContext(), themeId);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				getContext(), LinearLayoutManager.HORIZONTAL, false
		));

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * The progress bar is hidden in both onError and onComplete, so it goes away however the
	 * request ends; the null checks cover views that were never bound.
	 */
	private void loadThemes() {
		Http.create(MomentsApi.class)
				.fetchThemes("aestore", "pqztList")
				.subscribe(new Observer<ResultList<ThemeListBean>>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Kept so onDestroy can cancel the request if the dialog goes away first.
						themesDisposable = d;
					}

					@Override
					public void onNext(ResultList<ThemeListBean> themeListBeanResultList) {
						if (themeListBeanResultList.list != null) {
							// New items are appended to whatever the adapter already holds, and
							// the whole list is then redrawn.
							adapter.addData(themeListBeanResultList.list);
							adapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onError(Throwable e) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onComplete() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.wechat_moments_select_theme_dialog;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onViewCreated, so a destroyed dialog stops receiving
		// events.
		EventBus.getDefault().unregister(this);
		if (themesDisposable != null) {
			themesDisposable.dispose();
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotifyEvent(CodeEvent codeEvent) {
		// Only code 17 events are handled, and their data bundle supplies the "themeId" string;
		// all other codes are ignored.
		if (codeEvent.getCode() == 17) {
			themeId = codeEvent.getData().getString("themeId");
			// The adapter only exists after onViewCreated, so an earlier event just stores the id,
			// and initData later hands it to the new adapter.
			if (adapter != null) {
				adapter.setThemeId(themeId);
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The isRegistered check stops a recreated view from registering the same instance a
		// second time, which EventBus refuses.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		recyclerView = view.findViewById(R.id.themeRecyclerView);
		closeButton = view.findViewById(R.id.iv_close);
		progressBar = view.findViewById(R.id.progress_bar);
		initData();
	}

	/**
	 * show commits the fragment transaction asynchronously, so the id set right after it is
	 * already in place when onViewCreated runs initData.
	 */
	public void showWithTheme(FragmentManager fragmentManager, String tag, String themeId) {
		super.show(fragmentManager, tag);
		this.themeId = themeId;
	}
}
