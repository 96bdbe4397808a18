package com.hd.featherwallpaper.images.wallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown before an ad when a rule gives a non-zero amount. It shows the "spares" text and after
 * "somnath" milliseconds finishes with RESULT_OK, so AdController.onActivityResult shows the
 * pending ad. Leaving earlier finishes with the default RESULT_CANCELED, and no ad is shown.
 */
public class strands extends Activity {

    /**
     * The posted finish must run on the UI thread, which owns this activity and its views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(20);
        message.setText(getIntent().getStringExtra("spares"));
        setContentView(message);

        // A missing "somnath" extra gives a delay of 0, so the screen finishes on the next pass of
        // the main loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("somnath", 0));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending finish, so leaving early never turns into RESULT_OK.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
