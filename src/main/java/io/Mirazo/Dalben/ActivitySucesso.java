/*
 * Confirmation screen whose button opens the user's coupon list and closes this screen, while the
 * toolbar's up arrow simply closes it. The toolbar becomes the action bar with its title hidden
 * and the back arrow shown.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class ActivitySucesso extends AppCompatActivity {

    private Context mContext;
    FuncoesBasicas fb = new FuncoesBasicas();
    String urlf = FuncoesBasicas.urlf;
    ProgressDialog progress = null;

    Button vercupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucesso);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        vercupons = (Button)findViewById(R.id.vercupons);
        // Finishing right after starting ActivityMeusCupons takes this screen off the back stack,
        // so pressing back from the coupon list does not return here.
        vercupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(ActivitySucesso.this, ActivityMeusCupons.class);
                startActivity(intent1);
                ActivitySucesso.this.finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow finishes this activity instead of navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySucesso.this.finish();
            }
        });
    }
}
