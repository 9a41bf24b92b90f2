/*
 * Edits the story's image list held in the AVFileEditor singleton through three linked views: a
 * ViewPager with the large image, a horizontal thumbnail strip that can be dragged to reorder, and
 * a six-item action menu. The current index in AVFileEditor is the shared state: thumbnail taps,
 * page swipes and drags all write it, and both strips read it when they rebind. Menu actions open
 * other editing screens by request code; onActivityResult then refreshes the views, or runs an
 * AsyncTask to insert or replace images that calls refreshEditor when it finishes. Position 0
 * shows fixed title art, cannot be dragged, and while it is selected only the first two menu items
 * are enabled. Adding a scene first passes a photo-limit check that may offer a membership
 * upgrade.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImage;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.PhotoPagerAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.widget.ItemDragCallback;
import com.syriRa.VCore.activity.edit.widget.ItemMoveListener;
import com.syriRa.VCore.activity.edit.widget.SelectableViewHolder;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hardware back key is swallowed, so the confirm button's finish() is the exit this class
 * provides, and it only finishes after saveProject().
 */
public class EditPicStoryActivity extends BaseActivity {
    @BindView(R.id.image_viewpager)
    ViewPager image_viewpager;
    @BindView(R.id.selecet_recylerview)
    RecyclerView selecet_recylerview;
    @BindView(R.id.menu_recylerview)
    RecyclerView menu_recylerview;
    @BindView(R.id.btn_edit_confirm)
    Button btnEditConfirm;
    /**
     * Built over an ItemDragCallback wrapping thumbAdapter, so thumbnail drags arrive in
     * ThumbAdapter.onItemMove.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * Shown by menu item 1 and hidden by either scene button, the cancel button, or a tap on the
     * layout itself (clickSceneParent).
     */
    private FrameLayout addSceneLayout;//添加镜头layout（图片镜头或文字镜头）

    private ThumbAdapter thumbAdapter;
    private MenuAdapter menuAdapter;

    private PhotoPagerAdapter pagerAdapter;
    /**
     * Only the most recent task of each kind is kept, because a new result overwrites the field;
     * onDestroy cancels whichever task is still referenced.
     */
    private AddImagesTask imageTask;
    private ReplaceImagesTask replaceTask;
    /**
     * One shared params instance each for every thumbnail and every menu item view; sizes are
     * computed once in initViews.
     */
    private RelativeLayout.LayoutParams thumbParams, menuParams;
    /**
     * Side of a square thumbnail in pixels, also used as the per-thumbnail step for scrollBy in
     * both scroll helpers.
     */
    private int thumbWidth;
    private boolean scrolling;
    /**
     * Index selected before the latest selection; scrollThumbsTo compares it with the new position
     * to tell forward from backward swipes.
     */
    private int lastPosition;

    /**
     * Comes from the "screen_size" extra (0 if absent); it is forwarded to the text-scene and
     * background screens, and 8 picks a different guide layout.
     */
    private int screenSize;

