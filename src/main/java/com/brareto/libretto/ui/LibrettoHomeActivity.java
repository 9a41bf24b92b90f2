/*
 * Lists saved scripts and seeds a welcome script once. Each item leads either to a popup
 * edit/delete menu or, after a membership check in VipStatusCallback, to a choice between floating
 * and full-screen prompting. The LiveData observer refills librettoList in place, and that same
 * list backs the adapter, the delete path and the mode choice, so adapter positions index it
 * directly. Choosing floating mode stores the item id in selectedId. It then either starts
 * FloatingService and sends the user home, or detours to a settings screen under request code
 * 10002, after which onActivityResult rechecks the overlay permission and starts the service with
 * the stored id.
 */
package com.brareto.libretto.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.libretto.R;
import com.brareto.libretto.adapter.LibrettoAdapter;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.service.FloatingService;
import com.brareto.libretto.utils.BackgroundPermissionUtil;
import com.brareto.libretto.viewmodel.LibrettoViewModel;
import com.brareto.route.bean.PayType;
import com.brareto.route.provider.alibretto.MainSubscrideAlibretto;
import com.brareto.ui.dialog.CommonDialog2;
import com.brareto.utils_standard.util.ClickUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类名：前台页面
 *
 */
@Route(path = "/libretto/entrance")
public class LibrettoHomeActivity extends AppCompatActivity {
    /**
     * This instance is handed to the adapter in initData and is only mutated, never replaced, so
     * the adapter, deleteItem and showEditDialog always share one list.
     */
    private List<LibrettoBean> librettoList = new ArrayList<>();
    private LibrettoAdapter adapter;
    private RecyclerView recyclerView;
    private LibrettoViewModel viewModel;

    private SharedPreferences prefs;
    private boolean welcomeShown;
    //选中记录的id
    private int selectedId;

    /**
     * The welcome script is added only while the boolean "data" in the "data" preferences is
     * absent or false. The flag is written before the item is added, so later launches skip
     * seeding. This needs viewModel, which onCreate assigns just before calling it.
     */
    private void insertWelcomeData() {
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        welcomeShown = prefs.getBoolean("data", false);//取得相应的值，如果没有该值，说明还未写入，用false作为默认值
        if (!welcomeShown) {
            //如果不存在
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("data", true);
            // commit writes synchronously, so the flag is stored before the bean is handed to the
            // view model.
            editor.commit();//存入数据
            LibrettoBean bean = new LibrettoBean();
            // The timestamp uses the default locale and time zone, with a 24-hour clock.
            bean.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            bean.title = "欢迎来到云帆提词器";
            bean.content = "朋友你好欢迎你来到云帆提词器！云帆提词器，告别记词和忘词，一镜到底，让你在镜头前从容自信！无论您是短视频的创作者、直播电商的带货小能手，还是教育领域的知识传播者，需要大量的台词需要记忆，不仅费时、费脑还会经常忘词NG。\n" +
                    "有了云帆提词器，视频音频自动识别文字，省时省力；自由调节文字大小、语速，方便快捷；提词器可悬浮于抖音、快手、网课、面试等任何APP上，发挥你的想象力，无论什么样的场景，妈妈再也不用担心你忘词了！\n" +
                    "\n" +
                    "【悬浮提词】搭配抖音、快手、网课、面试等众多APP，点击悬浮窗按钮，一键开启悬浮窗权限，台词即显示在手机屏幕上方，轻松提词。\n" +
                    "\n" +
                    "【提词板提词】手机就是提词板，全屏展示提词内容，个性主题随意切换。\n" +
                    "\n" +
                    "【提词设置】自由调控语速、文字大小、背景透明度等，满足多场景使用需求。\n" +
                    "\n" +
                    "【音频导入】云帆提词器支持视频/音频转文字，免去手机打字烦恼。";
            viewModel.addLibretto(bean);
        }
    }

