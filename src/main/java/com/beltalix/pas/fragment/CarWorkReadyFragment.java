/*
 * Shows a refreshable list of car work orders together with the carpool entries attached to each
 * order, and lets the logged-in user act on an order. reLoadOrders fetches the orders from the
 * server and then calls getPoolList, which fetches the pool entries for every loaded order. The
 * results go into two parallel lists, mOrderData and mPoolOrderData, and MyAdapter renders one row
 * per order from them. Each row shows only the action buttons that suit the order's audit state
 * and the user's employee id. Some actions open another activity and reload the list when it
 * returns result code 1. The other actions call the server directly and then patch the row at
 * mPosition in both lists.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.CarWorkActivity;
import com.beltalix.pas.activity.CarWorkAuditActivity;
import com.beltalix.pas.activity.CarWorkDispatchActivity;
import com.beltalix.pas.activity.CarWorkEditActivity;
import com.beltalix.pas.activity.CarWorkPoolEditActivity;
import com.beltalix.pas.activity.CarWorkRejectActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.CarWorkPool;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab type from newInstance lands in the type field. The list itself is the CustomListView
 * found under android.R.id.list, so setListAdapter binds MyAdapter to it.
 */
public class CarWorkReadyFragment extends ListFragment {

    /**
     * Bundle key that newInstance writes the tab type under and onCreate reads it back from.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * Pull-to-refresh list. Its refresh callback starts reLoadOrders, and every load path ends by
     * calling onRefreshComplete so the refresh header closes.
     */
    private CustomListView customListView;

    /**
     * 订单数据
     */
    private List<CarWork> mOrderData = new ArrayList<CarWork>();
    /**
     * Index i holds the pool entries for the order at index i of mOrderData. reLoadOrders fills it
     * with one empty list per order, and delete and start remove the same index from both lists,
     * so the two lists stay aligned. MyAdapter and PoolAdapter both index it by row position.
     */
    private List<List<CarWorkPool>> mPoolOrderData = new ArrayList<>();

    /**
     * Created in onCreateView before the first reload, because every server callback calls its
     * notifyDataSetChanged.
     */
    private MyAdapter adapter; // 数据适配
    /**
     * The host activity, set in onCreate; the confirm dialogs are built on it.
     */
    private Activity mActivity;
    /**
     * The same object as mActivity, kept as a Context for inflating views, Glide, starting
     * activities and the spinner dialogs.
     */
    private Context mContext;

