/*
 * Gives typed access to the views of the activity_collector layout. Both inflate overloads build
 * the view tree from that layout and hand its root to bind, which looks up four descendants by id
 * and feeds them to the private constructor. bind can also take a root inflated elsewhere. Every
 * field is final and is set only in that constructor, so a binding stays tied to the one tree it
 * was built from.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityCollectorBinding implements ViewBinding {
  /**
   * getRoot returns this object; bind casts the given root to RelativeLayout, so a layout with
   * another top element fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View collectorHorizontalDivider;

  @NonNull
  public final RecyclerView collectorList;

  @NonNull
  public final TextView collectorName;

  @NonNull
  public final ImageButton collectorQrcode;

  private ActivityCollectorBinding(@NonNull RelativeLayout rootView,
      @NonNull View collectorHorizontalDivider, @NonNull RecyclerView collectorList,
      @NonNull TextView collectorName, @NonNull ImageButton collectorQrcode) {
    this.rootView = rootView;
    this.collectorHorizontalDivider = collectorHorizontalDivider;
    this.collectorList = collectorList;
    this.collectorName = collectorName;
    this.collectorQrcode = collectorQrcode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root by hand afterwards; the parent, if
    // given, still supplies layout params for the root. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_collector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectorBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups run in a fixed order and leave the block at the first null, so when several views
    // are absent the error names the earliest, e.g. collector_list rather than collector_name.
    missingId: {
      id = R.id.collector_horizontal_divider;
      View collectorHorizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (collectorHorizontalDivider == null) {
        break missingId;
      }

      id = R.id.collector_list;
      RecyclerView collectorList = ViewBindings.findChildViewById(rootView, id);
      if (collectorList == null) {
        break missingId;
      }

      id = R.id.collector_name;
      TextView collectorName = ViewBindings.findChildViewById(rootView, id);
      if (collectorName == null) {
        break missingId;
      }

      id = R.id.collector_qrcode;
      ImageButton collectorQrcode = ViewBindings.findChildViewById(rootView, id);
      if (collectorQrcode == null) {
        break missingId;
      }

      return new ActivityCollectorBinding((RelativeLayout) rootView, collectorHorizontalDivider,
          collectorList, collectorName, collectorQrcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
