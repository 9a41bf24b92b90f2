/*
 * Drives JumpUtils.handleTagJump, which turns a tag type and value into a screen start. Type "1"
 * opens HomeListActivity with the value as tagId, type "8" opens NewMemberInfoActivity with a pay
 * type, and type "4" opens a module through its route only when the boolean argument is true. An
 * empty value or an unknown type starts nothing.
 */
package com.syriRa.VCore.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.route.bean.PayType;
import com.brareto.skychange.SkyChangeActivity;
import com.syriRa.VCore.activity.home_topic.HomeListActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpUtilsTest {

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void tagOpensTheScreenItNames() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        JumpUtils.handleTagJump(activity, true, "1", "12", null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Value "12" is passed through unchanged as the tagId extra.
        assertEquals(HomeListActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("12", home.getStringExtra("tagId"));

        JumpUtils.handleTagJump(activity, true, "8", "1", null);
        Intent member = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemberInfoActivity.class.getName(), member.getComponent().getClassName());
        // With type "8", value "1" maps to the PayType constant TYPE_OPEN_DIAMOND_VIP.
        assertEquals(PayType.TYPE_OPEN_DIAMOND_VIP, member.getSerializableExtra("payType"));
    }

    @Test
    public void aMakeTagOpensItsModuleThroughItsRouteOnceLoggedIn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Storage permissions are granted up front so that only the boolean argument differs
        // between the two calls below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String skyChange = "0|短视频区&25|图像换天空&0|empty";

        // Logged out, the make tag opens nothing.
        JumpUtils.handleTagJump(activity, false, "4", skyChange, null);
        // The route's start is looked for on the application rather than the activity, and only
        // after the main looper has run queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        JumpUtils.handleTagJump(activity, true, "4", skyChange, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The same value with the flag set to true does open the route's screen.
        Intent route = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SkyChangeActivity.class.getName(), route.getComponent().getClassName());
    }

    @Test
    public void emptyValueOrUnknownTypeOpensNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        JumpUtils.handleTagJump(activity, true, "1", "", null);
        JumpUtils.handleTagJump(activity, true, "99", "12", null);
        // One null check covers both calls, because either one starting a screen would leave an
        // intent to return here.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
