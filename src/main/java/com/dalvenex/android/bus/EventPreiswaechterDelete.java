/*
 * Pairs a Boolean success flag with one Preiswaechter object. Both are stored as given, without
 * copying or null checks.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Preiswaechter;

public class EventPreiswaechterDelete {
    public Boolean success;
    public Preiswaechter preiswaechter;

    public EventPreiswaechterDelete(Boolean success, Preiswaechter preiswaechter) {
        this.success = success;
        this.preiswaechter = preiswaechter;
    }
}
