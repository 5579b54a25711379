/*
 * Gives typed, non-null access to the views of the activity_lumira_dx layout, whose root is a
 * NestedScrollView. Both inflate overloads pass the inflated root to bind. bind looks up nine
 * descendant views by resource ID and calls the private constructor only after all of them are
 * found. The first lookup that finds nothing stops the search, and bind throws a
 * NullPointerException naming that ID. The fields are final and set once, so an instance mirrors
 * the view tree it was bound to.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.view.PatientView;

public final class ActivityLumiraDxBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView lumiradxAnalysis;

  @NonNull
  public final TextView lumiradxAnalysisEmpty;

  @NonNull
  public final TextView lumiradxAnalysisTitle;

  @NonNull
  public final TextView lumiradxHelp;

  @NonNull
  public final Button lumiradxHelpLink;

  @NonNull
  public final TextView lumiradxIdentifier;

  @NonNull
  public final PatientView lumiradxPatient;

  @NonNull
  public final ImageView lumiradxQrcode;

  @NonNull
  public final RelativeLayout lumiradxQrcodeLayout;

  /**
   * Filled from the root itself in bind, so it is the same object that getRoot returns rather than
   * a separate scroll view.
   */
  @NonNull
  public final NestedScrollView lumiradxScrollview;

  private ActivityLumiraDxBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView lumiradxAnalysis, @NonNull TextView lumiradxAnalysisEmpty,
      @NonNull TextView lumiradxAnalysisTitle, @NonNull TextView lumiradxHelp,
      @NonNull Button lumiradxHelpLink, @NonNull TextView lumiradxIdentifier,
      @NonNull PatientView lumiradxPatient, @NonNull ImageView lumiradxQrcode,
      @NonNull RelativeLayout lumiradxQrcodeLayout, @NonNull NestedScrollView lumiradxScrollview) {
    this.rootView = rootView;
    this.lumiradxAnalysis = lumiradxAnalysis;
    this.lumiradxAnalysisEmpty = lumiradxAnalysisEmpty;
    this.lumiradxAnalysisTitle = lumiradxAnalysisTitle;
    this.lumiradxHelp = lumiradxHelp;
    this.lumiradxHelpLink = lumiradxHelpLink;
    this.lumiradxIdentifier = lumiradxIdentifier;
    this.lumiradxPatient = lumiradxPatient;
    this.lumiradxQrcode = lumiradxQrcode;
    this.lumiradxQrcodeLayout = lumiradxQrcodeLayout;
    this.lumiradxScrollview = lumiradxScrollview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLumiraDxBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLumiraDxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the call returns the inflated root rather than the parent,
    // which bind needs. A parent, when given, still supplies the layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_lumira_dx, parent, false);
    // Attaching needs a parent: with attachToParent true and a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLumiraDxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so breaking out of this labeled block leaves id holding
    // the first ID that was not found. Views after it are never searched.
    missingId: {
      id = R.id.lumiradx_analysis;
      // The lookup searches the views under rootView, not rootView itself, and returns null when
      // the ID is absent. A view of another class under this ID would throw ClassCastException at
      // this assignment.
      RecyclerView lumiradxAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxAnalysis == null) {
        break missingId;
      }

      id = R.id.lumiradx_analysis_empty;
      TextView lumiradxAnalysisEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxAnalysisEmpty == null) {
        break missingId;
      }

      id = R.id.lumiradx_analysis_title;
      TextView lumiradxAnalysisTitle = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxAnalysisTitle == null) {
        break missingId;
      }

      id = R.id.lumiradx_help;
      TextView lumiradxHelp = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxHelp == null) {
        break missingId;
      }

      id = R.id.lumiradx_help_link;
      Button lumiradxHelpLink = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxHelpLink == null) {
        break missingId;
      }

      id = R.id.lumiradx_identifier;
      TextView lumiradxIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxIdentifier == null) {
        break missingId;
      }

      id = R.id.lumiradx_patient;
      PatientView lumiradxPatient = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxPatient == null) {
        break missingId;
      }

      id = R.id.lumiradx_qrcode;
      ImageView lumiradxQrcode = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxQrcode == null) {
        break missingId;
      }

      id = R.id.lumiradx_qrcode_layout;
      RelativeLayout lumiradxQrcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (lumiradxQrcodeLayout == null) {
        break missingId;
      }

      // A child search cannot match the root, so the scroll view is taken from rootView directly.
      // A root of any other class throws ClassCastException here.
      NestedScrollView lumiradxScrollview = (NestedScrollView) rootView;

      return new ActivityLumiraDxBinding((NestedScrollView) rootView, lumiradxAnalysis,
          lumiradxAnalysisEmpty, lumiradxAnalysisTitle, lumiradxHelp, lumiradxHelpLink,
          lumiradxIdentifier, lumiradxPatient, lumiradxQrcode, lumiradxQrcodeLayout,
          lumiradxScrollview);
    }
    // Reached only through a break, with id naming the missing view. getResourceName turns that
    // numeric ID into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
