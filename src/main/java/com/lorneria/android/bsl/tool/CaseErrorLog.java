/*
 * Writes an error report to a timestamped text file under the app's external pictures folder, then
 * uploads that file to Qiniu storage. errorLog creates the folder, prints the time and the fields
 * gathered by dumpPhoneInfo, closes the writer and starts the upload. Any exception along the way,
 * including a missing package entry, is only logged. The folder path is resolved when the class
 * loads, so ContextUtils.init must already have run.
 */
package com.lorneria.android.bsl.tool;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import cn.hutool.core.codec.Base64;

import com.lorneria.android.bsl.helper.AppHelper;
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.json.JSONObject;

public class CaseErrorLog {
    public static final String FILE_NAME = "bsl";
    /**
     * The trailing slash lets file names be appended directly to this path.
     */
    private static final String PATH = ContextUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/bsl_crash/";

    public static void errorLog(String requestError, String issueLocation, String requestName) {
        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The same name, bsl plus the case time plus .txt, is reused below as the storage key.
        File fileName = new File(PATH + FILE_NAME + SaveImg.INSTANCE.getCaseTime() + ".txt");
        PrintWriter pw;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
            pw.println(SaveImg.INSTANCE.getCaseTime());
            dumpPhoneInfo(pw, requestError, issueLocation, requestName);
            pw.println();
            pw.close();
            // The writer is closed first so the whole report is flushed to disk before the upload
            // reads it, and the completion handler ignores the result.
            QiNiuInitialize.getSingleton().put(fileName.getPath(), FILE_NAME + SaveImg.INSTANCE.getCaseTime() + ".txt", QiNiuInitialize.getUpToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {

                }
            }, null);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }


    private static void dumpPhoneInfo(PrintWriter pw, String requestError, String issueLocation, String requestName) throws PackageManager.NameNotFoundException {
        PackageManager pm = ContextUtils.getContext().getPackageManager();
        PackageInfo pi = pm.getPackageInfo(ContextUtils.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App版本:");
        pw.println(pi.versionName);
        pw.print("系统版本:");
        pw.println(Build.VERSION.RELEASE);
        pw.print("手机厂商:");
        pw.println(Build.MANUFACTURER);
        pw.print("手机型号:");
        pw.println(Build.MODEL);
        pw.print("用户ID:");
        // The user ID is written Base64-encoded, while the user name is written as is.
        pw.println(Base64.encode(AppHelper.INSTANCE.getGetUserId()));
        pw.print("用户名称:");
        pw.println(AppHelper.INSTANCE.getGetUserName());
        pw.print("错误日志:");
        pw.println(requestError);
        pw.print("请求信息:");
        pw.println(requestName);
        pw.print("问题地点:");
        pw.println(issueLocation);
    }
}
