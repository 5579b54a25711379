package fr.raldario.thuit;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;

import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

/**
 * A signed-in sampler, as the login leaves it: its Environment in the application and its
 * laboratory's local database open. No server answers: the URL names a closed port of this machine.
 */
public final class TestSession {

    private TestSession() {
    }

    /**
     * Fills the Environment before the database opens, since init opens the laboratory's local
     * database from it.
     */
    public static Environment start() {
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        Environment environment = new Environment();
        environment.setLabo("labo1");
        // No server answers here, so every request from the code under test fails.
        environment.setUrl("http://127.0.0.1:9/%1$s");
        environment.setApi(Environment.API);
        environment.setLang(-280L);
        environment.setRootApplication(Environment.ROOT_APPLICATION);
        SamplerBeans sampler = new SamplerBeans();
        sampler.setServerPK("5");
        sampler.setLaboratoryPerformerPK("7");
        // a sampler of his own establishment, not a replacement
        sampler.setFonctionId(0L);
        environment.setSampler(sampler);
        environment.setParams(new ThuitParamsBeans());
        EnterpriseBeans laboratory = new EnterpriseBeans();
        laboratory.setServerPK("8");
        environment.setEstablishmentCareDefault(laboratory);
        // Must come before any DAO save below, which writes into the database opened here.
        ThuitCoreDatabaseHelper.init(application, environment);
        // the laboratory's default way of sending results, which a new record takes
        CatalogBeans transmission = new CatalogBeans();
        transmission.setServerPK("90");
        transmission.setType(CatalogDao.TYPE_TRANSMISSION_PATIENT);
        transmission.setLabel("Courrier");
        new CatalogDaoImpl(application).save(environment, transmission);
        // Set last, so the application only holds an environment already complete and saved.
        application.setEnvironment(environment);
        return environment;
    }

    /**
     * A standard tube read by barcode (code "T"), with one analysis of the sampler's laboratory on it.
     */
    public static TubeBeans saveBarcodeTube(Environment environment) {
        TubeBeans tube = new TubeBeans();
        tube.setServerPK("40");
        tube.setCode("T");
        tube.setLabel("Tube T");
        tube.setFormId(CatalogDao.TUBE_FORM_STANDARD);
        tube.setManagementId(CatalogDao.TUBE_FORM_BARCODE);
        new TubeDaoImpl(RuntimeEnvironment.getApplication()).save(environment, tube);
        BiologyAnalysisBeans analysis = new BiologyAnalysisBeans();
        analysis.setServerPK("50");
        analysis.setLabel("Glycémie");
        // The performer key between '#' signs: a performer key of 7 gives "#7#".
        analysis.setPlatform("#" + environment.getLaboratoryPerformerPK() + "#");
        BiologicalAnalysisTubeBeans link = new BiologicalAnalysisTubeBeans();
        link.setServerPK("60");
        // Points at the tube saved above, so the analysis is found from that tube.
        link.setTube(tube);
        analysis.setTubeList(Collections.singletonList(link));
        new BiologyAnalysisDaoImpl(RuntimeEnvironment.getApplication()).saveByServerPK(environment, analysis);
        return tube;
    }
}
