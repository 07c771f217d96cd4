/*
 * Shows the account-verification screen for a signed-in user. Each onResume calls pegadados, which
 * fetches the profile with the stored token and saves its validado flag. It then either finishes
 * the screen or reveals the SMS-code block or the e-mail block, depending on the profile's canal.
 * Buttons in those blocks are wired inside that response: entrarsms posts the typed code,
 * reenviarsenha posts the saved e-mail to ativaemail, and the reload button fetches the profile
 * again. After a code is accepted, pegadados runs again and the server's answer decides whether
 * the screen closes.
 */
package io.Mirazo.Dalben;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EstiloDalben extends AppCompatActivity {

    /**
     * One FuncoesBasicas per activity; every error dialog and validation call in this class goes
     * through it.
     */
    FuncoesBasicas fb = new FuncoesBasicas();
    /**
     * This activity, set in onCreate; the context every dialog and FuncoesBasicas call gets.
     */
    private Context mContext;
    /**
     * Set on each pegadados call from FuncoesBasicas.fila; the POST methods fetch the queue into a
     * local variable instead, and onDestroy cancels by tag on whatever fila returns then.
     */
    RequestQueue requestQueue;

    /**
     * Copied from FuncoesBasicas.urlf when the activity is constructed; each request appends an
     * endpoint name and query to it, e.g. urlf + "perfil?token=" + token.
     */
    String urlf = FuncoesBasicas.urlf;
    /**
     * Shared by entrarsms and reenviarsenha: each call replaces it with a new dialog, and the
     * callbacks dismiss whatever this field holds when the answer arrives.
     */
    ProgressDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estilodalben);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        LinearLayout bloco2 = (LinearLayout) findViewById(R.id.bloco2);
        LinearLayout bloco3 = (LinearLayout) findViewById(R.id.bloco3);
        // Both blocks start hidden, so nothing asks for a code until the profile response picks
        // SMS or e-mail.
        bloco3.setVisibility(View.GONE);
        bloco2.setVisibility(View.GONE);

        mContext = this;

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //Criação do objeto de configuração do Universal Image Loader
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true) // salva cópia da imagem em cache
                .cacheInMemory(true) //salva cópia da imagem na memória
                .imageScaleType(ImageScaleType.EXACTLY) //define o escalonamento da imagem
                .displayer(new FadeInBitmapDisplayer(300)) //imagens vão apareça com "fade in"
                .build();

// cria configuração
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()) //usa cache fraco (não fica mantida na memória)
                .diskCacheSize(100 * 1024 * 1024).build(); //tamanho do cache em disco (100 Mb)

