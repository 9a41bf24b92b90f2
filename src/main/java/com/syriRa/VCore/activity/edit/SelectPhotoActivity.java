/*
 * Lets the user pick photos from a device album, put them in order and pass them on to the story
 * editor. The album grid (AlbumImageAdapter, fed by an AlbumMediaCollection cursor), the two
 * horizontal strips (ImageGridAdapter) and the swipeable preview (PreviewPagerAdapter) all read
 * one shared list, selectedImages. After that list changes, refreshViews redraws everything, and
 * currentIndex ties the preview page to the highlighted strip item. Text-scene images come back
 * from PhotoTextSceneActivity through onActivityResult and are appended, inserted or swapped in.
 * On confirm the list is either returned to the caller or handed to a background SubmitTask, which
 * builds a project and opens the next screen. A VIP lookup at start-up sets the static selection
 * limit and the upgrade button.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.model.ImageInfo;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.widget.ItemDragCallback;
import com.syriRa.VCore.activity.edit.widget.ItemMoveListener;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows two layouts that btn_to_top and btn_to_bottom switch between: the album grid with a
 * compact strip, and the enlarged preview with its own strip. Every picking or editing path ends
 * in refreshViews so both layouts stay consistent.
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the limit set by the last VIP response stays in effect for later instances in the
     * same process. It starts at 20 and is put back to 20 when the membership is expired.
     */
    public static int maxSelectCount = 20;
    /**
     * Request code for editing the current text-scene page from the preview. onActivityResult
     * handles it as the literal case 2 and replaces the image at currentIndex.
     */
    private static final int REQUEST_PREVIEW_EDIT = 2;
    /**
     * A result with this code only triggers a fresh VIP lookup.
     */
    private static final int REQUEST_EDIT_STORY_PIC_VIDEW = 100;
    private TextView titleView;
    private RecyclerView contentRecyclerView;
    AsyncTask<Cursor, Void, List<Object>> cursorTask;
    private AlbumPopupWindow albumPopup;
    private AlbumImageAdapter albumAdapter;
    private ItemTouchHelper topItemTouchHelper;
    private ItemTouchHelper fullItemTouchHelper;
    private RecyclerView topRecyclerView;
    private RecyclerView fullRecyclerView;
    private ImageGridAdapter topAdapter;
    private ImageGridAdapter bottomAdapter;
    /**
     * The single ordered selection. Its order is the strip order, the preview page order and the
     * submitted order. Every adapter indexes into it directly, so any change must be followed by
     * refreshViews or matching notify calls, or views will bind stale positions.
     */
    private final ArrayList<SelectableImage> selectedImages = new ArrayList<>();
    private TextView selectedCountView;
    private TextView fullSelectedCountView;
    private LinearLayout bottomMultiLayout;
    private TextView upgradeButton;
    private ViewPager viewPager;
    private ImageView toTopButton;
    private LinearLayout bottomContent;
    private FrameLayout toBottomButton;
    private LinearLayout previewLayout;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * Index in selectedImages of the image on the preview page and of the highlighted item in the
     * full strip. It is also the insertion point for text scenes returned as case 3.
     */
    private int currentIndex = 0;
    private String fromSource;
    /**
     * Set once the pager reports any scroll, so scrollFullListBack moves the strip only after a
     * real page swipe. scrollFullList and scrollFullListBack clear it.
     */
    private boolean pageScrolled;
    /**
     * Position the full strip was last aligned to. scrollFullListBack uses the difference from it
     * as the step count.
     */
    private int lastScrollPosition;

    /**
     * Refuses when the limit is already reached. Otherwise it opens PhotoTextSceneActivity passing
     * 1, the value onActivityResult handles by appending the returned images to the end. The
     * screen_size extra reads as 0 when the caller did not set it.
     */
    private void goToTextScene() {
        if (selectedImages.size() >= maxSelectCount) {
            ToastUtils2.showShort("亲，最多只可再选择" + maxSelectCount + "张哦");
            return;
        }
        int screenType = getIntent().getIntExtra("screen_size", 0);
        PhotoTextSceneActivity.startForResult(this, false, screenType, 1);
    }

    /**
     * Same limit check as goToTextScene, but passes 3, so the returned images are inserted right
     * after the current preview image instead of appended.
     */
    private void goToFullTextScene() {
        if (selectedImages.size() >= maxSelectCount) {
            ToastUtils2.showShort("亲，最多只可再选择" + maxSelectCount + "张哦");
            return;
        }
        int screenType = getIntent().getIntExtra("screen_size", 0);
        PhotoTextSceneActivity.startForResult(this, false, screenType, 3);
    }

    private int itemWidth;

    /**
     * The order of steps matters: viewPager must be looked up before initPreviewPager attaches its
     * adapter, and albumPopup must exist before onCreate restores its state. The strip adapters
     * are not created here; refreshViews creates them the first time it runs. The VIP lookup
     * started at the end completes later and may change maxSelectCount and the upgrade button.
     */
    private void initView() {
        fromSource = getIntent().getStringExtra("from");
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_right).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择相册");
        titleView.setOnClickListener(this);
        // Choosing an album in the popup loads that album's media into the grid and shows its name
        // as the title. The popup is half the screen height.
        albumPopup = new AlbumPopupWindow(this, ScreenUtils2.getScreenHeight() / 2, new Callback2<Album>() {
            @Override
            public void call(Album value) {
                if (albumAdapter != null) {
                    albumAdapter.loadAlbum(value);
                }
                titleView.setText(value.getDisplayName(getApplicationContext()));
            }
        });
        // Undoes the 0.5 dimming applied when the popup is opened from the title click.
        albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Starts with no cursor, so the grid stays empty until loadAlbum delivers one through
        // onAlbumMediaLoad.
        albumAdapter = new AlbumImageAdapter(this);
        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        contentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        contentRecyclerView.setAdapter(albumAdapter);

        selectedCountView = (TextView) findViewById(R.id.selected_count);
        fullSelectedCountView = (TextView) findViewById(R.id.full_selected_count);
        upgradeButton = (TextView) findViewById(R.id.upgrade_button);
        topRecyclerView = (RecyclerView) findViewById(R.id.selece_recylerview);
        bottomContent = (LinearLayout) findViewById(R.id.ll_bottom_content);
        bottomMultiLayout = (LinearLayout) findViewById(R.id.ll_bottom_multipy);
        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        findViewById(R.id.go_to_text_scene).setOnClickListener(this);
        findViewById(R.id.full_go_to_text_scene).setOnClickListener(this);
        toTopButton = (ImageView) findViewById(R.id.btn_to_top);
        viewPager = (ViewPager) findViewById(R.id.image_viewpager);
        initPreviewPager();

        toBottomButton = (FrameLayout) findViewById(R.id.btn_to_bottom);
        fullRecyclerView = (RecyclerView) findViewById(R.id.full_select_recyclerview);
        previewLayout = (LinearLayout) findViewById(R.id.layout_pic_preview);
        toTopButton.setOnClickListener(this);
        toBottomButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        fullRecyclerView.setLayoutManager(layoutManager1);
        loadVipInfo();
    }

    /**
     * Must run after initView, because it delegates to the popup created there.
     */
    private void restoreAlbumState(Bundle savedInstanceState) {
        albumPopup.restoreState(savedInstanceState);
    }

    /**
     * The observer holds the activity only weakly and ignores results that arrive once it is
     * finishing or destroyed. This is also called again when a result with code 100 comes back.
     */
    private void loadVipInfo() {
        UserSession.getVipInfo().subscribe(new VipInfoCallback(this));
    }

    /**
     * Tapping a preview page opens PhotoTextSceneActivity only when the current image is a
     * TextSceneImage; plain photos ignore the tap. The guards skip the lookup when the list is
     * empty or currentIndex has run past its end.
     */
    private void initPreviewPager() {
        pagerAdapter = new PreviewPagerAdapter();
        pagerAdapter.setPreviewClickListener(new OnPreviewClickListener() {
            @Override
            public void onClick() {
                if (selectedImages == null || selectedImages.isEmpty()) {
                    return;
                }
                if (currentIndex >= selectedImages.size()) {
                    return;
                }
                SelectableImage currentImage = selectedImages.get(currentIndex);
                if (currentImage != null && currentImage instanceof TextSceneImage) {
                    Intent intent = new Intent(SelectPhotoActivity.this, PhotoTextSceneActivity.class);
                    intent.putExtra("text_scene", currentImage);
                    startActivityForResult(intent, REQUEST_PREVIEW_EDIT);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // onPageScrolled only flags that a swipe happened; onPageSelected then syncs currentIndex
        // and the full strip.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageScrolled = true;
            }

            @Override
            public void onPageSelected(int position) {
                // Strip clicks set currentIndex before calling setCurrentItem, so this early
                // return keeps the strip from being realigned a second time for the same page.
                if (position == currentIndex) {
                    return;
                }
                currentIndex = position;
                scrollFullListBack(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * MODE_DEFAULT makes getItemPosition return POSITION_NONE, so every page is dropped and
     * rebuilt from its list position. This is needed after adds, removals and replacements, which
     * change what each position holds.
     */
    private void refreshPreviewPager() {
        pagerAdapter.setMode(PreviewPagerAdapter.MODE_DEFAULT);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Changes the alpha of the whole activity window; it dims the screen behind the album popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private int screenSize;

    /**
     * Launches without expecting a result. The av extras are added only when the key is non-empty;
     * they are read back on confirm and passed to project creation.
     */
    public static void start(Context childContext, int screenType, String from, String avextrasKey, String avValue) {
        Intent intent = new Intent(childContext, SelectPhotoActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("screen_size", screenType);
        if (!TextUtils.isEmpty(avextrasKey)) {
            intent.putExtra("av_extras_key", avextrasKey);
            intent.putExtra("av_extras_value", avValue);
        }
        childContext.startActivity(intent);
    }

    /**
     * Sets no screen_size, so it reads as 0 later. A result goes back only when from equals one of
     * the two caller names checked in onClick. Otherwise confirming submits a project, as with
     * start.
     */
    public static void startForResult(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates the strip adapters on first use and afterwards only notifies them. It then refreshes
     * the album grid so its check marks match the list, and sets visibility and counts from the
     * selection size.
     */
    private void refreshViews() {
        if (topAdapter == null) {
            // The top strip does not highlight; the full strip under the preview marks the item at
            // currentIndex.
            topAdapter = new ImageGridAdapter(this, false);
            bottomAdapter = new ImageGridAdapter(this, true);
            topAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // A tap in the top strip first switches to the preview layout if it is hidden,
                    // then jumps straight to that image.
                    if (previewLayout.getVisibility() == View.GONE) {
                        bottomContent.setVisibility(View.GONE);
                        toTopButton.setVisibility(View.GONE);
                        previewLayout.setVisibility(View.VISIBLE);
                        scrollFullListBack(pos);
                    }
                    // currentIndex is set before setCurrentItem so onPageSelected sees no change
                    // and returns early.
                    currentIndex = pos;
                    scrollFullList(pos);
                    viewPager.setCurrentItem(pos, false);
                }
            });
            bottomAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    currentIndex = pos;
                    scrollFullList(pos);
                    viewPager.setCurrentItem(pos, false);
                }
            });
            topRecyclerView.setAdapter(topAdapter);
            fullRecyclerView.setAdapter(bottomAdapter);
            // Each strip gets its own ItemTouchHelper bound to its own adapter, so a drag in
            // either strip reorders the shared list through that adapter's onItemMove.
            ItemDragCallback callback = new ItemDragCallback(topAdapter);
            topItemTouchHelper = new ItemTouchHelper(callback);
            topItemTouchHelper.attachToRecyclerView(topRecyclerView);
            ItemDragCallback fullCallback = new ItemDragCallback(bottomAdapter);
            fullItemTouchHelper = new ItemTouchHelper(fullCallback);
            fullItemTouchHelper.attachToRecyclerView(fullRecyclerView);
            refreshPreviewPager();
        } else {
            topAdapter.notifyDataSetChanged();
            bottomAdapter.notifyDataSetChanged();
            refreshPreviewPager();
            // Rebuilding the pages does not restore the page, so the pager is moved back to
            // currentIndex without animation.
            viewPager.setCurrentItem(currentIndex, false);
        }
        albumAdapter.notifyDataSetChanged();
        if (selectedImages.size() > 0) {
            bottomMultiLayout.setVisibility(View.VISIBLE);
            toTopButton.setVisibility(View.VISIBLE);
            // While the preview layout is open, the album section stays hidden even though the
            // selection is non-empty.
            if (previewLayout.getVisibility() == View.VISIBLE) {
                viewPager.setVisibility(View.VISIBLE);
                bottomContent.setVisibility(View.GONE);
                toTopButton.setVisibility(View.GONE);
            }
            selectedCountView.setText(String.valueOf(selectedImages.size()));
            fullSelectedCountView.setText(String.valueOf(selectedImages.size()));
        } else {
            if (previewLayout.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the pager's space in the preview layout while no image is left
                // to show.
                viewPager.setVisibility(View.INVISIBLE);
            }
            bottomMultiLayout.setVisibility(View.GONE);
            selectedCountView.setText("");
            fullSelectedCountView.setText("");
        }
    }

    /**
     * Computes free space on the data partition as availableBlocks times blockSize and warns when
     * fewer than 400 whole megabytes are left. For example, 100000 free 4096-byte blocks give
     * 409600000 bytes, and 409600000 / 1024 / 1024 is 390 after integer division, so the dialog
     * shows. The dialog has only a confirm button and no callback.
     */
    void checkStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        Log.d("", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
        Log.d("", "可用的block数目：:" + availableBlocks + ",可用大小:" + availableBlocks * blockSize / 1024 + "KB");
        long t = availableBlocks * blockSize;
        long leng = t / 1024 / 1024;
        if (leng < 400) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content("亲，手机剩余容量不够啦，为制作视频更流畅请释放出至少300M空间~");
            builder.negativeColorRes(R.color.colorBlack3);
            builder.backgroundColorRes(R.color.white);
            builder.positiveText("确定");
            builder.positiveColorRes(R.color.colorAccent);
            builder.show();
        }
    }

    /**
     * Works on a copy, so selectedImages itself is untouched. A default-constructed
     * SelectableImage is added at index 0 of the copy, so the project receives one more entry than
     * was selected. Nothing starts when the selection is empty.
     */
    protected void submitImages() {
        ArrayList<SelectableImage> realImages = new ArrayList<>();
        realImages.addAll(selectedImages);
        if (!realImages.isEmpty()) {
            realImages.add(0, new SelectableImage());
            submitTask = new SubmitTask();
            submitTask.execute(realImages);
        }
    }

    /**
     * Kept so onDestroy can cancel a submission that is still running.
     */
    private SubmitTask submitTask;

    /**
     * Checks that the file exists, then compares the extension case-insensitively. For example,
     * "a.Jpeg" becomes "A.JPEG" and passes, while a missing file or a ".gif" name fails.
     */
    public boolean isSupportedImage(String fileName) {
        if (!FileUtils2.isFileExists(fileName))
            return false;
        String uc = fileName.toUpperCase();
        return uc.endsWith(".PNG") || uc.endsWith(".JPG") || uc.endsWith(".JPEG") || uc.endsWith(".BMP");
    }

    /**
     * Serves both selection strips. It has no list of its own and binds selectedImages, so a
     * change made through one instance shows in the other only after that one is notified.
     */
    public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> implements ItemMoveListener, View.OnClickListener {

        private final Context context;
        /**
         * When true, each item gets a selected or unselected background depending on whether it
         * sits at currentIndex.
         */
        private final boolean highlightSelected;
        private ItemClickListener itemClickListener = null;

        public ImageGridAdapter(Context context, boolean highlightSelected) {
            this.context = context;
            this.highlightSelected = highlightSelected;
        }

        /**
         * Remembers the image at currentIndex before the swap and looks it up again afterwards, so
         * the preview keeps following the same image. For example, with currentIndex 2 and a drag
         * from 2 to 3, currentIndex becomes 3. currentIndex must be a valid index here. The pager
         * switches to MODE_ORDER_SWAPPED so its existing pages move to their new positions instead
         * of being rebuilt.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            SelectableImage currentImage = selectedImages.get(currentIndex);
            Collections.swap(selectedImages, fromPosition, toPosition);
            currentIndex = selectedImages.indexOf(currentImage);
            if (pagerAdapter != null) {
                pagerAdapter.setMode(PreviewPagerAdapter.MODE_ORDER_SWAPPED);
                pagerAdapter.notifyDataSetChanged();
            }

            // Only this adapter is told about the move; the other strip picks up the new order at
            // its next notifyDataSetChanged.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * Removes the item and notifies only this adapter. The pager, the other strip, the counts
         * and the album check marks catch up at the next refreshViews.
         */
        @Override
        public void onItemSwiped(int position) {
            selectedImages.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return selectedImages.size();
        }

        @Override
        public void onBindViewHolder(final ImageGridViewHolder holder, final int position) {
            // Selected images hold a file path, so the file scheme is prefixed for the loader.
            ImageLoader.loadImageWithBlackPlaceholder(context, "file://" + selectedImages.get(position).getImage(), holder.icon);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at click time, so it follows drags and
                    // swipes. The range check keeps the remove within range.
                    int current = holder.getAdapterPosition();
                    if (current >= 0 && selectedImages.size() > current) {
                        selectedImages.remove(current);
                    }
                    refreshViews();
                }
            });
            // The background is set in both branches on each bind, so a recycled view does not
            // keep another item's highlight.
            if (highlightSelected) {
                if (position == currentIndex) {
                    holder.icon.setBackgroundResource(R.drawable.btn_red_normal_select);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.btn_red_normal_unselect);
                }
            }
            // The image is stored as the tag so a click resolves its position with indexOf at
            // click time. That stays correct after drags, while the bound position does not.
            holder.itemView.setTag(selectedImages.get(position));
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_album_selectimage, parent, false);
            return new ImageGridViewHolder(v);
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Reports the tapped item's current index in selectedImages; indexOf relies on
         * SelectableImage equality.
         */
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                SelectableImage image = (SelectableImage) view.getTag();
                itemClickListener.onItemClick(view, selectedImages.indexOf(image));
            }
        }

        /**
         * onItemSelected gives a dragged item a light grey background, and onItemClear makes it
         * transparent again.
         */
        public class ImageGridViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

            ImageView icon;
            ImageView deleteButton;

            public ImageGridViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.img_icon);
                deleteButton = (ImageView) itemView.findViewById(R.id.img_del);
            }

            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Realigns the full strip after a page swipe in the preview. With five or fewer images, or on
     * page 1 while item 5 is the last visible, it only refreshes the strips; otherwise it acts
     * only when pageScrolled is set. Take total = size - 2. Pages strictly between 2 and total
     * scroll to pos and then by itemWidth per page moved since lastScrollPosition. Pages from
     * total on jump to the end, and pages up to 2 jump to the start. With 10 images, total is 8:
     * swiping to 8 scrolls to 9, and swiping to 2 scrolls to 0.
     */
    void scrollFullListBack(int pos) {
        // Notifying both strips moves the full strip's highlight to the new currentIndex.
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) fullRecyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (selectedImages.size() <= 5) {
        } else if (pos == 1 && lastPos == 5) {
        } else {
            if (!pageScrolled) {
                return;
            }
            int total = selectedImages.size() - 2;
            if (pos > 2 && pos < total) {
                // Negative when swiping back, so scrollBy then moves the strip left; swiping from
                // 4 to 5 gives 1.
                int dis = pos - lastScrollPosition;
                int w = itemWidth;
                if (lastScrollPosition < pos) {
                    fullRecyclerView.scrollToPosition(pos);
                    fullRecyclerView.scrollBy(w * dis, 0);
                } else if (pos == total - 1) {
                    lastScrollPosition = pos;
                    return;
                } else {
                    fullRecyclerView.scrollToPosition(pos);
                    fullRecyclerView.scrollBy(w * dis, 0);
                }
            } else if (pos >= total) {
                int s = selectedImages.size() - 1;
                fullRecyclerView.scrollToPosition(s);
            } else if (pos <= 2) {
                fullRecyclerView.scrollToPosition(0);
            }
            // Recording the position and clearing the flag make the next swipe measure its step
            // from here and require a fresh scroll event.
            lastScrollPosition = pos;
            pageScrolled = false;
        }
    }

    /**
     * Aligns the full strip after an item is tapped so the tapped item is not left at an edge. It
     * measures the tap's distance to the first and last visible items and picks the nearer edge,
     * with ties going left. It shifts two items when the tap is on that edge, one when next to it,
     * otherwise none, anchored at that edge item. Anchors beyond size - 2 jump to the end, and
     * anchors up to 2 jump to the start. For example, with 10 images and items 3 to 7 visible,
     * tapping 7 scrolls to 7 and then by 2 × itemWidth.
     */
    void scrollFullList(int pos) {
        // Clearing the flag means only a swipe made after this tap can let scrollFullListBack move
        // the strip.
        pageScrolled = false;
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) fullRecyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (selectedImages.size() <= 5) {

        } else if (pos == 1 && lastPos == 5) {

        } else {
            int leftDis = pos - firstPos;
            int rightDis = lastPos - pos;
            int disDir = rightDis < leftDis ? 1 : -1;
            int dis = 0;
            if (disDir > 0) {
                if (rightDis == 0) {
                    dis = 2;
                } else if (rightDis == 1) {
                    dis = 1;
                } else {
                    dis = 0;
                }
                // When shifting right, the last visible item becomes the anchor that the end and
                // start checks below test.
                firstPos = lastPos;
            } else {
                if (leftDis == 0) {
                    dis = -2;
                } else if (leftDis == 1) {
                    dis = -1;
                } else {
                    dis = 0;
                }
            }

            if (firstPos > selectedImages.size() - 2) {
                int s = selectedImages.size() - 1;
                fullRecyclerView.scrollToPosition(s);
            } else if (firstPos <= 2) {
                fullRecyclerView.scrollToPosition(0);
            } else {
                int w = itemWidth;
                int d = dis * w;
                fullRecyclerView.scrollToPosition(firstPos);
                fullRecyclerView.scrollBy(d, 0);
            }
            lastScrollPosition = pos;
        }
    }

    /**
     * Acts only on RESULT_OK with data. The literal cases 1 and 3 are the values passed by
     * goToTextScene and goToFullTextScene, and 2 is REQUEST_PREVIEW_EDIT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    // Replaces the edited page in place with the first returned image, keeping its
                    // position and currentIndex.
                    ArrayList<SelectableImage> imgs = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                    if (!CollectionUtils.isEmpty(imgs)) {
                        selectedImages.remove(currentIndex);
                        selectedImages.add(currentIndex, imgs.get(0));
                        refreshViews();
                    }
                    break;
                case 1:
                    imgs = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                    if (!CollectionUtils.isEmpty(imgs)) {
                        // Appends all returned images after the last selected one.
                        selectedImages.addAll(imgs);
                        refreshViews();
                    }
                    break;
                case 3:
                    imgs = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                    if (!CollectionUtils.isEmpty(imgs)) {
                        if (selectedImages.size() == 0) {
                            selectedImages.addAll(imgs);
                        } else {
                            // The pre-increment moves currentIndex to the first inserted image.
                            // For example, with currentIndex 2 and three images returned, they
                            // take positions 3 to 5, the old item 3 moves to 6, and currentIndex
                            // becomes 3.
                            selectedImages.addAll(++currentIndex, imgs);
                        }
                        refreshViews();
                    }
                    break;
                case REQUEST_EDIT_STORY_PIC_VIDEW:
                    loadVipInfo();
                    break;
                case REQUEST_CODE_PIC_STORY_FULL_SCREEN:
                    // The full-screen preview finished with OK, so this picker closes as well.
                    finish();
                    break;
            }
        }
    }

    /**
     * Back always goes through the discard confirmation instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The popup's dismiss listener restores full opacity.
            case R.id.tv_title:
                if (albumPopup != null) {
                    albumPopup.showAt(titleView);
                    setWindowAlpha(.5f);
                }
                break;
            case R.id.ib_back:
                showDiscardDialog();
                break;
            case R.id.ib_right:
                // For these two callers the selection goes back as a result, with no minimum count
                // and no project creation.
                if ("EditPicStoryActivity".equals(fromSource) || "WaterPrintActivity".equals(fromSource)) {
                    Intent intent = new Intent();
                    intent.putExtra("story_imgs", selectedImages);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // All other callers need at least four images before a project is created.
                if (selectedImages.size() < 4) {
                    ToastUtils2.showShort("选择图片不能低于4张");
                    return;
                }
                // The extras are copied into fields because SubmitTask reads them on its
                // background thread and again after it finishes.
                screenSize = getIntent().getIntExtra("screen_size", 0);
                avextrasKey = getIntent().getStringExtra("av_extras_key");
                avextrasValue = getIntent().getStringExtra("av_extras_value");
                submitImages();
                break;

            case R.id.btn_to_top:
                // Switches to the preview layout; refreshViews then shows the pager if there is a
                // selection.
                previewLayout.setVisibility(View.VISIBLE);
                bottomContent.setVisibility(View.GONE);
                toTopButton.setVisibility(View.GONE);
                refreshViews();
                break;
            case R.id.btn_to_bottom:
                previewLayout.setVisibility(View.GONE);
                bottomContent.setVisibility(View.VISIBLE);
                toTopButton.setVisibility(View.VISIBLE);
                refreshViews();
                break;
            case R.id.go_to_text_scene:
                goToTextScene();
                break;
            case R.id.full_go_to_text_scene:
                goToFullTextScene();
                break;
        }
    }

    /**
     * initView must run before restoreAlbumState, which needs the popup. The storage check runs on
     * each creation, recreation included.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pics);
        initView();
        restoreAlbumState(savedInstanceState);
        checkStorage();
    }

    /**
     * Cancelling the AsyncTasks means onCancelled runs instead of onPostExecute, so no screen is
     * opened after this one is gone. The album loader and the popup are released too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        if (cursorTask != null) {
            cursorTask.cancel(true);
            cursorTask = null;
        }
        if (albumAdapter != null) {
            albumAdapter.releaseCollection();
        }
        if (albumPopup != null) {
            albumPopup.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the popup's state is written to the bundle.
        super.onSaveInstanceState(outState);
        if (albumPopup != null) {
            albumPopup.saveState(outState);
        }
    }

    /**
     * Public request code for the full-screen preview; an OK result under it finishes this
     * activity.
     */
    public static final int REQUEST_CODE_PIC_STORY_FULL_SCREEN = 513;

    private String avextrasKey;
    private String avextrasValue;

    /**
     * Builds the project off the main thread behind a progress indicator, then opens the next
     * screen on the main thread.
     */
    class SubmitTask extends AsyncTask<ArrayList<SelectableImage>, Integer, Void> {

        @Override
        protected void onPreExecute() {
            showProgressWithMessageCancelable(false, "");
        }

        @Override
        protected Void doInBackground(ArrayList<SelectableImage>... params) {
            // With no logged-in user no project is created, but onPostExecute still opens the next
            // screen.
            if (UserSession.getUserInfo() != null)
                AVFileEditor.getInstance().createProject(UserSession.getUserInfo().getId(), params[0], screenSize, avextrasKey, avextrasValue);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgress();
            // Screen size 8 goes to FullScreenPreviewActivity for a result, and this picker closes
            // when that result is OK; every other size opens EditPicVideoActivity. Both receive
            // selectedImages, not the copy with the extra leading entry.
            if (screenSize == 8) {
                Intent intent = new Intent(SelectPhotoActivity.this, FullScreenPreviewActivity.class);
                intent.putExtra("story_imgs", selectedImages);
                intent.putExtra("isDraft", false);
                startActivityForResult(intent, REQUEST_CODE_PIC_STORY_FULL_SCREEN);
            } else {
                EditPicVideoActivity.launch(SelectPhotoActivity.this, selectedImages, null, false, screenSize);
            }
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
        }

    }

    /**
     * Lets the pager report a page tap to the activity, which decides whether the current image
     * can be edited.
     */
    public interface OnPreviewClickListener {
        void onClick();
    }

    /**
     * Album grid backed by a media cursor. As AlbumMediaCallbacks it receives cursors from the
     * AlbumMediaCollection it creates, and it shows a check mark on images already in
     * selectedImages.
     */
    class AlbumImageAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> implements AlbumMediaCollection.AlbumMediaCallbacks {

        private AlbumMediaCollection albumCollection = null;
        FragmentActivity activity;
        int thumbSize;

        public AlbumImageAdapter(FragmentActivity activity) {
            super(null);
            this.activity = activity;
            // Square cell width: the screen width minus 24dp of spacing, split in three. For
            // example, a 1080-pixel screen at density 3 gives (1080 - 72) / 3 = 336 pixels.
            thumbSize = (ScreenUtils2.getScreenWidth() - DensityUtils.dp2px(24f)) / 3;
        }

        /**
         * Called before each new album load and from onDestroy, so the previous collection is torn
         * down first.
         */
        public void releaseCollection() {
            if (albumCollection != null) {
                albumCollection.onDestroy();
            }
        }

        /**
         * Uses a fresh collection per album after releasing the previous one; nothing loads when
         * activity is null.
         */
        public void loadAlbum(Album album) {
            if (activity != null) {
                releaseCollection();
                albumCollection = new AlbumMediaCollection();
                albumCollection.onCreate(activity, this);
                albumCollection.load(album, false);
            }
        }

        @Override
        public void onAlbumMediaLoad(Cursor cursor) {
            // Swapping to null first clears the grid before the new cursor is bound.
            swapCursor(null);
            swapCursor(cursor);
        }

        @Override
        public void onAlbumMediaReset() {
            // Empties the grid when the loader resets.
            swapCursor(null);
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
            AlbumImageViewHolder holder = (AlbumImageViewHolder) viewHolder;
            // A new SelectableImage is built from the cursor row on every bind, so contains and
            // remove on selectedImages depend on how SelectableImage compares instances.
            final SelectableImage image = SelectableImage.valueOf(cursor);
            RequestOptions options = new RequestOptions().override(thumbSize, thumbSize).centerCrop();
            RequestBuilder<Bitmap> thumbnailLoader = Glide.with(activity).asBitmap();
            thumbnailLoader.load(Uri.parse(image.getUri()));
            thumbnailLoader.apply(options);
            thumbnailLoader.into(holder.thumbImage);
            // The holder's check mark is captured so the click can toggle it without a rebind.
            final ImageView checkBox = holder.checkBox;
            checkBox.setVisibility(selectedImages.contains(image) ? View.VISIBLE : View.GONE);
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap deselects; no limit or format check applies on removal.
                    if (selectedImages.contains(image)) {
                        checkBox.setVisibility(View.GONE);
                        selectedImages.remove(image);
                    } else {
                        // Runs before the format check, which reads getImage. It also runs when
                        // the pick is then rejected.
                        image.setUriToImg();
                        int avCount = 0;
                        if (AVFileEditor.getInstance().getShotImages() != null) {
                            avCount = AVFileEditor.getInstance().getShotImages().size();
                        }
                        // With no shot images the limit is maxSelectCount. With N shot images it
                        // is maxSelectCount - N + 1; for example, 20 - 5 + 1 = 16, so once 16 are
                        // chosen another pick is refused.
                        if (avCount == 0) {
                            if (selectedImages.size() >= maxSelectCount) {
                                // The button is revealed only from INVISIBLE, the state
                                // VipInfoCallback leaves it in. A button set to GONE for high
                                // levels stays hidden.
                                if (upgradeButton.getVisibility() == View.INVISIBLE) {
                                    upgradeButton.setVisibility(View.VISIBLE);
                                }
                                ToastUtils2.showShort("亲，最多只可选择" + maxSelectCount + "张哦");
                                return;
                            }
                            if (!isSupportedImage(image.getImage())) {
                                ToastUtils2.showShort("此图片格式不支持哦");
                                return;
                            }
                            checkBox.setVisibility(View.VISIBLE);
                            selectedImages.add(image);
                        } else {
                            if (selectedImages.size() >= (maxSelectCount - avCount + 1)) {
                                if (upgradeButton.getVisibility() == View.INVISIBLE) {
                                    upgradeButton.setVisibility(View.VISIBLE);
                                }
                                ToastUtils2.showShort("亲，最多只可选择" + (maxSelectCount - avCount + 1) + "张哦");
                                return;
                            }
                            if (!isSupportedImage(image.getImage())) {
                                ToastUtils2.showShort("此图片格式不支持哦");
                                return;
                            }
                            checkBox.setVisibility(View.VISIBLE);
                            selectedImages.add(image);
                        }
                    }
                    // Reached only on a deselect or an accepted pick; rejected picks return before
                    // this.
                    refreshViews();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_album_image, parent, false);
            return new AlbumImageViewHolder(v);
        }

        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            // A single view type, so every cell uses the same holder.
            return 0;
        }

        /**
         * Forces each thumbnail to the square thumbSize. The layout-params cast requires the image
         * to sit inside a FrameLayout.
         */
        private class AlbumImageViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbImage;
            ImageView checkBox;

            AlbumImageViewHolder(View itemView) {
                super(itemView);
                thumbImage = itemView.findViewById(R.id.img_local_pic);
                checkBox = itemView.findViewById(R.id.cb_select);
                FrameLayout.LayoutParams laoutParams = (FrameLayout.LayoutParams) thumbImage.getLayoutParams();
                laoutParams.width = laoutParams.height = thumbSize;
                thumbImage.setLayoutParams(laoutParams);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a pending response does not keep the activity
     * reachable. It writes the static maxSelectCount directly.
     */
    private static class VipInfoCallback extends ResultObserver<UservipInfoResult> {

        private final WeakReference<SelectPhotoActivity> activityRef;

        public VipInfoCallback(SelectPhotoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(final UservipInfoResult result) {
            super.onResult(result);
            final SelectPhotoActivity selectPhotoActivity = activityRef.get();
            // Drops the result once the activity has been collected, is finishing or is destroyed.
            if (selectPhotoActivity == null || selectPhotoActivity.isDestroyed() || selectPhotoActivity.isFinishing()) {
                return;
            }
            // If any level of the response is missing, the limit and the button stay as they were.
            if (result.info != null) {
                if (result.info.authorityDesc != null) {
                    if (result.info.authorityDesc.authority != null) {
                        // The limit comes from the membership. The button is made INVISIBLE so the
                        // album grid can reveal it when the limit is hit.
                        maxSelectCount = result.info.authorityDesc.authority.isSuportPhotoNum;
                        selectPhotoActivity.upgradeButton.setVisibility(View.INVISIBLE);
                        // An expired membership falls back to 20. The button then opens the member
                        // page, with the pay type chosen by whether the user level is below 3.
                        if (result.info.authorityDesc.isExpired) {
                            maxSelectCount = 20;
                            selectPhotoActivity.upgradeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (selectPhotoActivity == null) return;
                                    if (result.info.userLevel < 3) {
                                        NewMemberInfoActivity.startWithFunc(selectPhotoActivity, PayType.TYPE_ADD_PIC_NUM, false, "", "");
                                    } else {
                                        NewMemberInfoActivity.startWithFunc(selectPhotoActivity, PayType.TYPE_OPEN_COMPANY_VIP, false, "", "");
                                    }
                                }
                            });
                        } else {
                            // 解读VIP等级
                            if (result.info.userLevel >= 10) {
                                // Levels 10 and above get no upgrade button; GONE also keeps the
                                // album grid from showing it.
                                selectPhotoActivity.upgradeButton.setVisibility(View.GONE);
                            } else {
                                // Below level 10 the text shows the current limit, and the click
                                // opens the member page with the same level-based pay type.
                                selectPhotoActivity.upgradeButton.setText("" + result.info.authorityDesc.authority.isSuportPhotoNum + "张不过瘾?>");
                                selectPhotoActivity.upgradeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (selectPhotoActivity == null) return;
                                        if (result.info.userLevel < 3) {
                                            NewMemberInfoActivity.startWithFunc(selectPhotoActivity, PayType.TYPE_ADD_PIC_NUM, false, "", "");
                                        } else {
                                            NewMemberInfoActivity.startWithFunc(selectPhotoActivity, PayType.TYPE_OPEN_COMPANY_VIP, false, "", "");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the back press and the back button. Confirming closes the picker and drops the
     * selection; cancelling only closes the dialog.
     */
    protected void showDiscardDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定要放弃你所选的照片吗？");
        builder.negativeColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.positiveText("确定");
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("取消");
        builder.contentColorRes(R.color.color_black_6);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Builds one ImageView page per selected image and relies on each page's tag to place it again
     * after the list changes.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        public static final int MODE_DEFAULT = 0;
        public static final int MODE_ORDER_SWAPPED = 1;
        private OnPreviewClickListener previewClickListener;
        /**
         * Stays MODE_ORDER_SWAPPED after a drag until refreshPreviewPager sets it back to
         * MODE_DEFAULT.
         */
        private int mode = MODE_DEFAULT;

        public void setPreviewClickListener(OnPreviewClickListener listener) {
            previewClickListener = listener;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return selectedImages.size();
        }

        /**
         * In MODE_ORDER_SWAPPED a page keeps its view and moves to the index its tagged image now
         * has. In MODE_DEFAULT every page is discarded and re-created on the next notify.
         */
        @Override
        public int getItemPosition(Object object) {
            SelectableImage image = (SelectableImage) ((View) object).getTag();
            if (mode == MODE_ORDER_SWAPPED) {
                return selectedImages.indexOf(image);
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bitmap loads asynchronously, so the page shows no image until the callback sets
            // it.
            final ImageView imageView = new ImageView(SelectPhotoActivity.this);
            final ImageInfo image = selectedImages.get(position);
            ImageLoader.loadBitmapDefault(SelectPhotoActivity.this, "file://" + image.getImage(), new Callback2<Bitmap>() {
                @Override
                public void call(Bitmap value) {
                    imageView.setImageBitmap(value);
                }
            });
            // The tag is what getItemPosition reads back to place this page.
            imageView.setTag(image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (previewClickListener != null) {
                        previewClickListener.onClick();
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        /**
         * Each page object is the view itself, so an identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }


}
