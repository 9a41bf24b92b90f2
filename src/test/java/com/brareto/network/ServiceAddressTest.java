package com.brareto.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brareto.animation_video.model.response.ResponseTextAnimationsEntity;
import com.brareto.animation_video.net.AnimVideoInterface2;
import com.brareto.network.template.result.SecondResult;
import com.syrira.common.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A service whose paths name another host (an absolute @POST) still reaches the app server that
 * the setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAddressTest {

    @BeforeClass
    public static void server() throws Exception {
        AppServer.ensureRunning();
    }

    @Before
    public void setUp() {
        // The answer is delivered on the main thread, which the test itself holds.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    @Test
    public void anAbsoluteAddressInAServiceGoesToTheAppServer() {
        SecondResult<List<ResponseTextAnimationsEntity>> answer =
                Http.create(AnimVideoInterface2.class).getTextAnimationList(1, 20).blockingFirst();
        assertEquals("200", answer.code);
        assertFalse(answer.data.isEmpty());
    }
}
