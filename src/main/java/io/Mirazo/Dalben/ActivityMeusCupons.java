/*
 * Runs the user's coupon screen: it loads the coupon list and a shopping selection list from the
 * server with Volley GET requests, fills two RecyclerViews through adapters that share this
 * activity's lists, and shows the combined discount of all coupons. Every request reads the
 * session token from the shared preferences and appends it to the URL. Two popups let the user add
 * a product or clear the selection, and a successful add, clear or delete reloads the selection by
 * calling carregaSelecao again. The bottom bar and the navigation drawer start other screens, some
 * of them finishing this one.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import io.Mirazo.Dalben.Adapters.CupomAdapter;
import io.Mirazo.Dalben.Adapters.ListaComprasAdapter;
import io.Mirazo.Dalben.Models.Cupom;
import io.Mirazo.Dalben.Models.ListaCompras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener, so every drawer item click reaches
 * onNavigationItemSelected once onCreate registers it.
 */
public class ActivityMeusCupons extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Root layout used as the anchor view for both popups, so it must be assigned in onCreate
     * before either popup can open.
     */
    LinearLayout tudo;
    /**
     * Holds the most recently created add-product popup; the success callback in enviaListaCompra
     * dismisses whichever popup this field points to at that moment.
     */
    PopupWindow mPopupWindow;
    /**
     * Same role for the clear-all confirmation popup, which limpatudoListaCompra dismisses on
     * success.
     */
    PopupWindow mPopupWindow2;
    EditText edtnomeprodutolistacompra;
    /**
     * Last product name read from the popup's text field when the send button was pressed.
     */
    String conteudo2;
    ImageView lixinhototal;
    ImageView maistotal;
    TextView numerototaldesconto;
    LinearLayout barracompraonline;
    LinearLayout barracompartilhe;

    FuncoesBasicas fb = new FuncoesBasicas();
    /**
     * Base URL; every endpoint below is built by appending a path and the token query parameter to
     * it.
     */
    String urlf = FuncoesBasicas.urlf;
    private CupomAdapter mAdapter3;
    private ListaComprasAdapter mAdapter4;
    /**
     * The adapter receives this same list instance, so it is cleared and refilled in place and the
     * adapter only redraws after notifyDataSetChanged.
     */
    private List<Cupom> msglista3 = new ArrayList<>();
    private List<ListaCompras> msglista4 = new ArrayList<>();

    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;



    /**
     * Stays null until onCreate runs; the response listeners check it before touching the lists.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, otherwise they all return
        // null.
        setContentView(R.layout.activity_meuscupons);
        // The notification counter is reset to "0" whenever this screen opens. commit writes
        // synchronously, so the value is stored before the rest of the screen is set up.
        trataNumNotificacao();
        tudo = (LinearLayout) findViewById(R.id.tudo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mContext = this;

        // Images are cached both in memory and on disk, scaled to the exact target size and faded
        // in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes; the weak memory cache lets
        // the garbage collector reclaim bitmaps under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();

        // The global loader is initialised each time this screen is created, before the adapters
        // can request any image.
        ImageLoader.getInstance().init(config);

        LinearLayout barracomprascupons = (LinearLayout) findViewById(R.id.barrabaixo1);
        // Starts a new instance of this same screen and finishes the current one, which reloads
        // both lists; the flag suppresses the transition animation.
        barracomprascupons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMeusCupons.this, ActivityMeusCupons.class);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout barraganheicupons = (LinearLayout) findViewById(R.id.barrabaixo2);
        barraganheicupons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(ActivityMeusCupons.this, ActivityGanheiUmCupom.class);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();

            }
        });

        LinearLayout barracompras = (LinearLayout) findViewById(R.id.barrabaixo3);
        barracompras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(ActivityMeusCupons.this, ActivityNewEstilo.class);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();

            }
        });

        LinearLayout barraestilo = (LinearLayout) findViewById(R.id.barrabaixo5);
        barraestilo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMeusCupons.this, ActivityMeuEstilo.class);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });


        // Opens the site in an external browser; unlike the other bar items this does not finish
        // the screen.
        LinearLayout barraonline = (LinearLayout) findViewById(R.id.barrabaixo6);
        barraonline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://delivery.store.example/"));
                startActivity(i);
            }
        });


        maistotal = (ImageView) findViewById(R.id.maistotal);
        // Opens the popup for adding a product to the selection.
        maistotal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                criaPopup();
            }
        });

        lixinhototal = (ImageView) findViewById(R.id.lixinhototal);
        // Opens the confirmation popup for clearing the whole selection.
        lixinhototal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                criaPopup2();
            }
        });



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's hamburger button to the drawer; syncState then draws the
        // icon for the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // seleciona o item incial do menu
        if (savedInstanceState == null) {
            // Marks the second menu item as checked only on first creation, not when the activity
            // is recreated from saved state.
            navigationView.getMenu().getItem(1).setChecked(true);
        }



        recyclerView3 = (RecyclerView) findViewById(R.id.lista1);
        recyclerView4 = (RecyclerView) findViewById(R.id.lista2);
        numerototaldesconto = (TextView) findViewById(R.id.numerototaldesconto);
        ImageView imagemalertacom = (ImageView) findViewById(R.id.imagemalertcom);
        ImageView imagemalertasem = (ImageView) findViewById(R.id.imagemalertasem);
        fb.verificavalidado(imagemalertacom, imagemalertasem, mContext);
        // Both loads are sent one after the other without waiting, so their responses can arrive
        // in either order.
        carregaCupons();
        carregaSelecao();


    }

    /**
     * Resets the coupon list and its adapter, then fetches the coupons; the response fills the
     * list and updates the total discount text through calculaDescontos.
     */
    public void carregaCupons (){
        // Clearing the list and installing a fresh adapter means a reload never shows duplicated
        // entries from an earlier call.
        recyclerView3.removeAllViews();
        msglista3.clear();
        mAdapter3 = new CupomAdapter(msglista3, this);
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(this);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        recyclerView3.setAdapter(mAdapter3);

        SharedPreferences shared = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        // With no stored token the default empty string is sent, so the request still goes out
        // with an empty token parameter.
        String token = (shared.getString("token", ""));

        RequestQueue queue = FuncoesBasicas.fila(this);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, urlf + "allcupons?token="+token, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Responses are processed only while mContext is set. It is assigned
                            // in onCreate, before any request is sent.
                            if(mContext != null){
                                // The response must contain a "data" array; if it is missing a
                                // JSONException is thrown and the error dialog below is shown.
                                JSONArray jsonarray = response.getJSONArray("data");
                                // Running sums of preco3 and precodepois over all coupons, passed
                                // to calculaDescontos after the loop.
                                Float total1 = Float.parseFloat("0.00");
                                Float total2 = Float.parseFloat("0.00");
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    // Ids arrive as strings; a non-numeric value throws
                                    // NumberFormatException, which the JSONException handler does
                                    // not catch.
                                    Integer id = Integer.parseInt(jsonobject.getString("id"));
                                    String nome = formatastring(jsonobject.getString("nome"));
                                    String img = jsonobject.getString("img");
                                    Float preco1 = Float.parseFloat(jsonobject.getString("preco3"));
                                    total1 += preco1;
                                    String un = jsonobject.getString("unidade");

                                    // The price is shown with two decimals using the device's
                                    // default locale, so the decimal separator follows that
                                    // locale, followed by a line break and the unit.
                                    String sroferta = "R$ " + String.format("%.2f", preco1) + " / \n" + un;

                                    String precodepois = jsonobject.getString("precodepois");
                                    String validade = jsonobject.getString("data_expiracao");
                                    Float preco2 = Float.parseFloat(precodepois);
                                    total2 += preco2;

                                    // Discount is the percentage of precodepois saved by paying
                                    // preco1; for example preco1 7.50 and preco2 10.00 give 100 -
                                    // 750/10 = 25, shown as "25".
                                    Float porcentagemdesconto = 100F - ((preco1*100F)/preco2);

                                    String per = Integer.valueOf(Math.round(porcentagemdesconto)).toString();

                                    // Expects a date in year-month-day order and rebuilds it as
                                    // day-month-year; a value with fewer than three dash-separated
                                    // parts throws ArrayIndexOutOfBoundsException.
                                    String[] parts = validade.split("-");
                                    String valid = "Válido até "+parts[2]+"-"+parts[1]+"-"+parts[0]+" ou até que acabe o estoque";


                                    Cupom cupom = new Cupom(id, nome, sroferta, img, valid, per);


                                    msglista3.add(cupom);

                                }

                                // Redraws the list once after all items are added, then computes
                                // the combined discount from the two sums.
                                mAdapter3.notifyDataSetChanged();
                                calculaDescontos(total1, total2);
                            }
                        } catch (JSONException e) {
                            // A malformed response gets the same message as a network failure.
                            fb.mensagemerro("Problema com a conexão","Problema ao ler dados, verifique sua conexão com a internet...", mContext);
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        fb.mensagemerro("Problema com a conexão","Problema ao ler dados, verifique sua conexão com a internet...", mContext);

                    }
                });

        // Zero retries means a failed request is never resent automatically, which matters most
        // for the POST and DELETE calls.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagging with this activity lets onDestroy cancel the request if the screen closes before
        // the answer arrives.
        getRequest.setTag(this);
        queue.add(getRequest);

    }

    /**
     * Same reset-then-fetch pattern as carregaCupons, for the selection list; the add, clear and
     * delete callbacks also call it to refresh the list after a change.
     */
    public void carregaSelecao (){

        recyclerView4.removeAllViews();
        msglista4.clear();
        mAdapter4 = new ListaComprasAdapter(msglista4, this);
        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(this);
        recyclerView4.setLayoutManager(mLayoutManager4);
        recyclerView4.setItemAnimator(new DefaultItemAnimator());
        recyclerView4.setAdapter(mAdapter4);



        SharedPreferences shared = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = (shared.getString("token", ""));

        RequestQueue queue = FuncoesBasicas.fila(this);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, urlf + "listacompras?token="+token, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try { if(mContext != null){
                            JSONArray jsonarray = response.getJSONArray("data");

                            // Each entry needs an "id" parseable as an integer and a "nome", which
                            // is shortened by formatastring before display.
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                Integer id = Integer.parseInt(jsonobject.getString("id"));
                                String nome = formatastring(jsonobject.getString("nome"));

                                ListaCompras listacompras = new ListaCompras(id, nome);

                                msglista4.add(listacompras);

                            }

                            mAdapter4.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            fb.mensagemerro("Problema com a conexão","Problema ao ler dados, verifique sua conexão com a internet...", mContext);
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        fb.mensagemerro("Problema com a conexão","Problema ao ler dados, verifique sua conexão com a internet...", mContext);

                    }
                });

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequest.setTag(this);
        queue.add(getRequest);

    }

    /**
     * Inflates a new add-product popup on every call and stores it in mPopupWindow, replacing any
     * earlier reference.
     */
    public void criaPopup (){


        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.envialistacompra,null);
        edtnomeprodutolistacompra = (EditText) customView.findViewById(R.id.celulares);

        mPopupWindow = new PopupWindow(
                customView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        Button btnclose = (Button)customView.findViewById(R.id.cancelar);

        btnclose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; nothing is sent.
                mPopupWindow.dismiss();

            }});
        final Button btnsimclose = (Button)customView.findViewById(R.id.enviar);
        btnsimclose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The text is sent as typed, including an empty string; the popup stays open until
                // the server confirms.
                conteudo2 = edtnomeprodutolistacompra.getText().toString();
                enviaListaCompra(conteudo2);
            }});

        // Shown centred over the root layout. Focusability set after showing only takes effect
        // through the update call, which lets the text field receive keyboard input.
        mPopupWindow.showAtLocation(tudo, Gravity.CENTER,0,0); // escolho a posicao de aparecer o popup
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();

    }
    /**
     * Builds the clear-all confirmation popup the same way as criaPopup, storing it in
     * mPopupWindow2.
     */
    public void criaPopup2 (){


        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.enviafeedbacklimpartudo,null);

        mPopupWindow2 = new PopupWindow(
                customView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        Button btnclose = (Button)customView.findViewById(R.id.cancelar);

        btnclose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mPopupWindow2.dismiss();

            }});
        Button btnsimclose = (Button)customView.findViewById(R.id.enviar);
        btnsimclose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Confirm sends the clear request; the popup closes only after the server answers
                // successfully.
                limpatudoListaCompra();
            }});

        mPopupWindow2.showAtLocation(tudo, Gravity.CENTER,0,0); // escolho a posicao de aparecer o popup
        mPopupWindow2.setFocusable(true);
        mPopupWindow2.update();

    }

    /**
     * Posts a product name to the selection endpoint; on success it shows a toast, reloads the
     * selection and closes the add popup.
     */
    public void enviaListaCompra(String conteudo2) {

        RequestQueue queue = FuncoesBasicas.fila(this);
        Map<String, String> params = new HashMap();

        // Inserindo dados em parâmetros (Sempre em formato de String)
        params.put("nome", conteudo2);

        SharedPreferences shared = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = (shared.getString("token", ""));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlf + "listacompras?token="+token, new JSONObject(params),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The value is not used; the call only checks that the answer has a
                            // "data" field, and a missing one counts as a failure.
                            response.getString("data");
                            Toast.makeText(getApplicationContext(), "Sucesso! Produto adiconado em Minha Seleção.", Toast.LENGTH_LONG).show();

                            // The list is reloaded before the popup closes; on any failure the
                            // popup stays open so the user can try again.
                            carregaSelecao();
                            mPopupWindow.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Erro ao adicionar o produto em Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Erro ao adicionar o produto em Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();

                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This request has no tag, so the cancelAll call in onDestroy does not reach it.
        queue.add(request);
    }

    /**
     * Asks the server to remove every product from the selection with a POST that has no body,
     * then reloads the list and closes the confirmation popup.
     */
    public void limpatudoListaCompra() {



        SharedPreferences shared = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = (shared.getString("token", ""));
        RequestQueue queue = FuncoesBasicas.fila(this);



        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlf + "limpalistacompras?token="+token, (JSONObject) null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // As in enviaListaCompra, a response without "data" is treated as a
                            // failure and leaves the popup open.
                            response.getString("data");
                            Toast.makeText(getApplicationContext(), "Sucesso! Todos os produtos foram removidos da Minha Seleção. ", Toast.LENGTH_LONG).show();


                            carregaSelecao();
                            mPopupWindow2.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Erro ao remover produtos da Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getApplicationContext(), "Erro ao remover produtos da Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();


                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    /**
     * Deletes one selection entry by id with an HTTP DELETE on listacompras/{id}, then reloads the
     * list on success.
     */
    public void apagaListaCompras(String id) {


        SharedPreferences shared = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = (shared.getString("token", ""));
        RequestQueue queue = FuncoesBasicas.fila(this);

        // The id is placed directly into the path, for example id "5" yields the path
        // listacompras/5 followed by the token query.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, urlf + "listacompras" + "/" +id + "?token="+token, (JSONObject) null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.getString("data");
                            Toast.makeText(getApplicationContext(), "Sucesso! Produto removido da Minha Seleção. ", Toast.LENGTH_LONG).show();


                            // No popup is involved here, so a successful delete only shows the
                            // toast and refreshes the list.
                            carregaSelecao();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Erro ao remover produto da Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Erro ao remover produto da Minha Seleção, tente novamente mais tarde...", Toast.LENGTH_LONG).show();


                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    public void abrecarrinhovip (){


    }

    /**
     * Computes the combined discount from both sums and writes it with one decimal and a comma
     * separator; for example totals 15.0 and 20.0 give 25.0 and show "25,0%".
     */
    public void calculaDescontos (Float total1, Float total2){
        // With no coupons both sums are 0, so 0*100/0 is NaN; Math.round of NaN gives 0 and the
        // text becomes "0,0%".
        Float porcentagemdesconto2 =  100F - ((total1*100F)/total2);

        // Rounds to one decimal by multiplying by 10, rounding to an int and dividing by 10F; for
        // example 33.333 becomes round(333.33) = 333, then 33.3.
        String decimalFormatado = ((Float) (Math.round((porcentagemdesconto2*10F))/10F)).toString();


        String perce = decimalFormatado+"%";
        // Swaps the decimal point for a comma, so "33.3%" becomes "33,3%".
        String per = perce.replace(".",",");
        numerototaldesconto.setText(per);

    }

    /**
     * Cuts names longer than 36 characters to their first 33 plus "...", so the result is never
     * longer than 36; a 40-character name becomes 33 characters and the dots.
     */
    public String formatastring (String nome){
        int tamanholetra = 36;

        if(nome.length()>tamanholetra){
            nome = nome.substring(0,(tamanholetra-3)) + "...";
        }

        return nome;
    }

    public void trataNumNotificacao (){

        // Stores the counter as the string "0" under the same preferences file the token is read
        // from.
        SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
        editor.putString("numeronotificacao", "0");
        editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // screen.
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
        // The drawer is closed for every item before the matching screen is started.
        drawer.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_home) {
            Intent ir = new Intent(ActivityMeusCupons.this, SobrePrograma.class);
            startActivity(ir);
        } else if (id == R.id.nav_tut) {
            Intent ir = new Intent(ActivityMeusCupons.this, ActivityFotoTutorial.class);
            startActivity(ir);
        } else if (id == R.id.nav_of) {
            Intent ir = new Intent(ActivityMeusCupons.this, Regulamento.class);
            startActivity(ir);
        } else if (id == R.id.nav_estilo) {
            Intent ir = new Intent(ActivityMeusCupons.this, PerguntasFrequentes.class);
            startActivity(ir);
        } else if (id == R.id.nav_camp) {
            Intent ir = new Intent(ActivityMeusCupons.this, EsqueciSenha.class);
            startActivity(ir);
        } else if (id == R.id.nav_rec) {

            // The flag is committed before the profile screen starts, so it is already stored when
            // that screen reads the preferences.
            SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
            editor.putString("editar", "1");
            editor.commit();

            Intent ir = new Intent(ActivityMeusCupons.this, ActivityEstiloDalbenPerfil.class);
            startActivity(ir);

        } else if (id == R.id.nav_local) {
            Intent ir = new Intent(ActivityMeusCupons.this, ActivityLocal.class);
            startActivity(ir);
        } else if (id == R.id.nav_cupons) {
            // Restarts this same screen and finishes the current instance, which reloads both
            // lists.
            Intent ir = new Intent(ActivityMeusCupons.this, ActivityMeusCupons.class);
            startActivity(ir);
            finish();
        } else if (id == R.id.nav_ganheiumcupom) {
            Intent ir = new Intent(ActivityMeusCupons.this, ActivityGanheiUmCupom.class);
            startActivity(ir);
            finish();
        }else if (id == R.id.nav_listacompras) {
            Intent ir = new Intent(ActivityMeusCupons.this, ActivityNewEstilo.class);
            startActivity(ir);
            finish();
        }
        else if (id == R.id.nav_escuta) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://delivery.store.example/"));
            startActivity(i);
        }
        else if (id == R.id.nav_meuestilo) {
            Intent intent = new Intent(ActivityMeusCupons.this, ActivityMeuEstilo.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_sair){

            SharedPreferences.Editor editor = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
            // Clearing the token to an empty string matches the default read elsewhere, so later
            // requests carry an empty token.
            editor.putString("token", "");
            editor.commit();
            Intent ir = new Intent(ActivityMeusCupons.this, EstiloDalbenTut.class);
            // NEW_TASK with CLEAR_TOP starts the target screen and, if it is already in the stack,
            // removes the activities above it.
            ir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ir);
            finish();


        }

        // Returning true marks the chosen item as the selected one in the drawer.
        return true;
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll only reaches requests tagged with this activity, which in this class are the
        // two list loads; the add, clear and delete requests carry no tag.
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
