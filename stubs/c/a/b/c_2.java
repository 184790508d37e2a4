/*
 * Stand-in for the rating dialog library (not served here): a small working replacement written
 * from the app's calls in ilk_ekran.
 */
package c.a.b;

import android.os.Parcelable;

/** Listener told of the rating the user gave. */
public interface c_2 extends Parcelable {

    /** The rating dialog, as the listener sees it. */
    interface a_2 {
        void dismiss();
    }

    void a(a_2 dialog, float rating);
}
