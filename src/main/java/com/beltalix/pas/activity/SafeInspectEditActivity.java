/*
 * Form for creating an inspection or editing one passed as "Item". onCreate restores the
 * attachment GUID from saved state, reads the item, then initview wires the views, copies the
 * item's fields and, for an edit, loads the current inspectors. persons and personIds are parallel
 * lists: the load, the picker result and the remove click each change both at the same index.
 * getSubmit checks the two text fields, joins personIds with commas, asks for confirmation and
 * then sends SubmitSafeInspect, with InspectID 0 when there is no item.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeInspectPersonAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.bean.SafeInspectPerson;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 专项检查编辑: a new inspection (no extra, code 10) or an edit of a running one (SafeInspect as
 * "Item", code 11) from SafeInspectActivity: name, content, the inspectors (picked in
 * PickPersonMultiActivity, code 10) and the photos of the order behind it. Success returns 1.
 */
public class SafeInspectEditActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private EditText etInspectName, etInspectContent;
    private Button btnSubmit;
    /**
     * Built with a remove listener and true, so rows here can be deleted.
     */
    private SafeInspectPersonAdapter personAdapter;
    /**
     * The inspectors shown, and beside each the empid sent in PersonList (SafeInspectPerson has no id).
     */
    private ArrayList<SafeInspectPerson> persons = new ArrayList<>();
    /**
     * Holds the empid of persons[i] at index i; any add or remove must touch both lists, or
     * removal by position would drop the wrong id.
     */
    private ArrayList<String> personIds = new ArrayList<>();
    private SafeInspect mItem = null;
    /**
     * Starts as a fresh random GUID; onCreate may replace it from saved state, and initview then
     * replaces it with an edited item's own GUID when that is not empty.
     */
    private String mAnnexGuid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the same GUID across recreation, so photos already uploaded under it are still
            // found; the random default stays if the key is absent.
            mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
        }
        setContentView(R.layout.activity_safe_inspect_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        // Null for a new inspection; every later mItem check chooses between create and edit.
        mItem = (SafeInspect) getIntent().getSerializableExtra("Item");
        initview();
    }

    private void initview() {
        findViewById(R.id.bill_cancel).setOnClickListener(UIHelper.finish(this));
        etInspectName = (EditText) findViewById(R.id.et_inspectName);
        etInspectContent = (EditText) findViewById(R.id.et_inspectContent);
        findViewById(R.id.btn_select_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10; onActivityResult merges the picked people.
                startActivityForResult(new Intent(mContext, PickPersonMultiActivity.class), 10);
            }
        });
        personAdapter = new SafeInspectPersonAdapter(this, persons, R.layout.item_safe_inspect_person,
                new SafeInspectPersonAdapter.MyClickListener() {
                    @Override
                    public void myOnClick(int emptype, int position, View v) {
                        // Both lists are trimmed at the same position to keep them aligned;
                        // emptype is not used.
                        persons.remove(position);
                        personIds.remove(position);
                        personAdapter.notifyDataSetChanged();
                    }
                }, true, 1);
        ((MyListView) findViewById(R.id.personlist)).setAdapter(personAdapter);

        if (mItem != null) {
            etInspectName.setText(mItem.getInspectname());
            etInspectContent.setText(mItem.getInspectcontent());
            // An edited item without a GUID keeps the random one, so it still gets attachments.
            if (!StringUtils.isEmpty(mItem.getAnnexguid())) {
                mAnnexGuid = mItem.getAnnexguid();
            }
            loadPersons();
        }
        // Must run after the item check, so the editable attachment fragment uses the GUID chosen
        // for this record.
        SafeCallback.addAnnex(getFragmentManager(), mAnnexGuid, true);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });
    }

    /**
     * The inspectors already on the edited inspection; each row also carries its empid.
     */
    private void loadPersons() {
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSafeInspectPersonList")
                .addParams("InspectID", String.valueOf(mItem.getInspectid()))
                .url(url)
                .build()
                .execute(new SafeCallback.Load(mContext, "正在加载···") {
                    @Override
                    public void onBody(String response) {
                        // persons and personIds are filled from the same response one after the
                        // other; removal by index relies on both parsers yielding the rows in the
                        // same order.
                        persons.addAll(JsonUtils.parseSafeInspectPerson(response));
                        for (Contact item : JsonUtils.parseContact(response)) {
                            personIds.add(item.getEmpid());
                        }
                        personAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 from the picker is handled; any other result leaves the list unchanged.
        if (requestCode == 10 && resultCode == 1) {
            for (Contact item : (List<Contact>) data.getSerializableExtra("list")) {
                // Skips people already listed, by empid: with ids "12","15" and a pick of
                // "15","20", only "20" is added.
                if (!personIds.contains(item.getEmpid())) {
                    SafeInspectPerson person = new SafeInspectPerson();
                    person.setName(item.getName());
                    person.setTitle(item.getTitle());
                    person.setPhonenumber(item.getPhonenumber());
                    person.setPhotourl(item.getEmpphotourl());
                    persons.add(person);
                    personIds.add(item.getEmpid());
                }
            }
            personAdapter.notifyDataSetChanged();
        }
    }

    public void getSubmit() {
        final String inspectname = etInspectName.getText().toString();
        final String inspectcontent = etInspectContent.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if (inspectname.trim().length() == 0) {
            UIHelper.ToastMessage(mAppContext, "请输入专项检查名称");
            return;
        }
        if (inspectcontent.trim().length() == 0) {
            UIHelper.ToastMessage(mAppContext, "请输入检查内容");
            return;
        }
        // Joins the ids without a trailing comma, e.g. "12","15","20" gives "12,15,20"; with no
        // inspectors an empty PersonList is sent.
        StringBuilder ids = new StringBuilder();
        for (String id : personIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        final String empidlist = ids.toString();
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交专项检查吗?", "确定提交", "取消提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
                        // The request runs only after the user confirms the dialog; the two
                        // free-text fields are URL-encoded, and the ids and GUID are sent as they
                        // are.
                        OkHttpUtils.get()
                                .addParams("Method", "SubmitSafeInspect")
                                .addParams("InspectID", mItem == null ? "0" : String.valueOf(mItem.getInspectid()))
                                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                                .addParams("InspectName", URLEncoder.encode(inspectname))
                                .addParams("InspectContent", URLEncoder.encode(inspectcontent))
                                .addParams("AnnexGuid", mAnnexGuid)
                                .addParams("PersonList", empidlist)
                                .url(url)
                                .build()
                                .execute(new SafeCallback.Submit(SafeInspectEditActivity.this, btnSubmit));
                    }
                }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate before initview runs.
        outState.putString("annexGuid", mAnnexGuid);
    }
}
