/*
 * Collects a free-text question and posts it to the server together with context values that the
 * launching Intent supplies. onCreate reads the Intent extras into fields first, then binds the
 * views and click listeners. The commit button sends the request only when the text box is not
 * empty. A reply with status "000" shows its msg as a toast, "999" shows it in a warning dialog,
 * any other status does nothing, and an unparsable reply shows the parse-error message.
 */
package com.evtemex.kh.activity.breedknowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.R;
import com.evtemex.kh.activity.BaseActivity;
import com.evtemex.kh.http.CustomResponseHandler;
import com.evtemex.kh.http.RequstClient;
import com.evtemex.kh.util.Utils;

import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	public static final String ARG_DOCUMENTNUMBER = "ARG1";// 单据编号
	public static final String ARG_BREEDTYPE = "ARG2";// 种养殖类型

	public static final String ARG_FEEDBACKTYPE = "ARG3";// 问题来源类型

	public static final String SOURCEDOCUMENTTYPE = "ARG4";// 问题来源单据类型

	/**
	 * Intent extra key for the source document id, stored in sourceDocumentId.
	 */
	public static final String SOURCEDOCUMENTID = "ARG5";
	public static final String KNOWLEDGETYPE = "ARG6";// 知识类型
	private Button button_commit;
	private EditText editText_question;
	/**
	 * 问题类型
	 */
	private String questionType = "";
	private String documentNumber;
	private String feedBackType;
	private String breedType;
	private String sourceDocumentType;
	private String sourceDocumentId;
	private String knowledgeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		getIntentData();
		initViews();
		setListener();
	}

	@Override
	protected void initViews() {
		initTopView();
		textView_center.setText("内容描述");
		button_commit = (Button) findViewById(R.id.button_commit);
		editText_question = (EditText) findViewById(R.id.editText_question);
	}

	@Override
	protected void setListener() {
		imageViewBack.setOnClickListener(this);
		button_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			back();
			break;
		case R.id.button_commit:
			// Only an exactly empty string is rejected, so text made only of spaces is still
			// submitted.
			if ("".equals(editText_question.getText().toString())) {
				Toast.makeText(this, "请输入问题描述后提交", Toast.LENGTH_SHORT).show();
			} else {
				commitQuestion();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 读取 intent 传入的参数
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// The question type uses the plain "type" key rather than one of the ARG constants; a
		// missing extra sets the field to null, replacing the "" default.
		questionType = intent.getStringExtra("type");
		documentNumber = intent.getStringExtra(ARG_DOCUMENTNUMBER);
		feedBackType = intent.getStringExtra(ARG_FEEDBACKTYPE);
		breedType = intent.getStringExtra(ARG_BREEDTYPE);
		sourceDocumentType = intent.getStringExtra(SOURCEDOCUMENTTYPE);
		sourceDocumentId = intent.getStringExtra(SOURCEDOCUMENTID);
		knowledgeType = intent.getStringExtra(KNOWLEDGETYPE);
	}

	private void commitQuestion() {
		// The caller's identity comes from AppContext and the context values from the Intent
		// fields; any extra the caller left out is passed as null.
		RequstClient.askQuestion(AppContext.token, AppContext.userId,
				AppContext.userType, AppContext.companyId,
				editText_question.getText().toString(), breedType,
				feedBackType, sourceDocumentType, questionType, documentNumber,
				sourceDocumentId, knowledgeType, new CustomResponseHandler(QuestionActivity.this,
						"正在提交") {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							// getString throws when "status" or "msg" is absent, which the catch
							// below turns into the parse-error message.
							if ("000".equals(obj.getString("status"))) {
								Toast.makeText(QuestionActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							} else if ("999".equals(obj.getString("status"))) {
								showWarnDialog(obj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showParseError(QuestionActivity.this);
						}
					}

				});
	}
}
