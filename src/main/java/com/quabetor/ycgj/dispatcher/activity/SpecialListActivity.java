/*
 * Hosts two order-list tabs in one container, plus a button that opens the record screen for the
 * selected tab. A tab change, including the first one that initData triggers, goes through
 * getViewOnClick. That call updates the title styling in selectTitle, swaps fragments in
 * cutFragment, and asks NewBidTipModel for the latest bid with order type 4 or 5. The reply
 * arrives in newBidTipSuccess, which shows the red dot on the record button when the returned
 * bidOrderId differs from the one stored for that tab. Opening the record screen stores that id
 * and hides the dot, and isSelect is the state all these steps read.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.bean.NewBidTipBean;
import com.quabetor.ycgj.dispatcher.fragment.CarefreeOrderListFragment;
import com.quabetor.ycgj.dispatcher.fragment.SpeedyOrderListFragment;
import com.quabetor.ycgj.dispatcher.model.NewBidTipModel;

public class SpecialListActivity extends BaseActivity implements NewBidTipModel.InfoHint {

    private String TAG = "SpecialListActivity:  " + this.hashCode();
    private ImageView ivLeftIcon;
    private TextView tvSpeedyOrder;
    private TextView tvSpeedyOrderLine;
    private TextView tvCarefreeOder;
    private TextView tvCarefreeOderLine;
    private TextView tvOfferRecord;
    /**
     * View id of the tab whose fragment is showing; it starts at 0, which matches neither tab id,
     * so the first cutFragment call always goes ahead.
     */
    private int mSelectedTab;
    private SpeedyOrderListFragment speedyOrderFragment;
    private CarefreeOrderListFragment carefreeOderFragment;
    /**
     * Raw "INTENT_H5_MESSAGE" extra, handed unchanged to whichever fragment is shown; null when
     * the extra is absent.
     */
    private String dataString;
    private ImageView ivRightIconCircle;
    /**
     * 1 means the speedy tab, 2 the carefree tab; it picks the order type, the preference key and
     * the record activity, and starts at 1 to match the tab initData opens.
     */
    private int isSelect = 1;
    /**
     * Last reply that matched the selected tab's order type, read when the record button is
     * tapped.
     */
    private NewBidTipBean newBidTipBean;
    private NewBidTipModel newBidTipModel;

    /**
     * The model is built here with this activity as its callback target. Its results arrive in
     * newBidTipSuccess and newBidTipFailed.
     */
    public SpecialListActivity() {
        newBidTipModel = new NewBidTipModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_list;
    }

    @Override
    protected void initView() {
        ivLeftIcon = findViewById(R.id.ivLeftIcon_SpecialListActivity);
        tvSpeedyOrder = findViewById(R.id.tvSpeedyOrder_SpecialListActivity);
        tvSpeedyOrderLine = findViewById(R.id.tvSpeedyOrderLine_SpecialListActivity);
        tvCarefreeOder = findViewById(R.id.tvCarefreeOder_SpecialListActivity);
        tvCarefreeOderLine = findViewById(R.id.tvCarefreeOderLine_SpecialListActivity);
        tvOfferRecord = findViewById(R.id.tvOfferRecord_SpecialListActivity);
        ivRightIconCircle = findViewById(R.id.ivRightIconCircle_SpecialListActivity);
    }

    @Override
    protected void initData() {
        dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        // Routes the first screen through the same path as a tap, so styling, fragment and bid-tip
        // request are all set up together.
        getViewOnClick(R.id.tvSpeedyOrder_SpecialListActivity);

    }


    @Override
    protected void initListener() {
        ivLeftIcon.setOnClickListener(this);
        tvSpeedyOrder.setOnClickListener(this);
        tvCarefreeOder.setOnClickListener(this);
        tvOfferRecord.setOnClickListener(this);
    }

    @Override
    protected void getViewOnClick(int id) {
        if(id==R.id.ivLeftIcon_SpecialListActivity){
            finish();
        }else if(id==R.id.tvSpeedyOrder_SpecialListActivity){
            selectTitle(1);
            cutFragment(id);
            // The first argument is the order type that newBidTipSuccess compares replies against:
            // 4 for this tab, 5 for the other.
            newBidTipModel.newBidTip(4,2);
        }else if(id==R.id.tvCarefreeOder_SpecialListActivity){
            selectTitle(2);
            cutFragment(id);
            newBidTipModel.newBidTip(5,2);
        }else if(id==R.id.tvOfferRecord_SpecialListActivity){
            // The dot is hidden at once, since the user is now going to the records it pointed to.
            ivRightIconCircle.setVisibility(View.GONE);

            // The newest bidOrderId is stored under a key for each tab. newBidTipSuccess
            // compares later replies against it. Nothing is stored until a reply has arrived with
            // a non-empty id.
            if(IsNullOrEmpty.checkBeanNotNull(newBidTipBean)&&
                    IsNullOrEmpty.checkBeanNotNull(newBidTipBean.body.response)&&
                    IsNullOrEmpty.checkIsStringNotNull(newBidTipBean.body.response.bidOrderId)){
                if(isSelect==1){
                    SPUtil.instance().setStringKey("INTENT_RED_CIRCLE", newBidTipBean.body.response.bidOrderId);
                }else {
                    SPUtil.instance().setStringKey("INTENT_RED_CIRCLE_carefree", newBidTipBean.body.response.bidOrderId);
                }
            }

            // The record screen follows isSelect, so it always matches the tab chosen last.
            if(isSelect==1){
                startActivity(new Intent(this,GeneralRecordActivity.class));
            }else {
                startActivity(new Intent(this,CarefreeRecordActivity.class));
            }


        }


    }

    /**
     * Also sets isSelect, before any styling; a value other than 1 or 2 would change isSelect yet
     * leave the titles as they were.
     */
    private void selectTitle(int i){
        isSelect = i;
        if (i==1){
            tvSpeedyOrder.setAlpha(1);
            tvCarefreeOder.setAlpha((float) 0.5);
            tvSpeedyOrderLine.setVisibility(View.VISIBLE);
            tvCarefreeOderLine.setVisibility(View.GONE);
        }else if(i==2){
            tvSpeedyOrder.setAlpha((float) 0.5);
            tvCarefreeOder.setAlpha(1);
            tvSpeedyOrderLine.setVisibility(View.GONE);
            tvCarefreeOderLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the field: this.mSelectedTab is the tab now shown, the plain name the
     * one requested. Tapping the shown tab again returns early, so the fragment is neither
     * re-added nor given the data again; an id that is neither tab does nothing.
     */
    public void cutFragment(int mSelectedTab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mSelectedTab == R.id.tvSpeedyOrder_SpecialListActivity) {
            if (this.mSelectedTab == mSelectedTab) {
                return;
            }
            this.mSelectedTab = mSelectedTab;
            hideFragments(transaction);
            // Looking up by tag finds a fragment the FragmentManager restored after recreation, so
            // a second copy is not added under the same tag.
            speedyOrderFragment = (SpeedyOrderListFragment) getSupportFragmentManager().findFragmentByTag("item1");
            if (speedyOrderFragment == null) {
                speedyOrderFragment = new SpeedyOrderListFragment();
                transaction.add(R.id.contentFrame_SpecialListActivity, speedyOrderFragment, "item1");
            } else {
                transaction.show(speedyOrderFragment);
            }
            transaction.commit();
            // commit only schedules the transaction, so a newly added fragment receives the data
            // before it has been attached.
            speedyOrderFragment.getOpenData(dataString);
        } else {
            if (mSelectedTab == R.id.tvCarefreeOder_SpecialListActivity) {
                if (this.mSelectedTab == mSelectedTab) {
                    return;
                }
                this.mSelectedTab = mSelectedTab;
                hideFragments(transaction);
                carefreeOderFragment = (CarefreeOrderListFragment) getSupportFragmentManager().findFragmentByTag("item2");
                if (carefreeOderFragment == null) {
                    carefreeOderFragment = new CarefreeOrderListFragment();
                    transaction.add(R.id.contentFrame_SpecialListActivity, carefreeOderFragment, "item2");
                } else {
                    transaction.show(carefreeOderFragment);
                }
                transaction.commit();
                carefreeOderFragment.getOpenData(dataString);
            }
        }
    }

    /**
     * Hides every fragment created so far, so only the one shown in the same transaction stays
     * visible. A carefree fragment the FragmentManager restored after recreation is hidden too.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (carefreeOderFragment == null) {
            carefreeOderFragment = (CarefreeOrderListFragment) getSupportFragmentManager().findFragmentByTag("item2");
        }
        if (speedyOrderFragment != null) {
            transaction.hide(speedyOrderFragment);
        }
        if (carefreeOderFragment != null) {
            transaction.hide(carefreeOderFragment);
        }
    }

    @Override
    public void newBidTipSuccess(NewBidTipBean newBidTipBean) {
        // A reply for the tab that is no longer selected is dropped; that tab asks again when shown.
        if (newBidTipBean.orderType != (isSelect == 1 ? 4 : 5)) {
            return;
        }
        // Stored only after the type check, so the record button always saves the id belonging to
        // the selected tab.
        this.newBidTipBean = newBidTipBean;
            if(IsNullOrEmpty.checkBeanNotNull(newBidTipBean.body.response)){
            if(isSelect==1){
                String s = SPUtil.instance().getStringKey("INTENT_RED_CIRCLE", "");
                // The dot shows only when an id is already stored and the new one differs: stored
                // "A" with reply "B" shows it, while nothing stored yet, or reply "A", hides it.
                if(IsNullOrEmpty.checkIsStringNotNull(s)&& IsNullOrEmpty.checkIsStringNotNull(this.newBidTipBean.body.response.bidOrderId) && !s.equals(this.newBidTipBean.body.response.bidOrderId)){
                    ivRightIconCircle.setVisibility(View.VISIBLE);
                }else {
                    ivRightIconCircle.setVisibility(View.GONE);
                }
            }else {
                String s = SPUtil.instance().getStringKey("INTENT_RED_CIRCLE_carefree", "");

                if(IsNullOrEmpty.checkIsStringNotNull(s)&& IsNullOrEmpty.checkIsStringNotNull(this.newBidTipBean.body.response.bidOrderId) && !s.equals(this.newBidTipBean.body.response.bidOrderId)){
                    ivRightIconCircle.setVisibility(View.VISIBLE);
                }else {
                    ivRightIconCircle.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void newBidTipFailed(ApiException ex) {
        // A failed request hides the dot but keeps the earlier newBidTipBean.
        ivRightIconCircle.setVisibility(View.GONE);
    }
}
