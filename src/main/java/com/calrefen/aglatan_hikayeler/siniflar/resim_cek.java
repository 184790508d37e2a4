/*
 * Loads one story into the layout and closes the database. It then renders the layout offscreen
 * into a PNG in the cache and hands the file's content URI to the share chooser, all within
 * onCreate.
 */
package com.calrefen.aglatan_hikayeler.siniflar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calrefen.aglatan_hikayeler.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Shows the story "deg_bil_id" and shares it as a PNG picture through the share chooser.
 */
public class resim_cek extends AppCompatActivity {
    StoryDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resim_cek);
        db = new StoryDatabase(this);
        db.open();
        String storyId = getIntent().getStringExtra("deg_bil_id");
        // When the id matches no story the title is null, and toUpperCase fails.
        String title = db.getTitle(storyId);
        getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
        ((TextView) findViewById(R.id.resim_baslik)).setText(title.trim());
        TextView contentView = findViewById(R.id.resim_metin);
        // Type 0 is set as plain text; any other type is parsed as HTML.
        if (db.getStoryType(storyId) == 0) {
            contentView.setText(db.getContent(storyId).trim());
        } else {
            contentView.setText(Html.fromHtml(db.getContent(storyId).trim()));
        }
        // All the text is in the views now, so the database is no longer needed.
        db.close();
        try {
            shareImage(saveImage(findViewById(R.id.resim_alani)));
        } catch (IOException e) {
            // IOException here comes only from writing the file; the activity stays open either
            // way.
            Toast.makeText(this, "Resim oluşturulamadı", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lays the story out at the screen's width and writes it to the cache as a PNG.
     */
    private File saveImage(View view) throws IOException {
        int width = getResources().getDisplayMetrics().widthPixels;
        // The width is forced to the screen's and the height left unspecified, so the whole story
        // fits however long it is.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout assigns the measured size; without it draw() would paint a zero-sized view.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 takes four bytes per pixel, so 1080×6000 pixels is about 26 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(getCacheDir(), "resimler");
        folder.mkdirs();
        // The fixed name means each share overwrites the previous picture.
        File file = new File(folder, "hikaye.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void shareImage(File file) {
        // The authority must match a FileProvider whose paths cover cache/resimler, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without a storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Paylaş"));
    }
}
