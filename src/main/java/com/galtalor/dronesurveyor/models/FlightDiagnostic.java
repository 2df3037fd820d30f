/*
 * A serializable record of diagnostic entries linked to one survey_id and a timestamp. The
 * constructor starts the record with an empty list. addEntry appends to that list, and first
 * creates a new list if setEntries had set it to null.
 */
package com.galtalor.dronesurveyor.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlightDiagnostic implements Serializable {

    private List<FlightDiagnosticEntry> entries;

    public List<FlightDiagnosticEntry> getEntries() {
        return entries;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made through either
     * reference are shared.
     */
    public void setEntries(List<FlightDiagnosticEntry> entries) {
        this.entries = entries;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(String survey_id) {
        this.survey_id = survey_id;
    }

    private long timestamp;
    private String survey_id;

    public FlightDiagnostic() {
        setEntries(new ArrayList<FlightDiagnosticEntry>());
    }

    /**
     * Entries keep their insertion order. Duplicates and null entries are accepted, because the
     * only check here is for a null list.
     */
    public void addEntry(FlightDiagnosticEntry entry) {
        if (entries == null) {
            entries = new ArrayList<FlightDiagnosticEntry>();
        }
        entries.add(entry);
    }
}
