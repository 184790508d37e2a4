/*
 * Posts the reminder notification when the alarm fires. It opens the database and checks the
 * reminder setting, then picks a random story id for a tap intent to the story screen and closes
 * the database. It then sets the start-screen back flag in shared preferences and posts one
 * notification.
 */
package com.calrefen.aglatan_hikayeler.siniflar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.calrefen.aglatan_hikayeler.R;
import com.calrefen.aglatan_hikayeler.bilmece_detay;

/**
 * Receives the reminder alarm set by StoryDatabase.setRepeatingAlarm and, while reminders are on
 * (setting "bildirim" is "1"), posts a notification that opens a random story.
 */
public class ReminderReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "hatirlatici";
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent alarm) {
        StoryDatabase db = new StoryDatabase(context);
        db.open();
        // The database is closed on this early return too, since nothing else will use it.
        if (!"1".equals(db.getSetting("bildirim"))) {
            db.close();
            return;
        }
        Intent intent = new Intent(context, bilmece_detay.class);
        intent.putExtra("kategori", "karışık_fıkra_oku_rnd");
        // This is read before close(); the id is null when the story table is empty.
        intent.putExtra("deg_bil_id", db.randomStoryId());
        db.close();
        // NEW_TASK is needed because a receiver context has no activity task to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with this story.
        PendingIntent tap = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Back from the story opened by this notification leads to the start screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("geributonu", 1).commit();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel whose id already exists does not add
        // a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id makes each reminder replace the previous one instead of stacking.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.bildirim_metni))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
