/*
 * Shows the safety-module tile grid, sends each tile tap to its own activity and keeps per-tile
 * pending counts in step with the server. onCreateView empties the static safeMenuDataList,
 * rebuilds the nine tiles in initMenu, then fires five GET requests to SafeAction.ashx. Each
 * request's callback writes into a fixed list position, refreshes the adapter and recomputes the
 * red dot on tab 3 through setCirclePointBadge. The list, its adapter and instance are static, so
 * they outlive this fragment's views. Two tiles are opened with request codes 30 and 31, and a
 * result code of 1 for either one re-fetches that tile's count in onActivityResult.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.SafeAmbActivity;
import com.beltalix.pas.activity.SafeBookActivity;
import com.beltalix.pas.activity.SafeDangerPlatDialogActivity;
import com.beltalix.pas.activity.SafeEducActivity;
import com.beltalix.pas.activity.SafeElecPlatDialogActivity;
import com.beltalix.pas.activity.SafeInspectDialogActivity;
import com.beltalix.pas.activity.SafeLicensePlatDialogActivity;
import com.beltalix.pas.activity.SafeMeetingWorkActivity;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.LineGridView;
import com.beltalix.pas.youtu.Youtu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeFragment extends Fragment {
    public AlertDialog loginProcessDialog;
    private Activity mActivity;
    private Context mContext;
    /**
     * Points at the fragment whose onCreateView ran last; it stays null until the first view is
     * created.
     */
    public static SafeFragment instance = null;
    public AppContext mAppContext;
    private LineGridView mSafeGridView;
    /**
     * Static tile list whose order is a contract: the count callbacks write by index (0 threeeduc,
     * 1 techbook, 2 respbook, 4 dangerplat, 6 licence), so reordering initMenu sends counts to the
     * wrong tiles.
     */
    public static List<MenuEntity> safeMenuDataList = new ArrayList<MenuEntity>();
    /**
     * Replaced on every initMenu call; each network callback notifies whichever adapter is current
     * when it returns, not the one that existed when the request was sent.
     */
    public static IndexDataAdapter safeMenuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_safe, container, false);
        instance = this;
        mActivity = this.getActivity();
        mContext = mActivity;
        // Assumes the application object is an AppContext; it supplies the host, the login id and
        // the menu permissions used below.
        mAppContext = (AppContext) mActivity.getApplication();
        initView(v);
        // Clearing first means initMenu's size()==0 check always passes here, so the tiles are
        // rebuilt with the current permission flag instead of keeping a flag from an earlier view.
        safeMenuDataList.clear();
        // One flag from Utils.isMenuDisable covers all nine tiles at once; when it is true, every
        // tap returns early in the click listener.
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(), "安全")); //安全

        //更新待办数量
        GetHaveSafeEduc();
        // These requests and the one above run independently and may finish in any order; each
        // callback changes only its own tile and then recomputes the badge from all tiles, so the
        // dot reflects whichever results have arrived so far.
        GetHaveSafeBook(2);
        // Node type 2 feeds the techbook tile and 3 the respbook tile; the callback ignores any
        // other value.
        GetHaveSafeBook(3);
        GetSafeMessages();
        GetSafeLicenseMessages();

        return v;
    }




    /**
     * Wires up tile taps; the listener reads the tapped tile by position from the static list, so
     * adapter positions and list indexes must stay aligned.
     */
    private void initView(View v) {

        mSafeGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_safe);
        mSafeGridView.setFocusable(false);
        mSafeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No navigation happens until MainActivity.model holds a positive employee id; for
                // example, a null model or an empid of 0 turns the tap into a no-op.
                if (MainActivity.model == null || MainActivity.model.getEmpid() <= 0)
                    return;

                Bundle b = new Bundle();
                String strTitle = safeMenuDataList.get(position).getTitle();
                String strId = safeMenuDataList.get(position).getId();
                boolean disable = safeMenuDataList.get(position).isDisable();
                // Disabled tiles swallow the tap without feedback; their state comes from the flag
                // passed to initMenu.
                if (disable) { //无权限访问
                    return;
                } else {
                    // Every id set in initMenu has a branch here; an id that matches none falls
                    // through with no action, so a new tile needs both an entry in initMenu and a
                    // branch here.
                    if (strId.equals("dangerplat")) { //隐患平台
                        Intent intent = new Intent(mContext, SafeDangerPlatDialogActivity.class);
                        // Started on the host activity with code 30, which onActivityResult pairs
                        // with a GetSafeMessages refresh; change both together.
                        mActivity.startActivityForResult(intent, 30);
                    } else if (strId.equals("elecplat")) {
                        Intent intent = new Intent(mActivity, SafeElecPlatDialogActivity.class);
                        startActivity(intent);
                    }else if (strId.equals("inspect")) {
                        Intent intent = new Intent(mActivity, SafeInspectDialogActivity.class);
                        startActivity(intent);
                    }else if (strId.equals("licence")) {
                        Intent intent = new Intent(mActivity, SafeLicensePlatDialogActivity.class);
                        // Code 31 pairs with the GetSafeLicenseMessages refresh in
                        // onActivityResult.
                        mActivity.startActivityForResult(intent, 31);
                    }else if (strId.equals("beforemeeting")) {
                        Intent intent = new Intent(mActivity, SafeMeetingWorkActivity.class);
                        startActivity(intent);
                    }   else if (strId.equals("threeeduc")) {
                        Intent intent = new Intent(mActivity, SafeEducActivity.class);
                        startActivity(intent);
                    }  else if (strId.equals("techbook")) {
                        Intent intent = new Intent(mContext, SafeBookActivity.class);
                        // Both book tiles open the same activity; only the typename extra,
                        // safetech here and saferesp below, tells the two apart.
                        intent.putExtra("typename", "safetech");
                        startActivity(intent);
                    }  else if (strId.equals("respbook")) {
                        Intent intent = new Intent(mContext, SafeBookActivity.class);
                        intent.putExtra("typename", "saferesp");
                        startActivity(intent);
                    }  else if (strId.equals("emer")) {
                        Intent intent = new Intent(mContext, SafeAmbActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void getVoice(String content) {
        final String text = content;
        final Handler voiceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what > 0) {
                    JSONObject respose = (JSONObject) msg.obj;
                    try {
                        String sysmsg = String.valueOf(respose.get("errormsg"));
                        if (sysmsg.equals("OK")) {
                            String dir = Environment.getExternalStorageDirectory() + "/voice";
                            File dirFirstFolder = new File(dir);
                            if (!dirFirstFolder.exists()) {//如果文件夹不存在，则创建
                                dirFirstFolder.mkdirs();
                            }
                            try {
                                String filename = dir + "/" + System.currentTimeMillis() + ".mp3";
                                Youtu.decoderBase64File(respose.get("voice").toString(), filename);
                                playMusic(filename);
                            } catch (Exception ex) {
                                ex.toString();
                            }
                        }

                    } catch (JSONException e) {

                    }
                }

            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                YoutuAccount youtuAccount = mAppContext.getYoutu();
                if (youtuAccount != null) {
                    Youtu youtu = new Youtu(youtuAccount.getAppid(), youtuAccount.getSecretid(), youtuAccount.getSecretkey(), "http://api.youtu.qq.com/youtu/");
                    try {
                        JSONObject respose = youtu.TextToVoice(text);
                        msg.what = 1;
                        msg.obj = respose;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                } else {
                    msg.what = -1;
                }

                voiceHandler.sendMessage(msg);
            }
        }).start();
    }

    public void playMusic(String filename) {
        Uri playUri = Uri.parse(filename);
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, playUri);
        mediaPlayer.stop();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the nine tiles only when the list is empty. Each tile starts with count "0" and the
     * same disable flag. It then always binds a fresh adapter to the grid. The insertion order
     * fixes the indexes the count callbacks write to.
     */
    private void initMenu(boolean disable) {
        if (safeMenuDataList.size() == 0) {
            //三级教育
            MenuEntity threeTrainMenuEntity = new MenuEntity();
            threeTrainMenuEntity.setIco("app_threeeduc_ico");
            threeTrainMenuEntity.setId("threeeduc");
            threeTrainMenuEntity.setTitle("三级教育");
            threeTrainMenuEntity.setNum("0");
            threeTrainMenuEntity.setDisable(disable);
            // Index 0, written by GetHaveSafeEduc.
            safeMenuDataList.add(threeTrainMenuEntity);

            //安全技术交底
            MenuEntity techBookMenuEntity = new MenuEntity();
            techBookMenuEntity.setIco("app_techbook_ico");
            techBookMenuEntity.setId("techbook");
            techBookMenuEntity.setTitle("安全技术交底");
            techBookMenuEntity.setNum("0");
            techBookMenuEntity.setDisable(disable);
            // Index 1, written by GetHaveSafeBook for node type 2.
            safeMenuDataList.add(techBookMenuEntity);

            //包保责任状
            MenuEntity respBookMenuEntity = new MenuEntity();
            respBookMenuEntity.setIco("app_respbook_ico");
            respBookMenuEntity.setId("respbook");
            respBookMenuEntity.setTitle("包保责任状");
            respBookMenuEntity.setNum("0");
            respBookMenuEntity.setDisable(disable);
            // Index 2, written by GetHaveSafeBook for node type 3.
            safeMenuDataList.add(respBookMenuEntity);

            //班前会
            MenuEntity beforeMeetingMenuEntity = new MenuEntity();
            beforeMeetingMenuEntity.setIco("app_beforemeeting_ico");
            beforeMeetingMenuEntity.setId("beforemeeting");
            beforeMeetingMenuEntity.setTitle("班前会");
            beforeMeetingMenuEntity.setNum("0");
            beforeMeetingMenuEntity.setDisable(disable);
            safeMenuDataList.add(beforeMeetingMenuEntity);

            //隐患平台
            MenuEntity  dangerPlatMenuEntity = new MenuEntity();
            dangerPlatMenuEntity.setIco("app_dangerplat_ico");
            dangerPlatMenuEntity.setId("dangerplat");
            dangerPlatMenuEntity.setTitle("隐患平台");
            dangerPlatMenuEntity.setNum("0");
            dangerPlatMenuEntity.setDisable(disable);
            // Index 4, written by GetSafeMessages and refreshed after request 30.
            safeMenuDataList.add(dangerPlatMenuEntity);

            //专项检查
            MenuEntity inspectMenuEntity = new MenuEntity();
            inspectMenuEntity.setIco("app_inspect_ico");
            inspectMenuEntity.setId("inspect");
            inspectMenuEntity.setTitle("专项检查");
            inspectMenuEntity.setNum("0");
            inspectMenuEntity.setDisable(disable);
            safeMenuDataList.add(inspectMenuEntity);

            //安全许可证
            MenuEntity licenceMenuEntity = new MenuEntity();
            licenceMenuEntity.setIco("app_licence_ico");
            licenceMenuEntity.setId("licence");
            licenceMenuEntity.setTitle("安全许可证");
            licenceMenuEntity.setNum("0");
            licenceMenuEntity.setDisable(disable);
            // Index 6, written by GetSafeLicenseMessages and refreshed after request 31.
            safeMenuDataList.add(licenceMenuEntity);

            //电工平台
            MenuEntity elecPlatMenuEntity = new MenuEntity();
            elecPlatMenuEntity.setIco("app_elecplat_ico");
            elecPlatMenuEntity.setId("elecplat");
            elecPlatMenuEntity.setTitle("电工平台");
            elecPlatMenuEntity.setNum("0");
            elecPlatMenuEntity.setDisable(disable);
            safeMenuDataList.add(elecPlatMenuEntity);

            //应急救援
            MenuEntity emerMenuEntity = new MenuEntity();
            emerMenuEntity.setIco("app_emer_ico");
            emerMenuEntity.setId("emer");
            emerMenuEntity.setTitle("应急救援");
            emerMenuEntity.setNum("0");
            emerMenuEntity.setDisable(disable);
            safeMenuDataList.add(emerMenuEntity);


        }
        // Created even when the list was already filled, so the grid is rebound on every call.
        safeMenuAdapter = new IndexDataAdapter(mActivity, safeMenuDataList);
        //执行数据绑定
        mSafeGridView.setAdapter(safeMenuAdapter);
    }

    //设置底部标签显示小红点
    public void setCirclePointBadge(int index) {
        // Sums every tile's num. A numeric string adds its value; anything else, including the
        // empty string the yes/no callbacks use as a "has pending" marker, adds 1. For example,
        // techbook "" and licence "3" with all other tiles "0" give 1 + 3 = 4, so the dot shows;
        // all "0" gives 0 and hides it.
        int total = 0;
        for (MenuEntity entity: safeMenuDataList) {
            int num = 1;
            try {
                num = Integer.parseInt(entity.getNum()); //如果num为数字的字符串
            } catch (Exception e) {
                num = 1; //如果num为非数字的字符串
            }
            total += num; //合计>0则显示小红圆点
        }

        // Goes through the static MainActivity.instance; index is the tab position, and every
        // caller in this class passes 3.
        if (total > 0) {
            MainActivity.instance.updateTab(index, true);
        } else {
            MainActivity.instance.updateTab(index, false);
        }

    }

    /******************************获取权限Start**************************************/
    private void GetPermission(String methodname, final Class targetClass) {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", methodname)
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            Intent intent = new Intent(mActivity, targetClass);
                            mActivity.startActivityForResult(intent, 20);
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /********************************获取权限End**************************************/

    //获取未读待办
    private void GetHaveSafeEduc() {
        // Yes/no check rather than a count: success marks tile 0 with the empty string, which
        // setCirclePointBadge counts as 1, and any other result resets it to "0". A network error
        // only shows a toast and leaves the tile as it was.
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetHaveSafeEduc")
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            safeMenuDataList.get(0).setNum("");
                        } else {
                            safeMenuDataList.get(0).setNum("0");
                        }

                        safeMenuAdapter.notifyDataSetChanged();
                        //更新系统待办数量
                        setCirclePointBadge(3);
                    }
                });
    }

    //获取未读of NodeType
    private void GetHaveSafeBook(final int nodetype) {
        // One method serves two tiles. The captured final nodetype picks tile 1 for 2 or tile 2
        // for 3, with the same mapping as GetHaveSafeEduc: success gives "" and failure gives "0".
        // Any other nodetype leaves both the list and the badge untouched.
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetHaveSafeBook")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("NodeType", String.valueOf(nodetype))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // Each branch recomputes the tab dot after updating its tile.
                        if (nodetype == 2) {
                            if (json.isSuccess()) {
                                safeMenuDataList.get(1).setNum("");
                            } else {
                                safeMenuDataList.get(1).setNum("0");
                            }

                            safeMenuAdapter.notifyDataSetChanged();
                            //更新系统待办数量
                            setCirclePointBadge(3);
                        } else if (nodetype == 3) {
                            if (json.isSuccess()) {
                                safeMenuDataList.get(2).setNum("");
                            } else {
                                safeMenuDataList.get(2).setNum("0");
                            }

                            safeMenuAdapter.notifyDataSetChanged();
                            //更新系统待办数量
                            setCirclePointBadge(3);
                        }



                    }
                });
    }

    //获取未读消息
    public void GetSafeMessages() {
        // Writes a real count: tile 4 gets formcount + applycount from the first parsed Msg. An
        // empty response, an empty parsed list or a network error leaves the tile unchanged and
        // shows no toast.
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get().
                addParams("Method", "GetSafeMessages")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {


                        if (!StringUtils.isEmpty(response)) {
                            List<Msg> list = new ArrayList<Msg>();
                            list = JsonUtils.parseMsg(response);
                            if (list.size() > 0 ) {
                                Msg msg = list.get(0);
                                // The two ints are added before String.valueOf, so 2 forms and 1
                                // application show "3", not "21".
                                safeMenuDataList.get(4).setNum(String.valueOf(msg.getFormcount() + msg.getApplycount()));
                                safeMenuAdapter.notifyDataSetChanged();
                                //更新系统待办数量
                                setCirclePointBadge(3);
                            }
                        }
                    }
                });
    }

    //获取安全许可证未读消息
    public void GetSafeLicenseMessages() {
        // Same flow as GetSafeMessages, but it writes the first Msg's licensecount into tile 6,
        // the licence tile; onActivityResult also calls it again after request 31.
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get().
                addParams("Method", "GetSafeLicenseMessages")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {


                        if (!StringUtils.isEmpty(response)) {
                            List<Msg> list = new ArrayList<Msg>();
                            list = JsonUtils.parseMsg(response);
                            if (list.size() > 0 ) {
                                Msg msg = list.get(0);
                                safeMenuDataList.get(6).setNum(String.valueOf(msg.getLicensecount()));
                                safeMenuAdapter.notifyDataSetChanged();
                                //更新系统待办数量
                                setCirclePointBadge(3);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新首页代办数量
        switch (requestCode) {
            // Only resultCode 1 triggers a refresh; any other result keeps the current counts, and
            // request codes other than 30 and 31 fall through the switch.
            case 30: //隐患平台
                if (resultCode == 1) { //判断从返回哪个回调界面返回
                    GetSafeMessages();
                }
                break;
            case 31: //安全许可证
                if (resultCode == 1) { //判断从返回哪个回调界面返回
                    GetSafeLicenseMessages();
                }
                break;
        }
    }
}
