/*
 * Shows the splash layout and calls fb.poevalidadosistema with this activity. After three seconds
 * it opens EstiloDalbenTut and closes itself.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity{

	Context ct1=null;
	FuncoesBasicas fb=new FuncoesBasicas();
	java.util.Timer temporizador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		ct1=this;
		fb.poevalidadosistema(ct1);
		// Opens the tutorial after 3 seconds, unless the screen is destroyed before
		temporizador=new java.util.Timer();
		temporizador.schedule(
				new java.util.TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on the Timer's own background thread, not on the main
						// thread.
						Intent t = new Intent(ct1, EstiloDalbenTut.class);
						startActivity(t);
						finish();
					}
				},
				3 * 1000
		);
	}

	@Override
	protected void onDestroy() {
		// cancel also ends the Timer's background thread.
		temporizador.cancel();
		super.onDestroy();
	}
}
