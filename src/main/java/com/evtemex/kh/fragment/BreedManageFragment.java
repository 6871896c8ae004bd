/*
 * Loads a paged knowledge list for the host activity's "type2" extra and shows it through
 * KnowledgeAdapter in an XListView. currentPage always holds the next page to fetch: refresh
 * resets it to 1, each accepted response increments it, and load-more simply requests it. The JSON
 * status is checked before Gson maps the body to KnowledgeList. list is the adapter's backing list
 * and is cleared only when page 1 arrives.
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
public class BreedManageFragment extends Fragment implements XListView.IXListViewListener {
	private View rootView;
	private XListView xListView;
	private List<KnowledgeInfo> list = new ArrayList<KnowledgeInfo>();
	private KnowledgeAdapter knowledgeAdapter;
	private int totalPageNum;
	private int currentPage = 1;
	private KnowledgeList knowledgeList;
	/**
	 * Replaced in onCreateView by the intent extra before the first request. It becomes null if
	 * the extra is absent.
	 */
	private String type2="";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_knowledge, container, false);
		getIntentData();
		initViews();
		return rootView;
	}
	
	private void initViews(){
		xListView = (XListView) rootView.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		knowledgeAdapter = new KnowledgeAdapter(getActivity(), list);
		xListView.setAdapter(knowledgeAdapter);		
		// The first page is requested as soon as the views exist.
		getBreedManage(type2);
	}
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		getBreedManage(type2);
	}

	@Override
	public void onLoadMore() {
		// No increment here, because the success handler already moved currentPage past the last
		// accepted page.
		getBreedManage(type2);
	}

	/** 获取知识信息列表 */
	private void getBreedManage(String type) {
		RequstClient.getBreedManage(AppContext.token,AppContext.userType, AppContext.userId, AppContext.companyId, "1", type, currentPage+"", new CustomResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					Gson gson = new Gson();
					// "000" means success and "999" shows the server's msg. Any other status only
					// stops the refresh indicator.
					if("000".equals(obj.getString("status"))){
						knowledgeList = gson.fromJson(content, KnowledgeList.class);
						totalPageNum = MathUtil.stringToInt(knowledgeList.getTotalPageNum());
						if(totalPageNum > 0){
							// Example: with totalPageNum 3, after three pages currentPage is 4, so
							// the next load shows the last-data toast and leaves the list
							// unchanged.
							if(currentPage > totalPageNum){
								Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.last_data));
								xListView.isShowFooterView(list.size());
								xListView.finishRefresh();
								return;
							}
							if(currentPage == 1){
								list.clear();
								list.addAll(knowledgeList.getData());
								knowledgeAdapter.notifyDataSetChanged();
							}else{
								list.addAll(knowledgeList.getData());
								knowledgeAdapter.notifyDataSetChanged();
							}
							// The page advances only after a page is accepted, so a failed or
							// unparsable request asks for the same page next time.
							currentPage++;
						}else{
							// A total of zero shows a no-data toast but does not clear rows
							// already shown.
							Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_data));
						}
						xListView.isShowFooterView(list.size());
						xListView.finishRefresh();
					}else if ("999".equals(obj.getString("status"))) {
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
	
	private void getIntentData() {
		type2 = getActivity().getIntent().getStringExtra("type2");
	}

}
