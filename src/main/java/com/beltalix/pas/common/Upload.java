/*
 * Uploads one file in the background and reports the result with a toast. execute takes the server
 * URL as its first parameter. onPreExecute shows a spinner, doInBackground passes the file and URL
 * to UploadUtil.uploadFile, and onPostExecute parses the reply as a JsonResult, toasts success or
 * failure and dismisses the spinner.
 */
package com.beltalix.pas.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.activity.BankCardActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;

import dmax.dialog.SpotsDialog;

import java.io.File;

public class Upload extends AsyncTask<String, Void, String> {
    AppContext ac;
    File file;
    private AlertDialog loginProcessDialog;
    public Upload(File file,AppContext ac,Context context) {
        this.file=file;
        this.ac=ac;
    }

    @Override
    protected String doInBackground(String... params) {
        String urlServer = params[0];
        String response;
        response = UploadUtil.uploadFile(file, urlServer);
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        JsonResult result = new JsonResult();
        result=JsonUtils.parseJsonResult(response);
        boolean flag=result.isSuccess();
        if (flag){
            UIHelper.ToastMessage(ac,"照片上传成功");
        }
        else{
            UIHelper.ToastMessage(ac,"照片上传失败");
        }
        loginProcessDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        String message = "处理中,请稍候...";
        // The spinner is attached to the static BankCardActivity.context, so that must hold a live
        // activity when the task starts.
        loginProcessDialog = new SpotsDialog(BankCardActivity.context,message);
        loginProcessDialog.show();

    }

}