// inicializa com configurações
        ImageLoader.getInstance().init(config);


    }

    /**
     * Runs on first show and on each return to the screen, so the verification state is read from
     * the server every time; onCreate does not call pegadados itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pegadados();
    }

    /**
     * GET perfil with the stored token. With no saved token the query carries "token=" with an
     * empty value.
     */
    public void pegadados(){

        SharedPreferences prefstrab = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        final String token = prefstrab.getString("token", "");

        requestQueue = FuncoesBasicas.fila(this);

        // The GET passes an empty string as the body, and the token travels only in the query
        // string.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlf+"perfil?token="+token, "",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects
                            // {"data":{"validadovortice":…,"profile":{"validado":…,"canal":…}}}.
                            // Any missing key throws JSONException, which skips everything below
                            // it in this try block, including the button wiring.
                            JSONObject jsonObjRespostas = response.getJSONObject("data");

                            JSONObject jsonObjperfil = jsonObjRespostas.getJSONObject("profile");
                            final String validadoVortice = jsonObjRespostas.getString("validadovortice");
                            String validado = jsonObjperfil.getString("validado");

                            //Salva no shared preferences
                            SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE).edit();
                            // validado is saved before canal is read, so a profile lacking canal
                            // still updates the stored flag.
                            editor.putString("validado", validado);
                            editor.commit();

                            String canal = jsonObjperfil.getString("canal");


                            // Only the exact string "0" keeps the screen open; "1", an empty
                            // string or any other value finishes it. A canal other than SMS or
                            // EMAIL changes neither block, so on first load both stay hidden.
                            if(validadoVortice.equals("0")){
                                if (canal.equals("SMS")) {

                                    LinearLayout bloco2 = (LinearLayout) findViewById(R.id.bloco2);
                                    LinearLayout bloco3 = (LinearLayout) findViewById(R.id.bloco3);
                                    bloco2.setVisibility(View.GONE);
                                    bloco3.setVisibility(View.VISIBLE);

                                } else if (canal.equals("EMAIL")) {

                                    LinearLayout bloco2 = (LinearLayout) findViewById(R.id.bloco2);
                                    LinearLayout bloco3 = (LinearLayout) findViewById(R.id.bloco3);
                                    bloco2.setVisibility(View.VISIBLE);
                                    bloco3.setVisibility(View.GONE);

                                }
                            } else {
                                // finish() only schedules the close; the listener setup below
                                // still runs on this response.
                                finish();
                            }


                            // The listeners are set again on every response; setOnClickListener
                            // replaces the previous one, so repeated reloads do not stack
                            // handlers.
                            Button botaoreenviar = (Button) findViewById(R.id.botaoreenviar);
                            botaoreenviar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    reenviarsenha();

                                }
                            });

                            Button botaorecarregar = (Button) findViewById(R.id.botaorecarregar);
                            botaorecarregar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The reload button runs fb.poevalidadosistema before fetching
                                    // the profile again.
                                    fb.poevalidadosistema(mContext);

                                    pegadados();

                                }
                            });

                            Button botaoentrarsms = (Button) findViewById(R.id.botaoentrarsms);
                            botaoentrarsms.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    //verificasms

                                    entrarsms();

                                }
                            });

                            // Second resend button, leading to the same reenviarsenha as
                            // botaoreenviar.
                            Button botaoreenviar2 = (Button) findViewById(R.id.botaoreenviar2);
                            botaoreenviar2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    reenviarsenha();

                                }
                            });

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley failure lands here, including a timeout or an HTTP error status; the
                // blocks keep whatever visibility they had.
                fb.mensagemerro("Problema com a conexão","Problema ao ler dados, verifique sua conexão com a internet...",mContext);

            }
        }

        );

        // 0 retries mean Volley makes one attempt and does not resend; resending a
        // POST such as verificasms or ativaemail could act twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Tagging with the activity lets onDestroy's cancelAll(this) drop this request if the
        // screen closes first.
        jsObjRequest.setTag(this);
        requestQueue.add(jsObjRequest);

    }

    /**
     * Posts the typed SMS code as {"codigo": …} to verificasms, with the token in the query
     * string.
     */
    public void entrarsms(){

        EditText edicodigo = (EditText) findViewById(R.id.input_codigo);
        String codigo = edicodigo.getText().toString();

        // Only an empty field is rejected; a code made of spaces is sent as typed.
        if(codigo.equals("") || codigo.isEmpty()){
            fb.mensagemerro("Dados faltantes","Preencha o campo de código...",mContext);
            return;
        }

        SharedPreferences prefstrab = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        final String token = prefstrab.getString("token", "");

        RequestQueue queue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();
        params.put("codigo", codigo);

        // Created before the request is queued, so both callbacks find it in the progress field to
        // dismiss.
        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, urlf+"verificasms?token="+token, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progress.dismiss();

                        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        alertDialog.setTitle("Sucesso...");
                        alertDialog.setMessage("Conta verificada com sucesso.");

                        // Called before the dialog is shown, so "1" is passed to
                        // fb.editaValidadoVortice even if the user never taps OK.
                        fb.editaValidadoVortice(mContext, "1");

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        alertDialog.cancel();
                                        // Tapping OK reloads the profile; if the server now
                                        // reports validadovortice other than "0", pegadados
                                        // finishes this screen.
                                        pegadados();

                                    }

                                });

                        alertDialog.show();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progress.dismiss();

                // A network error and a rejected code get the same message.
                fb.mensagemerro("Erro ao ativar conta","Verifique se seu código está correto...",mContext);

            }
        }

        );

        req.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        req.setTag(this);
        queue.add(req);

    }

    /**
     * Sends the e-mail saved at login ("email" in preferences, "" if absent) to ativaemail. The
     * success dialog only closes itself and does not reload the profile.
     */
    public void reenviarsenha(){

        SharedPreferences prefstrab = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        final String email = prefstrab.getString("email", "");
        final String token = prefstrab.getString("token", "");

        RequestQueue queue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();

        params.put("email", email);

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, urlf+"ativaemail?token="+token, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progress.dismiss();

                        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        alertDialog.setTitle("Sucesso...");
                        alertDialog.setMessage("Mensagem enviada com sucesso.");

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        alertDialog.cancel();

                                    }

                                });

                        alertDialog.show();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progress.dismiss();

                fb.mensagemerro("Erro ao enviar mensagem","Tente novamente, e verifique sua conexão com a Internet...",mContext);

            }
        }

        );

        req.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        req.setTag(this);
        queue.add(req);

    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

    /**
     * Clips a bitmap to the oval inscribed in its bounds, leaving the corners transparent. A
     * square input gives a circle; a 200×100 input gives an ellipse. The input is recycled before
     * returning, so the caller must not draw it again.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing the canvas to fully transparent leaves the area outside the oval at alpha 0,
        // which SRC_IN then discards.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps the source bitmap only where the destination oval has alpha, and takes that
        // alpha, so the red fill itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

}
