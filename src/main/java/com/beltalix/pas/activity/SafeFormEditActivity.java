/*
 * Builds a hazard rectification notice and sends it to SafeAction.ashx. On create it loads the
 * work areas and the running inspections into two spinners. Responsible people and hazard clauses
 * come back through onActivityResult into respBills and bills, each shown by its own adapter.
 * updateTotalInfo recounts the clauses and their fines after every change to bills. getSubmit
 * checks the input, packs both lists into delimited strings and sends them only after the user
 * confirms. The annex GUID ties photos uploaded through the annex fragment to this notice and is
 * kept when the activity is recreated.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeFormDangerAdapter;
import com.beltalix.pas.adapter.SafeFormRespAdapter;
import com.beltalix.pas.adapter.SafeInspectSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.SafeDangerTemplete;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 安全隐患发现: writes a rectification notice (SafeDangerPlatDialogActivity tile "discovery") for a
 * work area. The responsible persons come from PickPersonMultiActivity (code 10), the hazard
 * clauses from SafeDangerTempleteActivity (11); the notice may belong to a running special
 * inspection. Success returns result 1.
 */
public class SafeFormEditActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private Spinner mInspect, mArea;
    private EditText etAddress, etDescribe;
    private TextView totalDeduct;
    private Button btnSubmit;
    /**
     * The first entry is the "无" placeholder added by loadInspectList, and the server's
     * inspections come after it.
     */
    private ArrayList<SafeInspect> inspects = new ArrayList<>();
    private ArrayList<SafeFormResp> respBills = new ArrayList<>();
    private ArrayList<SafeFormDanger> bills = new ArrayList<>();
    private SafeFormRespAdapter respAdapter;
    private SafeFormDangerAdapter adapter;
    /**
     * A new GUID is generated for each new screen, but onCreate replaces it with the saved one so
     * a recreated activity keeps uploading under the same GUID.
     */
    private String mAnnexGuid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initview, because initview hands mAnnexGuid to the annex fragment.
        if (savedInstanceState != null) {
            mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
        }
        setContentView(R.layout.activity_safe_form_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        initview();
        loadAreaList();
        loadInspectList();
    }

    private void initview() {
        findViewById(R.id.bill_cancel).setOnClickListener(UIHelper.finish(this));
        mInspect = (Spinner) findViewById(R.id.inspect_name);
        mArea = (Spinner) findViewById(R.id.spinner_area);
        etAddress = (EditText) findViewById(R.id.et_address);
        etDescribe = (EditText) findViewById(R.id.et_describe);
        totalDeduct = (TextView) findViewById(R.id.total_deduct);

        findViewById(R.id.btn_select_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, PickPersonMultiActivity.class), 10);
            }
        });
        findViewById(R.id.btn_select_danger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SafeDangerTempleteActivity.class), 11);
            }
        });

        // Clicking a person row's control asks for confirmation before that person is removed.
        respAdapter = new SafeFormRespAdapter(this, respBills, R.layout.item_safeform_resp, new SafeFormRespAdapter.MyClickListener() {
            @Override
            public void myOnClick(int position, View v) {
                confirmRemove(respBills, position);
            }
        }, true);
        ((MyListView) findViewById(R.id.resplist)).setAdapter(respAdapter);

        adapter = new SafeFormDangerAdapter(this, bills, R.layout.item_safeformdanger_bill, new SafeFormDangerAdapter.MyClickListener() {
            @Override
            public void myOnClick(int position, View v) {
                confirmRemove(bills, position);
            }
        }, true);
        MyListView listView = (MyListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap switches a clause between its fine (kept in deductbak) and 警告 (deduct 0).
                SafeFormDanger item = bills.get(position);
                // A clause with a fine of 50 drops to 0 on the first tap and returns to 50 on the
                // second, because deductbak keeps the original. A clause whose original fine is 0
                // stays at 0.
                item.setDeduct(item.getDeduct() > 0 ? 0 : item.getDeductbak());
                updateTotalInfo();
            }
        });

        // The fragment is added once, with the same GUID that getSubmit sends as AnnexGuid.
        SafeCallback.addAnnex(getFragmentManager(), mAnnexGuid, true);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });
        // Shows the starting total "条款0项,罚款0元" before anything has been picked.
        updateTotalInfo();
    }

    /**
     * The work areas (orgtype 6) the notice can be written for, as in SafeElecEquipEditActivity.
     */
    private void loadAreaList() {
        // SafeCallback.Orgs fills mArea from the reply and uses the given prompt.
        OkHttpUtils.get()
                .addParams("Method", "GetSubOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgType", "6")
                .url(mAppContext.getHttphost() + "/Android/Action.ashx")
                .build()
                .execute(new SafeCallback.Orgs(mContext, mArea, "请选择检查区域:", null));
    }

    /**
     * Running special inspections (state 0) after a "无" entry with id 0.
     */
    private void loadInspectList() {
        // The placeholder is added before the request so it stays first in the spinner. Its id is
        // what getSubmit sends when no inspection is chosen.
        SafeInspect none = new SafeInspect(null);
        none.setInspectname("无");
        inspects.add(none);
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSafeInspectList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", "1")
                .addParams("EndIndex", "10000")
                .url(url)
                .build()
                .execute(new SafeCallback.Load(mContext, null) {
                    @Override
                    public void onBody(String response) {
                        // Only inspections whose state is 0 are offered. Asking for indices 1 to
                        // 10000 fetches the list in a single page.
                        for (SafeInspect item : JsonUtils.parseSafeInspect(response)) {
                            if (item.getInspectstate() == 0) {
                                inspects.add(item);
                            }
                        }
                        SafeInspectSpinnerAdapter spinnerAdapter = new SafeInspectSpinnerAdapter(mContext, R.layout.simple_spinner_item, inspects);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mInspect.setAdapter(spinnerAdapter);
                        mInspect.setPrompt("请选择专项名称:");
                    }
                });
    }

    /**
     * Shared by both lists, so it removes by position from whichever list was passed in.
     * respAdapter is refreshed here, and updateTotalInfo refreshes the clause adapter and the
     * total.
     */
    private void confirmRemove(final List<?> list, final int position) {
        DialogHelper.getConfirmDialog(mContext, "询问", "确定删除吗?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.remove(position);
                respAdapter.notifyDataSetChanged();
                updateTotalInfo();
            }
        }).show();
    }

    /**
     * Counts the clauses and sums their fines, and redraws the clause list.
     */
    private void updateTotalInfo() {
        // Clauses with fines of 50, 0 and 20 give "条款3项,罚款70元".
        int money = 0;
        for (SafeFormDanger item : bills) {
            money += item.getDeduct();
        }
        totalDeduct.setText("条款" + bills.size() + "项,罚款" + money + "元");
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a responsible person unless already listed.
     */
    private void addResp(Contact contact) {
        // Matches on employee id with equals, so picking a person who is already listed is ignored
        // without any message.
        for (SafeFormResp item : respBills) {
            if (item.getRespempid().equals(contact.getEmpid())) {
                return;
            }
        }
        SafeFormResp resp = new SafeFormResp(null);
        resp.setResporgid(contact.getOrgid());
        resp.setOrgname(contact.getOrgname());
        resp.setRespdeptname(contact.getDeptname());
        resp.setRespempid(contact.getEmpid());
        resp.setEmpname(contact.getName());
        resp.setEmpphotourl(contact.getEmpphotourl());
        respBills.add(resp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than 1, changes nothing.
        if (resultCode != 1) {
            return;
        }
        if (requestCode == 10) {
            // Both pickers return their choices as a serializable "list" extra.
            for (Contact item : (List<Contact>) data.getSerializableExtra("list")) {
                addResp(item);
            }
            respAdapter.notifyDataSetChanged();
        } else if (requestCode == 11) {
            // A clause already listed is not added again.
            List<Integer> listed = new ArrayList<>();
            // The template ids already listed are gathered first, so picking the same clause a
            // second time is skipped.
            for (SafeFormDanger danger : bills) {
                listed.add(danger.getTempleteid());
            }
            for (SafeDangerTemplete item : (List<SafeDangerTemplete>) data.getSerializableExtra("list")) {
                if (listed.contains(item.getTempleteid())) {
                    continue;
                }
                SafeFormDanger danger = new SafeFormDanger(null);
                danger.setTempleteid(item.getTempleteid());
                danger.setLevelid(item.getLevelid());
                danger.setSerialid(item.getSerialid());
                danger.setDangersource(item.getDangersource());
                danger.setSubitem(item.getSubitem());
                danger.setDescribe(item.getDescribe());
                danger.setRemark(item.getRemark());
                danger.setDeduct(item.getDeduct());
                // Keeps the original fine so the tap toggle can restore it after it has been set
                // to 0.
                danger.setDeductbak(item.getDeduct());
                bills.add(danger);
            }
            updateTotalInfo();
        }
    }

    public void getSubmit() {
        final String address = etAddress.getText().toString();
        final String describe = etDescribe.getText().toString();
        final Org area = (Org) mArea.getSelectedItem();
        // The checks run in this order and only the first failure is shown. Address and inspection
        // are optional.
        String error = area == null ? "请选择检查区域"
                : describe.trim().length() == 0 ? "请输入隐患描述"
                : respBills.size() == 0 ? "请选择整改责任人"
                : bills.size() == 0 ? "请选择隐患条款" : null;
        if (error != null) {
            UIHelper.ToastMessage(mAppContext, error);
            return;
        }
        // Rows "respid ж resporgid ж respdeptname ж respempid" and "dangerid ж templeteid ж deduct ж
        // remark ж annexguid" (ids 0 and no photos yet for a new notice), joined by "ü" like the
        // ItemList of the other safety submits.
        StringBuilder resp = new StringBuilder();
        for (SafeFormResp item : respBills) {
            // One person with org 12, dept "安监科" and employee 34 gives "0ж12ж安监科ж34". A second
            // person would follow after "ü".
            resp.append(resp.length() > 0 ? "ü" : "").append("0ж").append(item.getResporgid()).append("ж")
                    .append(item.getRespdeptname()).append("ж").append(item.getRespempid());
        }
        StringBuilder danger = new StringBuilder();
        for (SafeFormDanger item : bills) {
            // Each clause row ends with "ж" and nothing after it, which leaves the annexguid field
            // empty.
            danger.append(danger.length() > 0 ? "ü" : "").append("0ж").append(item.getTempleteid()).append("ж")
                    .append(item.getDeduct()).append("ж").append(item.getRemark()).append("ж");
        }
        final String resplist = resp.toString();
        final String dangerlist = danger.toString();
        // The selections and texts are captured before the dialog opens, so what is sent is what
        // the form held when submit was tapped.
        final SafeInspect inspect = (SafeInspect) mInspect.getSelectedItem();
        // The weather text is taken from MainActivity's static field at the moment of submit.
        final String weather = MainActivity.JuHeWeatherMaster;
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交安全隐患整改通知单吗?", "确定提交", "取消提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
                        // Free text and the packed lists are URL-encoded; the ids and the GUID are
                        // sent as they are. When the inspection spinner has no adapter yet,
                        // inspect is null and "0" is sent.
                        OkHttpUtils.get()
                                .addParams("Method", "SubmitSafeForm")
                                .addParams("FormID", "0")
                                .addParams("ReportEmpID", String.valueOf(mAppContext.getLoginUid()))
                                .addParams("AreaOrgID", area.getOrgid())
                                .addParams("InspectID", inspect == null ? "0" : String.valueOf(inspect.getInspectid()))
                                .addParams("Weather", URLEncoder.encode(weather))
                                .addParams("Address", URLEncoder.encode(address))
                                .addParams("Describe", URLEncoder.encode(describe))
                                .addParams("AnnexGuid", mAnnexGuid)
                                .addParams("RespList", URLEncoder.encode(resplist))
                                .addParams("ItemList", URLEncoder.encode(dangerlist))
                                .url(url)
                                .build()
                                .execute(new SafeCallback.Submit(SafeFormEditActivity.this, btnSubmit));
                    }
                }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the GUID survives recreation.
        outState.putString("annexGuid", mAnnexGuid);
    }
}
