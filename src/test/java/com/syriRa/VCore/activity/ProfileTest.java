/*
 * Checks the profile editor end to end: the gender buttons, the nickname, the picture, and that
 * what is saved survives a restart. editNickname walks the nickname screen through a
 * start-for-result round trip and hands its result back to the editor. The main test then saves,
 * wipes the session's in-memory user and token by reflection, and reruns the start service to see
 * the saved name and picture return. setUp does not log in; the test does so itself.
 */
package com.syriRa.VCore.activity;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.open;
import static com.syriRa.VCore.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.service.InitService;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The nickname screen, opened as the profile screen asks, given a new name and confirmed. */
    private static void editNickname(UserInfoEditActivity edit, String name) throws Exception {
        tapShown(edit.findViewById(R.id.view_nickname));
        // forResult also removes the request from the started list, so later taps on the editor
        // are not refused as lying under an untaken screen.
        ShadowActivity.IntentForResult asked = Screens.forResult(edit);
        // The nickname screen is opened with the very intent the editor sent.
        UserFieldEditActivity field = open(UserFieldEditActivity.class, asked.intent);
        ((EditText) field.findViewById(R.id.et_content)).setText(name);
        tapShown(field.findViewById(R.id.rightLl));
        assertTrue(field.isFinishing());
        // Hands the nickname screen's result code and data back to the editor, as the system does
        // when that screen closes, so the editor can show the new name.
        shadowOf(edit).receiveResult(asked.intent, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
    }

    @Test
    public void aNewNameAndPictureAreSavedAndShownAfterARestart() throws Exception {
        Screens.logIn();
        UserInfoEditActivity edit = open(UserInfoEditActivity.class);
        // The gender buttons say which is which; the chosen one is drawn apart from its unchosen state and the other.
        View male = edit.findViewById(R.id.iv_gender_male), female = edit.findViewById(R.id.iv_gender_female);
        // Male is chosen first, keeping its chosen background and female's unchosen one for
        // comparison after the switch.
        tapShown(male);
        Drawable maleChosen = male.getBackground(), femaleNot = female.getBackground();
        tapShown(female);
        // Male chosen must differ from male unchosen and from female chosen; the next line checks
        // the same for female unchosen.
        Screens.assertPicturesApart(maleChosen, male.getBackground(), female.getBackground());
        Screens.assertPicturesApart(femaleNot, female.getBackground(), maleChosen);
        for (View gender : new View[]{male, female}) { // nothing drawn over their word
            org.junit.Assert.assertNull(gender + " draws a picture over its word", ((android.widget.ImageView) gender).getDrawable());
        }
        editNickname(edit, "Neo");
        assertEquals("Neo", ((TextView) edit.findViewById(R.id.tv_nickname)).getText().toString());

        // A new account has no picture yet: saving asks for one first.
        tapShown(edit.findViewById(R.id.rightLl));
        // Saving without a picture is refused with a toast, and the editor stays open.
        assertEquals("请设置用户头像！", toast());
        assertFalse(edit.isFinishing());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8×8 PNG gives the pick and crop a real image file to work on.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapShown(edit.findViewById(R.id.view_head));
        Edit2Fixture.pickAndCrop(edit, picture.getPath());
        tapShown(edit.findViewById(R.id.rightLl));
        // The save may finish on another thread, so this polls; if the editor never closes, the
        // last toast in the message shows why.
        assertTrue("last toast: " + toast(), Screens.waitFor(edit::isFinishing));

        // A restart: the session's copies in memory are gone; the start service logs in again.
        for (String name : new String[]{"userInfo", "token"}) {
            // Both static fields are nulled so later reads cannot come from the copies held in
            // memory.
            Field f = UserSession.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // handleIntent runs the service's work directly on the test thread.
        Robolectric.buildIntentService(InitService.class, new Intent()).create().handleIntent();
        assertTrue(Screens.waitFor(() -> "Neo".equals(UserSession.getUserInfo().getName())));
        // A non-empty image shows the picked picture was saved with the account.
        assertFalse(UserSession.getUserInfo().getImage().isEmpty());
        // A new editor must show the reloaded name as well.
        edit = open(UserInfoEditActivity.class);
        assertEquals("Neo", ((TextView) edit.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
