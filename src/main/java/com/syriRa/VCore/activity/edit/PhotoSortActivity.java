/*
 * Shows the editor's shot images after the first one as a horizontal strip that the user can
 * reorder by dragging or remove by swiping. initViews takes a subList view of AVFileEditor's shot
 * list that skips index 0 and hands it to the inner adapter. An ItemTouchHelper drives that
 * adapter's move and swipe handlers. On confirm, the first shot is put back in front of the edited
 * list and stored in the editor before RESULT_OK is returned. The first shot is never shown and
 * never moves.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.model.ShotImage;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.ItemDragCallback;
import com.syriRa.VCore.activity.edit.widget.ItemMoveListener;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syrira.common.utils.util.ScreenUtils2;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 照片重新排列
 *
 */

public class PhotoSortActivity extends BaseActivity {

    /**
     * The caller gets RESULT_OK whenever the confirm icon is pressed, whether or not the order
     * changed.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoSortActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.recylerview)
    RecyclerView recylerview;
    /**
     * Holds shots 1..n of the editor's list; the adapter swaps and removes entries in this list.
     */
    private List<ShotImage> images;
    private StoryAdapter2 adapter;
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sort);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setLeftClickListener(null);
        setTitleText("图片位置调整");
        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is rebuilt as the editor's first shot followed by a copy of the edited
                // list. For example, [A,B,C,D] shows [B,C,D]; dragging D to the front gives
                // [D,B,C], and the stored result is [A,D,B,C]. When the editor list is null or
                // empty, nothing is stored.
                if (AVFileEditor.getInstance().getShotImages() != null && AVFileEditor.getInstance().getShotImages().size() > 0) {
                    List<ShotImage> result = new ArrayList<>(images);
                    result.add(0, AVFileEditor.getInstance().getShotImages().get(0));
                    AVFileEditor.getInstance().setShotImages(result);
                }
                setResult(RESULT_OK);
                finish();
            }
        }, R.color.colorAccent);
        List<ShotImage> list = AVFileEditor.getInstance().getShotImages();
        if (list == null || list.isEmpty()) {
            images = new ArrayList<>();
        } else {
            // subList(1, size) skips the first shot. A single-shot list gives an empty strip, and
            // confirming then stores just [A].
            images = list.subList(1, list.size());
        }
        adapter = new StoryAdapter2(this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        recylerview.setLayoutManager(linearLayoutManager);
        recylerview.setAdapter(adapter);
        // The callback is given the adapter as its move listener, so drag and swipe gestures reach
        // onItemMove and onItemSwiped below.
        ItemDragCallback callback = new ItemDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recylerview);
    }

    /**
     * Renders each shot as a square thumbnail, highlights the most recently moved or swiped
     * position and edits the outer images list in place.
     */
    public class StoryAdapter2 extends RecyclerView.Adapter<PhotoSortActivity.StoryAdapter2.StoryViewHolder> implements ItemMoveListener, View.OnClickListener {
        private final Activity context;
        private final RelativeLayout.LayoutParams itemLayoutParams;
        private ItemClickListener itemClickListener = null;
        /**
         * -1 means no item is highlighted until the first move or swipe.
         */
        private int selectedPosition = -1;
        /**
         * Zero until the first thumbnail has been laid out. After that, width and height cache the
         * measured thumbnail size.
         */
        private int itemWidth = 0;
        private int itemHeight = 0;

        public StoryAdapter2(Activity context) {
            this.context = context;
            // Items are squares one fifth of the screen wide; on a 1080 px screen each is 216×216.
            int size = ScreenUtils2.getScreenWidth()/5;
            itemLayoutParams = new RelativeLayout.LayoutParams(size, size);
            this.itemWidth = 0;
            this.itemHeight = 0;
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            selectedPosition = toPosition;
            Collections.swap(images, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemSwiped(int position) {
            selectedPosition = position;
            images.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }


        @Override
        public void onBindViewHolder(final StoryViewHolder holder, final int position) {
            final String path = (images.get(position)).getOriginalImage().getPath();
            // On the first bind the view has no size yet, so loading waits for a layout pass. The
            // listener removes itself so it runs once, caches the measured size and then loads the
            // image. Later binds reuse the cached size directly.
            if (itemWidth == 0) {
                holder.image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        itemWidth = holder.image.getWidth();
                        itemHeight = holder.image.getHeight();
                        SubsamplingScaleImageView subsamplingScaleImageView = holder.image;
                        ImageSource source = ImageSource.uri(path);
                        // The cached thumbnail size is passed as the source dimensions for every
                        // image.
                        source.dimensions(itemWidth, itemHeight);
                        subsamplingScaleImageView.setImage(source);
                    }
                });
            } else {
                SubsamplingScaleImageView subsamplingScaleImageView = holder.image;
                ImageSource source = ImageSource.uri(path);
                source.dimensions(itemWidth, itemHeight);
                subsamplingScaleImageView.setImage(source);
            }
            // Every bind resets the background, so a recycled view never keeps a stale highlight.
            if (position== selectedPosition){
                holder.image.setBackgroundResource(R.drawable.btn_red_normal_select);
            }else{
                holder.image.setBackgroundResource(R.drawable.btn_red_normal_unselect);
            }
            holder.image.setTag(position);
            holder.image.setOnClickListener(this);
        }

        @Override
        public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_edit_story_item, parent, false);
            StoryViewHolder holder = new StoryViewHolder(view);
            // Every item view gets this same params object, which fixes all thumbnails at the
            // screen/5 square size.
            view.setLayoutParams(itemLayoutParams);
            return holder;
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * onItemSelected sets the selected red background. onItemClear sets a transparent
         * background rather than the unselected drawable, and the unselected drawable returns only
         * when the item is bound again.
         */
        public class StoryViewHolder extends RecyclerView.ViewHolder implements
                SelectableViewHolder {
            SubsamplingScaleImageView image;

            public StoryViewHolder(View itemView) {
                super(itemView);
                image = (SubsamplingScaleImageView) itemView.findViewById(R.id.img_icon);
            }

            @Override
            public void onItemSelected() {
                image.setBackgroundResource(R.drawable.btn_red_normal_select);
            }

            @Override
            public void onItemClear() {
                image.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

}
