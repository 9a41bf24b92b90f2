package com.syriRa.VCore.fragment.draft;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;

/** The story drafts of the drafts screen, as the user reaches them (PhotoVideoTest lists, opens again and deletes its draft). */
public final class DraftsFixture {
    private DraftsFixture() {
    }

    /** The main screen's mine tab opens the drafts, on their short video tab. */
    public static ShortVideoDraftActivity drafts() throws Exception {
        MainActivity main = MakeFixture.mainScreen();
        Screens.tapShown(main.findViewById(R.id.rb4));
        Screens.tapShown(main.findViewById(R.id.ll_time_my_drafts));
        ShortVideoDraftActivity drafts = Screens.open(ShortVideoDraftActivity.class, MakeFixture.started(main, ShortVideoDraftActivity.class));
        Screens.frame(drafts.getWindow().getDecorView());
        return drafts;
    }

    /** The main screen's mine tab opens the drafts, and the user taps their music album tab. */
    public static ShortVideoDraftActivity albumDrafts() throws Exception {
        ShortVideoDraftActivity drafts = drafts();
        Screens.tapShown(MakeFixture.findByText(drafts.findViewById(R.id.xTabLayout), "音乐相册"));
        Screens.frame(drafts.getWindow().getDecorView());
        return drafts;
    }

    /** The music album tab's list. */
    public static ListView albumList(ShortVideoDraftActivity drafts) {
        return drafts.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoryDraftFragment)
                .findFirst().get().getView().findViewById(R.id.listView);
    }

    /** The list's first row, as the list shows it. */
    public static View shownRow(ListView list) {
        View row = list.getChildAt(0);
        assertTrue("no row shown", row != null && row.getGlobalVisibleRect(new Rect()));
        return row;
    }
}
