/*
 * Dialog with three tabbed pages for a text controller: entrance animation, transition and
 * emphasis. showAnimationSelect stores the controller, scribes, scene index and three position
 * values, and onViewCreated then builds the pages once, seeding each child fragment from them. Tab
 * clicks move the pager and page swipes check the matching tab through tabIds. On dismiss each
 * page copies its selection into the controller, then event 515 is posted.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter.FragmentListPagerAdapter;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置文字动画
 */
public class ScribeAnimationDlg extends BaseDialogFragment {
    @BindView(R.id.rb_animation)
    RadioButton rbAnimation;
    @BindView(R.id.rb_emphasis)
    RadioButton rbEmphasis;
    @BindView(R.id.rg_menus)
    RadioGroup rgMenus;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.rb_transition)
    RadioButton rbTransition;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_scribe_ani_select;
    }

    /**
     * Set by showAnimationSelect; a non-null list is what lets onViewCreated build the pages.
     */
    List<Scribe> scribes;
    TextControllerInfo textController;
    int sceneIndex;
    private int positionX;
    private int positionY;
    private int positionZ;
    private TransitionAnimFragment transitionFragment;
    private EmphasizeAnimationFragment emphasizeFragment;

    /**
     * Children get the controller and positions before the pager attaches them, so their
     * onViewCreated finds textController set.
     */
    private void initData() {
        transitionFragment = TransitionAnimFragment.newInstance(scribes, sceneIndex, textController);
        // The emphasis type given here is replaced when setController below copies the
        // controller's stored value.
        emphasizeFragment = EmphasizeAnimationFragment.newInstance(-1);
        transitionFragment.setCanvasSize(positionX, positionY, positionZ);
        animationFragment.setController(textController);
        animationFragment.setPosition(positionX, positionY, positionZ);
        emphasizeFragment.setController(textController);
        emphasizeFragment.setPosition(positionX, positionY, positionZ);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(animationFragment);
        fragments.add(transitionFragment);
        fragments.add(emphasizeFragment);
        // Page order must match tabIds and the indices in onViewClicked: 0 animation, 1
        // transition, 2 emphasis.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        vpContent.setAdapter(adapter);

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 2 checks rb_emphasis.
                rgMenus.check(tabIds[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Every write-back happens before event 515 is posted, so listeners see the updated
        // controller; super runs last.
        if (transitionFragment != null) {
            transitionFragment.rebuildPreRelateUuids();
        }
        if (animationFragment != null) {
            animationFragment.applyAnimateParam();
        }

        if (emphasizeFragment != null) {
            emphasizeFragment.applyEmphasizeParam();
        }

        NotifyEvent event = new NotifyEvent(515);
        EventBus.getDefault().post(event);
        super.onDismiss(dialog);
    }

    /**
     * Indexed by page position, so it must keep the same order as the fragment list.
     */
    private final int[] tabIds = new int[]{R.id.rb_animation, R.id.rb_transition, R.id.rb_emphasis};
    /**
     * Created with the dialog rather than in initData, so it exists before setController is called
     * on it.
     */
    private final AnimationFragment animationFragment = new AnimationFragment();


    @OnClick({R.id.rb_emphasis, R.id.rb_transition, R.id.iv_scribe_ani_guide, R.id.rb_animation, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_animation:
                vpContent.setCurrentItem(0, true);
                break;
            case R.id.rb_transition:
                vpContent.setCurrentItem(1, true);

                break;
            case R.id.rb_emphasis:

                vpContent.setCurrentItem(2, true);
                break;
            case R.id.iv_scribe_ani_guide:
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The transitionFragment check limits initData to one run per dialog instance.
        if (scribes != null && transitionFragment == null) {
            initData();
        }

    }

    public void showAnimationSelect(FragmentManager fragmentManager, String tag, TextControllerInfo textController,
                                    List<Scribe> scribes, int sceneIndex, int x, int y, int z) {
        positionX = x;
        positionY = y;
        positionZ = z;
        // show commits asynchronously and onViewCreated reads scribes and textController, so these
        // fields need to be set by the time the view is created.
        super.show(fragmentManager, tag);
        this.textController = textController;
        this.scribes = scribes;
        this.sceneIndex = sceneIndex;
    }


}
