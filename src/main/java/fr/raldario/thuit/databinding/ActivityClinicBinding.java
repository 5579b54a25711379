/*
 * Ties the activity_clinic layout to typed Java references. inflate builds the view tree from
 * R.layout.activity_clinic, and bind then finds 48 child views by id and passes them, with the
 * root, to the private constructor, which stores them in public final fields. Both inflate
 * overloads end in bind, so each binding comes out of bind with every field non-null. A missing
 * view stops construction with a NullPointerException that names the resource, and getRoot hands
 * back the NestedScrollView root. Beyond these references the object keeps no state, and nothing
 * is looked up again after construction.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

/**
 * Implementing ViewBinding only requires getRoot; callers otherwise use the static factories and
 * the public fields. The fields are final and set once in the private constructor, so a binding
 * always refers to the views found under the single root it was built from.
 */
@SuppressWarnings("ALL")
public final class ActivityClinicBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot. Its declared type matches the cast in bind, so the
   * outermost element of activity_clinic must be a NestedScrollView. Otherwise bind fails with a
   * ClassCastException, and only after every id check has passed.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field is named after the layout id it was found by, in camel case: clinicAnticoa
   * comes from R.id.clinic_anticoa. Renaming an id in the layout means renaming the field here,
   * its lookup in bind, and every line that reads it.
   */
  @NonNull
  public final RelativeLayout clinicAnticoa;

  @NonNull
  public final ImageButton clinicAnticoaDelete;

  @NonNull
  public final ImageView clinicAnticoaImage;

  @NonNull
  public final TextView clinicAnticoaLabel;

  /**
   * One of two RecyclerView fields, the other being clinicTrodScan. This class sets no adapter or
   * layout manager on either; it only hands over the references.
   */
  @NonNull
  public final RecyclerView clinicBarcodeParamScan;

  /**
   * Billing group: an image, a RelativeLayout, a LinearLayout and a title TextView. The constante
   * and scan groups also pair a RelativeLayout with a LinearLayout, and the binding exposes both
   * without saying which one contains the other.
   */
  @NonNull
  public final ImageView clinicBillingImage;

  @NonNull
  public final RelativeLayout clinicBillingLayout;

  @NonNull
  public final LinearLayout clinicBillingLinearLayout;

  @NonNull
  public final TextView clinicBillingTitle;

  /**
   * Comment group: clinicCommentAddPredefined is an ImageButton and clinicCommentPredefined is a
   * TextView. The binding attaches no listener, so whatever the button does is set by the code
   * holding the binding.
   */
  @NonNull
  public final ImageButton clinicCommentAddPredefined;

  /**
   * One of six EditText fields (comment, distance, menstrual, pregnancy, size and weight). This
   * class reads none of their text and sets no input rules on them, so any parsing or range
   * checking of typed values happens where the fields are used.
   */
  @NonNull
  public final EditText clinicCommentEdittext;

  @NonNull
  public final ImageView clinicCommentImage;

  @NonNull
  public final RelativeLayout clinicCommentLayout;

  @NonNull
  public final TextView clinicCommentPredefined;

  @NonNull
  public final TextView clinicCommentTitle;

  @NonNull
  public final ImageView clinicConstanteImage;

  @NonNull
  public final RelativeLayout clinicConstanteLayout;

  @NonNull
  public final LinearLayout clinicConstanteLinearLayout;

  @NonNull
  public final TextView clinicConstanteTitle;

  /**
   * Distance group: its label field is clinicLabelDistance, not clinicDistanceLabel, because the
   * layout id is clinic_label_distance. That breaks the container, label, unit, value naming used
   * by the size and weight groups.
   */
  @NonNull
  public final RelativeLayout clinicDistanceLayout;

  @NonNull
  public final TextView clinicDistanceUnit;

  @NonNull
  public final EditText clinicDistanceValue;

  /**
   * The drug and medoc groups have distinct containers, clinicDrugLayout and clinicMedoc, each
   * with its own id, so they are bound separately.
   */
  @NonNull
  public final ImageView clinicDrugImage;

  @NonNull
  public final RelativeLayout clinicDrugLayout;

  @NonNull
  public final TextView clinicLabelDistance;

  @NonNull
  public final RelativeLayout clinicMedoc;

  @NonNull
  public final ImageView clinicMedocImage;

  @NonNull
  public final TextView clinicMedocLabel;

  @NonNull
  public final TextView clinicMedocTitle;

  /**
   * The menstrual and pregnancy groups each have a container, a label and an EditText, but unlike
   * size and weight they have no unit field.
   */
  @NonNull
  public final RelativeLayout clinicMenstrual;

  @NonNull
  public final TextView clinicMenstrualLabel;

  @NonNull
  public final EditText clinicMenstrualValue;

  @NonNull
  public final RelativeLayout clinicPregnancy;

  @NonNull
  public final TextView clinicPregnancyLabel;

  @NonNull
  public final EditText clinicPregnancyValue;

  @NonNull
  public final ImageView clinicScanImage;

  @NonNull
  public final LinearLayout clinicScanLinearLayout;

  @NonNull
  public final TextView clinicScanTitle;

  @NonNull
  public final RelativeLayout clinicScanTitleLayout;

  /**
   * clinicSize and clinicWeight follow the same four-part shape: a RelativeLayout container, a
   * label TextView, a unit TextView and a value EditText.
   */
  @NonNull
  public final RelativeLayout clinicSize;

  @NonNull
  public final TextView clinicSizeLabel;

  @NonNull
  public final TextView clinicSizeUnit;

  @NonNull
  public final EditText clinicSizeValue;

  @NonNull
  public final RecyclerView clinicTrodScan;

  @NonNull
  public final RelativeLayout clinicWeight;

  @NonNull
  public final TextView clinicWeightLabel;

  @NonNull
  public final TextView clinicWeightUnit;

  @NonNull
  public final EditText clinicWeightValue;

  private ActivityClinicBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout clinicAnticoa, @NonNull ImageButton clinicAnticoaDelete,
      @NonNull ImageView clinicAnticoaImage, @NonNull TextView clinicAnticoaLabel,
      @NonNull RecyclerView clinicBarcodeParamScan, @NonNull ImageView clinicBillingImage,
      @NonNull RelativeLayout clinicBillingLayout,
      @NonNull LinearLayout clinicBillingLinearLayout, @NonNull TextView clinicBillingTitle,
      @NonNull ImageButton clinicCommentAddPredefined, @NonNull EditText clinicCommentEdittext,
      @NonNull ImageView clinicCommentImage, @NonNull RelativeLayout clinicCommentLayout,
      @NonNull TextView clinicCommentPredefined, @NonNull TextView clinicCommentTitle,
      @NonNull ImageView clinicConstanteImage, @NonNull RelativeLayout clinicConstanteLayout,
      @NonNull LinearLayout clinicConstanteLinearLayout, @NonNull TextView clinicConstanteTitle,
      @NonNull RelativeLayout clinicDistanceLayout, @NonNull TextView clinicDistanceUnit,
      @NonNull EditText clinicDistanceValue, @NonNull ImageView clinicDrugImage,
      @NonNull RelativeLayout clinicDrugLayout, @NonNull TextView clinicLabelDistance,
      @NonNull RelativeLayout clinicMedoc, @NonNull ImageView clinicMedocImage,
      @NonNull TextView clinicMedocLabel, @NonNull TextView clinicMedocTitle,
      @NonNull RelativeLayout clinicMenstrual, @NonNull TextView clinicMenstrualLabel,
      @NonNull EditText clinicMenstrualValue, @NonNull RelativeLayout clinicPregnancy,
      @NonNull TextView clinicPregnancyLabel, @NonNull EditText clinicPregnancyValue,
      @NonNull ImageView clinicScanImage, @NonNull LinearLayout clinicScanLinearLayout,
      @NonNull TextView clinicScanTitle, @NonNull RelativeLayout clinicScanTitleLayout,
      @NonNull RelativeLayout clinicSize, @NonNull TextView clinicSizeLabel,
      @NonNull TextView clinicSizeUnit, @NonNull EditText clinicSizeValue,
      @NonNull RecyclerView clinicTrodScan, @NonNull RelativeLayout clinicWeight,
      @NonNull TextView clinicWeightLabel, @NonNull TextView clinicWeightUnit,
      @NonNull EditText clinicWeightValue) {
    // Plain assignments with no checks. The fields hold the same view objects that live in the
    // inflated tree, so changes made through them act on the views on screen.
    this.rootView = rootView;
    this.clinicAnticoa = clinicAnticoa;
    this.clinicAnticoaDelete = clinicAnticoaDelete;
    this.clinicAnticoaImage = clinicAnticoaImage;
    this.clinicAnticoaLabel = clinicAnticoaLabel;
    this.clinicBarcodeParamScan = clinicBarcodeParamScan;
    this.clinicBillingImage = clinicBillingImage;
    this.clinicBillingLayout = clinicBillingLayout;
    this.clinicBillingLinearLayout = clinicBillingLinearLayout;
    this.clinicBillingTitle = clinicBillingTitle;
    this.clinicCommentAddPredefined = clinicCommentAddPredefined;
    this.clinicCommentEdittext = clinicCommentEdittext;
    this.clinicCommentImage = clinicCommentImage;
    this.clinicCommentLayout = clinicCommentLayout;
    this.clinicCommentPredefined = clinicCommentPredefined;
    this.clinicCommentTitle = clinicCommentTitle;
    this.clinicConstanteImage = clinicConstanteImage;
    this.clinicConstanteLayout = clinicConstanteLayout;
    this.clinicConstanteLinearLayout = clinicConstanteLinearLayout;
    this.clinicConstanteTitle = clinicConstanteTitle;
    this.clinicDistanceLayout = clinicDistanceLayout;
    this.clinicDistanceUnit = clinicDistanceUnit;
    this.clinicDistanceValue = clinicDistanceValue;
    this.clinicDrugImage = clinicDrugImage;
    this.clinicDrugLayout = clinicDrugLayout;
    this.clinicLabelDistance = clinicLabelDistance;
    this.clinicMedoc = clinicMedoc;
    this.clinicMedocImage = clinicMedocImage;
    this.clinicMedocLabel = clinicMedocLabel;
    this.clinicMedocTitle = clinicMedocTitle;
    this.clinicMenstrual = clinicMenstrual;
    this.clinicMenstrualLabel = clinicMenstrualLabel;
    this.clinicMenstrualValue = clinicMenstrualValue;
    this.clinicPregnancy = clinicPregnancy;
    this.clinicPregnancyLabel = clinicPregnancyLabel;
    this.clinicPregnancyValue = clinicPregnancyValue;
    this.clinicScanImage = clinicScanImage;
    this.clinicScanLinearLayout = clinicScanLinearLayout;
    this.clinicScanTitle = clinicScanTitle;
    this.clinicScanTitleLayout = clinicScanTitleLayout;
    this.clinicSize = clinicSize;
    this.clinicSizeLabel = clinicSizeLabel;
    this.clinicSizeUnit = clinicSizeUnit;
    this.clinicSizeValue = clinicSizeValue;
    this.clinicTrodScan = clinicTrodScan;
    this.clinicWeight = clinicWeight;
    this.clinicWeightLabel = clinicWeightLabel;
    this.clinicWeightUnit = clinicWeightUnit;
    this.clinicWeightValue = clinicWeightValue;
  }

  /**
   * Returns the NestedScrollView that was passed to bind. This is the view an activity would set
   * as its content, and the narrowed return type spares callers a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The caller then places the root itself, for example
   * with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityClinicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly. The inflated root is then added as the parent's last child.
   */
  @NonNull
  public static ActivityClinicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters suited to parent's type
    // while still returning the inflated root. Passing true here would make inflate return parent
    // instead, and bind would then be handed the parent rather than the layout root.
    View root = inflater.inflate(R.layout.activity_clinic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before bind, so if an id is missing, the exception is thrown after the
    // view is already in parent's hierarchy.
    return bind(root);
  }

  /**
   * Works on any view tree that is already inflated, not only trees made by inflate, as long as
   * rootView is a NestedScrollView with every listed id below it. Each id is looked up once, in
   * field order, and the first one that is missing ends the search.
   */
  @NonNull
  public static ActivityClinicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block gives every failure one exit. Each check does break missingId, which
    // skips the return and falls through to the exception below. id is assigned before each
    // lookup, so after a break it still holds the id of the view that was not found.
    missingId: {
      id = R.id.clinic_anticoa;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, not
      // rootView itself, and returns null when nothing matches. The result is cast by assignment,
      // so a view of another class under this id causes a ClassCastException rather than taking
      // the null path.
      RelativeLayout clinicAnticoa = ViewBindings.findChildViewById(rootView, id);
      if (clinicAnticoa == null) {
        break missingId;
      }

      // Failure path traced: if clinic_anticoa is found but clinic_anticoa_delete is not, id now
      // holds R.id.clinic_anticoa_delete. The break skips all remaining lookups, and the exception
      // message names clinic_anticoa_delete.
      id = R.id.clinic_anticoa_delete;
      ImageButton clinicAnticoaDelete = ViewBindings.findChildViewById(rootView, id);
      if (clinicAnticoaDelete == null) {
        break missingId;
      }

      id = R.id.clinic_anticoa_image;
      ImageView clinicAnticoaImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicAnticoaImage == null) {
        break missingId;
      }

      id = R.id.clinic_anticoa_label;
      TextView clinicAnticoaLabel = ViewBindings.findChildViewById(rootView, id);
      if (clinicAnticoaLabel == null) {
        break missingId;
      }

      id = R.id.clinic_barcode_param_scan;
      RecyclerView clinicBarcodeParamScan = ViewBindings.findChildViewById(rootView, id);
      if (clinicBarcodeParamScan == null) {
        break missingId;
      }

      id = R.id.clinic_billing_image;
      ImageView clinicBillingImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicBillingImage == null) {
        break missingId;
      }

      id = R.id.clinic_billing_layout;
      RelativeLayout clinicBillingLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicBillingLayout == null) {
        break missingId;
      }

      id = R.id.clinic_billing_linear_layout;
      LinearLayout clinicBillingLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicBillingLinearLayout == null) {
        break missingId;
      }

      id = R.id.clinic_billing_title;
      TextView clinicBillingTitle = ViewBindings.findChildViewById(rootView, id);
      if (clinicBillingTitle == null) {
        break missingId;
      }

      id = R.id.clinic_comment_add_predefined;
      ImageButton clinicCommentAddPredefined = ViewBindings.findChildViewById(rootView, id);
      if (clinicCommentAddPredefined == null) {
        break missingId;
      }

      id = R.id.clinic_comment_edittext;
      EditText clinicCommentEdittext = ViewBindings.findChildViewById(rootView, id);
      if (clinicCommentEdittext == null) {
        break missingId;
      }

      id = R.id.clinic_comment_image;
      ImageView clinicCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicCommentImage == null) {
        break missingId;
      }

      id = R.id.clinic_comment_layout;
      RelativeLayout clinicCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicCommentLayout == null) {
        break missingId;
      }

      id = R.id.clinic_comment_predefined;
      TextView clinicCommentPredefined = ViewBindings.findChildViewById(rootView, id);
      if (clinicCommentPredefined == null) {
        break missingId;
      }

      id = R.id.clinic_comment_title;
      TextView clinicCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (clinicCommentTitle == null) {
        break missingId;
      }

      id = R.id.clinic_constante_image;
      ImageView clinicConstanteImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicConstanteImage == null) {
        break missingId;
      }

      id = R.id.clinic_constante_layout;
      RelativeLayout clinicConstanteLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicConstanteLayout == null) {
        break missingId;
      }

      id = R.id.clinic_constante_linear_layout;
      LinearLayout clinicConstanteLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicConstanteLinearLayout == null) {
        break missingId;
      }

      id = R.id.clinic_constante_title;
      TextView clinicConstanteTitle = ViewBindings.findChildViewById(rootView, id);
      if (clinicConstanteTitle == null) {
        break missingId;
      }

      id = R.id.clinic_distance_layout;
      RelativeLayout clinicDistanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicDistanceLayout == null) {
        break missingId;
      }

      id = R.id.clinic_distance_unit;
      TextView clinicDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (clinicDistanceUnit == null) {
        break missingId;
      }

      id = R.id.clinic_distance_value;
      EditText clinicDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (clinicDistanceValue == null) {
        break missingId;
      }

      id = R.id.clinic_drug_image;
      ImageView clinicDrugImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicDrugImage == null) {
        break missingId;
      }

      id = R.id.clinic_drug_layout;
      RelativeLayout clinicDrugLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicDrugLayout == null) {
        break missingId;
      }

      id = R.id.clinic_label_distance;
      TextView clinicLabelDistance = ViewBindings.findChildViewById(rootView, id);
      if (clinicLabelDistance == null) {
        break missingId;
      }

      id = R.id.clinic_medoc;
      RelativeLayout clinicMedoc = ViewBindings.findChildViewById(rootView, id);
      if (clinicMedoc == null) {
        break missingId;
      }

      id = R.id.clinic_medoc_image;
      ImageView clinicMedocImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicMedocImage == null) {
        break missingId;
      }

      id = R.id.clinic_medoc_label;
      TextView clinicMedocLabel = ViewBindings.findChildViewById(rootView, id);
      if (clinicMedocLabel == null) {
        break missingId;
      }

      id = R.id.clinic_medoc_title;
      TextView clinicMedocTitle = ViewBindings.findChildViewById(rootView, id);
      if (clinicMedocTitle == null) {
        break missingId;
      }

      id = R.id.clinic_menstrual;
      RelativeLayout clinicMenstrual = ViewBindings.findChildViewById(rootView, id);
      if (clinicMenstrual == null) {
        break missingId;
      }

      id = R.id.clinic_menstrual_label;
      TextView clinicMenstrualLabel = ViewBindings.findChildViewById(rootView, id);
      if (clinicMenstrualLabel == null) {
        break missingId;
      }

      id = R.id.clinic_menstrual_value;
      EditText clinicMenstrualValue = ViewBindings.findChildViewById(rootView, id);
      if (clinicMenstrualValue == null) {
        break missingId;
      }

      id = R.id.clinic_pregnancy;
      RelativeLayout clinicPregnancy = ViewBindings.findChildViewById(rootView, id);
      if (clinicPregnancy == null) {
        break missingId;
      }

      id = R.id.clinic_pregnancy_label;
      TextView clinicPregnancyLabel = ViewBindings.findChildViewById(rootView, id);
      if (clinicPregnancyLabel == null) {
        break missingId;
      }

      id = R.id.clinic_pregnancy_value;
      EditText clinicPregnancyValue = ViewBindings.findChildViewById(rootView, id);
      if (clinicPregnancyValue == null) {
        break missingId;
      }

      id = R.id.clinic_scan_image;
      ImageView clinicScanImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicScanImage == null) {
        break missingId;
      }

      id = R.id.clinic_scan_linear_layout;
      LinearLayout clinicScanLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicScanLinearLayout == null) {
        break missingId;
      }

      id = R.id.clinic_scan_title;
      TextView clinicScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (clinicScanTitle == null) {
        break missingId;
      }

      id = R.id.clinic_scan_title_layout;
      RelativeLayout clinicScanTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (clinicScanTitleLayout == null) {
        break missingId;
      }

      id = R.id.clinic_size;
      RelativeLayout clinicSize = ViewBindings.findChildViewById(rootView, id);
      if (clinicSize == null) {
        break missingId;
      }

      id = R.id.clinic_size_label;
      TextView clinicSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (clinicSizeLabel == null) {
        break missingId;
      }

      id = R.id.clinic_size_unit;
      TextView clinicSizeUnit = ViewBindings.findChildViewById(rootView, id);
      if (clinicSizeUnit == null) {
        break missingId;
      }

      id = R.id.clinic_size_value;
      EditText clinicSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (clinicSizeValue == null) {
        break missingId;
      }

      id = R.id.clinic_trod_scan;
      RecyclerView clinicTrodScan = ViewBindings.findChildViewById(rootView, id);
      if (clinicTrodScan == null) {
        break missingId;
      }

      id = R.id.clinic_weight;
      RelativeLayout clinicWeight = ViewBindings.findChildViewById(rootView, id);
      if (clinicWeight == null) {
        break missingId;
      }

      id = R.id.clinic_weight_label;
      TextView clinicWeightLabel = ViewBindings.findChildViewById(rootView, id);
      if (clinicWeightLabel == null) {
        break missingId;
      }

      id = R.id.clinic_weight_unit;
      TextView clinicWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (clinicWeightUnit == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 48 views were found.
      id = R.id.clinic_weight_value;
      EditText clinicWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (clinicWeightValue == null) {
        break missingId;
      }

      // The root's type is first checked at this cast, so a root of another type passes every id
      // lookup and only fails here.
      return new ActivityClinicBinding((NestedScrollView) rootView, clinicAnticoa,
          clinicAnticoaDelete, clinicAnticoaImage, clinicAnticoaLabel, clinicBarcodeParamScan,
          clinicBillingImage, clinicBillingLayout, clinicBillingLinearLayout, clinicBillingTitle,
          clinicCommentAddPredefined, clinicCommentEdittext, clinicCommentImage,
          clinicCommentLayout, clinicCommentPredefined, clinicCommentTitle, clinicConstanteImage,
          clinicConstanteLayout, clinicConstanteLinearLayout, clinicConstanteTitle,
          clinicDistanceLayout, clinicDistanceUnit, clinicDistanceValue, clinicDrugImage,
          clinicDrugLayout, clinicLabelDistance, clinicMedoc, clinicMedocImage, clinicMedocLabel,
          clinicMedocTitle, clinicMenstrual, clinicMenstrualLabel, clinicMenstrualValue,
          clinicPregnancy, clinicPregnancyLabel, clinicPregnancyValue, clinicScanImage,
          clinicScanLinearLayout, clinicScanTitle, clinicScanTitleLayout, clinicSize,
          clinicSizeLabel, clinicSizeUnit, clinicSizeValue, clinicTrodScan, clinicWeight,
          clinicWeightLabel, clinicWeightUnit, clinicWeightValue);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, for
    // example fr.raldario.thuit:id/clinic_weight_value, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate or bind see this exception for any absent id, and no partially filled
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
