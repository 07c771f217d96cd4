/*
 * Runs both sign-up and profile editing. onCreate reads the "editar" preference. For "1",
 * pegadados fills the form from the server and then loads the civil-status and education lists;
 * otherwise the lists load directly and the email and password section shows. Choosers write
 * labels into fields, and the label-to-code maps turn them back into codes when enviaperfil
 * validates and then POSTs to criauserapp or PUTs to perfilapp. A photo goes from camera or
 * gallery to a temporary JPEG, a square crop and sobeimagem, whose returned URL the next edit save
 * sends. Every request is tagged with this activity so onDestroy can cancel it.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state shared between the network callbacks and the submit path: the label-to-code
 * maps, the chooser arrays, the uploaded photo URL, the channel and the two sequence codes that
 * arrive with the profile.
 */
public class ActivityEstiloDalbenPerfil extends AppCompatActivity {

    FuncoesBasicas fb = new FuncoesBasicas();
    /**
     * Set to this activity in onCreate. It serves as the Context for choosers and error messages,
     * and is cast to Activity when runtime permissions are requested.
     */
    Context ct1 = null;
    /**
     * This activity, set in onCreate and checked by the network callbacks before they update
     * views.
     */
    private Context mContext;
    /**
     * Base address copied from FuncoesBasicas.urlf when the activity is built. Endpoint names
     * (perfil, estadocivil, grauinstrucao, criauserapp, perfilapp, imagem) are appended to it.
     */
    String urlf = FuncoesBasicas.urlf;
    /**
     * Each operation that shows a progress dialog assigns a new one here. Its success and error
     * callbacks call dismiss on whatever this field holds when they run.
     */
    ProgressDialog progress = null;
    /**
     * Civil-status label mapped to its SeqEstadoCivil code, filled by pegaelements1. enviaperfil
     * looks the chosen field text up here, so the text must equal a key exactly.
     */
    Map<String, Integer> itemsmap = new HashMap<String, Integer>();
    /**
     * Education-level label mapped to its SeqGrauInstrucao code, filled by pegaelements2 and read
     * by enviaperfil when an education level was chosen.
     */
    Map<String, Integer> itemsmap2 = new HashMap<String, Integer>();
    /**
     * Fixed label-to-code maps filled once by iniciaform: 3 for treatment, 4 for sex (Masculino to
     * M, Feminino to F), 5 for channel, 6 for person type, 7 for dwelling and 8 for address
     * purpose.
     */
    Map<String, String> itemsmap3 = new HashMap<String, String>();
    Map<String, String> itemsmap4 = new HashMap<String, String>();
    Map<String, String> itemsmap5 = new HashMap<String, String>();
    Map<String, String> itemsmap6 = new HashMap<String, String>();
    Map<String, String> itemsmap7 = new HashMap<String, String>();
    Map<String, String> itemsmap8 = new HashMap<String, String>();

    /**
     * Assigned from FuncoesBasicas.fila by pegadados and by both list loaders. Each onCreate
     * branch reaches one of those assignments before any user input, so puxacep, which uses this
     * field without assigning it, finds it set.
     */
    RequestQueue requestQueue;

    /**
     * Chooser labels in the order they were added. items and items2 come from the server responses
     * and stay null until those responses are parsed; the others are built by iniciaform.
     */
    CharSequence[] items;
    CharSequence[] items2;
    CharSequence[] items3;
    CharSequence[] items4;
    CharSequence[] items5;
    CharSequence[] items6;
    CharSequence[] items7;
    CharSequence[] items8;
    /**
     * selectImage branches on the tapped index: 0 opens the camera, 1 the gallery and 2 cancels.
     * Reordering these labels changes what each choice does.
     */
    CharSequence[] itemsphoto = {"Tirar foto", "Escolher da galeria", "Cancelar"};
    /**
     * Stays "" until a sobeimagem response sets it to the first entry of that response's "data"
     * array. enviaperfil sends it as "foto" only in edit mode.
     */
    String urlffoto = "";
    /** The contact channel pegadados loads, sent back unchanged when the profile is edited. */
    String canalperfil = "EMAIL";

    /**
     * Permission request codes. onRequestPermissionsResult matches them to resume the camera or
     * the gallery once access is granted.
     */
    static int CAMERA_PREREQUEST = 1887;
    static int GALLERY_PREREQUEST = 1886;

