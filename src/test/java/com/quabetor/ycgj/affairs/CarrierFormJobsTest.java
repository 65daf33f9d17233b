package com.quabetor.ycgj.affairs;

import static com.quabetor.ycgj.affairs.FormsHost.json;
import static com.quabetor.ycgj.affairs.FormsHost.page;
import static com.quabetor.ycgj.affairs.FormsHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quabetor.ycgj.dispatcher.activity.NewCarIsPeopleActivity;
import com.quabetor.ycgj.dispatcher.activity.NewCarSendPeopleActivity;
import com.quabetor.ycgj.dispatcher.activity.SettingCarIsPeopleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.State;

/** Issue 13: carrier people forms and picture uploads. */
@RunWith(RobolectricTestRunner.class)
public class CarrierFormJobsTest {

    private State state;

    @Before
    public void setUp() {
        AppHost.logInAs(1);
        state = AppHost.backend().state();
        FormsHost.pictureOnDevice("id_card.png");
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    private void uploadPicture(NewCarIsPeopleActivity form, int tileId, int deleteId) {
        form.findViewById(tileId).performClick();
        FormsHost.chooseInDialog(0);
        FormsHost.pickPictureFromAlbum(form);
        AppHost.waitUntil("the picture upload", () -> form.findViewById(deleteId).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingACarReceivingPersonStoresItOnTheServer() {
        SettingCarIsPeopleActivity setting = Robolectric.buildActivity(SettingCarIsPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCarIsPeopleActivity.class)
                        .putExtra("INTENT_H5_MESSAGE", page("settingCarIsPeople", "设置提车人", json("orderNo", "W20240001"))))
                .setup().get();
        setting.findViewById(R.id.title_right_layout).performClick();
        Intent formIntent = started(NewCarIsPeopleActivity.class);
        NewCarIsPeopleActivity form = Robolectric.buildActivity(NewCarIsPeopleActivity.class, formIntent).setup().get();
        assertTrue(AppHost.visibleTexts(form).contains("新增提车人"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_CommonDialog).performClick();

        // the form's first check: an empty name goes nowhere
        form.findViewById(R.id.tv_submit_NewCarIsPeopleActivity).performClick();
        assertEquals("提车人姓名不可为空", ShadowToast.getTextOfLatestToast());

        type(form.findViewById(R.id.et_name_NewCarIsPeopleActivity), "李提车");
        type(form.findViewById(R.id.et_phone_NewCarIsPeopleActivity), "13700137000");
        type(form.findViewById(R.id.et_carId_NewCarIsPeopleActivity), "110101199001011234");
        uploadPicture(form, R.id.img_carIdImg_NewCarIsPeopleActivity, R.id.img_delete_NewCarIsPeopleActivity);
        uploadPicture(form, R.id.img_carIdImg2_NewCArIsPeopleActivity, R.id.img2_delete_NewCarIsPeopleActivity);
        form.findViewById(R.id.ll_way_NewCarIsPeopleActivity).performClick();
        form.findViewById(R.id.tv_dp_NewCarIsPeopleActivity).performClick();
        form.findViewById(R.id.tv_submit_NewCarIsPeopleActivity).performClick();
        AppHost.waitUntil("the new person's answer", form::isFinishing);

        assertEquals(1, state.assigners.size());
        State.Assigner a = state.assigners.get(0);
        assertEquals("李提车", a.userName);
        assertEquals(1, a.userType);
        assertEquals(2, a.trafficType);
        assertTrue(state.files.containsKey(a.driverPersonalInfoImg));
        assertTrue(state.files.containsKey(a.driverNationalInfoImg));
    }
}
