package com.garvetro.bbsb.model.Observer;

import com.garvetro.bbsb.model.CurrentLocation;

import java.util.Observable;

/**
 * Holds the latest GPS fix and tells its observers of each new one.
 */
public class CurrentObservableLocation extends Observable {

    private CurrentLocation value;

    public void setValue(CurrentLocation value) {
        this.value = value;
        setChanged();
        notifyObservers(value);
    }
}
