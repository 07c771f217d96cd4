/*
 * Shows the offer list screen. onCreate wires the bottom bar, the side drawer and the global image
 * loader, then calls getofertas, which queues one GET for listaoferta through Volley. A successful
 * reply is written through DatabaseHandler, and the rows are drawn from what getAllOfertas
 * returns. A network error draws whatever the database already held, so in both paths the screen
 * shows database content. percorreoferta turns each offer into a tappable row that opens
 * ActivityOfertaEsp. onCreate must set mContext and initialise ImageLoader before getofertas,
 * because the callbacks and percorreoferta depend on both.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista de ofertas: busca em listaoferta, guarda no banco, lê de volta e mostra uma linha por
 * oferta. Sem conexão, mostra as ofertas guardadas.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Reassigned from FuncoesBasicas.fila on each getofertas call; it only holds the queue the
     * latest request was added to.
     */
    RequestQueue requestQueue;
    String urlf = FuncoesBasicas.urlf;

    /**
     * Holds the activity itself and is assigned in onCreate. The anonymous Volley listeners and
     * percorreoferta use it for the database handler, the inflater and new TextViews, so it must
     * be set before getofertas runs.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LinearLayout buttoninicio = (LinearLayout) findViewById(R.id.barrabaixo1);
        buttoninicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttonofertas = (LinearLayout) findViewById(R.id.barrabaixo2);
        buttonofertas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a new MainActivity on top of this one, which runs onCreate again and
                // fetches the offers again; the no-animation flag suppresses the transition.
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncampanhas = (LinearLayout) findViewById(R.id.barrabaixo3);
        buttoncampanhas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncontato = (LinearLayout) findViewById(R.id.barrabaixo4);
        buttoncontato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        mContext = this;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows the drawer opening and closing, and syncState sets its icon to match
        // the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Defaults for any displayImage call that passes no options: images are cached in memory
        // and on disk, scaled to the exact view size and faded in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB); the weak memory
        // cache lets the garbage collector reclaim bitmaps held in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();
        // This must run before percorreoferta calls displayImage, and getofertas is only reached
        // after this line.
        ImageLoader.getInstance().init(config);

        // getofertas returns as soon as the request is queued, so rows appear only when the
        // request succeeds or fails.
        getofertas();
    }

    /**
     * Uma linha containerblog por oferta: imagem, nome e "R$ preço / unidade". O toque abre
     * ActivityOfertaEsp com a oferta em "oferta".
     */
    public void percorreoferta(List<Oferta> ol){
        // Rows are appended to container_off and nothing here removes earlier children, so each
        // call adds a full set of rows.
        LinearLayout rlayout = (LinearLayout)findViewById(R.id.container_off);
        for (int i =0; i<ol.size(); i++) {
            Oferta oferta = ol.get(i);

            // rlayout is passed as the parent so the row gets LinearLayout params, but
            // attachToRoot is false, so the row is added explicitly on the next line.
            View myLayout = LayoutInflater.from(mContext).inflate(R.layout.containerblog, rlayout, false);
            rlayout.addView(myLayout);
            ImageView imagemblog = (ImageView) myLayout.findViewById(R.id.imagemblog);

            ImageLoader imageLoader = ImageLoader.getInstance();
            // Because these options are passed to displayImage, they are used instead of the
            // loader defaults, so the fade-in and EXACTLY scaling from onCreate do not apply.
            // resetViewBeforeLoading clears the view before each load.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
            imagemblog.setAdjustViewBounds(true);
            imagemblog.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imagemblog.setPadding(10, 10, 10, 10);
            // The load is asynchronous, so the row appears before its picture arrives.
            imageLoader.displayImage(oferta.img, imagemblog, options);
            LinearLayout containerblog = (LinearLayout) myLayout.findViewById(R.id.containerblog);

            // Both text views share this one params object, so each gets a weight of 0.5 inside
            // containerblog.
            LinearLayout.LayoutParams cp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (float) .5);

            TextView valNome = new TextView(mContext);
            valNome.setText(oferta.nome);
            valNome.setTextSize(20);
            valNome.setPadding(0, 0, 0, 10);
            containerblog.addView(valNome, cp2);

            TextView valPreco = new TextView(mContext);
            // %.2f uses the device's default locale. For example, 4.5 with unidade "kg" becomes
            // "R$ 4.50 / kg" in an English locale and "R$ 4,50 / kg" in a Brazilian one.
            valPreco.setText("R$ " + String.format("%.2f", oferta.precodepois) + " / " + oferta.unidade);
            valPreco.setTextSize(14);
            valPreco.setTextColor(Color.parseColor("#969696"));
            containerblog.addView(valPreco, cp2);

            // The offer is stored on the row and read back in onClick, so each click opens the
            // offer of the tapped row.
            myLayout.setTag(oferta);
            myLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Oferta oferta = (Oferta)v.getTag();
                    Intent it = new Intent(MainActivity.this, ActivityOfertaEsp.class);
                    it.putExtra("oferta", oferta);
                    startActivity(it);
                }
            });
        }
    }

    /**
     * Busca as ofertas; com resposta, troca as guardadas pelas novas e mostra o que ficou no
     * banco. Com erro de rede, mostra as guardadas.
     */
    public  void getofertas(){
        requestQueue = FuncoesBasicas.fila(this);
        // A null body makes this a plain GET. Volley delivers both callbacks on the main thread,
        // which percorreoferta needs because it changes views.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlf+"listaoferta", (JSONObject) null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DatabaseHandler db = new DatabaseHandler(mContext);

                        try {
                            // The reply must be a JSON object holding a "data" array. If the key
                            // is missing, JSONException is thrown before deleteOferta runs, so the
                            // stored offers are kept.
                            JSONArray data = response.getJSONArray("data");

                            // Stored offers are cleared before any offer is added. An empty data
                            // array therefore leaves the database empty, and no rows are drawn.
                            db.deleteOferta();

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject row = data.getJSONObject(i);

                                // Each field is read with getString, which turns JSON numbers into
                                // text, and is then parsed. For example, "precodepois": "4.99" and
                                // 4.99 both become 4.99f. The argument order must match the Oferta
                                // constructor.
                                Oferta of = new Oferta(
                                        Integer.parseInt(row.getString("id")),
                                        row.getString("nome"),
                                        row.getString("desc"),
                                        row.getString("unidade"),
                                        row.getString("img"),
                                        Float.parseFloat(row.getString("precodepois")),
                                        Integer.parseInt(row.getString("notificacao")),
                                        row.getString("validade"),
                                        row.getString("categoria"),
                                        row.getString("tipo2"),
                                        Float.parseFloat(row.getString("preco2")),
                                        row.getString("descricao2"),
                                        Float.parseFloat(row.getString("preco2estilo")),
                                        row.getString("ehestilo"));
                                db.addOferta(of);
                            }

                            // Rows come from the database read-back rather than from the parsed
                            // objects, so the order shown is whatever getAllOfertas returns.
                            percorreoferta(db.getAllOfertas());
                        } catch (JSONException e) {
                            // If parsing fails after deleteOferta, the offers added so far stay
                            // stored, and no rows are drawn for this reply.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DatabaseHandler db = new DatabaseHandler(mContext);
                        // This shows what an earlier successful reply stored; if the database
                        // holds no offers, no rows appear.
                        percorreoferta(db.getAllOfertas());
                    }
                });
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only otherwise leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes for every item, including ids that match none of the branches below.
        drawer.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_home) {
            Intent it = new Intent(this, HomeActivity.class);
            startActivity(it);
        } else if (id == R.id.nav_of) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        } else if (id == R.id.nav_estilo) {
            Intent it = new Intent(this, EstiloDalbenTut.class);
            startActivity(it);
        } else if (id == R.id.nav_rec) {
            Intent it = new Intent(this, ActivityRec.class);
            startActivity(it);
        } else if (id == R.id.nav_camp) {
            Intent it = new Intent(this, ActivityCamp.class);
            startActivity(it);
        } else if (id == R.id.nav_local) {
            Intent it = new Intent(this, ActivityLocal.class);
            startActivity(it);
        }

        // Returning true for every id marks the tapped item as selected in the NavigationView.
        return true;
    }
}
