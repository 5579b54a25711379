package fr.raldario.core.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.io.File;

/**
 * Classe de mise-à-jour
 */
public class Updater {

    // Nom du fichier de la nouvelle version
    private static final String UPDATE_FILE = "newVersion.apk";

    /**
     * Effectue une mise à jour si nécéssaire
     *
     * @param pContext     Le contexte
     * @param pEnvironment L'environnement
     */
    public static void update(Context pContext, Environment pEnvironment) {
        new UpdatePerformer(pContext, pEnvironment).execute();
    }

    /**
     * Effectue une mise à jour si nécéssaire et envoie des événements
     *
     * @param pContext     Le contexte
     * @param pEnvironment L'environnement
     */
    public static void update(Context pContext, Environment pEnvironment, UpdaterListener pListener) {
        new UpdatePerformer(pContext, pEnvironment, pListener).execute();
    }

    /**
     * Tache de mise-à-jour asynchrone
     */
    private static class UpdatePerformer extends AsyncTask<Void, Void, Void> {

        private final Context mContext;
        private final Environment mEnvironment;
        private final UpdaterListener mListener;
        private boolean mDownloaded;

        /**
         * @param pContext     Le contexte
         * @param pEnvironment L'environnement
         */
        public UpdatePerformer(Context pContext, Environment pEnvironment) {
            this(pContext, pEnvironment, null);
        }

        /**
         * @param pContext     Le contexte
         * @param pEnvironment L'environnement
         * @param pListener    L'écouteur (peut être nul)
         */
        public UpdatePerformer(Context pContext, Environment pEnvironment, UpdaterListener pListener) {
            mContext = pContext;
            mEnvironment = pEnvironment;
            mListener = pListener;
        }


        @Override
        protected Void doInBackground(Void... pVoids) {
            UpdaterDao updaterDao = new UpdaterDao(mContext);
            try {
                if (updaterDao.checkUpdate(mEnvironment)) {
                    if (mListener != null) {
                        mListener.onUpdateDetected();
                    }
                    updaterDao.downloadUpdate(mEnvironment);
                    mDownloaded = true;
                    if (mListener != null) {
                        mListener.onUpdateDownloaded();
                    }
                }
            } catch (DaoException e) {
                Log.e("fr.raldario", "Erreur lors du téléchargement de la MAJ", e);
                if (mListener != null) {
                    mListener.onUpdateFail();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void pVoid) {
            super.onPostExecute(pVoid);
            File update = new File(mContext.getFilesDir(), UPDATE_FILE);
            if (mDownloaded && update.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".utils.provider", update), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(intent);
            }
        }
    }
}
