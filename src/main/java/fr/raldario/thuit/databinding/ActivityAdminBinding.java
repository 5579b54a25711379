/*
 * Binds the admin layout's two label and layout pairs, labpad and monoceros, under a LinearLayout
 * root. inflate builds the layout and forwards it to bind. bind resolves the four children in
 * order and returns an instance only if all of them are present; otherwise it throws with the
 * first missing id's name.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adminLabpadLabel;

  @NonNull
  public final RelativeLayout adminLabpadLayout;

  @NonNull
  public final TextView adminMonocerosLabel;

  @NonNull
  public final RelativeLayout adminMonocerosLayout;

  /**
   * Only bind calls this, after each of the four lookups has returned non-null.
   */
  private ActivityAdminBinding(@NonNull LinearLayout rootView, @NonNull TextView adminLabpadLabel,
      @NonNull RelativeLayout adminLabpadLayout, @NonNull TextView adminMonocerosLabel,
      @NonNull RelativeLayout adminMonocerosLayout) {
    this.rootView = rootView;
    this.adminLabpadLabel = adminLabpadLabel;
    this.adminLabpadLayout = adminLabpadLayout;
    this.adminMonocerosLabel = adminMonocerosLabel;
    this.adminMonocerosLayout = adminMonocerosLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when the root is not attached; with attachToParent
    // true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks past the return, and id then names the missing view. For example, the
    // message names admin_monoceros_label when the first two lookups succeed and the third fails.
    missingId: {
      id = R.id.admin_labpad_label;
      TextView adminLabpadLabel = ViewBindings.findChildViewById(rootView, id);
      if (adminLabpadLabel == null) {
        break missingId;
      }

      id = R.id.admin_labpad_layout;
      RelativeLayout adminLabpadLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminLabpadLayout == null) {
        break missingId;
      }

      id = R.id.admin_monoceros_label;
      TextView adminMonocerosLabel = ViewBindings.findChildViewById(rootView, id);
      if (adminMonocerosLabel == null) {
        break missingId;
      }

      id = R.id.admin_monoceros_layout;
      RelativeLayout adminMonocerosLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminMonocerosLayout == null) {
        break missingId;
      }

      // Requires the layout's top view to be a LinearLayout; otherwise this throws
      // ClassCastException.
      return new ActivityAdminBinding((LinearLayout) rootView, adminLabpadLabel, adminLabpadLayout,
          adminMonocerosLabel, adminMonocerosLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view, following the lookup order above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
