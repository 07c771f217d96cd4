/*
 * Contact form that checks four text fields, reads a reason from a spinner and posts everything as
 * a JSON object with Volley to urlf plus "escutaestilovortice". A progress dialog stays up from
 * the send until the success or error callback dismisses it, and either way the result appears
 * through the fb message dialog. Each request is tagged with the activity, so onDestroy can cancel
 * any that are still pending.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.pinball83.maskededittext.MaskedEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Contato extends AppCompatActivity {

    /**
     * Context reused by the fb message dialogs, including from the request callbacks.
     */
    private Context mContext;

    FuncoesBasicas fb = new FuncoesBasicas();
    String urlf = FuncoesBasicas.urlf;
    /**
     * A new dialog is created for each send and kept here so that both request callbacks can
     * dismiss it.
     */
    ProgressDialog progress = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contatoestilo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //guarda o contexto
        mContext = this;


        //Configura a barra de menu
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contato.this.finish();
            }
        });

        //Inicia formulário
        iniciaform();

        //botão de enviar mensagem
        ((Button)findViewById(R.id.botaocartao)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                enviamensagem();
            }
        });
    }

    /**
     * Validation stops at the first empty field in the order name, email, phone, message, so with
     * both name and email empty only the name error appears. Nothing is trimmed, so a field
     * holding only spaces passes.
     */
    public void enviamensagem(){
        final String nome = ((EditText)findViewById(R.id.texto1)).getText().toString();
        final String email = ((EditText)findViewById(R.id.texto2)).getText().toString();
        final String telefone = ((MaskedEditText)findViewById(R.id.texto3)).getText().toString();
        final String msg = ((EditText)findViewById(R.id.texto4)).getText().toString();

        if(nome.equals("") || nome.isEmpty()){
            fb.mensagemerro("Dados faltantes", "Preencha o campo de nome...",mContext);
            return;
        }
        if(email.equals("") || email.isEmpty()){
            fb.mensagemerro("Dados faltantes", "Preencha o campo de email...",mContext);
            return;
        }
        if(telefone.equals("") || telefone.isEmpty()){
            fb.mensagemerro("Dados faltantes", "Preencha o campo de telefone...",mContext);
            return;
        }
        if(msg.equals("") || msg.isEmpty()){
            fb.mensagemerro("Dados faltantes", "Preencha o campo de mensagem...",mContext);
            return;
        }

        // The adapter holds Strings, so the selected item is one of the four reasons set up in
        // iniciaform.
        String motivo = (String) ((Spinner)findViewById(R.id.spinner3)).getSelectedItem();

        RequestQueue queue1 = FuncoesBasicas.fila(this);
        // These keys become the JSON body; "unidade" is always sent empty and "setor" always
        // carries the same fixed text.
        Map<String, String> params1= new HashMap<>();
        params1.put("email", email);
        params1.put("nome", nome);
        params1.put("telefone", telefone);
        params1.put("msg", msg);
        params1.put("motivo", motivo);
        params1.put("unidade", "");
        params1.put("setor", "Setor Exemplo");

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        // Envia a mensagem
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.POST, urlf+"escutaestilovortice", new JSONObject(params1), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                // Success is also shown through mensagemerro, only with a success title and text.
                fb.mensagemerro("Sucesso...", "Mensagem enviada com sucesso.",mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Erro ao enviar mensagem", "Tente novamente, e verifique sua conexão com a Internet...",mContext);
            }
        });

        // Tagging the request with this activity lets onDestroy cancel it with cancelAll(this).
        request1.setTag(this);
        queue1.add(request1);
    }

    public void iniciaform(){
        final Spinner spinnermotivo = (Spinner)findViewById(R.id.spinner3);
        List<String> list = new ArrayList<String>();
        list.add("Reclamação");
        list.add("Sugestão");
        list.add("Não encontrou um produto");
        list.add("Elogio");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        // Closed and open states use different layouts: the app's spinner_item for the selected
        // value and the platform dropdown item for the list.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnermotivo.setAdapter(dataAdapter);
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
