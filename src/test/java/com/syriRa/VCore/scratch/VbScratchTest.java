package com.syriRa.VCore.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VbScratchTest {
    @Test
    public void open() {
        String[] names = {"com.syriRa.VCore.ar.ConvertVideoActivity", "com.syriRa.VCore.tiktokapi.DouYinEntryActivity",
                "com.syriRa.VCore.HomepageNewSubscriptionActivity", "com.syriRa.VCore.push.HuaWeiMessageActivity",
                "com.syriRa.VCore.provider.ReceiverVoiceComposeActivity", "com.syriRa.VCore.selectcity.SelectCityActivity",
                "com.syriRa.VCore.testdemo.TestDemoActivity", "com.syriRa.Brareto.wxapi.WXEntryActivity",
                "com.syriRa.Brareto.wxapi.WXPayEntryActivity"};
        for (String n : names) {
            try {
                Activity a = Robolectric.buildActivity(Class.forName(n).asSubclass(Activity.class)).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                System.out.println("VBSCRATCH OK " + n + " finishing=" + a.isFinishing());
            } catch (Throwable t) {
                System.out.println("VBSCRATCH FAIL " + n + " " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                System.out.println("VBSCRATCH   cause " + c);
                for (StackTraceElement e : c.getStackTrace()) {
                    if (e.getClassName().startsWith("com.syriRa") || e.getClassName().startsWith("com.syrira")) {
                        System.out.println("VBSCRATCH   at " + e);
                    }
                }
            }
        }
    }
}
