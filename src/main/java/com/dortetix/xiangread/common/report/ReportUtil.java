/*
 * Reports reading progress and reading time to the server and holds a root check built from shell
 * listings. Each report builds a JSON body, base64-encodes it through NewRxUtil into a parameter
 * map keyed by the same endpoint path, and posts it on the IO scheduler. Results are ignored
 * through EmptyObserver, which only logs failures. The share and app-list methods have empty
 * bodies.
 */
package com.dortetix.xiangread.common.report;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.common.retrofit.EmptyObserver;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.util.newnet.NewRxUtil;
import com.lib.basicframwork.db.bean.BookItem;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报工具类
 */
public class ReportUtil {

    /**
     * 上报阅读进度
     *
     * @param selectedBook
     */
    public static void reportReadRecord(final BookItem selectedBook) {
        // One progress entry is wrapped in a single-element booklist array, which is the shape the
        // body takes.
        JSONObject in = JSONUtil.newJSONObject();
        JSONUtil.put(in, "articleid", selectedBook.id);
        JSONUtil.put(in, "chapterid", selectedBook.lastchapter);
        JSONUtil.put(in, "newtime", Integer.valueOf(selectedBook.readtime));

        JSONArray jsonArray = JSONUtil.newJSONArray();
        JSONUtil.put(jsonArray, in);

        JSONObject json = JSONUtil.newJSONObject();
        JSONUtil.put(json, "booklist", jsonArray);

        Map<String, String> parameters = NewRxUtil.getMap("user/update-read", NewRxUtil.base64(json));
        // Only subscribeOn is set, so the request and its callbacks run on an IO thread and no
        // result reaches the caller.
        NewRxUtil.getNetworkApi().POST("user/update-read", parameters)
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    /**
     * 分享上报，扩展用(暂无上报)
     */
    public static void reportShare(int type, int id, int chatperid, String chapterName) {
    }

    /**
     * 上传APP的阅读时间
     *
     * @param date
     * @param minute 时间，单位分钟
     */
    public static void reportExtTime(String date, int minute) {
        JSONObject in = JSONUtil.newJSONObject();
        JSONUtil.put(in, "uid", X5Read.getClientUser().getUserId());
        JSONUtil.put(in, "date", date);
        JSONUtil.put(in, "minute", Integer.valueOf(minute));

        Map<String, String> map = NewRxUtil.getMap("report/read-time", NewRxUtil.base64(in));
        // The empty onNext override drops the response; errors still reach EmptyObserver's
        // logging.
        NewRxUtil.getNetworkApi().POST("report/read-time", map).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver<String>() {
            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * 软件列表上传，扩展用(暂无上报)
     */
    public static void reportLocalAppList() {
    }

    private static boolean isRoot() {
        boolean bool = false;
        // True when either su path exists and its listing shows an execute or setuid flag; false
        // when neither does.
        if ((!new File("/system/bin/su").exists() || !isCanExecute("/system/bin/su")) && (!new File("/system/xbin/su").exists() || !isCanExecute("/system/xbin/su"))) {
            bool = false;
        } else {
            bool = true;
        }
        return bool;
    }

    private static boolean isCanExecute(String filePath) {
        boolean bool = false;
        java.lang.Process process = null;
        try {
            // Runs "ls -l" on the path and reads only the first output line.
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            String str = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 is the owner's execute slot, e.g. "-rwsr-xr-x" gives 's' and counts as
                // executable; lines shorter than 4 characters give false.
                char flag = str.charAt(3);

                if (flag == 's' || flag == 'x') {
                    bool = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed in every case, including after an IOException.
                process.destroy();
            }
        }

        return bool;
    }
}
