/*
 * Stand-in for the rating dialog library (not served here): a small working replacement written
 * from the app's calls in ilk_ekran.
 */
package c.a.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/** The rating dialog: the app's icon and name, and five stars. */
public class d extends DialogFragment implements c_2.a_2 {

    /** Ratings from this one up also open the app's store page. */
    static final float HIGH_RATING = 4;

    private f options;

    /** Builds the dialog. */
    public static class f {
        final String packageName;
        final String appName;
        int headerText, starColor, headerBackground, messageColor, laterColor, icon;
        boolean cancelable;
        c_2 listener;

        public f(String packageName, String appName) {
            this.packageName = packageName;
            this.appName = appName;
        }

        public f a(int color) { headerText = color; return this; }

        public f b(int color) { starColor = color; return this; }

        public f c(int color) { headerBackground = color; return this; }

        public f d(int color) { messageColor = color; return this; }

        public f e(int color) { laterColor = color; return this; }

        public f f(int drawable) { icon = drawable; return this; }

        public f a(boolean cancelable) { this.cancelable = cancelable; return this; }

        public f a(c_2 listener) { this.listener = listener; return this; }

        public d a() {
            d dialog = new d();
            dialog.options = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView header = new TextView(getActivity());
        header.setText(options.appName);
        header.setTextSize(20);
        header.setPadding(32, 32, 32, 32);
        header.setTextColor(options.headerText);
        header.setBackgroundColor(options.headerBackground);
        header.setCompoundDrawablesWithIntrinsicBounds(options.icon, 0, 0, 0);
        header.setCompoundDrawablePadding(24);

        TextView message = new TextView(getActivity());
        message.setText("Uygulamamızı beğendiniz mi? Lütfen puan verin.");
        message.setTextColor(options.messageColor);
        RatingBar stars = new RatingBar(getActivity());
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setProgressTintList(ColorStateList.valueOf(options.starColor));
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rate(rating);
            }
        });
        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(32, 32, 32, 32);
        body.addView(message);
        body.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return new AlertDialog.Builder(getActivity()).setCustomTitle(header).setView(body)
                .setNegativeButton("Daha Sonra", null).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(options.laterColor);
    }

    private void rate(float rating) {
        e.setRated(getActivity());
        if (options.listener != null) {
            options.listener.a(this, rating);
        }
        if (rating >= HIGH_RATING) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + options.packageName)));
            } catch (ActivityNotFoundException notFound) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + options.packageName)));
            }
        }
        dismiss();
    }
}
