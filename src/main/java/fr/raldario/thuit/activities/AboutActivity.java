/*
 * Screen that shows the app version and code, the service URL and a short text that includes the
 * app name. The version values and the URL come from the static Environment fields that
 * ThuitApplication fills from BuildConfig at startup. The URL field only becomes visible after a
 * long press on the logo.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.raldario.thuit.R;
import fr.raldario.thuit_core.environment.Environment;

public class AboutActivity extends AppCompatActivity {
  protected static final String TAG = "fr.raldario";

  public AboutActivity() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    TextView versionTextView = findViewById(R.id.about_version);
    // The resource string receives the display version and the version code, with the code turned
    // into text.
    versionTextView.setText(
            getString(
                    R.string.about_label_version,
                    Environment.VERSION_DISPLAY,
                    Integer.toString(Environment.VERSION_CODE)));

    EditText urlEditText = findViewById(R.id.about_url);
    urlEditText.setText(Environment.URL);

    ImageView logoImageView = findViewById(R.id.about_logo);
    logoImageView.setOnLongClickListener(view -> {
      urlEditText.setVisibility(View.VISIBLE);

      // Returning false leaves the long click unconsumed, so other long-click handling on the logo
      // still runs.
      return false;
    });

    TextView speechTextView = findViewById(R.id.about_speech);
    speechTextView.setText(
            getString(
                    R.string.about_label_spitch,
                    getString(R.string.app_name)));
  }

  /**
   * Builds an explicit intent for this screen. The caller is the one who starts it.
   */
  public static Intent newInstance(Context context) {
    Intent intent = new Intent(context, AboutActivity.class);
    return intent;
  }
}

/* vim: set tabstop=2 shiftwidth=2 expandtab : */
