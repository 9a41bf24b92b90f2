package framework.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the timeline's full screens. onCreate sets the layout (getLayoutId, or
 * getLayoutResId) and then runs the steps in this order: initView, initTitle, initListener,
 * initData, afterInitView, initObservers (the title is set on views that initView finds). A screen
 * overrides the steps it needs.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutId();
        if (layout != 0) setContentView(layout);
        initView();
        initTitle();
        initListener();
        initData();
        afterInitView();
        initObservers();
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
