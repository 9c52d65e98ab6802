/*
 * Shows the attachment area for one salary bill: the bill's guid arrives through the fragment
 * arguments, and when it is non-empty the view puts a child AnnexFragment for that guid into
 * R.id.fgAnnex.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

/**
 * 工资访单详情
 */
public class SalaryDetailMutilImageFragment extends Fragment {
    private AlertDialog loginProcessDialog;
    private AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;


    /**
     * Starts as an empty string so the length check in onCreateView also works when no arguments
     * were set.
     */
    private String mGuid = "";


    public static SalaryDetailMutilImageFragment newInstance(String guid) {
        SalaryDetailMutilImageFragment fragment = new SalaryDetailMutilImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("guid", guid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        if (getArguments() != null) {
            // The guid is stored as a Serializable by newInstance, so it is read back the same way
            // and cast to String.
            mGuid = (String) getArguments().getSerializable("guid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salarydetail_mutil_image, container, false);
        // Only a non-empty guid loads attachments; with an empty one the layout is returned
        // without an annex.
        if (mGuid.length() > 0) {
            GetSalaryAnnex(mGuid);
        }
        return view;
    }

    private AnnexFragment annexFragment = null;

    /**
     * Any annex fragment this method added before is removed first, so each call leaves one annex
     * in R.id.fgAnnex. Both transactions go through getChildFragmentManager() and are only scheduled by
     * commit(), not run at once.
     */
    private void GetSalaryAnnex(String guid) {
        FragmentManager fm = getChildFragmentManager();
        if (annexFragment == null) {
            // After the activity is recreated, the child fragment manager can hold a restored
            // fragment under the "annex" tag while this field is null again, so the tag lookup
            // lets that fragment be removed too.
            annexFragment = (AnnexFragment) fm.findFragmentByTag("annex");
        }
        if (annexFragment != null) {
            FragmentTransaction detachtransaction = fm.beginTransaction();
            detachtransaction.remove(annexFragment).commit();
        }
        int marginBottm = 100;
        // A new instance is built on each call rather than reusing the old one, with a bottom
        // margin of 100 passed along with the guid.
        annexFragment = AnnexFragment.newInstance(guid, 3, marginBottm, false, true);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fgAnnex, annexFragment, "annex").commit();
    }
}
