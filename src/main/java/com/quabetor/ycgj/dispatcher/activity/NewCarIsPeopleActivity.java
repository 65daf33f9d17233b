/*
 * Collects a new person record for a vehicle: name, phone, ID number, front and back ID-card
 * photos, an optional driving-licence photo and class, a pickup way and a plate number. Photos
 * take this path: tapping an empty slot opens a source dialog, then a permission activity, then an
 * EventBus event matched by this instance's hashCode, then ImagePicker, then onActivityResult,
 * then UploadFileOrImageModel.upload, and finally successInfo. successInfo stores the returned
 * path in the slot named by uploadImgState. Submit validates the form and calls
 * NewCarIsPeopleModel.request, whose results return through newCarIsPeopleSuccessInfo or
 * newCarIsPeopleFailedInfo. The title extra, uploadImgState and the three path strings are the
 * state shared across these callbacks.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.quabetor.ycgj.affairs.activity.PermissionCameraActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetBaseResponse;
import com.quabetor.ycgj.affairs.dialog.CommonDialog;
import com.quabetor.ycgj.affairs.dialog.SelectDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.model.UploadFileOrImageModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.SystemUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.component.imageframework.utils.ImgManager;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.model.NewCarIsPeopleModel;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements two callback interfaces: InfoHint receives the outcome of the form submission, and
 * BaseInfoHint receives the outcome of image uploads made by uploadFileOrImageModel.
 */
public class NewCarIsPeopleActivity extends BaseActivity implements NewCarIsPeopleModel.InfoHint, BaseMVCModel.BaseInfoHint {

