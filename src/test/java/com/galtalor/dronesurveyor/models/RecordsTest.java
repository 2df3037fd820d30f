/*
 * Plain JUnit test that runs a SurveyModel and a FlightDiagnostic through Java serialization and
 * checks that every field it set comes back, including the nested region points, processed
 * composite, enum value and diagnostic entries.
 */
package com.galtalor.dronesurveyor.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RecordsTest {

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T record) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(record);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @Test
    public void surveyAndDiagnosticComeBackWholeThroughSerialization() throws Exception {
        SurveyModel survey = new SurveyModel();
        // Three corners form a triangle whose last point, 51.501 and -0.119, is the one checked
        // after the copy.
        for (double[] corner : new double[][]{{51.5, -0.12}, {51.501, -0.12}, {51.501, -0.119}}) {
            SimpleLatLong point = new SimpleLatLong();
            point.setLatitude(corner[0]);
            point.setLongitude(corner[1]);
            survey.getRegion().add(point);
        }
        ProcessedComposite composite = new ProcessedComposite();
        composite.setJob_id("job-7");
        composite.setFull_key("full.tif");
        survey.setProcessed_composite(composite);
        survey.setCamera_temperature(CameraTemperature.CLOUDY);
        survey.setAltitude(60f);

        SurveyModel copy = roundTrip(survey);
        assertEquals(3, copy.getRegion().size());
        // A delta of 0 demands the exact double back, which serialization gives since it writes a
        // double's full bits.
        assertEquals(51.501, copy.getRegion().get(2).getLatitude(), 0);
        assertEquals(-0.119, copy.getRegion().get(2).getLongitude(), 0);
        assertEquals("job-7", copy.getProcessed_composite().getJob_id());
        assertEquals("full.tif", copy.getProcessed_composite().getFull_key());
        assertEquals(CameraTemperature.CLOUDY, copy.getCamera_temperature());
        assertEquals(60f, copy.getAltitude(), 0);
        // The creation time is compared with the original's own value rather than a constant,
        // since the test never sets it.
        assertEquals(survey.getTimestamp_created_utc(), copy.getTimestamp_created_utc());

        FlightDiagnostic diagnostic = new FlightDiagnostic();
        diagnostic.setSurvey_id("survey-1");
        FlightDiagnosticEntry entry = new FlightDiagnosticEntry();
        entry.setMessage("compass error");
        entry.setTimestamp(1234L);
        // Entries are added one at a time through addEntry, so the copy must keep the list with
        // its single entry.
        diagnostic.addEntry(entry);

        FlightDiagnostic diagnosticCopy = roundTrip(diagnostic);
        assertEquals("survey-1", diagnosticCopy.getSurvey_id());
        assertEquals(1, diagnosticCopy.getEntries().size());
        assertEquals("compass error", diagnosticCopy.getEntries().get(0).getMessage());
        assertEquals(1234L, diagnosticCopy.getEntries().get(0).getTimestamp());
    }
}
