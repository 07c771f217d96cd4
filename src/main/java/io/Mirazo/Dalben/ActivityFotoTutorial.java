/*
 * Shows three bundled tutorial images as swipeable pages, in the order of the fotos array, with a
 * toolbar back arrow that finishes the screen. Each image gets its own ImageView, which is added
 * to a CampPageAdapter before the adapter is set on the pager.
 */
package io.Mirazo.Dalben;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

/**
 * Tutorial em fotos: uma página por imagem (tutorial1 a tutorial3) num ViewPager, com a seta de
 * voltar.
 */
public class ActivityFotoTutorial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fototutorial);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Handles the arrow shown by setDisplayHomeAsUpEnabled; finish returns to whichever screen
        // opened this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Adding a drawable here adds a page, because the loop follows the array's length.
        int[] fotos = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3};

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        CampPageAdapter adapter = new CampPageAdapter();
        for (int i = 0; i < fotos.length; i++) {
            ImageView foto = new ImageView(this);
            foto.setAdjustViewBounds(true);
            foto.setScaleType(ImageView.ScaleType.FIT_CENTER);
            foto.setImageResource(fotos[i]);
            adapter.addView(foto);
        }
        pager.setAdapter(adapter);
    }
}
