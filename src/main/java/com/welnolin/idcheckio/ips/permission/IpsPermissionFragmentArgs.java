/*
 * Typed holder for the one required String argument, folderUid, of the permission screen's
 * navigation route. Instances are created only through fromBundle, fromSavedStateHandle or
 * Builder.build, and each of those paths either stores a non-null folderUid or throws
 * IllegalArgumentException. getFolderUid therefore returns a value on any built instance. toBundle
 * and toSavedStateHandle write it back under the same key, so reading that result again gives an
 * equal object.
 */
package com.welnolin.idcheckio.ips.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IpsPermissionFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; the only key used is "folderUid", and each value put into it
   * is a String.
   */
  private final HashMap arguments = new HashMap();

  private IpsPermissionFragmentArgs() {
  }

  private IpsPermissionFragmentArgs(HashMap argumentsMap) {
    // putAll copies into this instance's own map, so later setFolderUid calls on a Builder do not
    // change args it already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static IpsPermissionFragmentArgs fromBundle(@NonNull Bundle bundle) {
    IpsPermissionFragmentArgs __result = new IpsPermissionFragmentArgs();
    // Sets the loader the bundle uses to unparcel its contents before any value is read.
    bundle.setClassLoader(IpsPermissionFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null are both rejected, with different messages, because
    // the argument has no default to fall back on.
    if (bundle.containsKey("folderUid")) {
      String folderUid;
      folderUid = bundle.getString("folderUid");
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
  public static IpsPermissionFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    IpsPermissionFragmentArgs __result = new IpsPermissionFragmentArgs();
    // Same two checks as fromBundle, applied to a SavedStateHandle.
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

  @NonNull
  public String getFolderUid() {
    return (String) arguments.get("folderUid");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // This guard always passes for instances built by this class, since every creation path stores
    // folderUid.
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
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    IpsPermissionFragmentArgs that = (IpsPermissionFragmentArgs) object;
    // Key presence is compared first, then the values with a null-safe equals.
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
    // Example: folderUid "a" has hashCode 97, so the result is 31 * 1 + 97 = 128; equal args hash
    // equally.
    result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IpsPermissionFragmentArgs{"
        + "folderUid=" + getFolderUid()
        + "}";
  }

  @SuppressWarnings("unused")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull IpsPermissionFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    public IpsPermissionFragmentArgs build() {
      IpsPermissionFragmentArgs result = new IpsPermissionFragmentArgs(arguments);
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

    @NonNull
    public String getFolderUid() {
      return (String) arguments.get("folderUid");
    }
  }
}
