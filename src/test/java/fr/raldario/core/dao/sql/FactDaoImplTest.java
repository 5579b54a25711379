/*
 * Saves facts into a database prepared through DatabaseHelper and checks that
 * FactDaoImpl.findLastDocument picks the right one for a patient. The fact helper builds a fact
 * with a document type, a server or local entity key, a date, and an open or closed state. The
 * test saves five facts that each differ in one of these and compares the result by uuid.
 */
package fr.raldario.core.dao.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import fr.raldario.core.beans.EntityBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.environment.AbstractEnvironment;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactDaoImplTest {

    /**
     * An open fact has no dateO; a closed fact gets the current time.
     */
    private static FactBeans fact(String documentType, String entityPk, int entityInternalPk, long date, boolean open) {
        FactBeans fact = new FactBeans();
        fact.setDocumentTypePk(documentType);
        fact.setEntityPk(entityPk);
        fact.setEntityInternalPk(entityInternalPk);
        fact.setDateFait(new Date(date));
        fact.setDateO(open ? null : new Date());
        return fact;
    }

    /**
     * The last open document of a type for a patient, whether it came from the server (server
     * key) or was taken on this device (local id); other types, other patients and closed facts
     * are left out.
     */
    @Test
    public void lastDocumentIsTheNewestOpenOneOfTheTypeForTheEntity() {
        Context context = RuntimeEnvironment.getApplication();
        AbstractEnvironment env = new AbstractEnvironment() {
        };
        env.setClient("lab2");
        // The helper is set up for this environment before the DAO is created on the same context.
        DatabaseHelper.init(context, env);
        FactDaoImpl dao = new FactDaoImpl(context);
        EntityBeans patient = new EntityBeans();
        patient.setServerPK("50");
        patient.setId(8);

        // Type -13 for server key 50 at time 1000, open: a match, but older than the local fact.
        dao.save(env, fact("-13", "50", 0, 1000, true));
        // Same type, no server key, local id 8 and time 2000: the newest open match, and so the
        // expected result.
        FactBeans local = dao.save(env, fact("-13", null, 8, 2000, true));
        // The fact closed at 3000, the other patient's at 4000 and the other type's at 5000 are
        // each newer but excluded.
        dao.save(env, fact("-13", "50", 0, 3000, false));
        dao.save(env, fact("-13", "51", 0, 4000, true));
        dao.save(env, fact("-14", "50", 0, 5000, true));

        assertEquals(local.getUuid(), dao.findLastDocument(env, "-13", patient).getUuid());
        // A type with no saved facts gives null.
        assertNull(dao.findLastDocument(env, "-15", patient));
    }
}
