/*
 * Holds the single required folderUid string for the ID capture screen, kept under the key
 * "folderUid" in one HashMap. Instances come from reading a Bundle or SavedStateHandle, or from
 * the nested Builder. The two readers throw IllegalArgumentException when the key is absent or its
 * value is null, and the Builder rejects null. toBundle and toSavedStateHandle write the same key
 * back. equals and hashCode look only at the folderUid value.
 */
package com.welnolin.idcheckio.ips.capture;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IdCaptureFragmentArgs implements NavArgs {
  /**
   * Untyped map keyed by argument name; readers cast the stored value back to String.
   */
  private final HashMap arguments = new HashMap();

  private IdCaptureFragmentArgs() {
  }

  private IdCaptureFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static IdCaptureFragmentArgs fromBundle(@NonNull Bundle bundle) {
    IdCaptureFragmentArgs __result = new IdCaptureFragmentArgs();
    // Gives the bundle this class's loader before any of its contents are read.
    bundle.setClassLoader(IdCaptureFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("folderUid")) {
      String folderUid;
      folderUid = bundle.getString("folderUid");
      // A present key with a null value is rejected just like a missing key, so this path never
      // stores a null folderUid.
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("folderUid", folderUid);
    } else {
      throw new IllegalArgumentException("Required argument \"folderUid\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static IdCaptureFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    IdCaptureFragmentArgs __result = new IdCaptureFragmentArgs();
    if (savedStateHandle.contains("folderUid")) {
      String folderUid;
      folderUid = savedStateHandle.get("folderUid");
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("folderUid", folderUid);
    } else {
      throw new IllegalArgumentException("Required argument \"folderUid\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getFolderUid() {
    // Non-null for every instance made by the shown factories and Builder, since each of them
    // rejects a null folderUid before storing it.
    return (String) arguments.get("folderUid");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // A map without the key would produce an empty Bundle, which fromBundle then rejects as
    // missing the required argument.
    if (arguments.containsKey("folderUid")) {
      String folderUid = (String) arguments.get("folderUid");
      __result.putString("folderUid", folderUid);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("folderUid")) {
      String folderUid = (String) arguments.get("folderUid");
      __result.set("folderUid", folderUid);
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
    IdCaptureFragmentArgs that = (IdCaptureFragmentArgs) object;
    // Key presence is compared first, so an instance lacking the key never equals one that holds
    // it.
    if (arguments.containsKey("folderUid") != that.arguments.containsKey("folderUid")) {
      return false;
    }
    if (getFolderUid() != null ? !getFolderUid().equals(that.getFolderUid()) : that.getFolderUid() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and folds in the string hash with factor 31; for folderUid "a" (hash 97) the
    // result is 31*1+97 = 128.
    result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IdCaptureFragmentArgs{"
        + "folderUid=" + getFolderUid()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so setters on this Builder leave the original args unchanged.
     */
    public Builder(IdCaptureFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    public IdCaptureFragmentArgs build() {
      // The constructor copies the map, so later setFolderUid calls on this Builder do not alter
      // args already built.
      IdCaptureFragmentArgs result = new IdCaptureFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFolderUid(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFolderUid() {
      return (String) arguments.get("folderUid");
    }
  }
}
