/*
 * Hub screen linking to the program's information pages, profile editing and logout, plus the
 * bottom bar and drawer shared with the other main screens. onCreate reads the badge, wires eight
 * shortcut panels that open the same destinations as the drawer entries, and sets up navigation.
 * The validation button is visible only while FuncoesBasicas.apareceBotaoValidado returns "0".
 * That check and the alert icons run in onCreate and again in onResume, so both are refreshed
 * whenever the screen comes back to the front.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityMeuEstilo extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shown only while apareceBotaoValidado returns "0"; its visibility is recomputed in onCreate
     * and in onResume.
     */
    private LinearLayout botaovalida;
    /**
     * Shortcut panels. Each one matches a drawer entry and opens its page on top without finishing
     * this screen, except meuestilo8, which logs out.
     */
    private LinearLayout meuestilo1, meuestilo2, meuestilo3, meuestilo4, meuestilo5, meuestilo6, meuestilo7, meuestilo8;
    /**
     * Assigned in onCreate before any FuncoesBasicas call that receives it; it is null until then.
     */
    private Context mContext;

    FuncoesBasicas fb = new FuncoesBasicas();

    TextView numeronotificacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meuestilo);

        // Runs right after setContentView so the badge view exists. It is not repeated in
        // onResume, so the count stays as it was read at creation.
        poeNumNotificacao();

        mContext = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        botaovalida = (LinearLayout) findViewById(R.id.botaovalida);
        botaovalida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opened without finish(), so coming back runs onResume, which re-reads whether
                // this button should stay visible.
                Intent i = new Intent(ActivityMeuEstilo.this, EstiloDalben.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo1 = (LinearLayout) findViewById(R.id.meuestilo1);
        meuestilo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, SobrePrograma.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo2 = (LinearLayout) findViewById(R.id.meuestilo2);
        meuestilo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, ActivityFotoTutorial.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo3 = (LinearLayout) findViewById(R.id.meuestilo3);
        meuestilo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, Regulamento.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo4 = (LinearLayout) findViewById(R.id.meuestilo4);
        meuestilo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, PerguntasFrequentes.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo5 = (LinearLayout) findViewById(R.id.meuestilo5);
        meuestilo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, EsqueciSenha.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo6 = (LinearLayout) findViewById(R.id.meuestilo6);
        meuestilo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // editar is written with commit(), which is synchronous, before the profile screen
                // is started, so that screen sees the flag as soon as it is created.
                SharedPreferences prefs1 = ActivityMeuEstilo.this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putString("editar", "1");
                editor.commit();

                Intent i = new Intent(ActivityMeuEstilo.this, ActivityEstiloDalbenPerfil.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo7 = (LinearLayout) findViewById(R.id.meuestilo7);
        meuestilo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, ActivityLocal.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        meuestilo8 = (LinearLayout) findViewById(R.id.meuestilo8);
        meuestilo8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout overwrites the token with an empty string. It then starts the tutorial
                // screen with NEW_TASK and CLEAR_TOP and finishes this one.
                SharedPreferences prefs1 = ActivityMeuEstilo.this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putString("token", "");
                editor.commit();

                Intent i = new Intent(ActivityMeuEstilo.this, EstiloDalbenTut.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();


            }
        });

        // Bottom-bar tabs replace this screen: each one starts its target without animation and
        // then finishes, so switching tabs does not grow the back stack.
        LinearLayout layoutdesce1 = (LinearLayout) findViewById(R.id.barrabaixo1);
        layoutdesce1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, ActivityMeusCupons.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce2 = (LinearLayout) findViewById(R.id.barrabaixo2);
        layoutdesce2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, ActivityGanheiUmCupom.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce3 = (LinearLayout) findViewById(R.id.barrabaixo3);
        layoutdesce3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityMeuEstilo.this, ActivityNewEstilo.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce5 = (LinearLayout) findViewById(R.id.barrabaixo5);

        layoutdesce5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen's own tab restarts it, which re-runs every onCreate check, the
                // notification badge included.
                Intent i = new Intent(ActivityMeuEstilo.this, ActivityMeuEstilo.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce6 = (LinearLayout) findViewById(R.id.barrabaixo6);

        layoutdesce6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external site opens without finish(), so pressing back returns here.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.entregas-loja.example/"));
                startActivity(browserIntent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer moves to animate the toolbar icon, and syncState makes the
        // icon match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (savedInstanceState == null) {
            // The fifth menu entry is marked as current only on a fresh start; when saved state
            // exists this call is skipped.
            navigationView.getMenu().getItem(4).setChecked(true);
        }

        // Called once, here in onCreate, before apareceBotaoValidado is read; onResume reads that
        // value without calling this again.
        fb.poevalidadosistema(mContext);

        String validado = fb.apareceBotaoValidado(mContext);
        // Only the exact string "0" shows the button; any other returned string hides it.
        if(validado.equals("0")){

            botaovalida.setVisibility(LinearLayout.VISIBLE);

        }else{

            botaovalida.setVisibility(LinearLayout.GONE);

        }
        ImageView imagemalertcom = (ImageView) findViewById(R.id.imagemalertcom);
        ImageView imagemalertasem = (ImageView) findViewById(R.id.imagemalertasem);

        fb.verificavalidado(imagemalertcom, imagemalertasem, this.mContext);

    }

    /**
     * Shows the unread count kept under numeronotificacao in the shared prefs. A missing key
     * leaves "0", which hides the badge. Any other stored value, even an empty string, shows the
     * badge with that text; for example, "5" displays 5.
     */
    public void poeNumNotificacao(){
        numeronotificacao = (TextView) findViewById(R.id.numeronotificacao);

        String numnot = "0";
        SharedPreferences prefs2 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        if(prefs2.contains("numeronotificacao")){
            numnot = prefs2.getString("numeronotificacao", "");
        }


        // Verifica em shared que tem notificação nova
        if(!numnot.equals("0")){

            numeronotificacao.setVisibility(View.VISIBLE);
            numeronotificacao.setText(numnot);

        }else{

            numeronotificacao.setVisibility(View.GONE);

        }
    }



    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Repeats the button and alert-icon checks each time the screen returns to the front. On first
     * launch this runs right after onCreate, so both checks run twice then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String validado = fb.apareceBotaoValidado(mContext);
        if(validado.equals("0")){

            botaovalida.setVisibility(LinearLayout.VISIBLE);

        }else{

            botaovalida.setVisibility(LinearLayout.GONE);

        }

        ImageView imagemalertcom = (ImageView) findViewById(R.id.imagemalertcom);
        ImageView imagemalertasem = (ImageView) findViewById(R.id.imagemalertasem);

        fb.verificavalidado(imagemalertcom, imagemalertasem, this.mContext);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed first, whichever entry was chosen.
        drawer.closeDrawer(GravityCompat.START);

        // Information and settings pages open on top of this screen. The main-section entries
        // (cupons, ganheiumcupom, listacompras, meuestilo) finish it, as the bottom bar does.
        if (id == R.id.nav_home) {

            Intent i = new Intent(this, SobrePrograma.class);
            startActivity(i);

        } else if (id == R.id.nav_tut) {

            Intent i = new Intent(this, ActivityFotoTutorial.class);
            startActivity(i);

        } else if (id == R.id.nav_of) {

            Intent i = new Intent(this, Regulamento.class);
            startActivity(i);

        } else if (id == R.id.nav_estilo) {

            Intent i = new Intent(this, PerguntasFrequentes.class);
            startActivity(i);

        } else if (id == R.id.nav_camp) {

            Intent i = new Intent(this, EsqueciSenha.class);
            startActivity(i);

        } else if (id == R.id.nav_rec) {

            SharedPreferences prefs1 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs1.edit();
            // Written with commit(), which is synchronous, so the profile screen started next can
            // read editar as soon as it is created.
            editor.putString("editar", "1");
            editor.commit();

            Intent i = new Intent(this, ActivityEstiloDalbenPerfil.class);
            startActivity(i);

        }else if(id == R.id.nav_local){

            Intent i = new Intent(this, ActivityLocal.class);
            startActivity(i);

        }else if(id == R.id.nav_cupons){

            Intent i = new Intent(this, ActivityMeusCupons.class);
            startActivity(i);
            finish();

        }else if(id == R.id.nav_ganheiumcupom){

            Intent i = new Intent(this, ActivityGanheiUmCupom.class);
            startActivity(i);
            finish();

        }else if(id == R.id.nav_listacompras){

            Intent i = new Intent(this, ActivityNewEstilo.class);
            startActivity(i);
            finish();

        }else if(id == R.id.nav_escuta){

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.entregas-loja.example/"));
            startActivity(i);

        }else if(id == R.id.nav_meuestilo){

            Intent i = new Intent(this, ActivityMeuEstilo.class);
            startActivity(i);
            finish();

        }else if (id == R.id.nav_sair) {

            SharedPreferences prefs1 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs1.edit();
            // Logout stores an empty token. The tutorial screen is then started with NEW_TASK and
            // CLEAR_TOP, and this screen finishes.
            editor.putString("token", "");
            editor.commit();

            Intent i = new Intent(this, EstiloDalbenTut.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }

        // Returning true shows the chosen item as selected in the drawer.
        return true;

    }
}
