/*
 * Shows one of four contact forms, chosen by the integer extra "tipo", and posts the filled form
 * as a JSON body to an endpoint under urlf through a Volley queue from FuncoesBasicas.fila.
 * onCreate reveals the matching block, fills the spinners through iniciaform and trocameu1, and
 * wires the buttons to enviamensagem, envia2, envia3 and envia4. Attachments take a separate path:
 * anexarf opens a file picker, sobearquivo uploads the chosen file, and the server's returned path
 * is stored in url1 or url2, which envia3 and envia4 respectively require before sending. Every
 * request shows the shared progress dialog and is tagged with the activity, so onDestroy can
 * cancel whatever is still pending.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.pinball83.maskededittext.MaskedEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the contact screen, also acting as the navigation drawer's item listener; all
 * form state lives in its fields and in the views it looks up by id on each call.
 */
public class ActivityContact2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final int FILE_SELECT_CODE = 0;
    FuncoesBasicas fb = new FuncoesBasicas();
    /**
     * Base address to which each endpoint name is appended, such as "arquivox" or
     * "trabalheconosco"; it is read from FuncoesBasicas.urlf once, when the activity object is
     * constructed, so later changes to that static field do not reach this instance.
     */
    String urlf = FuncoesBasicas.urlf;
    /**
     * Replaced by every send and upload before it is shown; the response and error listeners
     * dismiss whichever dialog this field holds at the moment they run.
     */
    ProgressDialog progress = null;
    /**
     * This activity, set in onCreate, so the anonymous listeners and dialogs can reach it.
     */
    private Context mContext;
    CharSequence[] itens1={"Atendimento","Produto","Loja","Site","App","Outro"};
    CharSequence[] itens2={"Dalben Taquaral","Dalben Barão Geraldo","Dalben Mansões Sto. Antônio"};
    CharSequence[] itens3={"Caixa","Caixa","Fiscal de Caixa (Atendimento do Cliente)","Hortifruti","Açougue","Padaria","Frios e Laticínios","Peixaria","Adega","Rotisseria","Guarda-Volumes/Vasilhame","Loja em Geral","Restaurante","Cafeteria"};
    CharSequence[] itens4={"Reclamação","Sugestão","Dúvida","Elogio","Solicitação"};
    /**
     * itens5, itens6 and itens7 back the tap-to-choose dialogs on texto15d, texto17d and texto18d
     * in onCreate; the tapped entry's text becomes the field's text, and the item index indexes
     * straight into the array.
     */
    CharSequence[] itens5={"Açougueiro","Ajudante de açougue","Padeiro","Ajudante de padaria","Confeiteiro","Ajudante de confeiteiro","Balconista","Operadora de Caixa","Fiscal de caixa","Empacotador","Lancheiro", "Cozinheiro","Ajudante de cozinha","Repositor","Técnico de informática","Auxiliar administrativo","Telefonista","Gerente de loja","Encarregado","Segurança","Controlador de tráfego","Comprador"};
    CharSequence[] itens6={"SIM","NÃO"};
    CharSequence[] itens7={"Ensino fundamental Incompleto","Ensino fundamental Completo","Ensino médio Incompleto","Ensino médio Completo"};
    /**
     * url1 and url2 hold the server paths returned by sobearquivo for attachment slots 1 and 2; an
     * empty string means nothing has been attached. They are not cleared after a send, so a later
     * send reuses the same path.
     */
    String url1="";
    String url2="";
    /**
     * Records which attachment slot (1 or 2) the open picker belongs to; sobearquivo keeps it for
     * its upload. Any value other than 1 is treated as slot 2 when the response arrives.
     */
    int meutipoatual = 1;
    /**
     * Most recently created picker, kept so onRequestPermissionsResult can show it again once read
     * access is granted; null until anexarf runs.
     */
    FilePickerDialog dialog;

    /**
     * Form selector read from the launching intent; 1 when the extra is absent.
     */
    int tipo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maincontact2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mContext = this;

        // Extras may be null when the activity is started without any, so both the bundle and the
        // key are checked before reading; either missing leaves tipo at 1.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("tipo")) {
                tipo = extras.getInt("tipo");
            }
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar's up arrow is handled by the listener below, which simply finishes this
        // activity and returns to whatever screen lies beneath it on the back stack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        LinearLayout b1 = (LinearLayout) findViewById(R.id.bloco1);
        LinearLayout b2 = (LinearLayout) findViewById(R.id.bloco2);
        LinearLayout b3 = (LinearLayout) findViewById(R.id.bloco3);
        LinearLayout b4 = (LinearLayout) findViewById(R.id.bloco4);

        // All four blocks start hidden, and at most one is shown below, so only one form is
        // visible at a time.
        b1.setVisibility(View.GONE);
        b2.setVisibility(View.GONE);
        b3.setVisibility(View.GONE);
        b4.setVisibility(View.GONE);

        TextView titulo1 = (TextView) findViewById(R.id.tit1);
        TextView titulo2 = (TextView) findViewById(R.id.tit2);

        // Mapping of tipo to block: 1 shows bloco1, 2 shows bloco3, 3 shows bloco4, 4 shows
        // bloco2, each with its own titles. Any other value leaves every block hidden and both
        // title views with whatever text the layout gives them.
        if(tipo == 1) {
            b1.setVisibility(View.VISIBLE);
            titulo1.setText("Escuta Dalben");
            titulo2.setText("Porque escuta você faz bem!");
        }

        if(tipo == 2) {
            b3.setVisibility(View.VISIBLE);
            titulo1.setText("Fornecedor");
            titulo2.setText("");
        }

        if(tipo == 3) {
            b4.setVisibility(View.VISIBLE);
            titulo1.setText("Trabalhe conosco");
            titulo2.setText("");
        }

        if(tipo == 4) {
            b2.setVisibility(View.VISIBLE);
            titulo1.setText("Merchandising");
            titulo2.setText("");
        }

        // Spinner adapters must exist before the user can open any spinner and before
        // enviamensagem reads their selected items.
        iniciaform();

        // texto15d, texto17d and texto18d are filled only by picking from a list dialog; each
        // click builds a fresh dialog, and the chosen text overwrites whatever the field held.
        final EditText choice3=(EditText) findViewById(R.id.texto15d);
        choice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(itens5,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        choice3.setText(itens5[item].toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }});


        final EditText choice4=(EditText) findViewById(R.id.texto17d);
        choice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(itens6,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        choice4.setText(itens6[item].toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }});



        final EditText choice5=(EditText) findViewById(R.id.texto18d);
        choice5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(itens7,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        choice5.setText(itens7[item].toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }});

        // Each button calls one send method; those methods read their fields by id, so a button
        // works regardless of which block is visible.
        Button botaocartao = (Button) findViewById(R.id.botaocartao);
        botaocartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviamensagem();

            }
        });

        Button botaob = (Button) findViewById(R.id.botaob);
        botaob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                envia2();

            }
        });

        // Both attachment buttons go through anexarf and differ only in the slot number that
        // decides whether the upload result lands in url1 or url2.
        Button botaoanexo1 = (Button) findViewById(R.id.botaoanexo1);
        botaoanexo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anexar1();

            }
        });

        Button botaoanexo2 = (Button) findViewById(R.id.botaoanexo2);
        botaoanexo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anexar2();

            }
        });

        Button botaoc = (Button) findViewById(R.id.botaoc);
        botaoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                envia3();

            }
        });

        Button botaod = (Button) findViewById(R.id.botaod);
        botaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                envia4();

            }
        });
    }

    public void anexar1()
    {
        anexarf(1);
    }

    public void anexar2()
    {
        anexarf(2);
    }

    /**
     * Opens a single-file picker and hands the picked file to sobearquivo; quem must be 1 or 2,
     * since sobearquivo treats every value other than 1 as slot 2.
     */
    public void anexarf(int quem)
    {
        // Stored before the picker opens because the selection arrives later in a callback, and
        // sobearquivo reads it from this field at that point.
        meutipoatual = quem;

        DialogProperties properties = new DialogProperties();
        // Single selection of files only, starting from /mnt, with no extension filter set;
        // error_dir and offset point at the same directory as root.
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        properties.root =  new File("/mnt");
        properties.error_dir =  new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = null;

        // A new picker replaces the previous one in the field each time, so
        // onRequestPermissionsResult always reopens the latest picker.
        dialog = new FilePickerDialog(this, properties);
        dialog.setTitle("Select a File");
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // In single mode only the first path is used; converting through Uri.fromFile and
                // back with getPath yields a File for the same path.
                String filePath = files[0];
                Uri fileUri = Uri.fromFile(new File(filePath));
                File file = new File(fileUri.getPath());

                sobearquivo(file);

            }
        });



        dialog.show();

    }

    /**
     * Uploads the file as multipart to "arquivox". The reply must be JSON with a "data" array
     * whose first element is the stored path, kept in the slot the upload was started for. On a
     * JSON error the progress dialog is already closed, an error message is shown, and the slot
     * keeps its old value.
     */
    public void sobearquivo(File file)
    {
        // Captured now because meutipoatual can change before the response arrives; for example,
        // starting an upload for slot 1 and then opening the picker for slot 2 sets meutipoatual
        // to 2, yet this upload still fills url1.
        final int slot = meutipoatual;

        RequestQueue queue = FuncoesBasicas.fila(this);

        // No extra form fields accompany the file; the map is passed empty to MultipartRequest.
        Map<String, String> params2 = new HashMap<String, String>();

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Salvando arquivo...");
        progress.show();

        // The request is tagged with the activity like the JSON sends, so onDestroy's cancelAll
        // also covers uploads still in flight.
        queue.add(new MultipartRequest(urlf+"arquivox", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progress.dismiss();
                fb.mensagemerro("Erro ao salvar arquivo","Tente novamente e verifique sua conexão com a internet...",mContext);

            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when the body is not the
                // expected JSON.
                progress.dismiss();

                try {
                    JSONObject j = new JSONObject(response);

                    // getJSONArray throws when "data" is missing or is not an array, and get(0)
                    // throws when the array is empty; both land in the catch below. For a reply
                    // {"data":["up/a.pdf"]} on slot 1, url1 becomes "up/a.pdf" and the label reads
                    // "up/a.pdf anexado".
                    JSONArray j2 = j.getJSONArray("data");

                    if(slot == 1) {
                        url1 = j2.get(0).toString();

                        TextView posttext = (TextView) findViewById(R.id.anexotexto1);

                        posttext.setText(url1+" anexado");

                    }
                    else {
                        url2 = j2.get(0).toString();

                        TextView posttext = (TextView) findViewById(R.id.anexotexto2);

                        posttext.setText(url2+" anexado");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    fb.mensagemerro("Erro ao salvar arquivo","Tente novamente e verifique sua conexão com a internet...",mContext);
                }


            }
        }, file, params2).setTag(this));

    }

    /**
     * FilePickerDialog.EXTERNAL_READ_PERMISSION_GRANT is the request code this handler answers;
     * other codes are ignored. After a grant it reopens the picker created most recently in anexarf.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case FilePickerDialog.EXTERNAL_READ_PERMISSION_GRANT:{
                // grantResults comes back empty when the permission request is interrupted, so its
                // length is checked before reading the first entry.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(dialog != null)
                    {	//Show dialog if the read permission has been granted.
                        dialog.show();
                    }
                }
                else {
                    //Permission has not been granted. Notify the user.
                    Toast.makeText(this,"Permission is Required for getting list of files",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Sends the job application form. Reads twenty-one fields, stops at the first missing required
     * one, requires an uploaded curriculum in url2, then posts everything to "trabalheconosco".
     */
    public void envia4()

    {
        String nome;
        String email;
        String cpf;
        String nascimento;
        String filhos;
        String sexo;
        String telefone;
        String celular;
        String cep;
        String endereco;
        String complemento;
        String bairro;
        String cidade;
        String estado;
        String vagapret;
        String pretensao;
        String deficiencia;
        String escolaridade;
        String ultimacompreendida;
        String ultimaanterior;
        String informacoes;


        // Each value is read from its view at the moment of sending; nothing is cached between
        // calls, so edits made after a failed check are picked up on the next press.
        EditText edtTexto1d = (EditText) findViewById(R.id.texto1d);
        nome = edtTexto1d.getText().toString();

        EditText edtTexto2d = (EditText) findViewById(R.id.texto2d);
        email = edtTexto2d.getText().toString();

        EditText edtTexto3d = (EditText) findViewById(R.id.texto3d);
        cpf = edtTexto3d.getText().toString();

        EditText edtTexto4d = (EditText) findViewById(R.id.texto4d);
        nascimento = edtTexto4d.getText().toString();

        EditText edtTexto5d = (EditText) findViewById(R.id.texto5d);
        filhos = edtTexto5d.getText().toString();


        EditText edtTexto6d = (EditText) findViewById(R.id.texto6d);
        sexo = edtTexto6d.getText().toString();


        EditText edtTexto7d = (EditText) findViewById(R.id.texto7d);
        telefone = edtTexto7d.getText().toString();


        EditText edtTexto8d = (EditText) findViewById(R.id.texto8d);
        celular = edtTexto8d.getText().toString();


        EditText edtTexto9d = (EditText) findViewById(R.id.texto9d);
        cep = edtTexto9d.getText().toString();


        EditText edtTexto10d = (EditText) findViewById(R.id.texto10d);
        endereco = edtTexto10d.getText().toString();


        EditText edtTexto11d = (EditText) findViewById(R.id.texto11d);
        bairro = edtTexto11d.getText().toString();

        EditText edtTexto12d = (EditText) findViewById(R.id.texto12d);
        complemento = edtTexto12d.getText().toString();


        EditText edtTexto13d = (EditText) findViewById(R.id.texto13d);
        cidade = edtTexto13d.getText().toString();


        EditText edtTexto14d = (EditText) findViewById(R.id.texto14d);
        estado = edtTexto14d.getText().toString();


        EditText edtTexto15d = (EditText) findViewById(R.id.texto15d);
        vagapret = edtTexto15d.getText().toString();


        EditText edtTexto16d = (EditText) findViewById(R.id.texto16d);
        pretensao = edtTexto16d.getText().toString();


        EditText edtTexto17d = (EditText) findViewById(R.id.texto17d);
        deficiencia = edtTexto17d.getText().toString();


        EditText edtTexto18d = (EditText) findViewById(R.id.texto18d);
        escolaridade = edtTexto18d.getText().toString();


        EditText edtTexto19d = (EditText) findViewById(R.id.texto19d);
        ultimacompreendida = edtTexto19d.getText().toString();

        EditText edtTexto20d = (EditText) findViewById(R.id.texto20d);
        ultimaanterior = edtTexto20d.getText().toString();


        EditText edtTexto21d = (EditText) findViewById(R.id.texto21d);
        informacoes = edtTexto21d.getText().toString();


        // Checks run in this order and return at the first empty field, so only one missing field
        // is reported per press. A field counts as missing only when its text is empty; a field
        // holding just spaces passes. complemento, ultimacompreendida and ultimaanterior are never
        // checked and may be sent empty.
        if(nome.equals("") || nome.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de nome...",mContext);	return;	}
        if(email.equals("") || email.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de email...",mContext);	return;	}
        if(cpf.equals("") || cpf.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de cpf...",mContext);	return;	}
        if(nascimento.equals("") || nascimento.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de nascimento...",mContext);	return;	}
        if(filhos.equals("") || filhos.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de filhos...",mContext);	return;	}
        if(sexo.equals("") || sexo.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de sexo...",mContext);	return;	}
        if(telefone.equals("") || telefone.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de telefone...",mContext);	return;	}
        if(celular.equals("") || celular.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de celular...",mContext);	return;	}
        if(cep.equals("") || cep.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de cep...",mContext);	return;	}
        if(endereco.equals("") || endereco.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de endereco...",mContext);	return;	}
        if(bairro.equals("") || bairro.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de bairro...",mContext);	return;	}
        if(cidade.equals("") || cidade.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de cidade...",mContext);	return;	}
        if(estado.equals("") || estado.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de estado...",mContext);	return;	}
        if(vagapret.equals("") || vagapret.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de vaga...",mContext);	return;	}
        if(pretensao.equals("") || pretensao.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de pretensão salarial...",mContext);	return;	}
        if(deficiencia.equals("") || deficiencia.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de possui deficiência...",mContext);	return;	}
        if(escolaridade.equals("") || escolaridade.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de escolaridade...",mContext);	return;	}
        if(informacoes.equals("") || informacoes.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de mensagem...",mContext);	return;	}
        // The curriculum must already have been uploaded through slot 2 (anexar2), since only
        // sobearquivo sets url2.
        if(url2.equals("") || url2.isEmpty())	{	fb.mensagemerro("Dados faltantes","Envie seu currículo...",mContext);	return;	}



        RequestQueue queue = FuncoesBasicas.fila(this);

        // Several keys differ from the local names: vagapret is sent as "vagapretendida",
        // pretensao as "pretensaosalarial", deficiencia as "temdeficiencia", the two previous
        // employers as "ultnomeemp" and "ultnomeemp2", and informacoes as "infosadicionais".
        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("nome", nome);
        params.put("cpf", cpf);
        params.put("nascimento", nascimento);
        params.put("filhos", filhos);
        params.put("sexo", sexo);
        params.put("telefone", telefone);
        params.put("celular", celular);
        params.put("cep", cep);
        params.put("endereco", endereco);
        params.put("complemento", complemento);
        params.put("bairro", bairro);
        params.put("cidade", cidade);
        params.put("estado", estado);
        params.put("vagapretendida", vagapret);
        params.put("pretensaosalarial", pretensao);
        params.put("temdeficiencia",deficiencia);
        params.put("escolaridade", escolaridade);
        params.put("ultnomeemp", ultimacompreendida);
        params.put("ultnomeemp2", ultimaanterior);
        params.put("infosadicionais",informacoes);
        params.put("curriculo",url2);

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        // The map becomes the JSON body of a POST. JsonObjectRequest parses the reply as a JSON
        // object; a reply that fails to parse, like a network or HTTP failure, reaches the error
        // listener instead of the success listener.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "trabalheconosco", new JSONObject(params),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                fb.mensagemerro("Sucesso...","Mensagem enviada com sucesso.",mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Erro ao enviar mensagem","Tente novamente, e verifique sua conexão com a Internet...",mContext);
            }

        });

        // Tagging with the activity lets onDestroy cancel this request; a cancelled request calls
        // neither listener.
        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    /**
     * Sends the supplier form to "fornecedores". Every one of its six text fields is required, and
     * so is an attachment uploaded through slot 1, whose path in url1 is sent as
     * "fileapresentacao".
     */
    public void envia3()

    {
        String nome;
        String email;
        String telefone;
        String celular;
        String cidade;
        String apresentacao;

        EditText edtTexto1c = (EditText) findViewById(R.id.texto1c);
        nome = edtTexto1c.getText().toString();

        EditText edtTexto2c = (EditText) findViewById(R.id.texto2c);
        email = edtTexto2c.getText().toString();

        EditText edtTexto3c = (EditText) findViewById(R.id.texto3c);
        telefone = edtTexto3c.getText().toString();

        EditText edtTexto4c = (EditText) findViewById(R.id.texto4c);
        celular = edtTexto4c.getText().toString();

        EditText edtTexto5c = (EditText) findViewById(R.id.texto5c);
        cidade = edtTexto5c.getText().toString();

        EditText edtTexto6c = (EditText) findViewById(R.id.texto6c);
        apresentacao = edtTexto6c.getText().toString();

        if(nome.equals("") || nome.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de nome...",mContext);	return;	}
        if(email.equals("") || email.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de email...",mContext);	return;	}
        if(telefone.equals("") || telefone.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de telefone...",mContext);	return;	}
        if(celular.equals("") || celular.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de celular...",mContext);	return;	}
        if(cidade.equals("") || cidade.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de cidade...",mContext);	return;	}
        if(apresentacao.equals("") || apresentacao.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de apresentação...",mContext);	return;	}
        // Only sobearquivo fills url1, after an upload started from anexar1; without that upload
        // the send stops here.
        if(url1.equals("") || url1.isEmpty())	{	fb.mensagemerro("Dados faltantes","Envie uma apresentação da sua empresa...",mContext);	return;	}



        RequestQueue queue = FuncoesBasicas.fila(this);

        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("nome", nome);
        params.put("telefone", telefone);
        params.put("celular", celular);
        params.put("cidade", cidade);
        params.put("apresentacao", apresentacao);
        params.put("fileapresentacao", url1);

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "fornecedores", new JSONObject(params),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                fb.mensagemerro("Sucesso...","Mensagem enviada com sucesso.",mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Erro ao enviar mensagem","Tente novamente, e verifique sua conexão com a Internet...",mContext);
            }

        });

        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    /**
     * Sends the merchandising form to "merchandising". Only name, email and phone are required;
     * apresentacao is sent even when empty, and no attachment is involved.
     */
    public void envia2()

    {
        String nome;
        String email;
        String telefone;
        String apresentacao;

        EditText edtTexto1b = (EditText) findViewById(R.id.texto1b);
        nome = edtTexto1b.getText().toString();

        EditText edtTexto2b = (EditText) findViewById(R.id.texto2b);
        email = edtTexto2b.getText().toString();

        EditText edtTexto3b = (EditText) findViewById(R.id.texto3b);
        telefone = edtTexto3b.getText().toString();

        EditText edtTexto4b = (EditText) findViewById(R.id.texto4b);
        apresentacao = edtTexto4b.getText().toString();

        if(nome.equals("") || nome.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de nome...",mContext);	return;	}
        if(email.equals("") || email.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de email...",mContext);	return;	}
        if(telefone.equals("") || telefone.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de telefone...",mContext);	return;	}


        RequestQueue queue = FuncoesBasicas.fila(this);

        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("nome", nome);
        params.put("telefone", telefone);
        params.put("apresentacao", apresentacao);

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "merchandising", new JSONObject(params),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                fb.mensagemerro("Sucesso...","Mensagem enviada com sucesso.",mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Erro ao enviar mensagem","Tente novamente, e verifique sua conexão com a Internet...",mContext);
            }

        });

        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    /**
     * Sends the feedback form to "escutavortice": four text fields that must not be empty, plus
     * the current selection of each of the four spinners set up by iniciaform and trocameu1.
     */
    public void enviamensagem()
    {
        String nome;
        String email;
        String telefone;
        String msg;

        EditText edtTexto1 = (EditText) findViewById(R.id.texto1);
        nome = edtTexto1.getText().toString();

        EditText edtTexto2 = (EditText) findViewById(R.id.texto2);
        email = edtTexto2.getText().toString();

        // The phone field is a MaskedEditText; its getText result is sent as it comes, with no
        // cleanup here.
        MaskedEditText edtTexto3 = (MaskedEditText) findViewById(R.id.texto3);
        telefone = edtTexto3.getText().toString();

        EditText edtTexto4 = (EditText) findViewById(R.id.texto4);
        msg = edtTexto4.getText().toString();

        if(nome.equals("") || nome.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de nome...",mContext);	return;	}
        if(email.equals("") || email.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de email...",mContext);	return;	}
        if(telefone.equals("") || telefone.isEmpty()) 	{	fb.mensagemerro("Dados faltantes","Preencha o campo de telefone...",mContext);	return;	}
        if(msg.equals("") || msg.isEmpty())	{	fb.mensagemerro("Dados faltantes","Preencha o campo de mensagem...",mContext);	return;	}


        // The spinners are not checked: each adapter holds Strings, so the casts hold, and
        // spinner4's entries depend on the reason chosen in spinner3 when trocameu1 last ran.
        Spinner spinnerunidade = (Spinner) findViewById(R.id.spinner);
        Spinner spinnersetor = (Spinner) findViewById(R.id.spinner2);
        Spinner spinnermotivo = (Spinner) findViewById(R.id.spinner3);
        Spinner spinnerassunto = (Spinner) findViewById(R.id.spinner4);

        String unidade = (String) spinnerunidade.getSelectedItem();
        String setor = (String) spinnersetor.getSelectedItem();
        String motivo = (String) spinnermotivo.getSelectedItem();
        String assunto = (String) spinnerassunto.getSelectedItem();



        RequestQueue queue = FuncoesBasicas.fila(this);

        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("nome", nome);
        params.put("telefone", telefone);
        params.put("msg", msg);
        params.put("unidade", unidade);
        params.put("setor", setor);
        params.put("motivo", motivo);
        params.put("assunto",assunto);

        // Writes the whole parameter map, including name, email and phone, to logcat under the tag
        // "Mensagem".
        Log.d("Mensagem",params.toString());

        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando mensagem...");
        progress.show();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "escutavortice", new JSONObject(params),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                fb.mensagemerro("Sucesso...","Mensagem enviada com sucesso.",mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Erro ao enviar mensagem","Tente novamente, e verifique sua conexão com a Internet...",mContext);
            }

        });

        jsonRequest.setTag(this);
        queue.add(jsonRequest);

    }

    /**
     * Fills the unit, sector and reason spinners with fixed lists, then lets trocameu1 fill the
     * subject spinner from the reason, both now and on every later reason change.
     */
    public void iniciaform()
    {
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        categories.add("Dalben Taquaral");
        categories.add("Dalben Barão Geraldo");
        categories.add("Dalben Mansões Santo Antônio");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        // Spinner Drop down elements
        List<String> categories2 = new ArrayList<String>();
        categories2.add("Caixa");
        categories2.add("Fiscal de Caixa (Atendimento do cliente)");
        categories2.add("Hortifruti");
        categories2.add("Açougue");
        categories2.add("Padaria");
        categories2.add("Frios e Laticínios");
        categories2.add("Peixaria");
        categories2.add("Adega");
        categories2.add("Rotisseria");
        categories2.add("Guarda-Volume/Vasilhame");
        categories2.add("Loja em geral");
        categories2.add("Restaurante");
        categories2.add("Cafeteria");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories2);

        // Drop down layout style
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter2);


        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
        // Spinner Drop down elements
        List<String> categories3 = new ArrayList<String>();
        categories3.add("Reclamação");
        categories3.add("Sugestão");
        categories3.add("Não encontrou um produto");
        categories3.add("Elogio");
        categories3.add("Solicitação");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories3);

        // Drop down layout style
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner3.setAdapter(dataAdapter3);

        // Each reason selection rebuilds spinner4's list, which returns its selection to the first
        // entry; a subject picked before changing the reason is therefore lost.
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                trocameu1();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Called directly so spinner4 has entries right away instead of only after spinner3
        // reports its first selection.
        trocameu1();
    }

    /**
     * Picks the subject list according to the selected reason: "Solicitação" has its own subjects.
     */
    public void trocameu1()
    {
        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);

        // Never null here, because spinner3's adapter is set with its entries before this is
        // called.
        String myopt = (String) spinner3.getSelectedItem();

        // Exact, case-sensitive comparison with the text of one entry in categories3; renaming
        // that entry would quietly send every reason to the else branch. "Solicitação" gives
        // Doação, Patrocínio, Apoio Acadêmico and Outro; every other reason gives Produto, Loja,
        // Site, App and Outro.
        if(myopt.equals("Solicitação"))
        {
            Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);

            // Spinner Drop down elements
            List<String> categories4 = new ArrayList<String>();
            categories4.add("Doação");
            categories4.add("Patrocínio");
            categories4.add("Apoio Acadêmico");
            categories4.add("Outro");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories4);

            // Drop down layout style
            dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner4.setAdapter(dataAdapter4);
        }
        else
        {
            Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);

            // Spinner Drop down elements
            List<String> categories4 = new ArrayList<String>();
            categories4.add("Produto");
            categories4.add("Loja");
            categories4.add("Site");
            categories4.add("App");
            categories4.add("Outro");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories4);

            // Drop down layout style
            dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner4.setAdapter(dataAdapter4);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the activity through the default behaviour.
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
        // The drawer is closed for every item, including ids not matched below, which only close
        // it.
        drawer.closeDrawer(GravityCompat.START);

        // Each match starts a new activity without finishing this one, so Back from the target
        // screen returns here with the form contents intact.
        if (id == R.id.nav_home) {
            startActivity(new Intent(this,HomeActivity.class));
        } else if (id == R.id.nav_of) {
            startActivity(new Intent(this,MainActivity.class));
        }else if (id == R.id.nav_estilo) {
            startActivity(new Intent(this,EstiloDalbenTut.class));
        }else if (id == R.id.nav_rec) {
            startActivity(new Intent(this,ActivityRec.class));
        }else if (id == R.id.nav_camp) {
            startActivity(new Intent(this,ActivityCamp.class));
        } else if (id == R.id.nav_local) {
            startActivity(new Intent(this,ActivityLocal.class));
        }


        // Returning true marks the tapped item as the selected one in the NavigationView, whether
        // or not it matched an id above.
        return true;
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
