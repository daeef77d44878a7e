/*
 * Shows the selected station, with the station name from LocalStorage as the action bar title and
 * its pages in a ViewPager fed by SwipeAdapter.
 */
package com.zennozo.fieldclimate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zennozo.fieldclimate.adapters.SwipeAdapter;
import com.zennozo.fieldclimate.helpers.LocalStorage;

/**
 * The chosen station's screen: its pages in a ViewPager, titled with the station name.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        getSupportActionBar().setTitle(new LocalStorage(this).getStationName());

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new SwipeAdapter(getSupportFragmentManager()));
        // The ViewPager keeps up to two pages on each side of the current one created, so a page
        // swiped away keeps its state instead of being rebuilt.
        viewPager.setOffscreenPageLimit(2);
    }
}
