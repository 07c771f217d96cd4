/*
 * Downloads the user's offer list from the server and shows it on an Android screen, either as
 * three horizontally scrolling rows or as one vertical list filtered by category or by a search
 * text. It also lets the user mark offers for sharing, request a discount on an offer, or add a
 * product to a shopping selection. Shared state lives in one SharedPreferences file: the session
 * token, the concatenated share codes, a notification badge counter and a pending-code flag.
 * onCreate wires the views in carregaComponetes and queues carregaOfertas; its response fills
 * newoferta and calls montaOfertas. Category buttons and the search box go through mudatela, which
 * calls montaOfertas again on the same list, while scroll listeners page rows in six cards at a
 * time through populaScrollInfinito. Each card is bound by populaScrollInflado, whose buttons call
 * controlaAtivacao, adicionaEuQuero or adicionaMinhaSelecao.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import io.Mirazo.Dalben.Models.NewOferta;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation drawer listener, so taps on drawer menu items arrive in
 * onNavigationItemSelected below.
 */
public class ActivityNewEstilo extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to this in onCreate; the offer-list response checks it for null before building any
     * card.
     */
    private Context mContext;
    TextView textonome;
    TextView numeronotificacao;
    ImageView cancel,pesquisar;
    EditText busca;
    TextView numerocompartilhamento;
    /**
     * lista2, lista3 and listacpf are the horizontal rows whose scroll position triggers paging in
     * carregaComponetes.
     */
    HorizontalScrollView lista1,lista2,lista3,listacpf;
    NestedScrollView principal;
    LinearLayout listalinear2, listalinearcpf, listalinear3,listalinear4,todos,especifico,barracompartilhe,ofertadia,mbotao,mbotao0,mbotao1,mbotao2,mbotao3,mbotao4,mbotao5,mbotao6,mbotao7,mbotao8,mbotao9,mbotao10,mbotao11,mbotao12,mbotao13,mbotao14;
    TextView naotemoferta,textocompartilhe,labelTodos,labelCategoria0,labelCategoria1,labelCategoria2,labelCategoria3,labelCategoria4,labelCategoria5,labelCategoria6,labelCategoria7,labelCategoria8,labelCategoria9,labelCategoria10,labelCategoria11,labelCategoria12,labelCategoria13,labelCategoria14,tituloespecifico;
    /**
     * countslide2, countslide3 and countslidecpf are the next index to render in each row list;
     * contadoroferta is the number of selected share codes; counttabloide and counttabloide2
     * compare stored codes with loaded offers; firstime stays 0 until trataTabloide has run once.
     */
    Integer temofertdia,contadoroferta, firstime,countslidecpf,countslide1, countslide2, countslide3, counttabloide, counttabloide2;
    /**
     * Snapshot of the stored share-code string taken by iniciaTabloide before the first render,
     * compared against the loaded offers in trataTabloide.
     */
    String codigototalTabloide;
    ImageView btncompartilhar2;
    FuncoesBasicas fb = new FuncoesBasicas();
    String urlf = FuncoesBasicas.urlf;
    /**
     * newoferta is the full server list and the source for every render; newofertacpf, newoferta2
     * and newoferta3 are the per-row subsets rebuilt by montaOfertas in overview mode.
     */
    private List<NewOferta> newoferta = new ArrayList<>();
    private List<NewOferta> newofertacpf = new ArrayList<>();
    private List<NewOferta> newoferta2 = new ArrayList<>();
    private List<NewOferta> newoferta3 = new ArrayList<>();

    /**
     * Volley delivers responses on the main thread after onCreate returns, so everything set here
     * (views, counters, the share-code snapshot from iniciaTabloide) is in place before the
     * offer-list response calls montaOfertas, even though iniciaTabloide runs after carregaOfertas
     * is queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newestilo);
        // Runs the launch intent through the same handling as a later intent, so a deep link or a
        // pending code redemption is processed on a fresh start too.
        onNewIntent(getIntent());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mContext = this;
        // Default options for every image request: cached in memory and on disk, scaled exactly to
        // the target view, and faded in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();
        // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes; a weak-reference memory
        // cache lets bitmaps be collected under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024).build();
        // Initialises the global ImageLoader singleton; this must happen before
        // populaScrollInflado calls displayImage.
        ImageLoader.getInstance().init(config);
        LinearLayout barracupom = (LinearLayout) findViewById(R.id.barrabaixo1);
        // Each bottom-bar tab opens its screen without a transition animation and finishes this
        // one, so the tabs replace each other rather than stacking.
        barracupom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivityNewEstilo.this, ActivityMeusCupons.class);
                startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });
        LinearLayout barracompartilhe = (LinearLayout) findViewById(R.id.barrabaixo2);
        barracompartilhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivityNewEstilo.this, ActivityGanheiUmCupom.class);
                startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });
        LinearLayout barraofertadia = (LinearLayout) findViewById(R.id.barrabaixo3);
        barraofertadia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new copy of this same screen and finishes the current one, which
                // reloads the offers from the server.
                Intent mIntent = new Intent(ActivityNewEstilo.this, ActivityNewEstilo.class);
                startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });
        LinearLayout barrameuestilo = (LinearLayout) findViewById(R.id.barrabaixo5);
        barrameuestilo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ActivityNewEstilo.this, ActivityMeuEstilo.class);
                startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });
        LinearLayout barranovidades = (LinearLayout) findViewById(R.id.barrabaixo6);
        barranovidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the external site in a browser and, unlike the other tabs, keeps this
                // screen alive.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.delivery-store.example/"));
                startActivity(browserIntent);
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's menu icon; syncState aligns the icon with the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first drawer item is marked checked only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            navigationView.getMenu().getItem(0).setChecked(true);
        }
        enviatoken();
        fb.poevalidadosistema(mContext);
        ImageView alertacom = (ImageView) findViewById(R.id.imagemalertcom);
        ImageView alertasem = (ImageView) findViewById(R.id.imagemalertasem);
        fb.verificavalidado(alertacom, alertasem, mContext);
        // The row counters must start at 0 because populaScrollInfinito renders from these indexes
        // on the first montaOfertas call.
        countslidecpf = 0;
        countslide1 = 0;
        countslide2 = 0;
        countslide3 = 0;
        // carregaComponetes has to run first, because the names, badge and offer rendering all use
        // the views it binds.
        carregaComponetes();
        carregaNome();
        poeNumNotificacao();
        carregaOfertas();
        iniciaTabloide();
    }
    @Override
    protected void onNewIntent(Intent i) {
        String action = i.getAction();//here you get the action
        String data = i.getDataString();//here you get the data
        SharedPreferences valortodos = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        // Defaults to "0" so a missing key means no redemption is pending.
        String valortodos2 = "0";
        if (valortodos.contains("salvarvalidartodos")) {
            valortodos2 = valortodos.getString("salvarvalidartodos", "");
        }

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String[] parts = data.split("://");
            SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
            // The code is saved before sending so it can be resent later if enviarCodigo finds no
            // token and defers the request.
            preferencia2.putString("codigovalidartodos", parts[1]);
            preferencia2.commit();
            enviarCodigo(parts[1]);
        }else if(valortodos2.equals("1")){
            SharedPreferences valorcodigo = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
            String valorcodigo2 = "";
            if (valorcodigo.contains("codigovalidartodos")) {
                valorcodigo2 = valorcodigo.getString("codigovalidartodos", "");
            }
            enviarCodigo(valorcodigo2);
        }
    }
    /**
     * Redeems a code on the server with origin markers "android" and "7". With a token, it clears
     * the pending flag and posts the code. Without one, it sets the flag to "1" and opens
     * EstiloDalbenTut, leaving onNewIntent to resend the stored code the next time this screen is
     * created.
     */
    public void enviarCodigo(final String codigoi) {
            RequestQueue requestQueue = FuncoesBasicas.fila(this);
            Map<String, String> params = new HashMap();
            params.put("codigo", codigoi);
            params.put("origem1", "android");
            params.put("origem2", "7");
            SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
            String token = "";
            if (valor.contains("token")) {
                token = valor.getString("token", "");
            }
            // The token counts as missing when it is empty or the literal text "null", as well as
            // when it has never been stored.
            if((!token.equals(""))&&(!token.equals(null))&&(!token.equals("null"))) {
                SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
                // The flag is cleared before the response arrives, so a failed request is not
                // retried automatically later.
                preferencia2.putString("salvarvalidartodos", "0");
                preferencia2.commit();
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "usacodigonew?token=" + token, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The reply's "data" field decides the outcome: "erro1" or
                                    // "erro2" show the error toast, and any other value counts as
                                    // success and opens ActivitySucesso. A missing "data" key
                                    // throws JSONException and shows the same toast.
                                    String regra = response.getString("data");
                                    if (regra.equals("erro1")) {
                                        Toast.makeText(getApplicationContext(), "Erro ao validar todas as ofertas de uma vez, verifique sua conexão com a internet...", Toast.LENGTH_LONG).show();
                                    }else if (regra.equals("erro2")) {
                                        Toast.makeText(getApplicationContext(), "Erro ao validar todas as ofertas de uma vez, verifique sua conexão com a internet...", Toast.LENGTH_LONG).show();
                                    }else{
                                        Intent intent = new Intent(ActivityNewEstilo.this, ActivitySucesso.class);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Erro ao validar todas as ofertas de uma vez, verifique sua conexão com a internet...", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Erro ao validar todas as ofertas de uma vez, verifique sua conexão com a internet...", Toast.LENGTH_LONG).show();
                    }
                });
                // Keeps the default timeout but allows zero retries, so a slow POST is not sent
                // twice.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(jsonRequest);
            }else{
                // Marks the redemption as pending so onNewIntent resends the stored code once the
                // user has a token.
                SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
                preferencia2.putString("salvarvalidartodos", "1");
                preferencia2.commit();
                Intent intent = new Intent(ActivityNewEstilo.this, EstiloDalbenTut.class);
                startActivity(intent);
            }
    }

    /**
     * Takes a snapshot of the stored share codes and counts them before the first render. For
     * example, an 18-character stored string gives counttabloide = 3. Resetting firstime to 0
     * makes the first montaOfertas call run trataTabloide.
     */
    public void iniciaTabloide(){
        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        codigototalTabloide = "";
        if (valor.contains("codigoscompartilhar")){
            codigototalTabloide = valor.getString("codigoscompartilhar", "");
        }
        // cada código de compartilhamento ocupa 6 caracteres
        counttabloide = codigototalTabloide.length()/6;
        counttabloide2 = 0;
        firstime = 0;
    }
    /**
     * Runs once after the first render (it sets firstime to 1) and counts the loaded offers whose
     * share code appears in the snapshot. If that count differs from the number of stored codes,
     * the whole selection is dropped from preferences and contadoroferta is reset. For example,
     * three stored codes where only two match current offers gives 2 ≠ 3, so the selection is
     * cleared.
     */
    public void trataTabloide(){
        firstime = 1;
        for (int i = 0; i < newoferta.size(); i++)
        {

            // Matching is a substring test on the concatenated string, so a code counts if it
            // appears anywhere in it, regardless of its 6-character slot.
            if(codigototalTabloide.contains(newoferta.get(i).codigocompartilhamento)){
                counttabloide2++;
            }
        }
        if(counttabloide2 != counttabloide){
            contadoroferta = 0;
            SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
            preferencia2.putString("codigoscompartilhar", "");
            preferencia2.commit();
        }
    }

    /**
     * Registers the device token with the server (tipo "0"), passing the session token in the
     * query string. Both listeners are empty, so the result and any error are ignored, and the
     * request keeps Volley's default retry policy.
     */
    public void enviatoken() {

        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = "";
        if (valor.contains("token")) {
            token = valor.getString("token", "");
        }
        SharedPreferences valortoken2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String tokenconecta = "";
        if (valortoken2.contains("devicetoken")) {
            tokenconecta = valortoken2.getString("devicetoken", "");
        }

        RequestQueue requestQueue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();
        params.put("meutoken", tokenconecta);
        params.put("tipo", "0");

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "criadevice?token=" + token, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(jsonRequest);
    }

    /**
     * Fetches the offer list with the session token and appends one NewOferta per element of the
     * "data" array to newoferta, then renders the overview (-1). Numeric fields arrive as strings
     * and are parsed; resumo is always empty and precoantespor always 0. A JSONException or a
     * network error shows the connection error dialog.
     */
    public void carregaOfertas(){
        SharedPreferences valortoken = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = "";
        if (valortoken.contains("token")) {
            token = valortoken.getString("token", "");
        }
        RequestQueue requestQueue = FuncoesBasicas.fila(this);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlf + "listaofertanewp3?token="+token,(JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Skips building cards when there is no context, because montaOfertas
                            // inflates views with mContext.
                            if (mContext != null) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objectFromArray = jsonArray.getJSONObject(i);
                                    Integer id = Integer.parseInt(objectFromArray.getString("id"));
                                    String nome = objectFromArray.getString("nome");
                                    String resumo = "";
                                    String unidade = objectFromArray.getString("unidade");
                                    String img = objectFromArray.getString("img");
                                    Float precodepois = Float.parseFloat(objectFromArray.getString("precodepois"));
                                    Integer notificacao = Integer.parseInt(objectFromArray.getString("notificacao"));
                                    String inicio = objectFromArray.getString("inicio");
                                    String validade = objectFromArray.getString("validade");
                                    String categoria = objectFromArray.getString("categoria");
                                    String tipo2 = objectFromArray.getString("tipo2");
                                    Float precoantespor = Float.parseFloat("0");
                                    String desc2 = objectFromArray.getString("descricao2");
                                    Float precoestilo = Float.parseFloat(objectFromArray.getString("preco2estilo"));
                                    String ehestilo = objectFromArray.getString("ehestilo");
                                    Float preco3 = Float.parseFloat(objectFromArray.getString("preco3"));
                                    String urlespecial = objectFromArray.getString("urlespecial");
                                    String compartilhamento = objectFromArray.getString("codigocompartilhamento");
                                    String flaggrupo1 = objectFromArray.getString("flaggrupodecontrole");
                                    String flaggrupo2 = objectFromArray.getString("flaggrupodecontrole2");
                                    String destaque = objectFromArray.getString("destaque");
                                    String selo = objectFromArray.getString("selo");
                                    String urlnormal = objectFromArray.getString("urlcompra");
                                    // Arguments are passed by position, so their order must stay
                                    // aligned with the NewOferta constructor's parameter list.
                                    NewOferta item = new NewOferta(id, nome, resumo, unidade, img, precodepois, notificacao, inicio, validade, categoria,tipo2,precoantespor,desc2,precoestilo,ehestilo,preco3,urlespecial,compartilhamento,flaggrupo1,flaggrupo2,destaque,selo,urlnormal);
                                    newoferta.add(item);
                                }
                                // The full list is passed with category -1, which partitions it
                                // into the three rows and renders the first page of each.
                                montaOfertas(newoferta,-1,0);
                            }
                        } catch (JSONException e) {
                            fb.mensagemerro("Problema com a conexão", "Problema ao ler dados, verifique sua conexão com a internet...",mContext);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fb.mensagemerro("Problema com a conexão", "Problema ao ler dados, verifique sua conexão com a internet...",mContext);
            }
        });
        // Zero retries, matching the other requests on this screen.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }

    /**
     * Returns the vertical scroll to the top after a re-render; fullScroll jumps there and
     * smoothScrollTo settles the position at 0,0.
     */
    public void sobeTela(){
        principal.fullScroll(View.FOCUS_UP);
        principal.smoothScrollTo(0, 0);
    }

    /**
     * With categoriaponteiro -1 it rebuilds the three row lists and renders their first page.
     * Offers with flaggrupodecontrole "1" are left out unless flaggrupodecontrole2 is "1"; those
     * with flag2 "1" go to the cpf row. The rest go to row 2 when preco2estilo > 0 and to row 3
     * otherwise. Any other value fills listalinear4 at once, with no paging, using a search (-99)
     * or an exact category match. For example, flags ("1","0") are dropped, ("0","1") go to cpf,
     * and ("0","0") with preco2estilo 3.5 go to row 2.
     */
    public void montaOfertas(List<NewOferta> ofertas,final Integer categoriaponteiro,Integer atualizaofertdia){
        if(categoriaponteiro==-1){
                temofertdia=0;
                // Views and sublists are cleared before partitioning so a repeated overview does
                // not duplicate cards; the countslide counters must already be 0 (mudatela and
                // onCreate reset them).
                listalinear2.removeAllViews();
                listalinear3.removeAllViews();
                listalinearcpf.removeAllViews();
                newoferta2.clear();
                newoferta3.clear();
                newofertacpf.clear();
                for (int i = 0; i < ofertas.size(); i++)
                {
                    NewOferta criar = ofertas.get(i);
                    if((criar.getFlaggrupodecontrole().equals("1"))||(criar.getFlaggrupodecontrole2().equals("1"))){
                        if(criar.getFlaggrupodecontrole2().equals("1")){
                            newofertacpf.add(criar);
                        }
                    }else{
                        if(criar.preco2estilo>0){
                            newoferta2.add(criar);
                        }else{
                            newoferta3.add(criar);
                        }
                    }
                }
                // Group 0 asks populaScrollInfinito for the first six cards of every row at once.
                populaScrollInfinito(0);
        }else{
            // The filtered list is rebuilt from scratch on every category or search change.
            listalinear4.removeAllViews();
            for (int i = 0; i < ofertas.size(); i++)
            {
                NewOferta criar = ofertas.get(i);
                // The search ignores case and accents in both the name and the description. For
                // example, the name "Café" and the query "cafe" both reduce to "cafe" and match.
                if(categoriaponteiro==-99){
                    if((removerAcentos(criar.getNome().toLowerCase()).contains(removerAcentos(busca.getText().toString().toLowerCase())))||(removerAcentos(criar.getDesc().toLowerCase()).contains(removerAcentos(busca.getText().toString().toLowerCase())))) {
                        // The same visibility rule as the overview: hidden when only the first
                        // control flag is "1", shown when the second flag is "1".
                        if ((!criar.getFlaggrupodecontrole().equals("1")) || (criar.getFlaggrupodecontrole2().equals("1"))) {
                            final View item = LayoutInflater.from(mContext).inflate(R.layout.container_oferta, listalinear4, false);
                            listalinear4.addView(item);
                            populaScrollInflado(item, criar);
                        }
                    }
                }else if(Integer.parseInt(criar.categoria)==categoriaponteiro){
                    if((!criar.getFlaggrupodecontrole().equals("1"))||(criar.getFlaggrupodecontrole2().equals("1"))){
                        final View item = LayoutInflater.from(mContext).inflate(R.layout.container_oferta, listalinear4, false);
                        listalinear4.addView(item);
                        populaScrollInflado(item,criar);
                    }
                }
            }
            // Shows the "no offers" text only when the filter left listalinear4 empty.
            if(listalinear4.getChildCount()==0){
                naotemoferta.setVisibility(View.VISIBLE);
            }else{
                naotemoferta.setVisibility(View.GONE);
            }
        }
        // Only the first render after iniciaTabloide checks the stored share codes against the
        // loaded offers.
        if(firstime==0){
            trataTabloide();
        }
        sobeTela();
    }

    /**
     * Appends up to six more cards to each requested row (0 means all rows; 2, 3 and 4 mean a
     * single row), starting at that row's countslide index and advancing it. For example, with 14
     * offers in newoferta2 the calls add indexes 0 to 5, then 6 to 11, then 12 and 13, and later
     * calls add nothing.
     */
    public void populaScrollInfinito(Integer grupointeresse){
            Integer limite2 = newoferta2.size();
            Integer limite3 = newoferta3.size();
            Integer limite4 = newofertacpf.size();
            Integer lado2 = (countslide2+6);
            Integer lado3 = (countslide3+6);
            Integer lado4 = (countslidecpf+6);
        if((grupointeresse == 2)||(grupointeresse == 0)) {
            for (int i = countslide2; i < lado2; i++) {
                // The loop index and the counter advance together, so this stops the loop once the
                // row's list is exhausted, before get would run past the end.
                if (countslide2 >= limite2) {
                    break;
                }
                NewOferta criar = newoferta2.get(i);
                final View item = LayoutInflater.from(mContext).inflate(R.layout.container_oferta, listalinear2, false);
                listalinear2.addView(item);
                populaScrollInflado(item,criar);
                countslide2++;
            }
        }
        if((grupointeresse == 3)||(grupointeresse == 0)) {
            for (int i = countslide3; i < lado3; i++) {
                if (countslide3 >= limite3) {
                    break;
                }
                NewOferta criar = newoferta3.get(i);
                final View item = LayoutInflater.from(mContext).inflate(R.layout.container_oferta, listalinear3, false);
                listalinear3.addView(item);
                populaScrollInflado(item,criar);
                countslide3++;
            }
        }
        if((grupointeresse == 4)||(grupointeresse == 0)) {

            for (int i = countslidecpf; i < lado4; i++) {
                if (countslidecpf >= limite4) {
                    break;
                }
                NewOferta criar = newofertacpf.get(i);
                final View item = LayoutInflater.from(mContext).inflate(R.layout.container_oferta, listalinearcpf, false);
                listalinearcpf.addView(item);
                populaScrollInflado(item,criar);
                countslidecpf++;
            }
        }
    }
    /**
     * Binds one offer to an inflated card. preco3 takes priority: a non-zero preco3 shows a
     * struck-through base price plus the request and share buttons. Otherwise a non-zero
     * preco2estilo shows a "from" price with the selection button, and otherwise a plain
     * precodepois price is shown. When all three prices are 0, none of the branches runs and the
     * views keep their layout defaults.
     */
    public void populaScrollInflado(View item,NewOferta criar){
        ImageView imagem = (ImageView) item.findViewById(R.id.img);
        TextView nome = (TextView) item.findViewById(R.id.nome);
        TextView resumo = (TextView) item.findViewById(R.id.validade);
        LinearLayout ofertas2 = (LinearLayout) item.findViewById(R.id.ofertatudo2);
        RelativeLayout blocochecais = (RelativeLayout) item.findViewById(R.id.botaochecado);
        TextView valor1 = (TextView) item.findViewById(R.id.preco1);
        ImageView apartirpor = (ImageView) item.findViewById(R.id.imageestilo);
        LinearLayout blocoriscados = (LinearLayout) item.findViewById(R.id.precoriscado);
        ImageView destaque = (ImageView) item.findViewById(R.id.destaque);
        TextView unidade1 = (TextView) item.findViewById(R.id.unidade1);
        TextView valorriscado = (TextView) item.findViewById(R.id.valorprecoriscado);
        TextView riscadoparai = (TextView) item.findViewById(R.id.valorprecoriscadode);
        ImageView btncompartilhar = (ImageView) item.findViewById(R.id.compartilha);
        TextView btneuquero = (TextView) item.findViewById(R.id.euquero);
        TextView miniunidade = (TextView) item.findViewById(R.id.minhaselecao);
        LinearLayout blocoselo = (LinearLayout) item.findViewById(R.id.selodesconto);
        TextView porcentodesconto = (TextView) item.findViewById(R.id.numerodesconto);
        ImageView selo = (ImageView) item.findViewById(R.id.selo);
        TextView por = (TextView) item.findViewById(R.id.por);
        nome.setText(criar.getNome());
        final String nomeflutua = criar.getNome();
        Float criarprecodepois = criar.getPrecodepois();
        Float criarpreco2 = criar.getPreco2estilo();
        final Float criarpreco3 = criar.getPreco3();

        if(criarpreco3 != 0){
            blocoriscados.setVisibility(View.VISIBLE);
            // String.format uses the device's default locale, so 7.5 becomes "R$7.50" or "R$7,50"
            // depending on the locale.
            String valorbase = "R$"+String.format("%.2f", criar.getPrecodepois());
            valorriscado.setText(valorbase);
            valorriscado.setPaintFlags(valorriscado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            riscadoparai.setPaintFlags(riscadoparai.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String valorbasev = "R$"+String.format("%.2f", criar.getPreco3());
            String valorbasec = " /"+criar.getUnidade();
            valor1.setText(valorbasev);
            unidade1.setText(valorbasec);
            por.setVisibility(View.VISIBLE);
            apartirpor.setVisibility(View.GONE);
            btneuquero.setVisibility(View.VISIBLE);
            btncompartilhar.setVisibility(View.VISIBLE);
            miniunidade.setVisibility(View.GONE);
            Float valor = criar.getPrecodepois();
            // The discount badge shows the rounded percentage off precodepois. For example, 10.00
            // down to 7.49 gives 100 - 74.9 = 25.1, shown as "-25%"; 10.00 down to 9.60 gives 4,
            // which is below 5, so the badge is hidden.
            Float percentual = 100-((criar.getPreco3()*100)/valor);
            Integer valor3 = Math.round(percentual);
            if(valor3>=5) {
                String porcento = valor3.toString();
                blocoselo.setVisibility(View.VISIBLE);
                porcentodesconto.setText("-"+porcento+"%");
            }else{
                blocoselo.setVisibility(View.GONE);
            }
        }else if(criarpreco2 != 0){
            blocoriscados.setVisibility(View.VISIBLE);
            String valorbase = "R$"+String.format("%.2f", criar.getPrecodepois());
            valorriscado.setText(valorbase);
            valorriscado.setPaintFlags(valorriscado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            riscadoparai.setPaintFlags(riscadoparai.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String valorbasev = "R$"+String.format("%.2f", criar.getPreco2estilo());
            String valorbasec = " /"+criar.getUnidade();
            valor1.setText(valorbasev);
            unidade1.setText(valorbasec);
            por.setVisibility(View.GONE);
            apartirpor.setVisibility(View.VISIBLE);
            btneuquero.setVisibility(View.GONE);
            btncompartilhar.setVisibility(View.GONE);
            miniunidade.setVisibility(View.VISIBLE);
            Float valor = criar.getPrecodepois();
            // The same badge calculation, with preco2estilo as the reduced price.
            Float percentual = 100-((criar.getPreco2estilo()*100)/valor);
            Integer valor3 = Math.round(percentual);
            if(valor3>=5) {
                String porcento = valor3.toString();
                blocoselo.setVisibility(View.VISIBLE);
                porcentodesconto.setText("-"+porcento+"%");
            }else{
                blocoselo.setVisibility(View.GONE);
            }
        }else if(criarprecodepois != 0) {
            // A plain price has no strike-through block, discount badge, request button or share
            // button.
            blocoriscados.setVisibility(View.GONE);
            String valorbasev = "R$"+String.format("%.2f", criar.getPrecodepois());
            String valorbasec = " /"+criar.getUnidade();
            valor1.setText(valorbasev);
            unidade1.setText(valorbasec);
            por.setVisibility(View.VISIBLE);
            apartirpor.setVisibility(View.GONE);
            btneuquero.setVisibility(View.GONE);
            btncompartilhar.setVisibility(View.GONE);
            blocoselo.setVisibility(View.GONE);
            miniunidade.setVisibility(View.VISIBLE);
        }
        // Expects validade to begin with a date of the form YYYY-MM-DD followed by a space; the
        // date is reversed to DD-MM-YYYY. A date part with fewer than three pieces throws
        // ArrayIndexOutOfBoundsException.
        String[] partes = criar.getValidade().split(" ");
        String[] partes2 = partes[0].split("-");
        resumo.setText("Valido até: "+partes2[2]+"-"+partes2[1]+"-"+partes2[0]);
        String parte = criar.getImg();
        // An image URL counts as absent when it is null, empty or the literal text "null"; in that
        // case the bundled default picture is drawn, clipped to a circle.
        if((parte!=null)&&(!parte.equals(""))&&(!parte.equals("null"))) {
            ImageLoader.getInstance().displayImage(parte, imagem, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.fotodefault).cacheOnDisk(true).resetViewBeforeLoading(true).build());
        }else{
            Bitmap croppedBitmap = getCircleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fotodefault));
            imagem.setImageBitmap(croppedBitmap);
        }
        String parte52 = criar.getSelo();
        // The seal image is loaded only when a URL is present; otherwise the seal view keeps
        // whatever the layout gives it.
        if((parte52!=null)&&(!parte52.equals(""))&&(!parte52.equals("null")))
            ImageLoader.getInstance().displayImage(parte52, selo, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.fotodefault).cacheOnDisk(true).resetViewBeforeLoading(true).build());
        // Only "0" and "1" change the highlight icon; any other value leaves its layout visibility
        // unchanged.
        if(criar.getDestaque().equals("0")) {
            destaque.setVisibility(View.GONE);
        }else if(criar.getDestaque().equals("1")){
            destaque.setVisibility(View.VISIBLE);
        }
        final String codigo = criar.getCodigocompartilhamento();

        // contadoroferta is recomputed from the stored string on every card. For example, 12
        // stored characters give 2 selected offers, which also controls the share-all button
        // through trataBarraCompartilhe.
        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String codigototal = "";
            if (valor.contains("codigoscompartilhar")) {
                codigototal = valor.getString("codigoscompartilhar", "");
            }
        Integer qtd = codigototal.length();
        contadoroferta = qtd/6;
        trataBarraCompartilhe();
        // A card whose code is already stored is drawn as selected with refazer 1, which changes
        // neither the counter nor the stored codes.
        if(codigototal.contains(codigo)){
            controlaAtivacao(btncompartilhar, ofertas2, 0,codigo,1,blocochecais);
        }
        // The click acts only when the tag reads "normal", since String.valueOf on a null tag
        // gives "null". The button is shown as activated before the request, and
        // adicionaMinhaSelecao restores it if the request fails.
        miniunidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(String.valueOf(miniunidade.getTag()).equals("normal")) {
                    miniunidade.setTag("ativado");
                    miniunidade.setBackgroundResource(R.drawable.bordabotao2);
                    miniunidade.setTextColor(Color.parseColor("#333333"));
                    adicionaMinhaSelecao(nomeflutua, miniunidade);
                }
            }
        });
        btneuquero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting is limited to offers with a non-zero preco3, the only kind for which
                // this button is made visible.
                if(criarpreco3 != 0) {
                    if (String.valueOf(btneuquero.getTag()).equals("normal")) {
                        btneuquero.setTag("ativado");
                        btneuquero.setBackgroundResource(R.drawable.bordabotao2);
                        btneuquero.setTextColor(Color.parseColor("#333333"));
                        adicionaEuQuero(codigo, btneuquero);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Não é possível adicionar esse produto em Meu Estilo.", Toast.LENGTH_LONG).show();
                }
            }
        });
        btncompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(criarpreco3 != 0) {
                    // A tag other than "normal" means the card is currently selected, so verifica
                    // becomes 1 (deselect); otherwise it is 0 (select). refazer 0 marks this as a
                    // user change that updates the counter and the stored codes.
                    boolean idguarda = !String.valueOf(btncompartilhar.getTag()).equals("normal");
                    controlaAtivacao(btncompartilhar, ofertas2, (!idguarda) ? 0 : 1, codigo, 0, blocochecais);
                }else{
                    Toast.makeText(getApplicationContext(), "Não é possível compartilhar esse produto pois ele não está na promoção de compartilhamento", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Increments the badge counter stored as a string and shows it. For example, "3" becomes "4",
     * and a missing key starts from "0" and becomes "1".
     */
    public void tratanotificacao(){
        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String tratar = "0";
        if (valor.contains("numeronotificacao")) {
            tratar = valor.getString("numeronotificacao", "");
        }
        Integer valor1 = Integer.parseInt(tratar);
        Integer valor2 = valor1+1;
        String enviar = valor2.toString();
        numeronotificacao.setVisibility(View.VISIBLE);
        numeronotificacao.setText(enviar);
        SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
        preferencia2.putString("numeronotificacao", enviar);
        preferencia2.commit();
    }

    /**
     * Updates a card's share button and the stored code string. verifica 1 deselects, and verifica
     * 0 selects while under the limit. refazer 0 is a user change that adjusts contadoroferta and
     * the stored string, while any other value only restores the look. The share-all button is
     * refreshed and the string is written back in every case.
     */
    public void controlaAtivacao(ImageView botao,LinearLayout item,int verifica,String codigo,int refazer,RelativeLayout recarregasmallbox){
        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String codigototal = "";
        if (valor.contains("codigoscompartilhar")){
            codigototal = valor.getString("codigoscompartilhar", "");
        }
        if(verifica==1){
            botao.setImageResource(R.drawable.iconecomp2);
            botao.setTag("normal");
            botao.setBackgroundResource(R.drawable.bordabotao);
            if(refazer==0) {
                contadoroferta--;
                // replace removes every occurrence of the code. For example, "AAAAAABBBBBB"
                // without "BBBBBB" becomes "AAAAAA" and the counter drops from 2 to 1.
                codigototal = codigototal.replace(codigo, "");
            }
        }else if(verifica==0){
            // A user selection needs fewer than 24 selected codes, so at 23 it is accepted and the
            // count becomes 24, while at 24 the toast appears. A restore (refazer not 0) is
            // allowed up to 24.
            if((contadoroferta<=24)&&((refazer!=0)||(contadoroferta<24))) {
                botao.setImageResource(R.drawable.iconecomp1);
                botao.setTag("ativado");
                botao.setBackgroundResource(R.drawable.bordabotao2);
                if(refazer==0) {
                    contadoroferta++;
                    codigototal = codigototal + codigo;
                }
            }else{
                Toast.makeText(getApplicationContext(), "Só é possível selecionar 24 ofertas para compartilhamento por vez.", Toast.LENGTH_LONG).show();
            }
        }
        trataBarraCompartilhe();
        SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
        preferencia2.putString("codigoscompartilhar", codigototal);
        preferencia2.commit();

    }
    /**
     * Switches a text button between the selected look (dark background, white text) for verifica
     * 1 and the plain look (white background, dark text) for verifica 0; other values change
     * nothing.
     */
    public void controlaAtivacaoMinhaSelecao(TextView botao,LinearLayout item,int verifica,String codigo,int refazer,RelativeLayout recarregasmallbox){
        if(verifica==1){
            botao.setBackgroundResource(R.color.colorfundofinal);
            botao.setTextColor(Color.parseColor("#ffffff"));
        }else if(verifica==0){
            botao.setBackgroundResource(R.color.colorWhite);
            botao.setTextColor(Color.parseColor("#333333"));
        }

    }
    /**
     * Same two looks as controlaAtivacaoMinhaSelecao, chosen by verifica 1 or 0.
     */
    public void controlaAtivacaoEuQuero(TextView botao,LinearLayout item,int verifica,String codigo,int refazer,RelativeLayout recarregasmallbox){
        if(verifica==1){
            botao.setBackgroundResource(R.color.colorfundofinal);
            botao.setTextColor(Color.parseColor("#ffffff"));
        }else if(verifica==0){
            botao.setBackgroundResource(R.color.colorWhite);
            botao.setTextColor(Color.parseColor("#333333"));
        }

    }
    /**
     * The share-all button is visible only while at least one offer code is selected.
     */
    public void trataBarraCompartilhe(){
        if(contadoroferta>0){
            btncompartilhar2.setVisibility(View.VISIBLE);
        }else{
            btncompartilhar2.setVisibility(View.GONE);
        }
    }
    /**
     * Posts the offer code to the same redemption endpoint as enviarCodigo, with origin "8". Any
     * reply increments the badge without reading the body. A network error returns the button to
     * its "normal" tag and style so the user can try again. The request is sent even when the
     * stored token is empty.
     */
    public void adicionaEuQuero(String oferta,TextView btneuquero){
        RequestQueue requestQueue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();
        params.put("codigo", oferta);
        params.put("origem1", "android");
        params.put("origem2", "8");
        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = "";
        if (valor.contains("token")) {
            token = valor.getString("token", "");
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "usacodigonew?token="+token, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        tratanotificacao();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btneuquero.setTag("normal");
                btneuquero.setBackgroundResource(R.drawable.bordabotao);
                btneuquero.setTextColor(Color.parseColor("#FFFFFF"));
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Erro ao adquirir o desconto, tente novamente mais tarde...", Toast.LENGTH_LONG).show();
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }    public void adicionaMinhaSelecao(String oferta,TextView btneuquero){
        RequestQueue requestQueue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();
        params.put("nome", oferta);
        SharedPreferences valor2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token2 = "";
        if (valor2.contains("token")) {
            token2 = valor2.getString("token", "");
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlf + "listacompras?token="+token2, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The value is not used; reading it only checks that the key exists,
                            // since a missing key throws into the catch below.
                            response.getString("data");
                            tratanotificacao();
                        } catch (JSONException e) {
                            btneuquero.setTag("normal");
                            btneuquero.setBackgroundResource(R.drawable.bordabotao);
                            btneuquero.setTextColor(Color.parseColor("#FFFFFF"));
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Erro ao adicionar o produto em Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btneuquero.setTag("normal");
                btneuquero.setBackgroundResource(R.drawable.bordabotao);
                btneuquero.setTextColor(Color.parseColor("#FFFFFF"));
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Erro ao adicionar o produto em Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }

    /**
     * Highlights the "all" button and chooses the mode: a query other than "" or a single space
     * goes to search mode (-99), and otherwise the overview (-1) is shown. A query of two spaces
     * therefore still runs a search.
     */
    public void pesquisaOfertas(){
        limpaCorCategorias();
        mbotao.setBackgroundResource(R.color.colorslide);
        if((!busca.getText().toString().equals(""))&&(!busca.getText().toString().equals(null))&&(!busca.getText().toString().equals(" "))) {
            mudatela(-99, labelTodos);
        }else{
            mudatela(-1, labelTodos);
        }
        sobeTela();
    }

    /**
     * Draws an opaque oval the size of the bitmap, then draws the bitmap with SRC_IN so only
     * pixels inside the oval are kept. The red color only serves as the mask. The result is a
     * circle for a square input, and the input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    /**
     * Resets the background of exactly the buttons wired in carregaComponetes, so the caller can
     * then highlight only the selected one.
     */
    public void limpaCorCategorias(){
        mbotao.setBackgroundResource(R.color.colorWhite);
        mbotao0.setBackgroundResource(R.color.colorWhite);
        mbotao1.setBackgroundResource(R.color.colorWhite);
        mbotao2.setBackgroundResource(R.color.colorWhite);
        mbotao3.setBackgroundResource(R.color.colorWhite);
        mbotao4.setBackgroundResource(R.color.colorWhite);
        mbotao5.setBackgroundResource(R.color.colorWhite);
        mbotao6.setBackgroundResource(R.color.colorWhite);
        mbotao7.setBackgroundResource(R.color.colorWhite);
        mbotao8.setBackgroundResource(R.color.colorWhite);
        mbotao9.setBackgroundResource(R.color.colorWhite);
        mbotao11.setBackgroundResource(R.color.colorWhite);
        mbotao12.setBackgroundResource(R.color.colorWhite);
        mbotao13.setBackgroundResource(R.color.colorWhite);
    }

    /**
     * Resets every row counter, because the overview rebuilds its rows from index 0. It shows the
     * overview for -1; otherwise it sets the title (search results for -99, else the category
     * label in upper case), shows the specific layout, and re-renders from the full list.
     */
    public void mudatela(Integer precomparar,final TextView labeltitulo){
        countslide1 = 0;
        countslide2 = 0;
        countslide3 = 0;
        countslidecpf = 0;
        if(precomparar == -1){
            todos.setVisibility(View.VISIBLE);
            especifico.setVisibility(View.GONE);
        }else {

            // Looked up on every call; the field is not bound in carregaComponetes.
            tituloespecifico = (TextView) findViewById(R.id.tituloespecifico);
            if(precomparar == -99){
                if ((!busca.getText().toString().equals("")) && (!busca.getText().toString().equals(null)) && (!busca.getText().toString().equals(" "))) {
                    tituloespecifico.setText("RESULTADOS DA BUSCA");
                }else{
                    todos.setVisibility(View.VISIBLE);
                    especifico.setVisibility(View.GONE);
                }
            }else{
                tituloespecifico.setText(labeltitulo.getText().toString().toUpperCase());
            }
            todos.setVisibility(View.GONE);
            especifico.setVisibility(View.VISIBLE);
        }
        // The third argument has no effect in montaOfertas.
        montaOfertas(newoferta,precomparar,1);
    }

    /**
     * A single space is the "no name" marker. A name with a space shows a greeting with the first
     * word, so "Ana Maria" becomes "Olá, Ana"; a name without a space is shown as it is, without
     * the greeting.
     */
    public void carregaNome(){
        SharedPreferences valornome = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String nome = " ";
        if (valornome.contains("nome")) {
            nome = valornome.getString("nome", "");
        }
        if(!nome.equals(" ")) {
            if(nome.contains(" ")){
                String[] primeironome = nome.split(" ");
                nome = "Olá, "+primeironome[0];
                textonome.setText(nome);
            }else{
                textonome.setText(nome);
            }
        }
    }
    /**
     * Binds every view and listener the screen uses; montaOfertas and the row paging depend on
     * these fields, so this must run before any offers are rendered.
     */
    public void carregaComponetes(){
        textonome =  (TextView) findViewById(R.id.textonome);
        numeronotificacao =  (TextView) findViewById(R.id.numeronotificacao);
        textocompartilhe =  (TextView) findViewById(R.id.textocompartilhe);
        btncompartilhar2 = (ImageView) findViewById(R.id.btncompartilhar2);
        btncompartilhar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences valor = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
                String codigototal = "";
                if (valor.contains("codigoscompartilhar")) {
                    codigototal = valor.getString("codigoscompartilhar", "");
                }
                Intent intent = new Intent(ActivityNewEstilo.this, ActivityCompartilhar.class);
                // Passes three strings: a link made of a scheme prefix plus the stored codes, the
                // bare codes, and an empty string. The "://" split in onNewIntent would give back
                // the bare codes from this link.
                intent.putExtra("link", new String[]{"estilodalben://" + codigototal, codigototal, ""});
                startActivity(intent);
            }
        });
        cancel = (ImageView) findViewById(R.id.cancel);
        busca = (EditText) findViewById(R.id.busca);
        // All three callbacks toggle the clear icon by text length (beforeTextChanged sees the old
        // text). Only onTextChanged with empty text calls pesquisaOfertas, so clearing the field
        // returns to the overview.
        busca.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    cancel.setVisibility(View.VISIBLE);
                }else{
                    cancel.setVisibility(View.GONE);
                    busca.setCompoundDrawablesWithIntrinsicBounds( R.drawable.lupa, 0, 0, 0);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    cancel.setVisibility(View.VISIBLE);
                }else {
                    cancel.setVisibility(View.GONE);
                    busca.setCompoundDrawablesWithIntrinsicBounds( R.drawable.lupa, 0, 0, 0);
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    cancel.setVisibility(View.VISIBLE);
                }else{
                    cancel.setVisibility(View.GONE);
                    busca.setCompoundDrawablesWithIntrinsicBounds( R.drawable.lupa, 0, 0, 0);
                    pesquisaOfertas();
                }
            }
        });

        // Clearing the text fires onTextChanged with empty text, which restores the overview; the
        // keyboard is then hidden.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                busca.setText("");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        pesquisar = (ImageView) findViewById(R.id.pesquisar);
        // Hides the keyboard, then runs the search with the current text.
        pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                pesquisaOfertas();
            }
        });

        naotemoferta = (TextView) findViewById(R.id.naotemoferta);
        principal = (NestedScrollView) findViewById(R.id.principal);
        todos = (LinearLayout) findViewById(R.id.todos);
        especifico = (LinearLayout) findViewById(R.id.especifico);
        listalinearcpf = (LinearLayout) findViewById(R.id.listalinearcpf);
        listalinear2 = (LinearLayout) findViewById(R.id.listalinear2);
        listalinear3 = (LinearLayout) findViewById(R.id.listalinear3);
        listalinear4 = (LinearLayout) findViewById(R.id.listalinear4);
        lista2 = (HorizontalScrollView) findViewById(R.id.lista2);
        lista3 = (HorizontalScrollView) findViewById(R.id.lista3);
        listacpf = (HorizontalScrollView) findViewById(R.id.listacpf);
        // ao chegar ao fim da rolagem horizontal, carrega mais ofertas
        lista2.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The observer belongs to the whole view tree, so this runs on any scroll in the
                // window, including vertical scrolling. The position check decides whether this
                // row has reached its end.
                if (lista2 != null) {
                    View view = lista2.getChildAt(0);
                    // diff is how far the row's content extends past the visible edge. For
                    // example, content right at 3000, width 1080 and scrollX 1920 gives 0, so the
                    // next six cards are added. A row narrower than its view is always at its end.
                    int diff = (view.getRight() - (lista2.getWidth() + lista2.getScrollX()));
                    if (diff <= 0) {
                        populaScrollInfinito(2);
                    }
                }
            }
        });
        lista3.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (lista3 != null) {
                    View view = lista3.getChildAt(0);
                    int diff = (view.getRight() - (lista3.getWidth() + lista3.getScrollX()));
                    if (diff <= 0) {
                        populaScrollInfinito(3);
                    }
                }
            }
        });
        listacpf.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (listacpf != null) {
                    View view = listacpf.getChildAt(0);
                    int diff = (view.getRight() - (listacpf.getWidth() + listacpf.getScrollX()));
                    if (diff <= 0) {
                        populaScrollInfinito(4);
                    }
                }
            }
        });
        // The labels supply the title text that mudatela shows in upper case for a category.
        labelTodos = (TextView) findViewById(R.id.d);
        labelCategoria0 = (TextView) findViewById(R.id.d0);
        labelCategoria1 = (TextView) findViewById(R.id.d1);
        labelCategoria2 = (TextView) findViewById(R.id.d2);
        labelCategoria3 = (TextView) findViewById(R.id.d3);
        labelCategoria4 = (TextView) findViewById(R.id.d4);
        labelCategoria5 = (TextView) findViewById(R.id.d5);
        labelCategoria6 = (TextView) findViewById(R.id.d6);
        labelCategoria7 = (TextView) findViewById(R.id.d7);
        labelCategoria8 = (TextView) findViewById(R.id.d8);
        labelCategoria9 = (TextView) findViewById(R.id.d9);
        labelCategoria11 = (TextView) findViewById(R.id.d11);
        labelCategoria12 = (TextView) findViewById(R.id.d12);
        labelCategoria13 = (TextView) findViewById(R.id.d13);
        mbotao = (LinearLayout) findViewById(R.id.mbotao);
        // The "all" button returns to the overview; it is highlighted at start-up because the
        // first render is the overview.
        mbotao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao.setBackgroundResource(R.color.colorslide);
                mudatela(-1,labelTodos);
                sobeTela();
            }
        });
        mbotao.setBackgroundResource(R.color.colorslide);
        mbotao0 = (LinearLayout) findViewById(R.id.mbotao0);
        // Each category button passes its number, which montaOfertas compares with the offer's
        // categoria field parsed as an integer.
        mbotao0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao0.setBackgroundResource(R.color.colorslide);
                mudatela(0,labelCategoria0);
                sobeTela();
            }
        });
        mbotao1 = (LinearLayout) findViewById(R.id.mbotao1);
        mbotao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao1.setBackgroundResource(R.color.colorslide);
                mudatela(1,labelCategoria1);
                sobeTela();
            }
        });
        mbotao2 = (LinearLayout) findViewById(R.id.mbotao2);
        mbotao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao2.setBackgroundResource(R.color.colorslide);
                mudatela(2,labelCategoria2);
                sobeTela();
            }
        });
        mbotao3 = (LinearLayout) findViewById(R.id.mbotao3);
        mbotao3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao3.setBackgroundResource(R.color.colorslide);
                mudatela(3,labelCategoria3);
                sobeTela();
            }
        });
        mbotao4 = (LinearLayout) findViewById(R.id.mbotao4);
        mbotao4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao4.setBackgroundResource(R.color.colorslide);
                mudatela(4,labelCategoria4);
                sobeTela();
            }
        });
        mbotao5 = (LinearLayout) findViewById(R.id.mbotao5);
        mbotao5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao5.setBackgroundResource(R.color.colorslide);
                mudatela(5,labelCategoria5);
                sobeTela();
            }
        });
        mbotao6 = (LinearLayout) findViewById(R.id.mbotao6);
        mbotao6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao6.setBackgroundResource(R.color.colorslide);
                mudatela(6,labelCategoria6);
                sobeTela();
            }
        });
        mbotao7 = (LinearLayout) findViewById(R.id.mbotao7);
        mbotao7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao7.setBackgroundResource(R.color.colorslide);
                mudatela(7,labelCategoria7);
                sobeTela();
            }
        });
        mbotao8 = (LinearLayout) findViewById(R.id.mbotao8);
        mbotao8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao8.setBackgroundResource(R.color.colorslide);
                mudatela(8,labelCategoria8);
                sobeTela();
            }
        });
        mbotao9 = (LinearLayout) findViewById(R.id.mbotao9);
        mbotao9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao9.setBackgroundResource(R.color.colorslide);
                mudatela(9,labelCategoria9);
                sobeTela();
            }
        });
        mbotao11 = (LinearLayout) findViewById(R.id.mbotao11);
        mbotao11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao11.setBackgroundResource(R.color.colorslide);
                mudatela(11,labelCategoria11);
                sobeTela();
            }
        });
        mbotao12 = (LinearLayout) findViewById(R.id.mbotao12);
        mbotao12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao12.setBackgroundResource(R.color.colorslide);
                mudatela(12,labelCategoria12);
                sobeTela();
            }
        });
        mbotao13 = (LinearLayout) findViewById(R.id.mbotao13);
        mbotao13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCorCategorias();
                mbotao13.setBackgroundResource(R.color.colorslide);
                mudatela(13,labelCategoria13);
                sobeTela();
            }
        });
    }

    /**
     * Shows the badge with the stored count, unless the count is "0" or was never stored.
     */
    public void poeNumNotificacao(){
        numeronotificacao = (TextView) findViewById (R.id.numeronotificacao);
        SharedPreferences valor = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String valor4 = "0";
        if (valor.contains("numeronotificacao")) {
            valor4 = valor.getString("numeronotificacao", "");
        }
        if(!valor4.equals("0")){
            numeronotificacao.setVisibility(View.VISIBLE);
            numeronotificacao.setText(valor4);
        }else{
            numeronotificacao.setVisibility(View.GONE);
        }
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * removes every non-ASCII character. For example, "ação" becomes "acao", and symbols such as
     * "€" disappear entirely.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }
    /**
     * The back key closes an open drawer first and leaves the screen only when the drawer is
     * already closed.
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
    /**
     * Closes the drawer and opens the chosen screen. The coupon, shopping-list, style and logout
     * entries finish this screen; the others stack on top of it. Returning true marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        if (id == R.id.nav_home) {
            Intent intent = new Intent(this, SobrePrograma.class);
            startActivity(intent);
        } else if (id == R.id.nav_tut) {
            Intent intent = new Intent(this, ActivityFotoTutorial.class);
            startActivity(intent);

        } else if (id == R.id.nav_of) {
            Intent intent = new Intent(this, Regulamento.class);
            startActivity(intent);

        } else if (id == R.id.nav_estilo) {
            Intent intent = new Intent(this, PerguntasFrequentes.class);
            startActivity(intent);

        } else if (id == R.id.nav_camp) {
            Intent intent = new Intent(this, EsqueciSenha.class);
            startActivity(intent);
        } else if (id == R.id.nav_rec) {
            // Sets the "editar" flag to "1" before opening the profile screen.
            SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
            preferencia2.putString("editar", "1");
            preferencia2.commit();
            Intent intent = new Intent(this, ActivityEstiloDalbenPerfil.class);
            startActivity(intent);
        } else if (id == R.id.nav_local) {
            Intent intent = new Intent(this, ActivityLocal.class);
            startActivity(intent);
        } else if (id == R.id.nav_cupons) {
            Intent intent = new Intent(this, ActivityMeusCupons.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_ganheiumcupom) {
            Intent intent = new Intent(this, ActivityGanheiUmCupom.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_listacompras) {
            // Relaunches this screen, which reloads the offers.
            Intent intent = new Intent(this, ActivityNewEstilo.class);
            startActivity(intent);
            finish();
        }else if (id == R.id.nav_escuta) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.delivery-store.example/"));
            startActivity(browserIntent);
        } else if (id == R.id.nav_meuestilo) {
            Intent intent = new Intent(this, ActivityMeuEstilo.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_sair) {
            SharedPreferences.Editor preferencia2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
            // Clearing the token makes later requests here go without one, and makes enviarCodigo
            // defer codes. CLEAR_TOP together with finish leaves the user on EstiloDalbenTut.
            preferencia2.putString("token", "");
            preferencia2.commit();
            Intent intent = new Intent(this, EstiloDalbenTut.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return true;
    }
}
