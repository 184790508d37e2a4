/*
 * Activity that shows one story from StoryDatabase and lets the reader move between stories, mark
 * them read or favorite, resize the text, copy, share, or open the resim_cek screen. onCreate
 * opens the database, finds the views, attaches the click listeners and then calls loadStory, the
 * method that fills the screen from a story id. storyId, categoryId and currentCategory are shared
 * by all the navigation handlers. currentCategory keeps the launch category or the random-mode
 * marker, while loadStory replaces categoryId with the loaded story's own category. Interstitial
 * ads load asynchronously into one field and are shown only when the database allows it and an ad
 * has already arrived.
 */
package com.calrefen.aglatan_hikayeler;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase;
import com.calrefen.aglatan_hikayeler.siniflar.resim_cek;

import java.util.Locale;

public class bilmece_detay extends AppCompatActivity {
    AppBarLayout appBar;
    CheckBox readCheckBox;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Font size in sp last read from the "yazi_boyut" setting; the resize buttons read the setting
     * again instead of using this field.
     */
    int textSize;
    NestedScrollView scrollView;
    /**
     * Same view as the random-mode button, so changing its image shows whether random reading is
     * on.
     */
    private ImageView randomModeIcon;
    private ImageView favoriteButton;
    TextView textSizeView;
    TextView titleView;
    private String storyId;
    /**
     * Category of the story on screen; overwritten by each loadStory and passed to getNextId and
     * getPreviousId to step within that category.
     */
    private String categoryId;
    TextView contentView;
    private String title;
    /**
     * Launch category or the random-mode marker "karışık_fıkra_oku_rnd"; only the random-mode
     * button changes it after onCreate, and the next and previous handlers check it to pick their
     * mode.
     */
    private String currentCategory;
    StoryDatabase db;
    AppConfig calculator = new AppConfig();
    kategoriler categories = new kategoriler();
    /**
     * Holds at most one loaded ad; null until the load callback runs and again after the ad is
     * dismissed.
     */
    private InterstitialAd interstitialAd;

    private void applyTextSize() {
        // The setting must hold an integer string, or parseInt throws NumberFormatException.
        textSize = Integer.parseInt(db.getSetting("yazi_boyut"));
        textSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private void updateFavoriteIcon() {
        Cursor cursor = db.queryFavorite(storyId);
        // Any row for this id counts as a favorite; the cursor is closed in both branches so it is
        // not leaked.
        if (cursor.moveToFirst()) {
            favoriteButton.setImageResource(R.drawable.btn_star_big_on);
        } else {
            favoriteButton.setImageResource(R.drawable.btn_star_big_off);
        }
        cursor.close();
    }

    private void goBack() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // A stored value of 1 sends back to ilk_ekran instead of plainly finishing, and the flag
        // is reset first so the next back press behaves normally; commit writes synchronously
        // before the new screen starts.
        if (sharedPrefs.getInt("geributonu", 0) == 1) {
            editor.putInt("geributonu", 0);
            editor.commit();
            Intent intent = new Intent(bilmece_detay.this, ilk_ekran.class);
            startActivity(intent);
            finish();
        } else {
            finish();
            // Exit animation applies only on the plain-finish path.
            overridePendingTransition(R.anim.animasyon_cikis_activity, R.anim.animasyon_cikis_activity2);
        }
    }

    private void updateReadCheckBox() {
        Cursor cursor = db.queryRead(storyId);
        if (cursor.moveToFirst()) {
            readCheckBox.setChecked(true);
        } else {
            readCheckBox.setChecked(false);
        }
        cursor.close();
    }

