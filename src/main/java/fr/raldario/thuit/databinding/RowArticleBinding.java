/*
 * Binds a row_article view tree to nine typed children under a RelativeLayout root: two text
 * views, an image and its container, minus and plus buttons, a progress bar, an editable quantity
 * field and the stepper layout. The inflate overloads create the tree and pass it to bind. bind
 * resolves each child by id in field order and either returns a fully populated binding or throws
 * for the first missing id.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowArticleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowArticleCode;

  @NonNull
  public final ImageView rowArticleImage;

  @NonNull
  public final RelativeLayout rowArticleImageContainer;

  @NonNull
  public final Button rowArticleMinus;

  @NonNull
  public final TextView rowArticleName;

  @NonNull
  public final Button rowArticlePlus;

  @NonNull
  public final ProgressBar rowArticleProgress;

  /**
   * An EditText, unlike the code and name TextViews, so its text can change through user input
   * between reads.
   */
  @NonNull
  public final EditText rowArticleQuantity;

  /**
   * The stepper and the image container are RelativeLayouts nested inside the root. Their own
   * children are not held here beyond the ones listed above.
   */
  @NonNull
  public final RelativeLayout rowArticleStepper;

  private RowArticleBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowArticleCode,
      @NonNull ImageView rowArticleImage, @NonNull RelativeLayout rowArticleImageContainer,
      @NonNull Button rowArticleMinus, @NonNull TextView rowArticleName,
      @NonNull Button rowArticlePlus, @NonNull ProgressBar rowArticleProgress,
      @NonNull EditText rowArticleQuantity, @NonNull RelativeLayout rowArticleStepper) {
    this.rootView = rootView;
    this.rowArticleCode = rowArticleCode;
    this.rowArticleImage = rowArticleImage;
    this.rowArticleImageContainer = rowArticleImageContainer;
    this.rowArticleMinus = rowArticleMinus;
    this.rowArticleName = rowArticleName;
    this.rowArticlePlus = rowArticlePlus;
    this.rowArticleProgress = rowArticleProgress;
    this.rowArticleQuantity = rowArticleQuantity;
    this.rowArticleStepper = rowArticleStepper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_* attributes produce no layout parameters, and the returned
    // row is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout parameters that match the
    // parent while keeping root as the row itself.
    View root = inflater.inflate(R.layout.row_article, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because the add is done on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowArticleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.row_article_code;
      // Each assignment casts the lookup result to the declared type, so a wrong class under a
      // correct id raises ClassCastException instead of the missing-view exception.
      TextView rowArticleCode = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleCode == null) {
        break missingId;
      }

      id = R.id.row_article_image;
      ImageView rowArticleImage = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleImage == null) {
        break missingId;
      }

      id = R.id.row_article_image_container;
      RelativeLayout rowArticleImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleImageContainer == null) {
        break missingId;
      }

      id = R.id.row_article_minus;
      Button rowArticleMinus = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleMinus == null) {
        break missingId;
      }

      id = R.id.row_article_name;
      TextView rowArticleName = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleName == null) {
        break missingId;
      }

      id = R.id.row_article_plus;
      Button rowArticlePlus = ViewBindings.findChildViewById(rootView, id);
      if (rowArticlePlus == null) {
        break missingId;
      }

      id = R.id.row_article_progress;
      ProgressBar rowArticleProgress = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleProgress == null) {
        break missingId;
      }

      id = R.id.row_article_quantity;
      // Found like the others. If the id points at a plain TextView, the EditText cast fails here.
      EditText rowArticleQuantity = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleQuantity == null) {
        break missingId;
      }

      id = R.id.row_article_stepper;
      RelativeLayout rowArticleStepper = ViewBindings.findChildViewById(rootView, id);
      if (rowArticleStepper == null) {
        break missingId;
      }

      // Only reached when all nine lookups succeeded. Binding a tree whose root is not a
      // RelativeLayout fails on this cast.
      return new RowArticleBinding((RelativeLayout) rootView, rowArticleCode, rowArticleImage,
          rowArticleImageContainer, rowArticleMinus, rowArticleName, rowArticlePlus,
          rowArticleProgress, rowArticleQuantity, rowArticleStepper);
    }
    // For example, if the plus button is the first absent child, id is row_article_plus and the
    // message ends in ":id/row_article_plus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
