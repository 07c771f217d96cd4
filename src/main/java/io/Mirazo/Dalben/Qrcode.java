/*
 * Full-screen camera scanner for codes: the camera runs only between onResume and onPause, and
 * handleResult sends each decoded result as a POST to the server's usacodigonew endpoint together
 * with the stored session token. The reply's "data" field picks the outcome: "erro1" and "erro2"
 * show specific error toasts, and any other value opens ActivitySucesso. Network errors and
 * replies without a string "data" field both end in one combined error toast. The activity closes
 * itself as soon as the request is queued.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.Result;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class Qrcode extends Activity implements ZXingScannerView.ResultHandler {

	private static final String TAG = "tag";
	Context mContext;
	FuncoesBasicas fb =new FuncoesBasicas();

	String urlf=FuncoesBasicas.urlf;
	String origem1="android";

	private ZXingScannerView mScannerView;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
		setContentView(mScannerView);               // Set the scanner view as the content view
		mContext=this;

	}

	@Override
	public void onResume() {
		super.onResume();
		mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
		mScannerView.startCamera();          // Start camera on resume
	}

	@Override
	public void onPause() {
		super.onPause();
		mScannerView.stopCamera();           // Stop camera on pause
	}


	@Override
	public void handleResult(Result rawResult) {
		Log.v(TAG, rawResult.getText()); // Prints scan results
		Log.v(TAG, rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
		String codigoqr=rawResult.getText();
		RequestQueue requestQueue = FuncoesBasicas.fila(this);
		Map<String, String> params = new HashMap<String, String>();
		// The body carries the scanned text as "codigo" plus the fixed origin markers "android"
		// and "6".
		params.put("codigo", codigoqr);
		params.put("origem1",origem1);
		params.put("origem2","6");
		SharedPreferences mSettings;
		mSettings = getSharedPreferences(
				"io.Mirazo.Dalben", Context.MODE_PRIVATE);
		// This reads "token", not the "devicetoken" key the messaging service writes, from the
		// same preferences file.
		String auth = mSettings
				.getString("token", "");
		// The token travels in the query string, while the params map becomes the JSON body.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				urlf+"usacodigonew?token="+auth, new JSONObject(params),

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							String retorno=response.getString("data");
							if(retorno.equals("erro1")){
								Toast.makeText(getApplicationContext(), "Código inválido.", Toast.LENGTH_LONG).show();
							}else if(retorno.equals("erro2")){
								Toast.makeText(getApplicationContext(), "Código já utilizado.", Toast.LENGTH_LONG).show();
							}else{
								Intent t = new Intent(Qrcode.this, ActivitySucesso.class);
								startActivity(t);
							}


						} catch (JSONException e1) {
							e1.printStackTrace();
							Toast.makeText(getApplicationContext(), "Código inválido ou já utilizado.", Toast.LENGTH_LONG).show();
						}



					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(getApplicationContext(), "Código inválido ou já utilizado.", Toast.LENGTH_LONG).show();





			}
		});
		// Zero retries means a timed-out request is not sent again, so one scan submits its code
		// once from this client.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
		// finish runs right after queueing, before any reply arrives; the toasts use the
		// application context, so they can still appear once this activity is gone.
		finish();

		// Resumes scanning
		mScannerView.resumeCameraPreview(this);
	}
}
