/*
 * Checks that a login survives a simulated process restart and that logging out from the settings
 * screen clears it, and that a logged-out settings screen hides logout and opens nothing for
 * account deletion. restart() wipes the session's static fields by reflection, so every read after
 * it must come from what UserSession stored rather than from memory.
 */
package com.syriRa.VCore.session;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.fragment.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /** A new process: the session's copies in memory are gone, what it stored stays. */
    private static void restart() throws Exception {
        // These names must match UserSession's static fields exactly; if one is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails before asserting
        // anything.
        for (String name : new String[]{"userInfo", "token"}) {
            Field field = UserSession.class.getDeclaredField(name);
            // setAccessible lets the write succeed whatever the fields' access, and set(null, ...)
            // works only because the fields are static.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * commitNow builds the fragment's view synchronously; with a plain commit, getView could still
     * be null when it is returned.
     */
    private static View showSettings(AppCompatActivity activity, SettingFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void loginIsKeptAcrossRestartAndClearedByLogout() throws Exception {
        UserInfo info = new UserInfo();
        info.setId("u42");
        info.setEmail("user@example.com");
        UserSession.setUserInfo(info);
        UserSession.setToken2("token42");
        Story draft = new Story();
        draft.id = "d1";
        AppPreferences2.getInstance().saveDraft(draft);
        // Restarting after saving makes the next four assertions read the login and the draft back
        // from storage.
        restart();

        assertTrue(UserSession.isLoggedIn());
        assertEquals("u42", UserSession.getUserInfo().getId());
        assertEquals("token42", UserSession.getToken2());
        assertEquals("d1", AppPreferences2.getInstance().getDrafts().get(0).id);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View settings = showSettings(activity, new SettingFragment());
        View logout = settings.findViewById(R.id.tv_setting_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logout is followed by another restart, so the checks below prove the stored copy was
        // cleared, not just the in-memory one.
        tapShown(logout);
        restart();

        assertFalse(UserSession.isLoggedIn());
        // After logout the token reads back as an empty string, not null.
        assertEquals("", UserSession.getToken2());
        // The same view hides itself after logout without the fragment being rebuilt.
        assertEquals(View.GONE, logout.getVisibility());
        // Once logged out, reading drafts throws UnLoginException instead of returning an empty
        // list.
        assertThrows(UnLoginException.class, () -> AppPreferences2.getInstance().getDrafts());
    }

    @Test
    public void loggedOutSettingsOfferNoLogoutAndNoAccountDeletion() throws Exception {
        // Clearing the session first ensures the screen is built logged out, whatever earlier
        // calls stored.
        UserSession.clearAll();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View settings = showSettings(activity, new SettingFragment());

        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_logout).getVisibility());
        tapShown(settings.findViewById(R.id.rl_setting_del_account));
        // A null here means tapping the deletion row started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
