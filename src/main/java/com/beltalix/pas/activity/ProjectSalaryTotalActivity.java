/*
 * Lists per-project wage payment totals and opens ProjectSalaryDetailActivity for a tapped row,
 * passing the row under "item". The user's org type decides where the OrgID query value comes
 * from. Below 5, an org spinner is shown and filled from GetOrgList, and each selection calls
 * loadData; otherwise the logged-in project id is used and loadData runs at once. loadData clears
 * the shared bills list, asks GetProjectSalaryList for mOrgID and fills the list from the reply,
 * with a sequence counter so only the newest request's reply is used.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.adapter.ProjectSalaryTotalAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.ProjectSalaryTotal;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class ProjectSalaryTotalActivity extends BaseActivity {
    private AppContext appContext;
    private Context context;
    private ListView listView;
    private ProjectSalaryTotalAdapter adapter;
    private ArrayList<ProjectSalaryTotal> bills = new ArrayList<ProjectSalaryTotal>();
    private ImageView pageCancel;
    private LinearLayout orgLayout;
    private Spinner mOrg;
    /**
     * Org choices backing the spinner; only orgs whose type is 5 or more are kept, and spinner
     * positions index straight into this list.
     */
    private List<Org> orgList = new ArrayList<Org>();
    private TextView pageTitle;
    /**
     * OrgID sent to the server; it stays "-1" until the user's project id or a spinner selection
     * replaces it.
     */
    private String mOrgID="-1";
    /**
     * Counts loadData calls; each request captures its own value and compares it when the reply
     * arrives.
     */
    private int loadSeq = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_salary_total);
        context = this;
        appContext = (AppContext) getApplication();
        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle=(TextView)findViewById(R.id.page_title);
        orgLayout=(LinearLayout)findViewById(R.id.org_layout);
        pageTitle.setText("民工工资支付统计");
        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        adapter = new ProjectSalaryTotalAdapter(this, bills, R.layout.item_project_salary);
        listView.setAdapter(adapter);
        listView.addFooterView(new ViewStub(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectSalaryTotal item;
                if (view instanceof TextView) {
                    item = (ProjectSalaryTotal) view.getTag();

                } else {
                    TextView tv = (TextView) view.findViewById(R.id.item_info);
                    item = (ProjectSalaryTotal) tv.getTag();


                }
                Intent intent = new Intent(ProjectSalaryTotalActivity.this.context, ProjectSalaryDetailActivity.class);
                // "item" is the key ProjectSalaryDetailActivity reads its ProjectSalaryTotal from.
                intent.putExtra("item", item);
                startActivity(intent);

            }
        });


        // This branch chooses between picking an org from a list and loading the user's own
        // project directly.
        if(MainActivity.model.getOrgtype()<5){
            orgLayout.setVisibility(View.VISIBLE);
            mOrg=(Spinner)findViewById(R.id.spinner_org);
            // loadData isn't called in this branch; the first load comes through the spinner's
            // selection listener once seletOrg has set it up.
            loadOrgList();

        }else{
            mOrgID=String.valueOf(MainActivity.model.getProjectid());
            orgLayout.setVisibility(View.GONE);
            loadData();
        }
    }



    private void loadOrgList() {

        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetOrgList")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Cleared before the empty check, so an empty body leaves no org choices
                        // and the spinner is not rebuilt.
                        orgList.clear();

                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list= JsonUtils.parseOrg(response);
                            // Removes in place, and i-- makes the loop check again the element
                            // that shifted into index i. For types 3, 6, 2, 7: index 0 is removed,
                            // 6 moves to index 0 and is kept, 2 is removed at index 1, and 7 is
                            // kept, leaving 6 and 7.
                            for(int i=0;i<list.size();i++){
                                if(Integer.parseInt(list.get(i).getOrgtype())<5){
                                    list.remove(i);
                                    i--;
                                }



                            }
                            orgList.addAll(list);
                            seletOrg();
                        }
                    }

                });
    }
    private void seletOrg(){
        // A fresh adapter over orgList is built each time the org list arrives.
        OrgSpinnerAdapter adapter1 = new OrgSpinnerAdapter(appContext, R.layout.simple_spinner_item,
                orgList);

        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter1);
        mOrg.setPrompt("请选择单位:");


        // Setting the adapter normally makes the spinner report its first item as selected, which
        // triggers the first loadData without a tap. An empty orgList gives no selection and so no
        // load.
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes orgList directly, which is why the spinner adapter must be
                // built over this same list.
                mOrgID =orgList.get(position).getOrgid();

                loadData();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }


    private void loadData() {
        bills.clear();
        adapter.notifyDataSetChanged();
        // Pre-increment: the first call gets seq 1, and a second call made before the first reply
        // gets 2, which makes seq 1 stale.
        final int seq = ++loadSeq;

        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetProjectSalaryList")
                .addParams("OrgID", mOrgID)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures show a toast whatever their seq; only successful replies are
                        // filtered by sequence.
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {

                        // Drops replies from superseded requests. If org A is picked (seq 1) and
                        // then org B (seq 2), A's late reply sees loadSeq 2 and is ignored, so A's
                        // rows never mix with B's.
                        if (seq != loadSeq) {
                            return;
                        }
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<ProjectSalaryTotal> list = JsonUtils.parseProjectSalaryTotal(response);
                            bills.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }
}
