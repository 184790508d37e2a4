/*
 * Robolectric tests for the settings screen ayarlar. Each test starts the activity and drives its
 * check boxes, spinner and buttons. It then checks the stored settings, the alarm in the shadow
 * AlarmManager, the notification ReminderReceiver posts, the confirm dialog and the mail intent
 * for fault reports.
 */
package com.calrefen.aglatan_hikayeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.calrefen.aglatan_hikayeler.siniflar.ReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    static ayarlar open() {
        // setup() runs create, start and resume, so the views reflect the stored settings.
        return Robolectric.buildActivity(ayarlar.class).setup().get();
    }

    static ShadowAlarmManager alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static NotificationManager notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reminderBoxSchedulesTheChosenIntervalAndTheAlarmPostsAStory() throws Exception {
        ayarlar activity = open();
        assertFalse(activity.chbbildirim.isChecked());
        assertEquals(View.GONE, activity.spinnersure.getVisibility());
        // Chosen while reminders are off; position 2 later shows up as INTERVAL_HOUR.
        activity.spinnersure.setSelection(2);
        // Idling the main looper delivers the posted selection callback.
        shadowOf(Looper.getMainLooper()).idle();

        // Checking the box stores "1", shows the spinner and schedules the alarm with the interval
        // picked earlier.
        activity.chbbildirim.performClick();
        assertEquals("1", activity.db.getSetting("bildirim"));
        assertEquals(View.VISIBLE, activity.spinnersure.getVisibility());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A new activity reads the stored "1" back into its box.
        assertTrue(open().chbbildirim.isChecked());
        // With reminders on, changing the spinner reschedules at once; position 3 is seven days.
        activity.spinnersure.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);

        // Firing the alarm's PendingIntent broadcasts to ReminderReceiver, and idling runs
        // onReceive.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        Intent story = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(bilmece_detay.class.getName(), story.getComponent().getClassName());
        assertEquals("karışık_fıkra_oku_rnd", story.getStringExtra("kategori"));
        // The receiver's commit() makes this flag readable at once.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("geributonu", 0));

        activity.chbbildirim.performClick();
        assertEquals("0", activity.db.getSetting("bildirim"));
        // Unchecking stores "0" and cancels the alarm, leaving none scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        notifications().cancelAll();
        // Called directly with reminders off, the receiver returns before posting anything.
        new ReminderReceiver().onReceive(activity, new Intent());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void hideReadBoxStoresTheListSetting() {
        ayarlar activity = open();
        assertFalse(activity.chbokunanlari.isChecked());
        activity.chbokunanlari.performClick();
        // Checking this box stores "0", the value getPreference treats as hiding read stories.
        assertEquals("0", activity.db.getSetting("okunanlari_goster"));
        activity.chbokunanlari.performClick();
        assertEquals("1", activity.db.getSetting("okunanlari_goster"));
    }

    static AlertDialog clearReadDialog(ayarlar activity) {
        // Clicking the clear button shows a confirm dialog, and the latest dialog shown is
        // returned.
        activity.findViewById(R.id.okunmuslarisil).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the click handler and the dialog dismissal run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearReadMarksAsksFirst() {
        ayarlar activity = open();
        activity.db.setRead("1", 1);
        activity.db.setRead("6", 1);
        // The negative button leaves the read flags set; the positive one clears both.
        press(clearReadDialog(activity), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.db.queryRead("6").moveToFirst());
        press(clearReadDialog(activity), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.db.queryRead("1").moveToFirst());
        assertFalse(activity.db.queryRead("6").moveToFirst());
    }

    @Test
    public void faultReportMailsThroughGmailOrToasts() {
        ayarlar activity = open();
        activity.findViewById(R.id.hatabildir).performClick();
        // With no handler for the Gmail package, nothing is started and the toast names Gmail.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Gmail"));

        // Once an activity for ACTION_SEND of message/rfc822 in that package is registered, the
        // same click starts the mail intent.
        IlkEkranTest.installHandler(new Intent(Intent.ACTION_SEND).setType("message/rfc822").setPackage("com.google.android.gm"));
        activity.findViewById(R.id.hatabildir).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hikayeler Hata İçeriyor", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
