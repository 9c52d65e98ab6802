/*
 * Lets the user pick one contact from an organisation's staff and hands that contact back to the
 * calling screen. onCreate reads the OrgType and OrgID extras. With no OrgID it fetches an
 * organisation list into a spinner, whose selection then calls loadData; otherwise it loads that
 * organisation's people at once. loadData replaces mData and calls the adapter's
 * notifyDataSetChanged, which regroups mData into department header rows and person rows. Tapping
 * a person row looks that contact up in mData, returns it as "item" with result code 1 and
 * finishes.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pull list reports to this activity through onLoadMore, which does nothing; initView switches
 * paging off.
 */
public class PickPersonSingleActivity extends BaseActivity implements
        PullFreshListView.ListViewPlusListener {
    private ImageView pageCancel;
    private Spinner mContactOrg;
    private LinearLayout orgLayout;
    private LinearLayout okLayout;
    private LinearLayout selectAllLayout;
    private PullStickyListView listView;

    private TextView NumberOfTemplete;
    private RadioButton rbtnSelectAll;

    private TextView noDocuments;
    /**
     * Contacts of the last loaded organisation. The adapter rebuilds its rows from this list only
     * inside notifyDataSetChanged, so changing it without that call leaves the shown rows stale.
     */
    private List<Contact> mData = new ArrayList<Contact>();
    private List<Contact> list = new ArrayList<Contact>();
    private List<Org> orgList = new ArrayList<Org>();
    /**
     * A new dialog is created on each loadData call, and both request callbacks dismiss whatever
     * this field holds when they run.
     */
    public AlertDialog loginProcessDialog; // 提示框

    private PickMultiPersonAdapter mAdapter; // 适配器
    private Context mContext;
    private AppContext mAppContext;
    /**
     * 0 makes loadOrgList ask for GetOrgList; any other value asks for GetSubOrgList and is also
     * sent as the OrgType parameter.
     */
    private int mOrgType = 0;
    /**
     * 0 means no fixed organisation: the spinner is shown and filled by loadOrgList. A positive
     * value hides the spinner and loads that organisation directly.
     */
    private int mOrgID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pickperson_single);

        mContext = this;
        mAppContext = (AppContext) getApplication();

        mOrgType = getIntent().getIntExtra("OrgType", 0);
        mOrgID = getIntent().getIntExtra("OrgID", 0);

        initView();

        if (mOrgID == 0) {
            loadOrgList();
        } else {
            loadData(String.valueOf(mOrgID));
        }
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() { // 取消事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orgLayout = (LinearLayout) findViewById(R.id.org_layout);

        // The spinner row is hidden here because with a given OrgID the people are loaded without
        // any organisation choice.
        if (mOrgID > 0) {
            orgLayout.setVisibility(View.GONE);
        }

        mContactOrg = (Spinner) findViewById(R.id.contact_org);
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        listView.setLoadEnable(false); // 关闭上拉加载
        listView.setListViewPlusListener(this);
        mAdapter = new PickMultiPersonAdapter(mContext);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Fetches the organisations for the logged-in employee. A non-empty response replaces orgList
     * and binds the spinner. An empty response still clears orgList but leaves the spinner as it
     * was. A network error only shows a toast.
     */
    private void loadOrgList() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", mOrgType == 0 ? "GetOrgList" : "GetSubOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgType", String.valueOf(mOrgType))
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        orgList.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            seletOrg();
                        }
                    }
                });
    }

    /**
     * Binds orgList to the spinner; each selection reloads the people of the chosen organisation.
     * A Spinner normally reports its first item as selected once the adapter is set, so position 0
     * is loaded without a tap.
     */
    private void seletOrg() {
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(this, R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mContactOrg.setAdapter(adapter);
        mContactOrg.setPrompt("请选择单位:");
        mContactOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The organisation id is passed to loadData as the String that getOrgid returns.
                loadData(orgList.get(position).getOrgid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * 加载数据
     */
    private void loadData(String orgid) {
        loginProcessDialog = new SpotsDialog(mContext, "加载中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSalaryEmpByOrgID")
                .addParams("OrgID", orgid)
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // mData is cleared even when the response is empty, and the adapter is
                        // refreshed either way, so a failed parse or an empty body shows the empty
                        // view instead of the previous organisation's people.
                        mData.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Contact> list = JsonUtils.parseContact(response);
                            mData.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Flattens mData into one row list where department headers (type 1) are followed by their
     * people (type 0). Header rows are pinned by the sticky list.
     */
    class PickMultiPersonAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
        private ArrayList<ContactItem> items;// 单据数据集合
        /**
         * TreeMap keys are kept in ascending name order; inflaterItems walks them in reverse.
         */
        private TreeMap<String, ArrayList<Contact>> groupBills;// 以部门名称为key的TreeMap集合
        private LayoutInflater mInflater;// 完成布局和视图之间的实例化操作
        private SimpleDateFormat sdf;// 时间转换用

        public PickMultiPersonAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            items = new ArrayList<ContactItem>();
            groupBills = new TreeMap<String, ArrayList<Contact>>();
        }

        /**
         * 填充数据
         */
        public void inflaterItems() {

            // Rows are rebuilt from scratch on every refresh, so nothing from an earlier
            // organisation survives.
            items.clear();
            groupBills.clear();

            for (Contact bill : mData) {
                // Any exception while grouping, such as a null department name, is printed and
                // that contact is left out of the list.
                try {


                    String groupName = "";
                    // Contacts with an empty department name all go under one fallback header.
                    if (bill.getDeptname().equals(""))
                        groupName = "未定义分组";
                    else
                        groupName = bill.getDeptname();

                    if (groupBills.containsKey(groupName)) {
                        groupBills.get(groupName).add(bill);
                    } else {
                        ArrayList<Contact> tempBills = new ArrayList<Contact>();
                        tempBills.add(bill);
                        groupBills.put(groupName, tempBills);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Descending key order: with departments "A" and "B" the rows are header B, B's
            // people, header A, A's people. Within a group, people keep their mData order.
            Iterator<Map.Entry<String, ArrayList<Contact>>> iterator = groupBills.descendingMap()
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<Contact>> entry = iterator.next();
                // 类型1为分组标题，类型0为人员
                items.add(new ContactItem(1, entry.getKey()));
                for (Contact bill : entry.getValue()) {
                    items.add(new ContactItem(0, bill));
                }
            }
        }

        @Override
        public int getCount() {
            return items.size(); // 返回总的数据条数
        }

        @Override
        public Object getItem(int position) {
            return items.get(position); // 返回position的数据
        }

        @Override
        public long getItemId(int position) {
            return position; // 返回position
        }

        /**
         * Inflates a fresh view on every call and ignores convertView, so recycled rows are never
         * reused.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ContactItem item = (ContactItem) getItem(position); // 获取当前数据
            View view = null;
            if (item.type != 1) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_pickperson_single_bill, null);

                ImageView flag = (ImageView) view.findViewById(R.id.item_flag);
                TextView name = (TextView) view.findViewById(R.id.item_name); // 名称
                TextView title = (TextView) view.findViewById(R.id.item_title); // 描述
                TextView telphone = (TextView) view.findViewById(R.id.item_telphone);

                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

                name.setText(item.getName());
                telphone.setText(item.getPhonenumber());
                // The title is wrapped in full-width brackets only when it is non-empty; an empty
                // title is shown as is.
                title.setText(item.getTitle().length() > 0 ? "（" + item.getTitle() + "）" : item.getTitle());
                // A photo path of length 0 or 1 leaves the layout's default image. Otherwise the
                // first character is dropped and the rest is appended to the host. For example,
                // "~/a.jpg" loads host + "/a.jpg", with the default face shown while loading and
                // on error.
                if (item.getEmpphotourl().length() > 1) {
                    String url = mAppContext.getHttphost() + item.getEmpphotourl().substring(1);
                    Glide.with(mContext).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face)
                            .transform(new GlideCircleTransform(mContext)).into(flag);
                }

                // Finds this row's contact in mData by employee id. If no id matches, the index
                // stays 0, so a tap would return the first contact.
                int mPosition = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getEmpid().equals(item.getEmpid())) {
                        mPosition = i;
                        break;
                    }
                }

                // The click handler reads the mData index back from this tag instead of capturing
                // the row item.
                itemLayout.setTag(mPosition);
                itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tag is an Integer; it is turned into a String and parsed back into
                        // an index.
                        Contact node = mData.get(Integer.parseInt(String.valueOf(v.getTag())));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", node);
                        intent.putExtras(bundle);
                        // Result code 1 is used, not RESULT_OK (-1), so the caller must check for
                        // 1.
                        setResult(1, intent);
                        finish();
                    }

                });

            } else {
                // Header rows use a separate layout and show only the department name.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_earn_detail_title, null);
                TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
                itemMonth.setText(item.groupName);
            }

            view.setTag(item);
            return view;

        }

        @Override
        public int getItemViewType(int position) {
            // Always 0 or 1, which fits within the two view types that getViewTypeCount reports.
            return items.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        /***
         * 数据发生变化时，进行数据填充操作
         */
        @Override
        public void notifyDataSetChanged() {
            // Rows are rebuilt before the base notification, so the list asks for counts and views
            // only after items matches mData.
            inflaterItems();
            super.notifyDataSetChanged();
        }

    }
}
