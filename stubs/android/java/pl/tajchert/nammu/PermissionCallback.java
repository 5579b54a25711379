// Stand-in for the Nammu runtime-permission library (pl.tajchert.nammu), which no registry here serves.
package pl.tajchert.nammu;

/** Told once whether the permissions asked for through {@link Nammu} were all granted. */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
