/*
 * Holds a Boolean success flag and a list of Preiswaechter objects. The constructor copies the
 * entries into a new list, so a null argument yields an empty list and later changes to the
 * caller's list are not seen here.
 */
package com.dalvenex.android.bus;

import com.dalvenex.android.database.Preiswaechter;

import java.util.ArrayList;

public class EventPreiswaechterSearch {
    public Boolean success;
    public ArrayList<Preiswaechter> preiswaechterList;

    public EventPreiswaechterSearch(Boolean success, ArrayList<Preiswaechter> preiswaechterList) {
        this.success = success;
        this.preiswaechterList=new ArrayList<>();
        if(preiswaechterList!=null) {
            this.preiswaechterList.addAll(preiswaechterList);
        }
    }
}
