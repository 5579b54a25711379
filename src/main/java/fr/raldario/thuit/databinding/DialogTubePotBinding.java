/*
 * Gives typed access to the eleven child views of the dialog_tube_pot layout, whose root is a
 * RelativeLayout: three Buttons, two TextViews, a Spinner, a CheckBox, two EditTexts and two
 * LinearLayouts. Both inflate overloads finish in bind, which resolves the ids in a fixed order
 * and either constructs the binding or throws naming the first missing id. Fields are final and
 * assigned only in the private constructor, so after a successful bind they never change and are
 * never null.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class DialogTubePotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All three action buttons are plain android.widget.Button, unlike the AppCompatButton fields in
   * the analysis dialog bindings.
   */
  @NonNull
  public final Button personnalizedAlertTubePotButtonAnnuler;

  @NonNull
  public final Button personnalizedAlertTubePotButtonOk;

  @NonNull
  public final Button personnalizedAlertTubePotButtonSupprimer;

  @NonNull
  public final TextView personnalizedAlertTubePotConservation;

  /**
   * The binding exposes the Spinner but sets no adapter or selection on it.
   */
  @NonNull
  public final Spinner personnalizedAlertTubePotConservationSpinner;

  @NonNull
  public final CheckBox personnalizedAlertTubePotPercuteCheckbox;

  @NonNull
  public final EditText personnalizedAlertTubePotPercuteEdit;

  @NonNull
  public final LinearLayout personnalizedAlertTubePotPercuteLinear;

  /**
   * Typed as a LinearLayout despite the Button in its name, so it is a container and any click on
   * it goes through the plain View listener.
   */
  @NonNull
  public final LinearLayout personnalizedAlertTubePotPercuteLinearButton;

  @NonNull
  public final TextView personnalizedAlertTubePotRecueil;

  @NonNull
  public final EditText personnalizedAlertTubePotRecueilEdit;

  /**
   * Private, so instances come only from bind after every view has been found non-null.
   */
  private DialogTubePotBinding(@NonNull RelativeLayout rootView,
      @NonNull Button personnalizedAlertTubePotButtonAnnuler,
      @NonNull Button personnalizedAlertTubePotButtonOk,
      @NonNull Button personnalizedAlertTubePotButtonSupprimer,
      @NonNull TextView personnalizedAlertTubePotConservation,
      @NonNull Spinner personnalizedAlertTubePotConservationSpinner,
      @NonNull CheckBox personnalizedAlertTubePotPercuteCheckbox,
      @NonNull EditText personnalizedAlertTubePotPercuteEdit,
      @NonNull LinearLayout personnalizedAlertTubePotPercuteLinear,
      @NonNull LinearLayout personnalizedAlertTubePotPercuteLinearButton,
      @NonNull TextView personnalizedAlertTubePotRecueil,
      @NonNull EditText personnalizedAlertTubePotRecueilEdit) {
    this.rootView = rootView;
    this.personnalizedAlertTubePotButtonAnnuler = personnalizedAlertTubePotButtonAnnuler;
    this.personnalizedAlertTubePotButtonOk = personnalizedAlertTubePotButtonOk;
    this.personnalizedAlertTubePotButtonSupprimer = personnalizedAlertTubePotButtonSupprimer;
    this.personnalizedAlertTubePotConservation = personnalizedAlertTubePotConservation;
    this.personnalizedAlertTubePotConservationSpinner = personnalizedAlertTubePotConservationSpinner;
    this.personnalizedAlertTubePotPercuteCheckbox = personnalizedAlertTubePotPercuteCheckbox;
    this.personnalizedAlertTubePotPercuteEdit = personnalizedAlertTubePotPercuteEdit;
    this.personnalizedAlertTubePotPercuteLinear = personnalizedAlertTubePotPercuteLinear;
    this.personnalizedAlertTubePotPercuteLinearButton = personnalizedAlertTubePotPercuteLinearButton;
    this.personnalizedAlertTubePotRecueil = personnalizedAlertTubePotRecueil;
    this.personnalizedAlertTubePotRecueilEdit = personnalizedAlertTubePotRecueilEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTubePotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTubePotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater; the explicit addView attaches the root,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_tube_pot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTubePotBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in alphabetical order, so only the first missing one is reported; for
    // example, if both personnalized_alert_tube_pot_recueil and
    // personnalized_alert_tube_pot_recueil_edit are absent, the exception names the former.
    missingId: {
      id = R.id.personnalized_alert_tube_pot_button_annuler;
      // The generic findChildViewById result is cast on assignment, so a view of a different class
      // under this id fails with ClassCastException rather than the missing-view message.
      Button personnalizedAlertTubePotButtonAnnuler = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotButtonAnnuler == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_button_ok;
      Button personnalizedAlertTubePotButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotButtonOk == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_button_supprimer;
      Button personnalizedAlertTubePotButtonSupprimer = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotButtonSupprimer == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_conservation;
      TextView personnalizedAlertTubePotConservation = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotConservation == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_conservation_spinner;
      Spinner personnalizedAlertTubePotConservationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotConservationSpinner == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_percute_checkbox;
      CheckBox personnalizedAlertTubePotPercuteCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotPercuteCheckbox == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_percute_edit;
      EditText personnalizedAlertTubePotPercuteEdit = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotPercuteEdit == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_percute_linear;
      LinearLayout personnalizedAlertTubePotPercuteLinear = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotPercuteLinear == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_percute_linear_button;
      LinearLayout personnalizedAlertTubePotPercuteLinearButton = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotPercuteLinearButton == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_recueil;
      TextView personnalizedAlertTubePotRecueil = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotRecueil == null) {
        break missingId;
      }

      id = R.id.personnalized_alert_tube_pot_recueil_edit;
      EditText personnalizedAlertTubePotRecueilEdit = ViewBindings.findChildViewById(rootView, id);
      if (personnalizedAlertTubePotRecueilEdit == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new DialogTubePotBinding((RelativeLayout) rootView,
          personnalizedAlertTubePotButtonAnnuler, personnalizedAlertTubePotButtonOk,
          personnalizedAlertTubePotButtonSupprimer, personnalizedAlertTubePotConservation,
          personnalizedAlertTubePotConservationSpinner, personnalizedAlertTubePotPercuteCheckbox,
          personnalizedAlertTubePotPercuteEdit, personnalizedAlertTubePotPercuteLinear,
          personnalizedAlertTubePotPercuteLinearButton, personnalizedAlertTubePotRecueil,
          personnalizedAlertTubePotRecueilEdit);
    }
    // id still holds the value whose lookup failed; getResourceName renders it as package:id/name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
