/*
 * Receives broadcasts from the push SDK and branches on the integer "action" extra. One action
 * carries a JSON payload: it is acknowledged through PushManager, appended to the static
 * payloadData buffer and turned into a system notification. The other action carries a client id,
 * which is saved in preferences under "channelId". What a tap on the notification opens depends on
 * the payload: open_type 1 opens its "url", a missing custom_content restarts MainGroupActivity
 * with SectHomeActivity on top, and otherwise a third activity from NotifivationIntentUtils is
 * stacked above both. That third case only posts when custom_content.userId matches the stored
 * "userId".
 */
package com.pelvano.zeropurchase.views;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.activity.MainGroupActivity;
import com.pelvano.zeropurchase.activity.SectHomeActivity;
import com.pelvano.zeropurchase.utils.NotifivationIntentUtils;

import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 保存收到的透传数据
     */
    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Shared by every receiver instance in the process and raised once per parsed payload, so each
     * notification gets a new id and does not replace an earlier one; it starts at 0, so the first
     * id is 1.
     */
    public static  int nId=0;
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // Bundle.getInt returns 0 when "action" is absent, which falls through to default and does
        // nothing.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // The receipt is sent for each payload broadcast before the payload is checked, so
                // a broadcast with no payload is still acknowledged.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    String data = new String(payload);

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    payloadData.append(data);
                    payloadData.append("\n");

                    NotificationManager mNotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // A payload that is not valid JSON throws here and is only printed by the
                    // catch below; it has already been appended to payloadData, and no
                    // notification is posted.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject custom_content=null;
                        custom_content=jsonObject.optJSONObject("custom_content");
                        // optInt gives 0 when open_type is missing, so only an explicit 1 takes
                        // the URL branch; it is tested before custom_content, so a payload that
                        // has both opens the URL.
                        int open_type =jsonObject.optInt("open_type");
                        // Raised before the branch, so an id is used up even when the user check
                        // below posts nothing; ids 1 and 3 can appear with 2 skipped.
                        nId++;
                        // optString yields "" for absent keys, so a payload without title or
                        // description still posts, with empty text.
                        String  description =jsonObject.optString("description");
                        String  title =jsonObject.optString("title");
                        NotificationCompat.Builder mBuilder=
                                new NotificationCompat.Builder(context);
                        mBuilder.setContentTitle(title)
                                .setContentText(description)
                                .setTicker("您有未读消息")
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_DEFAULT)
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher);
                        if (open_type ==1){
                            Intent intenturl = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.optString("url")));
                            intenturl.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing component and selector leaves the intent to be resolved
                            // from its action, URI and category alone.
                            intenturl.setComponent(null);
                            intenturl.setSelector(null);

                            // This branch uses request code 0 instead of nId; with
                            // FLAG_UPDATE_CURRENT a later notification whose intent is equal, same
                            // URL included, shares and updates this PendingIntent.
                            PendingIntent contextIntent = PendingIntent.getActivity(context, 0, intenturl,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(contextIntent);
                            mNotificationManager.notify(nId, mBuilder.build());
                        }else if (custom_content==null){
                            Intent[] mIntents = new Intent[2];
                            // getActivities turns the array into a back stack: MainGroupActivity
                            // is the task root and SectHomeActivity sits on top and is shown, so
                            // Back from it returns to MainGroupActivity.
                            mIntents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MainGroupActivity.class));
                            mIntents[1] = Intent.makeRestartActivityTask(new ComponentName(context, SectHomeActivity.class));
                            // Using nId as the request code keeps each notification's
                            // PendingIntent apart from earlier ones.
                            PendingIntent contextIntent = PendingIntent.getActivities(context, nId, mIntents,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(contextIntent);
                            mNotificationManager.notify(nId, mBuilder.build());
                        }else {
                            // optLong gives 0 when userId is absent; custom_content is known to be
                            // non-null in this branch.
                            long userId =jsonObject.optJSONObject("custom_content").optLong("userId");
                            JSONObject activity_custom =jsonObject.optJSONObject("custom_content").optJSONObject("Activity");

                            // Compared with the long stored under "userId"; a mismatch ends the
                            // branch without posting anything.
                            if (userId== PreferenceUtil.readLongValue(context,"userId")){
                                //等于当前用户才通知；
                                Intent[] mIntents = new Intent[3];
                                mIntents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MainGroupActivity.class));
                                mIntents[1] = Intent.makeRestartActivityTask(new ComponentName(context, SectHomeActivity.class));
                                // Built from custom_content.Activity, which optJSONObject returns
                                // as null when that key is missing; as the last intent it is the
                                // one shown on tap.
                                mIntents[2]=NotifivationIntentUtils.getIntent(context,activity_custom);
                                PendingIntent contentIntent = PendingIntent.getActivities(context, nId, mIntents,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(contentIntent);
                                mNotificationManager.notify(nId, mBuilder.build());
                            }

                        }


                    } catch (Exception e) {
                        // Any exception while parsing or building the notification is printed and
                        // swallowed, so onReceive still returns normally.
                        e.printStackTrace();
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.d("GetuiSdkDemo", "clientid=" + cid);
               // Each new client id overwrites the previous value under "channelId".
               PreferenceUtil.saveStringValue(context, "channelId", cid);
                break;
            default:
                break;
        }
    }

}
