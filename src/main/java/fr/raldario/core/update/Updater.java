package fr.raldario.core.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

/**
 * Classe de mise-à-jour
 */
public class Updater {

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
            if (mDownloaded) {
                try {
                    new UpdaterDao(mContext).installUpdate(mContext);
                } catch (DaoException e) {
                    Log.e("fr.raldario", "Erreur lors de l'installation de la MAJ", e);
                }
            }
        }
    }
}
