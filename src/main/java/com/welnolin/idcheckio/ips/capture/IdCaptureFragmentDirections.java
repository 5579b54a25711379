/*
 * Describes the one navigation action from the ID capture screen to the liveness capture screen,
 * carrying an IdcheckioResult as its only argument. A caller gets the action from the static
 * factory, may replace the result with setIdcheckioResult, and passes it on as NavDirections. The
 * navigation component then reads getActionId for the target and getArguments for the Bundle. The
 * result is stored under the key "idcheckioResult", the same key LivenessCaptureFragmentArgs reads
 * back.
 */
package com.welnolin.idcheckio.ips.capture;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;

import java.io.Serializable;
import java.util.HashMap;

public class IdCaptureFragmentDirections {
  private IdCaptureFragmentDirections() {
  }

  @NonNull
  public static ActionIdCaptureFragmentToLivenessCaptureFragment actionIdCaptureFragmentToLivenessCaptureFragment(
      IdcheckioResult idcheckioResult) {
    return new ActionIdCaptureFragmentToLivenessCaptureFragment(idcheckioResult);
  }

  public static class ActionIdCaptureFragmentToLivenessCaptureFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionIdCaptureFragmentToLivenessCaptureFragment(
        IdcheckioResult idcheckioResult) {
      // There is no null check, so a null result is stored as a present key whose value is null.
      this.arguments.put("idcheckioResult", idcheckioResult);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionIdCaptureFragmentToLivenessCaptureFragment setIdcheckioResult(
        IdcheckioResult idcheckioResult) {
      this.arguments.put("idcheckioResult", idcheckioResult);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("idcheckioResult")) {
        IdcheckioResult idcheckioResult = (IdcheckioResult) arguments.get("idcheckioResult");
        // The storage method is chosen by the declared type. Parcelable types, and a null value of
        // any type, go through putParcelable. Otherwise Serializable types go through
        // putSerializable.
        if (Parcelable.class.isAssignableFrom(IdcheckioResult.class) || idcheckioResult == null) {
          __result.putParcelable("idcheckioResult", Parcelable.class.cast(idcheckioResult));
        } else if (Serializable.class.isAssignableFrom(IdcheckioResult.class)) {
          __result.putSerializable("idcheckioResult", Serializable.class.cast(idcheckioResult));
        } else {
          // Reached only for a non-null value whose type is neither Parcelable nor Serializable,
          // so the failure surfaces when getArguments is called.
          throw new UnsupportedOperationException(IdcheckioResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_idCaptureFragment_to_livenessCaptureFragment;
    }

    @SuppressWarnings("unchecked")
    public IdcheckioResult getIdcheckioResult() {
      return (IdcheckioResult) arguments.get("idcheckioResult");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionIdCaptureFragmentToLivenessCaptureFragment that = (ActionIdCaptureFragmentToLivenessCaptureFragment) object;
      // Key presence is compared before the values, so an action missing the key never equals one
      // that holds it, even a null one.
      if (arguments.containsKey("idcheckioResult") != that.arguments.containsKey("idcheckioResult")) {
        return false;
      }
      if (getIdcheckioResult() != null ? !getIdcheckioResult().equals(that.getIdcheckioResult()) : that.getIdcheckioResult() != null) {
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
      result = 31 * result + (getIdcheckioResult() != null ? getIdcheckioResult().hashCode() : 0);
      // With a null result the hash is 31*(31*1+0)+actionId, that is 961 plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIdCaptureFragmentToLivenessCaptureFragment(actionId=" + getActionId() + "){"
          + "idcheckioResult=" + getIdcheckioResult()
          + "}";
    }
  }
}
