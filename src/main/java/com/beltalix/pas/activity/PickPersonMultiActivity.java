/*
 * Lets the user pick several contacts from one organisation and hands the picked ones back to the
 * calling screen. Startup requests the organisation list from the server and fills a spinner with
 * it. Choosing an organisation requests its employees into mData, which the inner adapter regroups
 * by department into header and contact rows for a sticky-header list. The selected flags on the
 * Contact objects in mData hold the only selection state; the select-all toggle, row clicks and
 * updateTotalInfo all read or write them. Confirming returns the selected contacts as a
 * serializable list under "list" with result code 1.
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 多选
 */
public class PickPersonMultiActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {
    private AppContext mAppContext;
    private Context mContext;
    /**
     * Flat contact list for the current organisation. The adapter rebuilds its rows from this
     * list, and row tags index into it.
     */
    private List<Contact> mData = new ArrayList<Contact>();
    private PullStickyListView listView;
    private PickMultiPersonAdapter mAdapter;
    private ImageView pageCancel;
    private Spinner mContactOrg;
    private RadioButton rbtnSelectAll;
    public AlertDialog loginProcessDialog;
    private List<Contact> list = new ArrayList<Contact>();
    private List<Org> orgList = new ArrayList<Org>();
    private TextView noDocuments;
    private LinearLayout okLayout;
    private LinearLayout selectAllLayout;
    /**
     * Label showing the selected count, formatted as "选择(n人)".
     */
    private TextView NumberOfTemplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickperson_multi);
        this.mContext = this;
        mAppContext = (AppContext) getApplication();
        // initView must run first, because the network callbacks started by loadOrgList use
        // mAdapter, the spinner and the label.
        initView();
        loadOrgList();//加载单位列表
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noDocuments = (TextView) findViewById(R.id.no_document);
        mContactOrg = (Spinner) findViewById(R.id.contact_org);
        rbtnSelectAll = (RadioButton) findViewById(R.id.document_select_all);//全选按钮
        selectAllLayout = (LinearLayout) findViewById(R.id.document_select_all_layout);//全选布局
        NumberOfTemplete = (TextView) findViewById(R.id.ok_number_of_templete);
        okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every contact in mData at once and writes the label directly. For
                // example, with 5 unselected contacts a tap selects all 5 and shows "选择(5人)". With
                // no contacts the button still becomes checked and the label shows 0.
                if (rbtnSelectAll.isChecked() == true) {
                    rbtnSelectAll.setChecked(false);
                    for (Contact item : mData) {
                        item.setSelected(false);
                    }
                    // The overridden notifyDataSetChanged regroups the rows, so the radio buttons
                    // pick up the new flags.
                    mAdapter.notifyDataSetChanged();
                    NumberOfTemplete.setText("选择(0人)");
                } else {
                    rbtnSelectAll.setChecked(true);
                    for (Contact item : mData) {
                        item.setSelected(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    NumberOfTemplete.setText("选择(" + mData.size() + "人)");
                }
            }
        });
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local list that shadows the field and collects the selected contacts in mData
                // order.
                List<Contact> list = new ArrayList<Contact>();
                for (Contact item : mData) {
                    if (item.isSelected()) {
                        list.add(item);
                    }
                }
                // With nothing selected the screen stays open and only a toast is shown.
                if (list.size() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The cast holds because the runtime type is ArrayList; its Contact elements
                    // must also be Serializable for the bundle to be written.
                    bundle.putSerializable("list", (Serializable) list);
                    intent.putExtras(bundle);
                    // Result code 1 is not Activity.RESULT_OK (-1), so the caller has to check for
                    // 1.
                    setResult(1, intent);
                    finish();
                } else {
                    UIHelper.ToastMessage(mAppContext, "未选中人员！");
                }
            }
        });
        this.listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        // Paging is off, which is why onLoadMore below does nothing.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        mAdapter = new PickMultiPersonAdapter(mContext);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 加载单位
     */
    private void loadOrgList() {
        // Both requests go to the same handler, and the "Method" parameter picks the server
        // action.
        String url = this.mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetOrgList")
                .addParams("EmpID", String.valueOf(this.mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // On an empty response the list stays empty and the spinner is never set
                        // up, so no contacts are loaded.
                        orgList.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = (ArrayList<Org>) JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            // Android's Spinner reports its initial selection after layout, which
                            // triggers the first loadData for the first organisation.
                            seletOrg();
                        }
                    }
                });
    }

    /**
     * 单位Spinner
     */
    private void seletOrg() {
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(this, R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mContactOrg.setAdapter(adapter);
        mContactOrg.setPrompt("请选择单位:");
        mContactOrg.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes orgList because the spinner adapter was built on that same
                // list.
                loadData(orgList.get(position).getOrgid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 加载数据
     *
     * @param orgid 单位ID
     */
    private void loadData(String orgid) {
        // A fresh dialog is created on every call; both callbacks dismiss it before doing anything
        // else.
        loginProcessDialog = new SpotsDialog(mContext, "加载中···");
        loginProcessDialog.show();
        String url = this.mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetEmpPhoneByOrgList")
                .addParams("OrgID", orgid)
                .addParams("EmpID", String.valueOf(this.mAppContext.getLoginUid()))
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
                        // Clearing first drops the previous organisation's contacts and their
                        // selections. An empty response leaves the list empty, so the empty view
                        // shows.
                        mData.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Contact> list = (ArrayList<Contact>) JsonUtils.parseContact(response);
                            mData.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Recounts after the reload, so the label and the select-all state match
                        // the new contacts.
                        updateTotalInfo();
                    }
                });
    }

    class PickMultiPersonAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
        private LayoutInflater mInflater;
        private SimpleDateFormat sdf;
        //定义两个数据集合
        private ArrayList<ContactItem> items;
        private TreeMap<String, ArrayList<Contact>> groupBills;

        public PickMultiPersonAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.items = new ArrayList<ContactItem>();
            this.groupBills = new TreeMap<String, ArrayList<Contact>>();
        }

        /**
         * Rebuilds the rows from mData on every refresh. For example, A (dept "Sales"), B (empty
         * dept) and C ("Sales") give "Sales" with [A, C] and "未定义分组" with [B]. Keys are walked in
         * descending order, so "未定义分组" (it sorts above "Sales") comes first. The result is header,
         * B, header, A, C, and contacts keep their mData order within a group.
         */
        public void inflaterItems() {
            this.items.clear();
            this.groupBills.clear();
            //先把数据按照部门进行分组
            for (Contact bill : mData) {
                try {
                    String groupName = "";
                    // An empty department name goes to the fallback group. A contact whose
                    // grouping throws is logged and left out of the rows.
                    if (bill.getDeptname().equals("")) {
                        groupName = "未定义分组";
                    } else {
                        groupName = bill.getDeptname();
                    }

                    if (this.groupBills.containsKey(groupName)) {
                        this.groupBills.get(groupName).add(bill);
                    } else {
                        ArrayList<Contact> tempBills = new ArrayList<Contact>();
                        tempBills.add(bill);
                        this.groupBills.put(groupName, tempBills);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //根据集合的数据更新新的数据集
            Iterator<Map.Entry<String, ArrayList<Contact>>> iterator = this.groupBills.descendingMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<Contact>> entry = iterator.next();
                // Type 1 marks a department header and type 0 a contact; getItemViewType and
                // isItemViewTypePinned rely on these values.
                this.items.add(new ContactItem(1, entry.getKey()));
                for (Contact bill : entry.getValue()) {
                    this.items.add(new ContactItem(0, bill));
                }
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContactItem item = (ContactItem) this.getItem(position);
            View view;
            // convertView is ignored, so a new row view is inflated on every call.
            if (item.type != 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_pickperson_multi_bill, null);
                RadioButton radioSelect = (RadioButton) view.findViewById(R.id.radio_select);//单选
                ImageView flag = (ImageView) view.findViewById(R.id.item_flag);//头像
                TextView name = (TextView) view.findViewById(R.id.item_name); //姓名
                TextView title = (TextView) view.findViewById(R.id.item_title);//职务
                TextView telphone = (TextView) view.findViewById(R.id.item_telphone);//电话
                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                name.setText(item.getName());
                telphone.setText(item.getPhonenumber()); //电话
                // The title gets full-width parentheses only when it is non-empty.
                title.setText(item.getTitle().length() > 0 ? "（" + item.getTitle() + "）" : item.getTitle());
                // Only paths longer than one character load a photo. The first character is
                // dropped before the path is appended to the host; without a photo the ImageView
                // keeps its layout default.
                if (item.getEmpphotourl().length() > 1) {
                    String url = mAppContext.getHttphost() + item.getEmpphotourl().substring(1);
                    //加载头像
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(R.drawable.widget_default_face)
                            .error(R.drawable.widget_default_face)
                            .transform((new GlideCircleTransform(mContext)))
                            .into(flag);
                }
                // Linear search by employee id for the contact's index in mData, used as the click
                // tag. If no id matches, the index stays 0.
                int mPosition = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getEmpid().equals(item.getEmpid())) {
                        mPosition = i;
                        break;
                    }
                }
                itemLayout.setTag(mPosition);//把游标设置进去
                radioSelect.setChecked(item.isSelected());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the index back from the tag and flips that mData contact. It then
                        // rebuilds the rows and recounts, so the radio button and label follow the
                        // shared flag.
                        Contact node = mData.get(Integer.parseInt(String.valueOf(v.getTag()))); //游标
                        if (node.isSelected()) {
                            node.setSelected(false);
                        } else {
                            node.setSelected(true);
                        }
                        mAdapter.notifyDataSetChanged();
                        updateTotalInfo();
                    }
                });

            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_earn_detail_title, null);
                TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
                itemMonth.setText(item.groupName);
            }
            view.setTag(item);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // The returned type must be 0 or 1 to stay below getViewTypeCount.
            return this.items.get(position).type;
        }

        //这个方法是为了保留当前的类型被使用的数量ViewType，否者回收就乱了。这里是2个
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only department headers stick to the top while scrolling.
            return viewType == 1;
        }

        @Override
        public void notifyDataSetChanged() {
            // Regrouping before the base notify lets callers just change mData and call notify;
            // the list never shows stale rows.
            this.inflaterItems();
            super.notifyDataSetChanged();

        }
    }

    /**
     * Counts the selected contacts and checks select-all only when the list is non-empty and fully
     * selected. For example, 3 of 3 gives "选择(3人)" and checked, 2 of 3 gives unchecked, and 0
     * contacts gives unchecked.
     */
    private void updateTotalInfo() {
        int NumberOfTemplete = 0;
        for (Contact item : mData) {
            if (Boolean.valueOf(item.isSelected())) {
                NumberOfTemplete++;
            }
        }
        this.NumberOfTemplete.setText("选择(" + NumberOfTemplete + "人)");
        rbtnSelectAll.setChecked(mData.size() > 0 && NumberOfTemplete == mData.size());
    }
}
