/*
 * Gives typed access to the views of the activity_drug layout, whose top element is a
 * KeyboardListenerRelativeLayout. The inflate overloads build the tree and hand its root to bind,
 * which fetches eleven descendants by id and takes one more field, drugLayout, straight from the
 * root itself, then passes all of them to the private constructor. A missing id ends bind with a
 * NullPointerException naming it; a root of the wrong class ends it with ClassCastException. All
 * fields are final and set once.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.KeyboardFlowLayout;
import fr.raldario.thuit.activities.utils.KeyboardListenerRelativeLayout;
import fr.raldario.thuit.activities.utils.KeyboardScrollView;

public final class ActivityDrugBinding implements ViewBinding {
  /**
   * Returned by getRoot with its own type, so callers need no cast to reach
   * KeyboardListenerRelativeLayout methods.
   */
  @NonNull
  private final KeyboardListenerRelativeLayout rootView;

  @NonNull
  public final ImageButton changeKeyboard;

  @NonNull
  public final KeyboardFlowLayout customKeyboardFlowLayout;

  @NonNull
  public final ImageButton drugAdd;

  @NonNull
  public final TextInputEditText drugDate;

  @NonNull
  public final TextInputEditText drugDosage;

  @NonNull
  public final LinearLayout drugForm;

  /**
   * Holds the same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final KeyboardListenerRelativeLayout drugLayout;

  @NonNull
  public final RecyclerView drugList;

  @NonNull
  public final FloatLabelSpinner drugName;

  @NonNull
  public final RelativeLayout keyboardRelativeLayout;

  @NonNull
  public final KeyboardScrollView scrollKeyboard;

  @NonNull
  public final View topKeyboardBorder;

  private ActivityDrugBinding(@NonNull KeyboardListenerRelativeLayout rootView,
      @NonNull ImageButton changeKeyboard,
      @NonNull KeyboardFlowLayout customKeyboardFlowLayout, @NonNull ImageButton drugAdd,
      @NonNull TextInputEditText drugDate, @NonNull TextInputEditText drugDosage,
      @NonNull LinearLayout drugForm, @NonNull KeyboardListenerRelativeLayout drugLayout,
      @NonNull RecyclerView drugList, @NonNull FloatLabelSpinner drugName,
      @NonNull RelativeLayout keyboardRelativeLayout, @NonNull KeyboardScrollView scrollKeyboard,
      @NonNull View topKeyboardBorder) {
    this.rootView = rootView;
    this.changeKeyboard = changeKeyboard;
    this.customKeyboardFlowLayout = customKeyboardFlowLayout;
    this.drugAdd = drugAdd;
    this.drugDate = drugDate;
    this.drugDosage = drugDosage;
    this.drugForm = drugForm;
    this.drugLayout = drugLayout;
    this.drugList = drugList;
    this.drugName = drugName;
    this.keyboardRelativeLayout = keyboardRelativeLayout;
    this.scrollKeyboard = scrollKeyboard;
    this.topKeyboardBorder = topKeyboardBorder;
  }

  @Override
  @NonNull
  public KeyboardListenerRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrugBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to inflate only so the root gets matching layout params; attaching is done
    // below with addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_drug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrugBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Each step stores its id before searching, so after a break id still holds the one that
    // failed; with drug_add and scroll_keyboard both absent, drug_add is reported because it comes
    // first.
    missingId: {
      id = R.id.change_keyboard;
      ImageButton changeKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (changeKeyboard == null) {
        break missingId;
      }

      id = R.id.custom_keyboard_flow_layout;
      KeyboardFlowLayout customKeyboardFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (customKeyboardFlowLayout == null) {
        break missingId;
      }

      id = R.id.drug_add;
      ImageButton drugAdd = ViewBindings.findChildViewById(rootView, id);
      if (drugAdd == null) {
        break missingId;
      }

      id = R.id.drug_date;
      TextInputEditText drugDate = ViewBindings.findChildViewById(rootView, id);
      if (drugDate == null) {
        break missingId;
      }

      id = R.id.drug_dosage;
      TextInputEditText drugDosage = ViewBindings.findChildViewById(rootView, id);
      if (drugDosage == null) {
        break missingId;
      }

      id = R.id.drug_form;
      LinearLayout drugForm = ViewBindings.findChildViewById(rootView, id);
      if (drugForm == null) {
        break missingId;
      }

      // Cast partway through the lookups, so a root of another class fails here only after the
      // first six ids were found; when one of those is absent, the missing-view error wins
      // instead.
      KeyboardListenerRelativeLayout drugLayout = (KeyboardListenerRelativeLayout) rootView;

      id = R.id.drug_list;
      RecyclerView drugList = ViewBindings.findChildViewById(rootView, id);
      if (drugList == null) {
        break missingId;
      }

      id = R.id.drug_name;
      FloatLabelSpinner drugName = ViewBindings.findChildViewById(rootView, id);
      if (drugName == null) {
        break missingId;
      }

      id = R.id.keyboard_relative_layout;
      RelativeLayout keyboardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.scroll_keyboard;
      KeyboardScrollView scrollKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (scrollKeyboard == null) {
        break missingId;
      }

      id = R.id.top_keyboard_border;
      View topKeyboardBorder = ViewBindings.findChildViewById(rootView, id);
      if (topKeyboardBorder == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; both casts give the same object.
      return new ActivityDrugBinding((KeyboardListenerRelativeLayout) rootView, changeKeyboard,
          customKeyboardFlowLayout, drugAdd, drugDate, drugDosage, drugForm, drugLayout, drugList,
          drugName, keyboardRelativeLayout, scrollKeyboard, topKeyboardBorder);
    }
    // Looks up the resource name of the failed id to build the message; getResourceName itself
    // throws if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
