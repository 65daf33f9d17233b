/*
 * Shows the user's profile (avatar, name, sex, masked phone, email, department) and lets the user
 * replace the avatar. initData loads the profile through UserInfoModel while a loading layout is
 * shown, and the answer arrives in userInfoSuccessInfo or userInfoFailedInfo. Tapping the avatar
 * starts the storage or camera permission activity with this instance's hashCode as container id.
 * Those activities post EventBus events, which the handler with the matching id answers by opening
 * the image picker. The picked image returns in onActivityResult and is uploaded through
 * UploadFileOrImageModel. successInfo and failedInfo then handle the upload, and a successful
 * upload also broadcasts the new path in an EventBusHandImagePath event.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetBaseResponse;
import com.quabetor.ycgj.affairs.beans.responsebeans.UserInfoBean;
import com.quabetor.ycgj.affairs.dialog.SelectDialog;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusCameraPermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusExternalStoragePermission;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusHandImagePath;
import com.quabetor.ycgj.affairs.model.UploadFileOrImageModel;
import com.quabetor.ycgj.affairs.model.UserInfoModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.views.RingCircleImageView;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.component.imageframework.utils.ImgManager;
import com.quabetor.ycgj.pagestatus.LoadingLayout;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInformationActivity extends BaseActivity implements UserInfoModel.InfoHint, BaseMVCModel.BaseInfoHint {
    private static final String TAG = "PersonalInformationActi";
    private LinearLayout llAllLayout;
    private RingCircleImageView ivHeadImage;
    private TextView tvUserName;
    private TextView tvUserSex;
    private TextView tvUserPhone;
    private TextView tvUserEmail;
    private TextView tvUserDepartment;
    private TitleBarView titleBar;
    /**
     * Created at field initialisation with this activity as its callback; profile results come
     * back through the InfoHint methods below.
     */
    private UserInfoModel userInfoModel = new UserInfoModel(this);

    private ArrayList<ImageItem> images;
    /**
     * Used for both the album and camera picks; onActivityResult accepts only this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Upload results come back through successInfo and failedInfo, filtered by this model's
     * requestId.
     */
    private UploadFileOrImageModel uploadFileOrImageModel = new UploadFileOrImageModel(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.custom_title_bar);
        llAllLayout = getViewById(R.id.ll_allLayout_PersonalInformationActivity);
        ivHeadImage = getViewById(R.id.iv_headImage_PersonalInformationActivity);
        tvUserName = getViewById(R.id.tv_userName_PersonalInformationActivity);
        tvUserSex = getViewById(R.id.tv_userSex_PersonalInformationActivity);
        tvUserPhone = getViewById(R.id.tv_userPhone_PersonalInformationActivity);
        tvUserEmail = getViewById(R.id.tv_userEmail_PersonalInformationActivity);
        tvUserDepartment = getViewById(R.id.tv_userDepartment_PersonalInformationActivity);
    }

    @Override
    protected void initData() {
        LoadingUtils.getInstance().initLoading(this, llAllLayout);
        setAndroidNativeLightStatusBar(true);
        titleBar.setTitleBackground(R.color.color_FFFFFF);
        titleBar.setTitleContent("个人中心");
        titleBar.setTitleContentColor(getResources().getColor(R.color.color_333333));
        titleBar.setLeftImage(R.drawable.affairs_nav_back_b);
        // Requests the profile; the loading state shown next stays until userInfoSuccessInfo sets
        // state 0 or userInfoFailedInfo sets state 2.
        userInfoModel.getUserInfo();
        LoadingUtils.getInstance().show(this, 4);
    }

    @Override
    protected void initListener() {
        LoadingUtils.getInstance().getLoading(this).setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retrying repeats the same profile request; the result is handled by the same
                // callbacks.
                userInfoModel.getUserInfo();
            }
        });
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // The activity itself is the click listener; the avatar's view id is handled in
        // getViewOnClick.
        ivHeadImage.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int viewId) {
        if (viewId == R.id.iv_headImage_PersonalInformationActivity) {
            List<String> list = new ArrayList<>();
            list.add("相册");
            list.add("拍照");
            new SelectDialog(this, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the album entry and needs storage permission; position 1 is
                    // the camera entry and needs camera permission. hashCode is passed as the
                    // container id so only this instance reacts to the event posted once
                    // permission is held.
                    if (position == 0) {
                        Intent intent = new Intent(PersonalInformationActivity.this, PermissionExternalStorageActivity.class);
                        intent.putExtra(PermissionExternalStorageActivity.PERMISSION_CONTAINER_ID, PersonalInformationActivity.this.hashCode());
                        startActivity(intent);
                    } else if (position == 1) {
                        Intent intent = new Intent(PersonalInformationActivity.this, PermissionCameraActivity.class);
                        intent.putExtra(PermissionCameraActivity.PERMISSION_CONTAINER_ID, PersonalInformationActivity.this.hashCode());
                        startActivity(intent);
                    }
                }
            }, list).show();//显示dialog
        }
    }

    //相机权限获取后直接打开相机选图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCameraPermission event) {
        // Ignores events whose id belongs to another screen. A select limit of 1 means at most one
        // image comes back, and EXTRAS_TAKE_PICKERS makes the picker open the camera directly.
        if (event.containerId == hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent = new Intent(this, ImageGridActivity.class);
            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExternalStoragePermission event) {
        // Same id filter as the camera handler, but opens the picker's image grid so the user
        // chooses from the album.
        if (event.containerId == hashCode()) {
            ImagePicker.getInstance().setSelectLimit(1);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with data under REQUEST_CODE_SELECT is handled; a cancelled pick or
        // another request code does nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_SELECT) {
            images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Only the first image's path is used. An empty list or a blank path skips the upload,
            // and no loading state is shown.
            if (IsNullOrEmpty.checkListNotNull(images)) {
                if (IsNullOrEmpty.checkIsStringNotNull(images.get(0).path)) {
                    LoadingUtils.getInstance().show(this, 4);
                    // Uploads under the "headImage" name; the loading state stays until
                    // successInfo or failedInfo with this model's requestId clears it.
                    uploadFileOrImageModel.upload(this, images.get(0).path, "headImage");
                }
            }
        }
    }

    private void setHeadImage(String headImageUrl) {
        LogUtil.i(TAG, ",setHeadImage: 头像地址" + headImageUrl);
        // The drawable is used as a placeholder while the URL loads.
        ImgManager.glide(this).loadImageView(headImageUrl, ivHeadImage, R.drawable.leftbar_ico_tx);
    }

    private void setContactNumber(String number) {
        if (IsNullOrEmpty.checkIsStringNotNull(number)) {
            // Hides the middle four digits of any 11-digit run. For example, 13812345678 becomes
            // 138****5678; a value with no 11-digit run is shown unchanged.
            String accountNumberHin = number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tvUserPhone.setText(accountNumberHin);
        } else {
            tvUserPhone.setText("");
        }
    }

    private void setUserEmail(String userEmail) {
        if (IsNullOrEmpty.checkIsStringNotNull(userEmail)) {
            tvUserEmail.setText(userEmail);
        } else {
            // A missing email shows placeholder text instead of an empty field.
            tvUserEmail.setText("未填写");
        }
    }

    //获取到用户信息
    @Override
    public void userInfoSuccessInfo(UserInfoBean baseResponse) {
        //关闭加载
        LoadingUtils.getInstance().show(this, 0);
        UserInfoBean.BodyBean.ResponseBean userInfo = baseResponse.body.response;
        // If the inner response is missing, the loading state is cleared but every field keeps its
        // previous text.
        if (IsNullOrEmpty.checkBeanNotNull(userInfo)) {
            setContactNumber(userInfo.phone);//设置手机号码
            setUserEmail(userInfo.mail);//设置邮箱
            // The stored headImg value is relative, so it is prefixed with the image host constant
            // before loading.
            setHeadImage(Constants.APi_ImageLink + userInfo.headImg);//设置头像
            if (IsNullOrEmpty.checkIsStringNotNull(userInfo.userName)) {
                tvUserName.setText(userInfo.userName);
            } else {
                tvUserName.setText("");
            }
            // Sex code 1 and 2 map to the male and female labels; any other value shows a single
            // space.
            if (userInfo.sex == 1) {
                tvUserSex.setText("男");
            } else if (userInfo.sex == 2) {
                tvUserSex.setText("女");
            } else {
                tvUserSex.setText(" ");
            }

            if (IsNullOrEmpty.checkIsStringNotNull(userInfo.deptName)) {
                tvUserDepartment.setText(userInfo.deptName);
            } else {
                tvUserDepartment.setText("");
            }
        }
    }

    @Override
    public void userInfoFailedInfo(ApiException apiException) {
        // Sets loading state 2 and shows the server's message as a toast.
        LoadingUtils.getInstance().show(this, 2);
        ToastUtils.show(apiException.message);
    }

    @Override
    public void successInfo(int requestId, Response response) {
        // Callbacks from other requests that report to this listener are ignored unless the id
        // matches the upload model's current request.
        if (requestId == uploadFileOrImageModel.requestId) {
            ToastUtils.show("头像上传成功");
            LoadingUtils.getInstance().show(this, 0);
            GetBaseResponse information = (GetBaseResponse) response.body();
            GetBaseResponse.Body.Response result = information.body.response;
            // The returned imageUrl is relative, so it is prefixed for display here. The
            // EventBusHandImagePath event carries the unprefixed value so subscribers receive the
            // same form the server returned.
            setHeadImage(Constants.APi_ImageLink + result.imageUrl);
            EventBusHandImagePath eventBusHandImagePath = new EventBusHandImagePath(result.imageUrl);
            EventBus.getDefault().post(eventBusHandImagePath);
        }
    }

    @Override
    public void failedInfo(int requestId, ApiException apiException) {
        // Only upload failures are handled here. The loading state is cleared with 0, not 2, so
        // the profile already on screen stays visible and only a toast reports the error.
        if (requestId == uploadFileOrImageModel.requestId) {
            LoadingUtils.getInstance().show(this, 0);
            ToastUtils.show(apiException.message);
        }
    }
}
