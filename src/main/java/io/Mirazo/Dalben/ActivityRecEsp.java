/*
 * Shows one recipe that ActivityRec passes under the extra key receita. onCreate wires the toolbar
 * back arrow, the bottom bar and the shared image loader, then hands the recipe to carregarecesp.
 * carregarecesp loads the picture, writes the title in two places and builds three tabs for
 * ingredients, instructions and tips, turning semicolon-separated lists into lines.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

public class ActivityRecEsp extends AppCompatActivity {
    private Context mContext;
    TabHost host;

    /**
     * The intent must carry a Receita under the key receita; without it receita is null, and
     * carregarecesp cannot read its fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recesp);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // abilita o uso do botao voltar
        getSupportActionBar().setDisplayShowHomeEnabled(true);  // abilita o icone voltar
        //usa o botao voltar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the previous screen on the back stack.
                finish(); // botao navbar voltar
            }
        });

        // The bottom-bar items start the same four screens as in ActivityRec, without animation,
        // and leave this screen on the back stack.
        LinearLayout butao1 = (LinearLayout) findViewById(R.id.barrabaixo1);
        butao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRecEsp.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout butao2 = (LinearLayout) findViewById(R.id.barrabaixo2);
        butao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRecEsp.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout butao3 = (LinearLayout) findViewById(R.id.barrabaixo3);
        butao3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRecEsp.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout butao4 = (LinearLayout) findViewById(R.id.barrabaixo4);
        butao4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityRecEsp.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        mContext = this;

        Intent intent = getIntent();
        Receita receita = (Receita) intent.getSerializableExtra("receita");

        //OPÇÕES DE IMAGENS
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // Same loader defaults as in ActivityRec: disk and memory caching, exact scaling, a 300 ms
        // fade-in and a 100 MB disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();

        // criar nova imageloader para usar no tratamento de imagens baixadas e guardires em cache
        ImageLoader.getInstance().init(config);

        carregarecesp(receita);
    }

    /**
     * Fills the views from the recipe. The insgredientes and instrucoes fields go through
     * replaceAll and the others are set directly, so none of them may be null.
     */
    public void carregarecesp (Receita receita){

        ImageView container_img = (ImageView) this.findViewById(R.id.imagemrec);

        ImageLoader imgloader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        container_img.setAdjustViewBounds(true);
        container_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The options passed here replace the loader defaults, so this image is cached but shown
        // without the fade-in.
        imgloader.displayImage(receita.img, container_img, options);

        TextView txt = (TextView) findViewById(R.id.tit1rec);
        txt.setText(receita.titulo);

        TextView txt2 = (TextView) findViewById(R.id.barranome); // barra verde
        // The title appears both under the image and in the name bar.
        txt2.setText(receita.titulo);


        host = (TabHost)findViewById(R.id.tabHost);
        // setup must run before any addTab, because this TabHost is found in the layout rather
        // than owned by a TabActivity.
        host.setup();
        //Tab 1
        TextView ingred = (TextView) findViewById(R.id.tab1c);
        // Semicolons separate entries in the stored text, so each one becomes a line break: "2
        // ovos;1 xicara de leite" shows as two lines. replaceAll reads ";" as a regex, and that
        // matches only the literal character.
        String ingredf = receita.insgredientes.replaceAll(";", "\n");
        ingred.setText(ingredf);
        //Tab 2
        TextView instr = (TextView) findViewById(R.id.tab2c);
        String instrf = receita.instrucoes.replaceAll(";", "\n");
        instr.setText(instrf);
        //Tab 3
        TextView dicas = (TextView) findViewById(R.id.tab3c);
        // Tips are shown as stored, with no line splitting.
        dicas.setText(receita.dicas);

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Ingredientes");
        // Each spec points at a content view already in the layout, and the tag and the label
        // share the same text.
        spec.setContent(R.id.tab1);
        spec.setIndicator("Ingredientes");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Instruções");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Instruções");
        host.addTab(spec);

        //Tab 3
        spec = host.newTabSpec("Dicas");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Dicas");
        host.addTab(spec);

        //TABULAÇÃO - Modificar
        for(int i=0;i<host.getTabWidget().getChildCount();i++) {
            // Tabs were added in order, so children 0, 1 and 2 of the tab widget are Ingredientes,
            // Instruções and Dicas, and each one gets the same background drawable.
            host.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator_holo);//unselected
        }

        // The first tab's label is set to size 10 and the other two to size 12, all in white;
        // getChildAt(2) relies on exactly three tabs having been added above.
        TextView tv = (TextView) host.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setTextSize(10);
        tv.setTextColor(Color.parseColor("#FFFFFF")); // set label color

        TextView tv2 = (TextView) host.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv2.setTextSize(12);
        tv2.setTextColor(Color.parseColor("#FFFFFF")); // set label color

        TextView tv3 = (TextView) host.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv3.setTextSize(12);
        tv3.setTextColor(Color.parseColor("#FFFFFF")); // set label color
    }

}
