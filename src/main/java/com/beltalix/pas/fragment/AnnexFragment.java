/*
 * Shows the image attachments of one record, identified by the GUID given to newInstance, in a
 * grid, and lets the user add, delete, edit and caption them through requests to an HTTP action
 * endpoint. annexList holds the attachments in grid order, with a trailing null standing for the
 * add tile while editing is on and the limit is not reached. single_photos mirrors the non-null
 * entries as full-size URLs for the zoom viewer, and the methods that add or remove entries
 * rebuild or extend it so the two stay aligned. Picking photos, editing an image and editing a
 * caption each start an activity with request codes 0, 10 and 11, and onActivityResult turns their
 * results into uploads or a remark update. A successful upload is followed by getAnnexByAnnexCode,
 * which either appends the new attachment or refreshes the entry that has the same code.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liji.imagezoom.util.ImageZoom;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.AnnexTitleEditActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Annex;
import com.beltalix.pas.bean.EmployeeList;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.ImageUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;
import com.zzti.fengyongge.imagepicker.model.PhotoModel;

import dmax.dialog.SpotsDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;

/**
 * Fragment that owns the attachment list, its grid adapter and every server call that changes the
 * list; instances are meant to be built through newInstance so that onCreate finds its arguments.
 */
public class AnnexFragment extends Fragment {

    private Context mContext;
    private MyGridView gvAnnex;
    GridImgAdapter gridImgsAdapter;
    public AppContext mAppContext;
    /**
     * Progress dialog shared by all requests; getAnnexList, getDelete and getEdit replace it with
     * a new one, while the upload path creates one only when this field is still null.
     */
    public AlertDialog loginProcessDialog;
    private String mAnnexGuid;//图片附件GUID
    private int mNumColumns;//列数
    private int mLimit;//限制数
    /**
     * When false, no add tile is appended after loading and the delete and edit icons are hidden
     * on every cell.
     */
    private boolean mIsEdit;//是否可进行编辑
    private Activity mActivity;

    /**
     * Report mode makes each cell taller than it is wide; see the sizing in getView.
     */
    private boolean mIsReport = false;
    /**
     * Full-size image URLs for the non-null entries of annexList, in the same order, so a grid
     * position can be used as an index into this list by the zoom viewer.
     */
    private List<PhotoModel> single_photos = new ArrayList<PhotoModel>();
    /**
     * Attachments in display order; a null entry, kept last, is the add tile, so getCount includes
     * it and getSize does not.
     */
    private ArrayList<Annex> annexList = new ArrayList<Annex>();

    /**
     * Path the image editor is told to save to; onActivityResult uploads this file when request 10
     * returns OK.
     */
    private File mImageFile = null;
    /**
     * Grid position of the cell whose edit icon or caption was tapped last, read back in
     * onActivityResult for request codes 10 and 11.
     */
    private int mPosition = 0;

