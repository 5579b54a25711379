/*
 * Navigation action from the ID presentation screen to the ID capture screen, carrying folderUid
 * onward. The static factory creates the action object; navigation code reads getActionId for the
 * route and getArguments for a Bundle holding folderUid under the "folderUid" key.
 */
package com.welnolin.idcheckio.ips.presentation.id;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

import java.util.HashMap;

public class IdPresentationFragmentDirections {
  private IdPresentationFragmentDirections() {
  }

  @NonNull
  public static ActionIdPresentationFragmentToIdCaptureFragment actionIdPresentationFragmentToIdCaptureFragment(
      @NonNull String folderUid) {
    return new ActionIdPresentationFragmentToIdCaptureFragment(folderUid);
  }

  @SuppressWarnings("unused")
  public static class ActionIdPresentationFragmentToIdCaptureFragment implements NavDirections {
    /**
     * Holds folderUid under "folderUid"; the constructor and setter both reject null, so every
     * instance has a non-null value there.
     */
    private final HashMap arguments = new HashMap();

    private ActionIdPresentationFragmentToIdCaptureFragment(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    public ActionIdPresentationFragmentToIdCaptureFragment setFolderUid(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      // Replaces the value in place and returns this, allowing calls to be chained on the same
      // action object.
      this.arguments.put("folderUid", folderUid);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each call builds a new Bundle, so editing the returned Bundle leaves this object
      // unchanged.
      Bundle __result = new Bundle();
      if (arguments.containsKey("folderUid")) {
        String folderUid = (String) arguments.get("folderUid");
        __result.putString("folderUid", folderUid);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_idPresentationFragment_to_idCaptureFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFolderUid() {
      return (String) arguments.get("folderUid");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionIdPresentationFragmentToIdCaptureFragment that = (ActionIdPresentationFragmentToIdCaptureFragment) object;
      // Equality checks key presence, then the folderUid value, then the action ID.
      if (arguments.containsKey("folderUid") != that.arguments.containsKey("folderUid")) {
        return false;
      }
      if (getFolderUid() != null ? !getFolderUid().equals(that.getFolderUid()) : that.getFolderUid() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
      // Example: folderUid "a" gives 31 * 1 + 97 = 128, then 31 * 128 + actionId = 3968 +
      // actionId, with normal int wraparound.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIdPresentationFragmentToIdCaptureFragment(actionId=" + getActionId() + "){"
          + "folderUid=" + getFolderUid()
          + "}";
    }
  }
}
