/*
 * Resolves the launcher activity from the package manager and opens it visibly. It then checks
 * that every start-screen button has a visible label near it, prints the screen's texts and writes
 * a picture of the window with native graphics.
 */
package com.calrefen.aglatan_hikayeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: opens the app the way the launcher does, prints the words on the screen and
 * saves a picture of it as target/ilk_ekran.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaslatTest {

    /**
     * Walks the views depth first and keeps only shown TextViews with non-empty text, so hidden or
     * blank views add nothing.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void launcherOpensStartScreenWithLabelledButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved by name from the launch intent, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so views get measured sizes for isShown() and for
        // drawing.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        assertEquals(ilk_ekran.class, activity.getClass());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Ekrandaki yazılar: " + texts);
        int[] buttons = {R.id.btn_rastgele, R.id.btn_tumu, R.id.btn_devam_et, R.id.btn_favori,
                R.id.btn_yildiz, R.id.btn_hikaye_yaz, R.id.btn_bilgi, R.id.btn_ayarlar};
        for (int id : buttons) {
            List<String> words = new ArrayList<>();
            // Searches the button's parent, so a label beside an image-only button counts.
            collectTexts((View) activity.findViewById(id).getParent(), words);
            assertFalse(words.isEmpty());
        }

        // The qualifiers give 360×640 dp at xhdpi, density 2, so the window is roughly 720×1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileNotFoundException is thrown if
        // target/ does not exist.
        try (FileOutputStream out = new FileOutputStream("target/ilk_ekran.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
