/*
 * Stores the control records attached to a biology analysis when they arrive from the server. The
 * two finders pass the control bean class to the generic AbstractDao lookups. saveByServerPK first
 * points every incoming control at the parent analysis. It then loads the controls already stored
 * for that analysis and deletes each one whose server id matches none of the incoming controls.
 * Finally it hands the whole collection to the inherited save-by-server-key.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisControlBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.BiologicalAnalysisControlDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class BiologicalAnalysisControlDaoImpl extends AbstractDao<BiologicalAnalysisControlBeans> implements BiologicalAnalysisControlDao {

    public BiologicalAnalysisControlDaoImpl(Context context) {
        super(context);
    }

    @Override
    public BiologicalAnalysisControlBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, BiologicalAnalysisControlBeans.class);
    }

    @Override
    public BiologicalAnalysisControlBeans find(Environment environment, String pk) {
        return super.find(environment, pk, BiologicalAnalysisControlBeans.class);
    }

    /**
     * Expects a parent analysis that is already stored, because its id drives the lookup of local
     * controls. An empty collection deletes every stored control of that analysis.
     */
    public List<BiologicalAnalysisControlBeans> saveByServerPK(Environment environment, Collection<BiologicalAnalysisControlBeans> controlList, BiologyAnalysisBeans biologyAnalysis) throws DaoException {
        for (BiologicalAnalysisControlBeans control: controlList) {
            control.setBiologyAnalysis(biologyAnalysis);
        }
        // Suppression des contrôles locaux qui ne sont plus présents dans la liste reçue
        try {
            QueryBuilder<BiologicalAnalysisControlBeans, Integer> builder =
                    getDao(environment, BiologicalAnalysisControlBeans.class).queryBuilder();
            // biologyAnalysis_id is the foreign-key column that links a control to its analysis.
            builder.where().eq("biologyAnalysis_id", biologyAnalysis.getId());
            List<BiologicalAnalysisControlBeans> localControlList = builder.query();
            for (BiologicalAnalysisControlBeans localControl: localControlList) {
                boolean exist = false;
                for (BiologicalAnalysisControlBeans control: controlList) {
                    // Objects.equals treats two null server ids as equal. A local control with no
                    // server id survives whenever some incoming control also has none.
                    if (Objects.equals(localControl.getServerId(), control.getServerId())) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    delete(environment, localControl);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
       // Runs after the deletions, so only the controls still listed are saved.
       return super.saveByServerPK(environment, controlList);
    }

}
