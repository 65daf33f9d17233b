/*
 * Collects the details of a new hand-over person (name, phone, ID number, ID card front and back
 * photos, licence class, an optional licence photo, a delivery method and, for one method, a plate
 * number) and sends them to the server. Each photo slot follows one chain: a click sets imageType
 * and opens an album/camera dialog, a permission activity is started with this activity's
 * hashCode, and a matching EventBus event opens a one-image picker. onActivityResult then uploads
 * the picked file under a field name chosen by imageType. successInfo stores the returned path for
 * that slot and loads its preview. imageType is read again when the upload returns, so the slot
 * clicked last is the one that receives the result.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.quabetor.ycgj.affairs.dialog.SelectDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.model.UploadFileOrImageModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.component.imageframework.utils.ImgManager;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.bean.InsertAssignerRequestBean;
import com.quabetor.ycgj.dispatcher.model.InsertAssignerModel;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Serves as the callback target of both models: BaseInfoHint receives the image upload results
 * through successInfo and failedInfo, and InfoHint receives the result of the final submit.
 */
public class NewCarSendPeopleActivity extends BaseActivity implements BaseMVCModel.BaseInfoHint, InsertAssignerModel.InfoHint {

    private TitleBarView titleBar;

    // ----整个布局
    private RelativeLayout rltvAllLayout;

    // -----提交按钮
    private TextView tvSubmit;

    // ----姓名，联系电话，身份证号
    private EditText etName, etPhone,etCarId;

    // ----身份证正面照片,反面照片、上传图片布局
    private LinearLayout llCarIdImg, llCarIdImg2,llImg;
    // ----身份证图片下显示
    private TextView tvCarIdImg, tvCarIdImg2, tvImg;
    // ----身份证正面图片和反面图片
    private RoundedImageView rcivCarIdImg, rcivCarIdImg2, rcivImg;
    // -----身份证图片相对布局
    private RelativeLayout rlCarIdImg, rlCarIdImg2, rlimg;
    // ------删除图片
    private ImageView ivCarIdImgDelete, ivCarIdImg2Delete, ivimgDelete;
    // ----------身份证正面，反面，行驶证正本 path
    private String rcivCarIdImgUrl, rcivCarIdImg2Url, rcivImgUrl;


    // ---选择驾驶证类型要显示的View,集合
    private LinearLayout llDlAllowView;
    // ---选择驾驶证类型
    private TextView tvA1, tvA2, tvA3, tvB1, tvB2, tvC1, tvC2, tvC3,tvDlAllowCancel;
    // -----选择驾驶证样式布局
    private LinearLayout llType;
    // -----选择驾驶证样式
    private TextView tvType;

    // -----选择交车方式
    private LinearLayout llWay;
    // -----交车方式
    private TextView tvWay;
    // ------小板交车车牌布局
    private LinearLayout llLicencePlate;
    // ------小板交车车牌号
    private EditText etLicencePlate;
    // 选择交车类型集合
    private LinearLayout llRanType;
    // 小板交车
    private TextView tvSmallPlank;
    // 地跑交车
    private TextView tvGroundRan;
    // 代驾交车
    private TextView tvDriving;
    //------- 交车方式取消
    private TextView tvRafficTypeCancel;
    // 交车方式
    private int trafficType=0;
    // -----查看大图布局
    private RelativeLayout rlvLookBigImage;
    // -----查看大图
    private PhotoView  ptvLookBigImage;
    // ------图片加载错误
    private ImageView ivError;


    /**
     * Uploads one picked image at a time; its requestId is compared in successInfo to recognise
     * upload replies.
     */
    UploadFileOrImageModel uploadFileOrImageModel = new UploadFileOrImageModel(this);
    /**
     * Holds the last picker result; only its first item is ever uploaded.
     */
    private ArrayList<ImageItem> images;
    // --------------------上传图片类型整型值。1：身份证正面；2：身份证反面；3：行驶证正面
    private int imageType = 0;

    /**
     * Sends the assembled request in submitSendPeople and reports back through
     * insertAssignerSuccessInfo or insertAssignerFailedInfo.
     */
    private InsertAssignerModel insertAssignerModel = new InsertAssignerModel(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_car_send_people;
    }

