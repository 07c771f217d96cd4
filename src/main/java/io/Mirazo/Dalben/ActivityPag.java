/*
 * Shows the accepted payment methods as an expandable list, inside a screen that also has a
 * navigation drawer and a bottom bar. onCreate sets up the bottom-bar shortcuts and the drawer
 * toggle, then calls prepareListData. That method builds nine horizontal header rows, each a label
 * followed by 50-pixel logos, in listDataHeader, and maps each header to a one-line description in
 * listDataChild. Both collections are then given to ExpandableListAdapter, which is set on the
 * list. The back key and the drawer's menu handler both work on the same DrawerLayout: back closes
 * an open drawer before leaving, and choosing a menu item closes the drawer and opens the matching
 * screen.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the drawer's item listener in onCreate, so onNavigationItemSelected receives
 * every menu tap.
 */
public class ActivityPag extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    ExpandableListView expListView;
    /**
     * Header rows in display order. Each entry's index is its group position, and the entry itself
     * is the key for its children.
     */
    List<LinearLayout> listDataHeader;
    /**
     * Maps each header view object to its child lines. The keys are the very instances stored in
     * listDataHeader, so both collections must be built together, as prepareListData does.
     */
    HashMap<LinearLayout, List<String>> listDataChild;
    ExpandableListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainpag);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only the title is hidden. The toolbar stays in place because the drawer toggle created
        // below is attached to it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The same four bottom-bar shortcuts as on the offer detail screen. Each launches its
        // destination with FLAG_ACTIVITY_NO_ANIMATION and leaves this screen on the back stack.
        LinearLayout l1 = (LinearLayout) findViewById(R.id.barrabaixo1);
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityPag.this, HomeActivity.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout l2 = (LinearLayout) findViewById(R.id.barrabaixo2);
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityPag.this, MainActivity.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout l3 = (LinearLayout) findViewById(R.id.barrabaixo3);
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityPag.this, ActivityCamp.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout l4 = (LinearLayout) findViewById(R.id.barrabaixo4);
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origem = new Intent(ActivityPag.this, ActivityContact.class);
                startActivity(origem.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar so the toolbar's navigation button opens and closes it.
        // The two string resources are the accessibility descriptions for those two actions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener keeps its icon in step as the drawer
        // slides. syncState then sets the icon to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // No android.widget type of this name is imported, so this resolves to the
        // ExpandableListAdapter class in this package. It receives the same list and map instances
        // that prepareListData filled.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        expListView.setFocusable(false);

    } //on create

    /**
     * Builds every group header and its text in code, not from layout resources. Each header is a
     * horizontal LinearLayout holding a label and zero or more logos. The order of the add calls
     * fixes each header's index, and the put calls at the end depend on those indexes, so adding
     * or reordering a header means updating them as well.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<LinearLayout>();
        listDataChild = new HashMap<LinearLayout, List<String>>();

        // Each of these LayoutParams objects is shared by many views: params by every full-width
        // header row, params3 by every label, and params2 by every logo.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Logos are 50 by 50 raw pixels, not dp. With the 2-pixel left margin each logo takes 52
        // pixels, so the eight credit logos need about 416 pixels after their label.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 50);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Because params2 is one shared object, this margin applies to every logo, and any later
        // change to it would affect them all.
        params2.setMargins(2,0,0,0);

        // Adding header data
        LinearLayout l1header = new LinearLayout(this);
        // Header 0 holds the store-card label with a small card image, and its child is
        // cartaodalben.
        l1header.setLayoutParams(params);
        l1header.setOrientation(LinearLayout.HORIZONTAL);
        TextView h1 = new TextView(this);
        h1.setLayoutParams(params3);
        h1.setText("Cartão Dalben: ");
        ImageView imgcd = new ImageView(this);
        imgcd.setLayoutParams(params2);
        imgcd.setImageResource(R.drawable.cartaomini);
        l1header.addView(h1);
        l1header.addView(imgcd);
        listDataHeader.add(l1header);

        // Header 1 is text only, with no logos, and its child is convenios.
        LinearLayout l2header = new LinearLayout(this);
        l2header.setLayoutParams(params);
        l2header.setOrientation(LinearLayout.HORIZONTAL);
        TextView h2 = new TextView(this);
        h2.setLayoutParams(params3);
        h2.setText("Convênios");
        l2header.addView(h2);
        listDataHeader.add(l2header);

        // Header 2 is the credit label followed by eight network logos, which appear in the order
        // the addView calls attach them. Its child is credito.
        LinearLayout l3header = new LinearLayout(this);
        l3header.setLayoutParams(params);
        l3header.setOrientation(LinearLayout.HORIZONTAL);
        TextView h3 = new TextView(this);
        h3.setLayoutParams(params3);
        h3.setText("Crédito: ");
        ImageView imga = new ImageView(this);
        imga.setLayoutParams(params2);
        imga.setImageResource(R.drawable.aura);
        ImageView imgma = new ImageView(this);
        imgma.setLayoutParams(params2);
        imgma.setImageResource(R.drawable.mastercard);
        ImageView imgae = new ImageView(this);
        imgae.setLayoutParams(params2);
        imgae.setImageResource(R.drawable.american_express);
        ImageView imgelo = new ImageView(this);
        imgelo.setLayoutParams(params2);
        imgelo.setImageResource(R.drawable.elo);
        ImageView imgdi = new ImageView(this);
        imgdi.setLayoutParams(params2);
        imgdi.setImageResource(R.drawable.diners_club);
        ImageView imggc = new ImageView(this);
        imggc.setLayoutParams(params2);
        imggc.setImageResource(R.drawable.good_card);
        ImageView imgvisa = new ImageView(this);
        imgvisa.setLayoutParams(params2);
        imgvisa.setImageResource(R.drawable.visa);
        ImageView imgh = new ImageView(this);
        imgh.setLayoutParams(params2);
        imgh.setImageResource(R.drawable.hipercard);
        l3header.addView(h3);
        l3header.addView(imga);
        l3header.addView(imgma);
        l3header.addView(imgae);
        l3header.addView(imgelo);
        l3header.addView(imgdi);
        l3header.addView(imggc);
        l3header.addView(imgvisa);
        l3header.addView(imgh);
        listDataHeader.add(l3header);

        // Header 3 pairs a Mastercard logo with a Visa logo and maps to the cartao text.
        LinearLayout l4header = new LinearLayout(this);
        l4header.setLayoutParams(params);
        l4header.setOrientation(LinearLayout.HORIZONTAL);
        TextView h4 = new TextView(this);
        h4.setLayoutParams(params3);
        h4.setText("Mastercard e Visa: ");
        ImageView imgma2 = new ImageView(this);
        imgma2.setLayoutParams(params2);
        imgma2.setImageResource(R.drawable.mastercard);
        ImageView imgvisa2 = new ImageView(this);
        imgvisa2.setLayoutParams(params2);
        imgvisa2.setImageResource(R.drawable.visa);
        l4header.addView(h4);
        l4header.addView(imgma2);
        l4header.addView(imgvisa2);
        listDataHeader.add(l4header);

        // Header 4 holds a single American Express logo and maps to cartao2.
        LinearLayout l5header = new LinearLayout(this);
        l5header.setLayoutParams(params);
        l5header.setOrientation(LinearLayout.HORIZONTAL);
        TextView h5 = new TextView(this);
        h5.setLayoutParams(params3);
        h5.setText("American Express: ");
        ImageView imgae2 = new ImageView(this);
        imgae2.setLayoutParams(params2);
        imgae2.setImageResource(R.drawable.american_express);
        l5header.addView(h5);
        l5header.addView(imgae2);
        listDataHeader.add(l5header);

        // Header 5 is the debit label with five logos. The mastercard and visa drawables are
        // reused here through new ImageView instances, since a view can have only one parent and
        // the earlier ones already belong to headers 2 and 3.
        LinearLayout l6header = new LinearLayout(this);
        l6header.setLayoutParams(params);
        l6header.setOrientation(LinearLayout.HORIZONTAL);
        TextView h6 = new TextView(this);
        h6.setLayoutParams(params3);
        h6.setText("Débito: ");
        ImageView imgdeb1 = new ImageView(this);
        imgdeb1.setLayoutParams(params2);
        imgdeb1.setImageResource(R.drawable.rede_shop);
        ImageView imgdeb2 = new ImageView(this);
        imgdeb2.setLayoutParams(params2);
        imgdeb2.setImageResource(R.drawable.visa_electron);
        ImageView imgdeb3 = new ImageView(this);
        imgdeb3.setLayoutParams(params2);
        imgdeb3.setImageResource(R.drawable.mastercard);
        ImageView imgdeb4 = new ImageView(this);
        imgdeb4.setLayoutParams(params2);
        imgdeb4.setImageResource(R.drawable.mastercard_maestro);
        ImageView imgdeb5 = new ImageView(this);
        imgdeb5.setLayoutParams(params2);
        imgdeb5.setImageResource(R.drawable.visa);
        l6header.addView(h6);
        l6header.addView(imgdeb1);
        l6header.addView(imgdeb2);
        l6header.addView(imgdeb3);
        l6header.addView(imgdeb4);
        l6header.addView(imgdeb5);
        listDataHeader.add(l6header);

        // Header 6 is the food-voucher label with seven logos and maps to alimentacao.
        LinearLayout lalimheader = new LinearLayout(this);
        lalimheader.setLayoutParams(params);
        lalimheader.setOrientation(LinearLayout.HORIZONTAL);
        TextView halim = new TextView(this);
        halim.setLayoutParams(params3);
        halim.setText("Alimentação: ");
        ImageView alim1 = new ImageView(this);
        alim1.setLayoutParams(params2);
        alim1.setImageResource(R.drawable.visa_vale);
        ImageView alim2 = new ImageView(this);
        alim2.setLayoutParams(params2);
        alim2.setImageResource(R.drawable.good_card);
        ImageView alim3 = new ImageView(this);
        alim3.setLayoutParams(params2);
        alim3.setImageResource(R.drawable.ticket_alimentacao);
        ImageView alim4 = new ImageView(this);
        alim4.setLayoutParams(params2);
        alim4.setImageResource(R.drawable.sodexo);
        ImageView alim5 = new ImageView(this);
        alim5.setLayoutParams(params2);
        alim5.setImageResource(R.drawable.vr_alimentacao);
        ImageView alim6 = new ImageView(this);
        alim6.setLayoutParams(params2);
        alim6.setImageResource(R.drawable.sapore_mercatto);
        ImageView alim7 = new ImageView(this);
        alim7.setLayoutParams(params2);
        alim7.setImageResource(R.drawable.elo);
        lalimheader.addView(halim);
        lalimheader.addView(alim1);
        lalimheader.addView(alim2);
        lalimheader.addView(alim3);
        lalimheader.addView(alim4);
        lalimheader.addView(alim5);
        lalimheader.addView(alim6);
        lalimheader.addView(alim7);
        listDataHeader.add(lalimheader);

        // Header 7 is the meal-voucher label with five logos and maps to refeicao.
        LinearLayout lalimrefeicao = new LinearLayout(this);
        lalimrefeicao.setLayoutParams(params);
        lalimrefeicao.setOrientation(LinearLayout.HORIZONTAL);
        TextView hrefeicao = new TextView(this);
        hrefeicao.setLayoutParams(params3);
        hrefeicao.setText("Refeição: ");
        ImageView refeicao1 = new ImageView(this);
        refeicao1.setLayoutParams(params2);
        refeicao1.setImageResource(R.drawable.sodexo);
        ImageView refeicao2 = new ImageView(this);
        refeicao2.setLayoutParams(params2);
        refeicao2.setImageResource(R.drawable.visa_vale);
        ImageView refeicao3 = new ImageView(this);
        refeicao3.setLayoutParams(params2);
        refeicao3.setImageResource(R.drawable.ticket_restaurante);
        ImageView refeicao4 = new ImageView(this);
        refeicao4.setLayoutParams(params2);
        refeicao4.setImageResource(R.drawable.vr_refeicao);
        ImageView refeicao5 = new ImageView(this);
        refeicao5.setLayoutParams(params2);
        refeicao5.setImageResource(R.drawable.good_card);
        lalimrefeicao.addView(hrefeicao);
        lalimrefeicao.addView(refeicao1);
        lalimrefeicao.addView(refeicao2);
        lalimrefeicao.addView(refeicao3);
        lalimrefeicao.addView(refeicao4);
        lalimrefeicao.addView(refeicao5);
        listDataHeader.add(lalimrefeicao);

        // The cheque header is the ninth header (index 8) and gets the post-dated cheque text.
        LinearLayout lcheque = new LinearLayout(this);
        lcheque.setLayoutParams(params);
        lcheque.setOrientation(LinearLayout.HORIZONTAL);
        TextView hcheque = new TextView(this);
        hcheque.setLayoutParams(params3);
        hcheque.setText("Cheque");
        lcheque.addView(hcheque);
        listDataHeader.add(lcheque);

        // Adding child data
        List<String> cartaodalben = new ArrayList<String>();
        // Each child list holds a single string, so each group expands to exactly one row. The
        // embedded newline characters split that row's text into several lines.
        cartaodalben.add("Até 40 dias para pagar\nParcele suas compras em até 3x sem juros.\nVá até um Supermercado Dalben mais próximo e peça já o seu.");

        List<String> convenios = new ArrayList<String>();
        convenios.add("Assital - Assoc. dos Servidores Públicos Municipais - Emdec (Sodexho) - Pedramista - Hospital " +
                "Celso Pierro PUC Campinas.");

        List<String> credito = new ArrayList<String>();
        credito.add("Aura - Mastercard - Verocard Alimentação - American Express - Elo - Diners Club Internacional - Good Card - Visa - Hipercard.");

        List<String> cartao = new ArrayList<String>();
        cartao.add("Magazine parcela em até 6x e alimentação 3x.");

        List<String> cartao2 = new ArrayList<String>();
        cartao2.add("Magazine parcela em até 7x e alimentação 2x.");

        List<String> debito = new ArrayList<String>();
        debito.add("Rede Shop - Visa Electron - Mastercard Maestro - Mastercard Visa.");

        List<String> alimentacao = new ArrayList<String>();
        alimentacao.add("Visa Vale - Good Card Alimentação - Ticket Alimentação - Sodexho pass Alimentação - VR Alimentação - Sapore Mercado - PLanvale.");

        List<String> refeicao = new ArrayList<String>();
        refeicao.add("Apenas Café Expresso e Lanchonete\nRefeição Pass - Visa Vale Refeição - Sodexho Pass Refeição - Ticket Restaurante " +
                "- Smart VR Refeição - VR Refeição - Good Card Refeição - Verocard Refeição.");

        List<String> cheque = new ArrayList<String>();
        cheque.add("Aceitamos pré datado para 30 dias (Sujeito a aprovação de crédito).");

        // These pairs depend on the add order above. If a header were removed, get(8) would throw
        // IndexOutOfBoundsException. If one were inserted, the texts would shift onto the wrong
        // headers.
        listDataChild.put(listDataHeader.get(0), cartaodalben); // Header, Child data
        listDataChild.put(listDataHeader.get(1), convenios);
        listDataChild.put(listDataHeader.get(2), credito);
        listDataChild.put(listDataHeader.get(3), cartao);
        listDataChild.put(listDataHeader.get(4), cartao2);
        listDataChild.put(listDataHeader.get(5), debito);
        listDataChild.put(listDataHeader.get(6), alimentacao);
        listDataChild.put(listDataHeader.get(7), refeicao);
        listDataChild.put(listDataHeader.get(8), cheque);
    }

    /**
     * Adds nothing beyond the default. The list is built once in onCreate and is not rebuilt when
     * the user returns to this screen.
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Back first closes an open drawer, and only leaves the screen once the drawer is already
     * shut.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The drawer is closed before launching, so it is shut if the user returns here. Unlike the
     * bottom bar, these launches keep the default transition animation. An id with no matching
     * branch only closes the drawer, and returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_home) {
            startActivity(new Intent(ActivityPag.this, HomeActivity.class));
        } else if (id == R.id.nav_of) {
            startActivity(new Intent(ActivityPag.this, MainActivity.class));
        } else if (id == R.id.nav_estilo) {
            startActivity(new Intent(ActivityPag.this, EstiloDalbenTut.class));
        } else if (id == R.id.nav_rec) {
            startActivity(new Intent(ActivityPag.this, ActivityRec.class));
        } else if (id == R.id.nav_camp) {
            startActivity(new Intent(ActivityPag.this, ActivityCamp.class));
        } else if (id == R.id.nav_local) {
            startActivity(new Intent(ActivityPag.this, ActivityLocal.class));
        }

        return true;
    }
} //class
