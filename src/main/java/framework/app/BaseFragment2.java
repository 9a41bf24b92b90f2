/*
 * Base fragment that inflates the subclass's layout, runs its argument and view setup, and turns
 * visibility hints into resume and pause hooks. Hints that arrive before the host activity is
 * created are only recorded. Later, onActivityCreated calls resume if this fragment is visible and
 * its parent, if any, is visible too. One progress dialog is tracked in a shared field, replaced
 * on each show and cleared on dismiss.
 */
package framework.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valtara.timeline.R;

public abstract class BaseFragment2 extends Fragment {
    /**
     * Host activity, set on attach and again in onCreateView, then set to null on detach, so it is
     * null outside that span.
     */
    protected Activity mActivity;
    protected View mRootView;

    protected ExceptionHelper exceptionHelper = null;

    /**
     * The only dialog this fragment tracks; null when none is showing through these methods.
     */
    protected ProgressDialog mProgressDialog;

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Becomes true in onActivityCreated and is never reset here; until then setUserVisibleHint
     * calls neither resume nor pause.
     */
    private boolean isCreate = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreate = true;
        // Resume here only when this fragment is marked visible and its parent, if it has one,
        // is marked visible too.
        if (getUserVisibleHint()&&(getParentFragment() == null||getParentFragment().getUserVisibleHint())){
            Log.e("Fragment--",getClass().getSimpleName()+"  onActivityCreated resume");
            resume();
        }
    }

    /**
     * 初始化传递参数
     */
    protected abstract void initArguments(Bundle savedInstanceState);

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化布局
     */
    protected abstract int initRootView();

    /**
     * 刷新视图
     */
    public void refreshView() {
    }

    public void resume() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    public void pause() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exceptionHelper = new ExceptionHelper(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view itself.
        mRootView = inflater.inflate(initRootView(), container, false);
        // Receives getArguments(), not the saved state, and may get null when no arguments were
        // set; it runs after inflation so initView can use mRootView.
        initArguments(getArguments());
        initView();
        return mRootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreate) {
            if (isVisibleToUser) {
                Log.e("Fragment--",getClass().getSimpleName()+"  setUserVisibleHint resume");
                resume();
            } else {
                Log.e("Fragment--",getClass().getSimpleName()+"  setUserVisibleHint pause");
                pause();
            }
        }
    }

    public void showProgressDialog(String content) {
        // Dismissing first keeps at most one dialog from this fragment on screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.customized_progressbar, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);

        // Null or empty content hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(content)) {
            title.setText(content);
        } else {
            title.setVisibility(View.GONE);
        }
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomProgressDialog);
        mProgressDialog.show();
        mProgressDialog.setContentView(view);
    }

    public void showProgressDialogCancel(String content, DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(content);
        // This works because showProgressDialog has just assigned a new dialog, so the listener is
        // set on that dialog.
        mProgressDialog.setOnCancelListener(cancelListener);
    }

    /**
     * 显示不可取消的进度框
     */
    public void showProgressDialogUnCancel(String content) {
        showProgressDialog(content);
        mProgressDialog.setCancelable(false);
    }

    /**
     * 动画：新的界面从右侧进入
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Called right after the launch, as overridePendingTransition requires, on the activity
        // this fragment is attached to.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same transition as startActivity, for launches that return a result.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
