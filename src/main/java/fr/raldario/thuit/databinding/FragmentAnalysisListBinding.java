/*
 * Turns the fragment_analysis_list layout into a typed holder whose fields point at its views.
 * Both inflate overloads build the tree and pass it to bind. bind finds the RecyclerView, casts
 * the root to RelativeLayout and returns an immutable holder. Callers that already have a view
 * call bind directly.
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

public final class FragmentAnalysisListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView analysisList;

  @NonNull
  public final RelativeLayout analysisMain;

  private FragmentAnalysisListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView analysisList, @NonNull RelativeLayout analysisMain) {
    this.rootView = rootView;
    this.analysisList = analysisList;
    this.analysisMain = analysisMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalysisListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalysisListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachment is
    // left to the addView below; with attachToParent true, a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_analysis_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalysisListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.analysis_list;
      RecyclerView analysisList = ViewBindings.findChildViewById(rootView, id);
      if (analysisList == null) {
        break missingId;
      }

      RelativeLayout analysisMain = (RelativeLayout) rootView;

      return new FragmentAnalysisListBinding((RelativeLayout) rootView, analysisList,
          analysisMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
