package framework.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valtara.timeline.bean.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The base of the timeline's full screens. onCreate registers the screen on the event bus, sets the layout (getLayoutId, or
 * getLayoutResId) and then runs the steps in this order: initView, initTitle, initListener,
 * initData, afterInitView, initObservers (the title is set on views that initView finds). A screen
 * overrides the steps it needs.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus needs at least one @Subscribe method on the subscriber class; onEvent below
        // keeps that true for every subclass.
        EventBus.getDefault().register(this);
        int layout = getLayoutId();
        if (layout != 0) setContentView(layout);
        initView();
        initTitle();
        initListener();
        initData();
        afterInitView();
        initObservers();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initTitle() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void afterInitView() {
    }

    protected void initObservers() {
    }
}