    /**
     * Binds every view of the form, including the three photo slots, each made of a click area, a
     * preview container, a preview image and a delete icon.
     */
    @Override
    protected void initView() {
        titleBar = getViewById(R.id.custom_title_bar);

        rltvAllLayout = getViewById(R.id.rltv_AllLayout_NewCarSendPeopleActivity);

        // ----姓名，联系电话，身份证号
        etName = getViewById(R.id.et_name_NewCarSendPeopleActivity);
        etPhone = getViewById(R.id.et_phone_NewCarSendPeopleActivity);
        etCarId = getViewById(R.id.et_carId_NewCarSendPeopleActivity);


        // ----身份证正面照
        llCarIdImg = getViewById(R.id.ll_carIdImg_NewCarSendPeopleActivity);
        tvCarIdImg = getViewById(R.id.tv_carIdImg_NewCarSendPeopleActivity);
        rcivCarIdImg = getViewById(R.id.rciv_carIdImg_NewCarSendPeopleActivity);
        rlCarIdImg = getViewById(R.id.rl_carIdImg_NewCarSendPeopleActivity);
        ivCarIdImgDelete = getViewById(R.id.iv_carIdImgDelete_NewCarSendPeopleActivity);


        // ------身份证反面照
        llCarIdImg2 = getViewById(R.id.ll_carIdImg2_NewCarSendPeopleActivity);
        tvCarIdImg2 = getViewById(R.id.tv_carIdImg2_NewCarSendPeopleActivity);
        rcivCarIdImg2 = getViewById(R.id.rciv_carIdImg2_NewCarSendPeopleActivity);
        rlCarIdImg2 = getViewById(R.id.rl_carIdImg2_NewCarSendPeopleActivity);
        ivCarIdImg2Delete = getViewById(R.id.iv_carIdImg2Delete_NewCarSendPeopleActivity);


        // ------选择驾驶证类型
        llType = getViewById(R.id.ll_type_NewCarSendPeopleActivity);
        tvType = getViewById(R.id.tv_type_NewCarSendPeopleActivity);


        // ---- 驾驶证图片（正本）
        llImg = getViewById(R.id.ll_img_NewCarSendPeopleActivity);
        tvImg = getViewById(R.id.tv_img_NewCarSendPeopleActivity);
        rcivImg = getViewById(R.id.rciv_img_NewCarSendPeopleActivity);
        rlimg = getViewById(R.id.rl_img_NewCarSendPeopleActivity);
        ivimgDelete = getViewById(R.id.iv_imgDelete_NewCarSendPeopleActivity);


        // -------选择交车方式
        llWay = getViewById(R.id.ll_way_NewCarSendPeopleActivity);
        tvWay = getViewById(R.id.tv_way_NewCarSendPeopleActivity);


        // -----小板交车车牌布局
        llLicencePlate = getViewById(R.id.ll_licencePlate_NewCarSendPeopleActivity);
        etLicencePlate = getViewById(R.id.tv_licencePlate_NewCarSendPeopleActivity);


        // ----提交按钮
        tvSubmit = getViewById(R.id.tv_submit_NewCarSendPeopleActivity);


        // ----查看大图
        rlvLookBigImage = getViewById(R.id.rlv_lookBigImage_NewCarSendPeopleActivity);
        ptvLookBigImage = getViewById(R.id.ptv_lookBigImage_NewCarSendPeopleActivity);
        ivError = getViewById(R.id.iv_error_NewCarSendPeopleActivity);


        // The two popup lists are bound here as well, because initListener attaches click
        // listeners to every one of their views and needs them bound by then.
        findViewDlAllowId();
        findViewTrafficId();
    }
    // --- 找到选择交车方式ui
    private void findViewTrafficId(){
        // 选择交车方式布局
       llRanType = getViewById(R.id.ll_RanType_NewCarSendPeopleActivity);
        // 小板交车
        tvSmallPlank = getViewById(R.id.tv_smallPlank_NewCarSendPeopleActivity);
        // 地跑交车
        tvGroundRan = getViewById(R.id.tv_groundRan_NewCarSendPeopleActivity);
        // 代驾交车
        tvDriving = getViewById(R.id.tv_driving_NewCarSendPeopleActivity);
        // 交车方式取消
        tvRafficTypeCancel = getViewById(R.id.tv_trafficTypeCancel_NewCarSendPeopleActivity);
    }
    // --- 选择驾驶证类型ui
    private void findViewDlAllowId() {
        // ---选择驾驶证类型要显示的View,集合
        llDlAllowView = getViewById(R.id.ll_fatherView_NewCarSendPeopleActivity);
        // ----view内容(驾驶证类型)
        tvA1 = getViewById(R.id.tv_A1_NewCarSendPeopleActivity);
        tvA2 = getViewById(R.id.tv_A2_NewCarSendPeopleActivity);
        tvA3 = getViewById(R.id.tv_A3_NewCarSendPeopleActivity);
        tvB1 = getViewById(R.id.tv_B1_NewCarSendPeopleActivity);
        tvB2 = getViewById(R.id.tv_B2_NewCarSendPeopleActivity);
        tvC1 = getViewById(R.id.tv_C1_NewCarSendPeopleActivity);
        tvC2 = getViewById(R.id.tv_C2_NewCarSendPeopleActivity);
        tvC3 = getViewById(R.id.tv_C3_NewCarSendPeopleActivity);
        // 取消
        tvDlAllowCancel = getViewById(R.id.tv_cancel_NewCarSendPeopleActivity);
    }

