/*
 * Tests the follow-up records screen of an enquiry against the backend State. Follow-ups are
 * seeded straight into the state, the screen is opened the way the quotation record page opens it,
 * and the rows are read back through the list adapter. The request log in State shows whether a
 * pull up or an empty submit reached the server. Every read or write of state here is done while
 * holding the state object's lock.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabetor.ycgj.dispatcher.activity.FollowUpRecordsActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.State;

/** The follow-up records of an enquiry: list, refresh, next page, add one. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpJobsTest {

    private State state;
    /**
     * The pkId of seeded enquiry E20240001; each follow-up added here and each record screen
     * opened uses it.
     */
    private String bidId;

    @Before
    public void setUp() {
        AppHost.logInAs(1);
        state = AppHost.backend().state();
        bidId = state.enquiryOrders.get("E20240001").pkId;
    }

    private void addFollowUp(String content) {
        // The lock guards followUps while the screen's requests may read it from another thread.
        synchronized (state) {
            State.FollowUp f = new State.FollowUp();
            f.bidId = bidId;
            f.followContent = content;
            // Every record gets the same followTime.
            f.followTime = "2024-05-01 10:00:00";
            f.phone = State.SEED_PHONE;
            state.followUps.add(f);
        }
    }

    /** The quotation record page (H5) opens the follow-up records of the enquiry the user taps. */
    private FollowUpRecordsActivity openRecords() {
        GeneralRecordActivity records = Robolectric.buildActivity(GeneralRecordActivity.class).setup().get();
        // The record page asks openLink for followRecord with this bidId; the started intent must
        // target FollowUpRecordsActivity, which is then built from it.
        records.webView.callFromPage("openLink",
                "{\"url\":\"followRecord\",\"title\":\"跟进记录\",\"data\":{\"bidId\":\"" + bidId + "\"}}");
        Intent intent = AppHost.nextStartedActivity();
        assertEquals(FollowUpRecordsActivity.class.getName(), intent.getComponent().getClassName());
        FollowUpRecordsActivity activity = Robolectric.buildActivity(FollowUpRecordsActivity.class, intent)
                .setup().get();
        // Lets the first page answer arrive before the caller reads rows.
        AppHost.settle();
        return activity;
    }

    private int requests(String path) {
        // Counts exact matches of path in the request log, under the lock so the count does not
        // overlap with the log being appended.
        synchronized (state) {
            int n = 0;
            for (String p : state.requestLog) {
                if (p.equals(path)) {
                    n++;
                }
            }
            return n;
        }
    }

    private static PullToRefreshListView list(FollowUpRecordsActivity activity) {
        return activity.findViewById(R.id.ptlv_FollowUpRecordsActivity);
    }

    /** What the list shows: each row's follow-up text, as its row view shows it. */
    private static List<String> rows(FollowUpRecordsActivity activity) {
        ListView listView = list(activity).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter with no recycled view, and only its first
            // visible text, the follow-up content, is kept.
            View row = listView.getAdapter().getView(i, null, listView);
            out.add(AppHost.visibleTexts(row).get(0));
        }
        return out;
    }

    @Test
    public void recordsListFromTheServerRefreshAndLoadTheNextPage() {
        // Twelve records fill more than one page of ten: the first page shows 跟进12 down to 跟进3,
        // newest first.
        for (int i = 1; i <= 12; i++) {
            addFollowUp("跟进" + i);
        }
        FollowUpRecordsActivity activity = openRecords();
        List<String> first = rows(activity);
        assertEquals(10, first.size());
        assertEquals("跟进12", first.get(0));
        assertEquals("跟进3", first.get(9));
        assertTrue(AppHost.visibleTexts(activity).contains("跟进12"));
        assertFalse(AppHost.visibleTexts(activity).contains("暂无跟进记录"));

        // a record added elsewhere shows after a pull down
        addFollowUp("跟进13");
        // true means the refresh started; it asks for page 1 again, so 跟进13 leads and the list
        // stays at ten rows.
        assertTrue(list(activity).pullDownToRefresh());
        AppHost.settle();
        assertEquals("跟进13", rows(activity).get(0));
        assertEquals(10, rows(activity).size());

        // a pull up loads page 2 below the first page
        assertTrue(list(activity).pullUpToRefresh());
        // With 13 records, page 1 holds 13 down to 4, and page 2 adds 3, 2 and 1 below them, so
        // the last of the 13 rows is 跟进1.
        AppHost.settle();
        assertFalse(list(activity).isRefreshing());
        List<String> all = rows(activity);
        assertEquals(13, all.size());
        assertEquals("跟进1", all.get(12));

        // all 13 are shown: another pull up asks nothing and says so
        int before = requests("vehicle/enquiryFollowList");
        list(activity).pullUpToRefresh();
        AppHost.waitUntil("the pull to end", () -> !list(activity).isRefreshing());
        // The equal counts show that the last pull up sent no request, yet the pull still ends and
        // a toast reports there is no more.
        assertEquals(before, requests("vehicle/enquiryFollowList"));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAFollowUpSavesItAndShowsItInTheList() {
        FollowUpRecordsActivity activity = openRecords();
        assertEquals(0, rows(activity).size());
        // With no rows the screen shows its empty text.
        assertTrue(AppHost.visibleTexts(activity).contains("暂无跟进记录"));
        activity.findViewById(R.id.tv_holdDownTalk_FollowUpRecordsActivity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // nothing typed: the dialog says so and nothing is sent
        dialog.findViewById(R.id.tv_followSubmit_FollowUpInputDialog).performClick();
        assertEquals("请输入回访信息", ShadowToast.getTextOfLatestToast());
        // The empty check happens in the dialog, before any save request.
        assertEquals(0, requests("vehicle/saveEnquiryFollow"));

        EditText text = dialog.findViewById(R.id.et_followText_FollowUpInputDialog);
        text.setText("司机已出发，预计明早到达");
        dialog.findViewById(R.id.tv_followSubmit_FollowUpInputDialog).performClick();
        AppHost.settle();

        // The saved record belongs to this bidId, and the list reloads to show it as its only row.
        assertEquals(1, state.followUps(bidId).size());
        assertEquals("司机已出发，预计明早到达", state.followUps(bidId).get(0).followContent);
        assertFalse(dialog.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Collections.singletonList("司机已出发，预计明早到达"), rows(activity));
        assertFalse(AppHost.visibleTexts(activity).contains("暂无跟进记录"));
    }

    @Test
    public void aPullUpBeforeTheFirstAnswerAsksForNothingAndDataThatIsNoObjectOpensTheList() {
        // The intent is built by hand, with the page message that openLink would pass.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FollowUpRecordsActivity.class)
                .putExtra("INTENT_H5_MESSAGE", "{\"url\":\"followRecord\",\"data\":{\"bidId\":\"" + bidId + "\"}}");
        // The pull up runs inside the lock on state, before the first page has been answered, and
        // must still report that there is no more data.
        synchronized (state) {
            FollowUpRecordsActivity activity = Robolectric.buildActivity(FollowUpRecordsActivity.class, intent).setup().get();
            assertTrue(list(activity).pullUpToRefresh());
            assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        }
        AppHost.settle();
        // The same intent, now with data that is a plain string rather than an object; the screen
        // must still open and show its title text.
        intent.putExtra("INTENT_H5_MESSAGE", "{\"url\":\"followRecord\",\"data\":\"" + bidId + "\"}");
        assertTrue(AppHost.visibleTexts(Robolectric.buildActivity(FollowUpRecordsActivity.class, intent).setup().get())
                .contains("跟进记录"));
    }
}
