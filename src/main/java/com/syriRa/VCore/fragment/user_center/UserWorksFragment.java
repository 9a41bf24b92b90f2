/*
 * Shows a three-column grid of a user's stories, chosen by the type argument: 0 lists the user's
 * published works, 1 the works the user liked, and 2 shows nothing. onCreate reads uid and type,
 * then onCreateView binds the views and calls initView, which sets the empty-state text, requests
 * the first page and attaches the adapter and scroll listener. Responses append into stories or
 * likedStories and update pageIndex and totalPage, which the scroll listener compares before
 * asking for the next page. The loadingMore flag is raised before a next-page request and cleared
 * in onComplete, so scroll events do not start a second request while one is pending.
 */
package com.syriRa.VCore.fragment.user_center;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.LikeListResult;
import com.syriRa.VCore.entity.LikeStory;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.entity.req.ReqPraisedLsit;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class UserWorksFragment extends BaseCompatFragment {
    @BindView(R.id.tv_user_no_work)
    TextView      tvUserNoWork;
    @BindView(R.id.rv_user_works)
    RecyclerView  rvUserWorks;
    @BindView(R.id.ll_user_no)
    LinearLayout  llUserNo;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private String uid;
    /**
     * Stays 0, the published-works mode, when no arguments are given.
     */
    private int    type;

    private StoryAdapter2 adapter;
    /**
     * The last page received from the server; it starts at 1 and changes only when a non-empty
     * page arrives.
     */
    private int           pageIndex  = 1;
    /**
     * Stays zero until the first non-empty response, so the check pageIndex < totalPage blocks
     * paging until then.
     */
    private int           totalPage;
    private boolean       loadingMore;
    /**
     * Backing lists read directly by StoryAdapter2; only the list that matches type is filled.
     */
    private final List<Story>     stories      = new ArrayList<>();
    private final List<LikeStory> likedStories = new ArrayList<>();


    private void loadLikedWorks(@Nullable String uid, int page) {
        ReqPraisedLsit req = new ReqPraisedLsit();
        // Without a uid, the liked list belongs to the signed-in user taken from UserSession.
        if (null != uid) {
            req.userid = uid;
        } else {
            req.userid = UserSession.getUserInfo().getId();
        }
        // Requests 30 items per page and sends the JSON form of req as the query.
        ApiClient.listStoryLikes(new Gson().toJson(req), page, 30).subscribe(new ResultObserver2<LikeListResult>() {
            @Override
            public void onComplete() {
                // Cleared when the stream completes, whether or not the page had items, so an
                // empty page does not block later scrolling.
                loadingMore = false;
            }

            @Override
            public void onResult(LikeListResult result) {
                // An empty or null page is ignored: the page counters, the visibility and the list
                // all stay as they were.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    pageIndex = result.page_index;
                    totalPage = result.total_page;
                    // These null checks cover a response that arrives after onDestroyView has
                    // cleared the bound views.
                    if (llUserNo != null) llUserNo.setVisibility(View.GONE);
                    if (rvUserWorks != null) rvUserWorks.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        // Appends instead of replacing, matching the page-by-page growth driven by
                        // the scroll listener.
                        likedStories.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void loadWorks(@Nullable String uid, int page) {
        // Unlike the liked list, uid is passed on as given, even when it is null.
        ApiClient.searchStoriesAlt(uid, page).subscribe(new ResultObserver2<StoryListResult>() {
            @Override
            public void onComplete() {
                loadingMore = false;
            }

            @Override
            public void onResult(StoryListResult result) {
                if (result != null && result.list != null && result.list.size() > 0) {

                    pageIndex = result.page_index;
                    totalPage = result.total_page;
                    if (llUserNo != null) llUserNo.setVisibility(View.GONE);
                    if (rvUserWorks != null) rvUserWorks.setVisibility(View.VISIBLE);

                    if (adapter != null) {
                        stories.addAll(result.list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initView() {
        // Type 2 neither sets the text nor loads anything, so its grid stays empty.
        switch (type) {
            case 0:
                tvUserNoWork.setText("还没有发布过作品");
                loadWorks(uid, pageIndex);
                break;
            case 1:
                tvUserNoWork.setText("还没有给作品点赞过");
                loadLikedWorks(uid, pageIndex);
                break;
            case 2:
                break;
            default:
                break;
        }

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rvUserWorks.setLayoutManager(manager);
        adapter = new StoryAdapter2();
        rvUserWorks.setAdapter(adapter);
        rvUserWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page is requested when a scroll event finds the list unable to
                // scroll further down while pageIndex is below totalPage and no page request is
                // pending. pageIndex only advances when a response arrives.
                if (!recyclerView.canScrollVertically(1)) {
                    if (pageIndex < totalPage && !loadingMore) {
                        // Type 2 never sends a request, so the flag is raised only for types 0 and
                        // 1; otherwise onComplete would never clear it.
                        loadingMore = type == 0 || type == 1;
                        switch (type) {
                            case 0:
                                // Asks for the page after the last one received, for example page
                                // 2 of 5 when pageIndex is 1.
                                loadWorks(uid, pageIndex + 1);
                                break;
                            case 1:
                                loadLikedWorks(uid, pageIndex + 1);
                                break;
                            case 2:
                                break;
                        }

                    }
                }
            }
        });
    }

    /**
     * Removes the first story whose id equals storyId and redraws the whole grid; the liked list
     * is not touched, and with no match only the redraw happens.
     */
    void removeWork(String storyId) {
        if (stories != null) {
            for (int i = 0; i < stories.size(); i++) {
                if (stories.get(i).id.equals(storyId)) {
                    stories.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing uid stays null and is resolved per mode in the loaders.
            uid = getArguments().getString("uid");
            type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_works, container, false);
        // Views are bound before initView because it uses them directly.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the response callbacks' null checks rely on this.
        unbinder.unbind();
    }

    /**
     * Reads the outer type, stories and likedStories directly, so the item count and binding
     * follow the current mode.
     */
    private class StoryAdapter2 extends RecyclerView.Adapter<StoryAdapter2.ImageHolder> {
        @Override
        public int getItemCount() {
            switch (type) {
                case 0:
                    return stories.size();
                case 1:
                    return likedStories.size();
                case 2:
                    return 0;
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull StoryAdapter2.ImageHolder holder, int position) {
            switch (type) {
                case 0:
                    // Published works use image1 first and fall back to the full cover; a story
                    // with neither starts no load for this holder.
                    if (stories.get(position).image1 != null) {
                        // dontTransform shows the image without transformation, and RESOURCE
                        // caches the decoded result on disk.
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                .dontTransform()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
                        com.bumptech.glide.RequestBuilder<Drawable> load = Glide.with(getContext()).load(stories.get(position).image1);
                        load.apply(options);
                        load.into(holder.image);
                    } else if (stories.get(position).fullCoverImage != null) {
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                .dontTransform()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
                        com.bumptech.glide.RequestBuilder<Drawable> load = Glide.with(getContext()).load(stories.get(position).full_cover_image);
                        load.apply(options);
                        load.into(holder.image);
                    }
                    break;
                case 1:
                    // Liked works are loaded through the app's ImageLoader using image1 only.
                    ImageLoader.loadImage(getContext(), likedStories.get(position).image1, holder.image, false);
                    break;
                case 2:
                    break;

            }
        }

        @NonNull
        @Override
        public StoryAdapter2.ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_image, parent, false);
            ImageHolder holder = new ImageHolder(viewItem);
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case 0:
                            // The bounds check guards against a stale or negative position when a
                            // row is tapped while the list changes, for example just after
                            // removeWork.
                            if (holder.getAdapterPosition() < stories.size() && holder.getAdapterPosition() >= 0) {
                                if (stories.get(holder.getAdapterPosition()) != null) {
                                    // Published works pass the whole Story, while liked works pass
                                    // only the id.
                                    StoryDetailActivity.start(getContext(), stories.get(holder.getAdapterPosition()), false, false);
                                }
                            }
                            break;
                        case 1:
                            if (holder.getAdapterPosition() < likedStories.size() && holder.getAdapterPosition() >= 0) {
                                if (likedStories.get(holder.getAdapterPosition()) != null) {
                                    StoryDetailActivity.startById(getContext(), likedStories.get(holder.getAdapterPosition()).id, false);
                                }
                            }
                            break;
                        case 2:
                            break;
                    }

                }
            });


            return holder;
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public ImageHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_simple);
            }
        }
    }
}
