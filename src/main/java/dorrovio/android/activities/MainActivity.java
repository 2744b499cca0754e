/*
 * Shows a screen with one button that starts speech recognition set to French and to numbers only,
 * then prints every recognized alternative in a text view. The recognizer reports back through a
 * listener whose callbacks update the listening label when listening starts, when results arrive
 * and when an error occurs.
 */
package dorrovio.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.themes.Animations;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.voice.VoiceRecognizer;

public class MainActivity extends MActivity {
	
	View view, txtResults, txtListening;
	VoiceRecognizer voice;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Animations.listAnim();
        BaseId.getAdTypeId(this, null);
        view = findViewById(R.id.btn1);
        txtResults = findViewById(R.id.txtResults);
        txtListening = findViewById(R.id.txtListening);
        
        // Language and number-only mode are static recognizer settings, applied here before the
        // instance below is built.
        VoiceRecognizer.setLanguage("fr");
        VoiceRecognizer.setOnlyNumbers();
        
        voice = new VoiceRecognizer(this, true, false, new VoiceRecognizer.ListenerVoiceResults() {

			@Override
			public void onStartListening() {
				((TextView) txtListening).setText("Start listening !");
				
			}

			@Override
			public void onBeginSpeech() {
				
			}

			@Override
			public void onEndSpeech() {
				
			}

			@Override
			public void onResults(ArrayList<String> results) {
				ArrayList<Integer> nums = new ArrayList<>();
				String text = "";
				// Each alternative goes on its own line, so results "12" and "20" show as
				// "12\n20\n" in the results view.
				for (String r : results) {
					text += r + "\n";
					nums.add(TypesVar.intValue(r));
				}
				((TextView) txtResults).setText(text);
				((TextView) txtListening).setText("STOP");
			}

			@Override
			public void onError(String error) {
				// Errors are toasted and the label is set to STOP, as with results, so the screen
				// no longer shows the listening text.
				new AlertBox(MainActivity.this).toastSimple(error);
				((TextView) txtListening).setText("STOP");
			}

			@Override
			public void onPartialResults(ArrayList<String> results) {
			}});

        
        view.setOnClickListener(new OnClickListenerNew() {
        	@Override
        	public void onClick(View v) {
        		// The button fades as feedback before listening begins.
        		super.fade(v);
        		voice.start();
        	}
		});
    }

	@Override
	public void onBackPressed() {
		finish();
	}

}
