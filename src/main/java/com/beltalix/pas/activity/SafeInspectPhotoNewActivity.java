/*
 * Loads the logged-in employee's inspect list from SafeAction.ashx and fills a spinner with it.
 * Each selection shows that item's attachments in an AnnexFragment hosted in fgAnnex. Items whose
 * inspectstate is 0 first ask the server for the person's permission, and the reply's success flag
 * becomes the fragment's edit flag. All other items open at once with the flag false. The spinner
 * adapter and both callbacks share the bills list, so a spinner position indexes straight into it.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeInspectSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class SafeInspectPhotoNewActivity extends BaseActivity {
    public AlertDialog loginProcessDialog;
    private AppContext mAppContext;

    private Context mContext;

    private Spinner mInspectName;
    private ImageView pageCancel;

    /**
     * The spinner adapter is built over this same list, so spinner position i is bills.get(i), and
     * bills.indexOf(item) can be compared with the selected position.
     */
    private ArrayList<SafeInspect> bills = new ArrayList<SafeInspect>();

    private LineGridView mGridView;

    /**
     * Null until the first selection. It keeps the fragment now in fgAnnex so that the next
     * selection can remove it first.
     */
    private AnnexFragment annexFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeinspect_photo_new);
        mContext = this;
        mAppContext = (AppContext) getApplication();

        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        mInspectName = (Spinner) findViewById(R.id.inspect_name);

        // The spinner has no adapter or listener until this request answers, so nothing can be
        // selected before then.
        loadInspectList();

    }


    /**
     * Rows 1 to 10000 are fetched in one call, and no further page is ever requested.
     */
    private void loadInspectList(){
        String StartIndex = "1";
        String EndIndex = "10000";

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeInspectList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body or an empty parsed list leaves the spinner without an
                        // adapter, so no selection and no attachments follow.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeInspect> list= JsonUtils.parseSafeInspect(response);
                            if(list.size()>0){
                                bills.addAll(list);
                                seletSafeInspect();
                            }
                        }
                    }
                });
    }

    private  void  seletSafeInspect(){
        SafeInspectSpinnerAdapter adapter=new SafeInspectSpinnerAdapter(this,R.layout.simple_spinner_item,bills);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mInspectName.setAdapter(adapter);
        mInspectName.setPrompt("请选择专项名称:");
        mInspectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only state 0 can become editable. For example, state 0 goes through the
                // permission request, while state 1 shows attachments at once with the flag false.
                boolean isedit = (bills.get(i).getInspectstate()==0) ? true:false;

                if(isedit){
                    GetSafeInspectPersonPermission(bills.get(i));
                }else {

                    // isedit is always false on this branch.
                    GetSafeInspecAnnex(bills.get(i).getAnnexguid(), isedit);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Shows guid's attachments in place of any fragment already there. The old fragment is removed
     * in its own committed transaction, and then the new one replaces whatever fgAnnex holds under
     * the tag "annex".
     */
    private void  GetSafeInspecAnnex(String guid,boolean isedit){
        FragmentManager manager = this.getFragmentManager();
        if (annexFragment != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(annexFragment).commit();
        }

        annexFragment = AnnexFragment.newInstance(guid, 3, 9,isedit);
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fgAnnex, annexFragment, "annex").commit();
    }


    /**
     * Asks whether the logged-in employee may edit this item, then shows its attachments using the
     * answer as the edit flag. On a network error it only shows a toast, so the previously shown
     * fragment stays.
     */
    private void GetSafeInspectPersonPermission(final SafeInspect item)
    {
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeInspectPersonPermission")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("InspectID", String.valueOf(item.getInspectid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }
                    @Override
                    public void onResponse(String response) {
                        // Drops a stale reply. If A (index 0) is picked and then B (index 1)
                        // before A's answer comes back, A's reply sees position 1 ≠ 0 and returns,
                        // so it cannot overwrite B's fragment.
                        if (bills.indexOf(item) != mInspectName.getSelectedItemPosition()) {
                            return;
                        }
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // A reply whose isSuccess is false still shows the attachments, but with
                        // the edit flag false.
                        GetSafeInspecAnnex(item.getAnnexguid(), json.isSuccess());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
