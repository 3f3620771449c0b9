/*
 * Handles push broadcasts. When a notification arrives, the JSON in its extra field is parsed and
 * its "name" is mapped to a message type, which is posted on the default EventBus with a count of
 * 1. When a notification is opened, the message box screen is launched. Any other action is
 * ignored.
 */
package com.fz.yizhen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fz.yizhen.activities.MessageBoxActivity;
import com.fz.yizhen.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

// name	推送类型（ System，Order，Remind ），其他值时 type 为 -1
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
      int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
      String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
      Log.d("jh", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
      Log.d("jh", "[MyReceiver] 接收到推送下来的通知附加字段：" + extra);
      try {
        // Stays -1 when name is not System, Order or Remind, so an unknown name still posts an
        // event, just with type -1.
        int type = -1;
        JSONObject jsonObject = new JSONObject(extra);
        String name = jsonObject.getString("name");
        switch (name) {
          case "System"://系统
            type = MessageEvent.TYPE_SYS_MSG;
            break;
          case "Order"://订单
            type = MessageEvent.TYPE_ORDER_MSG;
            break;
          case "Remind"://提醒
            type = MessageEvent.TYPE_REMIND_MSG;
            break;
        }
        EventBus.getDefault().post(new MessageEvent(type, 1));
      } catch (JSONException e) {
        // Reached when the extra is not JSON or has no "name" string; no event is posted then.
        e.printStackTrace();
      }
    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      Intent i = new Intent(context, MessageBoxActivity.class);
      // A receiver's context is not an Activity, so starting an activity from it needs a new task.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
    }
  }
}
