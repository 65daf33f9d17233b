/*
 * Supplies a list view with follow-up records: setAdapterList keeps a reference to the caller's
 * list, getCount and getItem read from it, and getView fills one row with a record's content and
 * time. Until a list is set the field is null, so getCount reports zero and getItem returns null.
 * Row views are reused when the list view hands one back, and each text view is hidden when its
 * string is empty.
 */
package com.quabetor.ycgj.dispatcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.utils.ViewHolderUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.bean.EnquiryFollowListBean;

import java.util.List;

/**
 * 跟进记录适配器
 */

public class FollowUpRecordsAdapter extends BaseAdapter {
	private List<EnquiryFollowListBean.BodyBean.ResponseBean.Rows> mRows;
	private Context mcontext;
	private OnClick mOnClick;

	private final static String TAG="FollowUpRecordsAdapter";
	public FollowUpRecordsAdapter(Context context) {
		this.mcontext=context;
	}

	public void setAdapterList(List<EnquiryFollowListBean.BodyBean.ResponseBean.Rows> dataList) {
		this.mRows=dataList;
	}

	@Override
	public int getCount() {
		if (mRows!=null){
			return mRows.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mRows!=null){
			return mRows.get(position);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they shift when rows are inserted or removed.
		return position;
	}

	private TextView tvTextDescribe;//跟进内容
	private TextView tvTextTime;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view =null;
		// A non-null convertView is a recycled row of the same layout; otherwise one is inflated
		// with attachToRoot false, since the list view attaches rows itself.
		if (convertView!=null){
			view=convertView;
		}else{
			view= LayoutInflater.from(mcontext).inflate(R.layout.activity_follow_up_records_item,parent,false);
		}
		tvTextDescribe=ViewHolderUtil.getViewById(view,R.id.tv_textDescribe_FollowUpRecordsAdapter);
		tvTextTime=ViewHolderUtil.getViewById(view,R.id.tv_textTime_FollowUpRecordsAdapter);

		// getView is only called for positions below getCount, so mRows is non-null here.
		// Visibility is set in both branches because a recycled row may still carry the state of
		// its previous record.
		if (IsNullOrEmpty.checkIsStringNotNull(mRows.get(position).followContent)){//跟进内容
			tvTextDescribe.setVisibility(View.VISIBLE);
			tvTextDescribe.setText(mRows.get(position).followContent);
		}else{
			tvTextDescribe.setVisibility(View.GONE);
		}
		if (IsNullOrEmpty.checkIsStringNotNull(mRows.get(position).followTime)){//跟进时间
			tvTextTime.setVisibility(View.VISIBLE);
			tvTextTime.setText(mRows.get(position).followTime);
		}else{
			tvTextTime.setVisibility(View.GONE);
		}

		// A new listener per call fixes this row's position, so a recycled text view reports its
		// current record instead of the one it showed before.
		mOnClick=new OnClick();
		mOnClick.setPosition(position);
		tvTextDescribe.setOnClickListener(mOnClick);

		return view;
	}

	private class OnClick implements  View.OnClickListener{
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.tv_textDescribe_FollowUpRecordsAdapter){//跟进内容
				IsNullOrEmpty.checkIsStringNotNull(mRows.get(position).followContent);
			}
		}
	}

}