    /**
     * Puts the settings into the argument Bundle so that they survive re-creation of the fragment;
     * this overload leaves report mode off because onCreate defaults "isreport" to false.
     */
    public static AnnexFragment newInstance(String annexguid, int numColumns, int limit, boolean isedit) {
        AnnexFragment fragment = new AnnexFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("annexguid", annexguid);
        bundle.putSerializable("numColumns", numColumns);
        bundle.putSerializable("limit", limit);
        bundle.putSerializable("isedit", isedit);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the four-argument factory, but also stores the report flag, which changes the cell
     * height.
     */
    public static AnnexFragment newInstance(String annexguid, int numColumns, int limit, boolean isedit, boolean isreport) {
        AnnexFragment fragment = new AnnexFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("annexguid", annexguid);
        bundle.putSerializable("numColumns", numColumns);
        bundle.putSerializable("limit", limit);
        bundle.putSerializable("isedit", isedit);
        bundle.putBoolean("isreport", isreport);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Counts only real attachments by skipping null entries, so a list shown as [A, B, add tile]
     * reports 2.
     */
    public int getSize()
    {
        int size = 0;
        for (Annex model:annexList) {
            if(model!=null)
            {
                size++;
            }
        }
        return size;
    }

    /**
     * Reads the factory arguments into fields before onCreateView uses the column count, limit and
     * edit flag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        // The int and boolean casts unbox the stored values, so a Bundle lacking one of these keys
        // would throw a NullPointerException here; newInstance always writes all four.
        if (getArguments() != null) {
            mAnnexGuid = (String) getArguments().getSerializable("annexguid");
            mNumColumns = (int) getArguments().getSerializable("numColumns");
            mLimit = (int) getArguments().getSerializable("limit");
            mIsEdit = (boolean) getArguments().getSerializable("isedit");
            // Read with a default because only the five-argument factory stores this key.
            mIsReport = getArguments().getBoolean("isreport",false);
        }
    }

    /**
     * Builds the grid with an adapter over the still-empty annexList and starts the load that
     * fills it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_annex, container, false);
        gvAnnex = (MyGridView) view.findViewById(R.id.gv_annex);
        // The column count also sets the cell width computed in getView.
        gvAnnex.setNumColumns(mNumColumns);
        gridImgsAdapter = new GridImgAdapter();
        gvAnnex.setAdapter(gridImgsAdapter);
        gridImgsAdapter.notifyDataSetChanged();
        // Loading runs asynchronously; the grid stays empty until onResponse notifies the adapter.
        getAnnexList(mAnnexGuid);
        return view;
    }

    /**
     * Fetches all attachments for the record and rebuilds both lists from scratch, adding the add
     * tile last when editing is allowed and there is room.
     */
    private void getAnnexList(String annexguid) {
        // Cleared first so that a reload never keeps stale entries or photo URLs.
        annexList.clear();
        single_photos.clear();
        loginProcessDialog = new SpotsDialog(mContext, "加载中...");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetAnnexList")
                .addParams("AnnexGuid", annexguid)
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
                        EmployeeList empList = new EmployeeList();
                        // On an empty response nothing is parsed and the adapter is not notified,
                        // so the cleared lists stay empty.
                        if (!StringUtils.isEmpty(response)) {
                            // Replaces the field with the parsed list; the adapter reads annexList
                            // on each call, so it sees the new object.
                            annexList  = JsonUtils.parseAnnex(response);
                            for (Annex model:annexList) {
                                PhotoModel photo = new PhotoModel();
                                // The first character of the stored file URL is dropped before the
                                // host is prefixed to it; the same conversion is used everywhere a
                                // full-size URL is built.
                                String url = mAppContext.getHttphost() + model.getFileurl().substring(1);
                                photo.setOriginalPath(url);
                                photo.setChecked(true);
                                single_photos.add(photo);
                            }
                            // With a limit of 3, two loaded items give [A, B, null] and three give
                            // [A, B, C] with no add tile.
                            if (mIsEdit && annexList.size() < mLimit) {
                                annexList.add(null);
                            }
                            gridImgsAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Fetches one attachment by code after an upload and merges it into the grid, either as a new
     * item or as a refresh of the existing item with that code.
     */
    private void getAnnexByAnnexCode(final String annexcode) {
        // Shows a dialog only when none is held, so a dialog already showing from the upload is
        // dismissed by this request's callback instead.
        if(loginProcessDialog==null){
            loginProcessDialog = new SpotsDialog(mContext, "上传中...");
            loginProcessDialog.show();
        }
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetAnnexByAnnexCode")
                .addParams("AnnexCode", annexcode)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if(loginProcessDialog!=null){
                            loginProcessDialog.dismiss();
                        }
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(loginProcessDialog!=null){
                            loginProcessDialog.dismiss();
                        }
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Annex> alist = new ArrayList<Annex>();
                            alist = JsonUtils.parseAnnex(response);
                            // Only the first parsed entry is used; the response is expected to
                            // describe the single requested attachment.
                            Annex model = alist.get(0);
                            int itemPostion = -1;
                            // Looks for an existing entry with this code to tell a brand-new
                            // upload from an edited image that was re-uploaded under its old code.
                            for (int i = 0; i < annexList.size(); i++) {
                                if(annexList.get(i)!=null && annexList.get(i).getAnnexcode().equals(annexcode)){
                                    itemPostion = i;
                                    break;
                                }
                            }
                            if(itemPostion < 0){
                                // The last element is the add tile here, so removing it and
                                // appending the model keeps the tile last: with a limit of 3, [A,
                                // null] becomes [A, B] and then [A, B, null].
                                if (annexList.size()>0) {
                                    annexList.remove(annexList.size() - 1);
                                }
                                annexList.add(model);
                                if (model != null) {
                                    PhotoModel photo = new PhotoModel();
                                    String url = mAppContext.getHttphost() + model.getFileurl().substring(1);
                                    photo.setOriginalPath(url);
                                    photo.setChecked(true);
                                    single_photos.add(photo);
                                }
                                // When the new item fills the last slot, as in [A, B, C] with a
                                // limit of 3, no add tile is added back.
                                if (annexList.size() < mLimit) {
                                    annexList.add(null);
                                }
                            }else{
                                // Copies the new server fields into the existing object, so its
                                // position in the grid and its code stay unchanged.
                                for (int i = 0; i < annexList.size(); i++) {
                                    if(i == itemPostion){
                                        annexList.get(i).setFileurl(model.getFileurl());
                                        annexList.get(i).setThumfileurl(model.getThumfileurl());
                                        annexList.get(i).setOriginalname(model.getOriginalname());
                                        annexList.get(i).setRemark(model.getRemark());
                                        annexList.get(i).setSerialid(model.getSerialid());
                                        annexList.get(i).setSize(model.getSize());
                                        break;
                                    }
                                }
                                // Rebuilt because the file URL of the refreshed entry may have
                                // changed.
                                single_photos.clear();
                                for (Annex item:annexList) {
                                    if (item != null) {
                                        PhotoModel photo = new PhotoModel();
                                        String url = mAppContext.getHttphost() + item.getFileurl().substring(1);
                                        photo.setOriginalPath(url);
                                        photo.setChecked(true);
                                        single_photos.add(photo);
                                    }
                                }
                            }
                            gridImgsAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Asks the server to delete one attachment and, on success, removes the item at the grid
     * position captured when the cell was bound.
     */
    private void getDelete(final String w_annexcode, final int position) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "DeleteAnnex")
                .addParams("AnnexCode", w_annexcode)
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
                            // Detects a full grid, which has no add tile; the tile must come back
                            // once an item is removed.
                            boolean is_addNull = true;
                            for (int i = 0; i < annexList.size(); i++) {
                                if (annexList.get(i) == null) {
                                    is_addNull = false;
                                }
                            }
                            // The tile is appended before the removal so the given position still
                            // points at the same item: with a limit of 3, [A, B, C] becomes [A, B,
                            // C, null] and removing position 1 leaves [A, C, null].
                            if (is_addNull) {
                                annexList.add(null);
                            }
                            annexList.remove(position);

                            // Rebuilt so that zoom indexes still match grid positions after the
                            // shift.
                            single_photos.clear();
                            for (Annex model:annexList) {
                                if (model != null) {
                                    PhotoModel photo = new PhotoModel();
                                    String url = mAppContext.getHttphost() + model.getFileurl().substring(1);
                                    photo.setOriginalPath(url);
                                    photo.setChecked(true);
                                    single_photos.add(photo);
                                }
                            }
                            gridImgsAdapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * Downloads the full-size image of the item at mPosition, saves it as a JPEG source file and
     * opens the image editor on it with request code 10.
     */
    private void getEdit() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Uses mPosition, so the edit icon's click handler must set it before calling this method.
        String url =  mAppContext.getHttphost() + annexList.get(mPosition).getFileurl().substring(1);
        SimpleTarget target =new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                loginProcessDialog.dismiss();
                // The editor takes a file URI, so the downloaded bitmap is written to disk first;
                // if no file can be created, the method returns with the progress dialog already
                // dismissed.
                File file = createImageFile("source");
                if (file == null) {
                    return;
                }
                try
                {
                    // Quality 100 keeps re-compression loss as small as JPEG allows before the
                    // user edits the image.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        // Closing in finally releases the file even when compress or flush throws;
                        // the IOException is then caught below.
                        bos.close();
                    }

                    // A second, separate file is created for the editor's output, so the source
                    // copy is not overwritten.
                    mImageFile = createImageFile("target");
                    if (mImageFile == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext , IMGEditActivity.class);
                    intent.putExtra("IMAGE_URI", Uri.fromFile(file));
                    intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
                    // The result arrives in onActivityResult as request code 10, which uploads
                    // mImageFile.
                    startActivityForResult(intent, 10);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            // Dismisses the dialog shown at the start so that a failed download does not leave it
            // open.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "加载失败，请检查网络连接。");
            }
        };
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(target);
    }

    /**
     * Creates an empty, uniquely named .jpg in the public DCIM directory; on failure it shows the
     * exception text and returns null, which the callers check for.
     */
    private File createImageFile(String typename) {
        File storageDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            // createTempFile adds its own random digits after the prefix, so two calls within the
            // same second still get different files.
            image = File.createTempFile(typename + "_" + generateFileName(), ".jpg", storageDir);
        } catch (IOException e) {
            UIHelper.ToastMessage(mAppContext, e.toString());
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Gives a prefix of JPEG_ followed by the eight-digit date, an underscore, the six-digit time
     * and a trailing underscore; it is local time from the default time zone.
     */
    public static String generateFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return imageFileName;
    }

    /**
     * Uploads each selected path as a separate attachment under a new random code; the requests
     * run in parallel and each success is merged by getAnnexByAnnexCode.
     */
    private void uploadPhotoList(List<String> paths) {
        for (int i=0; i < paths.size(); i++){
            // A fresh code makes getAnnexByAnnexCode find no match, so the item is appended rather
            // than replacing an existing one.
            String annexcode = UUID.randomUUID().toString();
            String recordcode = mAnnexGuid;
            File file = new File(paths.get(i));
            uploadPhoto(file, annexcode, recordcode);
        }
    }

    /**
     * Posts one image file as a multipart upload tied to the record code, then asks for the stored
     * attachment when the server reports success.
     */
    private void uploadPhoto(final File file, final String annexcode, String recordcode) {
        if(loginProcessDialog==null){
            loginProcessDialog = new SpotsDialog(mContext, "上传中...");
            loginProcessDialog.show();
        }
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        // The file goes in the multipart field "Filedata", and the other values are sent as form
        // parameters.
        OkHttpUtils.post().addFile("Filedata", file.getName(), file)
                .addParams("Method", "UploadAnnex")
                .addParams("AnnexCode", annexcode )
                .addParams("RecordCode", recordcode )
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if(loginProcessDialog!=null){
                            loginProcessDialog.dismiss();
                        }
                        UIHelper.ToastMessage(mAppContext, "上传失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(loginProcessDialog!=null){
                            loginProcessDialog.dismiss();
                        }
                        // The file's path goes to ImageUtils.deletefile as soon as any response
                        // arrives, before the result is checked.
                        if (file != null) {
                            ImageUtils.deletefile(file.getAbsolutePath());
                        }
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // The follow-up request reuses the same code, which is how the fragment
                        // tells a new upload from a re-upload of an edited image.
                        if (json.isSuccess()) {
                            getAnnexByAnnexCode(annexcode);
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * Holds the image, caption and the two action icons of one grid cell.
     */
    class ViewHolder {
        ImageView add_IB;
        TextView tvTitle;
        ImageView delete_IV;
        ImageView edit_IV;
    }

    /**
     * Shows one cell per entry of annexList, drawing the null entry as the add tile and the others
     * as thumbnails with caption, delete and edit controls.
     */
    class GridImgAdapter extends BaseAdapter implements ListAdapter {

        @Override
        public int getCount() {
            // Includes the add tile when it is present.
            return annexList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; items have no stable id of their own.
            return position;
        }

        /**
         * Inflates a cell, sizes it from the screen width and column count, and wires its click
         * handlers to the entry at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_addstory_img_item, null);
            ViewHolder holder = null;
            if (view != null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_addstory_img_item, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.add_IB = (ImageView) view.findViewById(R.id.add_IB);

            // With a width of 360 and 3 columns, the cell is 120 wide and h is 43, so the image is
            // 118 by 118, or 118 wide by 161 high in report mode; the 2 taken off leaves a small
            // gap between cells.
            int width = (ImageUtils.getWidth(mContext)/mNumColumns);
            ViewGroup.LayoutParams params = holder.add_IB.getLayoutParams();
            int h = (int) (width * 0.36);
            params.height = mIsReport ? width + h  - 2 : width - 2;
            params.width = width - 2;
            holder.add_IB.setLayoutParams(params);

            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.delete_IV = (ImageView) view.findViewById(R.id.delete_IV);
            holder.edit_IV = (ImageView) view.findViewById(R.id.edit_IV);

            //筛选出我要添加图片的item
            if (annexList.get(position) == null) {
                // The add tile shows only the add icon; caption and action icons are hidden.
                holder.delete_IV.setVisibility(View.GONE);
                holder.edit_IV.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.GONE);
                holder.add_IB.setImageResource(R.drawable.iv_add_the_pic);
                holder.add_IB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent(mContext, PhotoSelectorActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Lets the picker choose only the free slots: with a limit of 9 and [A, B,
                        // null], size 3 minus the tile gives 2 used, so 7 may be picked.
                        i.putExtra("limit", mLimit - (annexList.size()-1));
                        // The chosen paths come back as request code 0 and are uploaded.
                        startActivityForResult(i, 0);
                    }
                });
            } else {
                // A thumbnail URL of one character or less would become empty after its first
                // character is dropped, so it is not loaded.
                if (annexList.get(position).getThumfileurl().length() > 1) {
                    String url = mAppContext.getHttphost() + annexList.get(position).getThumfileurl().substring(1);
                    Glide.with(mContext)
                            .load(url)
                            .into(holder.add_IB);
                }
                // Read-only mode hides both action icons but still lets the caption and the image
                // be tapped.
                if(!mIsEdit) {
                    holder.delete_IV.setVisibility(View.GONE);
                    holder.edit_IV.setVisibility(View.GONE);
                }

                //删除按钮监听
                holder.delete_IV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The position was captured when the cell was bound; the grid is redrawn
                        // after each change, which rebinds positions.
                        getDelete(annexList.get(position).getAnnexcode(),position);
                    }
                });

                //编辑按钮监听
                holder.edit_IV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Stored for getEdit and for the upload made when the editor returns.
                        mPosition = position;
                        getEdit();
                    }
                });

                //标题描述
                String title;
                // A missing or empty remark shows a fixed default title instead.
                if (annexList.get(position).getRemark() == null || annexList.get(position).getRemark().length() == 0) {
                    title = "图片说明";
                } else {
                    title = annexList.get(position).getRemark();
                }
                holder.tvTitle.setText(title);
                if(mIsEdit) {
                    // In edit mode the caption opens the title editor with a copy of the item; a
                    // reply with result code 1 is saved by updateAnnexRemark.
                    holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mPosition = position;
                            Annex item = annexList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("item", item);
                            Intent intent = new Intent(mContext, AnnexTitleEditActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 11);
                        }
                    });
                }else
                {
                    holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mPosition = position;
                            Annex item = annexList.get(position);
                            // In read-only mode the caption only shows the remark, or a fixed text
                            // when there is none, in a dialog.
                            DialogHelper.getMessageDialog(mContext, "图片说明", item.getRemark()==null || item.getRemark().length()<= 0 ? "无图片说明" : item.getRemark(), R.mipmap.app_dangerplat_ico, "知道了").show();
                        }
                    });
                }

                holder.add_IB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < single_photos.size(); i++) {
                            list.add(single_photos.get(i).getOriginalPath());
                        }
                        // Opens the zoom viewer at this position; this works because single_photos
                        // holds the non-null entries in grid order and the add tile is always
                        // last.
                        ImageZoom.show(mContext, position, list);
                    }
                });
            }
            return view;
        }

    }

    /**
     * Dispatches the results of the photo picker (0), the image editor (10) and the caption editor
     * (11).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // The picker returns the selected local file paths as a serializable list
                    // under "photos".
                    List<String> lst = (List<String>) data.getExtras().getSerializable("photos");
                    uploadPhotoList(lst);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 10: {
                if (Activity.RESULT_OK == resultCode) {
                    // The edited file is uploaded under the existing attachment code, so the
                    // follow-up fetch refreshes that entry in place instead of adding a new one.
                    String annexcode = annexList.get(mPosition).getAnnexcode();
                    String recordcode = mAnnexGuid;
                    if (mImageFile != null) {
                        uploadPhoto(mImageFile, annexcode, recordcode);
                    }
                }
            }
            case 11: {
                // The caption editor reports a saved change with result code 1 and returns the
                // edited item under "item".
                if (resultCode == 1) {
                    Annex item = (Annex) data.getSerializableExtra("item");
                    // Applies the returned remark to the item at mPosition, which was set when its
                    // caption was tapped.
                    updateAnnexRemark(annexList.get(mPosition), item.getRemark());
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * Sends a new remark for one attachment, with no progress dialog, and changes the local item
     * only after the server confirms.
     */
    private void updateAnnexRemark(final Annex w_annex, final String w_remark) {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "UpdateAnnexRemark")
                .addParams("AnnexCode", w_annex.getAnnexcode())
                .addParams("Remark", w_remark)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "发生异常：" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // Changing the shared object and notifying the adapter redraws the
                            // caption without reloading the list.
                            w_annex.setRemark(w_remark);
                            gridImgsAdapter.notifyDataSetChanged();
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }
}
