/*
 * Builds address strings for a patient and finds the device's last known position. getAddress and
 * getNavigationUri read the same four fields of the patient bean, leave out any field that is
 * null, and join the rest with ", ". getMyLocation looks at every location provider and keeps the
 * newest cached fix. The class has no state and cannot be instantiated, so callers only use its
 * static methods.
 */
package fr.raldario.slc_med_core.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import fr.raldario.slc_med_core.beans.PatientBeans;

public final class GeocodingUtils {
  private GeocodingUtils() {
  }

  /**
   * Order is adr1, adr2, post code, town; a comma and space follow each address line, and town is
   * prefixed by one. Example: adr1 "1 rue A", adr2 null, post code "75001", town "Paris" gives "1
   * rue A, 75001, Paris".
   */
  public static String getAddress(PatientBeans beans) {
    StringBuilder builder = new StringBuilder();
    if (beans.getAdr1() != null) {
      builder.append(beans.getAdr1());
      builder.append(", ");
    }
    if (beans.getAdr2() != null) {
      builder.append(beans.getAdr2());
      builder.append(", ");
    }
    if (beans.getPostCodeNumber() != null) {
      builder.append(beans.getPostCodeNumber());
    }
    if (beans.getTown() != null) {
      builder.append(", ");
      builder.append(beans.getTown());
    }

    return builder.toString();
  }

  /**
   * Prefixes the google.navigation scheme and puts town before post code, unlike getAddress. The
   * same example gives "google.navigation:q=1 rue A, Paris, 75001". The address text is appended
   * as it is, with no URI encoding.
   */
  public static String getNavigationUri(PatientBeans beans) {
    StringBuilder builder = new StringBuilder();
    builder.append("google.navigation:q=");
    if (beans.getAdr1() != null) {
      builder.append(beans.getAdr1());
      builder.append(", ");
    }
    if (beans.getAdr2() != null) {
      builder.append(beans.getAdr2());
      builder.append(", ");
    }
    if (beans.getTown() != null) {
      builder.append(beans.getTown());
    }
    if (beans.getPostCodeNumber() != null) {
      builder.append(", ");
      builder.append(beans.getPostCodeNumber());
    }

    return builder.toString();
  }

  /**
   * The lint suppression covers getLastKnownLocation, which is only reached in the branch where
   * ACCESS_FINE_LOCATION has already been granted.
   */
  @SuppressLint("MissingPermission")
  public static LatLng getMyLocation(@NonNull LocationManager locationManager, Context context) {
    List<String> providers = locationManager.getAllProviders();
    Location bestLocation = null;
    String mProvider = null;
    for (String provider : providers) {
      // Without the permission, a request is made for each provider in the list, using request
      // code 1, and no fix is read. The grant arrives later through the activity callback, so this
      // call then returns null. That request path casts context to Activity.
      if (ContextCompat.checkSelfPermission(
              context,
              Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(
                ((Activity) context),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
      } else {
        Location l = locationManager.getLastKnownLocation(provider);
        if (l == null) {
          continue;
        }
        // Keeps the fix with the largest getTime. For example, a GPS fix at 1000 ms beats a
        // network fix at 900 ms. Providers with no cached fix are skipped.
        if (bestLocation == null || l.getTime() > bestLocation.getTime()) {
          bestLocation = l;
          mProvider = provider;
        }
      }
    }

    // Returns null when no provider had a cached fix or the permission was missing.
    if (bestLocation != null && mProvider != null) {
      return new LatLng(bestLocation.getLatitude(), bestLocation.getLongitude());
    }

    return null;
  }
}
