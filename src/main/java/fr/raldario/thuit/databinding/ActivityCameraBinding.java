/*
 * Binds the camera screen: a CoordinatorLayout root holding a PreviewView, a LinearLayout and two
 * image buttons. inflate() creates the layout and bind() resolves the four children in order, so a
 * returned binding always has all of them.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton cameraFlash;

  @NonNull
  public final ImageButton cameraGallery;

  @NonNull
  public final LinearLayout cameraOptions;

  @NonNull
  public final PreviewView cameraPreview;

  private ActivityCameraBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton cameraFlash, @NonNull ImageButton cameraGallery,
      @NonNull LinearLayout cameraOptions, @NonNull PreviewView cameraPreview) {
    this.rootView = rootView;
    this.cameraFlash = cameraFlash;
    this.cameraGallery = cameraGallery;
    this.cameraOptions = cameraOptions;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's parent-dependent layout params from XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through the addView call below; attachToParent true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is flash, gallery, options, preview. id tracks the current one, so a break
    // reports the first absent view even if later ones are also absent.
    missingId: {
      id = R.id.camera_flash;
      ImageButton cameraFlash = ViewBindings.findChildViewById(rootView, id);
      if (cameraFlash == null) {
        break missingId;
      }

      id = R.id.camera_gallery;
      ImageButton cameraGallery = ViewBindings.findChildViewById(rootView, id);
      if (cameraGallery == null) {
        break missingId;
      }

      id = R.id.camera_options;
      LinearLayout cameraOptions = ViewBindings.findChildViewById(rootView, id);
      if (cameraOptions == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout, after all four
      // children were found.
      return new ActivityCameraBinding((CoordinatorLayout) rootView, cameraFlash, cameraGallery,
          cameraOptions, cameraPreview);
    }
    // Example: a layout lacking both camera_gallery and camera_preview reports only
    // camera_gallery, because the block exits at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
