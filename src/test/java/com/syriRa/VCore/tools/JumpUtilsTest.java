package com.syriRa.VCore.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.route.bean.PayType;
import com.syriRa.VCore.activity.home_topic.HomeListActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpUtilsTest {

    @Test
    public void tagOpensTheScreenItNames() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        JumpUtils.handleTagJump(activity, true, "1", "12", null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("12", home.getStringExtra("tagId"));

        JumpUtils.handleTagJump(activity, true, "8", "1", null);
        Intent member = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemberInfoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(PayType.TYPE_OPEN_DIAMOND_VIP, member.getSerializableExtra("payType"));
    }

    @Test
    public void emptyValueOrUnknownTypeOpensNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        JumpUtils.handleTagJump(activity, true, "1", "", null);
        JumpUtils.handleTagJump(activity, true, "99", "12", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
