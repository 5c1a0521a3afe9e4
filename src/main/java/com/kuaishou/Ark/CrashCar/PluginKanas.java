/*
 * Runs test actions chosen by label: it either crashes the app on purpose or builds sample log
 * records with the SDK's LogData builders and sends them through Report. onClick maps an operation
 * string to one private method, and an unknown string does nothing. addParams copies the held user
 * id and the given zone and server ids into Config. report sends a custom event whose fields come
 * from a flat array of alternating keys and values.
 */
package com.kuaishou.Ark.CrashCar;

import android.os.Bundle;

import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.model.LogData;

import java.util.Date;
import java.util.HashMap;

public class PluginKanas extends IPlugin {
    @Override
    public String getModelName() {
        return "日志示例";
    }
    MainActivity main;

    public PluginKanas(MainActivity _main){
        main = _main;
    }



    public void addParams(String ZoneID,String ServerID){
        // Passes whatever value mUserId holds at call time; nothing here checks that a user has
        // logged in.
        Config.setUserId(mUserId);
        Config.setZoneId(ZoneID);
        Config.setServerId(ServerID);
    }
    public void onClick(String Op,String[] Content){
        // Labels must match exactly. No branch uses the Content argument.
        switch (Op){
            case "Java崩溃":crashJava();break;
            case "Native崩溃":crashNative();break;
            case "Page事件":reportPage();break;
            case "Task类型":reportTask();break;
            case "Launch类型":reportLaunch();break;
            case "Element":reportElement();break;
        }
    }

    //java崩溃
    private void crashJava() {
        // The unchecked exception escapes to the caller's thread, and nothing in this class
        // catches it.
        throw new RuntimeException("Just test API");
    }

    //Native崩溃
    private void crashNative() {
    }

    //自定义事件上报，Content 为键值交替排列
    public void report(String Key,String[] Content){
        HashMap<String,String> m = new HashMap<>();
        // A null array throws here on length. Arrays with fewer than two entries form no pair, so
        // no event is sent.
        if(Content.length<2){
            return;
        }
        // The index moves by two per pass, and an odd trailing key is dropped. For example,
        // {"a","1","b"} has length 3, so the loop runs while i < 2: i=0 stores a=1, then i becomes
        // 2 and the loop ends. A repeated key keeps its last value.
        for (int i = 0; i < Content.length - 1; ) {
            String k = Content[i++];
            String v = Content[i++];
            m.put(k, v);
        }
        Report.report(Key, m);
    }
    //页面事件
    private void reportPage() {
        LogData.PageBuilder builder = LogData.createPageBuilder();
        builder.actionType(1)  // 设置重要性
                .createDuration(1000L)                  // 设置创建页面耗时
                .name("PageId")                            // 页面id
                .pageSate(1)   // 页面状态
                .detail("{\"key\":\"value\"}");                 // 设置附加信息
        Report.report(builder.build());                // 上报
    }
    //Activity启动事件
    private void reportLaunch() {
        LogData.LaunchBuilder launchBuilder = LogData.createLaunchBuilder();
        launchBuilder
                .detail("{\"key\":\"value\"}")                // 设置附加信息
                .mode(0)   // 设置启动状态：热启动、冷启动
                .source(1);     // 设置来源：内部跳转、外部启动
        Report.report(launchBuilder.build());          // 上报
    }

    //task相关事件
    private void reportTask() {
        LogData.TaskBuilder builder = LogData.createTaskBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        bundle.putInt("num", 123);

        builder.action("task")               // 设置任务标识
                .detail("{\"key\":\"value\"}")       // 设置附加信息
                .params(bundle)               // 设置参数
                .realTime(false)     // 是否实时
                .sessionId("sessionId" + new Date().toLocaleString()) // 设置 sessionId
                .status(0)    // 设置任务完成状态
                .operationType(1)   // 是否为开始上报
                .type(1);          // 设置上报事件的类型
        Report.report(builder.build());          // 上报
    }

    //单个控件
    private void reportElement() {
        LogData.ElementBuilder builder = LogData.createElementBuilder();
        Bundle bundle = new Bundle();           // 创建 bundle 放入自定义的参数
        bundle.putString("key", "value");
        bundle.putInt("num", 123);
        builder.action("action")            // 事件标识
                .detail("{\"key\":\"value\"}")     // 事件附加信息
                .params(bundle)             // 自定义参数
                .realTime(true);   // 是否实时事件
        Report.report(builder.build());     // 上报
    }
}
