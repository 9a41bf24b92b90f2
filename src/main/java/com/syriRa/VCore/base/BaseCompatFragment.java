package com.syriRa.VCore.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syriRa.VCore.session.UserSession;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: inflates getLayoutId() and binds its views, keeps the hosting
 * activity, a page title, the requests to cancel with the view, and the host's progress dialog.
 */
public class BaseCompatFragment extends Fragment {

    protected AppCompatActivity activity;

    private String title;

    /** Log tag, the class name. */
    protected String tag = getClass().getSimpleName();

    /** A second label of the page, such as the category it lists. */
    private String subtitle;

    private Unbinder viewUnbinder;

    private CompositeDisposable disposables;

    /**
     * 0 lets a subclass build its own view in onCreateView.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            disposables.clear();
        }
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
            viewUnbinder = null;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle2(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** Shows the page again after its data changed; pages with such data override it. */
    public void refreshView() {
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * True when a user is logged in; otherwise the host opens the login screen and false is
     * returned.
     */
    public boolean ensureLoggedIn() {
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).checkLogin();
        }
        return UserSession.isLoggedIn();
    }

    public boolean checkLogin() {
        return ensureLoggedIn();
    }

    public void showProgressDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
    }

    public void toggleProgressDialog(boolean cancelable, String message) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressWithMessageCancelable(cancelable, message);
        }
    }

    public void dismissProgressDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgress();
        }
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
