/*
 * Final registration step. It takes the identity, photo ids and optional bank data from the
 * previous screen, lets the user pick a team (Org) and a group (OrgDept) and enter a title and a
 * join-book value, then submits everything as SubmitEmpReg. Opening the screen loads the team
 * list. Each team selection then loads that team's groups into the second spinner. Adding a group
 * opens OrgDeptAddActivity under request code 10, and a result code of 1 reloads the groups for
 * the selected team. After a successful submit, it passes the chosen team id to
 * PersonJoinActivity.instance and finishes.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.daltator.cardocr.lib.bean.IdCardInfo;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgDeptSpinnerAdapter;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PersonJoinFinishActivity extends BaseActivity
{

	private TextView tvTitle;
	private TextView tvCancel;

	/**
	 * The team spinner's adapter is built on this list, so a spinner position indexes straight
	 * into it.
	 */
	private List<Org> orgList = new ArrayList<Org>();
	/**
	 * Backs the group spinner in the same way as orgList backs the team spinner.
	 */
	private List<OrgDept> orgDeptList = new ArrayList<OrgDept>();

	private String TAG = PersonJoinFinishActivity.class.getSimpleName();
	private Context mContext;

	private ImageView pageCancel;

	private IdCardInfo mIdCardInfo;
	private String mPhoneNumber;
	private String mPhotoGuid;
	private String mCartBackGuid;
	private String mCartFaceGuid;
	/**
	 * Both bank values are empty strings when the previous step was skipped without a card.
	 */
	private String mBankCard;// 银行卡卡号
	private String mBankName;// 银行名称

	private AppContext mAppContext;

	private Spinner mOrg;
	private Spinner mOrgDept;
	private Button btnAddDept;
	private EditText etTitle;
	private EditText etJoinBook;

	private Button btnOk;
	public AlertDialog loginProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personregister_finish);
		// 获取从前一页面传递的数据
		mPhoneNumber = getIntent().getStringExtra("PhoneNumber");
		mIdCardInfo = (IdCardInfo) getIntent().getSerializableExtra("IdCardInfo");
		mPhotoGuid = getIntent().getStringExtra("PhotoGuid");
		mCartBackGuid = getIntent().getStringExtra("CartBackGuid");
		mCartFaceGuid = getIntent().getStringExtra("CartFaceGuid");
		mBankCard = getIntent().getStringExtra("BankCard");
		mBankName = getIntent().getStringExtra("BankName");

		mContext = this;
		mAppContext = (AppContext) getApplication();

		initView();

		// Called after initView because the reply handler fills mOrg, which initView looks up.
		loadOrgList();

	}

	private void initView()
	{
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

		mOrg = (Spinner) findViewById(R.id.join_org);
		mOrgDept = (Spinner) findViewById(R.id.join_org_dept);
		btnAddDept = (Button) findViewById(R.id.btn_add_dept);
		btnAddDept.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				String orgID = "";
				// The id is read first, but the guard below still returns with a toast when no
				// team is selected.
				if (mOrg.getSelectedItem() != null)
				{
					orgID = ((Org) mOrg.getSelectedItem()).getOrgid();
				}
				if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString()))
				{
					UIHelper.ToastMessage(view.getContext(), "请选择劳务队");
					return;
				}
				Intent intent = new Intent(mContext, OrgDeptAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("OrgID", orgID);
				intent.putExtras(bundle);

				// Only request code 10 with result code 1 triggers a reload in onActivityResult.
				startActivityForResult(intent, 10);

			}

		});

		etTitle = (EditText) findViewById(R.id.et_title);
		etJoinBook = (EditText) findViewById(R.id.et_joinbook);

		btnOk = (Button) findViewById(R.id.btn_add_next);
		btnOk.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String orgID = "";
				if (mOrg.getSelectedItem() != null)
				{
					orgID = ((Org) mOrg.getSelectedItem()).getOrgid();
				}
				if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString()))
				{
					UIHelper.ToastMessage(v.getContext(), "请选择劳务队");
					return;
				}

				String name = "";
				// The group's name, not an id, is what gets submitted.
				if (mOrgDept.getSelectedItem() != null)
				{
					name = ((OrgDept) mOrgDept.getSelectedItem()).getDeptname();
				}
				if (mOrgDept.getSelectedItem() == null || StringUtils.isEmpty(mOrgDept.getSelectedItem().toString()))
				{
					UIHelper.ToastMessage(v.getContext(), "请选择班组");
					return;
				}
				// Copied into finals so the anonymous dialog listener can use them.
				final String finalOrgID = orgID;
				final String finalName = name;
				// Nothing is sent until the dialog's listener runs toNext; the title and join-book
				// text are read at that moment.
				DialogHelper.getConfirmDialog(mContext, "登记完成", "请检查登记信息是否有误，现在提交吗？", "确定提交", "取消提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						toNext(finalOrgID, finalName, etTitle.getText().toString(),etJoinBook.getText().toString());
					}
				}).show();


			}
		});

	}

	private void loadOrgList()
	{
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";

		// The teams offered depend on the logged-in user id.
		OkHttpUtils.get().addParams("Method", "GetJoinRegOrgList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.url(url).build().execute(new StringCallback()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				// On failure the spinner keeps whatever list it already had.
				UIHelper.ToastMessage(PersonJoinFinishActivity.this.mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response)
			{
				if (!StringUtils.isEmpty(response))
				{
					ArrayList<Org> list = JsonUtils.parseOrg(response); // 生成集合

					// Replaced only with the answer, so the spinner's adapter stays in step with its list.
					orgList.clear();
					orgList.addAll(list);

					// Rebuilds the team adapter on every successful reply.
					seletOrg();
				}
			}
		});
	}

	private void seletOrg()
	{
		OrgSpinnerAdapter arrayAdapter = new OrgSpinnerAdapter(this, R.layout.simple_spinner_item, orgList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOrg.setAdapter(arrayAdapter);
		mOrg.setPrompt("请选择劳务队:");
		// The first selection made after setAdapter also reaches this listener, so the first
		// team's groups load without user action.
		mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				String roleid = "";
				// Safe to index orgList here because it is the list the adapter shows.
				roleid = orgList.get(position).getOrgid().toString();
				loadOrgDeptList(roleid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}

		});
	}

	/**
	 * orgID is final so the reply handler can compare it with the current selection.
	 */
	private void loadOrgDeptList(final String orgID)
	{
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";

		OkHttpUtils.get().addParams("Method", "GetOrgDeptList").addParams("OrgID", orgID)
				.url(url).build().execute(new StringCallback()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				UIHelper.ToastMessage(PersonJoinFinishActivity.this.mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response)
			{
				// A late reply for a team no longer chosen would list the wrong groups.
				if (mOrg.getSelectedItem() == null || !orgID.equals(((Org) mOrg.getSelectedItem()).getOrgid()))
				{
					return;
				}
				// An empty reply leaves the previous groups in place.
				if (!StringUtils.isEmpty(response))
				{
					ArrayList<OrgDept> list = JsonUtils.parseOrgDept(response); // 生成集合

					orgDeptList.clear();
					orgDeptList.addAll(list);

					seletOrgDept();
				}
			}
		});
	}

	private void seletOrgDept()
	{
		OrgDeptSpinnerAdapter arrayAdapter = new OrgDeptSpinnerAdapter(this, R.layout.simple_spinner_item, orgDeptList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOrgDept.setAdapter(arrayAdapter);
		mOrgDept.setPrompt("请选择班组:");
		// Selections are not tracked here; toNext reads mOrgDept's selected item at submit time.
		mOrgDept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}

		});
	}

	/**
	 * orgid is final because the success callback passes it to PersonJoinActivity.
	 */
	private void toNext(final String orgid, String deptname, String title, String joinbook)
	{
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost() + "/Android/Action.ashx";

		// Of these values, only the group name is URL-encoded here before being added; the others
		// are added as they are.
		OkHttpUtils.get().addParams("Method", "SubmitEmpReg").addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("OrgID", orgid).addParams("PhoneNumber", mPhoneNumber)
				.addParams("DeptName", URLEncoder.encode(deptname)).addParams("Title", title)
				.addParams("CartNo", mIdCardInfo.getId())
				.addParams("Name", mIdCardInfo.getName())
				.addParams("Address", mIdCardInfo.getAddress())
				.addParams("Sex", mIdCardInfo.getSex())
				.addParams("Nationality", mIdCardInfo.getNation())
				.addParams("Birthday", mIdCardInfo.getBirth())
				.addParams("Agency", mIdCardInfo.getAuthority())
				.addParams("ValidDate", mIdCardInfo.getValidDate())
				.addParams("PhotoGuid", mPhotoGuid)
				.addParams("CartBackGuid", mCartBackGuid)
				.addParams("CartFaceGuid", mCartFaceGuid)
				.addParams("BankCardNo", mBankCard)
				.addParams("CardName", mBankName)
				.addParams("JoinBook", joinbook)
				.url(url).build().execute(new StringCallback()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				loginProcessDialog.dismiss();
				UIHelper.ToastMessage(PersonJoinFinishActivity.this.mAppContext, "网络连接不可用，请稍后重试。");
			}

			@Override
			public void onResponse(String response)
			{
				loginProcessDialog.dismiss();
				JsonResult json = new JsonResult();

				if (!StringUtils.isEmpty(response))
				{
					json = JsonUtils.parseJsonResult(response);

					if (json.isSuccess())
					{
						UIHelper.ToastMessage(PersonJoinFinishActivity.this, json.getMessage());
						// Relies on PersonJoinActivity.instance having been set; the chosen team
						// id is handed back there before this screen closes.
						PersonJoinActivity.instance.SelectOrgID(orgid);
						finish();
					}
					else
					{
						UIHelper.ToastMessage(PersonJoinFinishActivity.this, json.getMessage());
					}
				}
				else
				{
					UIHelper.ToastMessage(PersonJoinFinishActivity.this, json.getMessage());
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and a result code of exactly 1 are needed; other results leave the
		// groups unchanged.
		if (requestCode == 10 && resultCode == 1)
		{
			String orgID = "";
			if (mOrg.getSelectedItem() != null)
			{
				orgID = ((Org) mOrg.getSelectedItem()).getOrgid();
			}

			// An empty id means no team is selected, so no reload is made.
			if (orgID.length() > 0)
			{
				loadOrgDeptList(orgID);
			}

		}

	}

}
