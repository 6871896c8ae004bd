/*
 * Collects user feedback: generateType folds the three checkboxes into a flag string. If at least
 * one box is ticked, the submit click sends the typed text, those flags and the AppContext session
 * values through RequstClient.askQuestion. It then toasts the server's msg and finishes the
 * screen.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.CheckUtil;

import org.json.JSONObject;

public class SuggestActivity extends BaseActivityWithAsync {

	private Button submit;
	private CheckBox quality;
	private CheckBox price;
	private CheckBox service;
	private EditText suggest_edit;
	/**
	 * Rewritten by generateType on every submit and read right after by the request, so it
	 * reflects the boxes at the moment of the click.
	 */
	private String questionTypes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_suggest;
	}

	@Override
	public void findView() {
		quality = (CheckBox) findViewById(R.id.quality);
		price = (CheckBox) findViewById(R.id.price);
		service = (CheckBox) findViewById(R.id.service);
		suggest_edit = (EditText) findViewById(R.id.suggest_edit);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	public void findData() {

	}

	@Override
	public void findListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the checkbox selection gates submission; suggest_edit is sent as typed,
				// empty or not.
				if(generateType()) {
					// The literal "3" and the null arguments are passed as they stand.
					RequstClient.askQuestion(
							AppContext.token,
							AppContext.userId,
							AppContext.userType,
							AppContext.companyId,
							CheckUtil.text(suggest_edit),
							null,
							questionTypes,
							null,
							"3",
							null,
							null,
							null,
							new JsonObjectHandler(mContext, SuggestActivity.this) {
								@Override
								public void onSuccess(JSONObject response) {
									UIHelper.showToast(mContext,
											response.optString("msg"));
									// Finishes the activity whatever the status, since onSuccess
									// does not check it.
									AppManager.getAppManager().finishActivity(
											SuggestActivity.this);
								}
							});
				}
			}
		});

	}

	@Override
	public String getThisTitle() {
		return "意见反馈";
	}
	
	private boolean generateType() {
		boolean result = true;
		// One character per box in quality, price, service order, "1" when ticked: ticking quality
		// and service gives "101", ticking none gives "000", which is refused below.
		questionTypes = (quality.isChecked() ? "1" : "0") 
				+ (price.isChecked() ? "1" : "0") 
				+ (service.isChecked() ? "1" : "0");
		if("000".equals(questionTypes)) {
			result = false;
			UIHelper.showToast(mContext, "请至少选择一种反馈类型");
		}
		return result;
	}
}
