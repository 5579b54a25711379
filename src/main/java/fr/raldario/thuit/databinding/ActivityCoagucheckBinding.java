/*
 * Ties the activity_coagucheck layout to seven typed references: the LinearLayout root and six
 * children. The children are a CompoundBarcodeView from the journeyapps barcode scanner library,
 * an ImageView, two TextViews and two Buttons. Both inflate overloads end in bind, which checks
 * each id in turn and builds the object only if all six are present; otherwise it throws a
 * NullPointerException naming the missing resource.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

@SuppressWarnings("ALL")
public final class ActivityCoagucheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the scanner view exactly as found in the layout. This class calls nothing on it, so
   * resuming and pausing the scanner is left to whoever holds the binding.
   */
  @NonNull
  public final CompoundBarcodeView coaguScanner;

  @NonNull
  public final ImageView codeBarreImage;

  @NonNull
  public final TextView indicationTextField;

  @NonNull
  public final TextView inrTextField;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button previousButton;

  private ActivityCoagucheckBinding(@NonNull LinearLayout rootView,
      @NonNull CompoundBarcodeView coaguScanner, @NonNull ImageView codeBarreImage,
      @NonNull TextView indicationTextField, @NonNull TextView inrTextField,
      @NonNull Button nextButton, @NonNull Button previousButton) {
    this.rootView = rootView;
    this.coaguScanner = coaguScanner;
    this.codeBarreImage = codeBarreImage;
    this.indicationTextField = indicationTextField;
    this.inrTextField = inrTextField;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoagucheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoagucheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the LinearLayout root; parent, if given,
    // only supplies layout parameters. When attachToParent is true, parent must be non-null for
    // the addView call below.
    View root = inflater.inflate(R.layout.activity_coagucheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoagucheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.coagu_scanner;
      CompoundBarcodeView coaguScanner = ViewBindings.findChildViewById(rootView, id);
      if (coaguScanner == null) {
        break missingId;
      }

      // These ids are camel case (codeBarreImage, indicationTextField), unlike the snake-case
      // coagu_scanner. The field names mirror them either way, so the R.id names must be used
      // exactly as written.
      id = R.id.codeBarreImage;
      ImageView codeBarreImage = ViewBindings.findChildViewById(rootView, id);
      if (codeBarreImage == null) {
        break missingId;
      }

      id = R.id.indicationTextField;
      TextView indicationTextField = ViewBindings.findChildViewById(rootView, id);
      if (indicationTextField == null) {
        break missingId;
      }

      id = R.id.inrTextField;
      TextView inrTextField = ViewBindings.findChildViewById(rootView, id);
      if (inrTextField == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      // The cast requires the layout's outermost element to be a LinearLayout. Otherwise a
      // ClassCastException is thrown, and only after all six lookups have succeeded.
      return new ActivityCoagucheckBinding((LinearLayout) rootView, coaguScanner, codeBarreImage,
          indicationTextField, inrTextField, nextButton, previousButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
