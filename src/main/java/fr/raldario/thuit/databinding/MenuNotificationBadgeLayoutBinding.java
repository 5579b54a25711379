/*
 * Binds the menu_notification_badge_layout tree to a typed holder that exposes the count TextView
 * and the root panel. inflate builds the tree and calls bind. bind looks up count, casts the root
 * to RelativeLayout, and either returns the holder or throws naming the missing view.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class MenuNotificationBadgeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView count;

  /**
   * Same instance as rootView: bind takes it by casting the root, not by a child lookup.
   */
  @NonNull
  public final RelativeLayout counterPanel;

  private MenuNotificationBadgeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView count, @NonNull RelativeLayout counterPanel) {
    this.rootView = rootView;
    this.count = count;
    this.counterPanel = counterPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuNotificationBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuNotificationBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_notification_badge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuNotificationBadgeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a RelativeLayout, before any holder is
      // built.
      RelativeLayout counterPanel = (RelativeLayout) rootView;

      return new MenuNotificationBadgeLayoutBinding((RelativeLayout) rootView, count,
          counterPanel);
    }
    // id still holds R.id.count here, the only lookup, so the message ends with that view's
    // resource name, such as <package>:id/count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
