/*
 * Checks the mine tab and the screens reached from it against the server: user and membership
 * data, head image upload, company information, cache clearing, log out and account cancellation.
 * Each test logs in the seeded account and may edit the server's State before building a home. It
 * then opens the mine tab and follows clicks into activities that open() builds from the intents
 * the app started. Dialogs are reached through ShadowDialog's latest dialog, and outcomes are read
 * from views, toasts, shared preferences and State. logIn must run before the test edits state,
 * and openMineTab after those edits, so the tab loads the changed data.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.AccountScreens.started;
import static com.quabetor.ycgj.affairs.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.quabetor.ycgj.affairs.activity.CompanyInformationActivity;
import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.activity.PersonalInformationActivity;
import com.quabetor.ycgj.affairs.activity.SettingActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.State;

/** The mine tab, personal and company information, settings, log out, cancel the account. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Set by logIn. Tests write to it before the home is built and read it after actions to see
     * what the server stored.
     */
    private State state;
    /**
     * Set by openMineTab or directly by a test; null until then.
     */
    private SlideMainActivity home;

    /** Logged in with the seeded account as a dispatcher; the test then sets up the server's data. */
    private void logIn() {
        AppHost.logInAs(1);
        state = AppHost.backend().state();
    }

    /** The home as the next launch shows it, on its mine tab. */
    private void openMineTab() {
        // A new home is built rather than reused, so its first load reads the server data the test
        // has just set.
        home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        AccountScreens.openMineTab(home);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // The screen gets the intent the app started for it, so any extras the app put in reach
        // the new activity.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mineTabShowsTheUsersInfoAndVipStateFromTheServer() {
        logIn();
        state.companies.get(State.SEED_COMPANY_ID).companyName = "东方快运有限公司";
        // Membership level 2 runs for 30 days from today; the dialog's expiry is compared with the
        // same LocalDate expression, so the check does not depend on the run date.
        state.setVip(State.SEED_PHONE, 2, LocalDate.now().plusDays(30));
        openMineTab();
        AppHost.waitUntil("the VIP answer", () -> home.findViewById(R.id.iv_memberState_MineFragment).getVisibility() == View.VISIBLE);
        // The phone is shown masked, with the middle four digits starred.
        assertEquals("138****8000", text(home, R.id.tv_contactNumber_MineFragment));
        assertEquals("调度", text(home, R.id.tv_changeRole_MineFragment));
        assertEquals("东方快运有限公司", text(home, R.id.tv_companyName_MineFragment));
        // The lines text is waited for separately rather than asserted after the VIP wait.
        AppHost.waitUntil("the lines", () -> "我的线路(2/5)".equals(text(home, R.id.tv_myLine_MineFragment)));
        assertEquals("3", text(home, R.id.tv_messageNum_MineFragment));
        assertTrue(home.findViewById(R.id.rl_SumVipLayout_MineFragment).isShown());
        assertTrue(home.findViewById(R.id.llOfferRecord_MineFragment).isShown());

        home.findViewById(R.id.iv_memberState_MineFragment).performClick();
        // Texts are collected from the dialog's decor view, so a label that spans two lines is
        // matched with its line break included.
        List<String> vip = AppHost.visibleTexts(latestDialog().getWindow().getDecorView());
        assertTrue(vip.toString(), vip.contains("尊贵的白银会员"));
        assertTrue(vip.toString(), vip.contains("线索包\n9.5折"));
        assertTrue(vip.toString(), vip.contains("有效期至" + LocalDate.now().plusDays(30)));
    }

    private static boolean showsRedPicture(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as not red.
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the center pixel is sampled. Red above 200 with green and blue below 60 counts,
        // e.g. the 64×48 image written below gives (255,0,0), and the margins also accept a colour
        // slightly shifted by re-encoding.
        int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void changingTheHeadImageUploadsThePickedPictureAndShowsIt() throws IOException {
        // Storage permissions are granted before the picture is written and before the picker
        // reads the public Pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        BufferedImage red = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = red.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 64, 48);
        // ImageIO.write returns false when no PNG writer is found, so the assertion stops the test
        // before the picker is reached.
        assertTrue(ImageIO.write(red, "png", new File(pictures, "me.png")));
        logIn();
        AppHost.imageHostIsTheStandIn();
        openMineTab();

        home.findViewById(R.id.rlv_personalInformation_MineFragment).performClick();
        PersonalInformationActivity info = open(PersonalInformationActivity.class);
        AppHost.waitUntil("the user info", () -> "张调度".equals(text(info, R.id.tv_userName_PersonalInformationActivity)));
        ImageView head = info.findViewById(R.id.iv_headImage_PersonalInformationActivity);
        // The head must not already show red, so the later check proves the picked picture
        // arrived.
        assertFalse(showsRedPicture(head));
        head.performClick();
        ListView choices = first(latestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(choices).performItemClick(0); // 相册
        // Choosing the album goes through PermissionExternalStorageActivity; the picker's intent
        // is read only after that screen is opened.
        open(PermissionExternalStorageActivity.class);
        Intent toPicker = started(ImageGridActivity.class);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker).setup().get();
        GridView grid = first(picker.getWindow().getDecorView(), GridView.class);
        // populateItems lays out the grid's children so getChildAt(0) exists to be clicked.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The picker's result code and intent are handed to the info screen by hand, with the same
        // request intent, as the framework would do when the picker finishes.
        shadowOf(info).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppHost.waitUntil("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String stored = state.account(State.SEED_PHONE).headImg;
        assertTrue(stored, stored.startsWith("headImage/"));
        // The server keeps the upload under a headImage/ key as image/jpeg, even though the picked
        // file was a PNG.
        assertEquals("image/jpeg", state.files.get(stored).contentType);
        AppHost.waitUntil("the new head image", () -> showsRedPicture(head));
        ImageView mineHead = home.findViewById(R.id.iv_headImage_MineFragment);
        // The mine tab's head must change too, without reopening the tab.
        AppHost.waitUntil("the mine tab's head image", () -> showsRedPicture(mineHead));
    }

    @Test
    public void companyInformationShowsTheServersCompany() {
        logIn();
        state.companies.get(State.SEED_COMPANY_ID).companyName = "东方快运有限公司";
        openMineTab();
        home.findViewById(R.id.rlv_companyInformation_MineFragment).performClick();
        CompanyInformationActivity company = open(CompanyInformationActivity.class);
        // Waits for any company name first, since the answer arrives after the screen opens, and
        // only then compares the exact text.
        AppHost.waitUntil("the company", () -> text(company, R.id.tv_companyName_CompanyInformationActivity).length() > 0);
        assertEquals("东方快运有限公司", text(company, R.id.tv_companyName_CompanyInformationActivity));
        assertTrue(AppHost.visibleTexts(company).contains("公司信息"));
    }

    private SettingActivity openSettings() {
        home.findViewById(R.id.iv_settingButton_MineFragment).performClick();
        return open(SettingActivity.class);
    }

    @Test
    public void clearingTheCacheDropsTheShownSize() throws IOException {
        logIn();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/page.bin");
        assertTrue(cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 64 KB under the app's cache directory makes settings show a nonzero size ending in
            // KB.
            out.write(new byte[64 * 1024]);
        }
        openMineTab();
        SettingActivity settings = openSettings();
        String before = text(settings, R.id.tv_clearCache_SettingActivity);
        assertTrue(before, before.endsWith("KB") && !before.startsWith("0"));

        settings.findViewById(R.id.ll_clearCache_SettingActivity).performClick();
        latestDialog().findViewById(R.id.btn_sure_CommonDialog).performClick();
        // After clearing, the size reads "0 M" and the file itself is gone.
        AppHost.waitUntil("the cleared cache", () -> "0 M".equals(text(settings, R.id.tv_clearCache_SettingActivity)));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        // a page caches again while the clearing runs: the loading still ends
        settings.findViewById(R.id.ll_clearCache_SettingActivity).performClick();
        latestDialog().findViewById(R.id.btn_sure_CommonDialog).performClick();
        assertTrue(AppHost.visibleTexts(settings).contains("加载中..."));
        // mkdirs must return true, which means the first clearing also removed the pages
        // directory.
        assertTrue(cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64 * 1024]);
        }
        AppHost.waitUntil("the loading's end", () -> !AppHost.visibleTexts(settings).contains("加载中..."));
    }

    @Test
    public void theVipEntriesWaitForTheMembershipAnswer() {
        logIn();
        home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        // The home is built and allowed to settle while the server is reachable, so only the mine
        // tab's requests meet the changed address.
        AppHost.waitUntil("the bottom tabs", () -> home.findViewById(R.id.llItem4_NewDispatcherFragment) != null);
        AppHost.settle();
        String server = System.getProperty("ycgj.server");
        // The old value is kept in server and restored in finally, so later tests reach the server
        // again.
        System.setProperty("ycgj.server", "http://127.0.0.1:9"); // the network is down
        try {
            home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
            AppHost.waitUntil("the mine tab", () -> home.findViewById(R.id.iv_memberState_MineFragment) != null);
            AppHost.settle();
            // Earlier dialogs are cleared so latestDialog is null unless this click shows one.
            ShadowDialog.reset();
            home.findViewById(R.id.iv_memberState_MineFragment).performClick();
            assertEquals(null, latestDialog());
            home.findViewById(R.id.tv_record_MineFragment).performClick();
            // Without a membership answer the member icon opens no dialog, and the record entry
            // starts with clueNum 0; the -1 default makes a missing extra fail.
            assertEquals(0, AppHost.startedAmong(com.quabetor.ycgj.affairs.activity.VipCountRecordActivity.class).getIntExtra("clueNum", -1));
        } finally {
            System.setProperty("ycgj.server", server);
        }
    }

    @Test
    public void loggingOutGoesBackToTheLoggedOutHomeWithoutTheToken() {
        logIn();
        openMineTab();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_exitLogin_SettingActivity).performClick();
        Dialog confirm = latestDialog();
        assertEquals("确定退出登录吗？", ((TextView) confirm.findViewById(R.id.tv_message_CommonDialog)).getText().toString());
        confirm.findViewById(R.id.btn_sure_CommonDialog).performClick();

        // Both the settings screen and the home finish, and the Token is emptied; a new home then
        // shows the log-in prompt.
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals("", SPUtil.instance().getStringKey("Token", ""));
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", true));
        SlideMainActivity loggedOut = open(SlideMainActivity.class);
        AppHost.waitUntil("the logged-out home", () -> loggedOut.findViewById(R.id.tv_goLogin_NoLogin) != null);
    }

    private void cancelAccount(SettingActivity settings, String password) {
        // Opens the password dialog, types the given password and confirms; the caller reads the
        // outcome from toasts, dialogs and State.
        settings.findViewById(R.id.tv_cancelAccount_SettingActivity).performClick();
        Dialog sure = latestDialog();
        type(sure.findViewById(R.id.et_surePassword_SurePasswordDialog), password);
        sure.findViewById(R.id.bt_sure_SurePasswordDialog).performClick();
    }

    @Test
    public void cancellingTheAccountMakesTheServerForgetIt() {
        logIn();
        openMineTab();
        SettingActivity settings = openSettings();
        cancelAccount(settings, State.SEED_PASSWORD);
        AppHost.waitUntil("the cancellation", settings::isFinishing);
        // The server marks the account annulled, and the app clears isLogin and the stored login
        // phone.
        assertTrue(state.account(State.SEED_PHONE).annulled);
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", true));
        assertEquals("", SPUtil.instance().getStringKey("loginPhone", ""));
        open(SlideMainActivity.class);

        LoginActivity login = AccountScreens.logInScreen();
        // Logging in again with the same credentials is refused with a toast, and isLogin stays
        // false.
        AccountScreens.submitLogIn(login, State.SEED_PHONE, State.SEED_PASSWORD);
        AppHost.waitUntil("the refusal", () -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtil.instance().getBooleanKey("isLogin", false));
    }

    @Test
    public void cancellingNeedsTheRightPasswordAndIsRefusedToTheSuperAdministrator() {
        logIn();
        state.account(State.SEED_PHONE).superAdmin = true;
        openMineTab();
        SettingActivity settings = openSettings();
        cancelAccount(settings, "");
        // An empty password gets its toast straight after the click, with no wait.
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        // The dialog is closed by hand so the next cancelAccount opens a fresh one.
        latestDialog().dismiss();
        cancelAccount(settings, "wrong-password");
        AppHost.waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Reset so latestDialog can only be the dialog shown for the correct password's answer.
        ShadowDialog.reset();
        cancelAccount(settings, State.SEED_PASSWORD);
        AppHost.waitUntil("the super administrator's answer", () -> latestDialog() != null
                && latestDialog().findViewById(R.id.tv_message_CommonDialog) != null);
        // With superAdmin set on the server, the answer is a message dialog. The account is not
        // annulled, settings stays open, and isLogin stays true.
        assertEquals("当前账号为超级管理账号，请联系管家客服400-123-789申请注销",
                ((TextView) latestDialog().findViewById(R.id.tv_message_CommonDialog)).getText().toString());
        assertFalse(state.account(State.SEED_PHONE).annulled);
        assertFalse(settings.isFinishing());
        assertTrue(SPUtil.instance().getBooleanKey("isLogin", false));
    }

    private static <V extends View> V first(View root, Class<V> type) {
        // Depth-first, pre-order search that may return the root itself; returns null when no view
        // of the type exists, and finds the dialog's ListView and the picker's GridView.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
