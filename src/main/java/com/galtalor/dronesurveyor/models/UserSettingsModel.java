/*
 * A serializable per-user settings record holding user_id, app_version, two timestamps (last use
 * and pro upgrade) and two flags (pro_enabled and welcome_pack_sent). It only stores values. No
 * method keeps pro_enabled and timestamp_upgraded_pro_utc consistent. A new instance has null
 * strings, zero timestamps and false flags.
 */
package com.galtalor.dronesurveyor.models;

import java.io.Serializable;

public class UserSettingsModel implements Serializable {
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Null until set, and not checked against any signed-in user.
     */
    private String user_id;

    public long getTimestamp_last_use_utc() {
        return timestamp_last_use_utc;
    }

    public void setTimestamp_last_use_utc(long timestamp_last_use_utc) {
        this.timestamp_last_use_utc = timestamp_last_use_utc;
    }

    public long getTimestamp_upgraded_pro_utc() {
        return timestamp_upgraded_pro_utc;
    }

    public void setTimestamp_upgraded_pro_utc(long timestamp_upgraded_pro_utc) {
        this.timestamp_upgraded_pro_utc = timestamp_upgraded_pro_utc;
    }

    public boolean isPro_enabled() {
        return pro_enabled;
    }

    public void setPro_enabled(boolean pro_enabled) {
        this.pro_enabled = pro_enabled;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public boolean isWelcome_pack_sent() {
        return welcome_pack_sent;
    }

    public void setWelcome_pack_sent(boolean welcome_pack_sent) {
        this.welcome_pack_sent = welcome_pack_sent;
    }

    private String app_version;

    /**
     * Both timestamps are plain longs that are zero after construction. This class sets no unit or
     * ordering between them.
     */
    private long timestamp_last_use_utc;
    private long timestamp_upgraded_pro_utc;
    private boolean pro_enabled;
    private boolean welcome_pack_sent;

}
