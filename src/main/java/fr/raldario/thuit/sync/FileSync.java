package fr.raldario.thuit.sync;

import android.content.Context;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * FileSync est l'AsyncTask utilisé pour envoyer un fichier.
 * Paramètres d'entrée : pièce jointe
 * Paramètre de suivi de l'exécution : Void
 * Paramètre de sortie : Void
 *
 * @see fr.raldario.thuit.utils.PadAsyncTask
 * @see Void
 */
public class FileSync extends PadAsyncTask<EnclosureBeans, Void, Void> {

	/**
	 * Construit le gestionnaire d'upload de fichier.
	 * @param context : Le context de l'application
	 * @param environment : l'environnement d'execution
	 */
	public FileSync(Context context, Environment environment) {
		super(context, environment);
	}

	@Override
	protected Void doIt(EnclosureBeans... enclosureBeans) {
		// Only the first enclosure is uploaded; others passed are ignored, and calling with none
		// throws ArrayIndexOutOfBoundsException.
		try {
			new EnclosureDaoImpl(getContext()).upload(getEnvironment(), enclosureBeans[0]);
		}catch(HttpStatusCodeException e){
			throw e;
		}

		return null;
	}
}
