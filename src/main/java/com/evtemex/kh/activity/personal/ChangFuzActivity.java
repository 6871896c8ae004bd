/*
 * Lets the user ask to move to a different service station. When the phone field loses focus, a
 * lookup fills in the station name if the server answers status 000. Submitting checks both fields
 * and sends the change request. A 200 reply stores the returned id in changeId and asks for
 * confirmation; a second request then confirms the change and closes the screen. A 000 reply only
 * shows a wait notice and closes on OK.
 */
package com.evtemex.kh.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.base.BaseActivityWithAsync;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.JsonObjectHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.CheckUtil;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.StringUtils;

import org.json.JSONObject;

/**
 * 变更服务站申请
 */
public class ChangFuzActivity extends BaseActivityWithAsync {

	private EditText user_phone, user_fuz;
	private Button submit;

	/**
	 * Id of the pending change. It is set from the submit reply's "id" on status 200 and sent by
	 * the confirm request, and it stays "0" until then.
	 */
	private String changeId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_chang_fuz;
	}

	@Override
	public String getThisTitle() {
		return "变更服务站申请";
	}

	@Override
	public void findView() {
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_fuz = (EditText) findViewById(R.id.user_fuz);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	public void findData() {

	}

	@Override
	public void findListener() {
		user_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup only fires when the phone field loses focus and holds a valid number.
				// checkPhone shows its own toast when it fails.
				if (!hasFocus) {
					if (checkPhone()) {
						quaryServiceName(CheckUtil.text(user_phone));
					}
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The && means check() is skipped when the phone is bad, so with both fields bad
				// only the phone toast appears.
				if (checkPhone() && check()) {
					submit();
				}

			}
		});
	}

	private boolean check() {
		if (CheckUtil.isNull(user_fuz)) {
			UIHelper.showToast(mContext, "请输入服务站名称");
			return false;
		}
		return true;
	}

	/**
	 * Empty input and input that StringUtils.isPhoneNumber rejects each get their own toast.
	 * Returns true only when both checks pass.
	 */
	private boolean checkPhone() {
		if (CheckUtil.isNull(user_phone)) {
			UIHelper.showToast(mContext, "请输入服务站手机号码");
			return false;
		} else {
			if (!StringUtils.isPhoneNumber(CheckUtil.text(user_phone))) {
				UIHelper.showToast(mContext, "输入的手机号码不符合规则");
				return false;
			}
		}
		return true;
	}
  
	/**
	 * 提交申请
	 */
	private void submit() {
		RequstClient.AppChangeServiceStation(AppContext.companyId,
				AppContext.SERVICE_STATION_ID, AppContext.INFO_ID,
				AppContext.distributorManageId, CheckUtil.text(user_phone),
				CheckUtil.text(user_fuz),new JsonObjectHandler(mContext, this) {
					@Override
					public void onSuccess(JSONObject response) {
						// Status 200 means the change needs confirmation and 000 means it waits
						// for the company's reply. Any other status shows the server's msg.
						if (response.optString("status").equals("200")) {
							changeId = response.optString("id");
							showComfir(response.optString("status"));
						}
						else if(response.optString("status").equals("000")){
							
							showComfir(response.optString("status"));
						}
						
						else {
							UIHelper.showToast(mContext,
									response.optString("msg"));
						}
						
						
					}
				});
	}

	/**
	 * 确认变更
	 */
	private void submitComfir(){
		// Records a usage event before the confirmation is sent.
		CountUserClickAPI.getInstance(mContext).saveUseEfficiency(EventIDConstants.USE_RATE_CLIENT.get("key2103"));
		RequstClient
				.AppChangeServiceStationConfirm(AppContext.companyId,
						changeId, new JsonObjectHandler(mContext, this) {
							@Override
							public void onSuccess(JSONObject response) {
								// Whatever the status, the server's msg is shown and the screen
								// closes.
								UIHelper.showToast(mContext,
										response.optString("msg"));
								AppManager.getAppManager().finishActivity(ChangFuzActivity.this);
							}
						});
	}
	
	/**
	 * 根据申请结果状态弹出提示对话框
	 * @param status
	 */
	private void showComfir(String status) {
		// The 000 dialog is built with the extra true argument and closes the screen on OK. The
		// 200 dialog warns that points will be cleared and calls submitComfir on OK. Any other
		// status shows nothing.
		if(status.equals("000")){
			String notify = "请等待公司回复！";
			TextDialog textDialog = new TextDialog(mContext, notify,
					new BaseDialog.OkListener() {
						@Override
						public void comfir(String text) {
							AppManager.getAppManager().finishActivity(ChangFuzActivity.this);
						}
					}, true);
			textDialog.setWidthAndHeight(getWindowManager()).show();	
			return;
		}
		else if(status.equals("200")){
			String notify = "本次申请将清空您的积分，\n是否继续？";
			TextDialog textDialog = new TextDialog(mContext, notify,
					new BaseDialog.OkListener() {
						@Override
						public void comfir(String text) {
							submitComfir();
						}
					});
			textDialog.setWidthAndHeight(getWindowManager()).show();	
		}
	}

	
	/**
	 * 服务站名称查询
	 * 
	 * @param customerPhone
	 */
	private void quaryServiceName(String customerPhone) {
		RequstClient.getServiceStationName(customerPhone,
				new JsonObjectHandler(mContext, this) {
					@Override
					public void onSuccess(JSONObject response) {
						if (response.optString("status").equals("000")) {
							user_fuz.setText(response.optString("name"));
						}
					}
				});
	}
}
