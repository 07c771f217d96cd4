/*
 * Signs in with an e-mail or CPF and a password. The field may arrive pre-filled with the CPF
 * passed by EstiloDalbenTut, and fazlogin checks that both fields are non-empty before posting
 * them to login. A successful answer stores the token, name and e-mail in the shared preferences
 * and replaces the task with ActivityNewEstilo. A link opens EsqueciSenha, and onDestroy cancels a
 * pending login by its activity tag.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class EstiloDalbenCad extends AppCompatActivity{

    FuncoesBasicas fb = new FuncoesBasicas();

    private Context mContext;

    /**
     * Set only when the intent carries "cpf"; otherwise it stays null.
     */
    String cpf;

    String urlf = FuncoesBasicas.urlf;
    ProgressDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estilodalbencad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // EstiloDalbenTut puts the CPF as a String extra, so the cast holds. It fills the e-mail
        // field because both that field and its error text accept e-mail or CPF.
        if (getIntent().hasExtra("cpf")) {

            cpf = (String) getIntent().getSerializableExtra("cpf");

            EditText ediemail = (EditText) findViewById(R.id.input_email);

            ediemail.setText(cpf);

        }

        // Assigned before any listener is registered, so every callback that shows a dialog sees
        // it set.
        mContext = this;

        Button botaoentrar = (Button) findViewById(R.id.botaologin);

        botaoentrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fazlogin();

            }
        });

        TextView esquecisenha = (TextView) findViewById(R.id.esquecisenha);

        esquecisenha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(EstiloDalbenCad.this, EsqueciSenha.class);
                startActivity(i);
            }
        });

    }

    public void fazlogin(){

        EditText ediemail = (EditText) findViewById(R.id.input_email);
        String email = ediemail.getText().toString();

        EditText edisenha = (EditText) findViewById(R.id.input_password);
        String senha = edisenha.getText().toString();

        // Only empty fields are rejected; whitespace is sent to the server as typed.
        if(email.equals("") || email.isEmpty()){
            fb.mensagemerro("Dados faltantes","Preencha o campo de email/CPF...",mContext);
            return;
        }

        if(senha.equals("") || senha.isEmpty()){
            fb.mensagemerro("Dados faltantes","Preencha o campo de senha...",mContext);
            return;
        }

        RequestQueue queue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();

        // Sent as {"email": …, "password": …}; the key is "email" even when the user typed a CPF.
        params.put("email", email);
        params.put("password", senha);

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, urlf+"login", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progress.dismiss();

                        try {

                            JSONObject jsonObjdados = response.getJSONObject("data");

                            //Salva no shared preferences
                            SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE).edit();
                            // Edits are written only on commit(). If any getString here throws,
                            // nothing is saved, not even the token. For example, a reply without
                            // "name" leaves the preferences untouched and shows the
                            // wrong-credentials message.
                            editor.putString("token", jsonObjdados.getString("token"));
                            editor.putString("login", "ok");
                            editor.putString("nome", jsonObjdados.getString("name"));
                            editor.putString("email", jsonObjdados.getString("email"));
                            editor.commit();

                            Intent i = new Intent(EstiloDalbenCad.this, ActivityNewEstilo.class);
                            // NEW_TASK with CLEAR_TOP, followed by finish(), so pressing back from
                            // ActivityNewEstilo does not land on this login screen.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that parses but lacks these keys gets the same text as a
                            // rejected password.
                            fb.mensagemerro("Erro ao verificar conta","Email/CPF ou senha estão incorretos...",mContext);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progress.dismiss();

                // Every Volley error, whether a network failure or an HTTP status, shows the
                // wrong-credentials text.
                fb.mensagemerro("Erro ao verificar conta","Email/CPF ou senha estão incorretos...",mContext);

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

}
