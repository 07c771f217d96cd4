/*
 * Shows the detail screen for one offer passed in through the launching Intent. onCreate sets up
 * the toolbar back arrow and four bottom-bar shortcuts, reads the Oferta extra, and configures the
 * shared ImageLoader singleton with caching defaults. Only after that does it call carregaofesp,
 * which loads the product image and appends name, description, validity and price TextViews to a
 * container in the layout. Pricing comes from two places: a fixed style-price block, shown or
 * hidden by preco2estilo, and a dynamic price line that is added only when ehestilo is "0".
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ActivityOfertaEsp extends AppCompatActivity {

    TabHost host;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofertaesp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is hidden and the up arrow is shown. The listener below handles the arrow's
        // click by finishing this screen, which returns to whatever activity lies beneath it on
        // the back stack.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of the four bottom-bar blocks starts a fixed destination activity with
        // FLAG_ACTIVITY_NO_ANIMATION, so switching sections has no transition, and this screen
        // stays on the back stack.
        LinearLayout l1 = (LinearLayout) findViewById(R.id.barrabaixo1);
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityOfertaEsp.this, HomeActivity.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout l2 = (LinearLayout) findViewById(R.id.barrabaixo2);
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityOfertaEsp.this, MainActivity.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout l3 = (LinearLayout) findViewById(R.id.barrabaixo3);
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityOfertaEsp.this, ActivityCamp.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout l4 = (LinearLayout) findViewById(R.id.barrabaixo4);
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityOfertaEsp.this, ActivityContact.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        // Stored in a field so carregaofesp can build views from it.
        mContext = this;

        // The caller must put a serializable Oferta under the key "oferta". If it is absent the
        // value is null, and carregaofesp fails on its first field read.
        Oferta ofertaesp = (Oferta) getIntent().getSerializableExtra("oferta");

        // Create internal configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // The disk cache limit is 100 * 1024 * 1024 = 104857600 bytes. The weak memory cache lets
        // the garbage collector reclaim cached bitmaps under memory pressure.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);

        // Must come after init, because carregaofesp calls displayImage on the same ImageLoader
        // singleton.
        carregaofesp(ofertaesp);
    }

    public void carregaofesp(Oferta ofertaesp){

        String nome = ofertaesp.nome;
        String img = ofertaesp.img;
        String validade = ofertaesp.validade;
        Float precodepois = ofertaesp.precodepois;

        ImageView mImage = (ImageView) findViewById(R.id.imagemprod);
        ImageLoader imageLoader = ImageLoader.getInstance();

        // These per-call options replace the defaults from onCreate for this one image.
        // resetViewBeforeLoading clears the ImageView while the download runs.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true).build();

        mImage.setAdjustViewBounds(true);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImage.setPadding(10, 10, 10, 10);
        imageLoader.displayImage(img, mImage, options);

        LinearLayout container = (LinearLayout) findViewById(R.id.containerprod);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tiprod = (TextView) findViewById(R.id.barranome);
        tiprod.setText(nome);

        TextView tnome = new TextView(mContext);
        tnome.setText(nome);
        tnome.setTextSize(16);
        tnome.setGravity(Gravity.CENTER);
        tnome.setTypeface(null, Typeface.BOLD);
        container.addView(tnome, params);

        TextView tdesc = new TextView(mContext);
        tdesc.setText(ofertaesp.desc+"\n"+ofertaesp.unidade);
        tdesc.setGravity(Gravity.CENTER);
        tdesc.setTextSize(14);
        container.addView(tdesc, params);

        // Take the date part (year-month-day) and show it as day-month-year.
        String[] timeParts = validade.split(" ")[0].split("-");
        // The validity string needs at least three dash-separated parts before its first space,
        // otherwise reading index 2 throws ArrayIndexOutOfBoundsException. The parts are only
        // reordered as text, never parsed as a date.
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setText("Válido até "+ timeParts[2]+"-"+timeParts[1]+"-"+timeParts[0] + " ou até término do estoque");
        tv.setTextSize(14);
        container.addView(tv, params);

        LinearLayout lestilo = (LinearLayout) findViewById(R.id.containerestilo);
        // A style price of exactly 0.0 means the offer has none, so the whole style block is
        // removed from the layout.
        if (ofertaesp.preco2estilo == 0.0F){
            lestilo.setVisibility(View.GONE);
        } else {
            lestilo.setVisibility(View.VISIBLE);
            TextView vestilo = (TextView) findViewById(R.id.valorestilo);
            // String.format uses the default locale, so 12.5 shows as "12,50" on a Portuguese
            // device and "12.50" on an English one. The same holds for the prices below.
            vestilo.setText("R$ " + String.format("%.2f", ofertaesp.preco2estilo));
        }

        // The ordinary price line is added only when ehestilo is "0". For any other value the
        // container ends at the validity text, and only the style block can show a price.
        if (ofertaesp.ehestilo.equals("0")){
            TextView tpreco = new TextView(mContext);
            if (ofertaesp.preco2 == 0.0F){
                tpreco.setText("R$ " + String.format("%.2f", precodepois));
            } else {
                // When both prices are set, precodepois is shown as the former price and preco2 as
                // the current one, made bold and enlarged through Html.fromHtml. For example, 10.0
                // and 8.5 give "De R$ 10,00 por R$ 8,50" under a Portuguese locale.
                tpreco.setText(Html.fromHtml("De R$ " + String.format("%.2f", precodepois) + " por <b><big>R$ " + String.format("%.2f", ofertaesp.preco2) + "</big></b>"));
            }
            tpreco.setTextSize(16);
            tpreco.setGravity(Gravity.CENTER);
            container.addView(tpreco, params);
        }

    }

}
