package fr.raldario.thuit.sync;

import android.content.Context;
import android.content.SharedPreferences;

import fr.raldario.thuit.R;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.dao.rest.WorkFlowDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Asynctask de synchronisation des pk des rendez-vous de dépot synchronisées de manière asynchrone
 */
public class WorkFlowSync extends PadAsyncTask<Void, Void, Void> {
	private SharedPreferences mSharedPref;
	private ArrayList<String> depositPks;
	private ArrayList<String> syncedPks = new ArrayList<>();

	/**
	 * Crée une instance de WorkFlowSync.
	 *
	 * @param context     : Le contexte de l'application
	 * @param environment : l'environnement de l'application
	 */
	public WorkFlowSync(Context context, Environment environment) {
		super(context, environment);
		// Uses the same preference file and key as SyncService.syncDepositAppointment, so both
		// read and rewrite the same pending list.
		mSharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	@Override
	protected Void doIt(Void... params) {
		//on recupère les pk sous forme de chaine contenues dans les préférences
		String depositPkString = mSharedPref.getString("PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW", "");

		if (!depositPkString.isEmpty()) {
			//on reconstruit une liste à partir de la chaine
			depositPks = new ArrayList<>(Arrays.asList(depositPkString.split("#")));

			for (Iterator<String> iterator = depositPks.iterator(); iterator.hasNext(); ) {
				// Each key is removed only after its save returns, so if one throws, that key and
				// all later ones remain in depositPks.
				String pk = iterator.next();
				Long depositPk = Long.parseLong(pk);
				new WorkFlowDaoImpl(getContext()).saveForDepositAppointment(getEnvironment(), depositPk);
				syncedPks.add(pk);
				iterator.remove();
			}
		}

		//ici si la synchronisation s'est bien déroulé on a réussi à synchronisé toutes les workflows et on génère une liste vide.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		//on sauvegarde la liste des pk workflow non synchronisées dans les préférences
		StringBuilder depositPks = new StringBuilder();
		// The preference is read again so that keys added during the background work are kept;
		// only the synchronized keys are dropped.
		this.depositPks = new ArrayList<>(Arrays.asList(mSharedPref.getString("PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW", "").split("#")));
		for (String pk : syncedPks) {
			this.depositPks.remove(pk);
		}
		// When no key remains pending, an empty string is written back.
		if (this.depositPks != null) {
			for (String pk : this.depositPks) {
				if (depositPks.length() == 0) {
					depositPks = new StringBuilder(pk);
				} else {
					depositPks.append("#").append(pk);
				}
			}
		}

		// This write runs after the background work and keeps keys added to the preference
		// meanwhile.
		mSharedPref.edit().putString("PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW", depositPks.toString()).apply();
	}
}
