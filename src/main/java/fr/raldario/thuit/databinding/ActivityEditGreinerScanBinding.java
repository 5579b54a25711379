/*
 * Gives typed access to the one RecyclerView in the activity_edit_greiner_scan layout. inflate
 * builds the tree and calls bind, which looks the list up by id beneath the root and wraps the
 * root and the list in a binding whose fields never change.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityEditGreinerScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView editGreinerListScan;

  private ActivityEditGreinerScanBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView editGreinerListScan) {
    this.rootView = rootView;
    this.editGreinerListScan = editGreinerListScan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditGreinerScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditGreinerScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets inflate attach; when attachToParent is true the root is added with addView, so
    // parent cannot be null then.
    View root = inflater.inflate(R.layout.activity_edit_greiner_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditGreinerScanBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.edit_greiner_list_scan;
      RecyclerView editGreinerListScan = ViewBindings.findChildViewById(rootView, id);
      if (editGreinerListScan == null) {
        break missingId;
      }

      // Reached only when the list was found; the root cast requires the layout's top element to
      // be a RelativeLayout.
      return new ActivityEditGreinerScanBinding((RelativeLayout) rootView, editGreinerListScan);
    }
    // Any break lands here with id still set to edit_greiner_list_scan, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
