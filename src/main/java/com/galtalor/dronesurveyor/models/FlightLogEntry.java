/*
 * Holds one log message with its local Date. Both fields are public, so they can be read or
 * changed directly as well as through the accessors.
 */
package com.galtalor.dronesurveyor.models;

import java.util.Date;

public class FlightLogEntry {

    public Date getLocalTime() {
        return LocalTime;
    }

    public void setLocalTime(Date localTime) {
        LocalTime = localTime;
    }

    public String getLogMessage() {
        return LogMessage;
    }

    public void setLogMessage(String logMessage) {
        LogMessage = logMessage;
    }

    public Date LocalTime;
    public String LogMessage;

    public FlightLogEntry() {
    }

}
