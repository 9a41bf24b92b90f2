package com.syriRa.VCore.activity.make_ae;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeTemplatesTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    public static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    static int items(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void templatesAreListedByTagFoundBySearchAndKeptAsFavourites() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();

        AEListActivity.start(make, "2");
        AEListActivity list = next(make, AEListActivity.class);
        ViewPager pages = list.findViewById(R.id.fragment_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        make.findViewById(R.id.tv_ae_search).performClick();
        idle(100);
        AESearchActivity search = next(make, AESearchActivity.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("模板1");
        search.findViewById(R.id.search).performClick();
        idle(500);
        assertTrue(items(search) >= 1);
        clickItem(search.findViewById(R.id.rv_content), 0);

        AEDetailActivity detail = next(search, AEDetailActivity.class);
        idle(500);
        assertEquals("模板1", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        View favourite = detail.findViewById(R.id.iv_favorite);
        MakeFixture.aWhileLater();
        favourite.performClick();
        assertTrue(MakeFixture.waitFor(favourite::isSelected));

        make.findViewById(R.id.tv_ae_collect).performClick();
        idle(100);
        AeFavoriteListActivity favourites = next(make, AeFavoriteListActivity.class);
        assertEquals(1, items(favourites));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        make.findViewById(R.id.tv_ae_search).performClick();
        idle(100);
        AESearchActivity search = next(make, AESearchActivity.class);
        search.findViewById(R.id.search).performClick();
        idle(300);
        assertEquals("请输入搜索内容", MakeFixture.toast());
        assertEquals(0, items(search));
    }
}
