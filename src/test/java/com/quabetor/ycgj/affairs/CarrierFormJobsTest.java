/*
 * Drives the carrier screens under Robolectric as a user would and checks what reached the
 * backend. Each test builds an activity from an intent that carries a page message under
 * INTENT_H5_MESSAGE. It then taps views or calls bridge methods on the screen's DWebView, and
 * checks toasts, whether the screen finishes, and the shared backend State. Every picture upload
 * takes the same path: a tap or an uploadPictures call opens a choice dialog, chooseInDialog(0)
 * takes the first entry, pickPictureFromAlbum grants storage and returns the picker's result, and
 * the test waits for the screen to show the upload finished. Two nested content providers decide
 * whether saving a picture to the gallery succeeds.
 */
package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.FormsHost.json;
import static com.quabetor.ycgj.affairs.FormsHost.page;
import static com.quabetor.ycgj.affairs.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.dispatcher.activity.CarefreeLookDeliverActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeUploadDeliverActivity;
import com.quabetor.ycgj.dispatcher.activity.CompleteVinActivity;
import com.quabetor.ycgj.dispatcher.activity.LookHandCarListActivity;
import com.quabetor.ycgj.dispatcher.activity.LookHandSingleCarActivity;
import com.quabetor.ycgj.dispatcher.activity.NewCarIsPeopleActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectContactsActivity;
import com.quabetor.ycgj.dispatcher.activity.UploadHandSingleCarActivity;
import com.quabetor.ycgj.dispatcher.activity.NewCarSendPeopleActivity;
import com.quabetor.ycgj.dispatcher.activity.SettingCarIsPeopleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import standin.backend.State;
import wendu.dsbridge.DWebView;

/** Carrier people forms and picture uploads. */
@RunWith(RobolectricTestRunner.class)
public class CarrierFormJobsTest {

    /**
     * The backend's shared record of what the server received; tests read assigners and files from
     * it only after waiting for the screen's request to finish.
     */
    private State state;

    @Before
    public void setUp() {
        // Logging in comes before the state is read. The picture is written before any test opens
        // a picker, because pickPictureFromAlbum taps the first picture in the picker's grid.
        AppHost.logInAs(1);
        state = AppHost.backend().state();
        FormsHost.pictureOnDevice("id_card.png");
    }

    private static void type(EditText field, String text) {
        // Focus is given before the text is set, as a user tapping into the field would; setText
        // replaces whatever the field held.
        field.requestFocus();
        field.setText(text);
    }

