/*
 * Lists days with their appointment counts for the current sampler and opens a day's appointments
 * when a row is tapped. onCreate resolves an establishment sampler id, asks AppointmentDaoImpl for
 * counts per date, adds today with zero when it is absent, and hands the map to CalendarAdapter.
 * Selecting a row starts AppointmentsActivity with that row's item and closes the calendar.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.CalendarAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class CalendarActivity extends ThuitActivity {

    private static final String TAG = "fr.raldario";

    private CalendarAdapter mAdapter;
    /**
     * A tap opens the day and finishes the calendar. A long press returns false, so it is not
     * consumed.
     */
    private SelectedListener mSelectedListener = new SelectedListener() {

        @Override
        public void onSelectedItem(Context context, Environment environment, View v, int position) {
            context.startActivity(AppointmentsActivity.newInstance(context, mAdapter.getItem(position)));
            finish();
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View v, int position) {
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        if (savedInstanceState == null) {
            // The extras are fetched but not used; the screen needs no arguments.
            this.getIntent().getExtras();
        }

        // If the DAO throws before returning, this empty map goes to the adapter and today is not
        // added.
        Map<Date, Integer> appointmentsCount = new LinkedHashMap<>();
        try {
            String establishmentSamplerId = this.getEstablishmentSampler();
            AppointmentDaoImpl dao = new AppointmentDaoImpl(this);
            appointmentsCount = dao.countByDate(mEnvironment, mEnvironment.getSampler().getServerPK(), establishmentSamplerId);

            // Aujourd'hui n'étant pas stocké en base s'il n'y a pas de rdv, il faut l'ajouter à la main (pour aujourd'hui 0 rdv)
            Date today = DateUtils.startOfDay(new Date());
            // Both keys must be start-of-day values for this lookup to match a day the DAO
            // returned.
            if (appointmentsCount.get(today) == null) {
                appointmentsCount.put(today, 0);
            }

        } catch (DaoException e) {
            // The failure is only reported to Crashlytics; the screen still opens with whatever
            // the map holds.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Liste
        RecyclerView wList = (RecyclerView) findViewById(R.id.calendar_list);
        wList.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CalendarAdapter(this, mEnvironment, appointmentsCount);
        mAdapter.setSelectedListener(mSelectedListener);
        wList.setAdapter(mAdapter);
    }

    private String getEstablishmentSampler() {
        String establishmentSamplerId = null;
        // A replacement sampler uses the dataId of the first user key with the replacement
        // establishment form field, or null if none matches. Any other sampler uses its own
        // establishment sampler key.
        if (mEnvironment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT)) {
            LinkedList<UserKeyBeans> keys = new LinkedList<>(mEnvironment.getUser().getKeys());
            for (UserKeyBeans key : keys) {
                if (key.getFormFieldId().equals(UserKeyBeans.REMPLACEMENT_SAMPLER_ESTABLISHMENT_SAMPLE)) {
                    establishmentSamplerId = Long.toString(key.getDataId());
                    break;
                }
            }
        } else {
            establishmentSamplerId = mEnvironment.getSampler().getEstablishmentSamplerPK();
        }
        return establishmentSamplerId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing beyond the default state is saved; onCreate reloads the counts each time.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int wId = item.getItemId();

        if (wId == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * No extras are added, in line with onCreate not reading any.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, CalendarActivity.class);
        return intent;
    }
}
