package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity{

	Context ct1=null;
	FuncoesBasicas fb=new FuncoesBasicas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		ct1=this;
		fb.poevalidadosistema(ct1);
		// Opens the tutorial after 3 seconds
		new java.util.Timer().schedule(
				new java.util.TimerTask() {
					@Override
					public void run() {
						Intent t = new Intent(ct1, EstiloDalbenTut.class);
						startActivity(t);
						finish();
					}
				},
				3 * 1000
		);
	}
}
