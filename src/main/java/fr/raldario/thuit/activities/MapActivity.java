/*
 * Shows a Google map with a marker for each appointment that is not over, plus the device's newest
 * known position, and then frames the camera around them. The appointment list arrives as a
 * serializable extra built by newInstance, and onSaveInstanceState saves it again so it survives
 * recreation. onMapReady stores the map, enables the my-location layer when permission allows, and
 * waits for the map-loaded callback. From then on both that callback and onResume run mapLoaded.
 * mapLoaded places each patient from stored coordinates or by geocoding their address, saves the
 * coordinates back, and adds the device position. onPause removes the location updates that
 * getMyLocation registers.
 */
package fr.raldario.thuit.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.slc_med_core.util.GeocodingUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AppointmentBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class MapActivity extends ThuitActivity implements OnMapReadyCallback, LocationListener {

    public static final int DEFAULT_MAP_TYPE = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * Zoom level used when exactly one position is known.
     */
    public static final int INIT_ZOOM = 10;
    /**
     * Padding in pixels kept between the fitted bounds and the map edges.
     */
    public static final int EDGE_OFFSET = 20;

    /**
     * Minimum time in milliseconds between location updates requested from the chosen provider.
     */
    public static final int REFRESH_VIEW_TS = 4000;

    private static final String TAG = "fr.raldario";

    /**
     * The same key is used for the launching intent extra and for the saved instance state.
     */
    private static final String EXTRA_LIST = "fr.raldario.thuit.activities.MapActivity.mList";
    private GoogleMap mGoogleMap;
    private ArrayList<AppointmentBeans> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_map);

        // On first creation the list comes from the extras written by newInstance. After
        // recreation it comes from the state written by onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mList = (ArrayList<AppointmentBeans>) bundle.getSerializable(EXTRA_LIST);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later to onMapReady, so mGoogleMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Stops the updates started in getMyLocation. removeUpdates can throw
            // SecurityException when location permission is missing, and that exception is
            // recorded instead of crashing.
            locationManager.removeUpdates(this);
        } catch (SecurityException se) {
            FirebaseCrashlytics.getInstance().recordException(se);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume happens before the map exists, so this guard skips it. Later resumes
        // place the markers and the camera again.
        if (mGoogleMap != null) {
            mapLoaded();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to Nammu so that permission callbacks registered through it are
        // invoked.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setMapType(DEFAULT_MAP_TYPE);

        PermissionRequest.checkLocationPermission(this, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Either coarse or fine permission is enough for the my-location layer, and
                // setMyLocationEnabled throws SecurityException without one.
                if (ContextCompat.checkSelfPermission(MapActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(MapActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    mGoogleMap.setMyLocationEnabled(true);
                }
            }

            @Override
            public void permissionRefused() {

            }
        });

        // Camera moves wait until the map has loaded, because newLatLngBounds needs the map's
        // laid-out size.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded();
            }
        });
    }

    /**
     * Gathers every position that can be placed and then fits the camera to them. With no
     * positions the camera is left alone. With one position it is centred at zoom 10. With two or
     * more, for example two patients and the device, the camera fits their bounding box with 20
     * pixels of padding.
     */
    private void mapLoaded() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        List<LatLng> positions = new ArrayList<LatLng>();
        for (AppointmentBeans appointment : mList) {
            LatLng latLng = localizeAppointment(appointment);
            if (latLng != null) {
                positions.add(latLng);
            }
        }

        try {
            // A missing permission can surface here as SecurityException from the location
            // manager. It is recorded, and the appointment positions are still used.
            LatLng mine = getMyLocation(locationManager);
            if (mine != null) {
                positions.add(mine);
            }
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (positions.size() == 1) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positions.get(0), INIT_ZOOM));
        } else if (positions.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng position : positions) {
                builder.include(position);
            }
            LatLngBounds bounds = builder.build();
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, EDGE_OFFSET));
        }
    }

    /**
     * Returns null for appointments that are over and for patients that cannot be placed. Stored
     * coordinates win, and the address is geocoded only when latitude or longitude is null. A
     * patient with a latitude but no longitude therefore falls through to geocoding.
     */
    private LatLng localizeAppointment(AppointmentBeans appointment) {
        if (appointment.isOver()) {
            return null;
        }
        PatientBeans patient = appointment.getPatient();
        Double latitude = patient.getLatitude();
        Double longitude = patient.getLongitude();
        String address = GeocodingUtils.getAddress(patient);
        LatLng latLng = null;


        if (latitude != null && longitude != null) {
            latLng = new LatLng(latitude, longitude);
        } else if (address != null) {
            latLng = getLocationFromAddress(address);
        }

        if (latLng == null) {
            return null;
        }

        // The coordinates are written back and saved, so later runs take the stored-coordinates
        // branch instead of geocoding again. A failed save is only recorded, and the marker is
        // still added.
        patient.setLatitude(latLng.latitude);
        patient.setLongitude(latLng.longitude);

        try {
            new PatientDaoImpl(this).update(mEnvironment, patient);
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The marker snippet is the address, which can be null when the coordinates came from
        // storage.
        mGoogleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(PatientUtils.getFullName(this, patient))
                .snippet(address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_black)));

        return latLng;
    }

    /**
     * Requires fine location permission, so coarse permission alone yields null. Out of every
     * provider's last known fix it keeps the newest one, and only then registers for updates on
     * that provider.
     */
    private LatLng getMyLocation(LocationManager locationManager) {
        LatLng myPosition = null;

        if (!Nammu.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }

        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        String bestProvider = null;

        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null) {
                // This keeps the fix with the largest time, that is the newest one, among all
                // providers.
                if (bestLocation == null || l.getTime() > bestLocation.getTime()) {
                    bestProvider = provider;
                    bestLocation = l;
                }
            }
        }

        if (bestLocation != null && bestProvider != null) {
            // A distance of 0 asks for updates however small the move, at most every
            // REFRESH_VIEW_TS milliseconds. The listener methods below ignore them.
            locationManager.requestLocationUpdates(bestProvider, REFRESH_VIEW_TS, 0, this);
            myPosition = new LatLng(bestLocation.getLatitude(), bestLocation.getLongitude());
        }

        return myPosition;
    }

    /**
     * The camera framing uses only the last known fix read in getMyLocation, so new fixes are not
     * applied here.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Do Nothing.
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Do Nothing.
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Do Nothing.
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Do Nothing.
    }


    /**
     * Asks the Geocoder for up to 5 matches and takes the first. It returns null for a null or
     * empty result and for an IOException, such as when the geocoding backend is unreachable.
     */
    private LatLng getLocationFromAddress(String address) {

        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses;
        LatLng latLng = null;

        try {
            addresses = geocoder.getFromLocationName(address, 5);
            if(addresses == null) {
                return latLng;
            }
            if(addresses.isEmpty()) {
                return latLng;
            }
            Address location = addresses.get(0);
            location.getLatitude();
            location.getLongitude();

            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException ex) {
            return latLng;
        }
        return latLng;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads after recreation.
        outState.putSerializable(EXTRA_LIST, mList);
    }

    /**
     * Builds the launch intent. onCreate reads the list back under EXTRA_LIST, so the list and its
     * items must be serializable.
     */
    public static Intent newInstance(Context context, ArrayList<AppointmentBeans> appointments) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_LIST, appointments);
        return intent;
    }

}
