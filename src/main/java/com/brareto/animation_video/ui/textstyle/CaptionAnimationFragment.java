/*
 * Fetches the caption animation tags from the server when first shown and builds one tab page per
 * tag. All pages share one controller that forwards reads and writes to the AlignmentListener held
 * here, returning 0 or null once the listener is gone. Applying an animation with an id first
 * downloads its file into the caption_anim cache directory and then passes the local path to the
 * listener. A null id is passed straight through with no download. Switching tabs hides the soft
 * keyboard.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.databinding.TextAnimBaseBinding;
import com.brareto.animation_video.model.response.ResponseAnimationTag;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.AlignmentListener;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.brareto.utils_standard.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Caption animation tab: one page per server tag. Each page is a ui.CaptionAnimationFragment that
 * reaches the host only through the controller built in setupTabs.
 */
public class CaptionAnimationFragment extends LazyInitFragment {
	private TextAnimBaseBinding binding;
	private AlignmentListener listener;

	/**
	 * Builds a download of url into the caption_anim cache folder, calls cancelAll on the builder,
	 * then starts it with this fragment's context, which is null once the fragment is detached.
	 */
	private void downloadAnimation(String url, DownloadListener listener) {
		com.brareto.network.optional.download.DownloadRequest request =
				com.brareto.network.optional.download.DownloadRequest.createInDir(url, com.brareto.animation_video.task.storage.CacheFiles.getCacheFile("caption_anim").getAbsolutePath());
		DownloadTask.Builder builder = new DownloadTask.Builder(request);
		builder.cancelAll();
		builder.setListener(listener);
		builder.build().start(getContext());
	}

	/**
	 * The listener is kept only in a field; the arguments bundle is empty.
	 */
	public static CaptionAnimationFragment newInstance(AlignmentListener listener) {
		Bundle args = new Bundle();
		CaptionAnimationFragment fragment = new CaptionAnimationFragment();
		fragment.listener = listener;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = TextAnimBaseBinding.inflate(inflater);
		return binding.getRoot();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listener = null;
	}

	@Override
	protected void init() {
		loadTags();
	}

	private void setupTabs(List<ResponseAnimationTag> animationTags) {
		com.brareto.animation_video.ui.CaptionAnimationFragment.AnimationController controller = new com.brareto.animation_video.ui.CaptionAnimationFragment.AnimationController() {
			@Override
			public int getStoredValue(String key) {
				if (listener != null) {
					return listener.getStoredValue(key);
				}
				return 0;
			}

			@Override
			public void setStoredValue(String key, int value) {
				if (listener != null) {
					listener.setStoredValue(key, value);
				}
			}

			@Override
			public void applyAnimation(String id, String type, String url, com.brareto.animation_video.ui.CaptionAnimationFragment.ReadyCallback callback) {

				// A non-null id means a downloadable animation, and the listener then receives the
				// downloaded file's path rather than url.
				if (id != null) {
					DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
						@Override
						public void onSuccess(List<com.brareto.network.optional.download.DownloadRequest> requests) {
							// With no completed request or no destination file, nothing is applied
							// and the callback is not passed on.
							if (requests.size() < 1) {
								return;
							}
							File target = requests.get(0).getDestFile();
							if (listener != null && target != null) {
								listener.applyAnimation(id, type, target.getAbsolutePath(), callback);
							}
						}
					};

					downloadAnimation(url, downloadListener);
				} else {
					// A null id skips the download and hands null for both id and path to the
					// listener.
					if (listener != null) {
						listener.applyAnimation(null, type, null, callback);
					}
				}
			}

			@Override
			public String getSelectedId(String type) {
				if (listener != null) {
					return listener.getSelectedId(type);
				}
				return null;
			}

			@Override
			public int getDuration() {
				if (listener != null) {
					return listener.getDuration();
				}
				return 0;
			}
		};
		List<Pair<String, Fragment>> pairList = new ArrayList<>();
		// Tag names map to the controller's type strings: entrance to in, exit to out and loop to
		// period. Any other name gets an empty type.
		for (ResponseAnimationTag animationTag : animationTags) {
			String type = "";
			switch (animationTag.name) {
				case "入场动画":
					type = "in";
					break;
				case "出场动画":
					type = "out";
					break;
				case "循环动画":
					type = "period";
					break;
			}

			pairList.add(Pair.create(animationTag.name, com.brareto.animation_video.ui.CaptionAnimationFragment.newInstance(animationTag.id, type, controller)));
		}
		// Every page stays alive while off screen, so each tag's page keeps its state when
		// switching tabs.
		binding.viewPager.setOffscreenPageLimit(pairList.size());
		binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pairList));
		binding.tabLayout.setupWithViewPager(binding.viewPager);

		binding.tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(XTabLayout.Tab tab) {
				if (KeyboardUtils.isSoftInputVisible(getActivity())) {
					KeyboardUtils.hideSoftInput(getActivity());
				}
			}

			@Override
			public void onTabUnselected(XTabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(XTabLayout.Tab tab) {

			}
		});
	}

	/**
	 * onResult hands the server's tag list to setupTabs, which fills the pager and tab layout from
	 * binding.
	 */
	private void loadTags() {
		AnimVideoInterface videoInterface = Http.create(AnimVideoInterface.class);
		videoInterface.getCaptionAnimationTag()
				.subscribe(new MainListSubscriber<ResponseAnimationTag>() {

					@Override
					protected void onResult(List<ResponseAnimationTag> data) {
						setupTabs(data);
					}
				});

	}

}
