/*
 * Shows the activity_cp01 layout with the action bar hidden. Any exception thrown during this
 * setup is caught and dropped rather than rethrown.
 */
package com.caldatia.assistant;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CP01Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cp01);

            //Hide tool bar.
            getSupportActionBar().hide();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}
