/*
 * Shows an advert page that can appear over the lock screen. It can be closed by its cancel image
 * or from elsewhere through the static Close(). The static field my tracks the most recently
 * created instance, and that is the instance Close() finishes.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class AdvertDialog extends Activity {
    /**
     * Shared across the process; it is null before any instance is created and after the tracked
     * instance is destroyed.
     */
    static AdvertDialog my = null;
    ImageView mCancelButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_dialog);

        //窗口在键盘锁屏之上
        my = this;
        // These flags also wake the screen, dismiss the keyguard and keep the display on while
        // this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mCancelButton = (ImageView) findViewById(R.id.cannel_btn);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this keeps Close() from finishing a destroyed instance; a newer live one stays.
        if (my == this) {
            my = null;
        }
    }

    /**
     * Does nothing when no instance is tracked; otherwise it finishes the one set last in
     * onCreate.
     */
    public static void Close() {
        if(my != null){
            my.finish();
        }
    }
}