    @Override
    protected void initData() {
        // Ties the loading overlay to the root layout; later show calls on the same singleton
        // switch it for uploads and for the submit.
        LoadingUtils.getInstance().initLoading(this,rltvAllLayout);
        titleBar.setTitleContent("新增交车人");
        // Only the left button of the title bar is used, and it closes the screen.
        titleBar.setRightIconVisible(false);
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // Tapping the enlarged photo closes the full-screen viewer, just as tapping the error icon
        // does in getViewOnClick.
        ptvLookBigImage.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                rlvLookBigImage.setVisibility(View.GONE);
            }
        });
        // Every view below passes its clicks to this activity, and getViewOnClick tells them apart
        // by view id.
        ivError.setOnClickListener(this);

        llCarIdImg.setOnClickListener(this);
        llCarIdImg2.setOnClickListener(this);
        llType.setOnClickListener(this);
        llImg.setOnClickListener(this);
        llWay.setOnClickListener(this);
        llLicencePlate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        rcivCarIdImg.setOnClickListener(this);
        rcivCarIdImg2.setOnClickListener(this);
        rcivImg.setOnClickListener(this);
        // The two popup containers also take clicks, so a tap outside the option rows hides the
        // popup without changing the current choice.
        llDlAllowView.setOnClickListener(this);
        llRanType.setOnClickListener(this);
        tvSmallPlank.setOnClickListener(this);
        tvGroundRan.setOnClickListener(this);
        tvDriving.setOnClickListener(this);
        tvRafficTypeCancel.setOnClickListener(this);
        tvA1.setOnClickListener(this);
        tvA2.setOnClickListener(this);
        tvA3.setOnClickListener(this);
        tvB1.setOnClickListener(this);
        tvB2.setOnClickListener(this);
        tvC1.setOnClickListener(this);
        tvC2.setOnClickListener(this);
        tvC3.setOnClickListener(this);
        ivCarIdImgDelete.setOnClickListener(this);
        ivCarIdImg2Delete.setOnClickListener(this);
        ivimgDelete.setOnClickListener(this);
        tvDlAllowCancel.setOnClickListener(this);
    }

    /**
     * Branches on the clicked view id: photo slots start an upload, the licence and delivery rows
     * open their popups, option rows record a choice and close the popup, previews open the
     * viewer, and delete icons clear a slot.
     */
    @Override
    protected void getViewOnClick(int viewId) {
        if(viewId==R.id.ll_carIdImg_NewCarSendPeopleActivity){
            // imageType must be set before upLoadImage, because onActivityResult, successInfo and
            // setHeadImage all read it later to pick the upload field and the target slot.
            imageType=1;
            upLoadImage();

        }else if (viewId==R.id.ll_carIdImg2_NewCarSendPeopleActivity){
            imageType=2;
            upLoadImage();
        }else if (viewId==R.id.ll_type_NewCarSendPeopleActivity){
            // Opens the licence class popup; one of the option rows or the cancel row closes it
            // again.
            llDlAllowView.setVisibility(View.VISIBLE);

        }else if(viewId==R.id.ll_img_NewCarSendPeopleActivity){
            imageType=3;
            upLoadImage();
        }else if (viewId==R.id.ll_way_NewCarSendPeopleActivity){
            llRanType.setVisibility(View.VISIBLE);

        }else if (viewId==R.id.tv_submit_NewCarSendPeopleActivity){
            submitSendPeople();

        }else if (viewId==R.id.rciv_carIdImg_NewCarSendPeopleActivity){
            // Opens the full-screen viewer on the stored server path of the slot; if no photo has
            // been uploaded there, the viewer shows only the error icon.
            lookBigImage(rcivCarIdImgUrl);

        }else if (viewId==R.id.rciv_carIdImg2_NewCarSendPeopleActivity){
            lookBigImage(rcivCarIdImg2Url);

        }else if (viewId==R.id.rciv_img_NewCarSendPeopleActivity){
            lookBigImage(rcivImgUrl);
        }else if (viewId==R.id.iv_error_NewCarSendPeopleActivity){
            rlvLookBigImage.setVisibility(View.GONE);
        }else if (viewId==R.id.ll_RanType_NewCarSendPeopleActivity){
            llRanType.setVisibility(View.GONE);
        }else if (viewId==R.id.ll_fatherView_NewCarSendPeopleActivity){
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_smallPlank_NewCarSendPeopleActivity){
            // Each delivery option writes its code (1, 2 or 3) to trafficType together with its
            // label in tvWay; submitSendPeople checks the code and also compares the label text to
            // decide whether a plate is required.
            trafficType=1;
            tvWay.setText("小板交车");
            llRanType.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_groundRan_NewCarSendPeopleActivity){
            trafficType=2;
            tvWay.setText("地跑交车");
            llRanType.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_driving_NewCarSendPeopleActivity){
            trafficType=3;
            tvWay.setText("代驾交车");
            llRanType.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_trafficTypeCancel_NewCarSendPeopleActivity){
            llRanType.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_A1_NewCarSendPeopleActivity){
            // The chosen class is kept only as the label text of tvType, which submitSendPeople
            // later copies into dlAllow.
            tvType.setText("A1");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_A2_NewCarSendPeopleActivity){
            tvType.setText("A2");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_A3_NewCarSendPeopleActivity){
            tvType.setText("A3");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_B1_NewCarSendPeopleActivity){
            tvType.setText("B1");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_B2_NewCarSendPeopleActivity){
            tvType.setText("B2");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_C1_NewCarSendPeopleActivity){
            tvType.setText("C1");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_C2_NewCarSendPeopleActivity){
            tvType.setText("C2");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_C3_NewCarSendPeopleActivity){
            tvType.setText("C3");
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.tv_cancel_NewCarSendPeopleActivity){
            llDlAllowView.setVisibility(View.GONE);
        }else if (viewId==R.id.iv_carIdImgDelete_NewCarSendPeopleActivity){
            // Deleting hides the preview and the delete icon and empties the stored path, so the
            // viewer and the submit check for this slot no longer find an uploaded photo.
            rlCarIdImg.setVisibility(View.GONE);
            ivCarIdImgDelete.setVisibility(View.GONE);
            rcivCarIdImgUrl="";
        }else if (viewId==R.id.iv_carIdImg2Delete_NewCarSendPeopleActivity){
            rlCarIdImg2.setVisibility(View.GONE);
            ivCarIdImg2Delete.setVisibility(View.GONE);
            rcivCarIdImg2Url="";
        }else if (viewId==R.id.iv_imgDelete_NewCarSendPeopleActivity){
            rlimg.setVisibility(View.GONE);
            ivimgDelete.setVisibility(View.GONE);
            rcivImgUrl="";
        }
    }
    // ---提交交车人信息
    private void submitSendPeople() {
        // userType is fixed at 3 for every person added from this screen.
        InsertAssignerRequestBean bean = new InsertAssignerRequestBean();
        bean.userType=3;
        // Fields are checked in a fixed order: name, phone, ID number, front photo, back photo,
        // licence class, delivery method, and then the plate. The first one that fails shows its
        // own message, and nothing is sent.
        if (IsNullOrEmpty.checkIsStringNotNull(etName.getText().toString().trim())){
            bean.userName= etName.getText().toString().trim();
            if (IsNullOrEmpty.checkIsStringNotNull(etPhone.getText().toString().trim())){
                bean.phone= etPhone.getText().toString().trim();
                if (IsNullOrEmpty.checkIsStringNotNull(etCarId.getText().toString().trim())){
                    bean.idCard= etCarId.getText().toString().trim();
                    if (IsNullOrEmpty.checkIsStringNotNull(rcivCarIdImgUrl)){
                        bean.driverPersonalInfoImg=rcivCarIdImgUrl;
                        if (IsNullOrEmpty.checkIsStringNotNull(rcivCarIdImg2Url)){
                            bean.driverNationalInfoImg=rcivCarIdImg2Url;
                            if (IsNullOrEmpty.checkIsStringNotNull(tvType.getText().toString())){
                                bean.dlAllow=tvType.getText().toString();
                                 // The licence photo has no check of its own and is copied as it
                                 // is, so it stays null if never uploaded and empty if it was
                                 // deleted.
                                 bean.drivingHomeImg=rcivImgUrl;
                                if (trafficType!=0){
                                    bean.trafficType=trafficType;

                                    // The plate is copied for every delivery method, but it is
                                    // only required for small-board delivery. Example: method 2
                                    // with an empty plate is submitted, while method 1 with an
                                    // empty plate shows the plate prompt instead.
                                    bean.carNumber= etLicencePlate.getText().toString().trim();
                                    if (!TextUtils.isEmpty(bean.carNumber)||!TextUtils.equals(tvWay.getText().toString().trim(),"小板交车")){
                                        // The loading overlay shown here is hidden again in
                                        // insertAssignerSuccessInfo or insertAssignerFailedInfo.
                                        LoadingUtils.getInstance().show(this, 4);
                                        insertAssignerModel.insertAssignerRequest(bean);
                                    }else {
                                        mToast("请输入小板车车牌号");
                                    }

                                }else {
                                    ToastUtils.show("请选择交车方式");
                                }
                            }else {
                                ToastUtils.show("请选择驾驶证类型");
                            }
                        }else {
                            ToastUtils.show("请先上传身份证反面照片");
                        }
                    }else {
                        ToastUtils.show("请先上传身份证正面照片");
                    }
                }else {
                    ToastUtils.show("请输入身份证号");
                }
            }else {
                ToastUtils.show("请输入联系电话");
            }
        }else {
            ToastUtils.show("请输入姓名");
        }
    }

    /**
     * Offers two choices. Position 0 (album) starts the storage permission screen and position 1
     * (camera) starts the camera permission screen. Each one gets this activity's hashCode as its
     * container id, which the event handlers below check before they react.
     */
    private void upLoadImage() {

        List<String> dataString = new ArrayList<>();
        dataString.add("相册");
        dataString.add("拍照");
        new SelectDialog(this, com.quabetor.ycgj.affairs.R.style.transparentFrameWindowStyle,
                new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position==0){
                            Intent intent = new Intent(NewCarSendPeopleActivity.this, PermissionExternalStorageActivity.class);
                            intent.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, NewCarSendPeopleActivity.this.hashCode());
                            startActivity(intent);
                        }else if (position==1){
                            Intent intent = new Intent(NewCarSendPeopleActivity.this, PermissionCameraActivity.class);
                            intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, NewCarSendPeopleActivity.this.hashCode());
                            startActivity(intent);
                        }

                    }
                }, dataString).show();

    }
    /**
     * Camera path: acts only on events carrying this activity's hashCode, limits the picker to one
     * image and passes the "TAKE" flag so the picker opens the camera at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission eventBusCameraPermission) {
        if (eventBusCameraPermission.containerId == this.hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent = new Intent(this, ImageGridActivity.class);
            intent.putExtra("TAKE", true);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    /**
     * Album path: the same id check and one-image limit, without the camera flag, so the picker
     * opens on the image grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission eventBusExternalStoragePermission) {
        if (eventBusExternalStoragePermission.containerId == this.hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    /**
     * Both picker launches use this request code, and onActivityResult requires it before reading
     * the picked items.
     */
    public  static final int REQUEST_CODE_SELECT = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ---图片选择器返回的结果码
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //---添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Reads the picker's result list; only a non-empty list whose first item has a
                // path leads to an upload.
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                //---单张图片
                if ( IsNullOrEmpty.checkListNotNull(images)
                        && IsNullOrEmpty.checkIsStringNotNull(images.get(0).path)) {
                    // The overlay is shown before uploading and hidden in successInfo or
                    // failedInfo. The form field name follows the slot: 1 sends idCardImage, 2
                    // sends idCardBackImage and 3 sends driveImage.
                    LoadingUtils.getInstance().show(this, 4);
                    if (imageType == 1) {
                        uploadFileOrImageModel.upload(this, images.get(0).path, "idCardImage");
                    } else if (imageType == 2) {
                        uploadFileOrImageModel.upload(this, images.get(0).path, "idCardBackImage");
                    } else if (imageType == 3) {
                        uploadFileOrImageModel.upload(this, images.get(0).path, "driveImage");
                    }
                }
            }
        }
    }
    @Override
    public void successInfo(int requestId, Response response) {
        // Replies with any other request id are ignored here; the submit result arrives through
        // the InfoHint methods instead.
        if (requestId== uploadFileOrImageModel.requestId){
            ToastUtils.show("上传成功");
            LoadingUtils.getInstance().show(this, 0);
            // The server returns a relative imageUrl. It is stored without a prefix, because
            // lookBigImage adds Constants.APi_ImageLink itself, and only the preview load below
            // uses the prefixed form.
            GetBaseResponse.Body.Response body = ((GetBaseResponse)response.body()).body.response;
            if (imageType==1){
                rlCarIdImg.setVisibility(View.VISIBLE);
                ivCarIdImgDelete.setVisibility(View.VISIBLE);
                rcivCarIdImgUrl=body.imageUrl;

            }else if (imageType==2){
                rlCarIdImg2.setVisibility(View.VISIBLE);
                ivCarIdImg2Delete.setVisibility(View.VISIBLE);
                rcivCarIdImg2Url=body.imageUrl;
            }else {
                rlimg.setVisibility(View.VISIBLE);
                ivimgDelete.setVisibility(View.VISIBLE);
                rcivImgUrl=body.imageUrl;

            }
            // setHeadImage picks the target view by the same imageType mapping that was used
            // above.
            setHeadImage(Constants.APi_ImageLink+body.imageUrl);
        }
    }



    @Override
    public void failedInfo(int requestId, ApiException exception) {
        // No request id is checked here, so any failure that reaches this callback shows the
        // upload message and hides the overlay.
        ToastUtils.show("上传失败请重新上传");
        LoadingUtils.getInstance().show(this, 0);
    }
    // -----将选择的图片显示在图片控件上
    private void setHeadImage(String url) {
        if (imageType==1){
            ImgManager.glide(this).loadImageView(url, rcivCarIdImg, R.drawable.default_ico_picfail1);
        }else if (imageType==2){
            ImgManager.glide(this).loadImageView(url, rcivCarIdImg2, R.drawable.default_ico_picfail1);
        }else {
            ImgManager.glide(this).loadImageView(url, rcivImg, R.drawable.default_ico_picfail1);
        }
    }
    // ---查看大图
    private void lookBigImage(String rcivImgUrl) {
        // ---显示查看大图布局
        rlvLookBigImage.setVisibility(View.VISIBLE);
        if (IsNullOrEmpty.checkIsStringNotNull(rcivImgUrl)){
            ivError.setVisibility(View.GONE);
            ptvLookBigImage.setVisibility(View.VISIBLE);
            // The placeholder shows while the image loads, the fallback shows for a null model,
            // and the fail drawable shows if the load errors.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.default_ico_picing1)
                    .fallback(R.drawable.default_ico_picing1)
                    .error(R.drawable.default_ico_picfail1);
            // The stored path is relative, so the image base link is prepended here before Glide
            // loads it.
            ImgManager.glide(this).init()
                    .load(Constants.APi_ImageLink + rcivImgUrl).apply(options).into(ptvLookBigImage);
        }else {
            ptvLookBigImage.setVisibility(View.GONE);
            ivError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the text inputs, resets both labels to their prompts and empties the three previews,
     * then closes the screen.
     */
    @Override
    public void insertAssignerSuccessInfo(BaseBean bean) {
        ToastUtils.show("新增交车人成功");
        LoadingUtils.getInstance().show(this, 0);
        // ---将用户信息全部清空
        etName.setText("");
        etPhone.setText("");
        etCarId.setText("");
        etLicencePlate.setText("");
        tvType.setText("请选择驾驶证类型");
        tvWay.setText("请选择交车方式");
        rcivCarIdImg.setImageDrawable(null);
        rcivCarIdImg2.setImageDrawable(null);
        rcivImg.setImageDrawable(null);
        finish();
    }

    @Override
    public void insertAssignerFailedInfo(ApiException e) {
        ToastUtils.show("新增交车人失败,请重新提交");
        LoadingUtils.getInstance().show(this, 0);
    }
}
