/*
 * Shows two live headcounts (signnumber and regnumber) for an organisation picked from a spinner,
 * each compared with its previous figure. When the view is built, the org list is requested, and
 * the response fills the spinner with an extra leading entry. A spinner selection or a tap on the
 * refresh icon calls getRealtimeEmployeeNumber, which reads the current selection, fetches the
 * counts and writes them into the text and image views. The hour button opens
 * PersonRealtime24HourActivity for the same selection. The spinner mOrg is the state all these
 * paths share, and each of them does nothing until the org list has arrived and filled it.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.PersonRealtime24HourActivity;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.RealtimeEmployeeNumber;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonRealtimeNumberFragment extends Fragment {

    public PersonRealtimeNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments bundle, so the fragment depends only on the logged-in user held by
     * AppContext.
     */
    public static PersonRealtimeNumberFragment newInstance() {
        PersonRealtimeNumberFragment fragment = new PersonRealtimeNumberFragment();
        return fragment;
    }

    private Activity mActivity;
    private Context mContext;
    /**
     * Holds the dialog from the latest getRealtimeEmployeeNumber call; the callbacks dismiss their
     * own local reference, not whatever this field holds by then.
     */
    public AlertDialog loginProcessDialog;
    private Spinner mOrg;
    public AppContext mAppContext;
    /**
     * Backs the spinner adapter; each org list response clears it and refills it, with the
     * synthetic entry at index 0.
     */
    private List<Org> orgList = new ArrayList<Org>();
    private ImageView refresh;
    private TextView refreshtime;
    private TextView signnumber;
    private ImageView signchangeimage;
    private TextView signchangetext;
    private TextView regnumber;
    private ImageView regchangeimage;
    private TextView regchangetext;
    private TextView hourbutton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // The cast requires the application class to be AppContext, otherwise it throws
        // ClassCastException here.
        mAppContext = (AppContext) mActivity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_realtime_number, container, false);

        refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        // Re-fetches for the current selection; with an empty spinner, the guards in
        // getRealtimeEmployeeNumber make it a no-op.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRealtimeEmployeeNumber();
            }
        });

        refreshtime = (TextView) view.findViewById(R.id.tv_refreshtime);

        signnumber = (TextView) view.findViewById(R.id.tv_signnumber);
        signchangeimage = (ImageView) view.findViewById(R.id.iv_signchange);
        signchangetext = (TextView) view.findViewById(R.id.tv_signchange);

        regnumber = (TextView) view.findViewById(R.id.tv_regnumber);
        regchangeimage = (ImageView) view.findViewById(R.id.iv_regchange);
        regchangetext = (TextView) view.findViewById(R.id.tv_regchange);

        hourbutton = (TextView) view.findViewById(R.id.tv_hourbutton);
        hourbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the org list response has filled the spinner there is no selected item, so
                // early taps return here.
                if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
                    return;
                }
                String orgid = "";
                if (mOrg.getSelectedItem() != null) {
                    orgid = ((Org) mOrg.getSelectedItem()).getOrgid();
                }
                String orgname = "";
                if (mOrg.getSelectedItem() != null) {
                    orgname = ((Org) mOrg.getSelectedItem()).getOrgname();
                }
                // The leading entry has orgid "0", which passes this check, so the activity can be
                // opened with "0".
                if (orgid.length() == 0) {
                    return;
                }
                // Both values travel as string extras under the keys "orgid" and "orgname".
                Intent intent = new Intent(mContext, PersonRealtime24HourActivity.class);
                intent.putExtra("orgid", orgid);
                intent.putExtra("orgname", orgname);
                startActivity(intent);
            }
        });

        // The click handlers read mOrg only when invoked, so assigning it after they are attached
        // still works.
        mOrg = (Spinner) view.findViewById(R.id.spinner_org);
        // Starts the request; the spinner has no adapter until the response arrives.
        loadOrgList();
        return view;
    }

    /**
     * Sends a GET with Method=GetOrgList and the user's EmpID; on a network error only a toast is
     * shown and the spinner stays empty.
     */
    private void loadOrgList() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Cleared before the emptiness check, so an empty response leaves orgList
                        // empty without rebuilding the adapter.
                        orgList.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            // Synthetic first entry with orgid "0": if the server returns 3 orgs,
                            // the spinner shows 4 items and index 0 is this one.
                            Org model = new Org();
                            model.setOrgid("0");
                            model.setOrgname("   全部");
                            orgList.add(model);
                            orgList.addAll(list);
                            seletOrg();
                        }
                    }
                });
    }

    /**
     * Builds a new adapter over orgList on each call and replaces the selection listener. Once the
     * adapter is set, Spinner reports its initial selection (position 0), so the first counts
     * fetch happens without user action.
     */
    private void seletOrg() {
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mAppContext, R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                getRealtimeEmployeeNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Guards on the selection, shows a progress dialog, then sends a GET with
     * Method=GetRealtimeEmployeeNumberList, EmpID and OrgID. Only the first parsed record is
     * shown.
     */
    public void getRealtimeEmployeeNumber() {
        // The emptiness test uses the selected Org's toString, not its id; the id is checked
        // separately below.
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
            return;
        }
        String orgid = "";
        if (mOrg.getSelectedItem() != null) {
            orgid = ((Org) mOrg.getSelectedItem()).getOrgid();
        }
        if (orgid.length() == 0) {
            return;
        }
        // A new dialog is created for every call and kept in the field. Both callbacks dismiss the
        // dialog created by this call.
        final AlertDialog processDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog = processDialog;
        processDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetRealtimeEmployeeNumberList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgID", orgid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        processDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        processDialog.dismiss();
                        // An empty response, or a parsed list with no records, leaves the
                        // previously shown numbers in place.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<RealtimeEmployeeNumber> datalist = JsonUtils.parseRealtimeEmployeeNumber(response);
                            if (datalist.size() > 0) {
                                RealtimeEmployeeNumber model = datalist.get(0);
                                refreshtime.setText(model.getRefreshtime() + "更新");
                                signnumber.setText(String.valueOf(model.getSignnumber()));
                                // Three-way comparison: sign 12 against last 9 shows the ascend
                                // icon and a difference of 3, and 9 against 12 shows descend with
                                // 3. The subtraction order flips per branch, so the shown
                                // difference is never negative.
                                if (model.getSignnumber() > model.getLastsignnumber()) {
                                    signchangeimage.setImageResource(R.drawable.ascend);
                                    signchangetext.setText("较昨天增加" + String.valueOf(model.getSignnumber() - model.getLastsignnumber()) + "人");
                                } else if (model.getSignnumber() == model.getLastsignnumber()) {
                                    signchangeimage.setImageResource(R.drawable.alike);
                                    signchangetext.setText("较昨天持平");
                                } else {
                                    signchangeimage.setImageResource(R.drawable.descend);
                                    signchangetext.setText("较昨天减少" + String.valueOf(model.getLastsignnumber() - model.getSignnumber()) + "人");
                                }
                                regnumber.setText(String.valueOf(model.getRegnumber()));
                                // Same scheme as the sign counts, applied to regnumber and
                                // lastregnumber.
                                if (model.getRegnumber() > model.getLastregnumber()) {
                                    regchangeimage.setImageResource(R.drawable.ascend);
                                    regchangetext.setText("较昨天增加" + String.valueOf(model.getRegnumber() - model.getLastregnumber()) + "人");
                                } else if (model.getRegnumber() == model.getLastregnumber()) {
                                    regchangeimage.setImageResource(R.drawable.alike);
                                    regchangetext.setText("较昨天持平");
                                } else {
                                    regchangeimage.setImageResource(R.drawable.descend);
                                    regchangetext.setText("较昨天减少" + String.valueOf(model.getLastregnumber() - model.getRegnumber()) + "人");
                                }
                            }
                        }
                    }
                });
    }
}
