/*
 * Handles JPush custom messages only. Their title and body are stored in preferences as the notice
 * and CONTENTFLG is set back to "0"; a DialogEvent on the default EventBus then tells the
 * subscribed screen to show it.
 */
package com.project.duolian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtevia.view.util.DialogEvent;
import com.evtevia.view.util.PreferencesUtils;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 推送消息：保存为公告并通知当前界面显示
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other JPush broadcast that reaches this receiver is ignored.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        PreferencesUtils.putString(context, PreferencesUtils.TEXT, intent.getStringExtra(JPushInterface.EXTRA_TITLE));
        PreferencesUtils.putString(context, PreferencesUtils.CONTENT, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        PreferencesUtils.putString(context, PreferencesUtils.CONTENTFLG, "0");
        // Posted after the three writes, so a subscriber that reads the preferences finds the new
        // message.
        EventBus.getDefault().post(new DialogEvent());
    }
}
