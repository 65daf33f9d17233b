/*
 * Shows the follow-up records for one bid and lets the user add a new record. The bid id comes
 * from the launching intent's JSON extra. initData requests page 1 of 10 through
 * EnquiryFollowListModel. Pull-down reloads page 1 and pull-up requests the next page. The shared
 * queryType field tells enquiryFollowListSuccess whether to replace or append the rows. A
 * successful save from the input dialog resets to a first-load request, so the new record appears
 * in a freshly loaded list.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.dialog.FollowUpInputDialog;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.adapter.FollowUpRecordsAdapter;
import com.quabetor.ycgj.dispatcher.bean.EnquiryFollowListBean;
import com.quabetor.ycgj.dispatcher.model.EnquiryFollowListModel;
import com.quabetor.ycgj.dispatcher.model.SaveEnquiryFollowModel;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟进记录
 */

public class FollowUpRecordsActivity extends BaseActivity implements EnquiryFollowListModel.InfoHint, SaveEnquiryFollowModel.InfoHint {

    private static final String TAG = "FollowUpRecordsActivity";

    public TitleBarView titleBar;
    private PullToRefreshListView ptlvList;
    private LinearLayout llNoDataShow, rlvParentLayout;
    private TextView tvHoldDownTalk;

    /**
     * Set before each list request: 0 for the first load or a reload after saving, 1 for pull-down
     * and 2 for pull-up. The success and failure callbacks read it to decide how to merge the
     * result.
     */
    private int queryType = 0;
    /**
     * Page number of the last requested page, starting at 1. Pull-up increments it before the
     * request, and a failed pull-up decrements it again.
     */
    private int page;
    private int pageSize;
    private FollowUpRecordsAdapter followUpRecordsAdapter;
    /**
     * Starts as an empty bean so the field is never null; its body is only filled after the
     * first successful load, so pull-up asks for no more pages before that.
     */
    private EnquiryFollowListBean followListBean = new EnquiryFollowListBean();
    private EnquiryFollowListModel followListModel = new EnquiryFollowListModel(this);

    /**
     * Stays null when the extra has no usable "data" or "bidId". It is sent with every list and
     * save request.
     */
    private String bidId;

