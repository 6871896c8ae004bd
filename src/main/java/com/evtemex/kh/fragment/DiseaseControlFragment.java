/*
 * Shows a paged, pull-to-refresh list of knowledge entries requested through
 * RequstClient.getBreedManage with the fixed argument "2" and the "type2" extra read from the host
 * activity's intent. getIntentData has to run before initViews, because initViews makes the first
 * request with type2. Each successful page is added to the list the adapter was built on, and only
 * then does currentPage advance, so after a load it names the page the next request fetches.
 */
package com.evtemex.kh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.adapter.KnowledgeAdapter;
import com.evtemex.kh.bean.KnowledgeInfo;
import com.evtemex.kh.bean.KnowledgeList;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.MathUtil;
import com.evtemex.kh.util.Utils;
import com.evtemex.kh.wight.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DiseaseControlFragment extends Fragment implements XListView.IXListViewListener{
	private View rootView;
	private XListView xListView;
	private KnowledgeAdapter knowledgeAdapter;
	/**
	 * Backing list handed to KnowledgeAdapter; responses change it in place and then call
	 * notifyDataSetChanged, so it must stay the same list object.
	 */
	private List<KnowledgeInfo> list = new ArrayList<KnowledgeInfo>();
	private KnowledgeList knowledgeList;
	/**
	 * Next page to request: starts at 1, onRefresh resets it, and each successful page increments
	 * it after its data is added.
	 */
	private int currentPage = 1;
	private int totalPageNum;
	private String type2 = "";

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_knowledge, container, false);
		getIntentData();
		initViews();
		return rootView;
	}
	
	private void initViews(){
		xListView = (XListView)rootView.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		knowledgeAdapter = new KnowledgeAdapter(getActivity(), list);
		xListView.setAdapter(knowledgeAdapter);
		
		// Receives 0 here, since no item has loaded yet.
		xListView.isShowFooterView(list.size());
		
		getBreedManage(type2);

	}

	@Override
	public void onRefresh() {
		/**刷新*/
		currentPage = 1;
		getBreedManage(type2);
	}

	/**
	 * Leaves currentPage alone because it already points one past the last loaded page.
	 */
	@Override
	public void onLoadMore() {
		/** 更多*/
		getBreedManage(type2);
		
	}
	
	private void getIntentData(){
		// getStringExtra returns null when the intent has no "type2" extra, replacing the empty
		// default.
		type2 = getActivity().getIntent().getStringExtra("type2");
	}
	
	private void getBreedManage(String type2){
		RequstClient.getBreedManage(AppContext.token, AppContext.userType, AppContext.userId, AppContext.companyId, "2", type2, String.valueOf(currentPage), new CustomResponseHandler(getActivity()) {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
		
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					// Only "000" is handled as success. "999" shows the server's msg, and any
					// other status only stops the indicator. Any exception during parsing shows
					// the parse-error toast.
					if("000".equals(obj.getString("status"))){
						knowledgeList = gson.fromJson(content, KnowledgeList.class);
						totalPageNum = MathUtil.stringToInt(knowledgeList.getTotalPageNum());
						if(totalPageNum>0){
							// Example: with totalPageNum 3, loading page 3 leaves currentPage at
							// 4; the next pull requests page 4, lands here, keeps the list as it
							// is and shows the last-data toast.
							if(currentPage>totalPageNum){
								Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.last_data));
								xListView.isShowFooterView(list.size());
								xListView.finishRefresh();
								return;
							}
							// Page 1 replaces the list, so a refresh drops the old entries; later
							// pages append.
							if(currentPage == 1){
								list.clear();
								list.addAll(knowledgeList.getData());
								knowledgeAdapter.notifyDataSetChanged();
							}else{
								list.addAll(knowledgeList.getData());
								knowledgeAdapter.notifyDataSetChanged();
							}
							// Advanced only after data is added, so a failed request or a zero
							// page count leaves the same page to be asked for again.
							currentPage++;
						}else{
							// A page count of zero or less leaves both the list and currentPage
							// unchanged.
							Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_data));
						}
						xListView.isShowFooterView(list.size());
						xListView.finishRefresh();
					}else if("999".equals(obj.getString("status"))){
						Utils.showToast(getActivity(), obj.getString("msg"));
						xListView.finishRefresh();
					}else{
						xListView.finishRefresh();
					}
				} catch (Exception e) {		
					e.printStackTrace();
					Utils.showParseError(getActivity());
					xListView.finishRefresh();
				}
			}

			@Override
			public void onFailure(String str) {
				super.onFailure(str);
				xListView.finishRefresh();
			}
		});
	}
	
	
	
}
