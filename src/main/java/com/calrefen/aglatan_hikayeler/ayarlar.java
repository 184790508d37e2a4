/*
 * Settings screen that stores the user's choices for read-story visibility and periodic
 * notifications, lets them reset every read flag, and opens an email draft for error reports. A
 * StoryDatabase helper is opened in onCreate and closed in onDestroy, and it holds the preferences
 * and schedules or cancels the alarm. Checkbox clicks and spinner selections write preferences,
 * reschedule the alarm and confirm with a Snackbar anchored on the content view. Before each
 * scheduling call, the interval for the spinner's current choice is written to default
 * SharedPreferences under "alarmsure".
 */
package com.calrefen.aglatan_hikayeler;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase;

public class ayarlar extends AppCompatActivity {
    StoryDatabase db;
    CheckBox chbokunanlari, chbbildirim;
    Spinner spinnersure;
    View view;

    // Bildirim ayarları
    private void setRepeatingAlarm() {
        // The interval for the current spinner choice is saved first, and then the database helper
        // schedules the alarm.
        saveAlarmInterval();
        db.setRepeatingAlarm(this);
    }

    private void cancelAlarm() {
        db.cancelAlarm(this);
    }



    /**
     * Handles both checkboxes by view id. The parameter hides the field of the same name, so the
     * Snackbars use this.view, which is the content root assigned in onCreate.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.cb_bildirimkapat:
                if (checked) {
                    db.setPreference("bildirim", "1");
                    spinnersure.setVisibility(View.VISIBLE);
                    setRepeatingAlarm();
                    // The selected spinner label is formatted into the confirmation string.
                    Snackbar.make(this.view, getString(R.string.bildirimalacaksiniz, spinnersure.getSelectedItem().toString()), 3000).show();
                } else {
                    spinnersure.setVisibility(View.GONE);
                    cancelAlarm();
                    db.setPreference("bildirim", "0");
                    Snackbar.make(this.view, getString(R.string.bildirimlerkapatildi), 3000).show();
                }
                break;
            case R.id.okunanlarigosterme:
                // The stored value is the inverse of the box: checked saves "0" and unchecked
                // saves "1".
                if (checked) {
                    db.setPreference("okunanlari_goster", "0");
                    Snackbar.make(this.view, getString(R.string.okunanlarigizle), 3000).show();
                } else {
                    db.setPreference("okunanlari_goster", "1");
                    Snackbar.make(this.view, getString(R.string.okunanlarigoster), 3000).show();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayarlar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new StoryDatabase(this);
        db.open();
        spinnersure = findViewById(R.id.spinnersure);
        chbokunanlari = findViewById(R.id.okunanlarigosterme);
        chbbildirim = findViewById(R.id.cb_bildirimkapat);
        chbokunanlari.setChecked(db.getPreference("okunanlari_goster"));
        // On open, this box is checked and the interval spinner is visible only when
        // getPreference("bildirim") returns false.
        chbbildirim.setChecked(!db.getPreference("bildirim"));
        if (!db.getPreference("bildirim")) {
            spinnersure.setVisibility(View.VISIBLE);
        } else {
            spinnersure.setVisibility(View.GONE);
        }
        // This is the Snackbar anchor for the whole activity. The handlers use it, so it must be
        // set before they run.
        view = findViewById(android.R.id.content);
        Button siloku = findViewById(R.id.okunmuslarisil);
        siloku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 1 is handled by onCreateDialog. Managed dialogs are built once and then
                // reused by the activity.
                showDialog(1);
            }});
        Button hatabild = findViewById(R.id.hatabildir);
        hatabild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Hata İçeriyor");
                // Restricts the chooser to the Gmail package. If no activity resolves, a Toast
                // explains this instead.
                emailIntent.setPackage("com.google.android.gm");
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                } else
                    Toast.makeText(ayarlar.this, " Bize mail atabilmeniz için Telefonunuzda Gmail uygulaması olması gerekir.", Toast.LENGTH_LONG).show();

            }
        });
        // Any selection saves the new interval and reschedules. A Spinner also reports its initial
        // selection after layout, so this runs once when the screen opens.
        spinnersure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                setRepeatingAlarm();
                Snackbar.make(view, getString(R.string.bildirimalacaksiniz, spinnersure.getSelectedItem().toString()), 3000).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case 1: {
                AlertDialog.Builder builder;
                // The custom dialog style is applied only on API 21 and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(ayarlar.this, R.style.dialogtasarim);
                } else {
                    builder = new AlertDialog.Builder(ayarlar.this);
                }
                builder.setMessage(getString(R.string.okunanlarkaldirilacakaciklama));
                // The dialog cannot be dismissed with back or an outside tap, so only the two
                // buttons close it.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0,
                                        int arg1) {
                        // Resets okundu to 0 on every row of the table that
                        // getTableName("yazilar") returns. The statement has no WHERE clause.
                        db.execute("Update " + db.getTableName("yazilar") + " set okundu=0");
                        Snackbar.make(view, getString(R.string.okunanlarsilindiaciklama), 3000).show();
                    }
                });
                builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                dialog = builder.create();
                break;
            }
        }
        // Stays null for any id other than 1.
        return dialog;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow, enabled in onCreate, simply finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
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
        // Closes the helper opened in onCreate before the activity is torn down.
        db.close();
        super.onDestroy();
    }
    
    /**
     * Maps the spinner's item id to an AlarmManager interval in milliseconds. For example, id 1
     * gives INTERVAL_HALF_DAY, which is 43,200,000, and any id above 2 gives 604,800,000. The
     * value is saved and also returned as an int, and even the week value fits below
     * Integer.MAX_VALUE.
     */
    public int saveAlarmInterval() {
        long interval;
        if (spinnersure.getSelectedItemId() == 0) {
            interval = AlarmManager.INTERVAL_DAY;
        } else if (spinnersure.getSelectedItemId() == 1) {
            interval = AlarmManager.INTERVAL_HALF_DAY;
        } else if (spinnersure.getSelectedItemId() == 2) {
            interval = AlarmManager.INTERVAL_HOUR;
        } else {
            // Any other choice means once a week
            interval = AlarmManager.INTERVAL_DAY * 7;
        }

        // Seçilen aralığı kaydet
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putLong("alarmsure", interval);
        // commit writes synchronously, so the value is on disk before setRepeatingAlarm continues.
        editor.commit();
        return (int) interval;
    }

    }
