/*
 * Holds one timestamp and one message text; callers build it empty with the no-argument
 * constructor and fill it through the setters.
 */
package com.galtalor.dronesurveyor.models;

import java.io.Serializable;

/**
 * Serializable diagnostic message of one flight, held in FlightDiagnostic's entries.
 */
public class FlightDiagnosticEntry implements Serializable {

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Until set, the timestamp is 0 and the message is null.
     */
    private long timestamp;
    private String message;

    public FlightDiagnosticEntry() {

    }
}
