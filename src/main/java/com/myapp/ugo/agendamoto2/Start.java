/*
 * Shows a splash screen: the logo fades in, the action bar subtitle shows the installed version
 * name, and after a two-second timer the activity opens A_1_1_MainActivity and closes itself. The
 * Versione flag picks the splash layout and is also passed on to the main screen. The timer is
 * kept in a field so that onDestroy can cancel it.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Start extends AppCompatActivity {

    private ActionBar actionBar;
    private Animation animation;
    private boolean Versione;
    private String versionNome;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start1);
        ImageView imageView = findViewById(R.id.imageView);

        // The same flag is later sent to the main screen as the Versione_X extra.
        Versione =true;
        if (Versione ) {
            imageView.setImageResource(R.drawable.agenda_moto2_web);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            imageView.startAnimation(animation);
        }else{
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.mipmap.agenda_moto);
            actionBar.setTitle(getString(R.string.agenda_moto));

            imageView.setImageResource(R.mipmap.agenda_moto);
        }
        // The action bar is fetched again here, so the subtitle below is set whichever branch ran.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionNome = packageInfo.versionName;
        // For a versionName of 2.1 the subtitle reads Ver_2.1.
        actionBar.setSubtitle("Ver_" + versionNome);


        // Splash delay before opening the main screen; kept so that onDestroy can cancel it
        countDownTimer = new CountDownTimer(2000,1000) {


            // The one-second ticks need no action; only the end of the 2000 ms delay matters.
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                Intent intent = new Intent(getApplicationContext(), A_1_1_MainActivity.class);
                intent.putExtra("Versione_X", Versione);
                startActivity(intent);
                // Finishing removes the splash, so Back from the main screen does not return to
                // it.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // A splash closed before the delay ends opens nothing.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
