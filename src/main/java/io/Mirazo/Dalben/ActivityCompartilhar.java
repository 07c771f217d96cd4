package io.Mirazo.Dalben;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Compartilha ofertas: recebe em "link" o String[] {url, código de compartilhamento, id do
 * produto} de OfertaAdapter ou de ActivityNewEstilo (as ofertas selecionadas), abre o seletor de
 * ACTION_SEND com o link e o código e fecha.
 */
public class ActivityCompartilhar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] link = getIntent().getStringArrayExtra("link");

        // Only link[0] and link[1] go into the text. Without the "link" extra, nothing is shared.
        if (link != null) {
            Intent envio = new Intent(Intent.ACTION_SEND);
            envio.setType("text/plain");
            envio.putExtra(Intent.EXTRA_TEXT, "Confira esta oferta: " + link[0] + "\nCódigo: " + link[1]);
            startActivity(Intent.createChooser(envio, "Compartilhar"));
        }

        // Finishes in every case, right after the chooser starts, so this activity never shows a
        // screen.
        finish();
    }
}
