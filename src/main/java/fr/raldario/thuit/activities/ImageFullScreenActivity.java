/*
 * Shows a local file full screen, in a PDF view when its extension is pdf and otherwise as a
 * zoomable image loaded with Glide. Tapping either view closes the activity. newInstance packs the
 * path and an optional extension into the intent. onCreate prefers saved state over those extras,
 * and onSaveInstanceState writes back the resolved values so that a recreated activity shows the
 * same file the same way.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ortiz.touchview.TouchImageView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;
import fr.raldario.thuit.activities.utils.ThuitActivity;

import java.io.File;

public class ImageFullScreenActivity extends ThuitActivity {

    private static final String EXTRA_FILE
        = "fr.raldario.thuit.activities.ImageFullScreenActivity.file";
    private static final String EXTRA_EXTENSION
        = "fr.raldario.thuit.activities.ImageFullScreenActivity.extension";
    private String mFilePath;
    private String mExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_full_screen);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Bundle bundle = getIntent().getExtras();
        // After recreation the saved state replaces the intent extras, and it already holds the
        // resolved extension.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }

        TouchImageView imageView = findViewById(R.id.fullscreen_image);
        PDFView pdfView = findViewById(R.id.fullscreen_pdf);

        mFilePath = bundle.getString(EXTRA_FILE);
        File fileToShow = new File(mFilePath);
        mExtension = bundle.getString(EXTRA_EXTENSION);
        // Without an explicit extension, the text after the last dot of the file name is used:
        // "scan.PDF" gives "PDF", which still matches below because the comparison ignores case. A
        // name without a dot gives index -1, so the whole name becomes the extension.
        if (mExtension == null) {
            String fileName = fileToShow.getName();
            int index = fileName.lastIndexOf('.');
            mExtension = fileName.substring(index + 1);
        }

        // Only the view that matches the file type stays visible; the other is set to GONE.
        if (mExtension.equalsIgnoreCase("pdf")) {
            imageView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);

            pdfView.fromFile(fileToShow);
            pdfView.load();
            pdfView.setOnClickListener(v -> finish());

        } else {
            imageView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);

            // The horizontal progress drawable fills the view until the image is decoded.
            RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.progress_horizontal_thuit)
            ;

            // Glide rejects loads for a destroyed activity, so the image is only requested while
            // this one is still alive.
            if (!isDestroyed()) {
                Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(fileToShow)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
            }
            imageView.setOnClickListener(v -> finish());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString(EXTRA_FILE, mFilePath);
        savedInstanceState.putString(EXTRA_EXTENSION, mExtension);
    }

    /**
     * Leaves the extension out, so onCreate derives it from the file name.
     */
    public static Intent newInstance(Context context, String filePath) {
        return newInstance(context, filePath, null);
    }

    public static Intent newInstance(Context context, String filePath, String extension) {
        Intent intent = new Intent(context, ImageFullScreenActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FILE, filePath);
        if (extension != null) {
            bundle.putString(EXTRA_EXTENSION, extension);
        }

        intent.putExtras(bundle);

        return intent;
    }

}
