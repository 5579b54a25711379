/*
 * Chooses tubes for one form by building a chain of TubeNode objects on top of a root with no
 * tube. getTree first appends one node for each of the form's tubes in the AND analyses. It then
 * tries one tube per OR analysis on top of that chain and returns the leaf whose path holds the
 * fewest distinct (tube, group) pairs. Callers read the chosen tubes by following getParent from
 * the returned leaf. Both passes use getAnalysisSubList, which uses matchCoordinator to sort
 * analyses into AND and OR.
 */
package fr.raldario.thuit.tube;

import android.util.SparseIntArray;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TubeTree {

    /**
     * The AND chain must be built first, because its leaf becomes the base that every OR
     * combination is scored against.
     */
    public static TubeNode getTree(List<BiologyAnalysisBeans> analysisList, Long tubeFromId) {
        TubeNode tmp = new TubeNode();

        tmp = orNode(analysisList, tubeFromId, andNode(analysisList, tubeFromId, tmp));

        return tmp;
    }


    /**
     * Each matching tube becomes the child of the node added before it, so the result is the
     * deepest node. If no AND analysis matches, the node passed in is returned unchanged.
     */
    private static TubeNode andNode(List<BiologyAnalysisBeans> analysisList, Long formId, TubeNode tooth) {
        TubeNode parent = tooth;

        List<BiologyAnalysisBeans> andAnalysisList = getAnalysisSubList(analysisList, formId, CatalogDao.TUBE_COORDINATOR_AND);

        for (BiologyAnalysisBeans analysisBeans : andAnalysisList) {
            for (BiologicalAnalysisTubeBeans analysisTubeDTO : analysisBeans.getTubeList()) {

                if (formId.equals(analysisTubeDTO.getTube().getFormId())) {
                    TubeNode child = new TubeNode(analysisTubeDTO.getTube().getServerPK(), analysisBeans.getGroupingId());
                    child.setParent(parent);
                    parent = child;
                }
            }
        }
        return parent;
    }


    // Tries every combination of one tube per OR analysis (backtracking) and keeps the leaf with the lowest value.
    private static TubeNode orNode(List<BiologyAnalysisBeans> analysisList, Long formId, TubeNode tooth) {
        TubeNode parent = tooth;

        List<BiologyAnalysisBeans> orAnalysisList = getAnalysisSubList(analysisList, formId, CatalogDao.TUBE_COORDINATOR_OR);

        List<BiologicalAnalysisTubeBeans> analysisTubeDTOs;

        if (orAnalysisList.isEmpty()) {
            // With no OR analysis, the leaf of the AND chain is the final result.
            return parent;
        }

        TubeNode bestNode = null;
        // Maps each OR analysis level to the tube index currently chosen there, so backtracking
        // can resume from the next tube.
        SparseIntArray arrayIndex = new SparseIntArray();


        for (int analysisIndex = 0, tubeIndex = 0; ; ) {
            BiologyAnalysisBeans analysisBeans = orAnalysisList.get(analysisIndex);

            analysisTubeDTOs = getTubeSubList(analysisBeans.getTubeList(), formId);

            // Every visit rebuilds and re-sorts the list by serverPK, so a stored index refers to
            // the same tube each time. The sort also fixes the order in which combinations are
            // tried.
            Collections.sort(analysisTubeDTOs, (o1, o2) -> o1.getServerPK().compareTo(o2.getServerPK()));
            BiologicalAnalysisTubeBeans analysisTubeDTO = analysisTubeDTOs.get(tubeIndex);
            TubeNode child = new TubeNode(analysisTubeDTO.getTube().getServerPK(), analysisBeans.getGroupingId());
            child.setParent(parent);

            arrayIndex.put(analysisIndex, tubeIndex);

            analysisIndex += 1;


            // last analysis reached
            if (analysisIndex == orAnalysisList.size()) {
                // The comparison is strict, so on a tie the combination found first in sorted
                // order is kept.
                if (bestNode == null || bestNode.getValue() > child.getValue()) {
                    bestNode = child;
                }

                // After a leaf, move on to the next tube of the last analysis. If that analysis
                // has no tubes left, climb one level at a time, stepping parent up and resuming at
                // the stored index plus one. Example: with two OR analyses of two tubes each, the
                // leaves are visited as (0,0), (0,1), (1,0), (1,1).
                tubeIndex += 1;

                --analysisIndex;
                // backtracking
                parent = child.getParent();

                while (tubeIndex >= analysisTubeDTOs.size()) {

                    --analysisIndex;

                    if (analysisIndex < 0) {
                        break; // no analysis left to backtrack to
                    }
                    parent = parent.getParent();
                    tubeIndex = arrayIndex.get(analysisIndex) + 1;

                    if (analysisIndex >= 0) {
                        // This list is only used for its size, so it is not sorted.
                        analysisTubeDTOs = getTubeSubList(orAnalysisList.get(analysisIndex).getTubeList(), formId);
                    }
                }
            } else {
                // Going down to the next analysis restarts at its first tube and hangs the new
                // node under the node just made.
                tubeIndex = 0;
                parent = child;
            }

            if (analysisIndex < 0) {
                break;
            }
        }
        // Not null here: every analysis in the OR list has at least one tube for the form, so at
        // least one leaf is reached.
        return bestNode;
    }

    /**
     * An analysis with no tube for this form never matches, so it appears in neither the AND list
     * nor the OR list.
     */
    private static List<BiologyAnalysisBeans> getAnalysisSubList(List<BiologyAnalysisBeans> analysisList, Long andFormId, Long coordinatorId) {
        List<BiologyAnalysisBeans> andAnalysisList = new ArrayList<>();


        for (BiologyAnalysisBeans analysisDTO : analysisList) {
            List<BiologicalAnalysisTubeBeans> andAnalysisTubeList = getTubeSubList(analysisDTO.getTubeList(), andFormId);

            if (matchCoordinator(andAnalysisTubeList, coordinatorId)) {
                andAnalysisList.add(analysisDTO);
            }
        }
        return andAnalysisList;
    }

    /**
     * An analysis with one tube always counts as AND. Otherwise the first tube with a null
     * coordination or a matching coordination decides. Example: tubes [null, OR] checked for OR
     * return false, because the null is seen first.
     */
    private static boolean matchCoordinator(List<BiologicalAnalysisTubeBeans> analysisTubeDTOs, Long expectedCoordinator) {
        if (analysisTubeDTOs.isEmpty()) {
            return false;
        } else if (analysisTubeDTOs.size() == 1) {
            return expectedCoordinator.equals(CatalogDao.TUBE_COORDINATOR_AND);
        }

        for (BiologicalAnalysisTubeBeans analysisTubeDTO : analysisTubeDTOs) {

            if (analysisTubeDTO.getCoordinationId() == null) { //only one code or the code is AND so all tube must be there
                return expectedCoordinator.equals(CatalogDao.TUBE_COORDINATOR_AND);
            }

            if (expectedCoordinator.equals(analysisTubeDTO.getCoordinationId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the input order and compares against the form id of each entry's tube.
     */
    private static List<BiologicalAnalysisTubeBeans> getTubeSubList(Collection<BiologicalAnalysisTubeBeans> analysisTubeList, Long formId) {
        List<BiologicalAnalysisTubeBeans> andAnalysisTubeList = new ArrayList<>();

        for (BiologicalAnalysisTubeBeans analysisTubeDTO : analysisTubeList) {

            if (formId.equals(analysisTubeDTO.getTube().getFormId())) {
                andAnalysisTubeList.add(analysisTubeDTO);
            }
        }
        return andAnalysisTubeList;
    }
}