    /**
     * Created lazily on the first submit that passes validation, then reused for later submits
     * from the same screen.
     */
    private NewCarIsPeopleModel model;
    /**
     * Used by both the camera launch and the album launch; onActivityResult acts only on results
     * carrying this code.
     */
    public final static int REQUEST_CODE_SELECT = 100;
    private RelativeLayout rlvLookBigImage;
    private PhotoView ptvLookBigImage;
    private RelativeLayout rltvAllLayout;
    private ImageView ivError;
    private TextView tvName;
    private EditText etName;
    private EditText etPhone;
    private EditText etCarId;
    private LinearLayout llCarIdImg;
    private ImageView imgDelete;
    private RelativeLayout rlCarIdImg;
    private ImageView imgCarIdImg;
    private ImageView img2Delete;
    private RelativeLayout rlCarIdImg2;
    private ImageView imgCarIdImg2;
    private ImageView img3Delete;
    private LinearLayout llType;
    private TextView tvType;
    private LinearLayout llImg;
    private RelativeLayout rlImg;
    private ImageView imgImg;
    private LinearLayout llWay;
    private TextView tvWay;
    private EditText tvLicencePlate;
    private TextView tvSubmit;
    private LinearLayout llRanType;
    private TextView tvXb;
    private TextView tvDp;
    private TextView tvDj;
    private TextView tvQx;
    private LinearLayout llFatherView;
    private TextView tvA1;
    private TextView tvA2;
    private TextView tvB1;
    private TextView tvB2;
    private TextView tvC1;
    private TextView tvCancel;
    /**
     * Built during field initialisation with this activity as its callback target; failedInfo
     * compares against its requestId to recognise upload failures.
     */
    UploadFileOrImageModel uploadFileOrImageModel = new UploadFileOrImageModel(this);
    /**
     * Holds the last picker result; only its first item is ever uploaded.
     */
    private ArrayList<ImageItem> images;
    /**
     * Relative image paths returned by the upload; null or "" means the slot has no image, and
     * Constants.APi_ImageLink is prefixed whenever one is displayed.
     */
    private String carIdImgString;
    private String carIdImg2String;
    private String drivingLicenceString;
    /**
     * Stays 0 until an image slot is tapped; the tap sets it right after the source dialog opens,
     * and onActivityResult and successInfo later read it to route the picked file and the returned
     * path to the same slot.
     */
    private int uploadImgState = 0;// 1为正面，2为反面 3为驾驶证
    private LinearLayout loading;
    /**
     * Filled from the "title_content" extra in initTitleBar; every later contains check on it
     * decides labels and the isMessage value sent on submit.
     */
    private String title = "";
    private LinearLayout llLicencePlate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_car_is_people;
    }

    /**
     * Must run before the rest of initView, because it assigns title, which the name label check
     * reads right afterwards.
     */
    private void initTitleBar() {
        TitleBarView mTitleBar = getViewById(R.id.custom_title_bar);
        title = getIntent().getStringExtra("title_content");
        if (title.contains("对接人")) {
            mTitleBar.setTitleContent("新增对接人");
        } else {
            mTitleBar.setTitleContent("新增提车人");
        }
        // The left button closes the enlarged-image overlay first when it is showing, and
        // otherwise leaves the screen, the same rule onKeyDown applies to the back key.
        mTitleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // rlvLookBigImage is assigned in initView only after this method returns, hence
                // the null check.
                if (rlvLookBigImage != null && rlvLookBigImage.getVisibility() == View.VISIBLE) {
                    rlvLookBigImage.setVisibility(View.GONE);
                } else {
                    NewCarIsPeopleActivity.this.finish();
                }
            }
        });
        mTitleBar.setRightIconVisible(false);
    }

    @Override
    protected void initView() {
        // Keeps the keyboard hidden on entry, and ADJUST_RESIZE lets the window shrink so fields
        // remain reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initTitleBar();
        tvName = getViewById(R.id.tv_name_NewCarIsPeopleActivity);
        // Gives the name field the same label as the title bar; submit reuses this label text in
        // its empty-name message.
        if (title.contains("对接人")) {
            tvName.setText("对接人姓名");
        } else {
            tvName.setText("提车人姓名");
        }
        rlvLookBigImage = getViewById(R.id.rlv_lookBigImage_NewCarIsPeopleActivity);
        ptvLookBigImage = getViewById(R.id.ptv_lookBigImage_NewCarIsPeopleActivity);
        rltvAllLayout = getViewById(R.id.rltv_AllLayout_NewCarIsPeopleActivity);
        ivError = getViewById(R.id.iv_error_NewCarIsPeopleActivity);
        etName = getViewById(R.id.et_name_NewCarIsPeopleActivity);
        etPhone = getViewById(R.id.et_phone_NewCarIsPeopleActivity);
        etCarId = getViewById(R.id.et_carId_NewCarIsPeopleActivity);
        llCarIdImg = getViewById(R.id.ll_carIdImg_NewCArIsPeopleActivity);
        imgDelete = getViewById(R.id.img_delete_NewCarIsPeopleActivity);
        rlCarIdImg = getViewById(R.id.rl_carIdImg_NewCarIsPeopleActivity);
        imgCarIdImg = getViewById(R.id.img_carIdImg_NewCarIsPeopleActivity);
        img2Delete = getViewById(R.id.img2_delete_NewCarIsPeopleActivity);
        rlCarIdImg2 = getViewById(R.id.rl_carIdImg2_NewCArIsPeopleActivity);
        imgCarIdImg2 = getViewById(R.id.img_carIdImg2_NewCArIsPeopleActivity);
        img3Delete = getViewById(R.id.img3_delete_NewCarIsPeopleActivity);
        llType = getViewById(R.id.ll_type_NewCarIsPeopleActivity);
        tvType = getViewById(R.id.tv_type_NewCarIsPeopleActivity);
        llImg = getViewById(R.id.ll_img_NewCarIsPeopleActivity);
        rlImg = getViewById(R.id.rl_img_NewCarIsPeopleActivity);
        imgImg = getViewById(R.id.img_img_NewCarIsPeopleActivity);
        llWay = getViewById(R.id.ll_way_NewCarIsPeopleActivity);
        tvWay = getViewById(R.id.tv_way_NewCarIsPeopleActivity);
        llLicencePlate = getViewById(R.id.ll_licencePlate_NewCArIsPeopleActivity);
        tvLicencePlate = getViewById(R.id.et_licencePlate_NewCArIsPeopleActivity);
        tvSubmit = getViewById(R.id.tv_submit_NewCarIsPeopleActivity);
        llRanType = getViewById(R.id.ll_RanType_NewCarIsPeopleActivity);
        tvXb = getViewById(R.id.tv_xb_NewCarIsPeopleActivity);
        tvDp = getViewById(R.id.tv_dp_NewCarIsPeopleActivity);
        tvDj = getViewById(R.id.tv_dj_NewCarIsPeopleActivity);
        tvQx = getViewById(R.id.tv_qx_NewCarIsPeopleActivity);
        llFatherView = getViewById(R.id.ll_fatherView_NewCarIsPeopleActivity);
        tvA1 = getViewById(R.id.tv_A1_NewCarIsPeopleActivity);
        tvA2 = getViewById(R.id.tv_A2_NewCarIsPeopleActivity);
        tvB1 = getViewById(R.id.tv_B1_NewCarIsPeopleActivity);
        tvB2 = getViewById(R.id.tv_B2_NewCarIsPeopleActivity);
        tvC1 = getViewById(R.id.tv_C1_NewCarIsPeopleActivity);
        tvCancel = getViewById(R.id.tv_cancel_NewCarIsPeopleActivity);
        loading = getViewById(R.id.dialog_loading_view);
        SystemUtil.hideInput(this);
    }

    @Override
    protected void initData() {
        // Shows the sensitive-information notice until the user agrees once; "同意" persists the
        // "idCardInfo" flag so later visits skip the dialog.
        Boolean idCardInfo = SPUtil.instance().getBooleanKey("idCardInfo", false);
        if (!idCardInfo) {
            CommonDialog privacyNoticeDialog = new CommonDialog(NewCarIsPeopleActivity.this, "为保障车辆安全，我们将收集您的姓名、身份证号、驾驶证照片，主要用于核实对接人的身份信息。如果您拒绝该项授权，部分功能受限将影响业务开展。");
            privacyNoticeDialog.show();
            privacyNoticeDialog.setTitleText("收集使用个人敏感信息提示");
            privacyNoticeDialog.setSure("同意");
            privacyNoticeDialog.setDismiss("不同意", getResources().getColor(R.color.color_666666));
            privacyNoticeDialog.setOnHintDialogListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onDialogClick(View v) {
                    int viewId = v.getId();
                    // Refusing closes the whole screen, so the form is never used without consent.
                    if (viewId == R.id.btn_dismiss_CommonDialog) {
                        NewCarIsPeopleActivity.this.finish();
                        privacyNoticeDialog.dismiss();
                    } else if (viewId == R.id.btn_sure_CommonDialog) {
                        SPUtil.instance().setBooleanKey("idCardInfo", true);
                        privacyNoticeDialog.dismiss();
                    }
                }
            });
            // Turning off outside-touch cancel forces the user to choose one of the two buttons.
            privacyNoticeDialog.setCanceledOnTouchOutside(false);
        }
        // Binds the shared loading view to rltvAllLayout; the upload flow later calls show with 4
        // when an upload starts and with 0 when it returns.
        LoadingUtils.getInstance().initLoading(NewCarIsPeopleActivity.this, rltvAllLayout);
    }

    @Override
    protected void initListener() {
        // Tapping the enlarged photo closes the preview overlay.
        ptvLookBigImage.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                rlvLookBigImage.setVisibility(View.GONE);
            }
        });
        // Most of these ids have a branch in getViewOnClick; a tap on a view without a branch
        // there does nothing.
        img3Delete.setOnClickListener(this);
        img2Delete.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        llRanType.setOnClickListener(this);
        llFatherView.setOnClickListener(this);
        imgCarIdImg.setOnClickListener(this);
        imgCarIdImg2.setOnClickListener(this);
        imgImg.setOnClickListener(this);
        ivError.setOnClickListener(this);
        tvA1.setOnClickListener(this);
        tvA2.setOnClickListener(this);
        tvB1.setOnClickListener(this);
        tvB2.setOnClickListener(this);
        tvC1.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvXb.setOnClickListener(this);
        tvDp.setOnClickListener(this);
        tvDj.setOnClickListener(this);
        tvQx.setOnClickListener(this);
        llCarIdImg.setOnClickListener(this);
        llType.setOnClickListener(this);
        llImg.setOnClickListener(this);
        llWay.setOnClickListener(this);
        llLicencePlate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int id) {
        if (id == R.id.img3_delete_NewCarIsPeopleActivity) {
            // Resetting the path to "" makes submit's isEmpty check and the slot tap's not-null
            // check both treat the slot as empty again; a slot already at "" returns early.
            if (TextUtils.equals(drivingLicenceString, "")) {
                return;
            }
            drivingLicenceString = "";
            imgImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_people_driver));
            img3Delete.setVisibility(View.GONE);
        } else if (id == R.id.img2_delete_NewCarIsPeopleActivity) {
            if (TextUtils.equals(carIdImg2String, "")) {
                return;
            }
            carIdImg2String = "";
            imgCarIdImg2.setImageDrawable(getResources().getDrawable(R.drawable.icon_people_negative));
            img2Delete.setVisibility(View.GONE);
        } else if (id == R.id.img_delete_NewCarIsPeopleActivity) {
            if (TextUtils.equals(carIdImgString, "")) {
                return;
            }
            carIdImgString = "";
            imgCarIdImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_people_positive));
            imgDelete.setVisibility(View.GONE);
        } else if (id == R.id.img_img_NewCarIsPeopleActivity) {
            // A filled slot opens the preview, while an empty one opens the album/camera dialog.
            // The dialog does not block, so the state assignment after uploadImg() still happens
            // before any picker result can arrive.
            if (IsNullOrEmpty.checkIsStringNotNull(drivingLicenceString)) {
                lookBigImage(drivingLicenceString);
            } else {
                uploadImg();
                uploadImgState = 3;
            }
        } else if (id == R.id.img_carIdImg_NewCarIsPeopleActivity) {
            if (IsNullOrEmpty.checkIsStringNotNull(carIdImgString)) {
                lookBigImage(carIdImgString);
            } else {
                uploadImg();
                uploadImgState = 1;
            }
        } else if (id == R.id.img_carIdImg2_NewCArIsPeopleActivity) {
            if (IsNullOrEmpty.checkIsStringNotNull(carIdImg2String)) {
                lookBigImage(carIdImg2String);
            } else {
                uploadImg();
                uploadImgState = 2;
            }
        } else if (id == R.id.ll_type_NewCarIsPeopleActivity) {
            // Shows the licence-class overlay; its A1–C1 buttons fill tvType and hide it again.
            llFatherView.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_way_NewCarIsPeopleActivity) {
            // Shows the pickup-way overlay, whose three buttons set the exact texts that submit
            // maps to carWay.
            llRanType.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_licencePlate_NewCArIsPeopleActivity) {
            // 车牌号在输入框中直接填写，点击区域无需处理
        } else if (id == R.id.tv_submit_NewCarIsPeopleActivity) {
            // Validation stops at the first failure, in this order: name, phone, ID number, front
            // photo, back photo, way, then plate for small-board pickup. The driving-licence photo
            // and class are not checked, so both can go out empty.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                // The message starts with the on-screen label, so it names whichever kind of
                // person the screen was opened for.
                mToast(tvName.getText() + "不可为空");
                return;
            }
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                mToast("联系方式不可为空");
                return;
            }
            String carId = etCarId.getText().toString().trim();
            if (TextUtils.isEmpty(carId)) {
                mToast("身份证不可为空");
                return;
            }
            if (TextUtils.isEmpty(carIdImgString)) {
                mToast("请上传身份证(人像)");
                return;
            }
            if (TextUtils.isEmpty(carIdImg2String)) {
                mToast("请上传身份证(国徽)");
                return;
            }
            String type = tvType.getText().toString().trim();
            String way = tvWay.getText().toString().trim();
            if (TextUtils.isEmpty(way)) {
                mToast("请选择提车方式");
                return;
            }
            String licencePlate = tvLicencePlate.getText().toString().trim();
            // A plate is required only when way is "小板提车"; the other two ways may submit an empty
            // plate.
            if (TextUtils.isEmpty(licencePlate) && TextUtils.equals(way, "小板提车")) {
                mToast("请输入小板车车牌号");
                return;
            }
            if (model == null) {
                model = new NewCarIsPeopleModel(this);
            }
            // Maps the way text to a code: "小板提车" gives 1, "地跑提车" gives 2, "代驾提车" gives 3, and any
            // other text leaves 0.
            int carWay = 0;
            if (TextUtils.equals(way, "小板提车")) {
                carWay = 1;
            } else if (TextUtils.equals(way, "地跑提车")) {
                carWay = 2;
            } else if (TextUtils.equals(way, "代驾提车")) {
                carWay = 3;
            }
            // The overlay is hidden again in newCarIsPeopleSuccessInfo or newCarIsPeopleFailedInfo.
            loading.setVisibility(View.VISIBLE);
            // The "提车人" test runs first, so a title holding both words sends 1, a title holding
            // only "对接人" sends 4, and a title holding neither keeps the default 1.
            int isMessage = 1;
            if (title.contains("提车人")) {
                isMessage = 1;
            } else if (title.contains("对接人")) {
                isMessage = 4;
            }
            // Image arguments are the relative paths from the upload responses, without the
            // display prefix.
            model.request(isMessage, name, phone, carId, carIdImgString, carIdImg2String, type, drivingLicenceString, carWay, licencePlate);
        } else if (id == R.id.tv_xb_NewCarIsPeopleActivity) {//小板
            // Each way button closes the overlay and writes the label that submit later converts
            // to carWay 1, 2 or 3.
            llRanType.setVisibility(View.GONE);
            tvWay.setText("小板提车");
        } else if (id == R.id.tv_dp_NewCarIsPeopleActivity) {//地跑
            llRanType.setVisibility(View.GONE);
            tvWay.setText("地跑提车");
        } else if (id == R.id.tv_dj_NewCarIsPeopleActivity) {//代驾
            llRanType.setVisibility(View.GONE);
            tvWay.setText("代驾提车");
        } else if (id == R.id.tv_qx_NewCarIsPeopleActivity) {//取消
            // Cancel only closes the overlay and leaves any earlier way choice in place.
            llRanType.setVisibility(View.GONE);
        } else if (id == R.id.tv_A1_NewCarIsPeopleActivity) {//A1
            // Each class button writes its class text into tvType, which submit sends unchanged as
            // type.
            tvType.setText("A1");
            llFatherView.setVisibility(View.GONE);
        } else if (id == R.id.tv_A2_NewCarIsPeopleActivity) {//A2
            tvType.setText("A2");
            llFatherView.setVisibility(View.GONE);
        } else if (id == R.id.tv_B1_NewCarIsPeopleActivity) {//B1
            tvType.setText("B1");
            llFatherView.setVisibility(View.GONE);
        } else if (id == R.id.tv_B2_NewCarIsPeopleActivity) {//B2
            tvType.setText("B2");
            llFatherView.setVisibility(View.GONE);
        } else if (id == R.id.tv_C1_NewCarIsPeopleActivity) {//C1
            tvType.setText("C1");
            llFatherView.setVisibility(View.GONE);
        } else if (id == R.id.tv_cancel_NewCarIsPeopleActivity) {//取消
            // Cancel hides the class overlay and keeps the previous choice.
            llFatherView.setVisibility(View.GONE);
        }
    }

    @Override
    public void newCarIsPeopleSuccessInfo(BaseBean response) {
        loading.setVisibility(View.GONE);
        mToast(response.body.msg);
        NewCarIsPeopleActivity.this.finish();
    }

    @Override
    public void newCarIsPeopleFailedInfo(ApiException e) {
        loading.setVisibility(View.GONE);
        mToast(e.message);
    }

    @Override
    public void successInfo(int requestId, Response response) {
        // Passes 0 to the shared loading helper now that the upload begun in onActivityResult with
        // 4 has returned.
        LoadingUtils.getInstance().show(this, 0);
        GetBaseResponse baseResponse = (GetBaseResponse) response.body();
        GetBaseResponse.Body.Response responseBody = baseResponse.body.response;
        ImageView imageView = null;
        ImageView deleteImage = null;
        RelativeLayout rlView = null;
        if (uploadImgState == 1) {
            imageView = imgCarIdImg;
            rlView = rlCarIdImg;
            deleteImage = imgDelete;
            carIdImgString = responseBody.imageUrl;
        } else if (uploadImgState == 2) {
            imageView = imgCarIdImg2;
            rlView = rlCarIdImg2;
            deleteImage = img2Delete;
            carIdImg2String = responseBody.imageUrl;
        } else if (uploadImgState == 3) {
            imageView = imgImg;
            rlView = rlImg;
            deleteImage = img3Delete;
            drivingLicenceString = responseBody.imageUrl;
        }
        // The delete icon appears only when the server returned a non-empty path for a slot that
        // was matched.
        if (TextUtils.equals(responseBody.imageUrl, "") || rlView == null) {
            deleteImage.setVisibility(View.GONE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
        }
        // Loads the thumbnail from the display prefix plus the returned relative path.
        ImgManager.glide(this).loadImageView(Constants.APi_ImageLink + responseBody.imageUrl, imageView, getResources().getColor(R.color.color_E0EAFF));
    }

    @Override
    public void failedInfo(int requestId, ApiException e) {
        // Only failures whose request id matches the upload model are handled here; submit
        // failures arrive through newCarIsPeopleFailedInfo.
        if (requestId == uploadFileOrImageModel.requestId) {
            LoadingUtils.getInstance().show(this, 0);
            ToastUtils.show(e.message);
        }
    }

    /**
     * Shows the full-screen preview for a stored relative path by adding the display prefix first;
     * the emptiness check therefore runs on the prefixed string.
     */
    private void lookBigImage(String imagePath) {
        imagePath = Constants.APi_ImageLink + imagePath;
        rlvLookBigImage.setVisibility(View.VISIBLE);
        if (IsNullOrEmpty.checkIsStringNotNull(imagePath)) {
            ivError.setVisibility(View.GONE);
            ptvLookBigImage.setVisibility(View.VISIBLE);
            // Glide shows the placeholder while loading, the fallback when the model is null and
            // the error drawable when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.default_ico_picing1)
                    .fallback(R.drawable.default_ico_picing1)
                    .error(R.drawable.default_ico_picfail1);
            ImgManager.glide(this).init().load(imagePath).apply(options).into(ptvLookBigImage);
        } else {
            ptvLookBigImage.setVisibility(View.GONE);
            ivError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择上传图片的方式（相册或拍照）
     */
    private void uploadImg() {
        // 相册 相机
        List<String> listData = new ArrayList<>();
        listData.add("相册");
        listData.add("拍照");
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // 相册
                    Intent intent = new Intent(NewCarIsPeopleActivity.this, PermissionExternalStorageActivity.class);
                    intent.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, NewCarIsPeopleActivity.this.hashCode());
                    startActivity(intent);
                } else if (position == 1) {
                    // 拍照
                    Intent intent = new Intent(NewCarIsPeopleActivity.this, PermissionCameraActivity.class);
                    intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, NewCarIsPeopleActivity.this.hashCode());
                    startActivity(intent);
                }
            }
        }, listData);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission permission) {
        if (permission.containerId == this.hashCode()) {
            // 拍照
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setSelectLimit(1);
            Intent intent1 = new Intent(NewCarIsPeopleActivity.this, ImageGridActivity.class);
            intent1.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
            startActivityForResult(intent1, REQUEST_CODE_SELECT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission permission) {
        if (permission.containerId == this.hashCode()) {
            // 相册
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setSelectLimit(1);
            Intent intent2 = new Intent(NewCarIsPeopleActivity.this, ImageGridActivity.class);
            startActivityForResult(intent2, REQUEST_CODE_SELECT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (IsNullOrEmpty.checkListNotNull(images)) {
                    if (IsNullOrEmpty.checkIsStringNotNull(images.get(0).path)) {
                        // Shows the loading view for the upload; successInfo or failedInfo later
                        // pass 0 to the same helper.
                        LoadingUtils.getInstance().show(NewCarIsPeopleActivity.this, 4);
                        String imageType = "";
                        if (uploadImgState == 1) {
                            imageType = "idCardImage";
                        } else if (uploadImgState == 2) {
                            imageType = "idCardBackImage";
                        } else if (uploadImgState == 3) {
                            imageType = "driveImage";
                        }
                        uploadFileOrImageModel.upload(NewCarIsPeopleActivity.this, images.get(0).path, imageType);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rlvLookBigImage.getVisibility() == View.VISIBLE) {
                rlvLookBigImage.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
