/*
 * Shows the campaign banners as swipeable pages of a ViewPager. onCreate wires the bottom bar and
 * the side drawer, sets up the process-wide image loader, and then calls getbanners. getbanners
 * requests listabanner on the shared Volley queue. A successful reply replaces the stored banners
 * in DatabaseHandler, and the pager is then built from what the database holds; a network error
 * builds it from the stored rows instead. percorrebanner turns each Banner into an image page, and
 * tapping a page opens the linked blog post when there is one.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * Campanhas: busca os banners em listabanner, guarda no banco, lê de volta e mostra uma página
 * de imagem por banner. Sem conexão, mostra os banners guardados.
 */
public class ActivityCamp extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Holds the queue returned by FuncoesBasicas.fila, the single app-wide queue; it is assigned
     * each time getbanners runs.
     */
    RequestQueue requestQueue;
    /**
     * Copies FuncoesBasicas.urlf when this activity object is built; request paths such as
     * "listabanner" are appended to it.
     */
    String urlf = FuncoesBasicas.urlf;

    /**
     * Set to this in onCreate before getbanners runs, because the Volley listeners and
     * percorrebanner use it for the database and the image views.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Each of the four bottom-bar tabs starts its screen without a transition animation, and
        // this activity is not finished.
        LinearLayout buttoninicio = (LinearLayout) findViewById(R.id.barrabaixo1);
        buttoninicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityCamp.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttonofertas = (LinearLayout) findViewById(R.id.barrabaixo2);
        buttonofertas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityCamp.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncampanhas = (LinearLayout) findViewById(R.id.barrabaixo3);
        buttoncampanhas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityCamp.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncontato = (LinearLayout) findViewById(R.id.barrabaixo4);
        buttoncontato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityCamp.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        // Must come before getbanners below, because its callbacks read mContext.
        mContext = this;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so the toolbar icon follows its open and closed state,
        // and syncState sets the icon to match the current state right away.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Defaults for any display call that passes no options of its own: cache in memory and on
        // disk, scale to the exact view size and fade in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // WeakMemoryCache keeps decoded bitmaps only while something else still references them,
        // and the disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();
        // ImageLoader is a singleton, and init has to run before any displayImage call, which is
        // why it comes before getbanners.
        ImageLoader.getInstance().init(config);

        // The pages appear only after the request completes, whether it succeeds or fails.
        getbanners();
    }

    /**
     * Uma página por banner, na ordem da lista. O toque num banner com idblog abre
     * ActivityBlogEsp, que busca o post por esse id.
     */
    public void percorrebanner(List<Banner> bl){
        // Each call builds a fresh adapter and replaces the pager's adapter at the end, so a
        // second call shows the new list rather than adding to the old pages.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        CampPageAdapter adapter = new CampPageAdapter();
        for (int i =0; i<bl.size(); i++) {
            Banner banner = bl.get(i);

            ImageView imagembanner = new ImageView(mContext);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // These options are passed explicitly, so the onCreate defaults (fade-in and EXACTLY
            // scaling) do not apply to banners; resetViewBeforeLoading clears the view before the
            // image arrives.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
            imagembanner.setAdjustViewBounds(true);
            imagembanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loads asynchronously from banner.img, so the page stays empty until the bitmap is
            // fetched or the caches supply it.
            imageLoader.displayImage(banner.img, imagembanner, options);

            // The banner is stored on the view's tag so that the click handler reads it back from
            // the tapped view.
            imagembanner.setTag(banner);
            imagembanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Banner banner = (Banner)v.getTag();
                    // For example, idblog "12" opens ActivityBlogEsp with blog "12" and carregado
                    // "0", while null, "" or "0" means there is no linked post and the tap does
                    // nothing.
                    if (banner.idblog != null && !banner.idblog.equals("") && !banner.idblog.equals("0")) {
                        Intent it = new Intent(ActivityCamp.this, ActivityBlogEsp.class);
                        it.putExtra("carregado", "0");
                        it.putExtra("blog", banner.idblog);
                        startActivity(it);
                    }
                }
            });

            adapter.addView(imagembanner);
        }
        // An empty list gives an adapter with no pages.
        pager.setAdapter(adapter);
    }

    /**
     * Busca os banners; com resposta, troca os guardados pelos novos e mostra o que ficou no
     * banco. Com erro de rede, mostra os guardados.
     */
    public  void getbanners(){
        // fila returns the same queue on every call; it is built on first use from the application
        // context.
        requestQueue = FuncoesBasicas.fila(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlf+"listabanner", (JSONObject) null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers both listeners on the main thread, so they can build
                        // views directly.
                        DatabaseHandler db = new DatabaseHandler(mContext);

                        try {
                            // A reply without a "data" array throws here, before deleteBanner, so
                            // the stored banners stay and nothing is shown.
                            JSONArray data = response.getJSONArray("data");

                            // The stored banners are cleared before the new rows are inserted, so
                            // the database ends up holding just this reply's list.
                            db.deleteBanner();

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject row = data.getJSONObject(i);

                                // Sem post ligado, idblog vem nulo ou ausente e fica "".
                                String idblog = row.isNull("idblog") ? "" : row.getString("idblog");

                                // id arrives as a string and is parsed to an int. img, titulo and
                                // tipo are read with getString, so a missing one throws
                                // JSONException, ends the loop and leaves only the rows added so
                                // far.
                                Banner bn = new Banner(Integer.parseInt(row.getString("id")), row.getString("img"), row.getString("titulo"), row.getString("tipo"), idblog);
                                db.addBanner(bn);
                            }

                            // The pager is built from the rows read back from the database rather
                            // than from the parsed rows, so the success and error paths show the
                            // same source.
                            percorrebanner(db.getAllBanners());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DatabaseHandler db = new DatabaseHandler(mContext);
                        // On any Volley error, including having no connection, the last saved list
                        // is shown; it may be empty on a first run.
                        percorrebanner(db.getAllBanners());
                    }
                });
        // Adding the request to the queue starts it, and the listeners above run later.
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only with the drawer closed does it leave the
        // screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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
        // The drawer closes for every item, including ids that match no branch.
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

        // Returning true makes the NavigationView show the tapped item as selected.
        return true;
    }
}