    private void uploadPicture(NewCarIsPeopleActivity form, int tileId, int deleteId) {
        // The tile and delete ids must belong together: the wait ends only when that tile's delete
        // icon turns visible, which the test takes as the sign that the upload answered.
        form.findViewById(tileId).performClick();
        FormsHost.chooseInDialog(0);
        FormsHost.pickPictureFromAlbum(form);
        AppHost.waitUntil("the picture upload", () -> form.findViewById(deleteId).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingACarReceivingPersonStoresItOnTheServer() {
        // The settings screen is built from the page message with the order number, as the H5 page
        // would hand it over through openLink.
        SettingCarIsPeopleActivity setting = Robolectric.buildActivity(SettingCarIsPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCarIsPeopleActivity.class)
                        .putExtra("INTENT_H5_MESSAGE", page("settingCarIsPeople", "设置提车人", json("orderNo", "W20240001"))))
                .setup().get();
        setting.findViewById(R.id.title_right_layout).performClick();
        // The title's right-hand action must have started NewCarIsPeopleActivity; started()
        // returns that intent so the form is built exactly as the app asked.
        Intent formIntent = started(NewCarIsPeopleActivity.class);
        NewCarIsPeopleActivity form = Robolectric.buildActivity(NewCarIsPeopleActivity.class, formIntent).setup().get();
        assertTrue(AppHost.visibleTexts(form).contains("新增提车人"));
        // The form shows a common dialog when it opens; confirming it clears it before the form is
        // filled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_CommonDialog).performClick();

        // the form's first check: an empty name goes nowhere
        form.findViewById(R.id.tv_submit_NewCarIsPeopleActivity).performClick();
        assertEquals("提车人姓名不可为空", ShadowToast.getTextOfLatestToast());

        type(form.findViewById(R.id.et_name_NewCarIsPeopleActivity), "李提车");
        type(form.findViewById(R.id.et_phone_NewCarIsPeopleActivity), "13700137000");
        type(form.findViewById(R.id.et_carId_NewCarIsPeopleActivity), "110101199001011234");
        // Front and back identity pictures are uploaded in turn; each call waits for its own
        // delete icon, so the second upload starts only after the first is done.
        uploadPicture(form, R.id.img_carIdImg_NewCarIsPeopleActivity, R.id.img_delete_NewCarIsPeopleActivity);
        uploadPicture(form, R.id.img_carIdImg2_NewCArIsPeopleActivity, R.id.img2_delete_NewCarIsPeopleActivity);
        // Opening the way chooser and taking tv_dp sets the delivery way; the assertions below
        // expect trafficType 2 for it.
        form.findViewById(R.id.ll_way_NewCarIsPeopleActivity).performClick();
        form.findViewById(R.id.tv_dp_NewCarIsPeopleActivity).performClick();
        form.findViewById(R.id.tv_submit_NewCarIsPeopleActivity).performClick();
        // The submit answers off the main thread; the form finishing itself is taken as the
        // server's success answer.
        AppHost.waitUntil("the new person's answer", form::isFinishing);

        // Exactly one assigner may exist. Both picture fields must be keys of state.files, which
        // ties the form's request to the two files uploaded earlier.
        assertEquals(1, state.assigners.size());
        State.Assigner a = state.assigners.get(0);
        assertEquals("李提车", a.userName);
        assertEquals(1, a.userType);
        assertEquals(2, a.trafficType);
        assertTrue(state.files.containsKey(a.driverPersonalInfoImg));
        assertTrue(state.files.containsKey(a.driverNationalInfoImg));
    }

    private <T extends Activity> T open(Class<T> type, String message) {
        // Builds and fully sets up the activity with message as its INTENT_H5_MESSAGE extra, the
        // way openLink hands data to a native page.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("INTENT_H5_MESSAGE", message)).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // For an intent already built, such as one from started() or from
        // getNextStartedActivityForResult.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static DWebView web(Activity activity) {
        // Every screen passed here is taken to be a BaseH5Activity; any other activity fails the
        // cast with ClassCastException.
        return ((BaseH5Activity) activity).webView;
    }

    /** The page asks for a picture (uploadPictures), the user picks one; returns the imageUrl handed back. */
    private String uploadFromPage(Activity page, String request) throws Exception {
        // The request JSON goes to the page call unchanged, so its carIds and type decide the
        // upload; the tests expect type 1 to be stored as deliveryImage and type 2 as proveImage.
        web(page).callFromPage("uploadPictures", request);
        FormsHost.chooseInDialog(0);
        FormsHost.pickPictureFromAlbum(page);
        // The native side reports the finished upload by calling nativeSendToH5 into the page;
        // lastHandlerCall stays null until then.
        AppHost.waitUntil("the picture upload", () -> FormsHost.lastHandlerCall(web(page), "nativeSendToH5") != null);
        String args = FormsHost.lastHandlerCall(web(page), "nativeSendToH5").getArgsJson();
        // getArgsJson is the argument array; dropping the first and last characters leaves the
        // single object inside, e.g. [{"imageUrl":"a.png"}] gives {"imageUrl":"a.png"} and returns
        // a.png. This holds only when exactly one argument was passed.
        return new JSONObject(args.substring(1, args.length() - 1)).getString("imageUrl");
    }

    @Test
    public void addingACarSendingPersonChecksTheFormAndStoresIt() {
        // Unlike the receiving-person form, this one opens from a plain intent with no page
        // message.
        NewCarSendPeopleActivity form = open(NewCarSendPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCarSendPeopleActivity.class));
        View submit = form.findViewById(R.id.tv_submit_NewCarSendPeopleActivity);
        // Each submit below has one more field filled, so each toast names the first check still
        // failing: name, front picture, licence type, delivery way, then plate number.
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        type(form.findViewById(R.id.et_name_NewCarSendPeopleActivity), "周交车");
        type(form.findViewById(R.id.et_phone_NewCarSendPeopleActivity), "13300133000");
        type(form.findViewById(R.id.et_carId_NewCarSendPeopleActivity), "330101199202021234");
        submit.performClick();
        assertEquals("请先上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        // Each pair is the tile to tap and the delete icon that shows that tile's upload is done;
        // the loop handles front first, then back.
        for (int[] tile : new int[][] {{R.id.ll_carIdImg_NewCarSendPeopleActivity, R.id.iv_carIdImgDelete_NewCarSendPeopleActivity},
                {R.id.ll_carIdImg2_NewCarSendPeopleActivity, R.id.iv_carIdImg2Delete_NewCarSendPeopleActivity}}) {
            form.findViewById(tile[0]).performClick();
            FormsHost.chooseInDialog(0);
            FormsHost.pickPictureFromAlbum(form);
            AppHost.waitUntil("the picture upload", () -> form.findViewById(tile[1]).getVisibility() == View.VISIBLE);
        }
        // the uploaded picture opens big from the server
        AppHost.imageHostIsTheStandIn();
        form.findViewById(R.id.rciv_carIdImg_NewCarSendPeopleActivity).performClick();
        android.widget.ImageView big = form.findViewById(R.id.ptv_lookBigImage_NewCarSendPeopleActivity);
        // Only a BitmapDrawable counts as the loaded picture; a drawable of any other type keeps
        // the wait going.
        AppHost.waitUntil("the big picture", () -> big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        submit.performClick();
        assertEquals("请选择驾驶证类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_type_NewCarSendPeopleActivity).performClick();
        form.findViewById(R.id.tv_C1_NewCarSendPeopleActivity).performClick();
        submit.performClick();
        assertEquals("请选择交车方式", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_way_NewCarSendPeopleActivity).performClick();
        form.findViewById(R.id.tv_smallPlank_NewCarSendPeopleActivity).performClick();
        submit.performClick();
        assertEquals("请输入小板车车牌号", ShadowToast.getTextOfLatestToast());
        // After the rejected submits, nothing has reached the server.
        assertTrue(state.assigners.isEmpty());

        type(form.findViewById(R.id.tv_licencePlate_NewCarSendPeopleActivity), "浙A0001挂");
        // With the plate filled, every checked field is set and the submit goes to the server.
        submit.performClick();
        AppHost.waitUntil("the new person's answer", form::isFinishing);
        assertEquals("新增交车人成功", ShadowToast.getTextOfLatestToast());
        State.Assigner a = state.assigners.get(0);
        assertEquals("周交车", a.userName);
        // userType 3 marks a sending person (the receiving form stored 1), trafficType 1 belongs
        // to the small-plank way chosen above, and the plate is stored exactly as typed.
        assertEquals(3, a.userType);
        assertEquals("C1", a.dlAllow);
        assertEquals(1, a.trafficType);
        assertEquals("浙A0001挂", a.carNumber);
    }

    @Test
    public void choosingTheReceivingPeopleHandsThemToThePage() {
        SettingCarIsPeopleActivity setting = open(SettingCarIsPeopleActivity.class,
                page("settingCarIsPeople", "设置提车人", json("orderNo", "W20240001")));
        // The settings page asks for the selectDriver page for the same order; the contacts screen
        // is then built from the intent that call started.
        web(setting).callFromPage("openLink", page("selectDriver", "选择提车人", json("orderNo", "W20240001")));
        SelectContactsActivity contacts = open(SelectContactsActivity.class, started(SelectContactsActivity.class));
        // closeWithCallback hands the chosen person back as JSON: the contacts screen must finish,
        // and the settings page must receive the person through nativeSendToH5.
        web(contacts).callFromPage("closeWithCallback", json("userName", "李提车", "phone", "13700137000").toString());
        assertTrue(contacts.isFinishing());
        assertTrue(FormsHost.lastHandlerCall(web(setting), "nativeSendToH5").getArgsJson().contains("李提车"));
    }

    @Test
    public void handOverPicturesForOneCarAreStoredAndShownAgain() throws Exception {
        UploadHandSingleCarActivity upload = open(UploadHandSingleCarActivity.class,
                page("uploadHandSingleCar", "上传交车照片", json("carIds", "CAR1")));
        // getDataAsyn answers with the page message's data, so the car id must appear in the
        // answer.
        assertTrue(web(upload).callFromPage("getDataAsyn", "{}").contains("CAR1"));
        String imageUrl = uploadFromPage(upload, json("carIds", "CAR1", "type", 1).toString());
        assertEquals("deliveryImage", state.files.get(imageUrl).imageType);

        LookHandSingleCarActivity look = open(LookHandSingleCarActivity.class,
                page("lookHandSingleCar", "查看交车照片", json("carIds", "CAR1")));
        // The look screen loads the same H5 app at the lookHandSingleCar route, seen from the
        // URL's hash part.
        assertTrue(web(look).getUrl().endsWith("#/lookHandSingleCar"));
        assertTrue(web(look).callFromPage("getDataAsyn", "{}").contains("CAR1"));
    }

    @Test
    public void handOverPicturesForTheCarsOfAWaybill() throws Exception {
        LookHandCarListActivity list = open(LookHandCarListActivity.class,
                page("lookHandCarList", "交车照片", json("waybillNo", "W20240001")));
        assertTrue(web(list).callFromPage("getDataAsyn", "{}").contains("W20240001"));
        // openLink from the list starts the upload screen for a result; building it from that
        // recorded intent keeps the list's request unchanged.
        web(list).callFromPage("openLink", page("uploadHandSingleCar", "上传交车照片", json("carIds", "CAR1,CAR2")));
        UploadHandSingleCarActivity upload = open(UploadHandSingleCarActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        // Type 2 with two car ids is stored as a proveImage, unlike the type 1 uploads.
        String proof = uploadFromPage(upload, json("carIds", "CAR1,CAR2", "type", 2).toString());
        assertEquals("proveImage", state.files.get(proof).imageType);

        web(list).callFromPage("openLink", page("lookHandSingleCar", "查看交车照片", json("carIds", "CAR1")));
        LookHandSingleCarActivity look = open(LookHandSingleCarActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        // The look screen can upload too: its request carries only type 1, and the file is stored
        // as a deliveryImage.
        String more = uploadFromPage(look, json("type", 1).toString());
        assertEquals("deliveryImage", state.files.get(more).imageType);
    }

    /** The device's media store, where saved pictures go. */
    public static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Set by openFile and static, so a test can read the written file after Robolectric
         * created the provider; it stays null until a picture is opened for writing and keeps its
         * value from one test to the next.
         */
        static File saved;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert answers with row 1, so each saved picture is written to the same file.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file sits in the cache dir; MODE_CREATE makes it if missing, and read-write lets
            // the app write the picture bytes into it.
            saved = new File(getContext().getCacheDir(), "media-1.jpg");
            return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void aPictureFromThePageIsSavedToTheGallery() {
        // The success toast alone is not enough: the file must also hold bytes, which proves the
        // picture went through this provider.
        savePagePictureWith(MediaStoreOnDevice.class);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaStoreOnDevice.saved.length() > 0);
    }

    /** The welfare page asks to save a picture that the server holds, on a device with this media store. */
    private void savePagePictureWith(Class<? extends ContentProvider> mediaStore) {
        // The provider is registered under the media store's authority, so the app's MediaStore
        // inserts and file opens reach it.
        Robolectric.setupContentProvider(mediaStore, MediaStore.AUTHORITY);
        // The server is given real PNG bytes under welfare/qr.png, so the download the page
        // triggers has a picture to return.
        State.StoredFile picture = new State.StoredFile();
        picture.path = "welfare/qr.png";
        picture.contentType = "image/png";
        picture.data = bytesOf(FormsHost.pictureOnDevice("qr.png"));
        state.files.put(picture.path, picture);

        OfficialWelfareGroupActivity welfare = open(OfficialWelfareGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialWelfareGroupActivity.class));
        // The URL is the ycgj.server system property, then /imgLink/, then the stored path; with
        // the property unset, the string begins with "null".
        web(welfare).callFromPage("sendNativeData",
                json("picPath", System.getProperty("ycgj.server") + "/imgLink/" + picture.path).toString());
    }

    private static byte[] bytesOf(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            // A read failure becomes an unchecked exception, so the helper can be called where
            // checked exceptions are not declared.
            throw new IllegalStateException(e);
        }
    }

    /** Hears the refresh that the car list gets. */
    public static class CarListRefresh {
        /**
         * Refresh events seen since registration; the VIN test expects exactly one.
         */
        int count;

        @Subscribe
        public void on(EventBusPutCarRefresh e) {
            count++;
        }
    }

    @Test
    public void deliveryPicturesAndTheVinGoFromTheirPages() throws Exception {
        CarefreeUploadDeliverActivity deliver = open(CarefreeUploadDeliverActivity.class,
                page("carefreeUploadDeliver", "上传交车资料", json("orderNo", "W20240002")));
        // The order number from the page message must come back in getDataAsyn's answer.
        assertTrue(web(deliver).callFromPage("getDataAsyn", "{}").contains("W20240002"));
        String car = uploadFromPage(deliver, json("type", 1).toString());
        assertEquals("deliveryImage", state.files.get(car).imageType);
        // close with an empty object finishes the delivery screen.
        web(deliver).callFromPage("close", "{}");
        assertTrue(deliver.isFinishing());

        CarefreeLookDeliverActivity look = open(CarefreeLookDeliverActivity.class,
                page("carefreeLookDeliver", "查看交车资料", json("orderNo", "W20240002")));
        assertTrue(web(look).getUrl().endsWith("#/carefreeLookDeliver"));

        CarListRefresh refresh = new CarListRefresh();
        // The listener is registered before the VIN page opens, so a refresh posted while it opens
        // would be counted too; the test demands exactly one in all.
        EventBus.getDefault().register(refresh);
        CompleteVinActivity vin = open(CompleteVinActivity.class, page("completeVin", "补全车架号", json("carId", "CAR9")));
        assertTrue(web(vin).callFromPage("getDataAsyn", "{}").contains("CAR9"));
        web(vin).callFromPage("close", "{}");
        assertEquals(1, refresh.count);
    }

    @Test
    public void thePicturePagesOfferTheChoiceWhenTheBridgeAsksFromItsOwnThread() {
        // All three picture pages get the same check. uploadPictures is called from the bridge's
        // own thread, and chooseInDialog then fails unless that call showed a list dialog.
        for (Activity page : new Activity[] {
                open(CarefreeUploadDeliverActivity.class, page("carefreeUploadDeliver", "上传交车资料", json("orderNo", "W20240002"))),
                open(UploadHandSingleCarActivity.class, page("uploadHandSingleCar", "上传交车照片", json("carIds", "CAR1"))),
                open(LookHandSingleCarActivity.class, page("lookHandSingleCar", "查看交车照片", json("carIds", "CAR1")))}) {
            // After the reset, getLatestDialog can only return a dialog shown by this page's call.
            ShadowDialog.reset();
            AppHost.onBridgeThread(() -> web(page).callFromPage("uploadPictures", json("carIds", "CAR1", "type", 1).toString()));
            FormsHost.chooseInDialog(0);
        }
    }

    /** A media store that takes no new picture (the device's storage is full). */
    public static class FullMediaStore extends MediaStoreOnDevice {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null insert answer gives the app no place to write; the test then expects the
            // failure toast.
            return null;
        }
    }

    @Test
    public void aPictureThatIsNotSavedIsNotReportedAsSaved() {
        savePagePictureWith(FullMediaStore.class);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
