/*
 * Drives the launch screen ilk_ekran under Robolectric. Each test builds a fresh activity with
 * open(), clicks one of its buttons and checks what follows: the intent it started, the toast it
 * showed, or the popup or dialog it put up. The helpers chain together: click returns the next
 * started intent, openPopup checks that the info popup is showing before a button inside it is
 * clicked, and rate finds the stars in the rating dialog and sets them. installHandler registers
 * an activity of another package so that intents which must resolve can be started.
 */
package com.calrefen.aglatan_hikayeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IlkEkranTest {

    static ilk_ekran open() {
        // setup() runs create, start, resume and makes the activity visible, so click handlers and
        // any dialog shown on launch are in place when this returns.
        return Robolectric.buildActivity(ilk_ekran.class).setup().get();
    }

    static Intent click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity hands back the oldest intent not yet read, or null when none was
        // started. An intent left unread would be returned to the next check, so each click's
        // intent is read right away.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets intents for this action, data, type and package resolve to an activity of another app. */
    static void installHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        // Robolectric's package manager resolves nothing by default. This entry matches the
        // intent's action, data, type and package, so a lookup for such an intent finds an
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static DialogFragment ratingDialog(ilk_ekran activity) {
        // Fragment transactions from show() are committed later. Running them first makes the
        // dialog findable by its tag, and a null result means no dialog was shown.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    @Test
    public void randomButtonOpensStoryInRandomMode() {
        Intent intent = click(open(), R.id.btn_rastgele);
        assertEquals(bilmece_detay.class.getName(), intent.getComponent().getClassName());
        assertEquals("karışık_fıkra_oku_rnd", intent.getStringExtra("kategori"));
        // Only the id's presence is checked, not its value.
        assertNotNull(intent.getStringExtra("deg_bil_id"));
    }

    @Test
    public void listButtonsOpenCategoriesFavouritesAndSettings() {
        ilk_ekran activity = open();
        // All three clicks reuse one activity, and each click's intent is read before the next
        // click.
        assertEquals(kategoriler.class.getName(), click(activity, R.id.btn_tumu).getComponent().getClassName());
        assertEquals(favori.class.getName(), click(activity, R.id.btn_favori).getComponent().getClassName());
        assertEquals(ayarlar.class.getName(), click(activity, R.id.btn_ayarlar).getComponent().getClassName());
    }

    @Test
    public void continueReopensTheLastStoryShown() {
        Intent first = click(open(), R.id.btn_devam_et);
        // Robolectric gives each test fresh app storage, so no story has been viewed yet and
        // continue falls back to story 1.
        assertEquals("1", first.getStringExtra("deg_bil_id"));

        Intent story = new Intent().putExtra("kategori", "3").putExtra("deg_bil_id", "5");
        // Opening the detail screen for category 3, story 5 is what records it as the last story.
        // The next continue click carries both values back as extras.
        Robolectric.buildActivity(bilmece_detay.class, story).setup();
        Intent again = click(open(), R.id.btn_devam_et);
        assertEquals("5", again.getStringExtra("deg_bil_id"));
        assertEquals("3", again.getStringExtra("kategori"));
        // Building the detail screen from the returned intent checks that these extras lead to a
        // real story. Here, id 5 has the title asserted below.
        bilmece_detay reopened = Robolectric.buildActivity(bilmece_detay.class, again).setup().get();
        assertEquals("Bekleyen Köpek", reopened.titleView.getText().toString());
    }

    static RatingBar stars(android.view.View view) {
        // Depth-first search of the view tree that returns the first RatingBar found, or null. The
        // dialog builds its stars in code with no id, so they cannot be looked up directly.
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RatingBar found = stars(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void rate(ilk_ekran activity, float rating) {
        // setRating fires the bar's change listener even when the change does not come from a
        // touch, so the dialog reacts as it would to a user's choice. The dialog must be showing,
        // or getDialog() gives null.
        stars(ratingDialog(activity).getDialog().getWindow().getDecorView()).setRating(rating);
    }

    @Test
    public void starButtonRatesWithTwoMessagesAndSendsFivesToTheStore() {
        ilk_ekran activity = open();
        activity.findViewById(R.id.btn_yildiz).performClick();
        rate(activity, 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Verdiğiniz Oy için"));
        // A rating of 3 gives the thank-you toast but starts nothing; only the higher rating below
        // opens the store.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dialog dismisses itself after each rating, so the star button is clicked again to
        // show a new one.
        activity.findViewById(R.id.btn_yildiz).performClick();
        rate(activity, 5);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bizi desteklediğiniz"));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The rating library is instrumented so that its clock follows Robolectric's. */
    @Test
    @Config(instrumentedPackages = "c.a.b")
    public void ratingPromptWaitsForThreeDaysAndFourLaunches() {
        // Each open() counts one launch in shared preferences, which last for the whole test. Four
        // launches alone do not bring up the prompt.
        for (int launch = 1; launch <= 4; launch++) {
            assertNull(ratingDialog(open()));
        }
        // Moving Robolectric's clock three days past the first launch meets the other condition,
        // so the fifth launch shows the dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        assertNotNull(ratingDialog(open()));
    }

    @Test
    public void writeButtonOpensTheSite() {
        Intent intent = click(open(), R.id.btn_hikaye_yaz);
        // The write button opens a web page through ACTION_VIEW rather than a screen of this app.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.story-site.example", intent.getDataString());
    }

    static PopupWindow openPopup(ilk_ekran activity) {
        activity.findViewById(R.id.btn_bilgi).performClick();
        // The application shadow keeps the most recent PopupWindow; the tests use it to reach
        // buttons in the popup's content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void infoPopupClosesAndFallsBackWhenNoStoreOrGmailAnswers() {
        ilk_ekran activity = open();
        openPopup(activity).getContentView().findViewById(R.id.btn_close_popup).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // From here on, startActivity throws when no activity resolves the intent. Only the web
        // link gets a handler, so the store-app link fails and the app's fallback shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio")));
        openPopup(activity).getContentView().findViewById(R.id.btn_diger_tum).performClick();
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        openPopup(activity).getContentView().findViewById(R.id.bizeyazin).performClick();
        // No mail handler is installed, so nothing starts and a toast naming Gmail is shown
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Gmail"));
    }

    @Test
    public void infoPopupOpensStoreAppAndGmail() {
        ilk_ekran activity = open();
        // Handlers are installed so that both the store-app intent and the Gmail intent resolve.
        // The market scheme shows that the app route is taken when it can be.
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleStudio")));
        openPopup(activity).getContentView().findViewById(R.id.btn_diger_tum).performClick();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // Keyed by action, mail type and the Gmail package, matching the intent the contact button
        // builds, as the asserted package and recipient show.
        installHandler(new Intent(Intent.ACTION_SEND).setType("message/rfc822").setPackage("com.google.android.gm"));
        openPopup(activity).getContentView().findViewById(R.id.bizeyazin).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("contact@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
