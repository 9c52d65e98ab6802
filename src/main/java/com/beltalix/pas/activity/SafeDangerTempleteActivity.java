/*
 * Shows the safety-hazard templates for one level ("一般隐患" or "重大隐患") in an expandable list grouped
 * by danger source, and lets the user tick templates and return them to the caller. Tabs call
 * loadData, which fetches every template from the server, keeps those of the chosen level in
 * mInitData and mData, and builds parallel groupList/childList plus one filter entry per source.
 * Search text (eChanged) and the filter screen (onActivityResult) each rebuild mData, groupList
 * and childList from mInitData. Selection lives on the item objects themselves, and
 * updateTotalInfo sums deductions over mData for the footer. Pressing OK returns the selected
 * items of mData as a Serializable list with result code 1.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeDangerFilter;
import com.beltalix.pas.bean.SafeDangerTemplete;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.view.navibar.NavigationBar;
import com.beltalix.pas.view.navibar.TabEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SafeDangerTempleteActivity extends BaseActivity {
    private AppContext mAppContext;
    private Context mContext;
    private ExpandableListView expandableListView;
    private SafeDangerTempleteAdapter mAdapter;
    private EditText eSearch;
    private ImageView ivDeleteText;//清除查询
    private ImageView pageCancel;//取消按钮
    private NavigationBar navigationbar;
    private RadioButton rbtnSelectAll;//全选按钮
    private TextView totalDeduct;//合计扣分
    private TextView NumberOfTemplete;//选中单据总数
    private TextView NumberOfFilter;//筛选
    private TextView noDocuments;//没有查找到内容
    private LinearLayout selectAllLayout;//全选按钮布局
    private LinearLayout okLayout;//确定按钮布局
    public AlertDialog loginProcessDialog;


    /**
     * mData, mInitData and childList hold references to the same SafeDangerTemplete objects, so a
     * selection flag set through one list shows in the others.
     */
    private List<SafeDangerTemplete> mData=new ArrayList<>();//过滤后的数据源

    private List<SafeDangerTemplete> mInitData=new ArrayList<>();//初始数据源

    private List<SafeDangerTemplete> mList =new ArrayList<>();

    private Handler myhandler=new Handler();
    /**
     * Holds one entry per distinct danger source of the loaded level, in first-seen order; it is
     * sent to the filter screen and replaced by the list that screen returns, whose selected flags
     * drive filtering.
     */
    private ArrayList<SafeDangerFilter> mFilter=new ArrayList<>();//过滤数据对象
    /**
     * Bumped by each loadData call; a response is applied only if its captured sequence still
     * equals this field.
     */
    private int mLoadSeq = 0;

    //数据源
    private List<String> groupList=new ArrayList<>();
    /**
     * Parallel to groupList: childList.get(i) holds every item in mData whose danger source equals
     * groupList.get(i), in mData order.
     */
    private List<List<SafeDangerTemplete>> childList=new ArrayList<List<SafeDangerTemplete>>();
    /**
     * These values serve as context-menu item ids and as the cases in onContextItemSelected.
     */
    public final int CollapseAll=1;//全部折叠
    public final int ExpendAll=2;//全部展开
    public final int ReverseAll=3;//全部反向
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safedenger_templete);
        mContext=this;
        mAppContext=(AppContext)getApplication();
        initView();
        //初始化数据
        loadData("1");
    }

    private void initView() {
        pageCancel=(ImageView)findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        noDocuments=(TextView)findViewById(R.id.no_document);
        navigationbar=(NavigationBar)findViewById(R.id.navigationbar);
        initTabbar();
        initClick(navigationbar);
        NumberOfFilter=(TextView)findViewById(R.id.ok_number_of_filter);
        NumberOfFilter.setText("筛选");

        eSearch=(EditText)findViewById(R.id.etSearch);
        // Every edit of the search box, including programmatic setText calls, ends in
        // afterTextChanged, which toggles the clear icon and queues the list rebuild.
        eSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
                // Posting to the handler runs eChanged on the main thread after the current
                // text-change dispatch has returned, instead of inside it.
                myhandler.post(eChanged);
            }
        });

        // ivDeleteText is assigned after the watcher is added; this holds only because the watcher
        // fires on later edits, not during initView.
        ivDeleteText=(ImageView)findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eSearch.setText("");
            }
        });


        rbtnSelectAll=(RadioButton)findViewById(R.id.document_select_all);
        selectAllLayout=(LinearLayout)findViewById(R.id.document_select_all_layout);
        totalDeduct=(TextView)findViewById(R.id.total_deduct);
        NumberOfTemplete=(TextView)findViewById(R.id.ok_number_of_templete);
        okLayout=(LinearLayout)findViewById(R.id.ok_layout);




        // Works only on mData, the list as currently narrowed by search or filter; items hidden by
        // the search keep their own selected flags.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rbtnSelectAll.isChecked()){
                    rbtnSelectAll.setChecked(true);
                    // Sums deductions directly: items with deductions 5 and 10 give "15元" and
                    // "选择(2)"; unchecking writes zero without summing.
                    int money=0;
                    for (SafeDangerTemplete item:mData) {
                        item.setSelected(true);
                        money+=item.getDeduct();
                    }
                    mAdapter.notifyDataSetChanged();
                    totalDeduct.setText(money+"元");
                    NumberOfTemplete.setText("选择("+mData.size()+")");
                }else{
                    rbtnSelectAll.setChecked(false);
                    for (SafeDangerTemplete item:mData) {
                        item.setSelected(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    totalDeduct.setText("0元");
                    NumberOfTemplete.setText("选择(0)");
                }
            }
        });

        // Collects selected items from mData only, so a ticked item hidden by the current search
        // or filter is not returned.
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SafeDangerTemplete> list=new ArrayList<>();
                for (SafeDangerTemplete item:mData) {
                    if (item.isSelected()){
                        list.add(item);
                    }
                }

                if (list.size()>0){
                    Intent intent=new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) list);
                    intent.putExtras(bundle);
                    // The caller receives result code 1 and the items under the "list" extra; with
                    // nothing selected, a toast is shown and the screen stays open.
                    setResult(1,intent);
                    finish();
                }else {
                    UIHelper.ToastMessage(mAppContext,"未选中记录！");
                }
            }
        });

        expandableListView=(ExpandableListView)findViewById(R.id.list);
        expandableListView.setEmptyView(findViewById(R.id.layout_empty));
        mAdapter=new SafeDangerTempleteAdapter(mContext);
        expandableListView.setAdapter(mAdapter);
        expandableListView.addFooterView(new ViewStub(this));
        // The item with id CollapseAll is the one that expands every group in
        // onContextItemSelected, ExpendAll collapses every group, and ReverseAll flips each group.
        expandableListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("选择操作");
                menu.add(0, CollapseAll, 0, "全部展开");
                menu.add(0, ExpendAll, 0, "全部折叠");
                menu.add(0, ReverseAll, 0, "全部反向");
            }
        });

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean flag = false;
        // The cast relies on the menu being opened from the expandable list, whose context info
        // carries a packed position.
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type =
                ExpandableListView.getPackedPositionType(info.packedPosition);
        //只处理在分组上弹出的菜单
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            switch (item.getItemId()) {
                case CollapseAll:
                    for(int i=0;i<groupList.size();i++)
                    {
                        expandableListView.expandGroup(i);
                    }
                    break;
                case ExpendAll:
                    for(int i=0;i<groupList.size();i++)
                    {
                        expandableListView.collapseGroup(i);
                    }
                    break;
                case ReverseAll:
                    for(int i=0;i<groupList.size();i++)
                    {
                        if (expandableListView.isGroupExpanded(i)){
                            expandableListView.collapseGroup(i);
                        }else {
                            expandableListView.expandGroup(i);
                        }
                    }
                    break;
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Dispatches by view id: the filter label opens the filter screen and tv_back closes this one.
     */
    public void iconClickListener(View v){

            if (v.getId()==R.id.ok_number_of_filter){
                // mFilter is empty until a load has produced at least one danger source, so the
                // filter screen is never opened with no entries.
                if (mFilter.size()>0){
                    Intent intent=new Intent(mContext,SafeDangerTempleteFilterActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("list",mFilter);
                    intent.putExtras(bundle);
                    // Request code 11 is the one onActivityResult checks for.
                    startActivityForResult(intent,11);
                }else {
                    UIHelper.ToastMessage(mAppContext,"没有筛选的数据源！");
                }
            }else if(v.getId()==R.id.tv_back){
                finish();
            }

    }

    /**
     * The tab ids 1 and 2 are passed to loadData as level ids, so they must match the values
     * getLevelid returns for items.
     */
    public void initTabbar(){
        List<TabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity(1,"一般隐患"));
        tabs.add(new TabEntity(2,"重大隐患"));
        navigationbar.addTabViews(tabs);
    }

    private void initClick(NavigationBar tabbar) {
        tabbar.setOnClickTabListener(new NavigationBar.OnClickTabListener() {
            @Override
            public void onClickTab(int type) {
                // Each tab click reloads from the server; mData, groups and filter are cleared
                // first, so earlier selections are dropped.
                loadData(String.valueOf(type));
            }
        });
    }

    /**
     * Resets every list, the filter label and the totals before the request, so a failed or empty
     * reply leaves an empty screen.
     */
    private void loadData(final String levelid){
        // The local copy is fixed for this request and captured by the callback.
        final int seq = ++mLoadSeq;
        mData.clear();
        groupList.clear();
        childList.clear();
        mInitData.clear();
        mFilter.clear();
        NumberOfFilter.setText("筛选");
        mAdapter.notifyDataSetChanged();
        rbtnSelectAll.setChecked(false);
        updateTotalInfo();
        loginProcessDialog=new SpotsDialog(mContext,"加载中···");
        loginProcessDialog.show();
        // The server is asked for all templates of the logged-in employee; the level is chosen on
        // the client by comparing getLevelid with levelid.
        String url=mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils.get().addParams("Method", "GetSafeDangerTempleteList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty response only closes the dialog; no message is shown and the
                        // list stays empty. A reply for a tab left since is ignored.
                        if (seq == mLoadSeq && !StringUtils.isEmpty(response)){
                            ArrayList<SafeDangerTemplete> list = new ArrayList<>();
                            // Compares as strings: a level id of 2 becomes "2" and matches the tab
                            // value "2".
                            for (SafeDangerTemplete parsed : JsonUtils.parseSafeDangerTemplete(response)) {
                                if (String.valueOf(parsed.getLevelid()).equals(levelid))
                                    list.add(parsed);
                            }
                            mData.addAll(list);
                            mInitData.addAll(list);//初始数据源

                            // Builds groups in first-seen order: items with sources A, B, A give
                            // groupList [A, B], childList [[item1, item3], [item2]], and filter
                            // entries for A and B.
                            for(SafeDangerTemplete first:mData){
                                boolean exist=false;
                                for (SafeDangerFilter model:mFilter) {
                                    if (first.getDangersource().equals(model.getDangersource()))
                                        exist = true;
                                }
                                if (!exist){
                                    mFilter.add(new SafeDangerFilter(first.getDangersource()));
                                    groupList.add(first.getDangersource());
                                    List<SafeDangerTemplete> childitem=new ArrayList<>();
                                    for (int i=0;i<mData.size();i++){
                                        if (mData.get(i).getDangersource().equals(first.getDangersource()))
                                            childitem.add(mData.get(i));
                                    }
                                    childList.add(childitem);
                                }
                            }
                            // Clearing the search box makes the shown list start from the
                            // unfiltered data just loaded.
                            eSearch.setText("");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    //筛选
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the filter screen's reply to request 11 sent with result code 1; other
        // replies leave the list untouched.
        if (requestCode==11 && resultCode == 1){
            // The returned list replaces mFilter, so the selected flags set on the filter screen
            // are kept for the next time it opens.
            mFilter = (ArrayList) data.getSerializableExtra("list");
            if (mFilter.size()>0){
                mData.clear();
                groupList.clear();
                childList.clear();
                int number=0;
                // Items are added in filter order, then in initial order: with filters [A
                // selected, B not, C selected], mData holds all A items, then all C items, and the
                // label reads "筛选(2)".
                for (SafeDangerFilter item:mFilter) {
                    if (item.isSelected()){
                        number++;
                        for (SafeDangerTemplete item2:mInitData) {
                            if (item2.getDangersource().equals(item.getDangersource())){
                                mData.add(item2);
                            }
                        }
                    }
                }
                // When no filter entry is selected, mData is rebuilt from all loaded items and the
                // label reads "筛选(0)".
                if (number==0){
                    mData.addAll(mInitData);
                }
                    // Regroups mData the same way loadData does, checking groupList for
                    // already-seen sources.
                    for (SafeDangerTemplete first : mData) {
                        boolean exist = false;
                        for (String model : groupList) {
                            if (first.getDangersource().equals(model))
                                exist = true;
                        }
                        if (!exist) {
                            groupList.add(first.getDangersource());
                            List<SafeDangerTemplete> childitem = new ArrayList<>();
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i).getDangersource().equals(first.getDangersource()))
                                    childitem.add(mData.get(i));
                            }
                            childList.add(childitem);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    // Selection flags on items survive filtering; updateTotalInfo recounts only
                    // the selected items now in mData and sets the select-all button from that
                    // count.
                    rbtnSelectAll.setChecked(false);
                    updateTotalInfo();
                    NumberOfFilter.setText("筛选("+number+")");


            }else{
                mData.addAll(mInitData);
                mAdapter.notifyDataSetChanged();
                rbtnSelectAll.setChecked(false);
                updateTotalInfo();
                NumberOfFilter.setText("筛选");
            }
        }
    }


    Runnable eChanged=new Runnable() {
        @Override
        public void run() {
            // Matching starts from mInitData, so the search ignores any filter applied earlier.
            String data=eSearch.getText().toString();
            mData.clear();
            groupList.clear();
            childList.clear();
            int length=mInitData.size();
            // Keeps an item when its danger source, sub-item or description contains the query as
            // a case-sensitive substring; an empty query keeps everything.
            if (data.length()>0){
                for (int i=0;i<length;i++){
                    if(mInitData.get(i).getDangersource().contains(data)||mInitData.get(i).getSubitem().contains(data)||mInitData.get(i).getDescribe().contains(data))
                        mData.add(mInitData.get(i));
                }
            }else{
                mData.addAll(mInitData);
            }
            // Groups follow the order in which sources first appear among the matches.
            for(SafeDangerTemplete first:mData){
                boolean exist=false;
                for (String model:groupList) {
                    if (first.getDangersource().equals(model))
                        exist=true;
                }
                if (!exist){
                    groupList.add(first.getDangersource());
                    List<SafeDangerTemplete> childitem=new ArrayList<>();
                    for (int i=0;i<mData.size();i++){
                        if (mData.get(i).getDangersource().equals(first.getDangersource()))
                            childitem.add(mData.get(i));
                    }
                    childList.add(childitem);
                }
            }
            // A non-empty query expands every group so matches are visible; an empty query
            // collapses all of them.
            if (data.length()>0){
                for(int i=0;i<groupList.size();i++)
                {
                    expandableListView.expandGroup(i);
                }
            }else {
                //全部折叠
                for(int i=0;i<groupList.size();i++)
                {
                    expandableListView.collapseGroup(i);
                }
            }
            mAdapter.notifyDataSetChanged();
            rbtnSelectAll.setChecked(false);
            updateTotalInfo();
        }
    };



    /**
     * Reads groupList and childList of the activity directly, so every change to those lists must
     * be followed by notifyDataSetChanged.
     */
    class SafeDangerTempleteAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        public SafeDangerTempleteAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the position itself, not the group name; callers that need the name read
            // groupList.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, so after a rebuild the same id can refer to a different group or
            // child.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView; the "项" count is
            // the size of that group's child list.
            View view=mInflater.inflate(R.layout.item_group,null);
            TextView textView=(TextView)view.findViewById(R.id.group_textview);
            TextView number=(TextView)view.findViewById(R.id.group_number);
            number.setText(childList.get(groupPosition).size()+"项");
            textView.setText(groupList.get(groupPosition));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            // Child rows are reused: the holder is stored as the view tag so later calls skip
            // findViewById.
            ViewHolder holder=null;
            //提升listview的运行效率，当转入屏幕的时候convertview返回null，下移屏幕以后返回view，而不是null
            if(view == null){
                holder=new ViewHolder();
                view=mInflater.inflate(R.layout.item_safedanger_templete, null);
                holder.radioSelect=(RadioButton)view.findViewById(R.id.radio_select);
                holder.levelname=(TextView)view.findViewById(R.id.item_levelname);
                holder.title=(TextView)view.findViewById(R.id.item_title);
                holder.describe=(TextView)view.findViewById(R.id.item_describe);
                holder.deduct=(TextView)view.findViewById(R.id.item_deduct);
                holder.flag=(ImageView)view.findViewById(R.id.item_flag);
                holder.itemLayout=(LinearLayout)view.findViewById(R.id.item_layout);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }

            // The item comes from childList, so it is the same object as the one in mData and
            // mInitData, and toggling it changes the totals.
            final SafeDangerTemplete item=childList.get(groupPosition).get(childPosition);
            // Only level ids 1 and 2 set the level text and colour.
            if (item.getLevelid()==1){
                holder.levelname.setText("隐患级别："+"一般隐患");
                holder.levelname.setTextColor(mContext.getResources().getColor(R.color.black));
            }else if(item.getLevelid()==2){
                holder.levelname.setText("隐患级别："+"重大隐患");
                holder.levelname.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            holder.title.setText("危险源："+item.getDangersource() + " " + item.getSubitem());
            holder.deduct.setText("罚"+String.valueOf(item.getDeduct()));
            holder.describe.setText("描述："+item.getDescribe());
            holder.radioSelect.setChecked(item.isSelected());

            // A new listener is set on every bind so it always captures the item currently shown
            // in this reused row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isSelected()){
                        item.setSelected(false);
                    }else{
                        item.setSelected(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    updateTotalInfo();
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the views of one child row; it is attached to the row as its tag.
     */
    public final class ViewHolder{
        public RadioButton radioSelect;
        public ImageView flag;
        public TextView levelname;
        public TextView title;
        public TextView describe;
        public TextView deduct;
        public LinearLayout itemLayout;
    }

    /**
     * 更新下方的合计数据
     */
    private void updateTotalInfo() {
        // Counts and sums only selected items that are in mData: two selected items with
        // deductions 3 and 4 give "7元" and "选择(2)".
        int money=0;
        int numOfTemplete=0;
        for (SafeDangerTemplete item : mData) {
            if (item.isSelected()) {
                money += item.getDeduct();
                numOfTemplete++;
            }
        }
        totalDeduct.setText(money + "元");
        NumberOfTemplete.setText("选择(" + numOfTemplete + ")");
        // The select-all button is checked exactly when the number of selected items equals the
        // size of mData.
        rbtnSelectAll.setChecked(numOfTemplete == mData.size());
    }
}
