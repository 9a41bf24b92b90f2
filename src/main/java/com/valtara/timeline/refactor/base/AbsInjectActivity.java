/*
 * Base activity that sets the layout and registers with the default EventBus. It then copies
 * intent extras into Label-annotated fields on an RxJava IO thread and finally calls onReady on
 * the main thread. initComplete is set only after that main-thread step, and back presses are
 * ignored until then. A failure in either the background step or the main-thread step is printed,
 * reported through Bugly's CrashReport, and finishes the activity. onDestroy pairs the EventBus
 * registration with an unregistration.
 */
package com.valtara.timeline.refactor.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.base.Label;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 1. 注入意图中的数据
 * 2. 提供一个保证在主线程中运行的[onReady]方法可供子类覆写
 */
public abstract class AbsInjectActivity extends AppCompatActivity {

    /**
     * Layout resource given to setContentView in onCreate, before any field injection starts.
     */
    protected abstract int getLayoutId();

    /**
     * Runs on the main thread after injection. Label fields already hold their extras by then. It
     * is skipped if the activity is finishing or destroyed.
     */
    protected abstract void onReady();

    /**
     * Written on the main thread by completeInit and read by onBackPressed. It stays false if
     * onReady throws, because the assignment comes after that call.
     */
    private boolean initComplete;

    private void completeInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The activity may have closed while injection ran in the background. In that
                    // case onReady is skipped, but initComplete is still set.
                    if (!isFinishing()
                            && !isDestroyed())
                        onReady();
                    initComplete = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new Exception("callback task", e));
                    // The exception skips the assignment above, so initComplete stays false while
                    // the activity finishes.
                    finish();
                }
            }
        });
    }


    private void injectIntentData() {
        if ((getIntent() == null
                || getIntent().getExtras() == null)) {
            return;
        }
        // getDeclaredFields returns only fields declared by the concrete subclass, not inherited
        // ones, so Label fields must live on that class itself.
        Field[] fields = getClass().getDeclaredFields();
        if (fields.length == 0) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        Arrays.asList(fields).forEach(field -> {
            // Needed so that private fields of the subclass can be written.
            field.setAccessible(true);
            final Label annotation = field.getAnnotation(Label.class);

            if (annotation != null) {
                try {
                    loadLocalDataFromIntent(bundle, field, annotation);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadLocalDataFromIntent(Bundle bundle, Field field, Label annotation) throws IllegalAccessException {
        // A missing key or a null extra leaves the field at its initial value. If the extra's type
        // does not fit the field, field.set throws IllegalArgumentException. That exception is not
        // caught here and reaches the work task's catch in onCreate, which finishes the activity.
        final Object obj = bundle.get(annotation.value());
        if (obj != null) {
            field.set(AbsInjectActivity.this, obj);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until onReady has returned without throwing, or has been skipped.
        if (!initComplete) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());
        try {
            // EventBus throws EventBusException when a class has no @Subscribe methods. Ignoring
            // it lets subclasses without subscribers still work.
            EventBus.getDefault().register(this);
        } catch (EventBusException ignored) {
        }
        // 在后台线程中注入数据，完成后回到主线程
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    injectIntentData();
                    completeInit();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new Exception("work task", e));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
