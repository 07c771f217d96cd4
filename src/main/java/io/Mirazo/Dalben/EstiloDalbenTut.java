/*
 * Acts as the entry screen. onCreate sends any user with a saved token straight to
 * ActivityNewEstilo. Otherwise fazcad checks an 11-digit CPF with the server, routing a known CPF
 * to the login screen EstiloDalbenCad and a new one to profile creation in
 * ActivityEstiloDalbenPerfil. It also hosts the side drawer, whose items open other sections and
 * whose open state decides what back does. Requests are tagged with the activity and cancelled in
 * onDestroy.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EstiloDalbenTut extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener{

    FuncoesBasicas fb = new FuncoesBasicas();
    private Context mContext;

    String urlf = FuncoesBasicas.urlf;
    ProgressDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estilodalbentut);

        mContext = this;

        // fb.poevalidadosistema runs before the stored token and validado are read below.
        fb.poevalidadosistema(mContext);

        SharedPreferences prefstrab = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        final String token = prefstrab.getString("token", "");
        final String validado = prefstrab.getString("validado", "");

        // With "" as the default, an absent token fails the isEmpty check. For a non-empty token,
        // every branch below starts ActivityNewEstilo and finishes, whether validado is "1",
        // another value or empty, so validado does not change where the user goes.
        if(token != null){
            if(!token.isEmpty()) {
                if (!token.equals("")){

                    //Usuario já logado

                    //Verifica se esá validado
                    if(validado != null){
                        if(!validado.isEmpty()){
                            if (!validado.equals("")){

                                if(validado.equals("1")){

                                    //Usuario validado
                                    Intent i = new Intent(EstiloDalbenTut.this, ActivityNewEstilo.class);
                                    startActivity(i);
                                    // finish() does not return from onCreate: the button and
                                    // drawer below are still wired before the screen closes.
                                    finish();

                                } else {
                                    //Usuario não validado

                                    Intent i = new Intent(EstiloDalbenTut.this, ActivityNewEstilo.class);
                                    startActivity(i);
                                    finish();

                                }

                            } else {
                                //Validado está em branco

                                Intent i = new Intent(EstiloDalbenTut.this, ActivityNewEstilo.class);
                                startActivity(i);
                                finish();

                            }
                        } else {
                            //Validado está vazio

                            Intent i = new Intent(EstiloDalbenTut.this, ActivityNewEstilo.class);
                            startActivity(i);
                            finish();

                        }
                    } else {
                        //Validado ausente

                        Intent i = new Intent(EstiloDalbenTut.this, ActivityNewEstilo.class);
                        startActivity(i);
                        finish();

                    }

                }
            }
        }

        Button botaocadastro = (Button) findViewById(R.id.botaocadastro);

        botaocadastro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fazcad();

            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Validates the typed CPF, then asks verificaocpf2 whether it is already registered and routes
     * the user by the answer.
     */
    public void fazcad(){

        EditText edicpf = (EditText) findViewById(R.id.input_cpf);
        final String cpf = edicpf.getText().toString();

        // Accepts exactly eleven digits: "12345678901" passes, while "123.456.789-01" (14
        // characters) or a 10-digit value is rejected before any request.
        if(cpf.equals("") || cpf.isEmpty() || cpf.length() != 11 || !cpf.matches("[0-9]+")){
            fb.mensagemerro("Dados faltantes","Preencha o campo de cpf corretamente (somente números e 11 digitos)...",mContext);
            return;
        }


        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Verificando CPF...");
        progress.show();

        RequestQueue queue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();

        // GET with the CPF in the query and an empty JSON object as the body, since params is
        // never filled.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlf+"verificaocpf2?cpf="+cpf, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progress.dismiss();

                        try {

                            // "data" holds a plain string, not an object. Only "jatem" and "ntem"
                            // lead anywhere; any other value just leaves the dismissed progress
                            // dialog. This activity is not finished on either route, so back
                            // returns to the CPF screen.
                            String existe = response.getString("data");

                            if(existe.equals("jatem")){

                                //Já possui na base
                                //manda pra tela de cadastro mandando o cpf
                                Intent i = new Intent(EstiloDalbenTut.this, EstiloDalbenCad.class);
                                // Passed as a String extra, which EstiloDalbenCad reads back to
                                // pre-fill its field.
                                i.putExtra("cpf",cpf);
                                startActivity(i);

                            } else if(existe.equals("ntem")){

                                //Não possui na base
                                //manda pra tela de criar perfil mandando o cpf

                                //Salva no shared preferences
                                SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE).edit();
                                // The new-profile screen gets the CPF through preferences rather
                                // than the intent, with editar set to "0".
                                editor.putString("cpf", cpf);
                                editor.putString("editar", "0");
                                editor.commit();

                                Intent i = new Intent(EstiloDalbenTut.this, ActivityEstiloDalbenPerfil.class);

                                startActivity(i);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fb.mensagemerro("Erro ao fazer login","Verifique sua conexão com a internet.",mContext);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progress.dismiss();

                // Network failures and HTTP error statuses end here, with the same message as a
                // malformed reply.
                error.printStackTrace();

                fb.mensagemerro("Erro ao fazer login","Verifique sua conexão com a internet.",mContext);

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

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * With the drawer open, back only closes it; otherwise the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes before the item is handled, for every item; nav_estilo starts nothing.
        drawer.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_home) {

            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);

        } else if (id == R.id.nav_estilo) {

        } else if (id == R.id.nav_of) {

            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);

        } else if (id == R.id.nav_rec) {

            Intent i = new Intent(this, ActivityRec.class);
            startActivity(i);

        } else if (id == R.id.nav_camp) {

            Intent i = new Intent(this, ActivityCamp.class);
            startActivity(i);

        } else if(id == R.id.nav_local){

            Intent i = new Intent(this, ActivityLocal.class);
            startActivity(i);

        }

        // Returning true shows the tapped item as selected in the drawer, even for ids not matched
        // above.
        return true;
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
