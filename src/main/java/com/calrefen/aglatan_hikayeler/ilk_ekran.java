/*
 * Home screen: a set of buttons that start the other screens, plus an info popup and a star-rating
 * dialog. onCreate opens the story database, may show the rating prompt, and wires each button.
 * The random and continue buttons read their story id from the database, and continue also reads
 * its category, before starting the detail screen. The popup field is shared by showInfoPopup, the
 * three popup listeners and onBackPressed, and it stays null until the info popup has been created
 * once.
 */
package com.calrefen.aglatan_hikayeler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import c.a.b.c_2;
import c.a.b.d;
import c.a.b.e;

import com.beardedhen.androidbootstrap.BootstrapButton;

public class ilk_ekran extends Activity {

    /**
     * Opened in onCreate; the random, continue and write-story buttons use it.
     */
    com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase database;
    /**
     * Null until showInfoPopup builds it; the popup listeners dismiss it and onBackPressed checks
     * it.
     */
    private PopupWindow popup;
	BootstrapButton feedbackButton;
    private View.OnClickListener otherAppsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.dismiss();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri
                        .parse("market://developer?id=ExampleStudio")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri
                        .parse("http://play.google.com/store/apps/developer?id=ExampleStudio")));
            }
        }
    };
    private View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.dismiss();

            // Builds a mail intent with one recipient and the app name as the subject, limited to
            // a single mail app's package; if no installed activity resolves it, a toast says that
            // app is needed instead of throwing.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "contact@studio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.setPackage("com.google.android.gm");
            if (intent.resolveActivity(getPackageManager()) != null) {

                startActivity(intent);
            } else {
                Toast.makeText(ilk_ekran.this, " Bize mail atabilmeniz için Telefonunuzda Gmail uygulaması olması gerekir.",
                        Toast.LENGTH_LONG).show();
            }

        }
    };
    private ImageButton closeButton, otherAppsButton;
    /**
     * Only dismisses the popup; it is wired to the popup's close button.
     */
    private View.OnClickListener closePopupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            popup.dismiss();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * super.onBackPressed runs first, so the activity is already finishing; a popup, if one was
     * ever created, is dismissed too, and otherwise finish is called again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (popup != null) {
            popup.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Inflates the info layout into a popup centred on screen, then wires its close, other-apps
     * and feedback buttons. Any exception, such as a missing view, is printed instead of thrown,
     * so the screen keeps running.
     */
    private void showInfoPopup() {

        try {

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.bilgi_popup,
                    findViewById(R.id.popup_element));

            // The true argument makes the window focusable from creation, so it takes key and
            // touch input as soon as it is shown.
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            closeButton = layout.findViewById(R.id.btn_close_popup);
            closeButton.setOnClickListener(closePopupListener);
            otherAppsButton = layout.findViewById(R.id.btn_diger_tum);
            otherAppsButton.setOnClickListener(otherAppsListener);
			feedbackButton = layout.findViewById(R.id.bizeyazin);
			feedbackButton.setOnClickListener(emailListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/*Yıldız puan tanımı yapar*/
    public void showRatingPrompt() {
        // we will use custom dialog
        e.b(this);
        // Unlike showRatingDialog, the dialog is built only when e.a(this, 3, 4) returns true;
        // otherwise nothing happens after e.b(this).
        if (e.a(this, 3, 4)) {
            // The builder gets the package name and app name; the calls below pass theme colours,
            // the launcher icon and a flag before the callback is attached.
            d.f builder = new d.f(getPackageName(), getString(R.string.app_name));

            builder.c(getResources().getColor(R.color.colorPrimary0));
            builder.a(getResources().getColor(R.color.white));
            builder.b(getResources().getColor(R.color.colorPrimary0));
            builder.f(R.drawable.ic_launcher);
            builder.a(true);
            builder.d(getResources().getColor(R.color.colorPrimary0));
            builder.e(getResources().getColor(R.color.colorPrimary0));


            // Rating callback: any rate below 5 shows the first thank-you toast, and 5 shows the
            // second; for example, 4.5 gives the first.
            builder.a(new c_2() {
                @Override
                public void a(a_2 dialog, float rate) {
                    if (rate < 5) {
                        Toast.makeText(ilk_ekran.this,
                                "Verdiğiniz Oy için Teşekkürler. Eksikliklerimizi gidermek için elimizden geleni yapıyoruz.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ilk_ekran.this,
                                "Bizi desteklediğiniz için teşekkür ederiz.Daha iyisini yapacağımıza söz veriyoruz.",
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Parcelable members required by the callback type; nothing is written, so no
                // callback state survives parcelling.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }

            });
            // Shown through the platform FragmentManager under the tag "custom-dialog".
            builder.a().show(getFragmentManager(), "custom-dialog");
        }
    }

    /**
     * Builds the same dialog as showRatingPrompt but without the e.a check, so every press of the
     * star button shows it.
     */
    public void showRatingDialog() {
        // we will use custom dialog
        e.b(this);
        d.f builder = new d.f(getPackageName(), getString(R.string.app_name));

        builder.c(getResources().getColor(R.color.colorPrimary0));
        builder.a(getResources().getColor(R.color.white));
        builder.b(getResources().getColor(R.color.colorPrimary0));
        builder.f(R.drawable.ic_launcher);
        builder.a(true);
        builder.d(getResources().getColor(R.color.colorPrimary0));
        builder.e(getResources().getColor(R.color.colorPrimary0));

        builder.a(new c_2() {
            @Override
            public void a(a_2 dialog, float rate) {
                if (rate < 5) {
                    Toast.makeText(ilk_ekran.this,
                            "Verdiğiniz Oy için Teşekkürler. Eksikliklerimizi gidermek için elimizden geleni yapıyoruz.",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ilk_ekran.this,
                            "Bizi desteklediğiniz için teşekkür ederiz.Daha iyisini yapacağımıza söz veriyoruz.",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

        });
        builder.a().show(getFragmentManager(), "custom-dialog");
    }

    // ====== Yıldız puan tanım sonu

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ilk_ekran);

        database = new com.calrefen.aglatan_hikayeler.siniflar.StoryDatabase(this);
        database.open();
        // Called on every onCreate, including recreation after a configuration change; whether it
        // shows anything depends on e.a.
        showRatingPrompt();
        findViewById(R.id.btn_rastgele).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ilk_ekran.this, bilmece_detay.class);
                        // The detail screen gets a fixed category marker and a random story id
                        // from the database.
                        intent.putExtra("kategori", "karışık_fıkra_oku_rnd");
                        intent.putExtra("deg_bil_id", database.randomStoryId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.animasyon_activity,
                                R.anim.animasyon_activity2);

                    }
                });
        findViewById(R.id.btn_tumu).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ilk_ekran.this, kategoriler.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animasyon_activity,
                                R.anim.animasyon_activity2);
                    }
                });
        findViewById(R.id.btn_devam_et).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ilk_ekran.this, bilmece_detay.class);
                        // Both extras come from stored settings and are converted with toString,
                        // so getSetting must not return null for either key.
                        intent.putExtra("kategori", database.getSetting("son_kal_kategori").toString());
                        intent.putExtra("deg_bil_id", database.getSetting("son_kal_id").toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.animasyon_activity,
                                R.anim.animasyon_activity2);
                    }
                });


        findViewById(R.id.btn_yildiz).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRatingDialog();
                    }
                });
        findViewById(R.id.btn_hikaye_yaz).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a fixed web address through the database helper's openUrl.
                        database.openUrl(ilk_ekran.this, "http://www.story-site.example");
                    }
                });
        findViewById(R.id.btn_favori).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ilk_ekran.this, favori.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animasyon_activity,
                                R.anim.animasyon_activity2);
                    }
                });

        findViewById(R.id.btn_bilgi).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoPopup();
                    }
                });

        findViewById(R.id.btn_ayarlar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other buttons, this starts settings without the custom
                        // transition animation.
                        Intent intent = new Intent(ilk_ekran.this, ayarlar.class);
                        startActivity(intent);
                    }
                });

    }

}
