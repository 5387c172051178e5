/*
 * Receives push messages and turns their data payload into a local notification. A message with a
 * "url" entry opens a web view, and any other message opens the message detail screen; the "title"
 * and "body" entries become the notification text.
 */
package com.mobile.android.taxnotification.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    
    
    @Override
    public void onMessageReceived(RemoteMessage message){
        super.onMessageReceived(message);
        if (message.getData() != null){
            final Map<String, String> notificationPayload = message.getData();
           String title = notificationPayload.get("title"),
                   text = notificationPayload.get("body");
            String webLink = notificationPayload.get("url");
             Log.d("NOTICE***",""+notificationPayload);
            // Only whether "url" is present decides the path, and its value is passed on
            // unchanged.
            if (webLink != null){
                Log.d("FRAG_ID", ""+webLink);
                NotificationHelper.showWebNotice(getApplicationContext(),title,text,webLink);
            }
            else
               NotificationHelper.showNotice(getApplicationContext(),title,text);


        }
    }
}