    private void shareStory() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the title in upper case on its own line, then the body as currently
        // displayed.
        String storyContent = title.toUpperCase(Locale.getDefault()) + "\n" + contentView.getText().toString().trim();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, storyContent);
        startActivity(Intent.createChooser(shareIntent, "Paylaş"));
    }

    private void loadStory(String selectedStoryId) {
        storyId = selectedStoryId;
        // From here on categoryId is the story's own category rather than the launch value, so
        // later next and previous steps follow the story's category.
        categoryId = db.getCategoryOf(storyId);
        title = db.getTitle(storyId);
        int storyType = db.getStoryType(storyId);
        // A story type of 0 is shown as plain text; any other value is parsed as HTML.
        if (storyType == 0) {
            contentView.setText(db.getContent(storyId).trim());
        } else {
            contentView.setText(Html.fromHtml(db.getContent(storyId).trim()));
        }
        titleView.setText(title.trim());
        updateFavoriteIcon();
        updateReadCheckBox();
        // Records both the mode category and the story's category, so random reading can be saved
        // apart from the real category.
        db.saveReadingState(currentCategory, storyId, categoryId);
        getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
        appBar.setExpanded(true, true);
        // Scrolling is posted so it runs after the new text has been laid out; scrolling at once
        // would use the old content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                scrollView.scrollTo(0, 0);
            }
        });
        if (db.shouldShowAd(this)) {
            loadInterstitialAd();
        }
        // The 3000-character threshold matches the one in the image button's click handler, so the
        // icon shows which action a tap will take: 2999 characters opens resim_cek, 3000 shares as
        // text.
        if (contentView.getText().length() < 3000) {
            final ImageButton imageButton = findViewById(R.id.btn_resim_cek);
            imageButton.setImageResource(R.drawable.scr);
        } else {
            final ImageButton imageButton = findViewById(R.id.btn_resim_cek);
            imageButton.setImageResource(R.drawable.scr2);
        }

    }

    // Derives a key from the two ids using the helper factors.
    public int computeKey(int categoryId, int storyId) {
        // With f standing for factorOf, s for storyId and c for categoryId, the input to
        // computeIndex is ((f(s) - 1) * s + f(c) + c) * (f(s) + f(c)); it is plain int arithmetic,
        // so large values wrap instead of throwing.
        int factorB = (calculator.factorOf(storyId) - 1) * storyId;
        int factorC = calculator.factorOf(categoryId) + categoryId;
        int baseValue = factorB + factorC;
        int multiplier = calculator.factorOf(storyId) + calculator.factorOf(categoryId);
        int initialValue = baseValue * multiplier;
        return categories.computeIndex(initialValue, storyId);
    }

    // Derives a key from the three ids using the helper factors.
    public int computeKeyWithSalt(int riddleId, int categoryId, int which) {

        // k1 = f(categoryId) * (1 + riddleId), which is reused both in the sum and as an argument
        // to f below.
        int k1 = calculator.factorOf(categoryId) + calculator.factorOf(categoryId) * riddleId;

        int base   = (calculator.factorOf(which) - 1 + k1) +
                ( calculator.factorOf(riddleId) +  riddleId );

        int factor = (calculator.factorOf(k1)  +  calculator.factorOf(riddleId));
        // The product base * factor is handed to computeRiddleIndex along with riddleId, which and
        // k1.
        return categories.computeRiddleIndex(base * factor, riddleId, which, k1);
    }



    @Override
    public void onBackPressed() {
        // Routed through goBack so the "geributonu" flag is checked here as well.
        goBack();
    }

    public void onCheckboxClicked(View view) {
        String toastMessage;
        boolean checked = ((CheckBox) view).isChecked();
        int id = view.getId();

        if (id == R.id.chbx_okundu) {
            if (checked) {
                // Writes the read flag at once, so the state persists without any save step.
                db.setRead(storyId, 1);
                toastMessage = "Okundu";
            } else {
                db.setRead(storyId, 0);
                toastMessage = "Okunmadı";
            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only delegates; with no extra work, a configuration change handled here leaves the
        // current story and views in place.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.bilmece_detay);
        // The database must be open before any later step in onCreate, since applyTextSize,
        // loadStory and the listeners all query it; onDestroy closes it.
        db = new StoryDatabase(this);
        db.open();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The load is asynchronous, so the showInterstitialAd call below does nothing unless an ad
        // has already been stored.
        loadInterstitialAd();
        scrollView = findViewById(R.id.nest_scrollview);
        scrollView.setFillViewport(true);
        favoriteButton = findViewById(R.id.btn_hit_ekle);
        randomModeIcon = findViewById(R.id.karisik);
        textSizeView = findViewById(R.id.detay_fikra);
        titleView = findViewById(R.id.baslik_hikaye);
        readCheckBox = findViewById(R.id.chbx_okundu);
        collapsingToolbar = findViewById(R.id.toolbarCollapse);
        appBar = findViewById(R.id.appbar);

        // Load ads:
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (db.shouldShowAd(this)) {
            showInterstitialAd();
        }
        // Counts this screen opening; the next and previous handlers count again before each ad
        // check.
        db.countView(this);
        // Finds the same view as textSizeView, so font changes and text changes act on one
        // TextView.
        contentView = findViewById(R.id.detay_fikra);
        applyTextSize();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Cabin-Regular.ttf");
        contentView.setTypeface(typeface);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so the launching intent must carry
        // "kategori" or the equals check below throws.
        storyId = intent.getStringExtra("deg_bil_id");
        categoryId = intent.getStringExtra("kategori");
        currentCategory = intent.getStringExtra("kategori");

        // The random-mode marker replaces the given story id with a random one and switches the
        // mode icon to its on image.
        if (categoryId.equals("karışık_fıkra_oku_rnd")) {
            loadStory(db.randomStoryId());
            randomModeIcon.setImageResource(R.drawable.duzdegil);
        } else {
            loadStory(storyId);
        }


        final ImageButton favoriteButton = findViewById(R.id.btn_hit_ekle);
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Cursor cursor = db.queryFavorite(storyId);
                // moveToNext on a new cursor behaves like moveToFirst: any row means the story is
                // already a favorite, so the tap removes it.
                if (cursor.moveToNext()) {
                    db.setFavorite(storyId, 0);
                    // The outer field is used because the local favoriteButton in this method
                    // hides it; both point to the same view.
                    bilmece_detay.this.favoriteButton.setImageResource(R.drawable.btn_star_big_off);
                    Toast.makeText(bilmece_detay.this, "Favorilerden Çıkarıldı", Toast.LENGTH_SHORT).show();
                } else {
                    db.setFavorite(storyId, 1);
                    Toast.makeText(bilmece_detay.this, "Favorilerime Eklendi", Toast.LENGTH_SHORT).show();
                    bilmece_detay.this.favoriteButton.setImageResource(R.drawable.btn_star_big_on);
                }
                cursor.close();
            }

        });
        final ImageButton nextButton = findViewById(R.id.btn_sonraki_fikra);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                db.countView(bilmece_detay.this);

                // The ad is shown before the next story loads; loadStory may then start a fresh ad
                // load when shouldShowAd allows it.
                if (db.shouldShowAd(bilmece_detay.this)) {
                    showInterstitialAd();
                }
                Log.d("reklam", db.shouldShowAd(bilmece_detay.this).toString());
                if (currentCategory.equals("karışık_fıkra_oku_rnd")) {
                    loadStory(db.randomStoryId());
                } else {
                    // Steps within the current story's category, which loadStory set from the
                    // database.
                    loadStory(db.getNextId(storyId, categoryId));
                }
            }

        });
        final ImageButton previousButton = findViewById(R.id.btn_onceki_fikra);
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                db.countView(bilmece_detay.this);

                if (db.shouldShowAd(bilmece_detay.this)) {
                    showInterstitialAd();
                }
                if (currentCategory.equals("karışık_fıkra_oku_rnd")) {
                    loadStory(db.randomStoryId());
                } else {
                    loadStory(db.getPreviousId(storyId, categoryId));
                }
            }

        });
        final ImageButton imageButton = findViewById(R.id.btn_resim_cek);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short texts open resim_cek with the current category and story id; texts of 3000
                // characters or more are shared as plain text.
                if (contentView.getText().length() < 3000) {

                    Intent intent = new Intent(bilmece_detay.this, resim_cek.class);
                    intent.putExtra("kategori", categoryId);
                    intent.putExtra("deg_bil_id", storyId);
                    startActivity(intent);
                } else {
                    shareStory();
                }
            }
        });
        Button kopyala = findViewById(R.id.kopyala);
        kopyala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copyText();
            }
        });
        final ImageButton buyut = findViewById(R.id.yaziarti);
        buyut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap reads the stored size, adds 2 and writes it back, for example 16
                // becomes 18; no upper limit is applied here.
                textSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(db.getSetting("yazi_boyut")) + 2);
                db.setPreference("yazi_boyut", String.valueOf(Integer.parseInt(db.getSetting("yazi_boyut")) + 2));
            }
        });

        final ImageButton kucult = findViewById(R.id.yazieksi);
        kucult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as enlarging but subtracting 2, for example 16 becomes 14; no lower
                // limit is applied here, so repeated taps keep shrinking.
                textSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(db.getSetting("yazi_boyut")) - 2);
                db.setPreference("yazi_boyut", String.valueOf(Integer.parseInt(db.getSetting("yazi_boyut")) - 2));
            }
        });

        final ImageButton randomModeButton = findViewById(R.id.karisik);
        randomModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles only the mode fields; the story on screen stays until the next or
                // previous button loads a new one.
                if (!currentCategory.equals("karışık_fıkra_oku_rnd")) {
                    currentCategory = "karışık_fıkra_oku_rnd";
                    categoryId = "karışık_fıkra_oku_rnd";
                    randomModeIcon.setImageResource(R.drawable.duzdegil);
                    Toast.makeText(bilmece_detay.this, "Rastgele okuma modu açıldı", Toast.LENGTH_LONG).show();
                } else {
                    // Turning random mode off sets both fields to the fixed category "7", not to
                    // the category the screen was launched with.
                    currentCategory = "7";
                    categoryId = "7";
                    randomModeIcon.setImageResource(R.drawable.duz);
                    Toast.makeText(bilmece_detay.this, "Karışık okuma modu kapatıldı", Toast.LENGTH_LONG).show();
                }
            }
        });

        final ImageButton allStoriesButton = findViewById(R.id.tum_kay);
        allStoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished before the list opens, so back from the list does not
                // return here.
                finish();
                Intent intent = new Intent(bilmece_detay.this, bilmeceler.class);
                intent.putExtra("kategori", categoryId);
                // getCategoryName must return a non-null name, or toUpperCase throws.
                intent.putExtra("kategori_adi", db.getCategoryName(categoryId).toUpperCase(Locale.getDefault()));
                intent.putExtra("kategori_id", categoryId);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aramali_menu, menu);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Returns true so the back key is consumed here and goBack runs instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            goBack();

            return true;
        }
        if (item.getItemId() == R.id.menupaylas) {
            shareStory();
            return true;
        }

        // Opens the list in search mode with "Arama" as both id and name; after that it still
        // returns the superclass result.
        if (id == R.id.search) {
            finish();
            Intent intent = new Intent(bilmece_detay.this, bilmeceler.class);
            intent.putExtra("kategori_id", "Arama");
            intent.putExtra("kategori_adi", "Arama");
            startActivity(intent);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the database opened in onCreate is released with the
        // activity.
        db.close();
        super.onDestroy();
    }

    @Override
    public void startManagingCursor(Cursor c) {
        // On Honeycomb and later managed-cursor calls are ignored, so cursors opened in this class
        // must be closed by hand, as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            super.startManagingCursor(c);
    }

    public void copyText() {

        // Below Honeycomb only the text-only clipboard exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The older text-only manager takes one string: the upper-cased title, a newline, the
            // body with literal "<br>" tags turned into newlines, and a trailing newline.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setText(title.toUpperCase(Locale.getDefault()) + "\n" + contentView.getText().toString().trim().replace("<br>", "\n") + "\n");

        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // newPlainText takes a label and then the text, so here the title is the clip's label
            // and only the body is copied.
            clipboard.setPrimaryClip(ClipData.newPlainText(title.toUpperCase(Locale.getDefault()) + "\n", contentView.getText().toString().trim().replace("<br>", "\n") + "\n"));
        }
        Toast.makeText(getApplicationContext(), getString(R.string.kopyalandi), Toast.LENGTH_LONG).show();
    }

    public void loadInterstitialAd() {
        try {
            InterstitialAd.load(bilmece_detay.this,

                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",

                    new AdRequest.Builder().build(),

                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Variable storing the ad

                            interstitialAd = ad;

                            // Attached on every load so that dismissing the ad clears the field
                            // and starts a new load, keeping at most one ad ready.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Drop the used ad and load the next one.
                                    interstitialAd = null;
                                    loadInterstitialAd();

                                }
                            });


                        }


                        // A failed load leaves interstitialAd as it was, and nothing retries until
                        // the next loadInterstitialAd call.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    public void showInterstitialAd() {
        try {
            // The null check makes calls before any ad has loaded, or after one was dismissed, do
            // nothing.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        } catch (Exception e) {
        }
    }




}
