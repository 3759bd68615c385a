/*
 * Delivers a data message to the app's messaging service the way the Firebase client does: a
 * MESSAGING_EVENT intent with the payload as extras. It then reads the notifications the service
 * posted. A message with a title posts one notification on the app's channel, with its HTML turned
 * into plain text. Without a title, nothing is posted.
 */
package com.ixlara.mindoncare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixlara.mindoncare.fcm.BaseFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data message with title and message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static NotificationManager receive(String title, String message) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("message", message).putExtra("noticeSeq", "42");
        if (title != null) {
            intent.putExtra("title", title);
        }
        // startCommand hands the intent to the service, which parses it and calls its message
        // handler.
        Robolectric.buildService(BaseFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataMessageBecomesNotification() {
        NotificationManager manager = receive("상담 안내", "내일<br/>오전 <b>10시</b> 상담");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_id), notification.getChannelId());
        assertEquals("상담 안내", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A line break becomes a space, and other tags are dropped while their text is kept.
        assertEquals("내일 오전 10시 상담", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // noticeSeq rides along in the tap intent, so the notice can be found when the
        // notification is opened.
        assertEquals("42", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("noticeSeq"));
    }

    @Test
    public void messageWithoutTitleIsNotShown() {
        assertTrue(shadowOf(receive(null, "내용")).getAllNotifications().isEmpty());
    }
}
