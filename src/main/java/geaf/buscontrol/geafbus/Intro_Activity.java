/*
 * Shows a splash screen for about three seconds and then opens the language selection screen, but
 * only when a network connection is present. Without one it shows a bilingual toast and closes at
 * once. A background thread counts the wait in 100 ms steps, then starts the next screen and
 * finishes this one.
 */
package geaf.buscontrol.geafbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class Intro_Activity extends Activity{
    private int timer=0;
    // onResume runs onCreate again: only the first call starts the splash thread
    private boolean avviato=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Log.v("ENTRA","OnCreate");
        Thread splash=new Thread(){
            @Override
            public void run() {
                timer=0;
                // Steps of 100 ms until the counter passes 3000: 31 sleeps, so roughly 3.1 seconds
                // before moving on.
                while (timer<=3000){
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    timer+=100;
                    Log.v("Attesa",Integer.toString(timer));

                }
                Intent i= new Intent(Intro_Activity.this, SelezionaLingua_Activity.class);
                // If the target screen is already in the task, the activities above it are closed
                // instead of stacking a new copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();


            }
        };

        if (isOnline()){
            if (!avviato){
                avviato=true;
                splash.start();
            }
        }
        else{
            Toast.makeText(getApplicationContext(),"Connessione Internet assente\nNo Internet connection", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onResume() {
        timer=0;
        super.onResume();
        onCreate(null);
    }

    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True for a network that is connected or still connecting; no active network counts as
        // offline.
        return ((cm.getActiveNetworkInfo() != null)
                ? (cm.getActiveNetworkInfo().isConnectedOrConnecting())
                : (false));
    }


}
