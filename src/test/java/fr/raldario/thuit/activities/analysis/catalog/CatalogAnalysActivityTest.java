/*
 * Checks that the analysis catalogue screen lists exactly one analysis on a local session with one
 * saved barcode tube.
 */
package fr.raldario.thuit.activities.analysis.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.raldario.thuit.R;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit_core.environment.Environment;

@RunWith(RobolectricTestRunner.class)
public class CatalogAnalysActivityTest {

    /** The catalogue lists the analyses of the sampler's laboratory on its tubes. */
    @Test
    public void listsTheLaboratorysAnalyses() {
        // TestSession.start gives the session's environment; the tube saved next is the data the
        // expected count of one rests on.
        Environment environment = TestSession.start();
        TestSession.saveBarcodeTube(environment);

        // setup() takes the activity through create, start and resume, so the list is bound before
        // its count is read.
        Activity activity = Robolectric.buildActivity(CatalogAnalysActivity.class,
                CatalogAnalysActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();

        RecyclerView list = activity.findViewById(R.id.catalog_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
