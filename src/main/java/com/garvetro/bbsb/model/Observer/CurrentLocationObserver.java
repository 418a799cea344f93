package com.garvetro.bbsb.model.Observer;

import com.garvetro.bbsb.model.CurrentLocation;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the latest fix sent by the observable location it was built with.
 */
public class CurrentLocationObserver implements Observer {

    private final CurrentObservableLocation observable;
    private CurrentLocation latest;

    public CurrentLocationObserver(CurrentObservableLocation observable) {
        this.observable = observable;
    }

    @Override
    public void update(Observable o, Object arg) {
        latest = (CurrentLocation) arg;
    }
}
