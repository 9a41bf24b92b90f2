/*
 * Base activity that sets its layout from a class-level TypeCode annotation and binds views with
 * ButterKnife on the main thread in onCreate. On an RxJava io thread it then copies intent extras
 * into fields annotated with Label, and after that posts onReady back to the UI thread. The
 * initialized flag makes back presses do nothing until that UI-thread step has run. An exception
 * in either step is reported to Bugly and finishes the activity, and the view binding is released
 * in onDestroy.
 */
package com.syriRa.VCore.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;

public abstract class AbsInjectActivity extends BaseActivity {


    private Unbinder unbinder;

    /**
     * Set on the UI thread once the background setup finishes; until then onBackPressed swallows
     * the back key.
     */
    private boolean initialized;

    /**
     * Without a TypeCode annotation no layout is set here, so bind only finds views that are
     * already inflated.
     */
    private void initViewBinding() {
        TypeCode typeCode = getClass().getAnnotation(TypeCode.class);
        if (typeCode != null) {
            setContentView(typeCode.value());
        }
        unbinder = ButterKnife.bind(this);
    }

    protected abstract void onReady();

    private void completeInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The background work can finish after the user has left, so onReady is
                    // skipped for a finishing or destroyed activity, yet initialized is still set.
                    if (!AbsInjectActivity.this.isFinishing() && !AbsInjectActivity.this.isDestroyed()) {
                        AbsInjectActivity.this.onReady();
                    }
                    initialized = true;
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Exception("callback task", e));
                    AbsInjectActivity.this.finish();
                }
            }
        });
    }

    private void injectIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Only fields declared on the concrete class are scanned, so Label fields inherited
            // from a superclass are never filled.
            Field[] fields = getClass().getDeclaredFields();
            if (fields.length <= 0) {
                return;
            }

            Bundle bundle = getIntent().getExtras();

            for (Field field : fields) {
                field.setAccessible(true);
                Label label = field.getAnnotation(Label.class);
                if (label != null) {
                    try {
                        loadLocalDataFromIntent(bundle, field, label);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 获取Bundle中对应label的参数
     *
     * @param bundle
     * @param field
     * @param label
     * @throws IllegalAccessException
     */
    private void loadLocalDataFromIntent(Bundle bundle, Field field, Label label) throws IllegalAccessException {

        // A missing key yields null and leaves the field's default value. A value of the wrong
        // type makes Field.set throw IllegalArgumentException, which the work task's handler in
        // onCreate catches, and it finishes the activity.
        Object data = bundle.get(label.value());
        if (data != null) field.set(this, data);
    }

    @Override
    public void onBackPressed() {
        if (!initialized) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewBinding();
        // Field injection runs off the main thread, and completeInit is called only after it
        // returns, so onReady sees the injected fields.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    injectIntentData();
                    completeInit();
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Exception("work task", e));
                    AbsInjectActivity.this.finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
