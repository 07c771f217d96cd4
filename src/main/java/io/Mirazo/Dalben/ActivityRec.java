/*
 * Shows recipes grouped by recipe type. onCreate wires the toolbar, bottom bar and navigation
 * drawer, sets up the shared image loader and then calls getrec. getrec downloads the types with
 * their recipes, replaces the copy in SQLite and reads the stored list back; on a network error it
 * reads only the stored list. Either way the list goes to percorrerec, which fills a spinner with
 * type names and keeps the list in listafinal. Each spinner selection passes that type's recipes
 * to escrevetodasrecs, which redraws one card per recipe, and tapping a card opens ActivityRecEsp
 * with the chosen Receita.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRec extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Context mContext;
    /**
     * Base address of the server; getrec appends the endpoint path to it.
     */
    String urlf = FuncoesBasicas.urlf;
    RequestQueue requestQueue;
    /**
     * Recipe types last passed to percorrerec; it stays null until the first load finishes, and
     * the spinner listener indexes into it by position.
     */
    List<TipoReceita> listafinal = null;

    /**
     * The views looked up here come from activity_mainrec, so its ids must include the toolbar,
     * the four bottom-bar items, the drawer and the navigation view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainrec);

        //TOOLBAR EXTERNA
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //BARRA INFERIOR
        LinearLayout butao1 = (LinearLayout) findViewById(R.id.barrabaixo1);
        // Each of the four bottom-bar items starts another screen with FLAG_ACTIVITY_NO_ANIMATION,
        // so the switch has no transition; this screen is not finished and stays on the back
        // stack.
        butao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRec.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout butao2 = (LinearLayout) findViewById(R.id.barrabaixo2);
        butao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRec.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout butao3 = (LinearLayout) findViewById(R.id.barrabaixo3);
        butao3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRec.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout butao4 = (LinearLayout) findViewById(R.id.barrabaixo4);
        butao4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRec.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        //MENU GAVETA
        mContext = this;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; calling syncState after
        // registering it makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //REMARCA A TELA DO MENU
        if (savedInstanceState == null) {
            // Only on a fresh start: selecting nav_rec through the menu reaches
            // onNavigationItemSelected, whose nav_rec branch only closes the drawer, and checking
            // the item at position 4 highlights this screen. onResume repeats both calls.
            navigationView.getMenu().performIdentifierAction(R.id.nav_rec, 4);
            navigationView.getMenu().getItem(4).setChecked(true);
        }

        //OPÇÕES DE IMAGENS
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // The loader is a process-wide singleton. These defaults cache on disk and in memory,
        // scale decoded images to the target size, fade them in over 300 ms and cap the disk cache
        // at 100 * 1024 * 1024 bytes, which is 100 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();

        // criar nova imageloader para usar no tratamento de imagens baixadas e guardires em cache
        ImageLoader.getInstance().init(config);

        getrec();
    }

    /**
     * Rebuilds the card list from scratch. The container is emptied first, so switching types
     * replaces the cards instead of appending to them. A type with three recipes gets three
     * containerrec cards in list order, and an empty list leaves the container blank.
     */
    public void escrevetodasrecs(List<Receita> receitas){
        LinearLayout container_off = (LinearLayout) this.findViewById(R.id.container_off);
        container_off.removeAllViews(); //limpa ofertas da página

        for(int pos = 0; pos < receitas.size(); pos++){
            Receita rec = receitas.get(pos);

            String tit = rec.titulo;
            String urlimg = rec.img;

            // Inflating with attachToRoot false gives the card layout params for container_off
            // without attaching it, so the addView that follows is where it joins the container.
            View off_cont = LayoutInflater.from(mContext).inflate(R.layout.containerrec, container_off, false); //anexa à coluna central
            container_off.addView(off_cont);
            ImageView off_img = (ImageView) off_cont.findViewById(R.id.imagemrec);

            ImageLoader imgloader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();

            off_img.setAdjustViewBounds(true);
            off_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            off_img.setPadding(0, 0, 0, 0);
            // Loading is asynchronous, and the card shows the image when it arrives. These options
            // replace the loader defaults for this call, so the fade-in set in onCreate does not
            // apply here.
            imgloader.displayImage(urlimg, off_img, options);

            RelativeLayout containerrec = (RelativeLayout) off_cont.findViewById(R.id.containerrec);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            // The title is built in code rather than inflated: white text at size 20, added to the
            // card's RelativeLayout.
            TextView txt = new TextView(mContext);
            txt.setText(tit);
            txt.setTextSize(20);
            txt.setTextColor(Color.parseColor("#FFFFFF"));
            containerrec.addView(txt,params);
            // The card carries its Receita as a tag. The click listener reads it back from the
            // clicked view and sends it to ActivityRecEsp, which takes it out with
            // getSerializableExtra under the same key.
            off_cont.setTag(rec);

            off_cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Receita rec = (Receita) v.getTag();
                    Intent intent = new Intent(ActivityRec.this,ActivityRecEsp.class);
                    intent.putExtra("receita",rec);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Labels are added in the order of todasrecs, so spinner position n stands for
     * todasrecs.get(n). For example, with two types, choosing position 1 draws the second type's
     * recipes.
     */
    public void percorrerec(List<TipoReceita> todasrecs ){
        listafinal=todasrecs;

        List<String> lables = new ArrayList<String>();

        for (int i = 0; i < todasrecs.size(); i++) {
            lables.add(todasrecs.get(i).nome);
        }

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item,lables); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);

        //ACTION ON SELECTING AN ITEM
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also runs for the selection the spinner reports when it is first laid out
                // with items, which is position 0, so the first type's recipes appear without a
                // tap. With an empty list nothing is selected and the cards already shown stay.
                escrevetodasrecs(listafinal.get(position).receitas);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //END OF ACTION
    }

    /**
     * The request goes on the app's one queue. Success rewrites SQLite and then reads it back.
     * Failure only reads SQLite, so offline users see the last successful download.
     */
    public void getrec() {
            // FuncoesBasicas.fila supplies the queue. Volley runs both callbacks later on the main
            // thread, after getrec has returned.
            requestQueue = FuncoesBasicas.fila(this);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlf+"tiporeceita2", "", new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                // SQLITE INIT
                    DatabaseHandler db = new DatabaseHandler(mContext);
                // FIM SQLITE
                    try {
                        // The response must carry a data array of types, each with a rec array of
                        // recipes; a missing key or a wrong value type throws JSONException and
                        // jumps to the outer catch.
                        JSONArray listatiporec = response.getJSONArray("data");
                        // Stored types are cleared before the loop, so the rows written below
                        // replace the previous download instead of adding duplicates.
                        db.deleteTipoReceita();
                        for (int pos = 0; pos < listatiporec.length(); pos++) {

                            JSONObject tiporec = listatiporec.getJSONObject(pos);

                            List<Receita> listareceita = new ArrayList<>();
                            JSONArray rec = tiporec.getJSONArray("rec");

                            for (int posrec = 0; posrec < rec.length(); posrec++) {
                                JSONObject receita = rec.getJSONObject(posrec);
                                // Numeric ids arrive as strings and go through Integer.parseInt;
                                // the text fields are copied as given.
                                Receita oReceita = new Receita(
                                        Integer.parseInt(receita.getString("id")),
                                        Integer.parseInt(receita.getString("tiporeceita_id")),
                                        receita.getString("tipo"),
                                        receita.getString("titulo"),
                                        receita.getString("img"),
                                        receita.getString("instrucoes"),
                                        receita.getString("insgredientes"),
                                        receita.getString("dicas"),
                                        receita.getString("created_at")
                                );
                                listareceita.add(oReceita);
                            }

                            // monta o tipo de receita com suas receitas
                            TipoReceita tiporeceita = new TipoReceita(
                                    Integer.parseInt(tiporec.getString("id")),
                                    tiporec.getString("nome"),
                                    tiporec.getString("img"),
                                    tiporec.getString("created_at"),
                                    listareceita
                            );
                        // SQLITE ADD
                            db.addReceitas(tiporeceita);

                        }
                    // SQLITE GET
                        List<TipoReceita> todasrecs = new ArrayList<>();
                        // The list written above is read back from SQLite rather than used
                        // directly, so the online and offline paths give percorrerec the same
                        // stored data.
                        try {
                            todasrecs = db.getAllTipoReceita(); // pegando do sqllite

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // If getAllTipoReceita threw ParseException, todasrecs is still empty here.
                        percorrerec(todasrecs);
                    } catch (JSONException e) {
                        // On a JSON error percorrerec is not called, so the spinner and cards keep
                        // whatever they showed before.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // If getAllTipoReceita throws ParseException here, the empty list is passed on
                    // and the spinner gets no items.
                    DatabaseHandler db = new DatabaseHandler(mContext);
                    List<TipoReceita> todasrecs = new ArrayList<>();
                    try {
                        todasrecs = db.getAllTipoReceita(); // pegando do sqllite
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    percorrerec(todasrecs);
                }
            });
            requestQueue.add(request);
    }

    /**
     * Runs on every return to this screen, for example when a screen started from the bottom bar
     * or drawer is closed, and marks the drawer item again so the highlight matches this screen.
     */
    public void onResume(){
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(R.id.nav_rec, 4);
        navigationView.getMenu().getItem(4).setChecked(true);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does the
        // default behaviour leave the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The drawer is closed for any item. Each item other than nav_rec starts its screen with the
     * default transition, unlike the bottom bar. nav_rec falls into an empty branch because this
     * screen is already showing, and ids that match no branch do nothing.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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
        } else if (id == R.id.nav_camp) {
            Intent it = new Intent(this, ActivityCamp.class);
            startActivity(it);
        } else if (id == R.id.nav_local) {
            Intent it = new Intent(this, ActivityLocal.class);
            startActivity(it);
        }
        // Returning true lets the NavigationView show the clicked item as selected.
        return true;
    }
}