    /**
     * Activity result codes that onActivityResult matches to route camera and gallery results. The
     * crop result comes back under the cropping library's own
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    static int CAMERA_REQUEST = 1888;
    static int GALLERY_REQUEST = 1889;
    static int CROP_PIC = 1890;

    /**
     * File URI of the JPEG written by the gallery or camera handler. performCrop reads it, so it
     * has to be set before performCrop is called.
     */
    private Uri picUri;
    /**
     * Sequence codes for civil status and education taken from the profile, "" until pegadados
     * parses it. The list responses use them to preselect the matching label; in sign-up they stay
     * "" and nothing is preselected.
     */
    String elemf1 = "";
    String elemf2 = "";
    /**
     * "1" for editing an existing profile and "0" for sign-up. It is set in onCreate, and
     * enviaperfil uses it to choose the validation rules, the parameters and the endpoint.
     */
    String editar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estilodalbenperfil);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ct1 = this;
        mContext = this;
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

        // Defaults for every image load: disk and memory caching, exact scaling and a 300 ms
        // fade-in. The loader must be initialised before pegadados calls displayImage.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();

        ImageLoader.getInstance().init(config);

        // Runs first so that the fixed maps, itemsmap4 among them, are filled and the chooser
        // listeners are attached before any network response reads them.
        iniciaform();
        SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        // Only the exact value "1" selects edit mode. A missing key yields "" and therefore
        // sign-up.
        String editarteste = prefs.getString("editar", "");

        Switch sw2 = (Switch) findViewById(R.id.mySwitchnew1);

        sw2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trocatememail(isChecked);
            }
        });

        // Made visible directly because setChecked notifies the listener only when the state
        // actually changes, so trocatememail may not run below.
        LinearLayout containeremail2 = (LinearLayout) findViewById(R.id.containeremail2);
        containeremail2.setVisibility(View.VISIBLE);

        // Edit mode hides the email and password container and shows the profile header with the
        // photo.
        if(editarteste.equals("1")) {

            editar = "1";

            LinearLayout containeremail = (LinearLayout) findViewById(R.id.containeremail);
            containeremail.setVisibility(View.GONE);

            RelativeLayout profilecontainer = (RelativeLayout) findViewById(R.id.profilecontainer);
            profilecontainer.setVisibility(View.VISIBLE);

            // Both branches start with the switch checked. enviaperfil therefore sends the EMAIL
            // channel in sign-up unless the user unchecks it.
            setvalorswitch(R.id.mySwitchnew1,"1");

            // The two list loaders are not called here. pegadados calls them after it has stored
            // the profile's sequence codes, so their responses can preselect.
            pegadados();

        } else {

            editar = "0";

            setvalorswitch(R.id.mySwitchnew1,"1");

            RelativeLayout profilecontainer = (RelativeLayout) findViewById(R.id.profilecontainer);
            profilecontainer.setVisibility(View.GONE);

            LinearLayout containeremail = (LinearLayout) findViewById(R.id.containeremail);
            containeremail.setVisibility(View.VISIBLE);

            // Prefills the CPF saved under "cpf". If nothing was saved, the field gets "".
            String cpfsalvo = prefs.getString("cpf", "");

            EditText tt = (EditText) findViewById(R.id.input_cpf);
            tt.setText(cpfsalvo);

            // In sign-up elemf1 and elemf2 are still "", so these loaders only fill the chooser
            // lists and their maps.
            pegaelements1();
            pegaelements2();

        }

        FrameLayout botaofoto = (FrameLayout) findViewById(R.id.tirafoto);

        botaofoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        Button botaopadrao = (Button) findViewById(R.id.botaocartao);

        botaopadrao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviaperfil();
            }
        });

    }

    /**
     * Called by the switch listener. Checked shows the second email container, unchecked hides it,
     * matching enviaperfil, which checks the email only while the switch is on.
     */
    public void trocatememail(Boolean tipo) {
        LinearLayout containeremail2 = (LinearLayout) findViewById(R.id.containeremail2);
        if(tipo == true) {
            containeremail2.setVisibility(View.VISIBLE);
        } else {
            containeremail2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * org.json's getString returns the text "null" for JSON null values. Those are skipped, so the
     * field keeps its current text. valor must not be a Java null, because equals is called on it.
     */
    public void setvalortexto(Integer id, String valor) {
        if(valor.equals("null")) return;
        EditText campo = (EditText) findViewById(id);
        campo.setText(valor);
    }

    /**
     * Same "null" skip as setvalortexto, but for masked fields such as phone and UF. It writes
     * through setMaskedText so the mask is applied to the value.
     */
    public void setvalortexto2(Integer id, String valor) {
        if(valor.equals("null")) return;
        MaskedEditText campo = (MaskedEditText) findViewById(id);
        campo.setMaskedText(valor);
    }

    /**
     * Same "null" skip, but it writes a masked field with plain setText. pegadados uses it for the
     * birth date after fb.transfdata has converted it.
     */
    public void setvalortexto3(Integer id, String valor) {
        if(valor.equals("null")) return;
        MaskedEditText campo = (MaskedEditText) findViewById(id);
        campo.setText(valor);
    }

    /**
     * Only the exact value "1" checks the switch; any other value, including "", unchecks it.
     */
    public void setvalorswitch(Integer id, String valor) {
        Switch chave = (Switch) findViewById(id);
        if(valor.equals("1")) {
            chave.setChecked(true);
        } else {
            chave.setChecked(false);
        }
    }

    /**
     * Finds the button in the group by its view tag. If no button has that tag, the group is left
     * unchanged.
     */
    public void setvalorradio(Integer id, String tag) {
        RadioGroup grupo = (RadioGroup) findViewById(id);
        RadioButton botao = (RadioButton) grupo.findViewWithTag(tag);
        if(botao != null) botao.setChecked(true);
    }

    /**
     * Loads civil-status choices with a GET on estadocivil, passing the saved token. The array
     * lies at data.EstadoCivilListaResult.enc_value.EstadoCivil, each entry with Descricao and
     * SeqEstadoCivil. A failed request only passes a connection message to fb.mensagemerro.
     */
    public void pegaelements1() {
        SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        String token = prefs.getString("token", "");
        requestQueue = FuncoesBasicas.fila(ActivityEstiloDalbenPerfil.this);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlf + "estadocivil?token=" + token, "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            // mContext is set in onCreate. Callbacks only touch the views while
                            // it is set.
                            if(mContext != null) {
                                JSONObject jObj = res.getJSONObject("data").getJSONObject("EstadoCivilListaResult").getJSONObject("enc_value");
                                JSONArray data = jObj.getJSONArray("EstadoCivil");
                                List<CharSequence> itemsar2 = new ArrayList<CharSequence>();
                                // Builds the list and the map together, so the chooser shows the
                                // labels in server order. A duplicated Descricao appears twice in
                                // the list, while the map keeps the later code.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject itemar = data.getJSONObject(i);
                                    String itemname = itemar.getString("Descricao");
                                    String itemseq = itemar.getString("SeqEstadoCivil");
                                    // SeqEstadoCivil must be numeric text. Only JSONException is
                                    // caught here.
                                    itemsmap.put(itemname, Integer.parseInt(itemseq));
                                    itemsar2.add(itemname);
                                }
                                items = itemsar2.toArray(new CharSequence[itemsar2.size()]);
                                // Only in edit mode, after pegadados has set elemf1. For example,
                                // "2" is parsed to 2 and handed with itemsmap to fb.hashinvertido,
                                // and the returned text goes into the field.
                                if(!elemf1.equals("")) {
                                    Integer elem1 = Integer.parseInt(elemf1);
                                    setvalortexto(R.id.input_estadocivil, fb.hashinvertido(itemsmap,elem1));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fb.mensagemerro("Problema com a conexão", "Problema ao ler dados, verifique sua conexão com a internet...", ct1);
            }
        });
        // The tag lets onDestroy cancel this request through cancelAll(this).
        jsonRequest.setTag(this);
        requestQueue.add(jsonRequest);
    }

    /**
     * Loads education levels like pegaelements1. Here "data" is itself the array, and each entry
     * carries Descricao and SeqGrauInstrucao.
     */
    public void pegaelements2() {
        SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        String token = prefs.getString("token", "");
        requestQueue = FuncoesBasicas.fila(ActivityEstiloDalbenPerfil.this);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlf + "grauinstrucao?token=" + token, "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            if(mContext != null) {
                                JSONArray data = res.getJSONArray("data");
                                List<CharSequence> itemsar2 = new ArrayList<CharSequence>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject itemar = data.getJSONObject(i);
                                    String itemname = itemar.getString("Descricao");
                                    String itemseq = itemar.getString("SeqGrauInstrucao");
                                    itemsmap2.put(itemname, Integer.parseInt(itemseq));
                                    itemsar2.add(itemname);
                                }
                                items2 = itemsar2.toArray(new CharSequence[itemsar2.size()]);
                                // Preselection works as for civil status, using elemf2 and
                                // itemsmap2.
                                if(!elemf2.equals("")) {
                                    Integer elem1 = Integer.parseInt(elemf2);
                                    setvalortexto(R.id.input_grauinstrucao, fb.hashinvertido(itemsmap2,elem1));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fb.mensagemerro("Problema com a conexão", "Problema ao ler dados, verifique sua conexão com a internet...", ct1);
            }
        });
        jsonRequest.setTag(this);
        requestQueue.add(jsonRequest);
    }

    /**
     * Shows a progress dialog and GETs perfil with the token. The response object "data" holds
     * name and email, plus a "profile" object with the remaining fields. The form is filled from
     * it, and the list loaders run last.
     */
    public void pegadados() {
        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Procurando dados...");
        progress.show();
        SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
        String token = prefs.getString("token", "");
        // Logs only the endpoint address; the token is appended separately when the request is
        // built.
        Log.v("URL PERFIL", urlf + "perfil");
        requestQueue = FuncoesBasicas.fila(ActivityEstiloDalbenPerfil.this);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlf + "perfil?token=" + token, "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            if(mContext != null) {
                                JSONObject jObj = res.getJSONObject("data");
                                JSONObject jObj2 = jObj.getJSONObject("profile");
                                String name = jObj.getString("name");
                                String tratamento = jObj2.getString("tratamento");
                                String cpf = jObj2.getString("cpf");
                                String rg = jObj2.getString("rg");
                                String ufemissor = jObj2.getString("ufemissor");
                                String orgemissor = jObj2.getString("orgemissor");
                                // Stored before pegaelements1 and pegaelements2 are called below,
                                // so their responses find the codes to preselect.
                                elemf1 = jObj2.getString("seqestadocivil");
                                elemf2 = jObj2.getString("seqgrauinstrucao");
                                String sexo = jObj2.getString("sexo");
                                String data_nascimento = jObj2.getString("data_nascimento");
                                String celular = jObj2.getString("celular");
                                String canal = jObj2.getString("canal");
                                canalperfil = canal;
                                String fisicajuridica = jObj2.getString("fisicajuridica");
                                String telefone = jObj2.getString("telefone");
                                String cep = jObj2.getString("cep");
                                String endereco_uf = jObj2.getString("endereco_uf");
                                String cidade = jObj2.getString("cidade");
                                String tipo_logradouro = jObj2.getString("tipo_logradouro");
                                String logradouro = jObj2.getString("logradouro");
                                String numero = jObj2.getString("numero");
                                String bairro = jObj2.getString("bairro");
                                String complemento = jObj2.getString("complemento");
                                String cxpostal = jObj2.getString("cxpostal");
                                String referencia = jObj2.getString("referencia");
                                String tipo = jObj2.getString("tipo");
                                String email = jObj.getString("email");
                                TextView tt3 = (TextView) findViewById(R.id.meuemail);
                                // The email is written only when the channel is EMAIL; otherwise
                                // meuemail keeps the text it had.
                                if(canal.equals("EMAIL")) {
                                    tt3.setText(email);
                                }
                                // A non-empty photo value other than "null" is loaded from its URL
                                // with rounded corners of radius 300. Otherwise the bundled
                                // drawable is cropped to an oval by getCircleBitmap.
                                if(jObj2.getString("foto") != null && !jObj2.getString("foto").equals("") && !jObj2.getString("foto").equals("null")) {
                                    String imageUrl = jObj2.getString("foto");
                                    ImageView headerimgframe = (ImageView) findViewById(R.id.image);
                                    ImageLoader.getInstance().displayImage(imageUrl, headerimgframe, new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .displayer(new RoundedBitmapDisplayer(300))
                                            .cacheOnDisk(true)
                                            .resetViewBeforeLoading(true)
                                            .build());
                                } else {
                                    ImageView headerimgframe = (ImageView) findViewById(R.id.image);
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.homem);
                                    Bitmap bitmap2 = getCircleBitmap(bitmap);
                                    headerimgframe.setImageBitmap(bitmap2);
                                }
                                // Split the full name into first name and the rest
                                String sobrenome = "";
                                // Splitting on runs of word characters leaves one separator piece
                                // per gap between words. "Ana" gives length 0 and "Ana Maria"
                                // gives ["", " "], length 2. A single word with an accented letter,
                                // such as "José" (é is no \w character), gives a piece too, so a
                                // space is needed as well. The first name goes to input_nome and
                                // everything after the first space goes to input_nome2.
                                if(name.split("\\w+").length>1 && name.indexOf(' ') >= 0){
                                    // With "Ana Maria Souza", indexOf(' ') is 3, so sobrenome
                                    // becomes substring(4), "Maria Souza", and name becomes "Ana".
                                    // enviaperfil joins them back with one space.
                                    sobrenome = name.substring(name.indexOf(" ")+1);
                                    name = name.substring(0,name.indexOf(' '));
                                }
                                setvalortexto(R.id.input_nome, name);
                                setvalortexto(R.id.input_nome2, sobrenome);
                                setvalortexto(R.id.input_cpf, cpf);
                                EditText tt = (EditText) findViewById(R.id.input_cpf);
                                // The CPF field is locked once loaded, so an edit always sends the
                                // CPF the server returned.
                                tt.setEnabled(false);
                                setvalortexto(R.id.input_rg, rg);
                                // The profile stores sex as a code (M or F). fb.hashinvertido2 is
                                // given itemsmap4 and that code, and its result is written as the
                                // field text, which enviaperfil maps back through itemsmap4.
                                setvalortexto(R.id.input_sexo, fb.hashinvertido2(itemsmap4,sexo));
                                setvalortexto3(R.id.input_nascimento, fb.transfdata(data_nascimento));
                                setvalortexto2(R.id.input_celular, celular);
                                setvalortexto2(R.id.input_telefone, telefone);
                                setvalortexto(R.id.input_cep, cep);
                                setvalortexto2(R.id.input_uf, endereco_uf);
                                setvalortexto(R.id.input_cidade, cidade);
                                setvalortexto(R.id.input_logradouro, logradouro);
                                setvalortexto(R.id.input_numero, numero);
                                setvalortexto(R.id.input_bairro, bairro);
                                setvalortexto(R.id.input_complemento, complemento);
                                setvalortexto(R.id.input_caixapostal, cxpostal);
                                setvalortexto(R.id.input_referencias, referencia);
                                // Called only after every field above has been parsed, so a
                                // JSONException earlier stops the list loading too.
                                pegaelements1();
                                pegaelements2();

                                progress.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                fb.mensagemerro("Problema com a conexão", "Problema ao ler dados, verifique sua conexão com a internet...", ct1);
            }
        });
        // Zero retries with the default timeout: one attempt, after which the error listener
        // dismisses the dialog.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setTag(this);
        requestQueue.add(jsonRequest);
    }

    /**
     * Builds the six fixed pick lists; each array keeps the order in which its labels are added.
     * It then attaches choosers to the sex, civil-status and education fields and a focus listener
     * to the CEP field.
     */
    public void iniciaform() {
        List<CharSequence> itemsar2 = new ArrayList<CharSequence>();
        String itemname = "Sr.";
        String itemseq = "Sr.";
        itemsmap3.put(itemname, itemseq);
        itemsar2.add(itemname);
        itemname = "Sra.";
        itemseq = "Sra.";
        itemsmap3.put(itemname, itemseq);
        itemsar2.add(itemname);
        items3 = itemsar2.toArray(new CharSequence[itemsar2.size()]);

        List<CharSequence> itemsar3 = new ArrayList<CharSequence>();
        itemname = "Masculino";
        itemseq = "M";
        itemsmap4.put(itemname, itemseq);
        itemsar3.add(itemname);
        itemname = "Feminino";
        itemseq = "F";
        itemsmap4.put(itemname, itemseq);
        itemsar3.add(itemname);
        items4 = itemsar3.toArray(new CharSequence[itemsar3.size()]);

        List<CharSequence> itemsar4 = new ArrayList<CharSequence>();
        itemname = "E-mail";
        itemseq = "EMAIL";
        itemsmap5.put(itemname, itemseq);
        itemsar4.add(itemname);
        itemname = "SMS";
        itemseq = "SMS";
        itemsmap5.put(itemname, itemseq);
        itemsar4.add(itemname);
        items5 = itemsar4.toArray(new CharSequence[itemsar4.size()]);

        List<CharSequence> itemsar5 = new ArrayList<CharSequence>();
        itemname = "Física";
        itemseq = "F";
        itemsmap6.put(itemname, itemseq);
        itemsar5.add(itemname);
        itemname = "Jurídica";
        itemseq = "J";
        itemsmap6.put(itemname, itemseq);
        itemsar5.add(itemname);
        items6 = itemsar5.toArray(new CharSequence[itemsar5.size()]);

        List<CharSequence> itemsar6 = new ArrayList<CharSequence>();
        itemname = "Casa";
        itemseq = "Casa";
        itemsmap7.put(itemname, itemseq);
        itemsar6.add(itemname);
        itemname = "Apartamento";
        itemseq = "Apartamento";
        itemsmap7.put(itemname, itemseq);
        itemsar6.add(itemname);
        items7 = itemsar6.toArray(new CharSequence[itemsar6.size()]);

        List<CharSequence> itemsar7 = new ArrayList<CharSequence>();
        itemname = "Entrega";
        itemseq = "E";
        itemsmap8.put(itemname, itemseq);
        itemsar7.add(itemname);
        itemname = "Cobrança";
        itemseq = "C";
        itemsmap8.put(itemname, itemseq);
        itemsar7.add(itemname);
        itemname = "Correspondência";
        itemseq = "R";
        itemsmap8.put(itemname, itemseq);
        itemsar7.add(itemname);
        itemname = "Outro";
        itemseq = "O";
        itemsmap8.put(itemname, itemseq);
        itemsar7.add(itemname);
        items8 = itemsar7.toArray(new CharSequence[itemsar7.size()]);

        // Each chooser writes the chosen label as plain text into its field. enviaperfil later
        // looks that text up in the matching map to get the code to send.
        final EditText choice2 = (EditText) findViewById(R.id.input_sexo);
        choice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ct1);
                builder.setItems(items4, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        choice2.setText(items4[item].toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        final EditText choice7 = (EditText) findViewById(R.id.input_estadocivil);
        choice7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ct1);
                // items is read when the field is tapped, not when the listener is attached, so
                // the dialog shows whatever list pegaelements1 has loaded by then.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        choice7.setText(items[item].toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        final EditText choice8 = (EditText) findViewById(R.id.input_grauinstrucao);
        choice8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ct1);
                // items2 is likewise read at tap time and holds the labels parsed by
                // pegaelements2.
                builder.setItems(items2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        choice8.setText(items2[item].toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        EditText campo = (EditText) findViewById(R.id.input_cep);
        campo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The lookup runs whenever the CEP field loses focus, whatever its text, including
                // an empty or partial value.
                if(!hasFocus) {
                    puxacep();
                }
            }
        });

    }

    /**
     * Collects every field and validates in a fixed order, stopping at the first failure with a
     * message and sending nothing. It then builds the parameter map and POSTs to criauserapp in
     * sign-up or PUTs to perfilapp with the token in edit mode.
     */
    public void enviaperfil() {
        String emailmini = ((EditText) findViewById(R.id.input_email)).getText().toString();
        String senhamini = ((EditText) findViewById(R.id.input_senha)).getText().toString();
        String nome = ((EditText) findViewById(R.id.input_nome)).getText().toString();
        String nome2 = ((EditText) findViewById(R.id.input_nome2)).getText().toString();
        String cpf = ((EditText) findViewById(R.id.input_cpf)).getText().toString();
        String rg = ((EditText) findViewById(R.id.input_rg)).getText().toString();
        String estadocivil = ((EditText) findViewById(R.id.input_estadocivil)).getText().toString();
        // The chosen label is turned back into its numeric code. The text must equal a key of
        // itemsmap for a code to be found.
        Integer seqestadocivil = itemsmap.get(estadocivil);
        String grau = ((EditText) findViewById(R.id.input_grauinstrucao)).getText().toString();
        // Education is optional: an empty field sends "" as seqgrauinstrucao. Any other text must
        // be a key of itemsmap2.
        String seqgrau = "";
        if(!grau.equals("")) {
            seqgrau = itemsmap2.get(grau).toString();
        }
        String sexo = ((EditText) findViewById(R.id.input_sexo)).getText().toString();
        // Masculino gives "M" and Feminino gives "F", the codes pegadados reads back through
        // itemsmap4.
        String seqsexo = itemsmap4.get(sexo);
        String nascimento = ((MaskedEditText) findViewById(R.id.input_nascimento)).getText().toString();
        String celular = ((MaskedEditText) findViewById(R.id.input_celular)).getText().toString();
        String telefone = ((MaskedEditText) findViewById(R.id.input_telefone)).getText().toString();
        String cep = ((EditText) findViewById(R.id.input_cep)).getText().toString();
        String uf = ((MaskedEditText) findViewById(R.id.input_uf)).getText().toString();
        String cidade = ((EditText) findViewById(R.id.input_cidade)).getText().toString();
        String logradouro = ((EditText) findViewById(R.id.input_logradouro)).getText().toString();
        String numero = ((EditText) findViewById(R.id.input_numero)).getText().toString();
        String bairro = ((EditText) findViewById(R.id.input_bairro)).getText().toString();
        String complemento = ((EditText) findViewById(R.id.input_complemento)).getText().toString();
        String caixapostal = ((EditText) findViewById(R.id.input_caixapostal)).getText().toString();
        String referencias = ((EditText) findViewById(R.id.input_referencias)).getText().toString();
        String emailmini2 = ((EditText) findViewById(R.id.input_confirmaremail)).getText().toString();
        String senhamini2 = ((EditText) findViewById(R.id.input_confirmarsenha)).getText().toString();

        Switch sw2 = (Switch) findViewById(R.id.mySwitchnew1);
        boolean trocar = sw2.isChecked();

        // The email is required, and must equal its confirmation, only in sign-up and only while
        // the switch is checked. With the switch off the channel becomes SMS and the email may
        // stay empty.
        if (sw2.isChecked() && editar.equals("0") && (emailmini.equals("") || emailmini.isEmpty())) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de email...", ct1);
            return;
        }
        if (sw2.isChecked() && editar.equals("0") && !emailmini.equals(emailmini2)) {
            fb.mensagemerro("Dados Errados", "A confirmação do email precisa ser igual ao email...", ct1);
            return;
        }
        // A password and a matching confirmation are required only in sign-up. Edit mode sends no
        // password.
        if (editar.equals("0") && (senhamini.equals("") || senhamini.isEmpty())) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de senha...", ct1);
            return;
        }
        if (editar.equals("0") && !senhamini.equals(senhamini2)) {
            fb.mensagemerro("Dados faltantes", "A confirmação de senha precisa ser igual a sua senha...", ct1);
            return;
        }
        // The remaining checks apply in both modes. With nome "Ana" and nome2 "", the surname
        // message is shown and nothing is sent. RG, education, complement, PO box and references
        // are not checked and may be empty.
        if (nome.equals("") || nome.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de nome...", ct1);
            return;
        }
        if (nome2.equals("") || nome2.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de sobrenome...", ct1);
            return;
        }
        if(cpf.equals("") || cpf.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de cpf...", ct1);
            return;
        }
        if(estadocivil.equals("") || estadocivil.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de estado cívil...", ct1);
            return;
        }
        if(sexo.equals("") || sexo.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de sexo...", ct1);
            return;
        }
        if(nascimento.equals("") || nascimento.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de data de nascimento...", ct1);
            return;
        }
        if(celular.equals("") || celular.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de celular...", ct1);
            return;
        }
        if(telefone.equals("") || telefone.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de telefone...", ct1);
            return;
        }
        if(cep.equals("") || cep.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de cep...", ct1);
            return;
        }
        if(numero.equals("") || numero.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de número...", ct1);
            return;
        }

        if(logradouro.equals("") || logradouro.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de logradouro...", ct1);
            return;
        }
        if(uf.equals("") || uf.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de UF...", ct1);
            return;
        }
        if(bairro.equals("") || bairro.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de bairro...", ct1);
            return;
        }
        if(cidade.equals("") || cidade.isEmpty()) {
            fb.mensagemerro("Dados faltantes", "Preencha o campo de cidade...", ct1);
            return;
        }

        // A local queue is used for the submit; the requestQueue field is left as it was.
        RequestQueue requestQueue = FuncoesBasicas.fila(this);
        Map<String, String> jsonParams = new HashMap<String, String>();

        String canal = canalperfil;

        // Sign-up sends the credentials and picks the contact channel from the switch: checked
        // means EMAIL, otherwise SMS. Editing sends the photo URL from the last upload instead,
        // which is "" if none was uploaded, and keeps the canal that pegadados loaded.
        if(editar.equals("0")) {
            // Sign-up ignores the loaded canalperfil and derives the channel from the switch.
            canal = trocar==true?"EMAIL":"SMS";
            jsonParams.put("email", emailmini);
            jsonParams.put("senha", senhamini);
            jsonParams.put("password", senhamini);
        } else {
            jsonParams.put("foto", urlffoto);
        }
        // Rejoins the two name fields with one space, so "Ana" and "Maria Souza" become "Ana Maria
        // Souza", the reverse of the split in pegadados.
        String nometot = nome + " " + nome2;
        jsonParams.put("name", nometot);
        jsonParams.put("cpf", cpf);
        jsonParams.put("rg", rg);
        jsonParams.put("seqestadocivil", seqestadocivil.toString());
        jsonParams.put("seqgrauinstrucao", seqgrau);
        jsonParams.put("sexo", seqsexo);
        jsonParams.put("dtanascimento", nascimento);
        jsonParams.put("celular", celular);
        jsonParams.put("canal", canal);
        // These values are fixed and sent with every submission, whatever the form holds.
        jsonParams.put("fisicajuridica", "F");
        jsonParams.put("telefone", telefone);
        jsonParams.put("tipo_user", "1");
        jsonParams.put("tipo_user2", "2");
        jsonParams.put("cep", cep);
        jsonParams.put("endereco_uf", uf);
        jsonParams.put("cidade", cidade);
        jsonParams.put("logradouro", logradouro);
        jsonParams.put("numero", numero);
        jsonParams.put("bairro", bairro);
        jsonParams.put("complemento", complemento);
        jsonParams.put("cxpostal", caixapostal);
        jsonParams.put("referencia", referencias);

        // Shown only after every check has passed, so a failed check never leaves a dialog open.
        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Enviando dados...");
        progress.show();

        JSONObject jsonObject = new JSONObject(jsonParams);
        if(editar.equals("0")) {

            // Passwords are kept out of the log
            Map<String, String> logParams = new HashMap<String, String>(jsonParams);
            logParams.remove("senha");
            logParams.remove("password");
            Log.v("TakeAttendance", "JSONpARENT: " + logParams);

            // On success the response "data" must carry token, name and email. A missing key
            // raises JSONException, which shows the same account-creation error as a failed
            // request.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    urlf + "criauserapp", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject res) {
                            progress.dismiss();
                            try {
                                JSONObject resp = res.getJSONObject("data");
                                SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("token", resp.getString("token"));
                                editor.putString("login", "ok");
                                editor.putString("nome", resp.getString("name"));
                                editor.putString("email", resp.getString("email"));
                                // commit writes synchronously, so the token and login flag are
                                // stored before the next activity starts and reads them.
                                editor.commit();
                                Intent intent = new Intent(ActivityEstiloDalbenPerfil.this, ActivityNewEstilo.class);
                                // Opens the next screen with CLEAR_TOP and NEW_TASK and then
                                // finishes this one, so back does not return to the sign-up form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fb.mensagemerro("Erro ao criar conta", "Seu CPF ou email podem já existir ou estar inválidos...", mContext);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progress.dismiss();
                    fb.mensagemerro("Erro ao criar conta", "Seu CPF ou email podem já existir ou estar inválidos...", mContext);
                }
            });

            // A 60000 ms, 60 s, timeout with zero retries, so a create that times out is not sent
            // a second time by the queue.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            jsonObjReq.setTag(this);
            requestQueue.add(jsonObjReq);
        } else {

            // The stored token goes into the query string, because the edit endpoint identifies
            // the user from it.
            SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
            String token = prefs.getString("token", "");

            // Edit mode puts no password into the map, so the full map is logged.
            Log.v("TakeAttendance", "JSONpARENT: " + jsonParams);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
                    urlf + "perfilapp" + "?token=" + token, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject res) {
                            // On success only the "nome" preference is refreshed from the returned
                            // name. The success text is also passed to fb.mensagemerro.
                            progress.dismiss();
                            try {
                                JSONObject resp = res.getJSONObject("data");
                                SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("nome", resp.getString("name"));
                                editor.commit();
                                fb.mensagemerro("Dados enviados", "Seus dados foram alterados com sucesso!", mContext);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fb.mensagemerro("Erro ao enviar dados", "Tente novamente e verifique sua conexão com a internet...", mContext);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progress.dismiss();
                    fb.mensagemerro("Erro ao enviar dados", "Tente novamente e verifique sua conexão com a internet...", mContext);
                }
            });

            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            jsonObjReq.setTag(this);
            requestQueue.add(jsonObjReq);

        }

    }

    /**
     * Looks up the typed CEP at FuncoesBasicas.urlcep + cep + "/json". It fills UF, city, street,
     * district and complement from logradouro, complemento, bairro, localidade and uf. A failed
     * request only dismisses the dialog.
     */
    public void puxacep() {

        String cep = ((EditText) findViewById(R.id.input_cep)).getText().toString();
        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Buscando dados...");
        progress.show();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,FuncoesBasicas.urlcep + cep + "/json", "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        progress.dismiss();
                        try {
                            if(mContext != null) {
                                // All five keys are read before any field is written, so a missing
                                // key leaves every address field unchanged. JSON nulls arrive as
                                // "null" and are skipped by the setters.
                                String logradouro = res.getString("logradouro");
                                String complemento = res.getString("complemento");
                                String bairro = res.getString("bairro");
                                String cidade = res.getString("localidade");
                                String uf = res.getString("uf");

                                setvalortexto2(R.id.input_uf, uf);
                                setvalortexto(R.id.input_cidade, cidade);
                                setvalortexto(R.id.input_logradouro, logradouro);
                                setvalortexto(R.id.input_bairro, bairro);
                                setvalortexto(R.id.input_complemento, complemento);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        });
        // Zero retries with the default timeout, as in pegadados.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setTag(this);
        // Uses the requestQueue field, which pegadados or pegaelements1 assigned during onCreate.
        requestQueue.add(jsonRequest);
    }

    /**
     * Offers camera, gallery or cancel. When the needed permission is missing it only requests it,
     * and onRequestPermissionsResult opens the camera or gallery once the user grants it.
     */
    private void selectImage() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Alterar foto");
        builder.setItems(itemsphoto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // The camera needs the CAMERA permission; the result comes back under
                    // CAMERA_PREREQUEST.
                    int permissionCheck = ActivityCompat.checkSelfPermission(ct1, android.Manifest.permission.CAMERA);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity)ct1, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PREREQUEST) ;
                    } else {
                        cameraIntent();
                    }
                }
                else if (item == 1) {
                    // The gallery needs READ_EXTERNAL_STORAGE; the result comes back under
                    // GALLERY_PREREQUEST.
                    int permissionCheck = ActivityCompat.checkSelfPermission(ct1, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity)ct1, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PREREQUEST) ;
                    } else {
                        galleryIntent();
                    }

                }
                else if (item == 2) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void cameraIntent() {
        // No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the "data" extra,
        // which onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    private void galleryIntent() {
        // Asks for any image type through ACTION_GET_CONTENT, wrapped in a chooser so the user
        // picks the source app.
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(i, "Selecione a imagem"), GALLERY_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is checked. A denial, or an empty result from an interrupted
        // request, does nothing.
        if(requestCode == CAMERA_PREREQUEST) {
            if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraIntent();
            }
        } else if(requestCode == GALLERY_PREREQUEST) {
            if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                galleryIntent();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, gallery or crop screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST)
                onSelectFromGalleryResult(data);
            else if (requestCode == CAMERA_REQUEST) {
                onCaptureImageResult(data);
            } else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result carries the URI of the cropped image. It is decoded, saved again
                // as a JPEG, shown as a circle and uploaded.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if(resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();

                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // JPEG at quality 90, written to the external storage root under the current
                    // time in milliseconds, for example 1700000000000.jpg.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File destination = new File(Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis() + ".jpg");
                    FileOutputStream fo;
                    try {
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        fo.write(bytes.toByteArray());
                        fo.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageView headerimgframe = (ImageView) findViewById(R.id.image);
                    // getCircleBitmap recycles the bitmap it is given, so the JPEG has to be
                    // written before this call, as it is above.
                    Bitmap bitmap2 = getCircleBitmap(bitmap);
                    headerimgframe.setImageBitmap(bitmap2);

                    // Uploads the saved file. urlffoto changes only when the upload answers, so a
                    // profile save sent earlier carries the previous URL.
                    sobeimagem(destination);

                } else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
        }
    }

    private void performCrop() {
        // A fixed 1:1 square crop with guidelines and no rotation or auto zoom. The square is what
        // makes getCircleBitmap's oval a true circle. The result returns through onActivityResult.
        CropImage.activity(picUri)
                .setAspectRatio(1,1)
                .setFixAspectRatio(true)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAllowRotation(false)
                .setAllowCounterRotation(false)
                .setAutoZoomEnabled(false)
                .start(this);
    }

    /**
     * Decodes the picked content URI and rewrites it as a JPEG file, so the cropper gets a file
     * URI in picUri.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bitmap = null;
        if(data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        picUri = Uri.fromFile(destination);
        performCrop();

    }

    /**
     * Reads the camera's small bitmap from the "data" extra, saves it as a JPEG and passes its
     * file URI to the cropper.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        picUri = Uri.fromFile(destination);
        performCrop();
    }

    /**
     * Shows a progress dialog and hands MultipartRequest the address urlf + "imagem", an error
     * listener, a string listener, the file and an empty parameter map. The response text is
     * parsed as JSON, and the first entry of its "data" array becomes urlffoto.
     */
    public void sobeimagem(File imagem) {
        RequestQueue requestQueue = FuncoesBasicas.fila(this);
        Map<String, String> jsonParams = new HashMap<String, String>();
        progress = new ProgressDialog(this);
        progress.setTitle("Aguarde");
        progress.setMessage("Salvando foto...");
        progress.show();
        requestQueue.add(new MultipartRequest(urlf + "imagem", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progress.dismiss();
                fb.mensagemerro("Erro ao salvar foto", "Tente novamente e verifique sua conexão com a internet...", ct1);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray data = jObj.getJSONArray("data");
                    // A response without a "data" array raises JSONException, leaving urlffoto
                    // unchanged, so the next edit sends the previous value.
                    urlffoto = data.get(0).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, imagem , jsonParams).setTag(this));
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with everything outside an inscribed oval
     * transparent. A 400 by 400 image gives a circle of diameter 400; a 400 by 300 image gives an
     * ellipse. The input bitmap is recycled.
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
        // Clears the canvas to fully transparent, so the pixels outside the oval stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The red oval serves only as a mask; its colour never appears in the output.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the destination is already opaque, so the image
        // shows only inside the oval just drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    /**
     * An 8-character value gets a dash after its fifth character before matching, so "12345678"
     * becomes "12345-678" and passes. Any other length must already be five digits, a dash and
     * three digits, so "1234-5678" fails.
     */
    public static boolean ValidaCep(String cep)
    {
        if(cep.length() == 8) {
            String cepcomtraco = cep.substring(0, 5) + "-" + cep.substring(5, 8);
            Pattern p = Pattern.compile("[0-9]{5}-[0-9]{3}");
            Matcher m = p.matcher(cepcomtraco);
            return m.matches();
        } else {
            Pattern p = Pattern.compile("[0-9]{5}-[0-9]{3}");
            Matcher m = p.matcher(cep);
            return m.matches();
        }
    }

    /**
     * matches() requires the whole string to be exactly 11 digits, so "12345678909" passes while
     * "123.456.789-09" fails.
     */
    public static boolean ValidaCPF(String cpf){
        Pattern p = Pattern.compile("[0-9]{11}");
        Matcher m = p.matcher(cpf);
        return m.matches();
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