    //未授权则跳转悬浮窗权限设置
    private void onPermissionResult(Boolean aBoolean) throws Exception {
        if (!aBoolean) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 10002);
        }
    }

    /**
     * 请求悬浮窗权限
     */
    private void requestOverlayPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
        // A granted result does nothing further here; the user has to tap floating mode again to
        // start the service.
        rxPermissions.request(Manifest.permission.SYSTEM_ALERT_WINDOW).subscribe(aBoolean -> {
            onPermissionResult(aBoolean);//结果
        });
    }

    /**
     * 去开通会员
     */
    class UpgradeVipDialogListener implements CommonDialog2.OkListener {
        @Override
        public void ok() {
            ARouter.getInstance()
                    .build("/app/userVip")
                    .withSerializable("payType", PayType.TYPE_OPEN_BLACK_VIP)
                    .navigation();
        }

        @Override
        public String okText() {
            return "升级会员";
        }
    }

    //    根据类名查询服务是否已开启
    final boolean isServiceRunning(Context mContext, String serviceName) {
        if ("".equals(serviceName) || serviceName == null) {
            return false;
        }

        boolean isRunning = false;
        //获取活动管理器
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        //获取所有的正在运行的服务
        ArrayList<ActivityManager.RunningServiceInfo> serviceList
                = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            //如果们运行的服务的类名和提供的类名相同
            if (serviceList.get(i).service.getClassName().toString().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    //     成功则开始
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 10001) {
            return;
        }

        if (requestCode == 10002) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "请在设置中打开允许显示在其他应用上层", Toast.LENGTH_SHORT).show();
                } else {
                    // The id comes from the selectedId field, set before leaving for settings,
                    // because the dialog's position is not available here.
                    Intent service = new Intent(LibrettoHomeActivity.this, FloatingService.class);
                    service.putExtra("id", selectedId);
                    startService(service);

                    // Opens the home screen as a new task and finishes this page; the started
                    // service keeps running after the activity is gone.
                    Intent backHome = new Intent(Intent.ACTION_MAIN);
                    backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    backHome.addCategory(Intent.CATEGORY_HOME);
                    startActivity(backHome);
                    finish();
                }
            }
        }
    }

    //    主页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libretto_home);
        viewModel = ViewModelProviders.of(this).get(LibrettoViewModel.class);
        insertWelcomeData();
        viewModel.loadList();
        viewModel.getLibrettos().observe(this, new Observer<List<LibrettoBean>>() {
            @Override
            public void onChanged(List<LibrettoBean> librettoBeans) {
                // Copies into the existing list instead of assigning a new one, so the adapter's
                // reference stays valid.
                librettoList.clear();
                librettoList.addAll(librettoBeans);
                adapter.setItems(librettoList);
            }
        });
        recyclerView = findViewById(R.id.rv_libretto);
        initData();
        findViewById(R.id.iv_back_f).setOnClickListener(this::onBackClicked);
        findViewById(R.id.iv_libreto_add).setOnClickListener(this::onAddClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    //跳转编辑页面
    private void onAddClicked(View view) {
        // Drops the tap when ClickUtils reports a rapid repeat, so a double tap opens one editor.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(LibrettoHomeActivity.this, EditLibrettoActivity.class);
        // A result for request 10001 reaches onActivityResult but does not match its 10002 branch.
        this.startActivityForResult(intent, 10001);
    }

    //    显示选择的弹窗
    final void showEditDialog(final int position) {
        View inflate = View.inflate(this, R.layout.item_edit_dialog, null);
        TextView tvMenuWin = (TextView) inflate.findViewById(R.id.tv_libretto_win);
        TextView tvMenuNormal = (TextView) inflate.findViewById(R.id.tv_libretto_normal);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        android.view.Window window = alertDialog.getWindow();
        // Clears the window's own background so that only the inflated layout is drawn.
        window.getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
        alertDialog.setView(inflate);
        alertDialog.show();

        //悬浮窗提词
        tvMenuWin.setOnClickListener((v) -> {
            // Kept in a field so that onActivityResult can reuse it if the user is sent to a
            // settings screen first.
            selectedId = librettoList.get(position).id;
            // Both checks must pass before the service starts. Otherwise a missing
            // background-start permission is handled before a missing overlay permission.
            if (BackgroundPermissionUtil.hasOverlayPermission(this)
                    && BackgroundPermissionUtil.hasBackgroundStartPermission(this, Build.BRAND)) {
                //调用开启服务
                Intent service = new Intent(LibrettoHomeActivity.this, FloatingService.class);
                service.putExtra("id", selectedId);
                startService(service);

                Intent backHome = new Intent(Intent.ACTION_MAIN);
                backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backHome.addCategory(Intent.CATEGORY_HOME);
                startActivity(backHome);
                finish();
            } else {
                if (!BackgroundPermissionUtil.hasBackgroundStartPermission(this, Build.BRAND)) {
                    ToastUtils2.show("请在设置中打开允许应用在后台弹出界面");
                    Intent intent = new Intent();
                    // GINGERBREAD is API 9, so any newer device gets this package's app-details
                    // screen. The FROYO branch covers API 8 and below with the legacy settings
                    // activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
                    }
                    startActivityForResult(intent, 10002);
                } else if (!BackgroundPermissionUtil.hasOverlayPermission(this)) {
                    // Goes through RxPermissions, whose denial path opens the overlay settings
                    // under the same request code 10002.
                    requestOverlayPermission();
                } else {
                    ToastUtils2.show("请在设置中打开悬浮窗权限");
                }
            }
            // The dialog is dismissed on every branch, including after a settings screen was
            // launched.
            alertDialog.dismiss();
        });

        //常规提词
        tvMenuNormal.setOnClickListener((v) -> {
            // Normal mode passes the whole bean to LibrettoActivity rather than just its id.
            LibrettoActivity.openActivity(LibrettoHomeActivity.this, librettoList.get(position));
            alertDialog.dismiss();
        });
    }

    //    初始化列表数据
    private void initData() {
        // Must run after recyclerView is found and before the observer first delivers, since
        // onChanged calls adapter.setItems.
        adapter = new LibrettoAdapter(this, librettoList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are in pixels. Each side gets 10, so neighbouring items end up 20 apart
                // and edge items 10 from the list border.
                outRect.top = 10;
                outRect.left = 10;
                outRect.right = 10;
                outRect.bottom = 10;
            }
        });
        // The start callback opens the edit/delete menu, while the edit callback starts the
        // membership check that leads to the prompting-mode choice.
        adapter.setStartListener((view, position) -> {
            showItemMenu(view, position);
        });
        adapter.setEditListener((view, position) -> {
            checkMembership(view, position);
        });
    }

    /**
     * Reuses the save dialog layout, relabelling its first two buttons as edit and delete. Width
     * -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and the menu appears at the bottom of
     * the window holding view.
     */
    private void showItemMenu(View view, int position) {
        View menuView = View.inflate(this, R.layout.item_save_dialog, null);
        TextView tvEdit = menuView.findViewById(R.id.tv_save_finish);
        TextView tvDelete = menuView.findViewById(R.id.tv_finish);
        TextView tvCancel = menuView.findViewById(R.id.tv_cancel);
        tvEdit.setText("编辑");
        tvDelete.setText("删除");
        PopupWindow popupWindow = new PopupWindow(menuView, -1, -2);
        // Measuring with zero specs means UNSPECIFIED, giving the content its natural size.
        menuView.measure(0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        tvEdit.setOnClickListener((v) -> {
            openEditor(position, popupWindow, v);
        });
        tvDelete.setOnClickListener((v) -> {
            deleteItem(position, popupWindow, v);
        });
        tvCancel.setOnClickListener((v) -> {
            popupWindow.dismiss();
        });
    }

    /**
     * Gets the main-module provider through ARouter and gives it a VipStatusCallback bound to this
     * activity and position. What follows is decided in that callback's onStart or onStep.
     */
    private void checkMembership(View view, int position) {
        //获取页面跳转实例
        MainSubscrideAlibretto vipService = (MainSubscrideAlibretto) ARouter.getInstance().build("/mian_provider/AlibrettoToMain").navigation();
        vipService.setListener(new VipStatusCallback(this, position));
    }

    private void deleteItem(int position, PopupWindow popupWindow, View v) {
        // Asks the view model to remove the bean, then removes it from the local list by index, so
        // later items shift down one place. The adapter receives the same list again.
        viewModel.removeLibretto(librettoList.get(position));
        librettoList.remove(position);
        adapter.setItems(librettoList);
        Toast.makeText(LibrettoHomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
        popupWindow.dismiss();
    }

    private void openEditor(int position, PopupWindow popupWindow, View v) {
        // Opens the editor by record id, not for a result.
        EditLibrettoActivity.start(LibrettoHomeActivity.this, librettoList.get(position).id);
        popupWindow.dismiss();
    }
}
