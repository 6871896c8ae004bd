/*
 * Lets the customer rate an order on a five-step scale, tick quality, service or price reasons,
 * type a remark, and post the evaluation. The five rating check boxes act like a star bar through
 * CheckBoxListener, and the third box also hides or shows the reason and remark panels. confirm
 * reads the score from the highest checked box, joins the ticked reasons into a comma list, and
 * sends them with the order id taken from the "customerOrderId" intent extra; a successful reply
 * closes the screen. The action bar back arrow and the hardware back key both ask for confirmation
 * before leaving.
 */
package com.evtemex.kh.activity.order;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.UIHelper;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.base.BaseDialog;
import com.evtemex.kh.dialog.TextDialog;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.AppManager;
import com.evtemex.kh.util.CountUserClickAPI;
import com.evtemex.kh.util.EventIDConstants;
import com.evtemex.kh.util.JsonParseUtils;
import com.evtemex.kh.wight.ActionbarMsg;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * @dw 评价
 */
public class EvaluationActivity extends BaseActivity {
	private CheckBox imgbtn_hpmy, imgbtn_bmy, imgbtn_yb, imgbtn_my, imgbtn_hmy,
			cb_zl, cb_jg, cb_fw;
	private LinearLayout ll_bootom, ll_edit, ll_bmy;
	private String customerOrderId;
	private EditText edit_reason;
	private ActionbarMsg actionbarMsg;
	private TextDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		initViews();
		initData();
		setListener();
	}

	@Override
	protected void initViews() {
		super.initViews();
		imgbtn_hpmy = (CheckBox) findViewById(R.id.hbmy);
		imgbtn_bmy = (CheckBox) findViewById(R.id.bmy);
		imgbtn_yb = (CheckBox) findViewById(R.id.yb);
		imgbtn_my = (CheckBox) findViewById(R.id.my);
		imgbtn_hmy = (CheckBox) findViewById(R.id.hmy);
		cb_zl = (CheckBox) findViewById(R.id.cb_zl);
		cb_jg = (CheckBox) findViewById(R.id.cb_jg);
		cb_fw = (CheckBox) findViewById(R.id.cb_fw);
		edit_reason = (EditText) findViewById(R.id.edit_reason);
		ll_bootom = (LinearLayout) findViewById(R.id.ll_bootom);
		ll_bmy = (LinearLayout) findViewById(R.id.ll_bmy);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		actionbarMsg = (ActionbarMsg) findViewById(R.id.head);
	}

	@Override
	protected void initData() {
		super.initData();
		// Read once here; confirm sends this value as customerOrderId, and it is null if the extra
		// is absent.
		customerOrderId = getIntent().getStringExtra("customerOrderId");
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Each listener gets the 1-based position of its box, which decides how many boxes stay
		// checked.
		imgbtn_hpmy.setOnCheckedChangeListener(new CheckBoxListener(1));
		imgbtn_bmy.setOnCheckedChangeListener(new CheckBoxListener(2));
		imgbtn_yb.setOnCheckedChangeListener(new CheckBoxListener(3));
		imgbtn_my.setOnCheckedChangeListener(new CheckBoxListener(4));
		imgbtn_hmy.setOnCheckedChangeListener(new CheckBoxListener(5));
		// 确认提交
		ll_bootom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getDifferentialAssessment();
				confirm();
			}
		});

		actionbarMsg.setLeftBack(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// comfir runs only when the user accepts the dialog; the activity is finished
				// through AppManager and then slides out to the right.
				mDialog = new TextDialog(mContext,"未提交评价，是否真的要离开吗？",new BaseDialog.OkListener() {
					@Override
					public void comfir(String msg) {
						AppManager.getAppManager().finishActivity(
								EvaluationActivity.this);
						overridePendingTransition(0, R.anim.base_slide_right_out);
					}
				});
				mDialog.setWidthAndHeight(getWindowManager()).show();
			}
		});

	}

	/**
	 * 物理返回键：弹出离开确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key shows the same leave confirmation as the action bar back arrow, and
		// is consumed so that only the dialog closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mDialog = new TextDialog(mContext,"未提交评价，是否真的要离开吗？",new BaseDialog.OkListener() {
				@Override
				public void comfir(String msg) {
					AppManager
							.getAppManager()
							.finishActivity(EvaluationActivity.this);
					overridePendingTransition(0,
							R.anim.base_slide_right_out);
				}
			});
			mDialog.setWidthAndHeight(getWindowManager())
					.show();			
			// Returning true consumes the key, so the activity stays open until the dialog's
			// confirm handler finishes it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 确认提交
	 */
	private void confirm() {
		// The usage count for key2033 is recorded before the request is built, for every
		// submission.
		CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
				EventIDConstants.USE_RATE_CLIENT.get("key2033"));
		CustomResponseHandler handler = new CustomResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				Log.d("zd", content);
				// On success the screen finishes; on failure it stays open with its inputs, so the
				// user can submit again.
				if (JsonParseUtils.isSuccessJSONResult(content)) {
					UIHelper.showToast(EvaluationActivity.this.mContext, "评价成功");
					EvaluationActivity.this.finish();
				} else {
					UIHelper.showToast(EvaluationActivity.this.mContext, "评价失败");
				}
			}
		};

		RequestParams params = new RequestParams();
		// companyId and CUSTOMER_MANAGE_ID come from global AppContext state and are not checked
		// here.
		params.put("companyId", AppContext.companyId);
		params.put("customerManageId", AppContext.CUSTOMER_MANAGE_ID);
		params.put("customerOrderId", customerOrderId);
		// A score of 0 is sent when no rating box is checked.
		params.put("score", getScore());
		// null is passed when no reason box is checked.
		params.put("differentialAssessment", getDifferentialAssessment());
		// The remark text is sent even while its panel is hidden.
		params.put("differentialEvaluation", edit_reason.getText().toString());

		RequstClient.AppAboutCustomerOrder(params, handler);

	}

	/**
	 * 获取评分
	 *
	 * @return 选中的最高星级，未选为0
	 */
	private int getScore() {
		// Each later check overwrites the earlier one, so the result is the position of the
		// highest checked box; with boxes 1, 2 and 3 checked it returns 3.
		int res = 0;
		if (imgbtn_hpmy.isChecked())
			res = 1;
		if (imgbtn_bmy.isChecked())
			res = 2;
		if (imgbtn_yb.isChecked())
			res = 3;
		if (imgbtn_my.isChecked())
			res = 4;
		if (imgbtn_hmy.isChecked())
			res = 5;
		return res;
	}

	private String getDifferentialAssessment() {
		// Reasons are appended in the order quality, service, price, each followed by a comma that
		// the substring below removes; ticking quality and price gives "质量,价格", and ticking none
		// returns null.
		StringBuffer buffer = new StringBuffer();
		String res = null;
		if (cb_zl.isChecked()) {
			buffer.append("质量,");
		}
		if (cb_fw.isChecked()) {
			buffer.append("服务,");
		}
		if (cb_jg.isChecked()) {
			buffer.append("价格,");
		}
		if (buffer.length() > 0) {
			res = buffer.substring(0, buffer.length() - 1);
		}
		return res;
	}

	/**
	 * Each setChecked call that changes a box's state runs that box's own listener, so these
	 * branches call into one another; any edit has to allow for those nested calls.
	 */
	class CheckBoxListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		int type;

		public CheckBoxListener(int type) {
			this.type = type;
		}

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			// The usage count for key2030 is recorded on every state change, including the changes
			// this listener makes to other boxes.
			CountUserClickAPI.getInstance(mContext).saveUseEfficiency(
					EventIDConstants.USE_RATE_CLIENT.get("key2030"));
			Log.d("zd", "arg1 = " + isChecked + "   == " + type);
			if (isChecked) {
				// When a box becomes checked, boxes 1 through its position are checked and every
				// box above it is cleared.
				if (type == 1) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(false);
					imgbtn_yb.setChecked(false);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
				} else if (type == 2) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(false);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
				} else if (type == 3) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(true);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
					// INVISIBLE hides the reason and remark panels but keeps their layout space.
					ll_bmy.setVisibility(View.INVISIBLE);
					ll_edit.setVisibility(View.INVISIBLE);
				} else if (type == 4) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(true);
					imgbtn_my.setChecked(true);
					imgbtn_hmy.setChecked(false);
				} else if (type == 5) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(true);
					imgbtn_my.setChecked(true);
					imgbtn_hmy.setChecked(true);
				}
			} else {
				// When a box is unchecked, the boxes below it stay checked and it and all above
				// are cleared; unchecking box 4 leaves 1 to 3, and unchecking box 1 clears all,
				// giving a score of 0.
				if (type == 1) {
					imgbtn_hpmy.setChecked(false);
					imgbtn_bmy.setChecked(false);
					imgbtn_yb.setChecked(false);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
				} else if (type == 2) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(false);
					imgbtn_yb.setChecked(false);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
				} else if (type == 3) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(false);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
					// Unchecking the third box brings the reason and remark panels back.
					ll_bmy.setVisibility(View.VISIBLE);
					ll_edit.setVisibility(View.VISIBLE);
				} else if (type == 4) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(true);
					imgbtn_my.setChecked(false);
					imgbtn_hmy.setChecked(false);
				} else if (type == 5) {
					imgbtn_hpmy.setChecked(true);
					imgbtn_bmy.setChecked(true);
					imgbtn_yb.setChecked(true);
					imgbtn_my.setChecked(true);
					imgbtn_hmy.setChecked(false);
				}
			}
		}
	}
}
