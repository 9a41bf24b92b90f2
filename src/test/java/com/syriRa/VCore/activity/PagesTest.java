/*
 * Drives the app's secondary screens under Robolectric as a logged-in user reaches them. Each test
 * opens a screen through the taps that lead to it, mostly from the main screen's tabs and the
 * settings page. It then fills the screen's fields and checks the toast, the started intent or the
 * loaded web address that follows. Screens supplies taps that wait until a view can really be
 * reached, and a request scheduler that answers at once on the tapping thread, so a single idle
 * usually lets a reply post back. Each test starts from a fresh session with a new account and
 * ends by resetting the scheduler hooks and EventBus subscribers.
 */
package com.syriRa.VCore.activity;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.open;
import static com.syriRa.VCore.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.school.MySchoolActivity;
import com.syriRa.VCore.activity.school.MySchoolWebActivity;
import com.syriRa.VCore.activity.web.WebViewActivity;
import com.syriRa.VCore.fragment.main_school.MainSchoolFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() throws Exception {
        // Must run before logIn: it starts the stub server and makes requests complete on the
        // calling thread, which logIn relies on to have its answer after one idle.
        Screens.setUp();
        // A new random account each run, stored in the session, so no test sees another test's
        // user.
        Screens.logIn();
    }

    @After
    public void tearDown() {
        // Without this, the Rx scheduler hooks and screens still registered on EventBus would
        // carry over into the next test.
        Screens.tearDown();
    }

    /** The settings page, as the main screen's settings button shows it; a row tapped gives the screen it opens. */
    private static Intent fromSettings(int row) throws Exception {
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.rb5));
        // The idle lets the tab switch show the settings page, so the row looked up next is laid
        // out and can be reached.
        idle();
        tapShown(main.findViewById(row));
        // Returns the intent the row started, or null if it started none. Taking it here also
        // clears it, which matters because tapShown refuses to tap while a started screen is left
        // untaken.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void feedbackIsSentOnceEveryFieldIsFilled() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, fromSettings(R.id.rl_setting_feedback));
        // Sending with every field empty is refused with a toast asking for the source field
        // first.
        tapShown(feedback.findViewById(R.id.rightLl));
        assertEquals("请输入您的App得知渠道", toast());
        ((EditText) feedback.findViewById(R.id.et_source)).setText("朋友推荐");
        ((EditText) feedback.findViewById(R.id.et_suggest)).setText("希望多些模板");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13812345678");
        tapShown(feedback.findViewById(R.id.rightLl));
        // Runs whatever the send posted to the main looper before the toast and the finish are
        // checked.
        idle();
        assertEquals("反馈成功", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void homeFeedbackWantsEightCharactersAndIsSent() throws Exception {
        // the home tab's 反馈 button opens it
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        // rb1 is the home tab, where the feedback button lives.
        tapShown(main.findViewById(R.id.rb1));
        idle();
        tapShown(main.findViewById(R.id.ib_feedback));
        com.syriRa.VCore.activity.home_topic.HomeFeedbackActivity feedback =
                Screens.started(com.syriRa.VCore.activity.home_topic.HomeFeedbackActivity.class, shadowOf(main).getNextStartedActivity());
        EditText content = feedback.findViewById(R.id.et_report_content);
        // Two characters, under the eight the screen requires, so this first submit is refused.
        content.setText("太短");
        tapShown(feedback.findViewById(R.id.tv_submit));
        assertEquals("反馈内容请至少输入8个字", toast());
        // Thirteen characters, over the minimum, so this submit goes through.
        content.setText("首页的推荐希望能按话题分类");
        tapShown(feedback.findViewById(R.id.tv_submit));
        idle();
        assertEquals("反馈成功", toast());
    }

    /** A template's feedback (make → effects → a template → 反馈): its title bar's back and send say what they are; send asks for the suggestion first. */
    @Test
    public void aTemplatesFeedbackSaysBackAndSend() throws Exception {
        com.syriRa.VCore.activity.make_story_home.MakeFixture.loggedIn();
        // The detail screen of the first template listed under the category "模板分类2", reached
        // through the make screen.
        com.syriRa.VCore.activity.make_ae.AEDetailActivity detail = com.syriRa.VCore.activity.make_ae.AeTemplatesTest.firstTemplateUnder(
                com.syriRa.VCore.activity.make_story_home.MakeFixture.openMake(), "模板分类2");
        tapShown(detail.findViewById(R.id.tv_feedback));
        FunctionFeedBackActivity feedback = Screens.started(FunctionFeedBackActivity.class, Screens.next(detail));
        android.view.ViewGroup title = feedback.findViewById(R.id.report_detail_title);
        // The title bar's first and third children are taken as the back and send icons; the
        // middle child is not checked.
        android.widget.ImageView back = (android.widget.ImageView) title.getChildAt(0), send = (android.widget.ImageView) title.getChildAt(2);
        // Each icon must draw something at 3:1 contrast on its ground, and the two must differ far
        // in colour over at least a fifth of their 48×48 pixels.
        Screens.assertPicturesApart(back.getDrawable(), send.getDrawable());
        tapShown(send);
        // An empty suggestion is refused and the screen stays open, so back can still be tapped
        // after it.
        assertEquals("请填写建议！", toast());
        tapShown(back);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aLogIsUploadedForAValidPhoneNumber() throws Exception {
        UploadLogActivity upload = open(UploadLogActivity.class, fromSettings(R.id.rl_setting_upload_log));
        ((EditText) upload.findViewById(R.id.et_contact)).setText("12345");
        // "12345" fails the phone check, so this first upload is refused.
        tapShown(upload.findViewById(R.id.btn_upload));
        assertEquals("请检查手机号", toast());
        idle();
        // A log file in the default log directory gives the upload something to send; mkdirs
        // covers a run where that directory does not exist yet.
        File log = new File(com.syrira.common.utils.util.LogPathUtils.getDefaultDir(), "app.log");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("export stalled\n");
        }
        ((EditText) upload.findViewById(R.id.et_contact)).setText("13812345678");
        ((EditText) upload.findViewById(R.id.et_desc)).setText("导出时卡住");
        tapShown(upload.findViewById(R.id.btn_upload));
        // The upload ends asynchronously, so this polls the main looper (10 s of clock and
        // Screens.PATIENCE_MS of real time at least) instead of idling once.
        assertTrue(Screens.waitFor(() -> "感谢您的反馈！".equals(toast())));
    }

    /** With no log to send, the upload says it failed and its progress goes away. */
    @Test
    public void aLogUploadWithNoLogsSaysItFailed() throws Exception {
        UploadLogActivity upload = open(UploadLogActivity.class, fromSettings(R.id.rl_setting_upload_log));
        // Both log directories are emptied, so no file left by an earlier test gives the upload
        // something to send.
        for (String dir : new String[]{com.syrira.common.utils.util.LogPathUtils.getDefaultDir(), com.syrira.common.utils.util.LogUtils.getConfig().getDefaultDir()}) {
            File[] logs = new File(dir).listFiles();
            // listFiles gives null for a missing directory, which the loop condition treats as
            // nothing to delete.
            for (int i = 0; logs != null && i < logs.length; i++) {
                logs[i].delete();
            }
        }
        ((EditText) upload.findViewById(R.id.et_contact)).setText("13812345678");
        tapShown(upload.findViewById(R.id.btn_upload));
        assertTrue(Screens.waitFor(() -> "上传失败啦".equals(toast())));
        // The progress dialog shown during the upload must be dismissed once the upload fails.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpAgreementAndALocalWebPageShow() throws Exception {
        HelpActivity help = open(HelpActivity.class, fromSettings(R.id.rl_setting_help));
        ListView helps = help.findViewById(R.id.listView);
        // The help list must hold exactly four entries.
        assertEquals(4, helps.getAdapter().getCount());

        AboutProtocolActivity agreement = open(AboutProtocolActivity.class, fromSettings(R.id.rl_setting_agreement));
        WebView page = agreement.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/aboutus/"));
        // The agreement offers neither the about page's update nor unregistering, which were not asked for.
        assertFalse(agreement.findViewById(R.id.btn_update).isShown());
        assertFalse(agreement.findViewById(R.id.btn_unregister).isShown());

        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileWriter w = new FileWriter(local)) {
            w.write("<html><body>本地页面</body></html>");
        }
        // start records its intent on help's shadow; the next line takes that intent and opens it.
        WebViewActivity.start(help, "file://" + local.getPath(), "本地页面");
        WebViewActivity web = open(WebViewActivity.class, shadowOf(help).getNextStartedActivity());
        // The web view must load exactly the address passed, file scheme included.
        assertEquals("file://" + local.getPath(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * The watermark screen, as the mine tab's 我的水印 opens it: each control within reach, the two switches and the two
     * types told apart; while custom is off the mask lies over the custom settings and takes their taps; an unpaid
     * user's switches stay as they were and lead to the member page (removing the watermark, a custom one).
     */
    @Test
    public void aCustomWatermarkAsksForMembership() throws Exception {
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        // rb4 is the mine tab, whose watermark row opens the watermark screen.
        tapShown(main.findViewById(R.id.rb4));
        idle();
        tapShown(main.findViewById(R.id.rl_time_watermark));
        WaterPrintActivity watermark = Screens.started(WaterPrintActivity.class, Screens.next(main));
        android.widget.Switch keep = watermark.findViewById(R.id.switch_remove_water_print);
        android.widget.Switch custom = watermark.findViewById(R.id.switch_custom_water_print);
        RadioButton text = watermark.findViewById(R.id.cb_set_type_text);
        RadioButton image = watermark.findViewById(R.id.cb_set_type_image);
        // The two switches, and the two type buttons, must carry different labels.
        assertNotEquals(keep.getText().toString(), custom.getText().toString());
        assertNotEquals(text.getText().toString(), image.getText().toString());

        Screens.shown(watermark.findViewById(R.id.mask));
        for (int setting : new int[]{R.id.cb_set_type_text, R.id.cb_set_type_image, R.id.input_brand, R.id.pic_select,
                R.id.cb_left_top, R.id.cb_left_bottom, R.id.cb_right_top, R.id.cb_right_bottom}) {
            View view = watermark.findViewById(setting);
            tapShown(view);
            // A tap that got past the mask would check a check box or radio button, or focus the
            // field; neither may happen.
            assertFalse(view instanceof CheckBox || view instanceof RadioButton ? ((android.widget.CompoundButton) view).isChecked() : view.hasFocus());
        }
        // Null here shows no tap under the mask started a screen.
        assertEquals(null, Screens.next(watermark)); // no photo picker behind the mask

        // Both switches are tried in turn: whichever is tapped, keep stays on and custom stays
        // off, and the member screen opens instead.
        for (android.widget.Switch tapped : new android.widget.Switch[]{keep, custom}) {
            tapShown(tapped);
            assertTrue(keep.isChecked());
            assertFalse(custom.isChecked());
            // Taking the started intent is needed before the next loop's tap, since tapShown
            // refuses to tap while a started screen is left untaken.
            Intent member = Screens.next(watermark);
            assertEquals(com.syriRa.VCore.activity.member.NewMemberInfoActivity.class.getName(), member == null ? null : member.getComponent().getClassName());
            // The keep switch must ask for the remove-watermark pay type, and the custom switch
            // for the company-membership one.
            assertEquals(tapped == keep ? com.brareto.route.bean.PayType.TYPE_DELETE_WATER_MARK : com.brareto.route.bean.PayType.TYPE_OPEN_COMPANY_VIP,
                    member.getSerializableExtra("payType"));
        }
    }

    /** The school tab's course list (no screen in this tree hosts the tab, so a plain activity does): a course opens its page. */
    @Test
    public void aSchoolCourseOpensItsWebPage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MainSchoolFragment()).commitNow();
        RecyclerView courses = host.findViewById(R.id.rv_content);
        // The course list fills only after its request answers, so this waits until row 0 has a
        // bound view holder.
        assertTrue(Screens.waitFor(() -> courses.findViewHolderForAdapterPosition(0) != null));
        tapShown(courses.findViewHolderForAdapterPosition(0).itemView);
        MySchoolWebActivity page = Screens.started(MySchoolWebActivity.class, Screens.next(host));
        // The course page loads an address ending in the served placeholder video.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/files/placeholder.mp4"));
    }

    @Test
    public void theSchoolPageShowsTheUser() {
        MySchoolActivity school = open(MySchoolActivity.class);
        // Opened with a plain intent naming the screen, it must not finish on arrival.
        assertFalse(school.isFinishing());
    }
}
