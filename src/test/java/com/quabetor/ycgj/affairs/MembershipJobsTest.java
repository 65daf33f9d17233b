/*
 * Tests the membership flows reached from the home: the renewal and trial dialogs after log-in,
 * the member center's tabs, the H5 payment page with Alipay and WeChat, the paid page and the VIP
 * count record. setUp logs in as a dispatcher, and tests then set or read fields on the backend
 * account directly to stage server cases or check what the server stored. Screens opened by intent
 * are built by hand from AppHost.started, so the helpers chain: home closes a bulletin and drains
 * started intents, mineTab opens the fourth tab, memberCenterFromMineTab opens the center, and
 * payment opens the payment page.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.quabetor.ycgj.affairs.activity.MemberCenterActivity;
import com.quabetor.ycgj.affairs.activity.PaySuccessActivity;
import com.quabetor.ycgj.affairs.activity.PaymentActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.activity.VipCountRecordActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dialog.APPNoticeDialog;
import com.quabetor.ycgj.affairs.fragment.OpenVipFragment;
import com.quabetor.ycgj.affairs.fragment.ServiceBrandEquityFragment;
import com.quabetor.ycgj.affairs.wxapi.WXPayEntryActivity;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import standin.backend.State;

/** The member center, the trial VIP, paying for a membership, and the VIP count record. */
@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest {

    /**
     * Refreshed in setUp for each test; the account is the seeded phone's record in the backend
     * state.
     */
    private State state;
    private State.Account account;

    @Before
    public void setUp() {
        AppHost.logInAs(1);
        state = AppHost.backend().state();
        account = state.account(State.SEED_PHONE);
        // a new start of the program: nothing offered yet in this process, the payment service unpaid
        ProApplication.dialogIsShow = 0;
        // Null answers leave PayTask unpaid, which the Alipay test depends on for its first,
        // cancelled payment.
        PayTask.setAnswerForTest(null, null, null);
    }

    /**
     * Drains every intent recorded so far, so a later AppHost.started or nextStartedActivity sees
     * only what the step under test opened.
     */
    private static void forgetStarted() {
        while (AppHost.nextStartedActivity() != null) {
            // what earlier screens started
        }
    }

    /**
     * The home screen after log-in: a bulletin not read before is shown and closed, then the
     * membership offer shows.
     */
    private SlideMainActivity home() {
        // Built without an intent, unlike MainScreenHost.launchHome, so no splash runs and no
        // request is waited for; settle lets the startup answers and dialogs arrive.
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        AppHost.settle();
        // A bulletin shows before the membership dialog; closing it makes the membership dialog
        // Robolectric's latest, which tests read straight after home().
        if (ShadowDialog.getLatestDialog() instanceof APPNoticeDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
            AppHost.settle();
        }
        forgetStarted();
        return home;
    }

    /** The home screen's mine tab. */
    private SlideMainActivity mineTab() {
        SlideMainActivity home = home();
        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.settle();
        return home;
    }

    /**
     * Searches every fragment, hidden or shown, unlike MainScreenHost.shown, and fails the test
     * rather than returning null.
     */
    private static <T extends Fragment> T fragment(MemberCenterActivity center, Class<T> type) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static boolean shows(BaseH5Fragment page, String h5) {
        // For example shows(service, "serviceBrandEquity") holds only when the fragment is added,
        // not hidden, and its URL ends with "#/serviceBrandEquity".
        return page.isAdded() && !page.isHidden() && page.webView.getUrl().endsWith("#/" + h5);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The mine tab's open-VIP button leads to the member center, which reads the VIP account. */
    private MemberCenterActivity memberCenterFromMineTab() {
        SlideMainActivity home = mineTab();
        // The open-VIP image starts MemberCenterActivity; building it from that intent and
        // settling lets the VIP account answer arrive.
        home.findViewById(R.id.ivNoVip_MineFragment).performClick();
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class,
                AppHost.started(MemberCenterActivity.class)).setup().get();
        AppHost.settle();
        return center;
    }

    @Test
    public void theOfferLeadsToTheMemberCenterWhichShowsTheVipAccount() {
        // Level 2 expiring in three days gives a renewal offer; the expected sentence uses
        // account.vipExpireDate, so it follows whatever date the state stored.
        state.setVip(State.SEED_PHONE, 2, LocalDate.now().plusDays(3));
        home();
        Dialog offer = ShadowDialog.getLatestDialog();
        List<String> texts = AppHost.visibleTexts(offer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("会员续费优惠"));
        assertTrue(texts.toString(), texts.contains("您的会员将于" + account.vipExpireDate + "到期，现在续费享受优惠"));

        offer.findViewById(R.id.tvSubscribeBuy_MemberDiscountDialog).performClick();
        assertFalse(offer.isShowing());
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class,
                AppHost.started(MemberCenterActivity.class)).setup().get();
        AppHost.settle();

        // a member sees both tabs, the offers page first
        assertTrue(visible(center, R.id.tvOpenVip_MemberCenterActivity));
        assertTrue(visible(center, R.id.tvServiceEquity_MemberCenterActivity));
        // The single open-VIP entry, which an ended trial gets below, stays hidden for a member.
        assertFalse(visible(center, R.id.tvOpenVipOne_MemberCenterActivity));
        assertTrue(shows(fragment(center, OpenVipFragment.class), "openVip"));

        center.findViewById(R.id.tvServiceEquity_MemberCenterActivity).performClick();
        // Switching tabs hides OpenVipFragment instead of removing it, so the wait is on isHidden
        // and fragment() can still find it.
        AppHost.waitUntil("the service tab", () -> fragment(center, OpenVipFragment.class).isHidden());
        ServiceBrandEquityFragment service = fragment(center, ServiceBrandEquityFragment.class);
        assertTrue(shows(service, "serviceBrandEquity"));
        String answer = service.webView.callFromPage("getDataAsyn", "{}");
        assertTrue(answer, answer.contains("\"loginRole\":1"));

        // a boss may pay from the service page, but only a dispatcher subscribes lines
        SPUtil.instance().setIntKey("loginRole", 0);
        ShadowToast.reset();
        service.webView.callFromPage("openLink", "{}"); // a link without its url opens nothing
        service.webView.callFromPage("openLink", "{\"url\":\"payment\",\"title\":\"开通会员\",\"data\":{}}");
        assertNotNull(AppHost.startedAmong(PaymentActivity.class));
        assertNull(ShadowToast.getTextOfLatestToast());
        // addSpecialLine is refused for the boss role with a toast that the dispatcher must
        // subscribe first.
        service.webView.callFromPage("openLink", "{\"url\":\"addSpecialLine\",\"title\":\"订阅路线\",\"data\":{}}");
        assertEquals("请调度先行订阅路线！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The same title without a url gives neither a page nor a toast, so the refusal depends on
        // the url.
        service.webView.callFromPage("openLink", "{\"title\":\"订阅路线\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRenewalOfferTickedNotToShowAgainStaysAway() {
        state.setVip(State.SEED_PHONE, 2, LocalDate.now().plusDays(3));
        home();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The do-not-show box is ticked before closing; the second home() below must then show no
        // dialog.
        offer.findViewById(R.id.cbIsSelect_MemberDiscountDialog).performClick();
        offer.findViewById(R.id.tvClose_MemberDiscountDialog).performClick();
        assertFalse(offer.isShowing());

        // Resetting the static flag and Robolectric's dialog record imitates a new start of the
        // program inside one test.
        ProApplication.dialogIsShow = 0;
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTrialThatEndedLeavesOnlyTheOpenVipEntry() {
        // Set on the backend account before the center loads, so the center reads a trial that has
        // ended.
        account.trialStatus = 2;
        MemberCenterActivity center = memberCenterFromMineTab();
        assertTrue(visible(center, R.id.tvOpenVipOne_MemberCenterActivity));
        assertFalse(visible(center, R.id.tvOpenVip_MemberCenterActivity));
        assertFalse(visible(center, R.id.tvServiceEquity_MemberCenterActivity));
        assertTrue(shows(fragment(center, OpenVipFragment.class), "openVip"));
    }

    @Test
    public void theTrialIsGrantedOnceAndTheVipStateShowsIt() {
        // With no VIP set, the dialog after the bulletin is the trial offer, listing what the
        // trial grants.
        SlideMainActivity home = home();
        Dialog trial = ShadowDialog.getLatestDialog();
        List<String> texts = AppHost.visibleTexts(trial.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("报价20条"));
        assertTrue(texts.toString(), texts.contains("2条专线订阅"));

        trial.findViewById(R.id.tvShowBack_TrialMembershipDialog).performClick();
        AppHost.settle();
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(trial.isShowing());
        // The server records the trial as vipLevel -1 with trialStatus 1, read here straight from
        // the account.
        assertEquals(-1, account.vipLevel);
        assertEquals(1, account.trialStatus);

        // the mine tab shows the trial membership
        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.settle();
        home.findViewById(R.id.iv_memberState_MineFragment).performClick();
        List<String> vip = AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(vip.toString(), vip.contains("您是试用会员，可直接参与报价"));
        assertTrue(vip.toString(), vip.contains("有效期至" + account.vipExpireDate));

        // the next start offers no trial any more
        ProApplication.dialogIsShow = 0;
        ShadowDialog.reset();
        // With trialStatus 1 the next start offers no trial, and the null check shows no other
        // dialog came either.
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTrialAlreadyGrantedIsRefused() {
        home();
        Dialog trial = ShadowDialog.getLatestDialog();
        // granted on another device meanwhile
        account.vipLevel = -1;
        account.vipExpireDate = LocalDate.now().plusDays(7);
        account.trialStatus = 1;
        // The account was changed after the dialog opened, so the server sees an existing trial on
        // this click; the refusal toast shows and the dialog stays open.
        trial.findViewById(R.id.tvShowBack_TrialMembershipDialog).performClick();
        AppHost.settle();
        assertEquals("您已申请过试用会员", ShadowToast.getTextOfLatestToast());
        assertTrue(trial.isShowing());
    }

    /** The offers page asks to pay for a membership: the payment page opens with the page's order. */
    private PaymentActivity payment(MemberCenterActivity center) {
        // openLink with url payment passes its data to the payment page; the order read back
        // through getDataAsyn must carry the same payAmt of 1980.
        fragment(center, OpenVipFragment.class).webView.callFromPage("openLink",
                "{\"url\":\"payment\",\"title\":\"开通会员\",\"data\":{\"vipLevel\":2,\"payAmt\":1980}}");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, AppHost.started(PaymentActivity.class))
                .setup().get();
        assertTrue(AppHost.visibleTexts(payment).contains("开通会员"));
        assertTrue(payment.webView.getUrl().endsWith("#/payment"));
        String order = payment.webView.callFromPage("getDataAsyn", "{}");
        assertTrue(order, order.contains("\"payAmt\":1980"));
        return payment;
    }

    private static PaySuccessActivity paySuccess(int payAmt) {
        Intent intent = AppHost.started(PaySuccessActivity.class);
        // The default of -1 makes a missing payAmt extra fail; the paid page's getDataAsyn must
        // then give the same amount.
        assertEquals(payAmt, intent.getIntExtra("payAmt", -1));
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        assertTrue(success.webView.getUrl().endsWith("#/paySuccess"));
        String answer = success.webView.callFromPage("getDataAsyn", "{}");
        assertTrue(answer, answer.contains("\"payAmt\":" + payAmt));
        return success;
    }

    @Test
    public void payingWithAlipayReachesThePaidPageOnlyWhenPaid() {
        MemberCenterActivity center = memberCenterFromMineTab();
        PaymentActivity payment = payment(center);
        // payType 2 takes the Alipay path; formData is the order string handed to PayTask, which
        // lastOrderInfo checks below.
        String pay = "{\"payType\":2,\"payAmt\":1980,\"aliPayPack\":{\"formData\":\"app_id=2021&biz_content=vip2\"}}";

        // the payment service answers unpaid
        payment.webView.callFromPage("sendNativeData", pay);
        AppHost.waitUntil("the payment's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // With the unpaid answer from setUp, a toast reports the cancel and no activity is
        // started.
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("app_id=2021&biz_content=vip2", PayTask.lastOrderInfo());
        assertNull(AppHost.nextStartedActivity());

        // With this answer the payment counts as paid; the wait below peeks instead of popping, so
        // paySuccess can still take the intent through AppHost.started.
        PayTask.setAnswerForTest("9000", "{\"trade_no\":\"T1\"}", "");
        payment.webView.callFromPage("sendNativeData", pay);
        AppHost.waitUntil("the payment's answer", () -> org.robolectric.Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySuccessActivity success = paySuccess(1980);

        // leaving the paid page closes the payment and the member center too
        success.webView.callFromPage("close", "\"\"");
        assertTrue(success.isFinishing());
        assertTrue(payment.isFinishing());
        assertTrue(center.isFinishing());
    }

    /** What the WeChat app does when a payment ends: it opens the app's WXPayEntryActivity with the result. */
    private static void weChatAnswers(int errCode) {
        // Builds the response WeChat would send: the PayResp is written into a Bundle and
        // MMessageActV2.send turns it into an intent for WXPayEntryActivity in this package.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wx-app-1";
        // Once send has issued the intent, the entry activity is built from it, handles the result
        // and finishes at once.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                AppHost.started(WXPayEntryActivity.class)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payingWithWeChatReachesThePaidPageOnlyWhenWeChatAnswersPaid() {
        MemberCenterActivity center = memberCenterFromMineTab();
        PaymentActivity payment = payment(center);
        // payType 1 takes the WeChat path with a prepay order; with no WeChat app installed only
        // the toast follows, so the test feeds WeChat's answer by hand.
        payment.webView.callFromPage("sendNativeData", "{\"payType\":1,\"payAmt\":1980,\"wxPayPack\":{"
                + "\"appid\":\"wx-app-1\",\"partnerid\":\"P1\",\"prepayid\":\"wx-prepay-1\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}}");
        // this device has no WeChat app
        assertEquals("未安装微信！", ShadowToast.getTextOfLatestToast());

        // errCode -2 gives a cancel toast and opens nothing; errCode 0 below opens the paid page
        // with 1980.
        weChatAnswers(-2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStartedActivity());

        weChatAnswers(0);
        PaySuccessActivity success = paySuccess(1980);

        // the back key leaves the paid page and the payment screens beneath
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(success.isFinishing());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void theOffersPageOpensThePaidPageWithItsAmount() {
        MemberCenterActivity center = memberCenterFromMineTab();
        // openLink with url paySuccess opens the paid page directly, without paying, and passes
        // the page's payAmt of 680 as the intent extra.
        fragment(center, OpenVipFragment.class).webView.callFromPage("openLink",
                "{\"url\":\"paySuccess\",\"title\":\"付款\",\"data\":{\"payAmt\":680}}");
        paySuccess(680);
    }

    @Test
    public void theVipCountRecordGetsTheServersClueBalance() {
        // Level 2 with 90 days left sets the account up as a member before the mine tab loads.
        state.setVip(State.SEED_PHONE, 2, LocalDate.now().plusDays(90));
        SlideMainActivity home = mineTab();
        home.findViewById(R.id.tv_record_MineFragment).performClick();
        Intent intent = AppHost.started(VipCountRecordActivity.class);
        VipCountRecordActivity record = Robolectric.buildActivity(VipCountRecordActivity.class, intent).setup().get();
        assertTrue(AppHost.visibleTexts(record).contains("我的权益"));
        assertTrue(record.webView.getUrl().endsWith("#/vipCountRecord"));
        String answer = record.webView.callFromPage("getDataAsyn", "{}");
        // clueNum is the backend account's balance, and the record page's data must carry the same
        // figure.
        assertTrue(answer, answer.contains("\"clueNum\":" + account.clueNum));

        // The record page's openVip link leads back to the member center, whose intent
        // AppHost.started looks up.
        record.webView.callFromPage("openLink", "{\"url\":\"openVip\",\"title\":\"开通会员\"}");
        AppHost.started(MemberCenterActivity.class);
    }
}
