/*
 * Shows the activity_cp02 layout as a static screen with its action bar hidden and no other
 * behaviour.
 */
package com.caldatia.assistant;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CP02Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp02);

        //Hide tool bar.
        getSupportActionBar().hide();
    }
}
