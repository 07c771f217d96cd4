/*
 * Screen where the user asks for a password reset by email or CPF. Tapping the button reads the
 * field, rejects an empty entry with a dialog, then posts a JSON body with that value under the
 * key "email" to the "esquecisenha" endpoint through a Volley queue. A progress dialog stays up
 * until the request answers, then a success or error dialog is shown through fb.mensagemerro. Each
 * request is tagged with the activity so onDestroy can cancel it.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import org.json.JSONObject;

public class EsqueciSenha extends AppCompatActivity {
    FuncoesBasicas fb = new FuncoesBasicas();
    String urlf = FuncoesBasicas.urlf;
    /**
     * This activity, so the Volley callbacks can show dialogs.
     */
    private Context mContext;

    /**
     * Reassigned on each send; the Volley callbacks dismiss whichever dialog was shown last.
     */
    ProgressDialog progress = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esquecisenhaestilo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set before any click can happen, so the callbacks always have a context for their
        // dialogs.
        mContext = this;


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow just closes this screen instead of navigating to a parent
                // activity.
                finish();
            }
        });

        Button enviarbotao = (Button) findViewById(R.id.botaocadastro);
        enviarbotao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                esquecisenha();
            }
        });
    }

    public void esquecisenha() {
        EditText email_cpf = (EditText) findViewById(R.id.input_email);
        final String semail_cpf = email_cpf.getText().toString();
        // Both checks test for an empty string; a value of only spaces passes and is sent.
        if(semail_cpf.equals("") || semail_cpf.isEmpty()){
            fb.mensagemerro("Dados faltantes","Preencha o campo de email/CPF...",mContext);
            return;
        }
        RequestQueue queue = FuncoesBasicas.fila(EsqueciSenha.this);
        String url = urlf + "esquecisenha";
        //adicionando os parametros da requisicao
        Map jsonParams = new HashMap<>();
        // The field's text goes under "email" whether the user typed an email or a CPF.
        jsonParams.put("email",semail_cpf);

        progress = new ProgressDialog(EsqueciSenha.this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any JSON reply counts as success; the response body is not inspected.
                progress.dismiss();
                fb.mensagemerro("Sucesso...","Mensagem enviada com sucesso.",mContext);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Erro ao enviar mensagem","Tente novamente, verifique se seu email ou CPF está correto, e verifique sua conexão com a Internet...",mContext);

            }
        });
        // Zero retries mean Volley sends the request once and reports any failure, a stalled server
        // after the default timeout, so the user is never sent two messages by one tap.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the activity lets onDestroy cancel exactly this screen's requests.
        jsObjRequest.setTag(this);
        queue.add(jsObjRequest);
    }

    /** Cancels the request still pending, so its answer shows no dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
