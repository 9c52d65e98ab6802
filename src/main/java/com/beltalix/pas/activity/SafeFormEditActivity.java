package com.beltalix.pas.activity;

import android.app.FragmentManager;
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
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.bean.SafeDangerTemplete;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 安全隐患发现: writes a rectification notice (SafeDangerPlatDialogActivity tile "discovery"). The
 * responsible units and persons come from PickOrganizationMultiActivity (code 10) and
 * PickPersonMultiActivity (11), the hazard clauses from SafeDangerTempleteActivity (12); the
 * notice may belong to a running special inspection. Success returns result 1.
 */
public class SafeFormEditActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private Spinner mInspect;
    private EditText etAddress, etDescribe;
    private TextView totalDeduct;
    private Button btnSubmit;
    private ArrayList<SafeInspect> inspects = new ArrayList<>();
    private ArrayList<SafeFormResp> respBills = new ArrayList<>();
    private ArrayList<SafeFormDanger> bills = new ArrayList<>();
    private SafeFormRespAdapter respAdapter;
    private SafeFormDangerAdapter adapter;
    private String mAnnexGuid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_form_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        initview();
        loadInspectList();
    }

    private void initview() {
        findViewById(R.id.bill_cancel).setOnClickListener(UIHelper.finish(this));
        mInspect = (Spinner) findViewById(R.id.inspect_name);
        etAddress = (EditText) findViewById(R.id.et_address);
        etDescribe = (EditText) findViewById(R.id.et_describe);
        totalDeduct = (TextView) findViewById(R.id.total_deduct);

        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_select_org) {
                    startActivityForResult(new Intent(mContext, PickOrganizationMultiActivity.class), 10);
                } else if (v.getId() == R.id.btn_select_person) {
                    startActivityForResult(new Intent(mContext, PickPersonMultiActivity.class), 11);
                } else {
                    startActivityForResult(new Intent(mContext, SafeDangerTempleteActivity.class), 12);
                }
            }
        };
        findViewById(R.id.btn_select_org).setOnClickListener(pick);
        findViewById(R.id.btn_select_person).setOnClickListener(pick);
        findViewById(R.id.btn_select_danger).setOnClickListener(pick);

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
                item.setDeduct(item.getDeduct() > 0 ? 0 : item.getDeductbak());
                updateTotalInfo();
            }
        });

        AnnexFragment annexFragment = AnnexFragment.newInstance(mAnnexGuid, 3, 9, true);
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });
        updateTotalInfo();
    }

    /**
     * Running special inspections (state 0) after a "无" entry with id 0.
     */
    private void loadInspectList() {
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
        int money = 0;
        for (SafeFormDanger item : bills) {
            money += item.getDeduct();
        }
        totalDeduct.setText("条款" + bills.size() + "项,罚款" + money + "元");
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a responsible unit (respempid "0") or person unless the same one is listed already.
     */
    private void addResp(String orgid, String orgname, String orgtype, String deptname, String empid, String empname, String photourl) {
        SafeFormResp resp = new SafeFormResp(null);
        resp.setResporgid(orgid);
        resp.setOrgname(orgname);
        resp.setOrgtype(orgtype);
        resp.setRespdeptname(deptname);
        resp.setRespempid(empid);
        resp.setEmpname(empname);
        resp.setEmpphotourl(photourl);
        for (SafeFormResp item : respBills) {
            if (row(item).equals(row(resp))) {
                return;
            }
        }
        respBills.add(resp);
    }

    /**
     * A responsible unit or person as sent in RespList: "resporgid ж respdeptname ж respempid".
     */
    private static String row(SafeFormResp item) {
        return item.getResporgid() + "ж" + item.getRespdeptname() + "ж" + item.getRespempid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 1) {
            return;
        }
        if (requestCode == 10) {
            for (OrgDept item : (List<OrgDept>) data.getSerializableExtra("list")) {
                addResp(String.valueOf(item.getOrgid()), item.getOrgname(), String.valueOf(item.getOrgtype()),
                        item.getDeptname() == null ? "" : item.getDeptname(), "0", "", "");
            }
            respAdapter.notifyDataSetChanged();
        } else if (requestCode == 11) {
            for (Contact item : (List<Contact>) data.getSerializableExtra("list")) {
                addResp(item.getOrgid(), item.getOrgname(), "", item.getDeptname(), item.getEmpid(), item.getName(),
                        item.getEmpphotourl());
            }
            respAdapter.notifyDataSetChanged();
        } else if (requestCode == 12) {
            next:
            for (SafeDangerTemplete item : (List<SafeDangerTemplete>) data.getSerializableExtra("list")) {
                for (SafeFormDanger danger : bills) {
                    if (danger.getTempleteid() == item.getTempleteid()) {
                        continue next;
                    }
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
                danger.setDeductbak(item.getDeduct());
                bills.add(danger);
            }
            updateTotalInfo();
        }
    }

    public void getSubmit() {
        final String address = etAddress.getText().toString();
        final String describe = etDescribe.getText().toString();
        String error = describe.trim().length() == 0 ? "请输入隐患描述"
                : respBills.size() == 0 ? "请选择整改责任人"
                : bills.size() == 0 ? "请选择隐患条款" : null;
        if (error != null) {
            UIHelper.ToastMessage(mAppContext, error);
            return;
        }
        // Rows (see row(), and "templeteid ж deduct") are joined by "ü" like the ItemList of the
        // other safety submits.
        StringBuilder resp = new StringBuilder();
        for (SafeFormResp item : respBills) {
            resp.append(resp.length() > 0 ? "ü" : "").append(row(item));
        }
        StringBuilder danger = new StringBuilder();
        for (SafeFormDanger item : bills) {
            danger.append(danger.length() > 0 ? "ü" : "").append(item.getTempleteid()).append("ж").append(item.getDeduct());
        }
        final String resplist = resp.toString();
        final String dangerlist = danger.toString();
        final SafeInspect inspect = (SafeInspect) mInspect.getSelectedItem();
        final String weather = MainActivity.JuHeWeatherMaster;
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交安全隐患整改通知单吗?", "确定提交", "取消提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
                        OkHttpUtils.get()
                                .addParams("Method", "SubmitSafeForm")
                                .addParams("FormID", "0")
                                .addParams("ReportEmpID", String.valueOf(mAppContext.getLoginUid()))
                                .addParams("InspectID", inspect == null ? "0" : String.valueOf(inspect.getInspectid()))
                                .addParams("Weather", URLEncoder.encode(weather))
                                .addParams("Address", URLEncoder.encode(address))
                                .addParams("Describe", URLEncoder.encode(describe))
                                .addParams("AnnexGuid", mAnnexGuid)
                                .addParams("RespList", URLEncoder.encode(resplist))
                                .addParams("DangerList", URLEncoder.encode(dangerlist))
                                .url(url)
                                .build()
                                .execute(new SafeCallback.Submit(SafeFormEditActivity.this, btnSubmit));
                    }
                }).show();
    }
}