    /**
     * 等待加载对话框
     */
    public AlertDialog loginProcessDialog;
    /**
     * Tab type taken from the arguments in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    private int type;

    /**
     * Passes the type through the arguments Bundle rather than a constructor, so the system can
     * restore it when it recreates the fragment.
     */
    public static CarWorkReadyFragment newInstance(int type) {
        CarWorkReadyFragment newFragment = new CarWorkReadyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * 全局Application
     */
    public AppContext mAppContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is attached by the time onCreate runs, so getActivity returns it here.
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        mContext = mActivity;
        // The cast only succeeds when the application class is AppContext; the login id and server
        // host are read from it.
        mAppContext = (AppContext) mActivity.getApplication();

        if (getArguments() != null) {
            // newInstance stored the int as a Serializable, which boxes it to Integer, so the cast
            // and unboxing restore the int.
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    /**
     * 加载界面
     *
     * @param inflater           layoutInflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return 视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_carworkready, container, false);
        customListView = (CustomListView) v.findViewById(android.R.id.list);
        // The layout_empty view is shown while the adapter count is 0, for example before the
        // first load finishes or when the server returns no orders.
        customListView.setEmptyView(v.findViewById(R.id.layout_empty));
        customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                // Pulling down runs the same full reload as the first display, replacing both data
                // lists.
                reLoadOrders();
            }
        });

        // The adapter must exist before reLoadOrders, whose callbacks notify it.
        adapter = new MyAdapter(v.getContext());
        setListAdapter(adapter);

        // Each new view starts with mPosition at 0, so no action index from an earlier view
        // carries over.
        mPosition = 0;
        // The list loads every time the view is created, not only the first time the fragment is
        // created.
        reLoadOrders();

        return v;
    }

    @Override
    public void onResume() {
        // Nothing reloads on resume. Data refreshes only on view creation, pull-to-refresh, or an
        // activity result of 1.
        super.onResume();
    }

    /**
     * Holds the views of one MyAdapter row. MyAdapter creates a fresh holder on every getView
     * call.
     */
    public final class ViewHolder {
        public ImageView applyPhoto;
        public TextView applyName;
        public TextView driverName;
        public TextView carNo;
        public TextView orderState;
        public TextView workTime;
        public TextView goTime;
        public TextView goAddress;
        public TextView useReason;
        public TextView usePerson;
        public TextView ridingNumber;
        public TextView remark;

        public LinearLayout toCall;

        public LinearLayout toEdit;
        public ImageView lineEdit;

        public LinearLayout toDelete;
        public ImageView lineDelete;

        public LinearLayout toDispatch;
        public ImageView lineDispatch;

        public LinearLayout toReject;
        public ImageView lineReject;

        public LinearLayout toAudit;
        public ImageView lineAudit;

        public LinearLayout toCancel;
        public ImageView lineCancel;

        public LinearLayout toReceive;
        public ImageView lineReceive;

        public LinearLayout toPool;
        public ImageView linePool;

        public LinearLayout toStart;
        public ImageView lineStart;

        public ImageView lineAttach;
        /**
         * Nested list inside the row that shows this order's pool entries through PoolAdapter.
         */
        private MyListView lv_carwork_pool;
    }

    /**
     * Renders the pool entries of one order row. It reads mPoolOrderData.get(mParentPosition) on
     * every call rather than copying the list, so removals show up as soon as the outer adapter is
     * notified.
     */
    public class PoolAdapter extends BaseAdapter {

        /**
         * Row index in mOrderData and mPoolOrderData that this adapter is bound to.
         */
        private int mParentPosition;

        private LayoutInflater inflater;
        /**
         * Refers to the nested PoolAdapter.ViewHolder, which hides the outer ViewHolder within
         * this class.
         */
        private ViewHolder viewHolder;

        public PoolAdapter(Context context, int ParentPosition) {
            inflater = LayoutInflater.from(context);
            mParentPosition = ParentPosition;
        }

        @Override
        public int getCount() {
            // The count is the size of the pool list for the parent row; it is 0 when the pool
            // request found no entries for that order.
            return mPoolOrderData.get(mParentPosition).size();
        }

        @Override
        public Object getItem(int position) {
            return mPoolOrderData.get(mParentPosition).get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; nothing here needs stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_carwork_pool, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_pool_time = (TextView) convertView.findViewById(R.id.tv_item_pool_time);
                viewHolder.tv_pool_text = (TextView) convertView.findViewById(R.id.tv_item_pool_text);
                viewHolder.tv_pool_cancel = (TextView) convertView.findViewById(R.id.tv_item_pool_cancel);

                convertView.setTag(viewHolder);
            } else {
                // A recycled row still carries the cancel visibility and listener from its
                // previous entry, so both are set again below.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Cancel starts hidden, and the branch further down decides whether to show it.
            viewHolder.tv_pool_cancel.setVisibility(View.GONE);

            viewHolder.tv_pool_time.setText(mPoolOrderData.get(mParentPosition).get(position).getHappentime());

            // Builds HTML from the department and name with colour tags; the <font> markup is
            // rendered by Html.fromHtml further down.
            String content = mPoolOrderData.get(mParentPosition).get(position).getDeptname() + "【<font color=\"#FE6026\">" + mPoolOrderData.get(mParentPosition).get(position).getName() + "</font>】加入<font color=\"#FE6026\">拼车</font>出行。";
            String message = "";
            // A message line is appended only when the pool message is non-empty. With an empty
            // message the text stays a single line, and otherwise a <br> and the coloured message
            // follow.
            if (mPoolOrderData.get(mParentPosition).get(position).getPoolmessage().length() != 0) {
                message = "<br>捎话：<font color=\"#FE6026\">" + mPoolOrderData.get(mParentPosition).get(position).getPoolmessage() + "</font>";
            }
            content += message;

            // The login id is compared as a String against poolempid, so only the entry that
            // belongs to the current user gets a cancel option.
            String empid = String.valueOf(mAppContext.getLoginUid());
            if (empid.equals(mPoolOrderData.get(mParentPosition).get(position).getPoolempid())) {
                viewHolder.tv_pool_cancel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_pool_cancel.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so it captures this entry's position and not
            // one from a recycled row.
            viewHolder.tv_pool_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getConfirmDialog(mActivity, "撤回", "确定撤回拼车消息吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes both indexes. getPoolCancel reads the pool id from them when
                            // it sends the request and removes the child entry on success.
                            getPoolCancel(mParentPosition, position);
                        }
                    }).show();
                }
            });

