/*
 * Tests the appointment table's queries. The first test covers the sampler's day list and its
 * filter, loading the patient and samples with each appointment, and the count of appointments per
 * day. The second test checks that saving a server copy by server key keeps the local state
 * already stored. Each test sets up the database for laboratory "labo1", and every appointment is
 * for sampler "5".
 */
package fr.raldario.thuit_core.dao.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentDaoImplTest {

    private Environment mEnvironment;
    private AppointmentDaoImpl mDao;
    /**
     * Set to 10:00, so adding four hours stays on the same day and adding 24 hours lands on the
     * next.
     */
    private final Date mToday = DateUtils.addHour(DateUtils.startOfDay(new Date()), 10);
    private final Date mTomorrow = DateUtils.addHour(mToday, 24);

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        mEnvironment = new Environment();
        mEnvironment.setLabo("labo1");
        // Runs before any DAO is made, so the DAOs work on this laboratory's database.
        ThuitCoreDatabaseHelper.init(context, mEnvironment);
        mDao = new AppointmentDaoImpl(context);
    }

    /**
     * Only the office, the date and the section change between appointments; the sampler is always
     * "5".
     */
    private AppointmentBeans appointment(String office, Date date, AppointmentBeans.Section section) {
        AppointmentBeans appointment = new AppointmentBeans();
        appointment.setSamplerPK("5");
        appointment.setEstablishmentSamplePK(office);
        appointment.setDate(date);
        appointment.setSection(section);
        return appointment;
    }

    @Test
    public void daysAppointmentsFollowTheFilterAndComeWithTheirPatientAndSamples() {
        AppointmentBeans todo = appointment("9", mToday, AppointmentBeans.Section.TODO_SAMPLER);
        todo.setPatient(new PatientBeans());
        SampleBeans sample = new SampleBeans();
        sample.setSampleNumber("T-1");
        todo.getSampleList().add(sample);
        mDao.save(mEnvironment, todo);
        // A collection date puts this appointment among the collected ones; that matters once
        // filter.collected is false.
        AppointmentBeans collected = appointment("9", DateUtils.addHour(mToday, 4), AppointmentBeans.Section.SAMPLE);
        collected.setDateCollection(new Date());
        mDao.save(mEnvironment, collected);
        mDao.save(mEnvironment, appointment("9", mTomorrow, AppointmentBeans.Section.TODO_SAMPLER));
        mDao.save(mEnvironment, appointment("9", mToday, AppointmentBeans.Section.INF_PAT));
        mDao.save(mEnvironment, appointment("8", mToday, AppointmentBeans.Section.TODO_SAMPLER));

        AppointmentDaoImpl.AppointmentFilter filter = new AppointmentDaoImpl.AppointmentFilter();
        filter.sections.add(AppointmentBeans.Section.TODO_SAMPLER);
        filter.sections.add(AppointmentBeans.Section.SAMPLE);
        // Of the five saved, only two match: today, office "9" and a listed section. Tomorrow's is
        // left out by its date, the INF_PAT one by its section and office "8" by its office. The
        // two come in time order, 10:00 then 14:00.
        List<AppointmentBeans> day = mDao.findBySampler(mEnvironment, "5", "9", new Date(), filter);

        assertEquals(2, day.size());
        assertEquals(todo.getId(), day.get(0).getId());
        assertEquals(collected.getId(), day.get(1).getId());
        assertEquals(todo.getPatient().getId(), day.get(0).getPatient().getId());
        // Saving the appointment also created its patient, which gave the patient a row id.
        assertTrue(todo.getPatient().getId() != 0);
        assertEquals("T-1", day.get(0).getSampleList().iterator().next().getSampleNumber());
        filter.collected = false;
        // With collected set to false, the appointment that has a collection date drops out, so
        // one is left.
        assertEquals(1, mDao.findBySampler(mEnvironment, "5", "9", new Date(), filter).size());
        assertEquals(2, mDao.findBySampler(mEnvironment, "5", "9", filter).size());
        // The sample saved with the appointment can be found by its number under the Greiner tube
        // form.
        assertEquals("T-1", new SampleDaoImpl(RuntimeEnvironment.getApplication()).findByNumber(mEnvironment, CatalogDao.TUBE_FORM_GREINER, "T-1").getSampleNumber());

        Map<Date, Integer> counts = mDao.countByDate(mEnvironment, "5", "9");
        assertEquals(Integer.valueOf(3), counts.get(DateUtils.startOfDay(mToday)));
        assertEquals(Integer.valueOf(1), counts.get(DateUtils.startOfDay(mTomorrow)));
    }

    @Test
    public void serverCopyKeepsTheLocalStateOfTheStoredAppointment() {
        AppointmentBeans local = appointment("9", mToday, AppointmentBeans.Section.SAMPLE);
        local.setServerPK("42");
        local.setOver(true);
        local.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        mDao.save(mEnvironment, local);

        AppointmentBeans received = appointment("9", mTomorrow, AppointmentBeans.Section.TODO_SAMPLER);
        received.setServerPK("42");
        // The same server key makes this an update of the stored row, not a second appointment.
        mDao.saveByServerPK(mEnvironment, received);

        List<AppointmentBeans> all = mDao.findBySampler(mEnvironment, "5", "9", new AppointmentDaoImpl.AppointmentFilter());
        assertEquals(1, all.size());
        // The date comes from the server copy, while section, status and the over flag keep their
        // local values.
        assertEquals(mTomorrow, all.get(0).getDate());
        assertEquals(AppointmentBeans.Section.SAMPLE, all.get(0).getSection());
        assertEquals(AppointmentBeans.Status.UNSYNCHRONIZED, all.get(0).getStatus());
        assertTrue(all.get(0).isOver());
        // The row is marked synced even though its local status stays UNSYNCHRONIZED.
        assertTrue(all.get(0).isSync());
    }
}
