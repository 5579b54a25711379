package fr.raldario.thuit.activities.dmdiv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.thuit.R;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

@RunWith(RobolectricTestRunner.class)
public class LabpadSyncActivityTest {

    /** The LabPad results not sent yet are counted, and only they, with the button to send them. */
    @Test
    public void showsTheLabpadResultsWaitingToBeSent() {
        Environment environment = TestSession.start();
        DmdivResultDaoImpl dao = new DmdivResultDaoImpl(RuntimeEnvironment.getApplication());
        for (boolean sync : new boolean[]{false, false, true}) {
            DmdivResultBeans result = new DmdivResultBeans();
            result.setDmdivId(CatalogDao.DMDIV_LABPAD);
            result.setSync(sync);
            dao.create(environment, result);
        }

        Activity activity = Robolectric.buildActivity(LabpadSyncActivity.class,
                LabpadSyncActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();

        assertEquals(activity.getResources().getQuantityString(R.plurals.labpad_sync_label_not_sync, 2, 2),
                ((TextView) activity.findViewById(R.id.labpad_sync_text_view_not_sync)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.synchronize_sync).getVisibility());
    }
}
