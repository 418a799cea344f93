package com.garvetro.bbsb.Modules.Home;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Bottom bar settings shared by the home screen.
 */
public class BottomNavigationViewHelper {

    /**
     * Shows every item's label at all times and keeps the items from shifting when selected.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
