/*
 * Robolectric tests of the purchase screens: a VIP tier, gold coins, diamonds, the wallet's
 * actions, and the offer shown on the first start. A per-class server is started before any test,
 * and its URL replaces AppConfig.baseUrl, so every API call goes to it. Each test reaches its
 * screen through the mine tab helpers, taps the pay button, and reads the new order id from the
 * screen's private field. It then simulates coming back with comeBack and asks the server through
 * orderState for the order's status. Since no payment ever completes, the status stays "0" and no
 * success result or toast appears.
 */
package com.syriRa.VCore.activity.member;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.member.diamond.DiamondRechargeActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldRechargeActivity;
import com.syriRa.VCore.activity.member.gold_coin.TemplateBoughtActivity;
import com.syriRa.VCore.activity.wallet.MyWalletActivity;
import com.syriRa.VCore.entity.QueryPayOrder;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Every purchase goes through Google Play billing, which is not there: orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /** The class's own server replacement, which offers the first start's subscription (start.sh tsererVNO=20001). */
    private static String offering;

    @BeforeClass
    public static void offeringServer() throws Exception {
        // The URL is assigned before any activity is built, so the first request already goes to
        // this server.
        com.syrira.common.AppConfig.baseUrl = offering = com.syrira.common.AppServer.start("tsererVNO=20001");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The server is stopped by the same URL that start returned.
        com.syrira.common.AppServer.stop(offering);
    }

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * getDeclaredField looks only at the object's own class and not its superclasses. A missing
     * field throws NoSuchFieldException, and a value that is not a String throws
     * ClassCastException.
     */
    private static String field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(o);
    }

    /** The order's state as the server tells it to the app's own poll. */
    private static String orderState(String orderId) {
        // A one-element array lets the lambda store the reply, because a lambda may only capture
        // effectively final locals.
        QueryPayOrder[] order = new QueryPayOrder[1];
        ApiClient.queryPayOrder(orderId, "3").subscribe((ResultInfo<QueryPayOrder> r) -> order[0] = r.info);
        // Idling the main looper delivers the reply before the read; if no reply arrives, order[0]
        // stays null and the next line throws.
        idle();
        return order[0].getStatus_code();
    }

    /** Back from the billing screen: the screen polls its order, which the server still has unpaid. */
    private static void comeBack(ActivityController<?> controller) {
        // Pausing then resuming copies what happens when the billing screen closes: the screen's
        // resume polls its order.
        controller.pause().resume();
        // Moving the looper clock 5 s forward lets delayed polls and their callbacks run before
        // the test checks results.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The main screen's mine tab, shown. */
    private static MainActivity mineTab() throws InterruptedException {
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.rb4));
        idle();
        return main;
    }

    /** The mine tab's member centre opens the tiers page. */
    static NewMemberInfoActivity tiers() throws InterruptedException {
        MainActivity main = mineTab();
        tapShown(main.findViewById(R.id.rl_time_vip_center));
        // Screens.next(main) is the intent the member centre tap started, so the tiers page opens
        // as it would on a device.
        return Screens.started(NewMemberInfoActivity.class, Screens.next(main));
    }

    /** The mine tab's coins open the wallet. */
    private static MyWalletActivity wallet() throws InterruptedException {
        MainActivity main = mineTab();
        tapShown(main.findViewById(R.id.ll_time_my_coins));
        return Screens.started(MyWalletActivity.class, Screens.next(main));
    }

    @Test
    public void aGoldVipOrderIsCreatedAndStaysUnpaid() throws Exception {
        // The tiers page's open button opens the pay page.
        NewMemberInfoActivity tiers = tiers();
        tapShown(tiers.findViewById(R.id.tv_open_vip));
        // The controller is kept, unlike with Screens.started, because comeBack needs it later to
        // pause and resume the pay page.
        ActivityController<MemPayActivity> controller = Robolectric.buildActivity(MemPayActivity.class, Screens.next(tiers)).setup();
        idle();
        MemPayActivity pay = controller.get();
        Fragment gold = null;
        // The loop keeps the last VipCompanyFragment it finds; if there is none, gold stays null
        // and the next line throws.
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == VipCompanyFragment.class) {
                gold = f;
            }
        }
        assertTrue(((RecyclerView) gold.getView().findViewById(R.id.recyclerView_packs)).getAdapter().getItemCount() > 0);
        tapShown(gold.getView().findViewById(R.id.tv_pay_google));
        idle();
        // The Google pay tap is what fills orderNo, so a null here means no order was created.
        String orderId = field(pay, "orderNo");
        assertNotNull(orderId);

        comeBack(controller);
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid order would set RESULT_OK, so its absence together with status "0" shows the
        // order stayed unpaid.
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0", orderState(orderId));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the offers' names are drawn to be read
    public void aGoldCoinRechargeLeavesTheBalanceAtNothing() throws Exception {
        MyWalletActivity wallet = wallet();
        // The balance starts at "0", so the final check shows that the recharge added nothing.
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tv_gold)).getText().toString());
        tapShown(wallet.findViewById(R.id.rl_recharge_gold_click));
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(GoldRechargeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<GoldRechargeActivity> controller = Robolectric.buildActivity(GoldRechargeActivity.class, next).setup();
        idle();
        GoldRechargeActivity recharge = controller.get();
        // The offers lie side by side, each name apart from the next one's.
        RecyclerView offers = recharge.findViewById(R.id.rv_gold_recharge);
        assertTrue(offers.getChildCount() > 1);
        // Each neighbouring pair is compared in window coordinates.
        for (int i = 1; i < offers.getChildCount(); i++) {
            TextView before = offers.getChildAt(i - 1).findViewById(R.id.tv_coin_item_title), after = offers.getChildAt(i).findViewById(R.id.tv_coin_item_title);
            int[] a = new int[2], b = new int[2];
            before.getLocationInWindow(a);
            after.getLocationInWindow(b);
            // The gap runs from the end of the first title's drawn text to the start of the next
            // one's. For example, if the first line ends at 120+80=200 and the next starts at
            // 210+20=230, the gap is 30 px, which must be at least half the text size: 18 px for
            // 36 px text.
            float gap = b[0] + after.getLayout().getLineLeft(0) - a[0] - before.getLayout().getLineRight(0);
            assertTrue(before.getText() + " runs into " + after.getText() + ": " + gap + " px apart", gap >= before.getTextSize() / 2);
        }
        tapShown(recharge.findViewById(R.id.tv_pay_google));
        idle();
        // This screen names its order field orderId, unlike orderNo on the pay page.
        String orderId = field(recharge, "orderId");
        assertNotNull(orderId);
        comeBack(controller);
        assertEquals("0", orderState(orderId));
        assertNotEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // The account line keeps its zero balance even after the return poll.
        assertEquals("金币余额  0金币", ((TextView) recharge.findViewById(R.id.tv_gold_recharge_account)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDiamondRechargeStaysUnpaid() throws Exception {
        // The main screen's mine tab opens the wallet, whose diamond button opens the recharge.
        MyWalletActivity wallet = wallet();
        tapShown(wallet.findViewById(R.id.rl_recharge_diamond_click));
        ActivityController<DiamondRechargeActivity> controller = Robolectric.buildActivity(DiamondRechargeActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup();
        idle();
        DiamondRechargeActivity recharge = controller.get();
        RecyclerView offers = recharge.findViewById(R.id.rv_diamond_recharge);
        // The offers load later, so the test polls before tapping the first one.
        assertTrue(Screens.waitFor(() -> offers.getChildCount() > 0));
        tapShown(offers.getChildAt(0));
        // The check runs after the tap, so the chosen offer's highlighted ground is included.
        Screens.assertTextsRead(offers); // the chosen offer's name too, on its ground
        tapShown(recharge.findViewById(R.id.tv_pay_google));
        idle();
        comeBack(controller);
        // No success toast and an unchanged amount of "0" show that nothing was credited.
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) recharge.findViewById(R.id.tv_diamond_amount)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nothingBoughtMeansNoBoughtTemplatesAndTheBillOpens() throws Exception {
        MyWalletActivity wallet = wallet();
        // Each of the wallet's actions says what it is, readably.
        int[] actions = {R.id.rl_recharge_gold_click, R.id.rl_recharge_diamond_click, R.id.ll_purchased_templates_click,
                R.id.ll_my_bill_click, R.id.ll_customer_service_click};
        // The words line up by index with the actions above.
        String[] words = {"充值金币", "充值钻石", "已购模板", "我的账单", "联系客服"};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(words[i], Screens.words(Screens.shown(wallet.findViewById(actions[i]))));
        }
        Screens.assertTextsRead(wallet.getWindow().getDecorView());
        tapShown(wallet.findViewById(R.id.ll_purchased_templates_click));
        TemplateBoughtActivity bought = Screens.started(TemplateBoughtActivity.class, Screens.next(wallet));
        // Nothing has been bought, so the bought-templates list must be empty.
        assertEquals(0, ((RecyclerView) bought.findViewById(R.id.rv_template_bought)).getAdapter().getItemCount());
        tapShown(bought.findViewById(R.id.iv_close)); // the user closes it and is back on the wallet
        tapShown(wallet.findViewById(R.id.ll_my_bill_click));
        // The bill screen still being open after it starts shows that it opened.
        assertTrue(!Screens.started(com.syriRa.VCore.activity.member.gold_coin.MyGoldAccountActivity.class, Screens.next(wallet)).isFinishing());
    }

    /**
     * A user who logged in but left the privacy question open starts the app again and agrees: the first start's
     * offer opens with the served offers. Its header reads, its background video is one, a tapped offer takes the tick
     * and the ground, Subscribe sends its order, which stays unpaid, the terms open, and Close gives the main screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstStartsSubscriptionOfferSendsAnOrderThatStaysUnpaid() throws Exception {
        // Marking privacy as not agreed makes this new start ask the privacy question again.
        com.syrira.common.utils.util.SpUtils.getInstance("common").put("PRIVACY_AGREE_STATE", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The question appears about a second after the start, so the looper is moved on 1100 ms
        // before the dialog is looked for.
        com.syriRa.VCore.activity.make_story_home.MakeFixture.idle(1100); // a second after the start, the privacy question
        tapShown(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_agree));
        com.syriRa.VCore.HomepageNewSubscriptionActivity offer = Screens.started(com.syriRa.VCore.HomepageNewSubscriptionActivity.class, Screens.next(main));
        // The following intent main started is the permission request, which is started before the
        // offer is reached.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.next(main).getAction()); // asked first, under the offer
        assertEquals("美册", Screens.words(Screens.shown(offer.findViewById(R.id.tv_brareto))));
        assertEquals("即刻畅享全部功能", Screens.words(Screens.shown(offer.findViewById(R.id.tv_desc))));
        android.widget.VideoView video = Screens.shown(offer.findViewById(R.id.vv_homepage_bg));
        // The video URI is copied to a real file so that Screens.decoded can read it as a video;
        // null there means it is not one.
        java.io.File played = java.io.File.createTempFile("played", ".mp4");
        try (java.io.InputStream in = offer.getContentResolver().openInputStream(android.net.Uri.parse(shadowOf(video).getVideoURIString()))) {
            java.nio.file.Files.copy(in, played.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        assertNotNull("not a video: " + shadowOf(video).getVideoURIString(), com.alibaba.android.arouter.Screens.decoded(played.getPath()));
        int[] controls = {R.id.tv_update, R.id.iv_close, R.id.tv_user, R.id.tv_pp};
        String[] words = {"立即订阅", "关闭", "用户协议", "隐私政策"};
        for (int i = 0; i < controls.length; i++) {
            android.view.View control = Screens.shown(offer.findViewById(controls[i]));
            assertEquals(words[i], Screens.words(control));
            // Each control must be at least 40 dp high; at density 2 that means at least 80 px.
            assertTrue(words[i] + " is " + control.getHeight() + " px high", control.getHeight() >= 40 * offer.getResources().getDisplayMetrics().density);
        }
        RecyclerView offers = offer.findViewById(R.id.rv_item);
        // Offer 1 is tapped so that the tick can be seen moving away from the first offer.
        tapShown(offers.findViewHolderForAdapterPosition(1).itemView);
        int[] tick = new int[3];
        for (int i = 0; i < tick.length; i++) {
            android.view.View mark = Screens.shown(offers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_select));
            // The colour at the centre of each tick mark records whether that offer is drawn as
            // chosen.
            tick[i] = Screens.drawn(mark).getPixel(mark.getWidth() / 2, mark.getHeight() / 2);
        }
        // Offer 1 differing from offer 0 while offers 0 and 2 match shows that only the tapped
        // offer took the tick.
        assertTrue("the tick stays put", tick[1] != tick[0] && tick[0] == tick[2]);
        Screens.assertMarkedOnly(offers, 1, R.id.ll_bg); // the chosen offer on its ground
        Screens.assertTextsRead(offer.getWindow().getDecorView());
        tapShown(offer.findViewById(R.id.tv_update));
        // The order that Subscribe created is read from payOrderId and stays unpaid on the server.
        assertEquals("0", orderState(field(offer, "payOrderId")));
        tapShown(offer.findViewById(R.id.tv_user));
        assertEquals(com.syriRa.VCore.activity.AboutProtocolActivity.class.getName(), Screens.nextScreen(offer));
        tapShown(offer.findViewById(R.id.iv_close));
        // Close finishes the offer, and main's home tab is then shown once the later prompt is
        // dismissed with notNow.
        assertTrue(offer.isFinishing());
        com.syriRa.VCore.activity.make_story_home.MakeFixture.notNow();
        Screens.shown(main.findViewById(R.id.rb1));
    }
}
