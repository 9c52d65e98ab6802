/*
 * Lets the user create a new electrical equipment record or edit one passed in under the "Item"
 * extra, and sends it to SafeAction.ashx. onCreate picks an annex GUID, builds the views and the
 * attachment fragment, then starts two asynchronous requests: one fills the type list used by the
 * type picker dialog, the other fills the org list that drives the area spinner. Submitting checks
 * the area, then the type, then the code, asks for confirmation, and sends a GET request with all
 * fields. On a successful response it returns result code 1 and finishes; otherwise the screen
 * stays open and shows the server's message.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.SafeElecEquip;
import com.beltalix.pas.bean.SafeElecType;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SafeElecEquipEditActivity extends BaseActivity {
    private EditText etEquipCode, etAddress, etRemark;
    private TextView tvTypeName;
    private Button btnSubmit;
    private Spinner mAreaOrg;
    private ImageView pageCancel;

    private AppContext mAppContext;
    private Context mContext;
    private AlertDialog loginProcessDialog;
    /**
     * Stays 0 unless an item is passed in, in which case it takes that item's id; it is sent as
     * EquipID on submit.
     */
    private int mEquipID = 0;
    /**
     * 0 means no type is chosen yet, and getSubmit refuses to send while it is 0. It is set by the
     * picker dialog, by a passed-in item or by onActivityResult.
     */
    private int mTypeID = 0;
    private List<Org> orgList = new ArrayList<Org>();
    /**
     * Links this record to its attachments: it is handed to AnnexFragment and sent as AnnexGuid,
     * so both must use the same value.
     */
    private String mAnnexGuid;
    private AnnexFragment annexFragment = null;

    private SafeElecEquip mEquip = null;
    /**
     * Empty until the type request answers, then replaced wholesale by the parsed list rather than
     * appended to.
     */
    private ArrayList<SafeElecType> typeDataSource = new ArrayList<SafeElecType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh GUID is made first. A saved value then replaces it so a recreated activity keeps
        // the same attachment id, and initview may replace it again with the edited item's GUID.
        mAnnexGuid = UUID.randomUUID().toString();
        if (savedInstanceState != null && savedInstanceState.getString("annexGuid") != null) {
            mAnnexGuid = savedInstanceState.getString("annexGuid");
        }
        setContentView(R.layout.activity_safeelec_equip_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();

        // Null when creating a new record; non-null switches initview into edit mode.
        mEquip = (SafeElecEquip) getIntent().getSerializableExtra("Item");

        initview();
        getTypeList();
        loadOrgList();
    }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeElecEquipEditActivity.this.finish();
            }
        });

        mAreaOrg = (Spinner) findViewById(R.id.area_org);
        etAddress = (EditText) findViewById(R.id.et_address);
        // Prefills the address from the app context; in edit mode this is overwritten by the
        // item's address a few steps later.
        etAddress.setText(mAppContext.getAddress());
        tvTypeName = (TextView) findViewById(R.id.tv_typename);
        tvTypeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type list arrives asynchronously, so a tap before the response comes, or
                // after a failed or empty one, only shows a toast.
                if (typeDataSource.size() > 0) {
                    String[] LeaveItems = new String[typeDataSource.size()];
                    for (int i = 0; i < typeDataSource.size(); i++) {
                        LeaveItems[i] = typeDataSource.get(i).toString();
                    }
                    DialogHelper.getSelectDialog(mContext, "选择设备类型", LeaveItems, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Index i in the dialog maps back to typeDataSource because the labels
                            // were built from that list in the same order.
                            tvTypeName.setText(typeDataSource.get(i).toString());
                            mTypeID = typeDataSource.get(i).getTypeid();
                        }
                    }).show();
                } else {
                    UIHelper.ToastMessage(mAppContext, "未获取到设备类型信息。");
                }
            }
        });

        etEquipCode = (EditText) findViewById(R.id.et_equipcode);

        etRemark = (EditText) findViewById(R.id.et_remark);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });

        // Runs after the saved-state restore in onCreate, so in edit mode the item's annex GUID
        // always wins over both the random and the saved one.
        if (mEquip != null) {
            mEquipID = mEquip.getEquipid();
            mTypeID = mEquip.getTypeid();
            tvTypeName.setText(mEquip.getTypename());
            etEquipCode.setText(mEquip.getEquipcode());
            etAddress.setText(mEquip.getAddress());
            etRemark.setText(mEquip.getRemark());
            mAnnexGuid = mEquip.getAnnexguid();
        }
        FragmentManager fm = getFragmentManager();
        // After recreation the framework restores the tagged fragment itself, so it is reused;
        // adding it again would put a second copy in the container.
        annexFragment = (AnnexFragment) fm.findFragmentByTag("annex");
        if (annexFragment == null) {
            annexFragment = AnnexFragment.newInstance(mAnnexGuid, 3, 9, true);
            fm.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
        }
    }

    private void getTypeList() {
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeElecTypeList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // An empty response leaves the previous list in place.
                            typeDataSource = JsonUtils.parseSafeElecType(response);
                        }
                    }
                });
    }

    private void loadOrgList() {
        // Cleared before the request so that, once the callback's addAll runs, the list holds only
        // the latest response.
        orgList.clear();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                // 请求方法，请求url，和请求参数
                .addParams("Method", "GetSubOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgType", "6")
                .url(url).build()// 构造请求对象
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            // The spinner adapter is built only after the orgs arrive, so until
                            // then the spinner has no selected item and submit reports that no
                            // area is chosen.
                            seletOrg();
                        }
                    }
                });
    }

    private void seletOrg() {

        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(this, R.layout.simple_spinner_item, orgList);
        // 第三步：为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 第四步：将适配器添加到下拉列表上
        mAreaOrg.setAdapter(adapter);
        mAreaOrg.setPrompt("请选择工区:");
        // With an empty list no selection is made. In edit mode the org id string is compared with
        // the item's numeric areaorgid turned into a string, for example "12" against 12. If
        // nothing matches, no explicit selection is made.
        if (orgList.size() > 0) {
            if (mEquip != null) {
                for (int i = 0; i < orgList.size(); i++) {
                    if (orgList.get(i).getOrgid().equals(String.valueOf(mEquip.getAreaorgid()))) {
                        mAreaOrg.setSelection(i, true);
                        break;
                    }
                }
            } else {
                mAreaOrg.setSelection(0, true);
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, with an area and a
     * type chosen but an empty code, only the equipment-code toast appears and nothing is sent.
     */
    public void getSubmit() {
        String areaOrgID = "";
        // The cast relies on the spinner adapter holding Org items, as set up in seletOrg.
        if (mAreaOrg.getSelectedItem() != null) {
            areaOrgID = ((Org) mAreaOrg.getSelectedItem()).getOrgid();
        }
        if (mAreaOrg.getSelectedItem() != null && !StringUtils.isEmpty(mAreaOrg.getSelectedItem().toString())) {
            if (mTypeID == 0) {
                UIHelper.ToastMessage(mAppContext, "请选择设备类型");
            } else {
                final String equipcode = etEquipCode.getText().toString();
                if (equipcode.length() == 0) {
                    UIHelper.ToastMessage(mAppContext, "请输入设备编号");
                } else {
                    final String remark = etRemark.getText().toString();
                    final String address = etAddress.getText().toString();
                    // Copied into a final local so the anonymous dialog listener can read it.
                    final String s = areaOrgID;
                    DialogHelper.getConfirmDialog(mContext, "询问", "确定提交吗?", "确定提交", "取消提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the private four-argument overload, which does the actual
                            // request.
                            getSubmit(s, equipcode, address, remark);
                        }
                    }).show();
                }
            }
        } else {
            UIHelper.ToastMessage(mAppContext, "请选择所在工区");
        }
    }

    private void getSubmit(String areaorgid, String equipcode, String address, String remark) {
        // The button is disabled and a progress dialog is shown to block repeat submissions; both
        // callbacks undo this before handling the result.
        btnSubmit.setEnabled(false);
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                // 请求方法，请求url，和请求参数
                .addParams("Method", "SubmitSafeElecEquip")
                .addParams("EquipID", String.valueOf(mEquipID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("AreaOrgID", areaorgid)
                .addParams("TypeID", String.valueOf(mTypeID))
                .addParams("EquipCode", URLEncoder.encode(equipcode))
                .addParams("Address", URLEncoder.encode(address))
                .addParams("Lng", String.valueOf(mAppContext.getLon()))
                .addParams("Lat", String.valueOf(mAppContext.getLat()))
                .addParams("Remark", URLEncoder.encode(remark))
                .addParams("AnnexGuid", mAnnexGuid)
                .url(url).build()// 构造请求对象
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        btnSubmit.setEnabled(true);
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        btnSubmit.setEnabled(true);
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {

                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                            Intent intent = new Intent();
                            // Result code 1 with an empty intent tells the caller that a save went
                            // through.
                            setResult(1, intent);
                            SafeElecEquipEditActivity.this.finish();
                        } else {
                            // On failure the screen stays open with the entered data so the user
                            // can retry.
                            DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_face, "知道了").setCancelable(true).show();
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can reuse the same attachment GUID after recreation.
        outState.putString("annexGuid", mAnnexGuid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a SafeElecType under "item" when request code 10 returns result 1, and sets the
        // type id and label the same way the picker dialog does.
        if (requestCode == 10 && resultCode == 1) {

            SafeElecType item = (SafeElecType) data.getSerializableExtra("item");
            mTypeID = item.getTypeid();
            tvTypeName.setText(item.getTypename());

        }
    }
}
