/*
 * Push payload, filled from JSON by XiaoMiMessageReceiver, that maps a numeric-string eventType to
 * a screen. route starts MainActivity when eventType is empty or unrecognised, opens a specific
 * screen for codes "1" to "5", and starts nothing for "0". Every launch adds
 * FLAG_ACTIVITY_NEW_TASK because the context may come from a receiver, not an activity.
 */
package com.syriRa.VCore.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syriRa.VCore.activity.FunctionFeedBackActivity;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.activity.web.WebJsBridge;

import java.io.Serializable;

public class PushRoute implements Serializable {
    /**
     * Both fields are public so JSON parsing can fill them by name.
     */
    public String eventType;
    public String eventParam;
    public PushRoute(){

    }
    public  void route(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // setFlags replaces any existing flags with just NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TextUtils.isEmpty(eventType)){
            context.startActivity(intent);
            return;
        }
        switch (eventType){
            // Code "0" is accepted but launches nothing, not even MainActivity.
            case "0":
                break;
            case "1"://制作视频
                MakeStoryActivity.startNewTask(context);
                break;
            case "2"://打开某个视频详情
                // Codes "2" and "3" need a non-empty eventParam; without one, no screen opens.
                if (!TextUtils.isEmpty(eventParam)){
                    StoryDetailActivity.startFromOutside(context,eventParam);
                }
                break;
            case "3"://打开某个网页
                if (!TextUtils.isEmpty(eventParam)){
                    WebViewActivity.startInNewTask(context,eventParam);
                }
                break;
            case "4"://评分
                WebJsBridge.goToMarket(context,true);
                break;
            case "5"://反馈
                // Opens feedback with a picture marked optional and a source flag set.
                Intent feedbackIntent = new Intent(context, FunctionFeedBackActivity.class);
                feedbackIntent.putExtra("isMustPic",false);
                feedbackIntent.putExtra("hasSource",true);
                feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(feedbackIntent);
                break;

                // Unknown codes fall back to the same MainActivity launch used for an empty
                // eventType.
                default:
                    context.startActivity(intent);
                    break;
        }

    }
}
