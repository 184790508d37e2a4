/*
 * Robolectric tests for the story screen bilmece_detay and the picture screen resim_cek, run on
 * the seeded stories: ids 1 to 3 in category 1 and id 4 in category 2. Each test opens the screen
 * with a category and story id in the intent and taps buttons or menu items. It then checks the
 * shown text, icons, toasts, started intents, and the flags and settings stored through the
 * activity's StoryDatabase.
 */
package com.calrefen.aglatan_hikayeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.ImageButton;

import androidx.appcompat.widget.PopupMenu;

import com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase;
import com.calrefen.aglatan_hikayeler.siniflar.resim_cek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BilmeceDetayTest {

    static bilmece_detay open(String categoryId, String storyId) {
        // The screen reads these two extras; the reminder test passes a null story id for random
        // mode.
        Intent intent = new Intent().putExtra("kategori", categoryId).putExtra("deg_bil_id", storyId);
        return Robolectric.buildActivity(bilmece_detay.class, intent).setup().get();
    }

    static String shownTitle(bilmece_detay activity) {
        return activity.titleView.getText().toString();
    }

    static void tap(bilmece_detay activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int iconOf(bilmece_detay activity, int id) {
        // getCreatedFromResId gives the drawable resource the button's image came from, so icon
        // states compare as resource ids.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Menu menu(bilmece_detay activity) {
        // The PopupMenu only supplies an empty Menu; the activity inflates its options into it.
        Menu menu = new PopupMenu(activity, activity.titleView).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void showsTheStoryInItsFontAndSizeAndSavesTheReadingState() {
        bilmece_detay activity = open("1", "1");
        assertEquals("Annemin Eldivenleri", shownTitle(activity));
        assertEquals("Annemin Eldivenleri".toUpperCase(Locale.getDefault()), activity.getSupportActionBar().getTitle());
        String html = activity.contentView.getText().toString();
        assertTrue(html.contains("iki yeni eldiven"));
        // HTML content is rendered, so its tags do not appear in the text.
        assertFalse(html.contains("<p>"));
        // The default 18 sp, converted to pixels for this display, is compared within 0.01.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        assertEquals(size, activity.contentView.getTextSize(), 0.01);
        // Opening a story saves it as the continue point.
        assertEquals("1", activity.db.getSetting("son_kal_id"));

        assertTrue(open("1", "2").contentView.getText().toString().startsWith("Babam yıllarca"));
    }

    @Test
    public void nextAndPreviousWrapInTheCategoryAndRandomModeSwitches() {
        // Trace in category 1: next from 3 finds no larger id and wraps to 1; previous from 1
        // wraps to 3, "Mektup"; previous again gives 2.
        bilmece_detay activity = open("1", "3");
        tap(activity, R.id.btn_sonraki_fikra);
        assertEquals("Annemin Eldivenleri", shownTitle(activity));
        tap(activity, R.id.btn_onceki_fikra);
        assertEquals("Mektup", shownTitle(activity));
        tap(activity, R.id.btn_onceki_fikra);
        assertEquals("Babamın Ayakkabıları", shownTitle(activity));

        // The mix button toggles random mode, and its icon flips between duzdegil and duz.
        tap(activity, R.id.karisik);
        assertEquals("Rastgele okuma modu açıldı", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.duzdegil, iconOf(activity, R.id.karisik));
        tap(activity, R.id.karisik);
        assertEquals(R.drawable.duz, iconOf(activity, R.id.karisik));
        tap(activity, R.id.btn_sonraki_fikra);
        assertEquals("Sokak Lambası", shownTitle(activity));
    }

    @Test
    public void favouriteStarAndReadBoxStoreTheirFlags() {
        bilmece_detay activity = open("2", "4");
        tap(activity, R.id.btn_hit_ekle);
        assertEquals("Favorilerime Eklendi", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_star_big_on, iconOf(activity, R.id.btn_hit_ekle));
        // Each star tap sets or clears favori, and the toast and icon change each time.
        assertTrue(activity.db.queryFavorite("4").moveToFirst());
        tap(activity, R.id.btn_hit_ekle);
        assertEquals("Favorilerden Çıkarıldı", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_star_big_off, iconOf(activity, R.id.btn_hit_ekle));
        assertFalse(activity.db.queryFavorite("4").moveToFirst());

        tap(activity, R.id.chbx_okundu);
        assertEquals("Okundu", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.db.queryRead("4").moveToFirst());
        // A fresh screen reads the stored okundu flag into its box.
        assertTrue(open("2", "4").readCheckBox.isChecked());
        tap(activity, R.id.chbx_okundu);
        assertFalse(activity.db.queryRead("4").moveToFirst());
    }

    @Test
    public void textSizeButtonsApplyAndStoreTheSize() {
        bilmece_detay activity = open("2", "4");
        // Each tap steps the size by 2 sp, 18 to 20 here and back to 18 below, saved as
        // "yazi_boyut" so a new screen opens at 20.
        tap(activity, R.id.yaziarti);
        assertEquals("20", activity.db.getSetting("yazi_boyut"));
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
        assertEquals(size, activity.contentView.getTextSize(), 0.01);
        assertEquals(size, open("2", "4").contentView.getTextSize(), 0.01);
        tap(activity, R.id.yazieksi);
        assertEquals("18", activity.db.getSetting("yazi_boyut"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        bilmece_detay activity = open("2", "4");
        tap(activity, R.id.kopyala);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the shown text with one newline appended.
        assertEquals(activity.contentView.getText().toString() + "\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.kopyalandi), ShadowToast.getTextOfLatestToast());
    }

    static Intent sharedIntent(bilmece_detay activity) {
        // Shares go through a chooser, and the real intent is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheStoryAsTextAndLongStoriesShareFromThePictureButton() {
        bilmece_detay activity = open("2", "4");
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menupaylas));
        Intent share = sharedIntent(activity);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("SON BILYE\nİki arkadaş"));

        StoryDatabase db = activity.db;
        // Writes through the activity's helper, so the next screen reads a 3500-character story:
        // 700 copies of five characters.
        db.getWritableDatabase().execSQL("UPDATE yazilar SET metin = ? WHERE _id = 4", new Object[]{"uzun ".repeat(700)});
        activity = open("2", "4");
        // For that long story the picture button shows scr2 and shares plain text instead of
        // opening resim_cek.
        assertEquals(R.drawable.scr2, iconOf(activity, R.id.btn_resim_cek));
        tap(activity, R.id.btn_resim_cek);
        assertEquals("text/plain", sharedIntent(activity).getType());
    }

    @Test
    public void pictureButtonSharesTheStoryAsAPng() {
        bilmece_detay activity = open("2", "4");
        assertEquals(R.drawable.scr, iconOf(activity, R.id.btn_resim_cek));
        tap(activity, R.id.btn_resim_cek);
        // A short story opens resim_cek with its id.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(resim_cek.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("deg_bil_id"));

        // resim_cek renders and shares during onCreate, so setup() alone produces the chooser.
        resim_cek picture = Robolectric.buildActivity(resim_cek.class, intent).setup().get();
        Intent chooser = shadowOf(picture).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI's last segment is the file name under cache/resimler, where saveImage wrote it.
        File png = new File(picture.getCacheDir(), "resimler/" + uri.getLastPathSegment());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height, enough to show a real image was
        // written.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), size);
        assertTrue(size.outWidth > 0 && size.outHeight > 0);
    }

    @Test
    public void listSearchAndBackLeaveTheStory() {
        bilmece_detay activity = open("1", "2");
        tap(activity, R.id.tum_kay);
        // The list button starts bilmeceler with the category id and its upper-cased name, then
        // finishes the story screen.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(bilmeceler.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("kategori_id"));
        assertEquals("Anne ve Baba".toUpperCase(Locale.getDefault()), list.getStringExtra("kategori_adi"));
        assertTrue(activity.isFinishing());

        activity = open("1", "2");
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.search));
        // The search item opens the list with "Arama" as its category id.
        assertEquals("Arama", shadowOf(activity).getNextStartedActivity().getStringExtra("kategori_id"));

        activity = open("1", "2");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A plain back only finishes and starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAfterTheReminderOpensTheStartScreenOnce() {
        // Sets the flag ReminderReceiver writes, as if the story had been opened from a
        // notification.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("geributonu", 1).commit();
        bilmece_detay activity = open("karışık_fıkra_oku_rnd", null);
        activity.onBackPressed();
        assertEquals(ilk_ekran.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = open("karışık_fıkra_oku_rnd", null);
        // The first back used up the flag, so a second back starts nothing.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storiesReadOnWithoutAdsAndAnInterstitialIsAskedForEveryFifthView() {
        bilmece_detay activity = open("1", "1");
        // Six taps in the three-story category go 1, 2, 3, 1, 2, 3, 1, ending back at story 1.
        for (int view = 0; view < 6; view++) {
            tap(activity, R.id.btn_sonraki_fikra);
        }
        assertEquals("Annemin Eldivenleri", shownTitle(activity));

        Context context = RuntimeEnvironment.getApplication();
        StoryDatabase db = activity.db;
        // The count is reset so it starts at zero, whatever views were counted while reading
        // above.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("goruntulenme", 0).commit();
        assertFalse(db.shouldShowAd(context));
        for (int view = 1; view <= 10; view++) {
            db.countView(context);
            // True exactly at views 5 and 10, the multiples of AD_EVERY.
            assertEquals(view % 5 == 0, db.shouldShowAd(context));
        }
    }
}