            // fromHtml turns the font tags and <br> into styled text.
            viewHolder.tv_pool_text.setText(Html.fromHtml(content));

            return convertView;
        }

        /**
         * Holder for a pool entry row: time, rendered text and the cancel link.
         */
        public class ViewHolder {
            private TextView tv_pool_cancel;
            private TextView tv_pool_time;
            private TextView tv_pool_text;
        }
    }

    /**
     * 通过适配器加载数据
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Row adapter over mOrderData. Its getView decides which action buttons to show and wires
         * each button to a request or an activity.
         */
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // One row per loaded order. While this is 0 the empty view set in onCreateView is
            // shown.
            return mOrderData.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            // Row ids are the positions.
            return arg0;
        }

        /**
         * Every call inflates a new row and ignores convertView, so all visibility starts from the
         * layout defaults and nothing leaks from a previously shown order.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View v = mInflater.inflate(R.layout.item_carworkready, null);
            holder.applyPhoto = (ImageView) v.findViewById(R.id.iv_item_applyPhoto);
            holder.applyName = (TextView) v.findViewById(R.id.tv_item_applyName);
            holder.driverName = (TextView) v.findViewById(R.id.tv_item_driverName);
            holder.orderState = (TextView) v.findViewById(R.id.tv_item_auditState);
            holder.workTime = (TextView) v.findViewById(R.id.tv_item_workTime);
            holder.goTime = (TextView) v.findViewById(R.id.tv_item_goTime);
            holder.goAddress = (TextView) v.findViewById(R.id.tv_item_goAddress);
            holder.ridingNumber = (TextView) v.findViewById(R.id.tv_item_ridingNumber);
            holder.usePerson = (TextView) v.findViewById(R.id.tv_item_usePerson);
            holder.useReason = (TextView) v.findViewById(R.id.tv_item_useReason);
            holder.remark = (TextView) v.findViewById(R.id.tv_item_remark);

            holder.lineAttach = (ImageView) v.findViewById(R.id.iv_item_attach);

            holder.toCall = (LinearLayout) v.findViewById(R.id.btn_item_toCall);

            holder.toEdit = (LinearLayout) v.findViewById(R.id.btn_item_toEdit);
            holder.lineEdit = (ImageView) v.findViewById(R.id.iv_item_toEdit);

            holder.toDelete = (LinearLayout) v.findViewById(R.id.btn_item_toDelete);
            holder.lineDelete = (ImageView) v.findViewById(R.id.iv_item_toDelete);

            holder.toDispatch = (LinearLayout) v.findViewById(R.id.btn_item_toDispatch);
            holder.lineDispatch = (ImageView) v.findViewById(R.id.iv_item_toDispatch);

            holder.toReject = (LinearLayout) v.findViewById(R.id.btn_item_toReject);
            holder.lineReject = (ImageView) v.findViewById(R.id.iv_item_toReject);

            holder.toAudit = (LinearLayout) v.findViewById(R.id.btn_item_toAudit);
            holder.lineAudit = (ImageView) v.findViewById(R.id.iv_item_toAudit);

            holder.toCancel = (LinearLayout) v.findViewById(R.id.btn_item_toCancel);
            holder.lineCancel = (ImageView) v.findViewById(R.id.iv_item_toCancel);

            holder.toReceive = (LinearLayout) v.findViewById(R.id.btn_item_toReceive);
            holder.lineReceive = (ImageView) v.findViewById(R.id.iv_item_toReceive);

            holder.toPool = (LinearLayout) v.findViewById(R.id.btn_item_toPool);
            holder.linePool = (ImageView) v.findViewById(R.id.iv_item_toPool);

            holder.toStart = (LinearLayout) v.findViewById(R.id.btn_item_toStart);
            holder.lineStart = (ImageView) v.findViewById(R.id.iv_item_toStart);

            holder.lv_carwork_pool = (MyListView) v.findViewById(R.id.lv_carwork_pool);
            v.setTag(holder);
            //设置头像
            if (mOrderData.get(position).getApplyphotourl().length() > 1) {
                String url = mAppContext.getHttphost() + mOrderData.get(position).getApplyphotourl().substring(1);
                // Shows the default face while loading and on failure, and crops the photo to a
                // circle.
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.applyPhoto);
            }
            holder.applyName.setText(mOrderData.get(position).getApplyname().toString());

            // The driver line is filled only when both the driver name and the car number are
            // non-empty. Otherwise the layout's default text stays.
            if (!mOrderData.get(position).getDrivername().toString().equals("") && !mOrderData.get(position).getCarno().toString().equals("")) {
                holder.driverName.setText(mOrderData.get(position).getDrivername().toString() + "，" + mOrderData.get(position).getCarno().toString());
            }
            // The state name is shown alone, or followed by a colon and the audit result when the
            // result is non-empty.
            holder.orderState.setText(mOrderData.get(position).getAuditstatename().toString());

            if (!mOrderData.get(position).getAuditresult().toString().equals("")) {
                holder.orderState.setText(holder.orderState.getText() + ":" + mOrderData.get(position).getAuditresult().toString());
            }
            holder.workTime.setText(mOrderData.get(position).getWorktime().toString());
            // Each optional field shows the same fixed placeholder text when it is empty, instead
            // of a blank label.
            holder.goTime.setText(mOrderData.get(position).getGotime().toString().length() > 0 ? mOrderData.get(position).getGotime().toString() : "无");
            holder.goAddress.setText(mOrderData.get(position).getGoaddress().toString().length() > 0 ? mOrderData.get(position).getGoaddress().toString() : "无");
            holder.usePerson.setText(mOrderData.get(position).getUseperson().toString().length() > 0 ? mOrderData.get(position).getUseperson().toString() : "无");
            holder.ridingNumber.setText(mOrderData.get(position).getRidingnumber().toString().length() > 0 ? mOrderData.get(position).getRidingnumber().toString() : "无");
            holder.useReason.setText(mOrderData.get(position).getUsereason().toString().length() > 0 ? mOrderData.get(position).getUsereason().toString() : "无");
            holder.remark.setText(mOrderData.get(position).getRemark().toString().length() > 0 ? mOrderData.get(position).getRemark().toString() : "无");

            // Every action button and its divider image is hidden first. The checks below then
            // show only the pairs that fit the order's state and the current user.
            holder.toEdit.setVisibility(View.GONE);
            holder.lineEdit.setVisibility(View.GONE);
            holder.toDelete.setVisibility(View.GONE);
            holder.lineDelete.setVisibility(View.GONE);

            holder.toDispatch.setVisibility(View.GONE);
            holder.lineDispatch.setVisibility(View.GONE);

            holder.toReject.setVisibility(View.GONE);
            holder.lineReject.setVisibility(View.GONE);

            holder.toAudit.setVisibility(View.GONE);
            holder.lineAudit.setVisibility(View.GONE);

            holder.toCancel.setVisibility(View.GONE);
            holder.lineCancel.setVisibility(View.GONE);

            holder.toReceive.setVisibility(View.GONE);
            holder.lineReceive.setVisibility(View.GONE);

            holder.toPool.setVisibility(View.GONE);
            holder.linePool.setVisibility(View.GONE);

            holder.toStart.setVisibility(View.GONE);
            holder.lineStart.setVisibility(View.GONE);

            // The user id as a String, compared below with the employee ids in the order and in
            // its pool entries.
            String empid = String.valueOf(mAppContext.getLoginUid());
            boolean isExist = false;
            // Checks whether the user already has a pool entry on this order. This needs
            // mPoolOrderData to hold a list for this position, which reLoadOrders guarantees.
            for (CarWorkPool node : mPoolOrderData.get(position)) {
                if (node.getPoolempid().equals(empid)) {
                    isExist = true;
                    break;
                }
            }

            // Join-pool appears in any audit state for users who are neither the applicant nor
            // already in the pool.
            if (!empid.equals(mOrderData.get(position).getApplyempid().toString()) && !isExist) {
                //加入拼车
                holder.toPool.setVisibility(View.VISIBLE);
                holder.linePool.setVisibility(View.VISIBLE);
            }

            //删除/修改
            if (mOrderData.get(position).getAuditstate().toString().equals("-2") || mOrderData.get(position).getAuditstate().toString().equals("-1")) {
                if (empid.equals(mOrderData.get(position).getApplyempid().toString())) {
                    holder.toEdit.setVisibility(View.VISIBLE);
                    holder.lineEdit.setVisibility(View.VISIBLE);
                    holder.toDelete.setVisibility(View.VISIBLE);
                    holder.lineDelete.setVisibility(View.VISIBLE);
                }
            }
            //派车/驳回
            else {
                // In state -3, only the employee set as dispatcher gets dispatch and reject.
                if (mOrderData.get(position).getAuditstate().toString().equals("-3")) {
                    if (empid.equals(mOrderData.get(position).getDispatchempid().toString())) {
                        holder.toDispatch.setVisibility(View.VISIBLE);
                        holder.lineDispatch.setVisibility(View.VISIBLE);
                        holder.toReject.setVisibility(View.VISIBLE);
                        holder.lineReject.setVisibility(View.VISIBLE);
                    }
                }
                //审核
                else {
                    // In state 0, only the employee set as auditor gets audit.
                    if (mOrderData.get(position).getAuditstate().toString().equals("0")) {
                        if (empid.equals(mOrderData.get(position).getAuditempid().toString())) {
                            holder.toAudit.setVisibility(View.VISIBLE);
                            holder.lineAudit.setVisibility(View.VISIBLE);
                        }
                    }
                    //取消/发车/接单
                    else {
                        //取消/接单 登录人是此派车单的司机
                        if (mOrderData.get(position).getAuditstate().toString().equals("1")) {
                            // In state 1, the driver gets cancel and receive. In state 2 the
                            // driver gets start. Any other state shows no action besides the ones
                            // above.
                            if (empid.equals(mOrderData.get(position).getDriverempid().toString())) {
                                holder.toCancel.setVisibility(View.VISIBLE);
                                holder.lineCancel.setVisibility(View.VISIBLE);
                                holder.toReceive.setVisibility(View.VISIBLE);
                                holder.lineReceive.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //发车
                            if (mOrderData.get(position).getAuditstate().toString().equals("2")) {
                                if (empid.equals(mOrderData.get(position).getDriverempid().toString())) {
                                    holder.toStart.setVisibility(View.VISIBLE);
                                    holder.lineStart.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            //电话
            holder.toCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call button is never hidden. The number is read at click time, and an
                    // empty number only produces a toast.
                    String number = mOrderData.get(position).getDriverphonenumber().toString();
                    if (number.length() > 0) {
                        UIHelper.CallPhone(mContext, number);
                    } else {
                        UIHelper.ToastMessage(mAppContext, "无电话号码");
                    }
                }
            });

            //修改工单
            holder.toEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit and dispatch both use request code 10. onActivityResult reloads the
                    // whole list when the editor returns result 1.
                    mPosition = position;
                    CarWork carwork = mOrderData.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CarWork", carwork);

                    Intent intent = new Intent(mContext, CarWorkEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                }
            });

            //删除工单
            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition is set before the confirm dialog, because the delete callback
                    // removes the row at mPosition from both lists.
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "删除工单", "确定删除派车工单吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The work id is read when the user confirms, using the position
                            // captured when the row was bound.
                            getDelete(mOrderData.get(position).getWorkid().toString());
                        }
                    }).show();
                }
            });

            //车长派车
            holder.toDispatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch shares request code 10 with edit, so both lead to the same reload
                    // on result 1.
                    mPosition = position;
                    CarWork carwork = mOrderData.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CarWork", carwork);

                    Intent intent = new Intent(mContext, CarWorkDispatchActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                }
            });

            //派车驳回
            holder.toReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reject and audit both use request code 11. The whole CarWork is passed as a
                    // Serializable extra.
                    mPosition = position;
                    CarWork carwork = mOrderData.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CarWork", carwork);

                    Intent intent = new Intent(mContext, CarWorkRejectActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                }
            });

            //工单审核
            holder.toAudit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Audit passes the same CarWork extra as reject under request code 11.
                    mPosition = position;
                    CarWork carwork = mOrderData.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CarWork", carwork);

                    Intent intent = new Intent(mContext, CarWorkAuditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                }
            });

            //取消工单
            holder.toCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel callback patches the state of the row at mPosition, so mPosition
                    // must point at this row before the request runs.
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "取消工单", "确定取消派车工单吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getCancel(mOrderData.get(position).getWorkid().toString());
                        }
                    }).show();
                }
            });
            //工单接单
            holder.toReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A successful receive patches the row at mPosition to state 2, which on the
                    // next bind shows the start button to the driver.
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "接单", "确定接单吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getReceive(mOrderData.get(position).getWorkid().toString());
                        }
                    }).show();
                }
            });

            //加入拼车
            holder.toPool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition is set again on confirm. Only the work id string is passed, under
                    // request code 12.
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "拼车", "加入拼车吗?", "加入", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPosition = position;

                            CarWork carwork = mOrderData.get(position);

                            Bundle bundle = new Bundle();
                            bundle.putString("WorkID", carwork.getWorkid());

                            Intent intent = new Intent(mContext, CarWorkPoolEditActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 12);
                        }
                    }).show();
                }
            });

            //开始出车
            holder.toStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    // The confirm text lists the driver name and car number on separate lines, so
                    // the driver can check them before starting.
                    String msg = "司机姓名：" + mOrderData.get(position).getDrivername();
                    msg += "\r\n车辆牌照：" + mOrderData.get(position).getCarno();
                    msg += "\r\n核对无误，是否发车？";
                    DialogHelper.getConfirmDialog(mActivity, "发车核对信息", msg, "确定发车", "取消发车", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On success getStart removes this row and reloads the list in the
                            // activity's process fragment.
                            getStart(mOrderData.get(position).getWorkid().toString());
                        }
                    }).show();
                }
            });

            //拼车信息
            if (mPoolOrderData.get(position).size() > 0) {
                // The attach icon and the nested list appear only when the order has pool entries.
                // Each bind builds a new PoolAdapter for the row.
                holder.lineAttach.setVisibility(View.VISIBLE);
                holder.lv_carwork_pool.setAdapter(new PoolAdapter(mContext, position));
            }
            return v;
        }
    }

    /**
     * Index of the row whose server action is in flight. The click handlers set it, and delete,
     * cancel, receive and start use it in their callbacks to find the row to patch or remove.
     */
    private int mPosition = 0;

    /**
     * 删除派车申请
     *
     * @param workid 申请单ID
     */
    private void getDelete(final String workid) {
        // Each request replaces the shared loginProcessDialog field with its own spinner, and its
        // callbacks dismiss whatever that field holds.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Every request goes to the same handler URL on the configured host, and the Method
        // parameter selects the operation.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "DeleteCarWork")
                .addParams("WorkID", workid)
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // JsonResult decides success. On failure the server message is shown and
                        // the lists stay unchanged.
                        if (json.isSuccess()) {
                            // The same index is removed from both lists, which keeps each pool
                            // list paired with its order.
                            mOrderData.remove(mPosition);
                            mPoolOrderData.remove(mPosition);
                            adapter.notifyDataSetChanged();

                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * 取消派车申请
     *
     * @param workid 申请单ID
     */
    private void getCancel(final String workid) {
        // Cancel patches the row in place instead of reloading it.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "CancelCarWork")
                .addParams("WorkID", workid)
                .addParams("HttpHost", mAppContext.getHttphost())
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // The row is set to state -2. Under the visibility rules in getView,
                            // the applicant then sees edit and delete.
                            mOrderData.get(mPosition).setAuditstate("-2");
                            mOrderData.get(mPosition).setAuditstatename("司机取消工单");
                            adapter.notifyDataSetChanged();

                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * 接受派车申请
     *
     * @param workid 申请单ID
     */
    private void getReceive(final String workid) {
        // On success, receive moves the row to state 2 locally without a reload.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "ReceiveCarWork")
                .addParams("WorkID", workid)
                .addParams("HttpHost", mAppContext.getHttphost())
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // With state 2 set, the next bind shows the start button to the driver
                            // and hides cancel and receive.
                            mOrderData.get(mPosition).setAuditstate("2");
                            mOrderData.get(mPosition).setAuditstatename("司机已接单");
                            adapter.notifyDataSetChanged();

                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * 出车派车申请
     *
     * @param workid 申请单ID
     */
    private void getStart(final String workid) {
        // On success the order leaves this list, and the activity's process fragment loads its own
        // list again.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "StartCarWork")
                .addParams("WorkID", workid)
                .addParams("HttpHost", mAppContext.getHttphost())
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // The row is removed from both lists at mPosition, the same way
                            // getDelete does.
                            mOrderData.remove(mPosition);
                            mPoolOrderData.remove(mPosition);
                            adapter.notifyDataSetChanged();

                            // Reaches the other fragment through the activity's static instance,
                            // which must be set for this line to work.
                            CarWorkActivity.instance.processFragment.reLoadOrders();

                            // Both outcomes show a message dialog with the server's text; success
                            // and failure use different icons.
                            DialogHelper.getMessageDialog(mContext, "发车", json.getMessage(), R.mipmap.app_car_ico, "知道了").show();
                        } else {
                            DialogHelper.getMessageDialog(mContext, "发车", json.getMessage(), R.drawable.widget_default_car, "知道了").show();
                        }
                    }
                });
    }

    /**
     * 取消拼车申请
     *
     * @param parentPosition  父级项行号
     * @param childPositions 子级项行号
     */
    private void getPoolCancel(final int parentPosition, final int childPositions) {

        // Removes a pool entry. The pool id is read from the given parent and child indexes when
        // the request is built.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "DeleteCarWorkPool")
                .addParams("PoolID", mPoolOrderData.get(parentPosition).get(childPositions).getPoolid())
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // Removes the entry from the parent row's pool list. Notifying the
                            // outer adapter rebinds that row with a new PoolAdapter, which sees
                            // the shorter list.
                            mPoolOrderData.get(parentPosition).remove(childPositions);
                            adapter.notifyDataSetChanged();

                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 10, 11 and 12 all reload the full list, but only for result 1. Any other result
        // code or request code changes nothing here.
        switch (requestCode) {
            case 10: {
                if (resultCode == 1) {
                    reLoadOrders();
                }
            }
            break;
            case 11: {
                if (resultCode == 1) {
                    reLoadOrders();
                }
            }
            break;
            case 12: {
                if (resultCode == 1) {
                    reLoadOrders();
                }
            }
            break;
            default:
                break;
        }
        // The superclass receives every result, whether or not one of the cases above handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * StartIndex and EndIndex always request rows 1 to 1000 in one call; this fragment does no
     * paging.
     */
    private String StartIndex = "1";
    private String EndIndex = "1000";

    /**
     * 加载工单列表
     */
    public void reLoadOrders() {
        // The same fixed WorkState value goes with every list request.
        String WorkState = "-1";
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetCarWorkList")

                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("WorkState", WorkState)

                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        // On failure the refresh header closes and the old data stays on screen.
                        customListView.onRefreshComplete();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty response closes only the spinner: the lists stay as they were
                        // and the pool request is not made.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<CarWork> datalist = JsonUtils.parseCarWork(response);
                            // The new orders replace the old ones in the same list object that the
                            // adapter reads.
                            mOrderData.clear();
                            mOrderData.addAll(datalist);

                            mPoolOrderData.clear();
                            // One empty pool list per order keeps both lists the same length
                            // before getPoolList fills them, so getView can index mPoolOrderData
                            // at any row.
                            for (int i = 0; i < mOrderData.size(); i++) {
                                mPoolOrderData.add(new ArrayList<CarWorkPool>());
                            }

                            // Pools load in a second request. The adapter is notified and the
                            // refresh header closed once that step finishes.
                            getPoolList();
                        }
                    }
                });
    }

    /**
     * Loads the pool entries of all current orders in one request and attaches them to the
     * matching rows. It relies on reLoadOrders having already prepared one empty pool list per
     * order.
     */
    public void getPoolList() {
        String WorkIDList = "";
        // Joins the work ids with commas. For ids 5, 8 and 9 the loop builds "5", then "5,8", then
        // "5,8,9".
        for (CarWork item : mOrderData) {
            WorkIDList += (WorkIDList.length() > 0 ? "," + item.getWorkid() : item.getWorkid());
        }

        // No orders means no pool request and no dialog. The adapter is still notified and the
        // refresh header closed.
        if (WorkIDList.length() == 0) {
            adapter.notifyDataSetChanged();
            customListView.onRefreshComplete();
            return;
        }

        // A new spinner for the pool request, replacing the one reLoadOrders dismissed.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetCarWorkPoolList")

                .addParams("WorkIDList", WorkIDList)

                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        // If the pool request fails, the orders are still shown with empty pool
                        // lists, and the refresh header is closed.
                        adapter.notifyDataSetChanged();
                        customListView.onRefreshComplete();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<CarWorkPool> datalist = JsonUtils.parseCarWorkPool(response);

                            // Each pool entry goes to every order whose work id matches its own.
                            // Entries that match no loaded order are dropped.
                            for (int i = 0; i < mOrderData.size(); i++) {
                                for (CarWorkPool node : datalist) {
                                    if (mOrderData.get(i).getWorkid().equals(node.getWorkid())) {
                                        mPoolOrderData.get(i).add(node);
                                    }
                                }
                            }
                            // The list is redrawn only here, after both orders and pools are in
                            // place, so rows never bind with pool lists that are still being
                            // filled.
                            adapter.notifyDataSetChanged();
                            customListView.onRefreshComplete();
                        }
                    }
                });

    }
}
