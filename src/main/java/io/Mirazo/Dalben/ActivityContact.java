/*
 * Lists the contact options as tappable text rows under container_off, next to the same bottom bar
 * and side drawer used by the other main screens. onCreate builds one ActivityContact2 intent per
 * form title, carrying its number as the int extra "tipo", and then a last row for Contato. It
 * hands each intent to adicionalinha, which stores it in the row's tag and starts it on tap. The
 * rows appear in the order of the calls.
 */
package io.Mirazo.Dalben;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Contato: uma linha para cada formulário de ActivityContact2 (tipo 1 a 4) e uma para Contato.
 */
public class ActivityContact extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Each bottom-bar tab starts its screen with no transition animation and leaves this one
        // open.
        LinearLayout buttoninicio = (LinearLayout) findViewById(R.id.barrabaixo1);
        buttoninicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityContact.this, HomeActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttonofertas = (LinearLayout) findViewById(R.id.barrabaixo2);
        buttonofertas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityContact.this, MainActivity.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncampanhas = (LinearLayout) findViewById(R.id.barrabaixo3);
        buttoncampanhas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityContact.this, ActivityCamp.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout buttoncontato = (LinearLayout) findViewById(R.id.barrabaixo4);
        buttoncontato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ActivityContact.this, ActivityContact.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        // The toggle follows the drawer's open and closed state, and syncState brings the toolbar
        // icon in step with it immediately.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Títulos como ActivityContact2 os mostra; a posição + 1 é o tipo.
        String[] formularios = {"Escuta Dalben", "Fornecedor", "Trabalhe conosco", "Merchandising"};

        // For example, index 0 "Escuta Dalben" sends tipo 1 and index 3 "Merchandising" sends tipo
        // 4; tipo is passed as an int, not a string.
        for (int i = 0; i < formularios.length; i++) {
            Intent it = new Intent(this, ActivityContact2.class);
            it.putExtra("tipo", i + 1);
            adicionalinha(formularios[i], it);
        }
        // This row carries no extras and opens Contato instead of ActivityContact2.
        adicionalinha("Escuta Estilo", new Intent(this, Contato.class));
    }

    /**
     * Acrescenta em container_off uma linha de texto que abre o intent guardado na tag.
     */
    public void adicionalinha(String titulo, Intent destino){
        // Must run after setContentView, because it looks up container_off in the inflated layout.
        LinearLayout rlayout = (LinearLayout)findViewById(R.id.container_off);
        TextView linha = new TextView(this);
        linha.setText(titulo);
        // The size is 20 scaled pixels, and the padding is 20 pixels on every side.
        linha.setTextSize(20);
        linha.setPadding(20, 20, 20, 20);
        // The caller builds the intent once, and the same object is started on every tap.
        linha.setTag(destino);
        linha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity((Intent) v.getTag());
            }
        });
        // Full width, so the whole line responds to taps, not just the text.
        rlayout.addView(linha, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it would leave the screen.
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
        // Closes the drawer for every item, even for ids that match no branch.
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

        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }
}
