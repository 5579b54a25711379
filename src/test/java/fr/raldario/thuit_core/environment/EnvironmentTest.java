/*
 * Checks that Environment takes the performer key and emergency phone from the office once one is
 * set, and otherwise from the sampler. It also checks that the session keeps those values through
 * a Java serialization round trip.
 */
package fr.raldario.thuit_core.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class EnvironmentTest {

    @Test
    public void sessionSurvivesSerializationAndPrefersTheOfficeSettings() throws Exception {
        Environment environment = new Environment();
        environment.setLabo("labo1");
        SamplerBeans sampler = new SamplerBeans();
        sampler.setLaboratoryPerformerPK("11");
        environment.setSampler(sampler);
        // With only a sampler set, the performer key is the sampler's string "11" and there is no
        // emergency phone yet.
        assertEquals("11", environment.getLaboratoryPerformerPK());
        assertNull(environment.getEmergencyPhone());

        EstablishmentSampleBeans office = new EstablishmentSampleBeans();
        // The office id is a Long (12L), yet the key is read back as the string "12", and it
        // replaces the sampler's "11".
        office.setLaboratoryPerformerId(12L);
        office.setTel("0102030405");
        environment.setOffice(office);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(environment);
        }
        Environment copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (Environment) in.readObject();
        }

        // setLabo's value comes back through getClient on the deserialized copy.
        assertEquals("labo1", copy.getClient());
        assertEquals("12", copy.getLaboratoryPerformerPK());
        assertEquals("0102030405", copy.getEmergencyPhone());
        // The original office is changed after serialization, and the original environment reports
        // the new number. So the test expects the environment to read the office it was given, and
        // to prefer the medical support phone over tel.
        office.setPhoneSupportingMedical("0600000000");
        assertEquals("0600000000", environment.getEmergencyPhone());
    }
}
