/*
 * Binds the views of the about layout to typed fields, so callers can reach them without repeated
 * id lookups. Both inflate overloads end in bind, and a caller can also pass an already inflated
 * view to bind directly. bind resolves six child views in a fixed order and wraps them with the
 * RelativeLayout root. It throws as soon as one view is absent, so every instance holds all fields
 * non-null.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aboutCopyright;

  @NonNull
  public final ImageView aboutLogo;

  @NonNull
  public final ScrollView aboutScroll;

  @NonNull
  public final TextView aboutSpeech;

  @NonNull
  public final EditText aboutUrl;

  @NonNull
  public final TextView aboutVersion;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * each view is present.
   */
  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull TextView aboutCopyright,
      @NonNull ImageView aboutLogo, @NonNull ScrollView aboutScroll, @NonNull TextView aboutSpeech,
      @NonNull EditText aboutUrl, @NonNull TextView aboutVersion) {
    this.rootView = rootView;
    this.aboutCopyright = aboutCopyright;
    this.aboutLogo = aboutLogo;
    this.aboutScroll = aboutScroll;
    this.aboutSpeech = aboutSpeech;
    this.aboutUrl = aboutUrl;
    this.aboutVersion = aboutVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params while leaving attachment to the step below. With attachToParent true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out past the return, so control reaches the throw
    // with id naming the first missing view in lookup order.
    missingId: {
      id = R.id.about_copyright;
      TextView aboutCopyright = ViewBindings.findChildViewById(rootView, id);
      if (aboutCopyright == null) {
        break missingId;
      }

      id = R.id.about_logo;
      ImageView aboutLogo = ViewBindings.findChildViewById(rootView, id);
      if (aboutLogo == null) {
        break missingId;
      }

      id = R.id.about_scroll;
      ScrollView aboutScroll = ViewBindings.findChildViewById(rootView, id);
      if (aboutScroll == null) {
        break missingId;
      }

      id = R.id.about_speech;
      TextView aboutSpeech = ViewBindings.findChildViewById(rootView, id);
      if (aboutSpeech == null) {
        break missingId;
      }

      id = R.id.about_url;
      EditText aboutUrl = ViewBindings.findChildViewById(rootView, id);
      if (aboutUrl == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAboutBinding((RelativeLayout) rootView, aboutCopyright, aboutLogo,
          aboutScroll, aboutSpeech, aboutUrl, aboutVersion);
    }
    // Turns the numeric id into its resource name for the error message; this is reached only when
    // a lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
