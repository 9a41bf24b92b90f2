package com.syriRa.VCore.activity.edit.various_book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picture book: a background is taken from the online list; a photo to place must exist. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {
    private final List<String> backgrounds = new ArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 360) {
            backgrounds.add(event.getData().getString("path"));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void anOnlineBackgroundIsDownloadedForTheBook() throws Exception {
        // The book's background dialog opens the online list.
        BookBgOnlineActivity online = Edit2Fixture.open(Edit2Fixture.host(), BookBgOnlineActivity::start);
        RecyclerView list = online.findViewById(R.id.recyclerView);
        assertTrue(Edit2Fixture.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3, 10));
        list.getChildAt(1).performClick();
        assertTrue(Edit2Fixture.waitFor(online::isFinishing, 10));
        assertEquals(1, backgrounds.size());
        assertTrue(new File(backgrounds.get(0)).length() > 0);
    }

    @Test
    public void aPhotoThatIsGoneIsNotCropped() throws Exception {
        // The book editor crops a placed photo to the mask's ratio.
        SelectCropAreaActivity crop = Edit2Fixture.open(Edit2Fixture.host(),
                a -> SelectCropAreaActivity.start(a, new File(a.getCacheDir(), "gone.jpg").getPath(), 1f));
        assertEquals("素材异常", ShadowToast.getTextOfLatestToast());
        assertTrue(backgrounds.isEmpty());
        assertEquals(false, crop.isFinishing());
    }
}
