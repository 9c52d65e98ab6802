/*
 * Shows units as an expandable tree, lets the user mark one, and returns that Org to the caller.
 * onCreate wires the cancel button and list, then loadData fetches the units the logged-in
 * employee may see. Each Org's id, parent, name and remark are copied into its tree fields before
 * OrgTreeListViewAdapter is built over mData. A node click records its id in mOrgID, and
 * iconClickListener later uses that id to find the Org in mData and return it.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgTreeListViewAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.tree.Node;
import com.beltalix.pas.tree.TreeListViewAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选单位
 */
public class PickOrganizationSingleActivity extends BaseActivity {

	private AppContext mAppContext;

	private Context mContext;
	private ImageView pageCancel; // 取消按钮
	private ListView listView; // 列表视图
	private OrgTreeListViewAdapter mAdapter;// 适配器

	/**
	 * Serves both as the tree adapter's data and as the lookup table when the choice is confirmed.
	 */
	private List<Org> mData = new ArrayList<Org>();// 单位列表
    public AlertDialog loginProcessDialog;
    /**
     * 0 means no node has been clicked yet; iconClickListener refuses to confirm in that state.
     */
    private int mOrgID=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickorganization_single);
		mContext = this;
		mAppContext = (AppContext) getApplication();

		initView();
		loadData();
	}

	private void initView() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.layout_empty));// 空数据
	}

	/**
	 * 图标点击监听
	 * @param v
	 */
	public void iconClickListener(View v) {
		// Only the view with id tv_ok confirms; other ids passed here do nothing.
		if (v.getId() == R.id.tv_ok) {
			if(mOrgID==0)
			{
				UIHelper.ToastMessage(v.getContext(), "未选择单位!");
			}
			else
			{
				for (Org item : mData) {
					// Compares the clicked node id as a string with orgid, so node id 12 matches
					// the Org whose orgid is "12".
					if (String.valueOf(mOrgID).equals(item.getOrgid())) {
						Intent intent = new Intent();
						intent.putExtra("item",  item);
						// Result code 1 with the Org under "item"; the caller must test for 1.
						setResult(1, intent);
						finish();
					}
				}

			}
		}

	}

	private void loadData() {
		// 执行从服务器获取数据
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetOrgTreeList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");

            }

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {

                    ArrayList<Org> list = JsonUtils.parseOrg(response);
                    // loadData runs once from onCreate, so mData starts empty and holds exactly
                    // the parsed units.
                    mData.addAll(list);

                    for (Org item : mData) {

                        // Copies the unit fields into the tree fields the adapter reads; orgid and
                        // parentnode must be numeric strings or parseInt throws inside this
                        // callback.
                        item.setTreeid(Integer.parseInt(item.getOrgid()));
                        item.setTreepid(Integer.parseInt(item.getParentnode()));
                        item.setTreename(item.getOrgname());
                        item.setTreedesc(item.getRemark());

                    }

                    try {

                        // The adapter constructor can throw the two checked exceptions caught
                        // below; they are only printed, and the list is then given whatever
                        // mAdapter holds.
                        mAdapter = new OrgTreeListViewAdapter<Org>(listView,
                                mContext, mData, 1, true);

                        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                            @Override
                            public void onClick(Node node, int position) {

                                // Only the last clicked node is kept; clicking another node
                                // replaces the choice.
                                mOrgID=node.getId();

                            }

                            @Override
                            public void onCheckChange(Node node, int position,
                                                      List<Node> checkedNodes) {
                                // Builds one toast listing every checked node as name, id and a
                                // semicolon; a node with no Org of the same id adds nothing.
                                StringBuffer sb = new StringBuffer();

                                for (Node checkedNode : checkedNodes) {

                                    // Looks up the Org whose orgid equals the node id, so id 3
                                    // reads the Org with orgid 3 wherever it sits in mData.
                                    // The toast then reads like "name---3;".
                                    final int pos = checkedNode.getId();

                                    for (Org item : mData) {
                                        if (Integer.parseInt(item.getOrgid()) == pos) {
                                            sb.append(item.getTreename())
                                                    .append("---").append(pos)
                                                    .append(";");
                                            break;
                                        }
                                    }

                                }

                                Toast.makeText(getApplicationContext(),
                                        sb.toString(), Toast.LENGTH_SHORT).show();

                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // The adapter is attached only after the data is mapped, so an empty or failed
                    // reply leaves the list showing its empty view.
                    listView.setAdapter(mAdapter);

                }
            }
        });

	}

}
