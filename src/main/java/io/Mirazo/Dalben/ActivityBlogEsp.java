/*
 * Shows one blog post in full. onCreate wires the bottom bar and a toolbar up arrow that calls
 * finish, then picks the source from the intent extras. With a "carregado" key, the "blog" extra
 * is read as an id string and carregablogesp2 fetches the post. Otherwise it is read as a
 * serialized Blog and passed straight to carregablogesp. carregablogesp2 shows a progress dialog,
 * parses the first element of the reply's data array into a Blog and hands it to carregablogesp,
 * which fills the image and three text views. The request is tagged with the activity so onDestroy
 * can cancel it.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBlogEsp extends AppCompatActivity {
    /**
     * "1" means the Blog came in the extras; "0" means only an id came and the post must be
     * fetched.
     */
    String carregado = "1";
    /**
     * Stays "-1" unless the extras carry "carregado"; only carregablogesp2 uses it, in the request
     * URL.
     */
    String idblog = "-1";
    Blog blogf = null;

    RequestQueue requestQueue;
    String urlf = FuncoesBasicas.urlf;

    /**
     * Created and shown in carregablogesp2; each listener outcome, whether success, JSON error or
     * network error, dismisses it.
     */
    ProgressDialog progress = null;
    /**
     * Used only to show the connection-error dialog in carregablogesp2.
     */
    FuncoesBasicas fb = new FuncoesBasicas();
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogesp);

        LinearLayout buttoninicio = (LinearLayout) findViewById(R.id.barrabaixo1);
        buttoninicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlogEsp.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttonofertas = (LinearLayout) findViewById(R.id.barrabaixo2);
        buttonofertas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlogEsp.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncampanhas = (LinearLayout) findViewById(R.id.barrabaixo3);
        buttoncampanhas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlogEsp.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncontato = (LinearLayout) findViewById(R.id.barrabaixo4);
        buttoncontato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityBlogEsp.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow finishes this activity, returning to the screen below it on the back stack
        // instead of starting a new one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;

        Bundle extras = getIntent().getExtras();
        // Without extras the defaults stand: carregado "1" and blogf null.
        if(extras!=null) {
            if (extras.containsKey("carregado")) { // só o id veio; o post é buscado na API
                carregado="0";
                idblog = extras.getString("blog");
            } else {
                blogf = (Blog) getIntent().getSerializableExtra("blog");
            }
        }

        // Create global configuration and initialize ImageLoader with this configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();
        // carregablogesp calls displayImage, so the loader is initialised here before either load
        // path runs.
        ImageLoader.getInstance().init(config);

        // The choice uses the flag set from the extras; e.g. carregado "0" with idblog "42" sends
        // the request, while "1" shows blogf at once.
        if(carregado.equals("1")) {
            carregablogesp(blogf);
        } else{
            carregablogesp2();
        }
    }

    public  void carregablogesp2(){
        // The dialog is shown before the request is queued, so it covers the whole wait.
        progress = new ProgressDialog(mContext);
        progress.setTitle("Aguarde");
        progress.setMessage("recebendo dados...");
        progress.show();
        requestQueue = FuncoesBasicas.fila(mContext);
        // The id is appended as-is: idblog "42" gives urlf + "publicacao?id=42".
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlf+"publicacao?id="+idblog, "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray data = response.getJSONArray("data");
                            // Only the first element is used; an empty array makes
                            // getJSONObject(0) throw, and the catch closes the dialog with nothing
                            // filled in and no message.
                            JSONObject row = data.getJSONObject(0);

                            // Fields are read as in ActivityBlog's list request, so both screens
                            // build Blog the same way.
                            int blogid = Integer.parseInt(row.getString("id"));
                            Blog blogrow = new Blog(blogid, row.getString("img"), row.getString("desc"), row.getString("titulo"), row.getString("autor"), row.getString("tags"), row.getString("created_at"));

                            carregablogesp(blogrow);

                            // Dismissed only after the views are filled, so the dialog covers the
                            // page until the content is set.
                            progress.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        // Only Volley errors get this dialog; malformed JSON closes the progress
                        // dialog silently.
                        fb.mensagemerro("Problema com a conexão", "Problema ao ler dados, verifique sua conexão com a internet...", mContext);
                    }
                });
        // The activity itself is the tag that onDestroy passes to cancelAll.
        jsObjRequest.setTag(this);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Fills this screen's fixed views from one Blog; bl must be non-null, since every field read
     * dereferences it.
     */
    public void carregablogesp(Blog bl){
        ImageView imagemblog = (ImageView) findViewById(R.id.imagemblog);

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        imagemblog.setAdjustViewBounds(true);
        imagemblog.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage((bl.img), imagemblog, options);

        TextView valRot = (TextView) findViewById(R.id.tit1blog);
        valRot.setText(bl.titulo);
        TextView valData = (TextView) findViewById(R.id.tit2blog);
        // The line reads "Criado em " + created_at + " por " + autor, with both values used
        // unformatted.
        valData.setText("Criado em "+bl.created_at+" por "+bl.autor);
        TextView valDesc = (TextView) findViewById(R.id.tit3blog);

        // o HTML converte as tags <br> em quebras de linha
        String htmlString = "<span style='font-size:14px;'>"+(bl.desc)+"</span>";
        // desc is inserted into the HTML string without escaping, so any markup it holds is
        // interpreted by fromHtml.
        valDesc.setText(Html.fromHtml(htmlString));
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag passed is the same activity object set in carregablogesp2, so only requests
        // carrying that tag are matched.
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
