/*
 * Holds the IdcheckioResult handed to the liveness capture screen, stored under "idcheckioResult"
 * in one HashMap. fromBundle and fromSavedStateHandle require the key to be present but, unlike
 * the folder args, accept a null value, and the Builder also takes null. toBundle and
 * toSavedStateHandle choose Parcelable or Serializable storage from the declared result type.
 * equals and hashCode compare only that one result.
 */
package com.welnolin.idcheckio.ips.capture;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;

import java.io.Serializable;
import java.util.HashMap;

public class LivenessCaptureFragmentArgs implements NavArgs {
  /**
   * Untyped map keyed by argument name; the value may be null while the key is still present.
   */
  private final HashMap arguments = new HashMap();

  private LivenessCaptureFragmentArgs() {
  }

  private LivenessCaptureFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LivenessCaptureFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LivenessCaptureFragmentArgs __result = new LivenessCaptureFragmentArgs();
    // Lets the bundle resolve the IdcheckioResult class when it unparcels the stored value.
    bundle.setClassLoader(LivenessCaptureFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("idcheckioResult")) {
      IdcheckioResult idcheckioResult;
      // Tests the declared type, not the stored object. If IdcheckioResult is neither Parcelable
      // nor Serializable, reading fails with UnsupportedOperationException before the value is
      // fetched.
      if (Parcelable.class.isAssignableFrom(IdcheckioResult.class) || Serializable.class.isAssignableFrom(IdcheckioResult.class)) {
        idcheckioResult = (IdcheckioResult) bundle.get("idcheckioResult");
      } else {
        throw new UnsupportedOperationException(IdcheckioResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("idcheckioResult", idcheckioResult);
    } else {
      // A missing key is the only input rejected here; a present null value is passed through.
      throw new IllegalArgumentException("Required argument \"idcheckioResult\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LivenessCaptureFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    LivenessCaptureFragmentArgs __result = new LivenessCaptureFragmentArgs();
    if (savedStateHandle.contains("idcheckioResult")) {
      IdcheckioResult idcheckioResult;
      // Unlike fromBundle there is no type check; the stored object is used as-is, and null is
      // kept.
      idcheckioResult = savedStateHandle.get("idcheckioResult");
      __result.arguments.put("idcheckioResult", idcheckioResult);
    } else {
      throw new IllegalArgumentException("Required argument \"idcheckioResult\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public IdcheckioResult getIdcheckioResult() {
    // May return null, because neither the factories nor the Builder reject a null result.
    return (IdcheckioResult) arguments.get("idcheckioResult");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("idcheckioResult")) {
      IdcheckioResult idcheckioResult = (IdcheckioResult) arguments.get("idcheckioResult");
      // A null value takes the putParcelable branch even when the type is only Serializable, so a
      // stored null comes back as a present key with a null value.
      if (Parcelable.class.isAssignableFrom(IdcheckioResult.class) || idcheckioResult == null) {
        __result.putParcelable("idcheckioResult", Parcelable.class.cast(idcheckioResult));
      } else if (Serializable.class.isAssignableFrom(IdcheckioResult.class)) {
        __result.putSerializable("idcheckioResult", Serializable.class.cast(idcheckioResult));
      } else {
        throw new UnsupportedOperationException(IdcheckioResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("idcheckioResult")) {
      IdcheckioResult idcheckioResult = (IdcheckioResult) arguments.get("idcheckioResult");
      // Uses the same type-based choice as toBundle. Class.cast only checks the type, so the
      // handle receives the same object reference.
      if (Parcelable.class.isAssignableFrom(IdcheckioResult.class) || idcheckioResult == null) {
        __result.set("idcheckioResult", Parcelable.class.cast(idcheckioResult));
      } else if (Serializable.class.isAssignableFrom(IdcheckioResult.class)) {
        __result.set("idcheckioResult", Serializable.class.cast(idcheckioResult));
      } else {
        throw new UnsupportedOperationException(IdcheckioResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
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
    LivenessCaptureFragmentArgs that = (LivenessCaptureFragmentArgs) object;
    // Key presence is compared before the values, so a missing key and a null value are not
    // treated as equal.
    if (arguments.containsKey("idcheckioResult") != that.arguments.containsKey("idcheckioResult")) {
      return false;
    }
    if (getIdcheckioResult() != null ? !getIdcheckioResult().equals(that.getIdcheckioResult()) : that.getIdcheckioResult() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For a null result the hash is 31*1+0 = 31.
    result = 31 * result + (getIdcheckioResult() != null ? getIdcheckioResult().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LivenessCaptureFragmentArgs{"
        + "idcheckioResult=" + getIdcheckioResult()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(LivenessCaptureFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * There is no null check. A Builder started with null builds args whose key is present but
     * whose getIdcheckioResult returns null.
     */
    public Builder(IdcheckioResult idcheckioResult) {
      this.arguments.put("idcheckioResult", idcheckioResult);
    }

    @NonNull
    public LivenessCaptureFragmentArgs build() {
      // Builds from a copy of the map, so later setIdcheckioResult calls on this Builder leave
      // earlier results unchanged.
      LivenessCaptureFragmentArgs result = new LivenessCaptureFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setIdcheckioResult(IdcheckioResult idcheckioResult) {
      this.arguments.put("idcheckioResult", idcheckioResult);
      return this;
    }

    @SuppressWarnings("unchecked")
    public IdcheckioResult getIdcheckioResult() {
      return (IdcheckioResult) arguments.get("idcheckioResult");
    }
  }
}
