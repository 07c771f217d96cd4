/*
 * Shows the list of blog posts. onCreate wires the bottom bar and the navigation drawer,
 * initialises the shared ImageLoader and then calls getblogs, which sends one GET for all posts.
 * On success the JSON rows are written through DatabaseHandler and the list is read back from it;
 * on a network error the rows already stored are read instead. Both paths end in percorreblog,
 * which inflates one row per Blog into container_off and makes each row open ActivityBlogEsp with
 * that Blog as the "blog" extra. Back closes an open drawer before it leaves the activity.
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBlog extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Assigned anew in each getblogs call from FuncoesBasicas.fila; it holds nothing before that.
     */
    RequestQueue requestQueue;
    /**
     * Base URL copied once when the activity is constructed; getblogs appends the endpoint name to
     * it.
     */
    String urlf = FuncoesBasicas.urlf;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainblog);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Each of the four bottom-bar buttons starts its screen with FLAG_ACTIVITY_NO_ANIMATION,
        // so no transition plays; the drawer items further down start similar screens without that
        // flag.
        LinearLayout buttoninicio = (LinearLayout) findViewById(R.id.barrabaixo1);
        buttoninicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlog.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttonofertas = (LinearLayout) findViewById(R.id.barrabaixo2);
        buttonofertas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlog.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncampanhas = (LinearLayout) findViewById(R.id.barrabaixo3);
        buttoncampanhas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlog.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncontato = (LinearLayout) findViewById(R.id.barrabaixo4);
        buttoncontato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlog.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        // The context must be set before getblogs() runs, because percorreblog() and the
        // response callbacks use it to inflate rows and to open DatabaseHandler.
        mContext = this;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, so tapping it opens or
        // closes the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState runs after the listener is registered so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Item taps in the drawer are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        // Create global configuration and initialize ImageLoader with this configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes; the weak memory cache
        // lets the garbage collector reclaim cached bitmaps that no view still references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();
        // The loader must be initialised before percorreblog calls displayImage, which is why this
        // comes before getblogs.
        ImageLoader.getInstance().init(config);

        // The request is asynchronous, so onCreate returns with an empty container and rows appear
        // only when one of the listeners runs.
        getblogs();
    }

    /**
     * Appends one inflated containerblog row per Blog, in list order, to container_off; earlier
     * rows are not removed, and an empty list adds nothing.
     */
    public void percorreblog(List<Blog> bl){
        LinearLayout rlayout = (LinearLayout)findViewById(R.id.container_off);
        for (int i =0; i<bl.size(); i++) {
            Blog blog = bl.get(i);
            String titulo = blog.titulo;
            String img = blog.img;
            String data = blog.created_at;

            // Inflating with attachToRoot false applies the parent's layout params without
            // attaching, and the addView below attaches the row explicitly.
            View myLayout = LayoutInflater.from(mContext).inflate(R.layout.containerblog, rlayout, false);
            rlayout.addView(myLayout);
            ImageView imagemblog = (ImageView) myLayout.findViewById(R.id.imagemblog);

            ImageLoader imageLoader = ImageLoader.getInstance();
            // These options are passed per call in place of the configured defaults, so the
            // EXACTLY scaling and 300 ms fade set in onCreate do not apply to list images.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
            imagemblog.setAdjustViewBounds(true);
            imagemblog.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // setPadding takes pixels, so the 10-pixel inset around the image varies in size with
            // screen density.
            imagemblog.setPadding(10, 10, 10, 10);
            imageLoader.displayImage((img), imagemblog, options);
            LinearLayout containerblog = (LinearLayout) myLayout.findViewById(R.id.containerblog);

            // One params object is shared by both text views, each getting width MATCH_PARENT,
            // height WRAP_CONTENT and weight 0.5.
            LinearLayout.LayoutParams cp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, //width
                    ViewGroup.LayoutParams.WRAP_CONTENT, //height
                    (float) .5);

            TextView valRot = new TextView(mContext);
            valRot.setText(titulo);
            // setTextSize(float) uses sp units: 20 sp for the title, 14 sp for the date line
            // below.
            valRot.setTextSize(20);
            valRot.setPadding(0, 0, 0, 10);
            containerblog.addView(valRot, cp2);

            TextView valData = new TextView(mContext);
            // created_at is shown exactly as stored, with only the "Escrito em " prefix added.
            valData.setText("Escrito em "+data);
            valData.setTextSize(14);
            valData.setTextColor(Color.parseColor("#969696"));
            containerblog.addView(valData, cp2);

            myLayout.setTag(blog); //coloca o item numa tag invisivel
            myLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Blog blog = (Blog)v.getTag(); // retorna o item que foi clicado
                    Intent it = new Intent(ActivityBlog.this, ActivityBlogEsp.class);
                    // ActivityBlogEsp finds no "carregado" extra here, reads this Blog back with
                    // getSerializableExtra and shows it without a network call.
                    it.putExtra("blog", blog);
                    startActivity(it);
                }
            });
        }
    }

    /**
     * Loads the post list: fetches all posts, stores them and draws them, or draws the stored copy
     * if the request fails.
     */
    public  void getblogs(){
        // The request goes on the app's one Volley queue.
        requestQueue = FuncoesBasicas.fila(this);
        // The URL is urlf plus "listatodaspublicacao"; the empty string is the request body, and
        // the reply must be a JSON object.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlf+"listatodaspublicacao", "",

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DatabaseHandler db = new DatabaseHandler(mContext);

                        try {
                            // The "data" array is read before deleteBlog and addBlog run, so a
                            // reply without it throws here and the database is not touched; the
                            // catch then skips percorreblog and the list stays empty.
                            JSONArray data = response.getJSONArray("data");

                            db.deleteBlog();

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject row = data.getJSONObject(i);

                                // The id arrives as a string and is parsed, e.g. "7" becomes 7. A
                                // missing key in any row throws JSONException after deleteBlog and
                                // the earlier addBlog calls have already run, and the list is not
                                // drawn.
                                int blogid = Integer.parseInt(row.getString("id"));

                                Blog blog = new Blog(blogid, row.getString("img"), row.getString("desc"), row.getString("titulo"), row.getString("autor"), row.getString("tags"), row.getString("created_at"));
                                db.addBlog(blog);
                            }

                            // If getAllBlogs throws ParseException the empty list is kept, and
                            // percorreblog then adds no rows.
                            List<Blog> infoblog = new ArrayList<>();
                            try {
                                infoblog = db.getAllBlogs();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The rows drawn come from getAllBlogs, not straight from the JSON, so
                            // the screen shows whatever the database returns.
                            percorreblog(infoblog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any Volley error no message is shown; the list is drawn from what
                        // getAllBlogs returns, as on the success path.
                        List<Blog> infoblog = new ArrayList<>();
                        DatabaseHandler db = new DatabaseHandler(mContext);
                        try {
                            infoblog = db.getAllBlogs();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        percorreblog(infoblog);
                    }
                });
        // Volley delivers both listeners on the main thread, which is why they can add views
        // directly.
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press and closes; only when it is already closed does the
        // activity handle back normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes first, whatever item was chosen.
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

        // true is returned for every id, so an id not matched above still counts as handled and
        // only closes the drawer.
        return true;
    }
}
