/*
 * Stores the links between a biology analysis and its tubes during a server sync. The collection
 * save matches each stored link to an incoming link by the server id of their tubes. When a stored
 * link matches, its tube is saved through TubeDaoImpl and the incoming link is removed from the
 * collection, so only links with no stored counterpart reach the inherited collection save. A
 * stored link that matches nothing is deleted. The single-link save also stores the tube before
 * the link itself.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.BiologicalAnalysisTubeDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class BiologicalAnalysisTubeDaoImpl extends AbstractDao<BiologicalAnalysisTubeBeans> implements BiologicalAnalysisTubeDao {

    public BiologicalAnalysisTubeDaoImpl(Context context) {
        super(context);
    }

    @Override
    public BiologicalAnalysisTubeBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, BiologicalAnalysisTubeBeans.class);
    }

    @Override
    public BiologicalAnalysisTubeBeans find(Environment environment, String pk) {
        return super.find(environment, pk, BiologicalAnalysisTubeBeans.class);
    }

    /**
     * Mutates tubeList: matched links are removed from it, so the caller's collection must support
     * remove.
     */
    public List<BiologicalAnalysisTubeBeans> saveByServerPK(Environment environment, Collection<BiologicalAnalysisTubeBeans> tubeList, BiologyAnalysisBeans biologyAnalysis) throws DaoException {
        for (BiologicalAnalysisTubeBeans tube: tubeList) {
            tube.setBiologyAnalysis(biologyAnalysis);
        }
        // Les liens déjà présents ne mettent à jour que leur tube ; les liens locaux absents de la liste sont supprimés
        try {
            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> builder =
                    getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();
            builder.where().eq("biologyAnalysis_id", biologyAnalysis.getId());
            List<BiologicalAnalysisTubeBeans> localTubeList = builder.query();
            for (BiologicalAnalysisTubeBeans localTube: localTubeList) {
                boolean exist = false;
                for (BiologicalAnalysisTubeBeans tube: tubeList) {
                    // A stored link with a null tube never matches, so it is always deleted.
                    // Incoming links with a null tube are always left in the list to be saved.
                    if (localTube.getTube() != null && tube.getTube() != null &&
                            Objects.equals(localTube.getTube().getServerId(), tube.getTube().getServerId())) {
                        new TubeDaoImpl(mContext).saveByServerPK(environment, tube.getTube());
                        tubeList.remove(tube);
                        exist = true;
                        // The break right after remove is needed: continuing the for-each over the
                        // modified collection would raise ConcurrentModificationException.
                        break;
                    }
                }
                if (!exist) {
                    delete(environment, localTube);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }

        // At this point tubeList holds only links whose tube had no stored counterpart.
        return super.saveByServerPK(environment, tubeList);
    }

    @Override
    public BiologicalAnalysisTubeBeans saveByServerPK(Environment environment, BiologicalAnalysisTubeBeans tube) throws DaoException {
        if (tube.getTube() != null) {
            // The tube is saved before the link so the link row can refer to a stored tube.
            new TubeDaoImpl(mContext).saveByServerPK(environment, tube.getTube());
        }
        return super.saveByServerPK(environment, tube);
    }
}
