/*
 * Hosts the drawing screen: a whiteboard view, undo, redo, save and back buttons, and a tabbed
 * pager with pen, eraser and fill setting pages. Each page reports brush and color choices through
 * an IBrushSetting callback that pushes them to ShaderNative and records them in that tool's own
 * config. Switching pages replays the stored config, so each tool keeps its settings. curConfig
 * mirrors the active tool and is the object given to the whiteboard. Saving asks the native side
 * to write a PNG and returns its path as the activity result.
 */
package com.syrira.paint.pen.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syrira.paint.R;
import com.brareto.ui.widget.ScrollableViewPager;
import com.syrira.paint.ShaderNative;
import com.syrira.paint.pen.page.setting.BaseFragment;
import com.syrira.paint.pen.page.setting.EraserSettingFragment;
import com.syrira.paint.pen.page.setting.FillSettingFragment;
import com.syrira.paint.pen.page.setting.IBrushSetting;
import com.syrira.paint.pen.page.setting.PaintSettingFragment;
import com.syrira.paint.util.DialogUtils;
import com.syrira.paint.util.GalleryUtils;
import com.syrira.paint.util.StorageHelper;
import com.syrira.paint.widget.TouchView;
import com.syrira.paint.widget.WhiteboardTextureView;
import com.syrira.paint.widget.dialog.LoadingDialogFragment;
import com.brareto.utils_standard.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaintMainActivity extends AppCompatActivity {
    private ImageView ivBack, ivUndo, ivRedo, ivSave;
    private WhiteboardTextureView whiteView;
    private TouchView touchView;
    private XTabLayout tabFuncMenu;
    private ScrollableViewPager vpContent;

    /**
     * One remembered config per tool; curConfig below is only copied into and never reassigned, so
     * the object passed to whiteView.init keeps receiving the active tool's values.
     */
    private BrushInfoConfig curPaintConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    private BrushInfoConfig curEraserConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    private BrushInfoConfig curFillConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    private BrushInfoConfig curConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    private boolean saveGallery = false;


    /**
     * Asks before leaving because finishing here sets no result, so the caller gets a cancelled
     * result and the drawing is discarded.
     */
    private void closeEdit() {
        DialogUtils.ConfirmDialog.show(this, "是否取消绘制？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Copies resource, width, out type and color from paintConfig into brushInfoConfig field by
     * field, keeping the target object itself in place.
     */
    private void copyStyle(BrushInfoConfig brushInfoConfig, BrushInfoConfig paintConfig) {
        brushInfoConfig.setRes(paintConfig.getRes());
        brushInfoConfig.setBrushWidth(paintConfig.getBrushWidth());
        brushInfoConfig.setOutType(paintConfig.getOutType());
        brushInfoConfig.setCurrColorInt(paintConfig.getCurrColorInt());
    }

    /**
     * Builds the pages in pen, eraser, fill order; onPageSelected relies on these being indices 0,
     * 1 and 2.
     */
    private ArrayList<BaseFragment> getFragments() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(PaintSettingFragment.getInstance(new IBrushSetting() {
            @Override
            public void selectBrush(BrushInfoConfig brushInfoConfig) {
                // Runs before curConfig is updated because nativeSetPaintStyle reads curConfig's
                // resource id, which must still describe the previous brush when it is compared
                // with the new one.
                nativeSetPaintStyle(brushInfoConfig);

                // Color is not taken from the selected brush, so the tool keeps its last chosen
                // color when the brush changes.
                curPaintConfig.setRes(brushInfoConfig.getRes());
                curPaintConfig.setBrushWidth(brushInfoConfig.getBrushWidth());
                curPaintConfig.setOutType(brushInfoConfig.getOutType());
                copyStyle(curConfig, curPaintConfig);
            }

            @Override
            public void setColor(int color) {
                nativeSetPaintColor(color);
                // Storing the color per tool lets onPageSelected restore it when the user comes
                // back to this tab.
                curPaintConfig.setCurrColorInt(color);
                copyStyle(curConfig, curPaintConfig);
            }
        }));
        fragments.add(EraserSettingFragment.getInstance(new IBrushSetting() {
            @Override
            public void selectBrush(BrushInfoConfig brushInfoConfig) {
                nativeSetPaintStyle(brushInfoConfig);

                curEraserConfig.setRes(brushInfoConfig.getRes());
                curEraserConfig.setBrushWidth(brushInfoConfig.getBrushWidth());
                curEraserConfig.setOutType(brushInfoConfig.getOutType());
                copyStyle(curConfig, curEraserConfig);
            }

            @Override
            public void setColor(int color) {
                nativeSetPaintColor(color);
                curEraserConfig.setCurrColorInt(color);
                copyStyle(curConfig, curEraserConfig);
            }
        }));
        fragments.add(FillSettingFragment.getInstance(new IBrushSetting() {
            @Override
            public void selectBrush(BrushInfoConfig brushInfoConfig) {
                nativeSetPaintStyle(brushInfoConfig);

                curFillConfig.setRes(brushInfoConfig.getRes());
                curFillConfig.setBrushWidth(brushInfoConfig.getBrushWidth());
                curFillConfig.setOutType(brushInfoConfig.getOutType());
                copyStyle(curConfig, curFillConfig);
            }

            @Override
            public void setColor(int color) {
                nativeSetPaintColor(color);
                curFillConfig.setCurrColorInt(color);
                copyStyle(curConfig, curFillConfig);
            }
        }));

        return fragments;
    }

    private void initData() {
        //初始化配置信息
        curPaintConfig.setOutType(0);
        // Each tool gets its own out type, which nativeSetPaintStyle hands to glSetPaintTexture;
        // fill also gets a fixed width of 2 and its own brush resource.
        curEraserConfig.setOutType(1);
        curFillConfig.setOutType(2);
        curFillConfig.setBrushWidth(2f);
        curFillConfig.setRes(BrushManager.INSTANCE.getFillBrushRes());

        //初始化控件显示数据
        final ArrayList<BaseFragment> fragments = getFragments();
        MenuPagerAdapter menuPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager(), fragments);
        vpContent.setAdapter(menuPagerAdapter);
        // A limit equal to the page count keeps all three setting pages alive, so none is rebuilt
        // and loses its state when swiped away.
        vpContent.setOffscreenPageLimit(fragments.size());
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    //画笔
                    whiteView.setTouchType(TouchView.TouchType.PEN);
                    nativeSetPaintStyle(curPaintConfig);
                    copyStyle(curConfig, curPaintConfig);
                } else if (i == 1) {
                    //橡皮
                    whiteView.setTouchType(TouchView.TouchType.PEN);
                    nativeSetPaintStyle(curEraserConfig);
                    copyStyle(curConfig, curEraserConfig);
                } else if (i == 2) {
                    //填充
                    whiteView.setTouchType(TouchView.TouchType.FILL);
                    nativeSetPaintStyle(curFillConfig);
                    copyStyle(curConfig, curFillConfig);
                }

                // Color is reapplied after the style, taken from curConfig that was just copied
                // from the page's tool, e.g. returning to the pen tab restores the pen's last
                // color.
                nativeSetPaintColor(curConfig.getCurrColorInt());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabFuncMenu.setupWithViewPager(vpContent);
        // The hasPen callback is left empty, so whiteboard pen and eraser status reports are
        // ignored.
        whiteView.init(touchView, new WhiteboardTextureView.IWhiteboardStatus() {
            @Override
            public void hasPen(boolean hasPen, boolean hasEraser) {

            }
        }, curConfig);
        ivRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whiteView.redo();
            }
        });
        ivUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whiteView.undo();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEdit();
            }
        });
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveDialog();
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivUndo = (ImageView) findViewById(R.id.iv_undo);
        ivRedo = (ImageView) findViewById(R.id.iv_redo);
        ivSave = (ImageView) findViewById(R.id.iv_save);
        whiteView = (WhiteboardTextureView) findViewById(R.id.white_view);
        touchView = (TouchView) findViewById(R.id.touch_view);
        tabFuncMenu = (XTabLayout) findViewById(R.id.tab_func_menu);
        vpContent = (ScrollableViewPager) findViewById(R.id.vp_content);
    }

    private void nativeSetPaintColor(int color) {
        // Splits the packed ARGB int into channels scaled to 0..1 and passes them alpha first;
        // e.g. 0x80FF0000 gives about 0.502, 1, 0, 0.
        ShaderNative.glPaintColor(Color.alpha(color) * 1.0f / 255.0f, Color.red(color) * 1.0f / 255.0f, Color.green(color) * 1.0f / 255.0f, Color.blue(color) * 1.0f / 255.0f);
    }

    private void nativeSetPaintStyle(BrushInfoConfig brushInfoConfig) {
        boolean rotate = brushInfoConfig.getRes().isRotate();
        // The first argument to isAgainSetTexture is the id of the currently active brush, which
        // is why callers invoke this before copyStyle updates curConfig.
        ShaderNative.glSetPaintTexture(BrushManager.INSTANCE.getBrushBitmap(getResources(), BrushManager.INSTANCE.isAgainSetTexture(curConfig.getRes().getId(), brushInfoConfig)), rotate, brushInfoConfig.getBrushWidth(), brushInfoConfig.getOutType());
    }

    private void showSaveDialog() {
        // Cache files go under the external cache dir in file_cache/paint_cache; makeDirs creates
        // that folder before the native writer needs it.
        final String dir = StorageHelper.getExternalCacheDir(this).getAbsolutePath() + File.separator + "file_cache" + File.separator + "paint_cache";
        FileUtils2.makeDirs(dir);
        // Named by the current time in milliseconds, so two saves collide only within the same
        // millisecond.
        final String path = (saveGallery ? StorageHelper.getCameraPath(this) : dir) + File.separator + System.currentTimeMillis() + ".png";
        final LoadingDialogFragment dialog = new LoadingDialogFragment();
        // The loading dialog stays up until the native save calls back.
        dialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
        ShaderNative.glSave(path, new ShaderNative.ICallBack() {
            public void voidCallBack() {
                // dismissAllowingStateLoss avoids a state-loss exception if the callback arrives
                // after the activity's state was saved.
                dialog.dismissAllowingStateLoss();
                if (saveGallery) {
                    //保存到相册
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final File file = new File(path);
                            GalleryUtils.addToGallery(PaintMainActivity.this, file);
                            Toast.makeText(PaintMainActivity.this, "已保存到相册", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                Intent intent = new Intent();
                // Same key that PaintLauncher.getResultCachePath reads.
                intent.putExtra("extra_result_cache_path", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeEdit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paint_activity_paint_main);
        // initView must come first because initData uses every view it looks up.
        initView();
        initData();
    }

    class MenuPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        List<BaseFragment> dataList;

        public MenuPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> dataList) {
            super(fragmentManager);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each page's getName, and setupWithViewPager shows them in
            // tabFuncMenu.
            return dataList.get(position).getName();
        }
    }
}
