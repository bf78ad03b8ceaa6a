/*
 * First-launch screen where the user picks Italian or English. onCreate reads "PrimoAvvio" from
 * the default shared preferences; when it is true or unset it shows the selection layout and wires
 * four views to one click listener, otherwise it goes straight to MainActivity. The listener
 * stores "IT" or "ENG" under "Lingua", the key PreferitiActivity reads to choose its texts, then
 * opens MainActivity.
 */
package geaf.buscontrol.geafbus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class SelezionaLingua_Activity extends Activity {
	private ImageButton btnItaliano;
	private ImageButton btnInglese;
	private TextView tv1;
	private TextView tv5;
	private TextView tv6;
	private SharedPreferences prefs;
	/**
	 * ItButton and tv5 store IT, EngButton and tv6 store ENG; each also sets PrimoAvvio to false
	 * so the next onCreate skips this screen, and clicks from any other view do nothing.
	 */
	View.OnClickListener ClickListener = new View.OnClickListener()
	{


		@Override
		public void onClick(View v) 
		{
			int id = v.getId();

			if(id == R.id.ItButton) 
			{

				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("PrimoAvvio", false);
				prefsEditor.putString("Lingua", "IT");
				// commit writes synchronously, so the language is saved before MainActivity
				// starts.
				prefsEditor.commit();									
				Intent intent = new Intent(SelezionaLingua_Activity.this, MainActivity.class);
				// This activity is not finished here, so Back from MainActivity returns to the
				// selection screen.
				startActivity(intent);

			}
			else if(id == R.id.EngButton)
			{
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("PrimoAvvio", false);
				prefsEditor.putString("Lingua", "ENG");
				prefsEditor.commit();	
				Intent intent = new Intent(SelezionaLingua_Activity.this, MainActivity.class);
				startActivity(intent);

			}
			else if(id == R.id.tv5) 
			{

				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("PrimoAvvio", false);
				prefsEditor.putString("Lingua", "IT");
				prefsEditor.commit();									
				Intent intent = new Intent(SelezionaLingua_Activity.this, MainActivity.class);
				startActivity(intent);

			}
			else if(id == R.id.tv6)
			{
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("PrimoAvvio", false);
				prefsEditor.putString("Lingua", "ENG");
				prefsEditor.commit();	
				Intent intent = new Intent(SelezionaLingua_Activity.this, MainActivity.class);
				startActivity(intent);

			}

		}
	};

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The default true means a fresh install, with no key stored yet, sees the selection.
		if (prefs.getBoolean("PrimoAvvio", true)==true)
		{
			
			setContentView(R.layout.selezionalingua_layout);		

			tv1 = (TextView)findViewById(R.id.seltv1);
			// The welcome text is fixed in Italian, since no language has been chosen yet.
			tv1.setText("Benvenuto su Bus Mobile \n\n Per cominciare puoi:");

			tv5 = (TextView)findViewById(R.id.tv5);
			tv6 = (TextView)findViewById(R.id.tv6);

			btnItaliano=(ImageButton)findViewById(R.id.ItButton);
			btnInglese=(ImageButton)findViewById(R.id.EngButton);

			tv5.setOnClickListener(ClickListener);
			tv6.setOnClickListener(ClickListener);
			btnItaliano.setOnClickListener(ClickListener);
			btnInglese.setOnClickListener(ClickListener);
		}
		else
		{
			Intent intent = new Intent(SelezionaLingua_Activity.this, MainActivity.class);
			startActivity(intent);
			// No content view here: Back from MainActivity must not come back to this screen
			finish();
		}

	}

}
