/*
 * Wraps the activity_analysis_detail layout, holding typed references to its RelativeLayout root
 * and twenty-four views inside it. Callers get an instance only through the static methods. Either
 * inflate overload builds the view tree and hands it to bind, and bind can also wrap a tree
 * inflated elsewhere. bind looks up each view by id in a fixed order and throws at the first one
 * it cannot find, so a returned binding has every field set. After construction the object holds
 * no other state, and its fields are final.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

/**
 * Implements ViewBinding so code can reach the inflated tree through getRoot without knowing the
 * concrete layout class.
 */
public final class ActivityAnalysisDetailBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the view it is given to RelativeLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is filled once from bind's lookup of the matching id. The lookup result is
   * assigned to the field's declared type, so a view with that id but another class fails inside
   * bind with a ClassCastException.
   */
  @NonNull
  public final TextView analysisDetailComment;

  /**
   * The comment, delay, result delay, temperature and volume sections each come as a value view
   * plus a Layout and a Title RelativeLayout, and bind finds each of these by its own id.
   */
  @NonNull
  public final RelativeLayout analysisDetailCommentLayout;

  @NonNull
  public final RelativeLayout analysisDetailCommentTitle;

  @NonNull
  public final TextView analysisDetailDelay;

  @NonNull
  public final RelativeLayout analysisDetailDelayLayout;

  @NonNull
  public final RelativeLayout analysisDetailDelayTitle;

  @NonNull
  public final RelativeLayout analysisDetailHeader;

  @NonNull
  public final TextView analysisDetailLabel;

  @NonNull
  public final Button analysisDetailLink;

  @NonNull
  public final ImageView analysisDetailOutsourcing;

  @NonNull
  public final TextView analysisDetailPreanalytic;

  @NonNull
  public final ImageView analysisDetailRefund;

  @NonNull
  public final TextView analysisDetailRefundValue;

  @NonNull
  public final TextView analysisDetailResultDelay;

  @NonNull
  public final RelativeLayout analysisDetailResultDelayLayout;

  @NonNull
  public final RelativeLayout analysisDetailResultDelayTitle;

  @NonNull
  public final TextView analysisDetailSynonymous;

  @NonNull
  public final TextView analysisDetailTemperature;

  @NonNull
  public final RelativeLayout analysisDetailTemperatureLayout;

  @NonNull
  public final RelativeLayout analysisDetailTemperatureTitle;

  /**
   * Held as a LinearLayout for analysis_detail_tubes; the binding only finds this container and
   * adds no children to it.
   */
  @NonNull
  public final LinearLayout analysisDetailTubes;

  @NonNull
  public final TextView analysisDetailVolume;

  @NonNull
  public final RelativeLayout analysisDetailVolumeLayout;

  @NonNull
  public final RelativeLayout analysisDetailVolumeTitle;

  /**
   * Private, so bind is the only way to get an instance. The parameter order must match the
   * argument list in bind's return statement: many parameters share a type, so a swap would still
   * compile but put views in the wrong fields.
   */
  private ActivityAnalysisDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView analysisDetailComment, @NonNull RelativeLayout analysisDetailCommentLayout,
      @NonNull RelativeLayout analysisDetailCommentTitle, @NonNull TextView analysisDetailDelay,
      @NonNull RelativeLayout analysisDetailDelayLayout,
      @NonNull RelativeLayout analysisDetailDelayTitle,
      @NonNull RelativeLayout analysisDetailHeader, @NonNull TextView analysisDetailLabel,
      @NonNull Button analysisDetailLink, @NonNull ImageView analysisDetailOutsourcing,
      @NonNull TextView analysisDetailPreanalytic, @NonNull ImageView analysisDetailRefund,
      @NonNull TextView analysisDetailRefundValue, @NonNull TextView analysisDetailResultDelay,
      @NonNull RelativeLayout analysisDetailResultDelayLayout,
      @NonNull RelativeLayout analysisDetailResultDelayTitle,
      @NonNull TextView analysisDetailSynonymous, @NonNull TextView analysisDetailTemperature,
      @NonNull RelativeLayout analysisDetailTemperatureLayout,
      @NonNull RelativeLayout analysisDetailTemperatureTitle,
      @NonNull LinearLayout analysisDetailTubes, @NonNull TextView analysisDetailVolume,
      @NonNull RelativeLayout analysisDetailVolumeLayout,
      @NonNull RelativeLayout analysisDetailVolumeTitle) {
    this.rootView = rootView;
    this.analysisDetailComment = analysisDetailComment;
    this.analysisDetailCommentLayout = analysisDetailCommentLayout;
    this.analysisDetailCommentTitle = analysisDetailCommentTitle;
    this.analysisDetailDelay = analysisDetailDelay;
    this.analysisDetailDelayLayout = analysisDetailDelayLayout;
    this.analysisDetailDelayTitle = analysisDetailDelayTitle;
    this.analysisDetailHeader = analysisDetailHeader;
    this.analysisDetailLabel = analysisDetailLabel;
    this.analysisDetailLink = analysisDetailLink;
    this.analysisDetailOutsourcing = analysisDetailOutsourcing;
    this.analysisDetailPreanalytic = analysisDetailPreanalytic;
    this.analysisDetailRefund = analysisDetailRefund;
    this.analysisDetailRefundValue = analysisDetailRefundValue;
    this.analysisDetailResultDelay = analysisDetailResultDelay;
    this.analysisDetailResultDelayLayout = analysisDetailResultDelayLayout;
    this.analysisDetailResultDelayTitle = analysisDetailResultDelayTitle;
    this.analysisDetailSynonymous = analysisDetailSynonymous;
    this.analysisDetailTemperature = analysisDetailTemperature;
    this.analysisDetailTemperatureLayout = analysisDetailTemperatureLayout;
    this.analysisDetailTemperatureTitle = analysisDetailTemperatureTitle;
    this.analysisDetailTubes = analysisDetailTubes;
    this.analysisDetailVolume = analysisDetailVolume;
    this.analysisDetailVolumeLayout = analysisDetailVolumeLayout;
    this.analysisDetailVolumeTitle = analysisDetailVolumeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root reference that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityAnalysisDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalysisDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root, but always passes false
    // so that attaching is done below by hand; the layout resource is fixed to
    // activity_analysis_detail.
    View root = inflater.inflate(R.layout.activity_analysis_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws a NullPointerException;
      // with false, the caller must add the root itself.
      parent.addView(root);
    }
    // Any id missing from the inflated layout surfaces here as the exception thrown by bind.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout holding all twenty-four ids, not only on one
   * produced by inflate.
   */
  @NonNull
  public static ActivityAnalysisDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is written before each search rather than after, which lets the code after this block
    // report the view that was not found.
    missingId: {
      id = R.id.analysis_detail_comment;
      // findChildViewById searches the children of rootView, not rootView itself. Its generic
      // result is assigned to TextView, so a match of another view class throws a
      // ClassCastException here.
      TextView analysisDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailComment == null) {
        break missingId;
      }

      id = R.id.analysis_detail_comment_layout;
      RelativeLayout analysisDetailCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailCommentLayout == null) {
        break missingId;
      }

      id = R.id.analysis_detail_comment_title;
      RelativeLayout analysisDetailCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailCommentTitle == null) {
        break missingId;
      }

      id = R.id.analysis_detail_delay;
      TextView analysisDetailDelay = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailDelay == null) {
        break missingId;
      }

      id = R.id.analysis_detail_delay_layout;
      RelativeLayout analysisDetailDelayLayout = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailDelayLayout == null) {
        break missingId;
      }

      id = R.id.analysis_detail_delay_title;
      RelativeLayout analysisDetailDelayTitle = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailDelayTitle == null) {
        break missingId;
      }

      id = R.id.analysis_detail_header;
      RelativeLayout analysisDetailHeader = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailHeader == null) {
        break missingId;
      }

      id = R.id.analysis_detail_label;
      TextView analysisDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailLabel == null) {
        break missingId;
      }

      // Example: if the layout lacks analysis_detail_link, the eight lookups above succeed, the
      // check below breaks out with id equal to R.id.analysis_detail_link, and the remaining
      // fifteen lookups are skipped.
      id = R.id.analysis_detail_link;
      Button analysisDetailLink = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailLink == null) {
        break missingId;
      }

      id = R.id.analysis_detail_outsourcing;
      ImageView analysisDetailOutsourcing = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailOutsourcing == null) {
        break missingId;
      }

      id = R.id.analysis_detail_preanalytic;
      TextView analysisDetailPreanalytic = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailPreanalytic == null) {
        break missingId;
      }

      id = R.id.analysis_detail_refund;
      ImageView analysisDetailRefund = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailRefund == null) {
        break missingId;
      }

      id = R.id.analysis_detail_refund_value;
      TextView analysisDetailRefundValue = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailRefundValue == null) {
        break missingId;
      }

      id = R.id.analysis_detail_result_delay;
      TextView analysisDetailResultDelay = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailResultDelay == null) {
        break missingId;
      }

      id = R.id.analysis_detail_result_delay_layout;
      RelativeLayout analysisDetailResultDelayLayout = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailResultDelayLayout == null) {
        break missingId;
      }

      id = R.id.analysis_detail_result_delay_title;
      RelativeLayout analysisDetailResultDelayTitle = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailResultDelayTitle == null) {
        break missingId;
      }

      id = R.id.analysis_detail_synonymous;
      TextView analysisDetailSynonymous = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailSynonymous == null) {
        break missingId;
      }

      id = R.id.analysis_detail_temperature;
      TextView analysisDetailTemperature = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailTemperature == null) {
        break missingId;
      }

      id = R.id.analysis_detail_temperature_layout;
      RelativeLayout analysisDetailTemperatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailTemperatureLayout == null) {
        break missingId;
      }

      id = R.id.analysis_detail_temperature_title;
      RelativeLayout analysisDetailTemperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailTemperatureTitle == null) {
        break missingId;
      }

      id = R.id.analysis_detail_tubes;
      LinearLayout analysisDetailTubes = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailTubes == null) {
        break missingId;
      }

      id = R.id.analysis_detail_volume;
      TextView analysisDetailVolume = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailVolume == null) {
        break missingId;
      }

      id = R.id.analysis_detail_volume_layout;
      RelativeLayout analysisDetailVolumeLayout = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailVolumeLayout == null) {
        break missingId;
      }

      // Last of the twenty-four lookups. The ids are checked in alphabetical order, so when
      // several are missing the error names the alphabetically first one.
      id = R.id.analysis_detail_volume_title;
      RelativeLayout analysisDetailVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (analysisDetailVolumeTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeed. The root cast comes here, after the
      // children, so a non-RelativeLayout root that also lacks a child reports the missing child
      // first.
      return new ActivityAnalysisDetailBinding((RelativeLayout) rootView, analysisDetailComment,
          analysisDetailCommentLayout, analysisDetailCommentTitle, analysisDetailDelay,
          analysisDetailDelayLayout, analysisDetailDelayTitle, analysisDetailHeader,
          analysisDetailLabel, analysisDetailLink, analysisDetailOutsourcing,
          analysisDetailPreanalytic, analysisDetailRefund, analysisDetailRefundValue,
          analysisDetailResultDelay, analysisDetailResultDelayLayout,
          analysisDetailResultDelayTitle, analysisDetailSynonymous, analysisDetailTemperature,
          analysisDetailTemperatureLayout, analysisDetailTemperatureTitle, analysisDetailTubes,
          analysisDetailVolume, analysisDetailVolumeLayout, analysisDetailVolumeTitle);
    }
    // Turns the numeric id into its full resource name, of the form
    // package:id/analysis_detail_link, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
