/*
 * Holds the two navigation arguments of the start screen, folderUid and externalToken, in a map
 * keyed by argument name, and converts them to and from a Bundle or a SavedStateHandle. Both read
 * paths require both keys to be present. folderUid must be non-null, while externalToken may be
 * null. The Builder either starts from two values or copies an existing instance, lets either
 * value be replaced, and build() copies its map into a new instance. equals and hashCode compare
 * whether each key is present and what its value is.
 */
package com.welnolin.idcheckio.ips.startIps;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StartIpsFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to String value. containsKey is checked separately from get because
   * externalToken may be stored as a null value.
   */
  private final HashMap arguments = new HashMap();

  private StartIpsFragmentArgs() {
  }

  /**
   * putAll copies the builder's entries into this instance's own map, so later setter calls on the
   * same Builder do not change an instance that was already built.
   */
  private StartIpsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static StartIpsFragmentArgs fromBundle(Bundle bundle) {
    StartIpsFragmentArgs __result = new StartIpsFragmentArgs();
    // Sets the class loader the Bundle uses when it unparcels its contents, before any value is
    // read.
    bundle.setClassLoader(StartIpsFragmentArgs.class.getClassLoader());
    // A missing folderUid key and a null folderUid both throw IllegalArgumentException, so no
    // instance is ever created without a folderUid.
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
    // The key is required, but a null value is accepted and stored. For example, a bundle holding
    // externalToken=null yields getExternalToken() == null, while a bundle without the key throws.
    if (bundle.containsKey("externalToken")) {
      String externalToken;
      externalToken = bundle.getString("externalToken");
      __result.arguments.put("externalToken", externalToken);
    } else {
      throw new IllegalArgumentException("Required argument \"externalToken\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static StartIpsFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    StartIpsFragmentArgs __result = new StartIpsFragmentArgs();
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
    if (savedStateHandle.contains("externalToken")) {
      String externalToken;
      externalToken = savedStateHandle.get("externalToken");
      __result.arguments.put("externalToken", externalToken);
    } else {
      throw new IllegalArgumentException("Required argument \"externalToken\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","GetterOnBuilder"})
  public String getFolderUid() {
    return (String) arguments.get("folderUid");
  }

  @SuppressWarnings({"unchecked","GetterOnBuilder"})
  public String getExternalToken() {
    return (String) arguments.get("externalToken");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("folderUid")) {
      String folderUid = (String) arguments.get("folderUid");
      __result.putString("folderUid", folderUid);
    }
    if (arguments.containsKey("externalToken")) {
      String externalToken = (String) arguments.get("externalToken");
      __result.putString("externalToken", externalToken);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("folderUid")) {
      String folderUid = (String) arguments.get("folderUid");
      __result.set("folderUid", folderUid);
    }
    if (arguments.containsKey("externalToken")) {
      String externalToken = (String) arguments.get("externalToken");
      __result.set("externalToken", externalToken);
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
    StartIpsFragmentArgs that = (StartIpsFragmentArgs) object;
    if (arguments.containsKey("folderUid") != that.arguments.containsKey("folderUid")) {
      return false;
    }
    if (getFolderUid() != null ? !getFolderUid().equals(that.getFolderUid()) : that.getFolderUid() != null) {
      return false;
    }
    if (arguments.containsKey("externalToken") != that.arguments.containsKey("externalToken")) {
      return false;
    }
    if (getExternalToken() != null ? !getExternalToken().equals(that.getExternalToken()) : that.getExternalToken() != null) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    // Example: folderUid "a" (hash 97) and a null token give 31*1+97 = 128, then 31*128+0 = 3968.
    int result = 1;
    result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
    result = 31 * result + (getExternalToken() != null ? getExternalToken().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "StartIpsFragmentArgs{"
        + "folderUid=" + getFolderUid()
        + ", externalToken=" + getExternalToken()
        + "}";
  }

  /**
   * A mutable builder. The same Builder can be modified after build() without affecting results it
   * already produced.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(StartIpsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Rejects a null folderUid but stores a null externalToken as given.
     */
    public Builder(String folderUid, String externalToken) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
      this.arguments.put("externalToken", externalToken);
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    public StartIpsFragmentArgs build() {
      StartIpsFragmentArgs result = new StartIpsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFolderUid(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setExternalToken(String externalToken) {
      // Performs no null check, which matches the nullable token that fromBundle accepts.
      this.arguments.put("externalToken", externalToken);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getFolderUid() {
      return (String) arguments.get("folderUid");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public String getExternalToken() {
      return (String) arguments.get("externalToken");
    }
  }
}
