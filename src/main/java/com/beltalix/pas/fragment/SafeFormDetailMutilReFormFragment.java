/*
 * Shows one review and the clauses it checked. The id from withId drives GetSafeReFormList; a
 * returned record fills the head and texts. Only then is GetSafeFormDangerList asked for the
 * clauses of the review's own notice id, which fill the list. The list adapter is attached empty
 * first and refreshed once the clauses arrive.
 */
package com.beltalix.pas.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltalix.pas.R;
import com.beltalix.pas.activity.PhotoEditActivity;
import com.beltalix.pas.adapter.SafeReFormDangerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeReForm;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.get;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.head;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.idOf;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.text;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.withId;

/**
 * 复查单 tab of the hazard case file: the review (GetSafeReFormList by ReFormID) and the pass/fail of
 * each clause of its notice; a clause's photos open read-only in PhotoEditActivity.
 */
public class SafeFormDetailMutilReFormFragment extends Fragment {

    /**
     * Shared by the adapter and the click listener; it is refilled in place, so the adapter keeps
     * the same list.
     */
    private ArrayList<SafeFormDanger> bills = new ArrayList<>();

    public static SafeFormDetailMutilReFormFragment newInstance(int reformid) {
        return withId(new SafeFormDetailMutilReFormFragment(), "reformid", reformid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_safe_form_detail_mutil_reform, container, false);
        final int id = idOf(this, "reformid");
        // An id of 0, as when arguments are missing, sends no request and shows only the inflated
        // layout.
        if (id > 0) {
            // Read-only: the pass/fail buttons do nothing, the photo button shows the clause's photos.
            final SafeReFormDangerAdapter adapter = new SafeReFormDangerAdapter(getActivity(), bills,
                    R.layout.item_safereformdanger_bill, new SafeReFormDangerAdapter.MyClickListener() {
                @Override
                public void myOnClick(int position, View v) {
                    // position indexes bills, so it refers to the clause shown in that row.
                    if (v.getId() == R.id.btn_item_toPhoto) {
                        Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
                        // The clause's own annex guid selects which photos open.
                        intent.putExtra("AnnexGuid", bills.get(position).getAnnexguid());
                        intent.putExtra("IsEdit", false);
                        intent.putExtra("Limit", 8);
                        startActivity(intent);
                    }
                }
            }, false, 1);
            ((MyListView) view.findViewById(R.id.list)).setAdapter(adapter);

            get(getActivity(), "GetSafeReFormList", "ReFormID", id,
                    new SafeCallback.Load(getActivity(), "正在加载···") {
                        @Override
                        public void onBody(String response) {
                            List<SafeReForm> list = JsonUtils.parseSafeReForm(response);
                            // The clause list is keyed by the notice's FormID, not by ReFormID, so
                            // it can be requested only after the review names its form.
                            if (list.size() > 0) {
                                bind(view, list.get(0));
                                get(getActivity(), "GetSafeFormDangerList", "FormID",
                                        list.get(0).getFormid(), new SafeCallback.Load(getActivity(), null) {
                                            @Override
                                            public void onBody(String response) {
                                                // Clearing before adding makes a repeated reply
                                                // replace the rows instead of doubling them.
                                                bills.clear();
                                                bills.addAll(JsonUtils.parseSafeFormDanger(response));
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                            }
                        }
                    });
        }
        return view;
    }

    private void bind(View view, SafeReForm item) {
        // The head shows the reviewer's photo, name and review date.
        head(getActivity(), view, item.getrephotourl(), item.getrename(), item.getredate(),
                item.getInspectid(), item.getInspectname());
        text(view, R.id.tv_item_state, "状态：" + item.getReformstatename());
        text(view, R.id.tv_item_formCode, "整改单号：" + item.getFormcode());
        text(view, R.id.tv_item_reformCode, "复查单号：" + item.getReformcode());
        text(view, R.id.tv_item_weather, "天气：" + item.getWeather());
        text(view, R.id.tv_item_remark, "备注：" + item.getRemark());
    }
}
