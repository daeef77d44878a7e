package com.zennozo.fieldclimate.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennozo.fieldclimate.fragments.CurrentConditions;
import com.zennozo.fieldclimate.fragments.ForecastPage;
import com.zennozo.fieldclimate.fragments.FutureConditionsPage;

/**
 * Provides the swipeable pages: current conditions first, then the forecast, then the spray
 * conditions.
 */
public class SwipeAdapter extends FragmentStatePagerAdapter {
    public SwipeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new CurrentConditions();
                break;
            case 1:
                fragment = new ForecastPage();
                break;
            // Any other position gives the future conditions page; getCount makes it the third.
            default:
                fragment = new FutureConditionsPage();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
