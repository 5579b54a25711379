/*
 * Saves five prescriptions into the local database and checks the renewable queries. For patient
 * 30, only the prescriptions with the YES multiple flag and no dateO count, ordered by latest
 * begin date first. findRenewables covers every patient, so it also counts patient 31's
 * prescription. The helper sets only the multiple flag, patient, begin date and dateO.
 */
package fr.raldario.thuit_core.dao.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrescriptionDaoImplTest {

    private static PrescriptionBeans prescription(Long multipleId, long patientId, Date begin, Date withdrawn) {
        PrescriptionBeans prescription = new PrescriptionBeans();
        prescription.setMultipleId(multipleId);
        prescription.setPatientId(patientId);
        prescription.setBeginDate(begin);
        prescription.setDateO(withdrawn);
        return prescription;
    }

    @Test
    public void renewablesAreTheMultipleOnesNotWithdrawnLatestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        Environment environment = new Environment();
        environment.setLabo("labo1");
        ThuitCoreDatabaseHelper.init(context, environment);
        PrescriptionDaoImpl dao = new PrescriptionDaoImpl(context);
        // save returns the bean with its local id, which the ordering checks compare against.
        PrescriptionBeans older = dao.save(environment, prescription(CatalogDao.YES, 30L, new Date(1000L), null));
        PrescriptionBeans newer = dao.save(environment, prescription(CatalogDao.YES, 30L, new Date(2000L), null));
        // Left out because its multiple flag is NO.
        dao.save(environment, prescription(CatalogDao.NO, 30L, new Date(3000L), null));
        // Left out because it has a dateO.
        dao.save(environment, prescription(CatalogDao.YES, 30L, new Date(4000L), new Date()));
        // Another patient, so it is left out of patient 30's list but counted by findRenewables.
        dao.save(environment, prescription(CatalogDao.YES, 31L, new Date(5000L), null));

        List<PrescriptionBeans> renewables = dao.findRenewableByPatient(environment, "30");

        assertEquals(2, renewables.size());
        // Descending begin date puts the 2000 ms prescription before the 1000 ms one.
        assertEquals(newer.getId(), renewables.get(0).getId());
        assertEquals(older.getId(), renewables.get(1).getId());
        // The count comes back as a Long, and it agrees with the list's two entries.
        assertEquals(Long.valueOf(2L), dao.countRenewableByPatient(environment, "30"));
        // Patient 30's two prescriptions plus patient 31's one make three.
        assertEquals(3, dao.findRenewables(environment).size());
    }
}
