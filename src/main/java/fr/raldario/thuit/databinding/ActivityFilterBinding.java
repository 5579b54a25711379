/*
 * Gives typed access to the views of the activity_filter layout, whose top element is a
 * ConstraintLayout. The inflate overloads build the tree and pass its root to bind. bind takes
 * activityPrescriptionFilter from the root itself, then fetches twenty more views by id, in field
 * order, before calling the private constructor with all of them. The first absent id stops bind
 * with a NullPointerException naming it; a root that is not a ConstraintLayout stops it earlier
 * with ClassCastException. Fields are final, so each binding keeps pointing at the views of the
 * tree it was built on.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.FilterImageView;

public final class ActivityFilterBinding implements ViewBinding {
  /**
   * getRoot returns this object; it is the same instance stored in activityPrescriptionFilter.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind fills it by casting the root view, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout activityPrescriptionFilter;

  @NonNull
  public final ImageButton buttonFilterGrey;

  @NonNull
  public final ImageButton buttonFilterOriginal;

  @NonNull
  public final ImageButton buttonFilterThreshold;

  /**
   * buttonScale1 to buttonScale7 each come from their own id lookup, so a layout missing any one
   * of the seven makes bind fail.
   */
  @NonNull
  public final Button buttonScale1;

  @NonNull
  public final Button buttonScale2;

  @NonNull
  public final Button buttonScale3;

  @NonNull
  public final Button buttonScale4;

  @NonNull
  public final Button buttonScale5;

  @NonNull
  public final Button buttonScale6;

  @NonNull
  public final Button buttonScale7;

  /**
   * Typed as FilterImageView; the assignment in bind casts the view found under crop_image, so a
   * view of another class there would throw ClassCastException.
   */
  @NonNull
  public final FilterImageView cropImage;

  @NonNull
  public final RelativeLayout filterRelativeLayout;

  @NonNull
  public final ImageButton imageButtonCrop;

  @NonNull
  public final ImageButton imageButtonFilter;

  @NonNull
  public final ProgressBar prescriptionProgressBar;

  @NonNull
  public final LinearLayout scaleLinearLayout;

  @NonNull
  public final TextView textViewFilterGrey;

  @NonNull
  public final TextView textViewFilterOriginal;

  @NonNull
  public final TextView textViewFilterThreshold;

  /**
   * Typed as the androidx Toolbar, so the tool_bar_action view must be that class, not the
   * platform Toolbar, or the cast in bind fails.
   */
  @NonNull
  public final Toolbar toolBarAction;

  private ActivityFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityPrescriptionFilter,
      @NonNull ImageButton buttonFilterGrey, @NonNull ImageButton buttonFilterOriginal,
      @NonNull ImageButton buttonFilterThreshold, @NonNull Button buttonScale1,
      @NonNull Button buttonScale2, @NonNull Button buttonScale3, @NonNull Button buttonScale4,
      @NonNull Button buttonScale5, @NonNull Button buttonScale6, @NonNull Button buttonScale7,
      @NonNull FilterImageView cropImage, @NonNull RelativeLayout filterRelativeLayout,
      @NonNull ImageButton imageButtonCrop, @NonNull ImageButton imageButtonFilter,
      @NonNull ProgressBar prescriptionProgressBar, @NonNull LinearLayout scaleLinearLayout,
      @NonNull TextView textViewFilterGrey, @NonNull TextView textViewFilterOriginal,
      @NonNull TextView textViewFilterThreshold, @NonNull Toolbar toolBarAction) {
    this.rootView = rootView;
    this.activityPrescriptionFilter = activityPrescriptionFilter;
    this.buttonFilterGrey = buttonFilterGrey;
    this.buttonFilterOriginal = buttonFilterOriginal;
    this.buttonFilterThreshold = buttonFilterThreshold;
    this.buttonScale1 = buttonScale1;
    this.buttonScale2 = buttonScale2;
    this.buttonScale3 = buttonScale3;
    this.buttonScale4 = buttonScale4;
    this.buttonScale5 = buttonScale5;
    this.buttonScale6 = buttonScale6;
    this.buttonScale7 = buttonScale7;
    this.cropImage = cropImage;
    this.filterRelativeLayout = filterRelativeLayout;
    this.imageButtonCrop = imageButtonCrop;
    this.imageButtonFilter = imageButtonFilter;
    this.prescriptionProgressBar = prescriptionProgressBar;
    this.scaleLinearLayout = scaleLinearLayout;
    this.textViewFilterGrey = textViewFilterGrey;
    this.textViewFilterOriginal = textViewFilterOriginal;
    this.textViewFilterThreshold = textViewFilterThreshold;
    this.toolBarAction = toolBarAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place getRoot into a
    // window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets inflate create layout params suited to it, while false stops inflate
    // from attaching; the conditional addView does that instead and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups run top to bottom and the block is left at the first null; if button_scale_3 and
    // tool_bar_action were both absent, id would still hold button_scale_3 and the error would
    // name it.
    missingId: {
      // Cast before any lookup, so a root of the wrong class fails with ClassCastException even
      // when every id is present, and no missing-view message is built.
      ConstraintLayout activityPrescriptionFilter = (ConstraintLayout) rootView;

      id = R.id.button_filter_grey;
      ImageButton buttonFilterGrey = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterGrey == null) {
        break missingId;
      }

      id = R.id.button_filter_original;
      ImageButton buttonFilterOriginal = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterOriginal == null) {
        break missingId;
      }

      id = R.id.button_filter_threshold;
      ImageButton buttonFilterThreshold = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterThreshold == null) {
        break missingId;
      }

      id = R.id.button_scale_1;
      Button buttonScale1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale1 == null) {
        break missingId;
      }

      id = R.id.button_scale_2;
      Button buttonScale2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale2 == null) {
        break missingId;
      }

      id = R.id.button_scale_3;
      Button buttonScale3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale3 == null) {
        break missingId;
      }

      id = R.id.button_scale_4;
      Button buttonScale4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale4 == null) {
        break missingId;
      }

      id = R.id.button_scale_5;
      Button buttonScale5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale5 == null) {
        break missingId;
      }

      id = R.id.button_scale_6;
      Button buttonScale6 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale6 == null) {
        break missingId;
      }

      id = R.id.button_scale_7;
      Button buttonScale7 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale7 == null) {
        break missingId;
      }

      id = R.id.crop_image;
      FilterImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.filter_relative_layout;
      RelativeLayout filterRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterRelativeLayout == null) {
        break missingId;
      }

      id = R.id.image_button_crop;
      ImageButton imageButtonCrop = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonCrop == null) {
        break missingId;
      }

      id = R.id.image_button_filter;
      ImageButton imageButtonFilter = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonFilter == null) {
        break missingId;
      }

      // The id keeps its mixed-case spelling while the field is prescriptionProgressBar; a change
      // to the id in the layout must be matched here.
      id = R.id.prescription_progressBar;
      ProgressBar prescriptionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionProgressBar == null) {
        break missingId;
      }

      id = R.id.scale_linear_layout;
      LinearLayout scaleLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (scaleLinearLayout == null) {
        break missingId;
      }

      id = R.id.text_view_filter_grey;
      TextView textViewFilterGrey = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterGrey == null) {
        break missingId;
      }

      id = R.id.text_view_filter_original;
      TextView textViewFilterOriginal = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterOriginal == null) {
        break missingId;
      }

      id = R.id.text_view_filter_threshold;
      TextView textViewFilterThreshold = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterThreshold == null) {
        break missingId;
      }

      id = R.id.tool_bar_action;
      Toolbar toolBarAction = ViewBindings.findChildViewById(rootView, id);
      if (toolBarAction == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, giving the same object already
      // held in activityPrescriptionFilter.
      return new ActivityFilterBinding((ConstraintLayout) rootView, activityPrescriptionFilter,
          buttonFilterGrey, buttonFilterOriginal, buttonFilterThreshold, buttonScale1, buttonScale2,
          buttonScale3, buttonScale4, buttonScale5, buttonScale6, buttonScale7, cropImage,
          filterRelativeLayout, imageButtonCrop, imageButtonFilter, prescriptionProgressBar,
          scaleLinearLayout, textViewFilterGrey, textViewFilterOriginal, textViewFilterThreshold,
          toolBarAction);
    }
    // Maps the failed id to its full resource name, in package:type/entry form, so the message
    // names the view readably; an id with no resource makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