    private EditText etFollowText;
    private TextView tvTextLength;
    private LinearLayout llFollowButton, tvFollowCancel;
    private TextView tvFollowSubmit;
    /**
     * A new dialog is created on each click of tvHoldDownTalk. The dismiss calls in the cancel and
     * save handlers act on the most recent one.
     */
    private FollowUpInputDialog followUpInputDialog;
    private SaveEnquiryFollowModel saveEnquiryModel = new SaveEnquiryFollowModel(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_up_records;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.custom_title_bar);
        rlvParentLayout = getViewById(R.id.rlv_parentLayout_FollowUpRecordsActivity);
        ptlvList = getViewById(R.id.ptlv_FollowUpRecordsActivity);
        llNoDataShow = getViewById(R.id.ll_noDataShow_FollowUpRecordsActivity);
        tvHoldDownTalk = getViewById(R.id.tv_holdDownTalk_FollowUpRecordsActivity);
    }

    @Override
    protected void initData() {
        // Must run before the first request below, because that request sends bidId.
        getOpenData();
        titleBar.setTitleContent("跟进记录");

        // Loading state is initialised on the parent layout before any show call uses it.
        LoadingUtils.getInstance().initLoading(this, rlvParentLayout);

        followUpRecordsAdapter = new FollowUpRecordsAdapter(this);
        ptlvList.setAdapter(followUpRecordsAdapter);

        llNoDataShow.setVisibility(View.VISIBLE);
        ptlvList.setEmptyView(llNoDataShow);

        queryType = 0;
        page = 1;
        pageSize = 10;

        // Starts as a first load (queryType 0), so enquiryFollowListSuccess replaces the adapter
        // list with the result.
        LoadingUtils.getInstance().show(this, 4);
        followListModel.enquiryFollowList(page, pageSize, bidId);
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        JSONObject dataJson = null;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // A "data" that is missing or not an object leaves dataJson null.
            dataJson = jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // bidId is only read when "data" parsed as an object; otherwise it keeps its previous
        // value.
        if (dataJson != null) {
            try {
                bidId = (String) dataJson.get("bidId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListener() {
        tvHoldDownTalk.setOnClickListener(this);

        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        ptlvList.setMode(PullToRefreshBase.Mode.BOTH);

        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        ptlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        FollowUpRecordsActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down always restarts at page 1 and replaces the list, discarding any
                // appended pages.
                queryType = 1;
                page = 1;
                pageSize = 10;
                followListModel.enquiryFollowList(page, pageSize, bidId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More pages are asked for only when the rows fill whole pages of 10 and fewer
                // rows than total are held. For example, 20 rows with total 35 requests page 3,
                // while 23 rows or 30 of 30 shows the no-more toast.
                if (followListBean.body != null && followListBean.body.response.rows.size() % 10 == 0
                        && followListBean.body.response.rows.size() < followListBean.body.response.total) {
                    queryType = 2;
                    page++;
                    pageSize = 10;
                    followListModel.enquiryFollowList(page, pageSize, bidId);
                } else {
                    ToastUtils.show("没有更多数据");
                    // The pull-up gesture started a refresh that no request will end, so it is
                    // closed here after 1000 ms.
                    ptlvList.onRefreshCompleteDelayed(1000);
                }
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {
        if (id == R.id.tv_holdDownTalk_FollowUpRecordsActivity) {
            View selectPersonView = LayoutInflater.from(this).inflate(R.layout.dialog_follow_up_input, null);
            // Each click inflates fresh views. selectAreaInitView then rebinds the dialog fields
            // to them, and it must run before etFollowText is used below.
            followUpInputDialog = new FollowUpInputDialog(this, selectPersonView);
            selectAreaInitView(selectPersonView);
            followUpInputDialog.show();

            etFollowText.selectAll();
            etFollowText.setFocusable(true);
            etFollowText.setFocusableInTouchMode(true);
            etFollowText.requestFocus();

            // open the soft keyboard once the dialog is shown
            new Timer().schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)
                            etFollowText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etFollowText, 0);
                }
            }, 900);
        }
    }

    @Override
    public void enquiryFollowListSuccess(EnquiryFollowListBean listBean) {
        LoadingUtils.getInstance().show(this, 0);
        ptlvList.onRefreshComplete();
        // queryType 0 and 1 both replace the held bean and rows with the new response.
        if (queryType == 0) {
            LogUtil.i(TAG, "successInfo: 首次加载界面");
            followListBean = listBean;
            followUpRecordsAdapter.setAdapterList(followListBean.body.response.rows);
            followUpRecordsAdapter.notifyDataSetChanged();
        }
        if (queryType == 1) {
            LogUtil.i(TAG, ",logisticsItemListSuccess: 下拉刷新");
            //刷新当前界面
            followListBean = listBean;
            followUpRecordsAdapter.setAdapterList(followListBean.body.response.rows);
            followUpRecordsAdapter.notifyDataSetChanged();
        }
        if (queryType == 2) {
            LogUtil.i(TAG, ",successInfo: 上拉加载");
            //添加界面
            if (IsNullOrEmpty.checkListIsNull(listBean.body.response.rows)) {
                return;
            }
            // Rows are appended into the bean kept from the first or refreshed load, so
            // followListBean.body must already be set. The pull-up guard ensures this.
            followListBean.body.response.rows.addAll(listBean.body.response.rows);
            followUpRecordsAdapter.setAdapterList(followListBean.body.response.rows);
            followUpRecordsAdapter.notifyDataSetChanged();
        }
        // When the merged rows are empty after a replace, the no-data view is shown again.
        if (!IsNullOrEmpty.checkListNotNull(followListBean.body.response.rows)) {
            llNoDataShow.setVisibility(View.VISIBLE);
            ptlvList.setEmptyView(llNoDataShow);
            followUpRecordsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void enquiryFollowListFailed(ApiException exception) {
        LoadingUtils.getInstance().show(this, 0);
        llNoDataShow.setVisibility(View.VISIBLE);
        ptlvList.setEmptyView(llNoDataShow);
        mToast(exception.message);
        ptlvList.onRefreshComplete();
        // Undoing the increment from onPullUpToRefresh makes the next pull-up retry the same page.
        if (queryType == 2) {
            page = page - 1;
        }
    }

    private void selectAreaInitView(View view) {
        etFollowText = view.findViewById(R.id.et_followText_FollowUpInputDialog);
        llFollowButton = view.findViewById(R.id.ll_followButton_FollowUpInputDialog);
        tvFollowCancel = view.findViewById(R.id.ll_followCancel_FollowUpInputDialog);
        tvFollowSubmit = view.findViewById(R.id.tv_followSubmit_FollowUpInputDialog);
        tvTextLength = view.findViewById(R.id.tv_textLength_FollowUpInputDialog);

        etFollowText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter turns color_FF0000 only at exactly 200 characters. For example, 150
                // characters shows "150/200" in color_666666.
                if (s.length() == 200) {
                    tvTextLength.setTextColor(getResources().getColor(R.color.color_FF0000));
                } else {
                    tvTextLength.setTextColor(getResources().getColor(R.color.color_666666));
                }
                tvTextLength.setText(s.length() + "/200");
            }
        });


        tvFollowCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is cleared before dismissing. The next click builds a new dialog anyway.
                etFollowText.setText("");
                followUpInputDialog.dismiss();
            }
        });

        tvFollowSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and sends nothing. Otherwise the text is saved under
                // the current bidId.
                if (IsNullOrEmpty.checkIsStringNotNull(etFollowText.getText().toString())) {
                    LoadingUtils.getInstance().show(FollowUpRecordsActivity.this, 4);
                    saveEnquiryModel.saveEnquiryFollow(bidId, etFollowText.getText().toString());
                } else {
                    ToastUtils.show("请输入回访信息");
                }
            }
        });
    }

    @Override
    public void saveEnquiryFollowSuccess(BaseBean successInfo) {
        LoadingUtils.getInstance().show(this, 4);
        followUpInputDialog.dismiss();
        mToast("提交成功");
        // After a save, the list is reloaded from page 1 as a first load, so the new record is
        // included and any appended pages are dropped.
        queryType = 0;
        page = 1;
        pageSize = 10;
        followListModel.enquiryFollowList(1, 10, bidId);
    }

    @Override
    public void saveEnquiryFollowFailed(ApiException exception) {
        // On a failed save the dialog stays open with the typed text, so the user can submit
        // again.
        LoadingUtils.getInstance().show(this, 0);
        ToastUtils.show(exception.message);
    }
}
