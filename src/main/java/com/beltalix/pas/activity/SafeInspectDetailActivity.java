/*
 * Shows one inspection passed in the "Item" extra, read-only: its header fields and date range, a
 * list of its inspectors fetched from the server, and its attachments. onCreate fills the views
 * from the intent first. It then sends one GET whose response is appended to persons, the list the
 * adapter already holds, so the rows appear when the reply arrives. If the extra is missing, only
 * the cancel button is wired and everything else stays empty.
 */
package com.beltalix.pas.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeInspectPersonAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.bean.SafeInspectPerson;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * 专项检查详情: the SafeInspect passed as "Item" by SafeInspectActivity (code 12, no result), its
 * inspectors and, read-only, its photos.
 */
public class SafeInspectDetailActivity extends BaseActivity {

    /**
     * Shared by reference with the adapter built in onCreate; it starts empty and only onBody adds
     * to it, followed by notifyDataSetChanged.
     */
    private ArrayList<SafeInspectPerson> persons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_inspect_detail);
        findViewById(R.id.bill_cancel).setOnClickListener(UIHelper.finish(this));
        SafeInspect item = (SafeInspect) getIntent().getSerializableExtra("Item");
        // The cancel listener is set before this check, so a screen opened without an item can
        // still be closed.
        if (item == null) {
            return;
        }
        SafeCallback.showFace(this, item.getPhotourl(), (ImageView) findViewById(R.id.iv_item_reportPhoto));
        ((TextView) findViewById(R.id.tv_item_reportName)).setText(item.getName());
        ((TextView) findViewById(R.id.tv_item_state)).setText(item.getInspectstatename());
        ((TextView) findViewById(R.id.tv_item_inspectName)).setText(item.getInspectname());
        ((TextView) findViewById(R.id.tv_item_inspectContent)).setText(item.getInspectcontent());
        // The end date is "" while the inspection runs.
        ((TextView) findViewById(R.id.tv_item_date)).setText(StringUtils.friendly_date(item.getStartdate())
                + (StringUtils.isEmpty(item.getEnddate()) ? "" : " 至 " + StringUtils.friendly_date(item.getEnddate())));

        // Unlike the edit screen, this passes no click listener (null) and false where the edit
        // screen passes its remove listener and true.
        final SafeInspectPersonAdapter adapter = new SafeInspectPersonAdapter(this, persons, R.layout.item_safe_inspect_person,
                null, false, 1);
        ((MyListView) findViewById(R.id.personlist)).setAdapter(adapter);
        final AppContext appContext = (AppContext) getApplication();
        // A GET to SafeAction.ashx with Method GetSafeInspectPersonList and this inspection's id;
        // SafeCallback.Load shows the loading text and hands the body to onBody.
        OkHttpUtils.get()
                .addParams("Method", "GetSafeInspectPersonList")
                .addParams("InspectID", String.valueOf(item.getInspectid()))
                .url(appContext.getHttphost() + "/Android/SafeAction.ashx")
                .build()
                .execute(new SafeCallback.Load(this, "正在加载···") {
                    @Override
                    public void onBody(String response) {
                        // Appends rather than replaces; each onCreate sends the request once
                        // against a fresh empty list, so rows are not doubled.
                        persons.addAll(JsonUtils.parseSafeInspectPerson(response));
                        adapter.notifyDataSetChanged();
                    }
                });

        // The attachment fragment gets false for its flag, where both edit screens pass true.
        SafeCallback.addAnnex(getFragmentManager(), item.getAnnexguid(), false);
    }
}