    /**
     * Asks VipPermissions for the photo limit o and compares it with the shot count minus one;
     * with 21 shots and a limit of 20, 20 <= 20, so it refuses, shows a dialog and reports false,
     * while with 20 shots 20 <= 19 fails and it reports true.
     */
    private void checkPicLimit(final VipPermissions.Callback2<Boolean> callback) {
        VipPermissions.fetchPhotoLimit(new VipPermissions.BiCallback<Integer, UservipInfoResult>() {
            @Override
            public void call(Integer o, UservipInfoResult result) {
                if (o <= AVFileEditor.getInstance().getShotImages().size() - 1) {
                    // Level 10 with a limit other than 20 gets a dialog with only a dismiss button
                    // and no upgrade offer.
                    if (result.info.userLevel == 10 && o != 20) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(EditPicStoryActivity.this);
                        builder.content("您已经达到照片上限了，不能再增加");
                        builder.negativeText("知道了");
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
                            }
                        });
                        builder.show();
                    } else {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(EditPicStoryActivity.this);
                        builder.content("您已经有" + o + "张照片了，开通会员获取更多可选照片数量");
                        builder.positiveText("去开通");
                        builder.positiveColorRes(R.color.colorAccent);
                        builder.negativeText("取消");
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
                                // Users below level 3 go to the add-photo-count purchase, higher
                                // levels to the company membership.
                                if (result.info.userLevel < 3) {
                                    NewMemberInfoActivity.startWithFunc(EditPicStoryActivity.this, PayType.TYPE_ADD_PIC_NUM, false, "", "");
                                } else {
                                    NewMemberInfoActivity.startWithFunc(EditPicStoryActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, false, "", "");
                                }
                            }
                        });
                        builder.show();
                    }
                    // False is reported right after the dialog is shown, not when it is closed, so
                    // callers never open a picker in this branch.
                    VipPermissions.Callback2 pending = callback;
                    if (pending != null) {
                        pending.call(false);
                    }
                } else {
                    // Under the limit the caller is told to continue and no dialog appears.
                    VipPermissions.Callback2 pending = callback;
                    if (pending != null) {
                        pending.call(true);
                    }
                }
            }
        });
    }

    /**
     * Order matters: the index of each entry is the case number in the menu click switch, and
     * setItemsEnabled always enables indexes 0 and 1.
     */
    List<MenuItem2> menuItems = null;

    /**
     * Must run before the menu adapter is used, because MenuAdapter.getItemCount reads this list;
     * onCreate calls it before initViews.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2("字幕", true, R.mipmap.icon_edit_menu_text_focus, R.mipmap.icon_edit_menu_text_nor));
        menuItems.add(new MenuItem2("添加镜头", true, R.mipmap.icon_edit_menu_add_scene_focus, R.mipmap.icon_edit_menu_add_scene_nor));
        menuItems.add(new MenuItem2("全显平铺", true, R.mipmap.icon_edit_menu_background_focus, R.mipmap.icon_edit_menu_background_nor));
        menuItems.add(new MenuItem2("时间", true, R.mipmap.icon_edit_menu_time_focus, R.mipmap.icon_edit_menu_time_nor));
        menuItems.add(new MenuItem2("旋转", true, R.mipmap.icon_edit_menu_rotate_90_focus, R.mipmap.icon_edit_menu_rotate_90_nor));
        menuItems.add(new MenuItem2("删除", true, R.mipmap.icon_edit_menu_delete_focus, R.mipmap.icon_edit_menu_delete_nor));
    }

    private void initViews() {
        setTitleText("编辑图片");

        // The sort screen returns with code 256, which rebuilds the pager and strip in
        // onActivityResult.
        setRightIcon(R.mipmap.icon_sort,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoSortActivity.start(EditPicStoryActivity.this, 256);
                    }
                }, R.color.colorAccent);

        screenSize = getIntent().getIntExtra("screen_size", 0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // For a 1080 px wide screen, (1080 - 20) / 5 = 212 px square thumbnails, with 10 px
        // margins above and below.
        thumbWidth = (screenWidth - 20) / 5;
        thumbParams = new RelativeLayout.LayoutParams(thumbWidth, thumbWidth);
        thumbParams.topMargin = 10;
        thumbParams.bottomMargin = 10;

        // Each menu item is screenWidth / 4.5 wide (240 px on a 1080 px screen) and 100 dp tall,
        // converted to pixels with the display density.
        menuParams = new RelativeLayout.LayoutParams((int) (screenWidth / 4.5), (int) (100 * displayMetrics.density));

        thumbAdapter = new ThumbAdapter(this);
        // selectPicAt sets the index before the pager moves, so the pager's onPageSelected sees a
        // matching index and does not scroll the strip a second time.
        thumbAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectPicAt(position);
                image_viewpager.setCurrentItem(position, false);
            }
        });
        LinearLayoutManager lmanager = new LinearLayoutManager(this);
        lmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selecet_recylerview.setLayoutManager(lmanager);
        selecet_recylerview.setAdapter(thumbAdapter);
        ItemDragCallback callback = new ItemDragCallback(thumbAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(selecet_recylerview);

        addSceneLayout = findViewById(R.id.fl_add_scene);
        Button selectPicBtn = findViewById(R.id.btn_pic_scene);
        selectPicBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The photo picker (code 258) opens only when the limit check reports true.
                checkPicLimit(new VipPermissions.Callback2<Boolean>() {
                    @Override
                    public void call(Boolean integer) {
                        if (integer)
                            SelectPhotoActivity.startForResult(EditPicStoryActivity.this, "EditPicStoryActivity", 258);
                    }
                });

                // The panel closes in the same click, whatever the limit check decides.
                addSceneLayout.setVisibility(View.GONE);

            }

        });

        Button addTextButton = findViewById(R.id.btn_text_scene);
        addTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditPicStoryActivity activity = EditPicStoryActivity.this;
                checkPicLimit(new VipPermissions.Callback2<Boolean>() {
                    @Override
                    public void call(Boolean integer) {
                        // The text-scene screen returns with code 263, whose images are added
                        // through AddImagesTask.
                        if (integer)
                            PhotoTextSceneActivity.startForResult(activity, false, screenSize, 263);
                    }
                });
                addSceneLayout.setVisibility(View.GONE);
            }
        });

        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addSceneLayout.setVisibility(View.GONE);
            }
        });

        menuAdapter = new MenuAdapter(this);
        // Menu positions reach this listener only if MenuAdapter.onClick found the item enabled.
        menuAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // Item 0 is enabled even at index 0, so this lookup can run on the first
                        // entry; a null entry does nothing.
                        SelectableImage img = AVFileEditor.getInstance().getSelectableImages().get(AVFileEditor.getInstance().getCurrentIndex
                                ());
                        if (img != null) {
                            // Text scenes reopen their own editor with the scene object, and the
                            // result (code 264) replaces the current images; any other image opens
                            // the caption editor (code 257).
                            if (img instanceof TextSceneImage) {
                                Intent intent = new Intent(EditPicStoryActivity.this, PhotoTextSceneActivity.class);
                                intent.putExtra("text_scene", img);
                                intent.putExtra("is_short_video", false);
                                startActivityForResult(intent, 264);

                            } else {
                                PhotoTextActivity.start(EditPicStoryActivity.this, 257);
                            }
                        }
                        break;
                    case 1:
                        addSceneLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        PhotoBackgroundActivity.start(EditPicStoryActivity.this, screenSize, 261);
                        break;
                    case 3:
                        PhotoTimeActivity.start(EditPicStoryActivity.this, 259);
                        break;
                    case 4:
                        PhotoRotateActivity.start5(EditPicStoryActivity.this, 260);
                        break;
                    case 5:
                        // With 5 or fewer shots, deletion is refused; with 6 it removes the
                        // current one and leaves 5, matching the minimum the confirm button
                        // requires.
                        if (AVFileEditor.getInstance().getShotImages().size() <= 5) {
                            ToastUtils2.showShort("制作视频图片不能低于4张");
                        } else {
                            AVFileEditor.getInstance().removeCurrentImage();
                            // The list has changed length, so the pager is rebuilt rather than
                            // just notified.
                            refreshEditor();
                        }
                        break;
                }
            }
        });
        LinearLayoutManager mmanager = new LinearLayoutManager(this);
        mmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menu_recylerview.setLayoutManager(mmanager);
        menu_recylerview.setAdapter(menuAdapter);

        // Each visit starts at index 0, so the menu opens with only its first two items enabled.
        AVFileEditor.getInstance().setCurrentIndex(0);
        setMenuEnabled(0);
        initPicPager();
        // Posted so the strip has laid out its children before getChildAt(1), the second
        // thumbnail, is highlighted by the guide.
        selecet_recylerview.post(new Runnable() {
            @Override
            public void run() {
                int resLayout = R.layout.layout_guide_4;
                // A screen size of 8 uses the alternate guide layout; every other value uses the
                // default one.
                if (screenSize == 8) {
                    resLayout = R.layout.layout_guide_2;
                }
                Builder controller = NewbieGuide.with(EditPicStoryActivity.this);
                controller.setLabel("guideEditPicStory");
                GuidePage builder = GuidePage.newInstance();
                builder.addHighLight(selecet_recylerview.getChildAt(1), HighLight.Shape.RECTANGLE);
                builder.setEverywhereCancelable(true);
                builder.setLayoutRes(resLayout);
                builder.setBackgroundColor(getResources().getColor(R.color.transparent_30));
                controller.addGuidePage(builder);
                controller.show();
            }
        });
    }

    /**
     * Creates a fresh adapter on each call; refreshEditor depends on this to rebuild all pages
     * after the image list changes.
     */
    private void initPicPager() {
        pagerAdapter = new PhotoPagerAdapter(this);
        pagerAdapter.setPositionMode(0);
        // Tapping the large photo opens the same editors as menu item 0, but without the
        // "is_short_video" extra.
        pagerAdapter.setListener(new PhotoPagerAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick() {
                SelectableImage img = AVFileEditor.getInstance().getSelectableImages().get(AVFileEditor.getInstance().getCurrentIndex());
                if (img != null) {
                    if (img instanceof TextSceneImage) {
                        Intent intent = new Intent(EditPicStoryActivity.this, PhotoTextSceneActivity.class);
                        intent.putExtra("text_scene", img);
                        startActivityForResult(intent, 264);
                    } else {
                        PhotoTextActivity.start(EditPicStoryActivity.this, 257);
                    }
                }
            }
        });
        image_viewpager.setAdapter(pagerAdapter);
        // The pager opens on whatever index AVFileEditor currently holds.
        image_viewpager.setCurrentItem(AVFileEditor.getInstance().getCurrentIndex());
        image_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrolling = true;
            }

            @Override
            public void onPageSelected(int position) {
                // Skips selections that already match the stored index, such as those made by a
                // thumbnail tap.
                if (position == AVFileEditor.getInstance().getCurrentIndex()) {
                    return;
                }
                // A user swipe goes through scrollThumbsTo, which updates the index, the strip's
                // scroll and the menu.
                scrollThumbsTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * At position 0 only menu items 0 and 1 stay enabled; any other position enables all six.
     */
    private void setMenuEnabled(int position) {
        menuAdapter.setItemsEnabled(position != 0);
    }

    /**
     * The caller receives RESULT_OK only after the confirm button saves the project.
     */
    public static void start(Activity activity, int screenSize, int requestCode) {
        Intent intent = new Intent(activity, EditPicStoryActivity.class);
        intent.putExtra("screen_size", screenSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_story_edit);
        ButterKnife.bind(this);

        initMenuItems();

        // The adapters read this list directly, so without it the screen closes before any view is
        // set up.
        if (AVFileEditor.getInstance().getShotImages() == null) {
            ToastUtils2.showShort("图片数据异常，请退出重新编辑");
            finish();
            return;
        }

        initViews();
        MobclickAgent.onEvent(getApplicationContext(), "AVCompositePhotoText");
    }

    /**
     * Cancelling with interrupt lets AsyncTask run onCancelled instead of onPostExecute, so no
     * refresh touches this destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        if (replaceTask != null) {
            replaceTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing back does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled sub-screens are ignored and leave the editor state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 256) {
                refreshEditor();
            } else if (requestCode == 257) {
                thumbAdapter.notifyDataSetChanged();
                pagerAdapter.setPositionMode(0);
                pagerAdapter.notifyDataSetChanged();
            } else if (requestCode == 258) {
                // Picked photos come back as the serializable "story_imgs" list; a null or empty
                // list adds nothing.
                ArrayList<SelectableImage> images = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                if (images != null && !images.isEmpty()) {
                    imageTask = new AddImagesTask();
                    imageTask.execute(images);
                }
            } else if (requestCode == 263) {
                ArrayList<SelectableImage> images = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                if (images != null && !images.isEmpty()) {
                    // Adding a text scene while index 0 is selected sets the project's
                    // remove-title flag before the insert runs.
                    if (AVFileEditor.getInstance().getCurrentIndex() == 0) {
                        AVFileEditor.getInstance().getAv().setRemoveTitle(true);
                    }
                    imageTask = new AddImagesTask();
                    imageTask.execute(images);
                }
            } else if (requestCode == 264) {
                // Code 264 comes from editing an existing text scene, and its result replaces the
                // current images instead of being inserted.
                ArrayList<SelectableImage> images = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                if (images != null && !images.isEmpty()) {
                    replaceTask = new ReplaceImagesTask();
                    replaceTask.execute(images);
                }
            } else if (requestCode == 260) {
                refreshEditor();
            } else if (requestCode == 261) {
                refreshEditor();
            }
        }
    }

    /**
     * Common refresh after any list change: a new pager adapter opened on the current index,
     * rebound thumbnails, and menu state for that index.
     */
    void refreshEditor() {
        initPicPager();
        thumbAdapter.notifyDataSetChanged();
        setMenuEnabled(AVFileEditor.getInstance().getCurrentIndex());
    }

    /**
     * Swipe path: stores the new index and scrolls the strip so the selected thumbnail stays near
     * the middle, except close to either end.
     */
    void scrollThumbsTo(int position) {
        AVFileEditor.getInstance().setCurrentIndex(position);
        thumbAdapter.notifyDataSetChanged();
        LinearLayoutManager lm = (LinearLayoutManager) selecet_recylerview.getLayoutManager();
        lm.findFirstVisibleItemPosition();
        lm.findLastVisibleItemPosition();
        List<ShotImage> shots = AVFileEditor.getInstance().getShotImages();
        // Middle zone, from index 3 to size minus 3; with 10 shots, a swipe from 3 to 4 gives
        // offset 1, so the strip jumps to item 4 and then shifts 212 px further right.
        if (position > 2 && position < shots.size() - 2) {
            int offset = position - lastPosition;
            int width = thumbWidth;
            if (lastPosition < position) {
                selecet_recylerview.scrollToPosition(position);
                selecet_recylerview.scrollBy(offset * width, 0);

            } else {
                // Moving backward onto size minus 3 leaves the strip as it is and returns before
                // setMenuEnabled, updating only lastPosition.
                if (position == shots.size() - 3) {
                    lastPosition = position;
                    return;
                }
                selecet_recylerview.scrollToPosition(position);
                selecet_recylerview.scrollBy(offset * width, 0);
            }
        } else if (position >= shots.size() - 2) {
            selecet_recylerview.scrollToPosition(shots.size() - 1);
        } else if (position <= 2) {
            selecet_recylerview.scrollToPosition(0);
        }
        setMenuEnabled(position);
        lastPosition = position;
    }

    /**
     * Tap path: recenters the strip using the current visible range rather than the previous
     * position.
     */
    void selectPicAt(int position) {
        AVFileEditor.getInstance().setCurrentIndex(position);
        thumbAdapter.notifyDataSetChanged();

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) selecet_recylerview.getLayoutManager();
        int index1 = linearLayoutManager.findFirstVisibleItemPosition();
        int index2 = linearLayoutManager.findLastVisibleItemPosition();
        List<ShotImage> shots = AVFileEditor.getInstance().getShotImages();
        // With 3 or fewer shots, or a tap on item 1 while items up to 3 are visible, the strip is
        // not scrolled.
        if (shots.size() <= 3 || (position == 1 && index2 == 3)) {
            setMenuEnabled(position);
            lastPosition = position;
            return;
        }
        // count is the number of visible thumbnails left of the tapped one, rightCount the number
        // to its right.
        int count = position - index1;
        int rightCount = index2 - position;
        // 需要滑动的distance
        int distance = -1;
        // A tap nearer the right edge anchors on the last visible item and shifts 2, 1 or 0
        // thumbnails right; with items 4 to 8 visible, tapping 8 gives rightCount 0, so the strip
        // scrolls to 8 and then 2 * thumbWidth further.
        if (rightCount < count) { //向左滑动
            index1 = index2;
            if (rightCount == 0) {
                distance = 2;
            } else if (rightCount == 1) {
                distance = 1;
            } else {
                distance = 0;
            }
        } else { //向右滑动
            if (count == 0) {
                distance = -2;
            } else if (count == 1) {
                distance = -1;
            } else {
                distance = 0;
            }
        }
        // Anchors near either end override the shift and pin the strip to its last or first item.
        if (index1 > shots.size() - 2) {
            selecet_recylerview.scrollToPosition(shots.size() - 1);
        } else if (index1 <= 2) {
            selecet_recylerview.scrollToPosition(0);
        } else {
            // Converts the shift from thumbnails to pixels before scrolling.
            distance = distance * thumbWidth;
            selecet_recylerview.scrollToPosition(index1);
            selecet_recylerview.scrollBy(distance, 0);
        }

        setMenuEnabled(position);
        lastPosition = position;
    }

    /**
     * Does nothing while the project is null; with fewer than 5 shots it only shows a toast,
     * otherwise it saves, reports RESULT_OK and closes.
     */
    @OnClick(R.id.btn_edit_confirm)
    public void onConfirmClick(View v) {
        if (AVFileEditor.getInstance().getAv() != null) {
            if (AVFileEditor.getInstance().getShotImages().size() < 5) {
                ToastUtils2.showShort("选择图片不能低于4张");
                return;
            }
            AVFileEditor.getInstance().saveProject();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Holds no list of its own: count, images and selection are read from AVFileEditor on every
     * bind, so callers must notify it after changing that data.
     */
    class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> implements View.OnClickListener, ItemMoveListener {

        private ItemClickListener clickListener = null;

        public ThumbAdapter(Context c) {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (fromPosition == 0 || toPosition == 0) {
                return false;
            }
            List<ShotImage> shotImages = AVFileEditor.getInstance().getShotImages();
            ShotImage pre = shotImages.get(AVFileEditor.getInstance().getCurrentIndex());
            Collections.swap(shotImages, fromPosition, toPosition);
            Collections.swap(AVFileEditor.getInstance().getSelectableImages(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            int nIndex = shotImages.indexOf(pre);
            AVFileEditor.getInstance().setCurrentIndex(nIndex);
            pagerAdapter.setPositionMode(1);
            pagerAdapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public void onItemSwiped(int position) {
        }

        @Override
        public int getItemCount() {
            // A missing list shows an empty strip instead of failing.
            if (AVFileEditor.getInstance().getShotImages() != null) {
                return AVFileEditor.getInstance().getShotImages().size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(ThumbViewHolder holder, int position) {
            // The tag holds the shot object, not its position, so a click looks up the item's
            // index after drags have moved it.
            holder.itemView.setTag(AVFileEditor.getInstance().getShotImages().get(position));
            // Position 0 always shows the fixed title art; other positions load the content image
            // file with disk caching turned off.
            if (position == 0) {
                RequestBuilder<Drawable> builder = Glide.with(EditPicStoryActivity.this).load(R.mipmap.bg_story_title);
                builder.apply(new RequestOptions().placeholder(R.drawable.ic_default_black));
                builder.into(holder.icon);
            } else {
                String path = AVFileEditor.getInstance().getContentImageAt(position).getPath();
                RequestBuilder<Drawable> builder = Glide.with(EditPicStoryActivity.this).load(path);
                builder.apply(new RequestOptions().placeholder(R.drawable.ic_default_black).diskCacheStrategy(DiskCacheStrategy.NONE));
                builder.into(holder.icon);
            }
            // Only the thumbnail at the current index gets the selected frame.
            if (position == AVFileEditor.getInstance().getCurrentIndex()) {
                holder.icon.setBackgroundResource(R.drawable.btn_red_normal_select);
            } else {
                holder.icon.setBackgroundResource(R.drawable.btn_red_normal_unselect);
            }
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_edit_story_pic_top, parent, false);
            ThumbViewHolder mh = new ThumbViewHolder(v);
            v.setLayoutParams(thumbParams);
            return mh;
        }

        public void setOnItemClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * The position comes from indexOf on the tagged shot, which gives -1 if that shot is no
         * longer in the list.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                Object obj = v.getTag();
                int position = AVFileEditor.getInstance().getShotImages().indexOf(obj);
                clickListener.onItemClick(v, position);
            }
        }

        /**
         * While being dragged a thumbnail turns light gray and grows by 10%; onItemClear restores
         * it.
         */
        public class ThumbViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

            ImageView icon;

            public ThumbViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.img_icon);
            }

            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
                itemView.setScaleX(1.1f);
                itemView.setScaleY(1.1f);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
                itemView.setScaleX(1.0f);
                itemView.setScaleY(1.0f);
            }

        }
    }

    /**
     * Menu entry state: enabled selects focusIcon, otherwise normalIcon, and is rewritten by
     * setItemsEnabled.
     */
    class MenuItem2 {
        public String label;
        public boolean enabled;
        public int focusIcon;
        public int normalIcon;

        public MenuItem2(String label, boolean enabled, int focusIcon, int normalIcon) {
            this.label = label;
            this.enabled = enabled;
            this.focusIcon = focusIcon;
            this.normalIcon = normalIcon;
        }

    }

    /**
     * Shares the activity's menuItems list, so it reflects any change to it after
     * notifyDataSetChanged.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> implements View.OnClickListener {

        private ItemClickListener clickListener = null;

        public MenuAdapter(Context c) {
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            boolean enabled = menuItems.get(position).enabled;
            holder.icon.setBackgroundResource(enabled ? menuItems.get(position).focusIcon : menuItems.get(position).normalIcon);
            holder.label.setText(menuItems.get(position).label);
            // The tag carries the position so onClick can check that item's enabled flag.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_edit_story_menu_item, parent, false);
            MenuViewHolder mh = new MenuViewHolder(v);
            v.setLayoutParams(menuParams);
            return mh;
        }

        public void setOnItemClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Indexes 0 and 1 stay enabled whatever the flag; false gives enabled, enabled, then four
         * disabled items.
         */
        public void setItemsEnabled(boolean enabled) {
            for (int i = 0; i < menuItems.size(); i++) {
                menuItems.get(i).enabled = enabled || i <= 1;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                int selected = (int) v.getTag();
                // A disabled item shows a toast asking the user to select an image first, and the
                // click is not forwarded.
                if (menuItems.get(selected).enabled) {
                    clickListener.onItemClick(v, (int) v.getTag());
                } else {
                    ToastUtils2.showShort("请先选中一张图片哦");
                }
            }
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView label;

            public MenuViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.img_icon);
                label = (TextView) itemView.findViewById(R.id.tv_menu_name);
            }

        }
    }

    /**
     * Inserts the returned images off the main thread behind a progress dialog, then refreshes all
     * views.
     */
    class AddImagesTask extends AsyncTask<ArrayList<SelectableImage>, Integer, Void> {

        @Override
        protected Void doInBackground(ArrayList<SelectableImage>... lists) {
            AVFileEditor.getInstance().insertImagesAfterCurrent(lists[0]);
            // Moves the current index one past where it was, for example from 3 to 4, before the
            // views are rebuilt.
            AVFileEditor.getInstance().setCurrentIndex(AVFileEditor.getInstance().getCurrentIndex() + 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgress();
            refreshEditor();
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     * Replaces the current images off the main thread; the current index is left unchanged before
     * the refresh.
     */
    class ReplaceImagesTask extends AsyncTask<ArrayList<SelectableImage>, Integer, Void> {

        @Override
        protected Void doInBackground(ArrayList<SelectableImage>... lists) {
            AVFileEditor.getInstance().replaceCurrentImages(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgress();
            refreshEditor();
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     * A tap on the panel's background outside its buttons closes the add-scene panel, like the
     * cancel button.
     */
    @OnClick(R.id.fl_add_scene)
    public void clickSceneParent(View view) {
        addSceneLayout.setVisibility(View.GONE);
    }
}
