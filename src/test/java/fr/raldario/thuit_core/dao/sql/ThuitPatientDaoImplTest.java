/*
 * Checks the patient search by name against the laboratory's database. Every word of the search
 * text must match either the name or the first name, and deleted patients are left out. Four
 * patients are created, and three of them each differ from the searched one in exactly one way:
 * deleted, another name or another first name.
 */
package fr.raldario.thuit_core.dao.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fr.raldario.slc_med_core.beans.PatientBeans;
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
public class ThuitPatientDaoImplTest {

    /**
     * A non-null date in dateO marks the patient as deleted.
     */
    private static PatientBeans patient(String name, String firstName, Date deleted) {
        PatientBeans patient = new PatientBeans();
        patient.setName(name);
        patient.setFirstName(firstName);
        patient.setUpperFirstName("#" + firstName.toUpperCase());
        patient.setDateO(deleted);
        return patient;
    }

    /**
     * The patients screen's search by name: every part of the text must match the name or the first
     * name, and deleted patients stay out.
     */
    @Test
    public void nameSearchNeedsEveryPartAndLeavesOutDeletedPatients() {
        Context context = RuntimeEnvironment.getApplication();
        Environment environment = new Environment();
        environment.setLabo("labo1");
        ThuitCoreDatabaseHelper.init(context, environment);
        ThuitPatientDaoImpl dao = new ThuitPatientDaoImpl(context);
        // The created patient comes back with its id, which the result is compared against.
        PatientBeans doe = dao.create(environment, patient("DOE", "Jane", null));
        // Same name and first name as the expected match, but deleted.
        dao.create(environment, patient("DOE", "Jane", new Date()));
        // Matches "Jane" only, so it fails the rule that every word must match.
        dao.create(environment, patient("SMITH", "Jane", null));
        dao.create(environment, patient("DOE", "John", null));

        ThuitPatientDaoImpl.ThuitPatientFilter filter = new ThuitPatientDaoImpl.ThuitPatientFilter();
        // Turned off so that only the name decides the result.
        filter.deathday = false;
        // Two words in mixed case; the stored name is upper case, so matching ignores case.
        filter.name = "Doe Jane";
        List<PatientBeans> found = dao.findBySampler(environment, filter, 0L, 20L);

        assertEquals(1, found.size());
        assertEquals(doe.getId(), found.get(0).getId());
    }
}
