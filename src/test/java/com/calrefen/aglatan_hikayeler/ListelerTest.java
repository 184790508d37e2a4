/*
 * Runs the list screens kategoriler, bilmeceler and favori against the app's StoryDatabase, whose
 * built-in contents fix the expected counts and titles. A test first writes read or favourite
 * flags through database(), then builds the screen, so the list sees those flags when it loads.
 * tapRow then clicks a row as the ListView would and reads the intent the screen starts.
 * Robolectric gives each test fresh app storage, so flags set in one test are not seen by another.
 */
package com.calrefen.aglatan_hikayeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;

import com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListelerTest {

    static StoryDatabase database() {
        // Each call opens its own connection to the same database, so the screens and these checks
        // see one set of data.
        StoryDatabase database = new StoryDatabase(RuntimeEnvironment.getApplication());
        database.open();
        return database;
    }

    static bilmeceler openList(String categoryId) {
        // bilmeceler reads the category id and display name from these extras; the search test
        // passes "Arama" as the id.
        Intent intent = new Intent().putExtra("kategori_id", categoryId).putExtra("kategori_adi", "Liste");
        return Robolectric.buildActivity(bilmeceler.class, intent).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row the way the list does, and returns the screen it opens. */
    static Intent tapRow(Activity activity, ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The adapter builds the row view, which is passed with its position and id just as the
        // ListView does for a touch, so the screen's item click listener gets the same arguments.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesListAndOpenTheirStories() {
        kategoriler activity = Robolectric.buildActivity(kategoriler.class).setup().get();
        ListView list = activity.findViewById(R.id.memberList_id);
        // The built-in data has seven categories. Row 1 is the second one, with id 2.
        assertEquals(7, list.getAdapter().getCount());
        Intent intent = tapRow(activity, list, 1);
        assertEquals(bilmeceler.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("kategori_id"));
        assertEquals("Dostluk", intent.getStringExtra("kategori_adi"));
    }

    @Test
    public void storyListMarksReadStoriesAndItsBoxHidesThem() {
        // Story 2 is marked read before the list opens, so its row at position 1 shows the read
        // mark. Category 1 holds three stories.
        database().setRead("2", 1);
        bilmeceler activity = openList("1");
        ListView list = activity.findViewById(R.id.memberList_id);
        assertEquals("3 Kayıt Mevcut", ((TextView) activity.findViewById(R.id.kayitsayisi)).getText().toString());
        View readRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, readRow.findViewById(R.id.okundu_resim).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.okundu_resim).getVisibility());

        // Row 2 opens story 3.
        Intent intent = tapRow(activity, list, 2);
        assertEquals(bilmece_detay.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("deg_bil_id"));
        assertEquals("Mektup", intent.getStringExtra("kategori"));

        // The box sets the okunanlari_goster setting to 0 and reloads the list without read
        // stories. That leaves 2 of the 3 rows, and the count label is updated to match.
        activity.findViewById(R.id.chbx_okundu).performClick();
        assertEquals("0", database().getSetting("okunanlari_goster"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 Kayıt Mevcut", ((TextView) activity.findViewById(R.id.kayitsayisi)).getText().toString());
        // The settings screen reads the same setting.
        ayarlar settings = Robolectric.buildActivity(ayarlar.class).setup().get();
        // The settings box is checked while that setting is 0.
        assertTrue(settings.chbokunanlari.isChecked());

        // Clicking again brings back all three rows.
        activity.findViewById(R.id.chbx_okundu).performClick();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void searchListsStoriesWhoseTitleOrTextHoldsTheWords() {
        bilmeceler activity = openList("Arama");
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, which gives the test
        // the SearchView from the search item.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.memberList_id)).getMenu();
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        ListView list = activity.findViewById(R.id.memberList_id);

        // Upper-case MUM finds a story whose title does not contain it. So the match ignores case
        // and also covers the story text, and typing alone updates the list.
        search.setQuery("MUM", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sokak Lambası", text(list.getAdapter().getView(0, null, list), R.id.member_name));
        // Submitting the query works as typing does, and a word from a title also matches.
        search.setQuery("Bekleyen", true);
        assertEquals("Bekleyen Köpek", text(list.getAdapter().getView(0, null, list), R.id.member_name));
        search.setQuery("bulunmayan söz", false);
        // With no match the list empties and the label reads zero.
        assertEquals("0 Kayıt Mevcut", ((TextView) activity.findViewById(R.id.kayitsayisi)).getText().toString());
    }

    @Test
    public void favouritesListAndOpenTheirStories() {
        // Only story 4 is a favourite, so the list has exactly one row.
        database().setFavorite("4", 1);
        favori activity = Robolectric.buildActivity(favori.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_bilmeceler);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Son Bilye", text(list.getAdapter().getView(0, null, list), R.id.member_name));
        Intent intent = tapRow(activity, list, 0);
        assertEquals(bilmece_detay.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("deg_bil_id"));
    }
}
