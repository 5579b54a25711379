/*
 * Checks a REST server for a newer build of the running app, saves the build as an APK in the
 * app's private files directory, and hands it to the system package installer. checkUpdate sends
 * the installed versionName and treats any successful reply as "update available"; downloadUpdate,
 * or downloadApk with an explicit file name, then writes the response body to the single file
 * named by UPDATE_FILE. installUpdate reads that same file, so a download has to complete first;
 * if the file is absent, installing does nothing. Every HTTP call goes through the inherited
 * tryThis, getUrl, getEntity and getTemplate helpers.
 */
package fr.raldario.core.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class UpdaterDao extends AbstractDao {

    /**
     * Shared by both download methods and by installUpdate, so each download overwrites the
     * previous one and the install always takes the latest file written.
     */
    private static final String UPDATE_FILE = "newVersion.apk";

    /**
     * Constructeur du DAO
     *
     * @param pContext Le contexte
     */
    public UpdaterDao(Context pContext) {
        super(pContext);
    }

    /**
     * @return ParameterizedTypeReference
     */
    @Override
    protected ParameterizedTypeReference<Updater> getClazz() {
        return null;
    }

    /**
     * Vérifie si une mise à jour de l'application est disponible
     *
     * @param pEnvironment L'environnement
     * @return vrai si une mise à jour est disponible faux sinon
     */
    public boolean checkUpdate(final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<Boolean>() {
            @Override
            public Boolean execute() throws DaoException {
                Map<String, Object> vars = new HashMap<>();
                String appVersion;
                try {
                    // The installed versionName fills the {currentVersion} placeholder, so the
                    // server judges the update against the version actually running.
                    appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be found, no update is reported instead of an error
                    // being raised.
                    return Boolean.FALSE;
                }
                vars.put("currentVersion", appVersion);
                String suffix = "application/updateAvailable/{currentVersion}";

                String url = getUrl(pEnvironment, suffix);

                HttpEntity<Object> requestEntity = getEntity(pEnvironment, Collections.<MediaType>singletonList(MediaType.APPLICATION_OCTET_STREAM));

                try {
                    // The body is ignored (Void.class); only whether the exchange completes
                    // matters, so any reply that does not throw counts as an available update.
                    getTemplate(pEnvironment).exchange(url, HttpMethod.GET, requestEntity, Void.class, vars);
                    return Boolean.TRUE;
                } catch (Exception e) {
                    // Nous n'avons pas besoin de cette information
                    return Boolean.FALSE;
                }
            }
        });
    }


    /**
     * Télécharge la mise à jour de l'application dans le fichier UPDATE_FILE
     * du répertoire privé de l'application
     *
     * @param pEnvironment L'environnement
     * @return vrai si le téléchargement à réussit, faux sinon
     */
    public boolean downloadUpdate(final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<Boolean>() {
            @Override
            public Boolean execute() throws DaoException {
                Map<String, Object> vars = new HashMap<>();
                String appVersion;
                try {
                    appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // Same fallback as checkUpdate: an unknown package yields false before any
                    // request is sent.
                    return Boolean.FALSE;
                }
                vars.put("currentVersion", appVersion);
                String suffix = "application/update/{currentVersion}";

                String url = getUrl(pEnvironment, suffix);

                HttpEntity<Object> requestEntity = getEntity(pEnvironment, Collections.<MediaType>singletonList(MediaType.APPLICATION_OCTET_STREAM));

                // The whole APK is held in memory as a byte array before it is written to disk.
                ResponseEntity<byte[]> response = getTemplate(pEnvironment).exchange(url, HttpMethod.GET, requestEntity, byte[].class, vars);

                FileOutputStream os = null;
                try {
                    // FileOutputStream truncates an existing file, so an older download is
                    // replaced rather than appended to.
                    os = new FileOutputStream(new File(mContext.getFilesDir(), UPDATE_FILE));
                    os.write(response.getBody());
                } catch (IOException e) {
                    Log.e("fr.raldario", "Erreur lors du téléchargement de la MAJ", e);
                    // A write failure is logged and reported as false, which lets the caller tell
                    // it apart from a request failure thrown through tryThis.
                    return Boolean.FALSE;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ex) {

                        }
                    }
                }

                return Boolean.TRUE;
            }
        });
    }


    /**
     * Télécharge le fichier apk de mise à jour
     *
     * @param pEnvironment
     * @param pApkName
     * @return Retourne vrai si le fichier est téléchargé faux sinon
     * @throws DaoException
     */
    public boolean downloadApk(final Environment pEnvironment, final String pApkName) throws DaoException{
        return tryThis(new RestMethod<Boolean>() {
            @Override
            public Boolean execute() throws DaoException {
                HashMap<String, Object> vars = new HashMap<>();
                StringBuilder sb = new StringBuilder();
                sb.append(pEnvironment.getUrl());
                // Adds a separator only when missing, e.g. base "srv" with name "a.apk" gives
                // "srv/a.apk", and base "srv/" also gives "srv/a.apk", never "srv//a.apk".
                if (!sb.toString().endsWith("/")) {
                    sb.append("/");
                }
                sb.append(pApkName);
                String url = sb.toString();
                Log.i("Url", url);

                HttpEntity<Object> requestEntity = getEntity(pEnvironment, Collections.<MediaType>singletonList(MediaType.APPLICATION_OCTET_STREAM));

                // vars is empty because this URL is built by hand and has no placeholders to
                // expand.
                ResponseEntity<byte[]> response = getTemplate(pEnvironment).exchange(url, HttpMethod.GET, requestEntity, byte[].class, vars);

                FileOutputStream os = null;
                try {
                    // Writes to the same UPDATE_FILE as downloadUpdate, so installUpdate can
                    // install whichever of the two ran last.
                    os = new FileOutputStream(new File(mContext.getFilesDir(), UPDATE_FILE));
                    os.write(response.getBody());
                } catch (IOException e) {
                    Log.e("fr.raldario", "Erreur lors du téléchargement de la MAJ", e);
                    return Boolean.FALSE;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ex) {

                        }
                    }
                }

                return Boolean.TRUE;
            }
        });
    }


    /**
     * Installe le fichier UPDATE_FILE
     *
     * @param pContext Le contexte
     */
    public void installUpdate(Context pContext) throws DaoException {
        File update = new File(pContext.getFilesDir(), UPDATE_FILE);
        // When no download has been saved, the method returns quietly without starting anything.
        if (update.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The authority is the package name plus ".utils.provider"; FileProvider resolves it
            // only if a provider with that exact authority is declared, otherwise getUriForFile
            // fails.
            Uri apkURI = FileProvider.getUriForFile(
                    pContext,
                    pContext.getApplicationContext()
                            .getPackageName() + ".utils.provider", update);

            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start from a non-activity context, such as the one
            // passed in from the background update task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the installer read access to the content URI, since it cannot open the app's
            // private file directly.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mContext.startActivity(intent);
        }
    }

}
