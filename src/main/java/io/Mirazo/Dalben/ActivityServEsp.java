/*
 * Shows the detail screen for one of nine store departments, picked by the "idserv" string extra,
 * and fills the bar title, the description text and the picture for it. The toolbar's up arrow
 * finishes the screen, and four bottom-bar items each start another activity with no transition
 * animation. Pressing back first closes the navigation drawer if it is open at the start edge, and
 * otherwise leaves the screen as usual. The department texts and drawables are fixed in the code,
 * so adding a department means adding another branch to the chain at the end of onCreate.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityServEsp extends AppCompatActivity{

    /**
     * This activity, set in onCreate.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servesp);

        // The layout's toolbar becomes the action bar; its title is hidden and only the up arrow
        // is shown.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow only finishes this activity, so the user goes back to whichever screen
        // launched it rather than to a fixed parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //FEITA A DECLARAÇÃO DO DRAWER E DO MENU E AS AÇÕES QUE SERÃO EXECUTADAS
        LinearLayout item_barra1 = (LinearLayout)findViewById(R.id.barrabaixo1);
        // None of the four bottom-bar handlers finishes this activity, so each tap stacks a new
        // instance of the target screen on top of this one.
        item_barra1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ActivityServEsp.this, HomeActivity.class);
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition, so moving between
                // the bottom-bar screens looks like switching tabs.
                startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout item_barra2 = (LinearLayout)findViewById(R.id.barrabaixo2);
        item_barra2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ActivityServEsp.this, MainActivity.class);
                startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout item_barra3 = (LinearLayout)findViewById(R.id.barrabaixo3);
        item_barra3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ActivityServEsp.this, ActivityCamp.class);
                startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
        LinearLayout item_barra4 = (LinearLayout)findViewById(R.id.barrabaixo4);
        item_barra4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ActivityServEsp.this, ActivityContact.class);
                startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        //FUNÇÕES DA PÁGINA
        mContext = this;
        // The default "1" applies only when the intent carries no extras at all, so a bare launch
        // shows the Adega entry.
        String param = "1";
        Bundle extras = getIntent().getExtras();
        // When extras exist, whatever getString returns for "idserv" replaces the default.
        if(extras != null)
            param = extras.getString("idserv");

        TextView nomebarra = (TextView)findViewById(R.id.nomebarra);
        TextView titf = (TextView)findViewById(R.id.titf);
        ImageView img = (ImageView)findViewById(R.id.imagemf);

        // The ids are compared as strings "1" to "9"; for example "5" selects Hortifruti with the
        // serv5 drawable. A value outside that range matches no branch and leaves the three views
        // with their layout contents.
        if(param.equals("1")){
            titf.setText("Seleção de vinhos, espumantes, frisantes e destilados das melhores marcas nacionais e importadas. As lojas oferecem atendimento diferenciado no auxílio da escolha do produto que deseja.");
            nomebarra.setText("Adega");
            // ContextCompat.getDrawable loads the resource in a way that works on older API
            // levels, using the mContext set just above.
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv1));
        }
        else if(param.equals("2")){
            titf.setText("Seleção de cortes diferenciados, carnes e carnes exóticas, que podem ser preparados na hora por nossos atendentes ou encontrados de maneira prática já embaladas. Também são oferecidos espetinhos de bovinos, aves e suínos de fabricação própria, temperados ou não.");
            nomebarra.setText("Açougue");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv2));
        }
        else if(param.equals("3")){
            titf.setText("Sabor, praticidade e comodidade aos nossos clientes, que podem, no momento em que realizam suas compras, se deliciar com as diversas opções de nosso self-service, salgados, sobremesas, sucos, lanches, pratos executivos e um cardápio light diferenciado.");
            nomebarra.setText("Café e Restaurante");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv3));
        }
        else if(param.equals("4")){
            titf.setText("Seleção de embutidos e salgados importados e nacionais que podem ser fatiados na hora por nossos atendentes ou encontrados de maneira prática já embalados..");
            nomebarra.setText("Frios");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv4));
        }
        else if(param.equals("5")){
            titf.setText("Qualidade e sortimento de frutas, legumes e verduras, nacionais e importados em um amplo espaço. Temos também produtos orgânicos e de produção própria. As segundas e terças temos o Sacolão, no qual é possível comprar produtos com qualidade a um preço especial.");
            nomebarra.setText("Hortifruti");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv5));
        }
        else if(param.equals("6")){
            titf.setText("Variedade de pães, bolos, tortas, salgados e doces, todos de fabricação própria e produzimos diariamente, a fim de atender todos nossos clientes de maneira especial.");
            nomebarra.setText("Padaria");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv6));
        }
        else if(param.equals("7")){
            titf.setText("Seleção de peixes e frutos do mar congelados, atendendo nossos clientes de maneira prática e rápida");
            nomebarra.setText("Peixaria");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv7));
        }
        else if(param.equals("8")){
            titf.setText("Pizzas montadas na hora ou pré-prontas, com as diversas opções de sabores doces e salgados e tamanhos, que atendem nossos clientes de maneira prática e muito saborosa.");
            nomebarra.setText("Pizzaria");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv8));
        }
        else if(param.equals("9")){
            titf.setText("Variedade de pratos quentes, frios e saladas para viagem, por kilo, no qual o cliente pode escolher entre as opções de carnes, massas, acompanhamentos e saladas. Servimos também marmitex diariamente, a um preço especial.");
            nomebarra.setText("Rotisseria");
            img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.serv9));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onBackPressed(){
        // The drawer is looked up on each back press; when it is open at the start edge, back only
        // closes it, and a second press finishes the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }
}
