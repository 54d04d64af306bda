/*
 * Inflates the about layout as its only work, keeping no state of its own.
 */
package com.dormetro.kpstamil;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Plain about screen, opened from the home screen's about menu item.
 */
public class AboutActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
