/*
 * Navigation action from the permission screen to the ID presentation screen, carrying folderUid.
 * The static factory creates the action object; navigation code then reads getActionId for the
 * route and getArguments for a Bundle holding folderUid under the "folderUid" key, the same key
 * IdPresentationFragmentArgs.fromBundle reads.
 */
package com.welnolin.idcheckio.ips.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

import java.util.HashMap;

public class IpsPermissionFragmentDirections {
  private IpsPermissionFragmentDirections() {
  }

  @NonNull
  public static ActionIpsPermissionFragmentToIdPresentationFragment actionIpsPermissionFragmentToIdPresentationFragment(
      @NonNull String folderUid) {
    return new ActionIpsPermissionFragmentToIdPresentationFragment(folderUid);
  }

  @SuppressWarnings("unused")
  public static class ActionIpsPermissionFragmentToIdPresentationFragment implements NavDirections {
    /**
     * Holds folderUid under "folderUid"; the constructor and setter both reject null, so the key
     * is present with a non-null value in every instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionIpsPermissionFragmentToIdPresentationFragment(@NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("folderUid", folderUid);
    }

    @NonNull
    public ActionIpsPermissionFragmentToIdPresentationFragment setFolderUid(
        @NonNull String folderUid) {
      if (folderUid == null) {
        throw new IllegalArgumentException("Argument \"folderUid\" is marked as non-null but was passed a null value.");
      }
      // Overwrites in place and returns this, so one action object can be pointed at another
      // folder before it is used.
      this.arguments.put("folderUid", folderUid);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changes to the returned Bundle do not reach this
      // object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("folderUid")) {
        String folderUid = (String) arguments.get("folderUid");
        __result.putString("folderUid", folderUid);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_ipsPermissionFragment_to_idPresentationFragment;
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
      ActionIpsPermissionFragmentToIdPresentationFragment that = (ActionIpsPermissionFragmentToIdPresentationFragment) object;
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
      // actionId, with ordinary int wraparound on overflow.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIpsPermissionFragmentToIdPresentationFragment(actionId=" + getActionId() + "){"
          + "folderUid=" + getFolderUid()
          + "}";
    }
  }
}
