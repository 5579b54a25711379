/*
 * Binds a row_calendar_detail tree, a RelativeLayout holding two text views for a count and a
 * date. The inflate overloads build the tree and defer to bind, which finds both children by id
 * and throws naming the first one missing, so a returned binding has both texts set.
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

public final class RowCalendarDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowCalendarCount;

  @NonNull
  public final TextView rowCalendarDate;

  private RowCalendarDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowCalendarCount, @NonNull TextView rowCalendarDate) {
    this.rootView = rootView;
    this.rowCalendarCount = rowCalendarCount;
    this.rowCalendarDate = rowCalendarDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCalendarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes yield no layout parameters, and the row is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCalendarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so root is the row itself, and bind can cast it.
    // Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.row_calendar_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCalendarDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.row_calendar_count;
      TextView rowCalendarCount = ViewBindings.findChildViewById(rootView, id);
      if (rowCalendarCount == null) {
        break missingId;
      }

      // Checked after the count, so when both texts are missing the message names
      // row_calendar_count.
      id = R.id.row_calendar_date;
      TextView rowCalendarDate = ViewBindings.findChildViewById(rootView, id);
      if (rowCalendarDate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after both
      // lookups succeeded.
      return new RowCalendarDetailBinding((RelativeLayout) rootView, rowCalendarCount,
          rowCalendarDate);
    }
    // The message ends with the full resource name of the missing id, such as
    // ":id/row_calendar_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
