/*
 * Robolectric tests for the dispatcher's record, line, filter and welfare screens, each starting
 * from the dispatcher home. Most tests open screens through the mine tab or the receiving tab,
 * then act as the page through the web view bridge. Each step checks the next started activity,
 * the page data handed over, or values written through SPUtil. The filter test covers one round
 * trip: the bidding list saves requests, the filter screen shows, deletes and clears them, and the
 * chosen one goes back to the bidding list as a handler call. The welfare test puts a picture in
 * the backend's file state and checks that the screen shows a success toast and records one
 * content resolver insert.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.H5Pages.data;
import static com.quabetor.ycgj.affairs.H5Pages.fragment;
import static com.quabetor.ycgj.affairs.H5Pages.message;
import static com.quabetor.ycgj.affairs.H5Pages.open;
import static com.quabetor.ycgj.affairs.H5Pages.pageData;
import static com.quabetor.ycgj.affairs.H5Pages.pageUrl;
import static com.quabetor.ycgj.affairs.H5Pages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.FullScreenTipActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.activity.AcceptRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.AddSpecialLineActivity;
import com.quabetor.ycgj.dispatcher.activity.CareFreeDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.CustomerRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.EditSpecialLineActivity;
import com.quabetor.ycgj.dispatcher.activity.FilterRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.FollowUpRecordsActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralRecordActivity;
import com.quabetor.ycgj.dispatcher.activity.MatchingBoardActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.activity.SpecialListActivity;
import com.quabetor.ycgj.dispatcher.fragment.BiddingFragment;
import com.quabetor.ycgj.dispatcher.fragment.OrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import standin.backend.State;
import wendu.dsbridge.DWebView;

/** Record screens: quote records, customer records, my lines, filter records, the welfare group. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    @Before
    public void setUp() {
        // Runs before every test so each starts from the state AppHost.prepare sets up.
        AppHost.prepare();
    }

    /**
     * Takes any activity, not just the home, because the filter screen's title button is clicked
     * too; the wait with a condition that is already true follows every click.
     */
    private static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        AppHost.waitUntil("the click", () -> true);
    }

    /**
     * The orders fragment may not be attached until the switch runs, so a null fragment counts as
     * not shown rather than failing.
     */
    private static boolean ordersTabShown(SlideMainActivity home) {
        OrderFragment orders = fragment(home, OrderFragment.class);
        return orders != null && orders.isVisible();
    }

    @Test
    public void theRecordAndLinePagesOpenFromTheMinePage() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // Item 4 of the home is the mine page that holds all the entries in the table below.
        click(home, R.id.llItem4_NewDispatcherFragment);
        // Each row gives the view clicked on the home, the screen it must start and the page that
        // screen loads.
        Object[][] entries = {
                {R.id.tvSpeedyOrder_MineFragment, GeneralRecordActivity.class, "generalRecord"},
                {R.id.tvCarefreeOder_MineFragment, CarefreeRecordActivity.class, "carefreeRecord"},
                {R.id.tvHouseOrder_MineFragment, AcceptRecordActivity.class, "acceptRecord"},
                {R.id.rlv_myLine_MineFragment, MatchingBoardActivity.class, "specialLine"},
                {R.id.rlv_officialWelfareGroup_MineFragment, OfficialWelfareGroupActivity.class, "welfare"}};
        for (Object[] entry : entries) {
            // Clicks always go to the home even though earlier screens stay open.
            click(home, (Integer) entry[0]);
            @SuppressWarnings("unchecked")
            BaseH5Activity page = open(started((Class<? extends Activity>) entry[1]));
            assertEquals(pageUrl((String) entry[2]), page.webView.getUrl());
        }
    }

    @Test
    public void customerRecordsOpenFollowUpsAndDetailsAndLeadToTheOrders() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // This click comes before the offer record one; with it, the offer record entry starts
        // customer records rather than the accept record screen.
        click(home, R.id.tvSpeedyOrder_OrderReceivingFragment);
        click(home, R.id.tvOfferRecord_OrderReceivingFragment);
        CustomerRecordActivity records = open(started(CustomerRecordActivity.class));
        assertEquals(pageUrl("memberRecord"), records.webView.getUrl());
        // The page starts with recordBtnIsClicked 0 in its body; opening a follow-up record turns
        // it to 1, checked below.
        assertEquals(0, pageData(records.webView).getJSONObject("body").getInt("recordBtnIsClicked"));

        String follow = message("followRecord", "跟进记录", data("bidId", "B3"));
        records.webView.callFromPage("openLink", follow);
        assertEquals(follow, started(FollowUpRecordsActivity.class).getStringExtra("INTENT_H5_MESSAGE"));
        assertEquals(1, pageData(records.webView).getJSONObject("body").getInt("recordBtnIsClicked"));
        records.webView.callFromPage("openLink", message("generalDetails", "报价详情", data("pkId", "P3")));
        started(GeneralDetailsActivity.class);
        records.webView.callFromPage("openLink", message("carefreeDetails", "报价详情", data("pkId", "P3")));
        started(CareFreeDetailsActivity.class);

        // gotoOrder finishes the records screen and switches the home to its orders tab, which may
        // happen later, hence the wait.
        records.webView.callFromPage("openLink", message("gotoOrder", "去订单", data()));
        assertTrue(records.isFinishing());
        AppHost.waitUntil("the orders tab", () -> ordersTabShown(home));
    }

    @Test
    public void carefreeRecordsLeadToTheOrdersClosingTheLinePages() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        click(home, R.id.llItem4_NewDispatcherFragment);
        // The line page is opened first so the test can check that gotoOrder from carefree records
        // closes it as well.
        click(home, R.id.rlv_myLine_MineFragment);
        MatchingBoardActivity lines = open(started(MatchingBoardActivity.class));
        click(home, R.id.tvCarefreeOder_MineFragment);
        CarefreeRecordActivity records = open(started(CarefreeRecordActivity.class));
        // Carefree records hand the page an empty object as body, not an orderNo.
        assertEquals("{}", pageData(records.webView).getJSONObject("body").toString());
        records.webView.callFromPage("openLink", message("carefreeDetails", "报价详情", data("pkId", "P5")));
        started(CareFreeDetailsActivity.class);

        records.webView.callFromPage("openLink", message("gotoOrder", "去订单", data()));
        assertTrue(records.isFinishing() && lines.isFinishing());
        AppHost.waitUntil("the orders tab", () -> ordersTabShown(home));
    }

    @Test
    public void myLinesKeepTheVoiceSettingAndOpenTheLinePages() throws Exception {
        SlideMainActivity home = H5Pages.dispatcherHome();
        click(home, R.id.llItem4_NewDispatcherFragment);
        click(home, R.id.rlv_myLine_MineFragment);
        MatchingBoardActivity lines = open(started(MatchingBoardActivity.class));
        // The first opening of the line page also starts a full-screen tip.
        started(FullScreenTipActivity.class);
        // The voice setting is read as true before the page changes it.
        assertTrue(pageData(lines.webView).getJSONObject("body").getBoolean("voiceBroadcast"));
        // The page turns the voice off with the plain string false; the page data and the
        // enablingVoice preference must both follow.
        lines.webView.callFromPage("sendNativeData", "false");
        assertFalse(pageData(lines.webView).getJSONObject("body").getBoolean("voiceBroadcast"));
        // The default true is passed so that reading false proves the key was written.
        assertFalse(SPUtil.instance().getBooleanKey("enablingVoice", true));

        lines.webView.callFromPage("openLink", message("generalList", "行业专线", data()));
        started(SpecialListActivity.class);
        lines.webView.callFromPage("openLink", message("addSpecialLine", "新增专线", data()));
        started(AddSpecialLineActivity.class);
        String edit = message("editSpecialLine", "编辑专线", data("lineId", "L1"));
        lines.webView.callFromPage("openLink", edit);
        assertEquals(edit, started(EditSpecialLineActivity.class).getStringExtra("INTENT_H5_MESSAGE"));

        // the next time there is no tip
        open(new Intent(home, MatchingBoardActivity.class));
        // A second opening of the line page starts nothing, so the tip is shown only once.
        assertEquals(null, AppHost.nextStartedActivity());
    }

    @Test
    public void filterRecordsSavedByTheBiddingListAreShownChosenDeletedAndCleared() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        ProgressWebView list = fragment(home, BiddingFragment.class).webView;
        // Eleven distinct filters C1 to C11 are saved, one over the ten-entry limit the assertions
        // below check.
        for (int i = 1; i <= 11; i++) {
            list.callFromPage("saveBiddingListRequest", "{\"city\":\"C" + i + "\"}");
        }
        // C5 is saved again so the test can check that a repeated filter moves to the front
        // instead of being added twice.
        list.callFromPage("saveBiddingListRequest", "{\"city\":\"C5\"}");
        // newest first, a repeated filter moves to the front, at most ten
        String saved = SPUtil.instance().getStringKey("SP_SAVE_FILTER_RECORD", "");
        // After C1 to C11 the kept list is C11 down to C2; saving C5 again gives C5, C11, C10, …,
        // C2. Each entry is stored as a JSON string inside a JSON array, hence the escaped quotes.
        assertTrue(saved, saved.startsWith("[\"{\\\"city\\\":\\\"C5\\\"}\",\"{\\\"city\\\":\\\"C11\\\"}\""));
        // Matching C1 followed by an escaped quote tells C1 apart from C10 and C11; C1 must have
        // been dropped.
        assertFalse(saved.contains("C1\\\""));
        // Splitting on city gives one piece more than the number of entries, so exactly ten are
        // kept.
        assertEquals(10, saved.split("city").length - 1);

        FilterRecordActivity filters = open(new Intent(home, FilterRecordActivity.class));
        // On getDataAsyn the screen sends the saved list to the page as objects, no longer as
        // escaped strings.
        filters.webView.callFromPage("getDataAsyn", "{}");
        List<DWebView.HandlerCall> sent = filters.webView.getHandlerCalls();
        String shown = sent.get(sent.size() - 1).getArgsJson();
        assertTrue(shown, shown.startsWith("[[{\"city\":\"C5\"},{\"city\":\"C11\"}"));
        // Once the page answers the data it was sent, the screen's title shows its clear action.
        filters.webView.answerHandlerCall("nativeSendToH5", "ok");
        assertTrue(AppHost.visibleTexts(filters).contains("清空"));

        // Deleting index 0 removes C5, leaving C11 first in the stored list.
        filters.webView.callFromPage("scrollDelete", "{\"index\":0}");
        assertTrue(SPUtil.instance().getStringKey("SP_SAVE_FILTER_RECORD", "").startsWith("[\"{\\\"city\\\":\\\"C11\\\"}\""));

        // The title's right button asks for confirmation in a dialog before clearing.
        click(filters, R.id.title_right_layout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(ask.getWindow().getDecorView()).contains("确定要清空筛选记录吗？"));
        ask.findViewById(R.id.btn_sure_CommonDialog).performClick();
        // After confirming, the screen calls deleteAll on the page; the stored list is emptied.
        assertTrue(filters.webView.answerHandlerCall("deleteAll", "ok"));
        // The default x shows that the key now holds an empty string rather than being absent.
        assertEquals("", SPUtil.instance().getStringKey("SP_SAVE_FILTER_RECORD", "x"));

        // Choosing a filter finishes the screen and passes that filter back to the bidding list
        // page as selectSaveBiddingListRequest.
        filters.webView.callFromPage("selectItem", "{\"city\":\"C7\"}");
        assertTrue(filters.isFinishing());
        List<DWebView.HandlerCall> toList = list.getHandlerCalls();
        DWebView.HandlerCall last = toList.get(toList.size() - 1);
        assertEquals("selectSaveBiddingListRequest", last.method);
        assertEquals("[{\"city\":\"C7\"}]", last.getArgsJson());
    }

    @Test
    public void theWelfareGroupPageSavesThePictureItSends() {
        SlideMainActivity home = H5Pages.dispatcherHome();
        // A 4×4 image is enough; the PNG bytes only need to be a valid picture.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        State.StoredFile file = new State.StoredFile();
        file.path = "welfare/group.png";
        file.contentType = "image/png";
        file.data = png.toByteArray();
        // Putting the file into the backend's state under its path lets the server serve it at
        // /images/ plus that path.
        AppHost.backend().state().files.put(file.path, file);

        click(home, R.id.llItem4_NewDispatcherFragment);
        click(home, R.id.rlv_officialWelfareGroup_MineFragment);
        OfficialWelfareGroupActivity welfare = open(started(OfficialWelfareGroupActivity.class));
        // The ycgj.server system property supplies the base URL the app reaches the backend at.
        String picPath = System.getProperty("ycgj.server") + "/images/" + file.path;
        welfare.webView.callFromPage("sendNativeData", "{\"picPath\":\"" + picPath + "\"}");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one insert through the content resolver is recorded for the one picture saved.
        assertEquals(1, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().size());
    }
}
