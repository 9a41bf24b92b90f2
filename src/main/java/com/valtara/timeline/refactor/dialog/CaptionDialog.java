/*
 * Bottom dialog for editing one caption's text and style, built around a dynamic proxy. bindView
 * takes the locked caption or creates an empty one, then builds four tab pages in a fixed order
 * and hands each page the same proxy, which implements all nine caption listener interfaces. Every
 * proxy call goes to invokeCaptionStyle, which records the latest arguments per method and applies
 * the call to the current caption through realCaptionStyleChangeListener. On success the recorded
 * calls are replayed onto other captions for pages whose effect-all box is checked. onDestroyView
 * then saves history, or removes a blank caption.
 */
package com.valtara.timeline.refactor.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.AnimImpactListener;
import com.valtara.timeline.refactor.fragment.font.ChangeFontTagFragment;
import com.valtara.timeline.refactor.fragment.font.FontAnimFragment;
import com.valtara.timeline.refactor.fragment.font.FontStyleTagFragment;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionAnimationChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionBgColorChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionColorChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontAlignChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontSpacingChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontStyleChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionRichWordListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionShadowChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionStrokeChangedListener;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;
import com.valtara.timeline.refactor.utils.TextWatcherAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CaptionDialog extends AbsFunctionDialog {
    private Button btnKeyboard;

    private EditText content;

    /**
     * The caption being edited; it is null before bindView and after onDestroyView, and while
     * null, invokeCaptionStyle only records calls without applying them.
     */
    private CaptionFx caption;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Single reusable target for reflective calls; setCaption is called before each invoke to
     * point it at the caption that should change.
     */
    private RealCaptionStyleChangeListener realCaptionStyleChangeListener = new RealCaptionStyleChangeListener();
    /**
     * Title and fragment for each tab. bindView fixes the order: 0 style, 1 font, 2 rich word, 3
     * animation; getFragmentByMethod and invokeCaptionStyle depend on these indexes.
     */
    private List<Pair<String, Fragment>> pages = new ArrayList<>();
    /**
     * Latest arguments for each listener method; a repeated call overwrites the earlier entry, so
     * success replays only each method's most recent values.
     */
    private Map<Method, Object[]> captionStyleInvokeHistory = new HashMap<>();

    public CaptionDialog() {
    }

    private void focusContentAndShowKeyboard(View view) {
        // The button's context is cast to Activity, so this expects the dialog to be hosted in an
        // Activity context.
        KeyboardUtils.showSoftInput((Activity) btnKeyboard.getContext());
        content.requestFocus();
    }

    private void onSuccessClicked(View view) {
        success();
    }

    /**
     * Back fires both key down and key up; only the up event is consumed by returning true, and
     * every other event returns false so the EditText handles it.
     */
    private boolean onContentKey(View v, int keyCode, KeyEvent event) {
        //回调两次，只处理up就行
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Skips dismiss when the fragment is already detached or being removed, so it is not
            // dismissed a second time.
            if (!isDetached() && !isRemoving())
                dismiss();
            return true;
        }
        return false;
    }

    /**
     * Proxy handler for every listener call. It records the arguments, applies the call to caption
     * via reflection, tells animation-affected style tabs after an animation change, and posts a
     * preview refresh of type 2. When caption is null or the dialog is dismissing, it returns null
     * without applying anything, though the call is still recorded.
     */
    private Object invokeCaptionStyle(Object proxy, Method method, Object[] args) throws Throwable {
        //动画第一次调用只记录参数,不执行
        if (method.getName().equals("animation")) {
            // Only the first animation call is swallowed. bindView makes that call to seed the
            // history with the caption's current animation id without reapplying it; later
            // animation calls fall through and are applied.
            if (!captionStyleInvokeHistory.containsKey(method)) {
                captionStyleInvokeHistory.put(method, args);
                return null;
            }
        }

        captionStyleInvokeHistory.put(method, args);
        // Getters such as getCurrentRichWord also pass through here, and are recorded and
        // forwarded like setters.
        if (caption != null && !isDismissing()) {
            realCaptionStyleChangeListener.setCaption(caption);
            Object result = method.invoke(realCaptionStyleChangeListener, args);
            //通知受动画影响的样式页面
            if (method.getName().equals("animation")) {
                // pages[0] is the style fragment that bindView adds first; each of its tags that
                // implements AnimImpactListener is told via setAnimateAfter.
                FontStyleTagFragment fontStyleFragment = (FontStyleTagFragment) pages.get(0).second;
                if (fontStyleFragment != null) {
                    List<Pair<String, Fragment>> fragments = fontStyleFragment.getTags();
                    for (int i = 0, size = fragments.size(); i < size; i++) {
                        Fragment fragment = fragments.get(i).second;
                        if (fragment instanceof AnimImpactListener) {
                            ((AnimImpactListener) fragment).setAnimateAfter();
                        }
                    }
                }
            }
            // Posted on the default EventBus after each applied change; the early null-return path
            // posts nothing.
            EventBus.getDefault().post(new EventTimelinePreviewRefresh(2));
            return result;
        }

        return null;
    }

    //对应页面是否勾选了应用到全部字幕
    private boolean checkEffectOpen(Method method) {
        // A null fragment (page not added yet, or a method whose interface has no mapping) counts
        // as unchecked. A non-null fragment must implement EffectChecker or the cast throws
        // ClassCastException.
        Fragment fragment = getFragmentByMethod(method);
        return fragment != null ? ((EffectChecker) fragment).effectAll() : false;
    }

    //所有样式监听接口的调用都转发到invokeCaptionStyle
    private Object genCaptionStyleChangedListener() {
        // Nine interfaces, one proxy: bindView casts the same object to whichever listener type
        // each page needs.
        Class[] classes = new Class[]{
                CaptionFontStyleChangedListener.class,
                CaptionAnimationChangedListener.class,
                CaptionColorChangedListener.class,
                CaptionStrokeChangedListener.class,
                CaptionBgColorChangedListener.class,
                CaptionShadowChangedListener.class,
                CaptionFontSpacingChangedListener.class,
                CaptionFontAlignChangedListener.class,
                CaptionRichWordListener.class
        };
        // Proxy also routes equals, hashCode and toString through this handler, so any such call
        // is recorded and forwarded like the others.
        Object obj = Proxy.newProxyInstance(classes[0].getClassLoader(), classes, (proxy, method, args) -> invokeCaptionStyle(proxy, method, args));
        return obj;
    }

    /**
     * Maps a listener method to the page holding its effect-all checkbox, using the method's
     * declaring interface. The size checks return null while pages is still being filled in
     * bindView. Example: a CaptionShadowChangedListener method resolves to tag 3 of the style
     * fragment at pages[0].
     */
    private Fragment getFragmentByMethod(Method method) {
        Class clazz = method.getDeclaringClass();
        if (clazz == CaptionFontStyleChangedListener.class && pages.size() >= 2) {//字体
            return pages.get(1).second;
        } else if (clazz == CaptionRichWordListener.class && pages.size() > 3) {//花字
            return pages.get(2).second;
        } else if (clazz == CaptionAnimationChangedListener.class && pages.size() >= 4) {//动画
            return pages.get(3).second;
        } else if ((clazz == CaptionColorChangedListener.class ||
                clazz == CaptionStrokeChangedListener.class ||
                clazz == CaptionBgColorChangedListener.class ||
                clazz == CaptionShadowChangedListener.class ||
                clazz == CaptionFontSpacingChangedListener.class ||
                clazz == CaptionFontAlignChangedListener.class) && pages.size() >= 1) {
            FontStyleTagFragment fragment = (FontStyleTagFragment) pages.get(0).second;
            if (fragment != null) {
                int tagfragmentIndex;
                // Only the six style interfaces reach this point, so the final else stands for
                // CaptionFontAlignChangedListener at tag 5.
                if (clazz == CaptionColorChangedListener.class)
                    tagfragmentIndex = 0;
                else if (clazz == CaptionStrokeChangedListener.class)
                    tagfragmentIndex = 1;
                else if (clazz == CaptionBgColorChangedListener.class)
                    tagfragmentIndex = 2;
                else if (clazz == CaptionShadowChangedListener.class)
                    tagfragmentIndex = 3;
                else if (clazz == CaptionFontSpacingChangedListener.class)
                    tagfragmentIndex = 4;
                else tagfragmentIndex = 5;
                // Expects the style fragment to expose at least six tags in this order; with fewer
                // tags, get throws IndexOutOfBoundsException.
                return fragment.getTags().get(tagfragmentIndex).second;
            }
        }
        return null;
    }

    public static CaptionDialog getInstance(int augHeight) {
        Bundle bundle = new Bundle();
        // augHeight is passed only through the arguments Bundle, under the key height.
        bundle.putInt("height", augHeight);
        CaptionDialog captionDialog = new CaptionDialog();
        captionDialog.setArguments(bundle);
        return captionDialog;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Uses the currently locked element as the caption; if there is none, createCaption makes
        // an empty one, which onDestroyView removes again if it stays blank.
        caption = (CaptionFx) TimelineContext.getInstance().getFxManager().getLockElement();
        if (caption == null) {
            caption = TimelineContext.getInstance().getFxManager().createCaption("");
        }

        // Without a view there is nothing to bind, so the dialog closes before any findViewById
        // call.
        if (getView() == null) {
            dismiss();
            return;
        }

        tabLayout = (XTabLayout) getView().findViewById(R.id.tabLayout);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);

        content = getView().findViewById(R.id.content);
        btnKeyboard = getView().findViewById(R.id.btn_keyboard);
        btnKeyboard.setOnClickListener(view -> focusContentAndShowKeyboard(view));

        getView().findViewById(R.id.success).setOnClickListener(view -> onSuccessClicked(view));

        Object listener = genCaptionStyleChangedListener();

        // The order of these adds fixes the indexes used by getFragmentByMethod and
        // invokeCaptionStyle; reordering them breaks the effect-all lookup and the animation
        // notification.
        pages.add(Pair.create("样式", FontStyleTagFragment.getInstance(caption, listener)));
        pages.add(Pair.create("字体", ChangeFontTagFragment.getInstance((CaptionFontStyleChangedListener) listener)));
        // getCurrentRichWord is called through the proxy, so it is recorded in the history and
        // forwarded to the real listener like any other call.
        pages.add(Pair.create("花字", CaptionRichWordFragment.getInstance(((CaptionRichWordListener) listener).getCurrentRichWord(), (CaptionRichWordListener) listener)));

        // The animation call below is the proxy's first, so invokeCaptionStyle only stores
        // currAnimId. If the animation page's effect-all box is checked, success replays this
        // value onto other captions unless the user picked another animation.
        String currAnimId=null;
        if(caption!=null){
            currAnimId=caption.getCaptionStyle();
        }
        ((CaptionAnimationChangedListener)listener).animation(currAnimId);
        pages.add(Pair.create("动画", FontAnimFragment.getInstance(currAnimId, (CaptionAnimationChangedListener) listener)));

        // A limit equal to the page count keeps every page's view alive, so the checkboxes that
        // success reads through getFragmentByMethod stay available.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager()).build(pages));
        tabLayout.setupWithViewPager(viewPager);
        // Jumps straight to the selected page without smooth scrolling and hides the soft
        // keyboard.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                KeyboardUtils.hideSoftInput(getActivity());
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }
        });

        if (caption != null) {
            // Filled in before the text watcher is attached, so this prefill does not trigger
            // afterTextChanged; the cursor then moves to the end of the text.
            content.append(caption.getText());
            content.setSelection(caption.getText().length());
        }

        content.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // If caption is null, a caption is created from the typed text and read back as
                // the locked element.
                if (caption == null) {
                    TimelineContext.getInstance().getFxManager().createCaption(s.toString());
                    caption = (CaptionFx) TimelineContext.getInstance().getFxManager().getLockElement();
                }
                // Stores trimmed text: typing "  hi " sets "hi" on the caption, while the field
                // keeps the spaces.
                if (caption != null)
                    caption.setText(s.toString().trim());
            }
        });

        content.setOnKeyListener((view, i, keyEvent) -> onContentKey(view, i, keyEvent));

        KeyboardUtils.showSoftInput(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_caption;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hideSoftInput(getActivity());
        // A caption whose text is empty or whitespace, such as a new one never typed into, is
        // removed instead of being saved to history.
        if (caption != null) {
            if (!StringUtils2.isSpace(caption.getText())) {
                TimelineContext.getInstance().saveHistory();
            } else {
                TimelineContext.getInstance().getFxManager().removeFxElement(caption);
            }
        }

        // With caption cleared, any later proxy calls are only recorded, never applied.
        caption = null;
    }

    public void success() {
        // Reads caption without a null check, so it expects bindView to have set it. Blank text
        // skips the replay but still refreshes and dismisses.
        if (!StringUtils2.isSpace(caption.getText())) {
            List<CaptionFx> captions = TimelineContext.getInstance().getFxManager().getElementByType(CaptionFx.class);
            Set<Map.Entry<Method, Object[]>> methodHistory = captionStyleInvokeHistory.entrySet();
            //把勾选了全部生效的样式应用到其他字幕
            for (CaptionFx fx : captions) {
                if (fx == caption)
                    continue;

                for (Map.Entry<Method, Object[]> entry : methodHistory) {
                    if (checkEffectOpen(entry.getKey())) {
                        try {
                            // Retargets the shared listener before each reflective call; afterward
                            // it stays pointed at the last caption replayed.
                            realCaptionStyleChangeListener.setCaption(fx);
                            entry.getKey().invoke(realCaptionStyleChangeListener, entry.getValue());
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            // A failing replay is logged, and the loop continues with the next
                            // method and caption.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // Posted whether or not anything was replayed; the dialog then closes, which leads to
        // onDestroyView saving or removing the caption.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh(2));

        dismiss();
    }

}
