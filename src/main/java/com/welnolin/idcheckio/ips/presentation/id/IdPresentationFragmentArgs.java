/*
 * Typed holder for the one required String argument, folderUid, of the ID presentation screen; it
 * reads the same "folderUid" key that the permission screen's action writes. Instances come only
 * from fromBundle, fromSavedStateHandle or Builder.build, and each path either stores a non-null
 * folderUid or throws IllegalArgumentException. getFolderUid therefore returns a value on any
 * built instance. toBundle and toSavedStateHandle write it back under that key, so reading their
 * result again yields an equal object.
 */
package com.welnolin.idcheckio.ips.presentation.id;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IdPresentationFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; only "folderUid" is ever put into it, and its value is a
   * String.
   */
  private final HashMap arguments = new HashMap();

  private IdPresentationFragmentArgs() {
  }

  private IdPresentationFragmentArgs(HashMap argumentsMap) {
    // putAll copies into this instance's own map, so a Builder changed after build does not alter
    // the args it returned.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static IdPresentationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    IdPresentationFragmentArgs __result = new IdPresentationFragmentArgs();
    // Sets the loader the bundle uses to unparcel its contents before the value is read.
    bundle.setClassLoader(IdPresentationFragmentArgs.class.getClassLoader());
    // A missing key and a null value each throw, with distinct messages, since the argument has no
    // default.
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
  public static IdPresentationFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    IdPresentationFragmentArgs __result = new IdPresentationFragmentArgs();
    // Applies fromBundle's two checks to a SavedStateHandle.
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
    // Always true for instances made by this class, since every creation path stores folderUid.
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
    IdPresentationFragmentArgs that = (IdPresentationFragmentArgs) object;
    // Key presence is compared before the values, which use a null-safe equals.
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
    // Example: folderUid "a" hashes to 97, so the result is 31 * 1 + 97 = 128.
    result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IdPresentationFragmentArgs{"
        + "folderUid=" + getFolderUid()
        + "}";
  }

  @SuppressWarnings("unused")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull IdPresentationFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    public IdPresentationFragmentArgs build() {
      IdPresentationFragmentArgs result = new IdPresentationFragmentArgs(arguments);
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
