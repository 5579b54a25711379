/*
 * Builds NavDirections objects for two navigation actions that leave the start screen: one to the
 * permission screen and one to the ID presentation screen. Each action object stores a required
 * non-null folderUid in a map. getArguments hands that folderUid over as a Bundle, and getActionId
 * returns the action's resource id, which a navigation controller uses together with the Bundle.
 * The two classes have the same structure and differ only in their class name and action id.
 */
package com.welnolin.idcheckio.ips.startIps;

import android.os.Bundle;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

import java.util.HashMap;

public class StartIpsFragmentDirections {
  /**
   * The private constructor leaves the two static factory methods as the only way to use this
   * class.
   */
  private StartIpsFragmentDirections() {
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  public static ActionStartIpsFragmentToIdPresentationFragment actionStartIpsFragmentToIdPresentationFragment(
      @NonNull String folderUid) {
    return new ActionStartIpsFragmentToIdPresentationFragment(folderUid);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  public static ActionStartIpsFragmentToIpsPermissionFragment actionStartIpsFragmentToIpsPermissionFragment(
      @NonNull String folderUid) {
    return new ActionStartIpsFragmentToIpsPermissionFragment(folderUid);
  }

  /**
   * Action to the permission screen. Its folderUid can be replaced through setFolderUid before the
   * action is used.
   */
  public static class ActionStartIpsFragmentToIpsPermissionFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStartIpsFragmentToIpsPermissionFragment(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionStartIpsFragmentToIpsPermissionFragment setFolderUid(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on each call, so changing the returned Bundle does not change this
      // action's stored folderUid.
      Bundle __result = new Bundle();
      if (arguments.containsKey("folderUid")) {
        String folderUid = (String) arguments.get("folderUid");
        __result.putString("folderUid", folderUid);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This resource id is also part of equals and hashCode, so actions that lead to different
      // destinations never compare equal.
      return R.id.action_startIpsFragment_to_ipsPermissionFragment;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getFolderUid() {
      return (String) arguments.get("folderUid");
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
      ActionStartIpsFragmentToIpsPermissionFragment that = (ActionStartIpsFragmentToIpsPermissionFragment) object;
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
    @SuppressWarnings("unchecked")
    public int hashCode() {
      // Example: folderUid "a" gives 31*1+97 = 128, and the result is 31*128 plus the action id.
      int result = 1;
      result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStartIpsFragmentToIpsPermissionFragment(actionId=" + getActionId() + "){"
          + "folderUid=" + getFolderUid()
          + "}";
    }
  }

  /**
   * Action to the ID presentation screen. It keeps the same folderUid rules as the permission
   * action and differs only in its action id.
   */
  public static class ActionStartIpsFragmentToIdPresentationFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStartIpsFragmentToIdPresentationFragment(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionStartIpsFragmentToIdPresentationFragment setFolderUid(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("folderUid")) {
        String folderUid = (String) arguments.get("folderUid");
        __result.putString("folderUid", folderUid);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Identifies this action's navigation route. Both equality and hashing depend on it.
      return R.id.action_startIpsFragment_to_idPresentationFragment;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getFolderUid() {
      return (String) arguments.get("folderUid");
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
      ActionStartIpsFragmentToIdPresentationFragment that = (ActionStartIpsFragmentToIdPresentationFragment) object;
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
    @SuppressWarnings("unchecked")
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getFolderUid() != null ? getFolderUid().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStartIpsFragmentToIdPresentationFragment(actionId=" + getActionId() + "){"
          + "folderUid=" + getFolderUid()
          + "}";
    }
  }
}
