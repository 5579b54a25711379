/*
 * Binds the tab_analysis layout, a ConstraintLayout root holding an icon ImageView and a label
 * TextView. The inflate overloads hand the inflated root to bind. bind resolves the icon, then the
 * label, and returns a binding holding both. If a child is absent, it throws a
 * NullPointerException naming the first ID it could not find.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class TabAnalysisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tabAnalysisIcon;

  @NonNull
  public final TextView tabAnalysisLabel;

  private TabAnalysisBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tabAnalysisIcon, @NonNull TextView tabAnalysisLabel) {
    this.rootView = rootView;
    this.tabAnalysisIcon = tabAnalysisIcon;
    this.tabAnalysisLabel = tabAnalysisLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is done detached and the view is attached afterwards, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.tab_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup currently being tried. For example, if the icon is found but the
    // label is not, the break leaves id at R.id.tab_analysis_label, and only that ID is reported.
    missingId: {
      id = R.id.tab_analysis_icon;
      ImageView tabAnalysisIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabAnalysisIcon == null) {
        break missingId;
      }

      id = R.id.tab_analysis_label;
      TextView tabAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabAnalysisLabel == null) {
        break missingId;
      }

      return new TabAnalysisBinding((ConstraintLayout) rootView, tabAnalysisIcon,
          tabAnalysisLabel);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
