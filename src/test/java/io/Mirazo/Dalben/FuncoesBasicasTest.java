/*
 * Tests of FuncoesBasicas' date reformatting and reverse map lookups. They also check how the
 * account's validation state moves from the server into shared preferences and into the visibility
 * of two views.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** FuncoesBasicas' conversions and the account's validation state. */
public class FuncoesBasicasTest extends TesteApp {

    @Test
    public void conversoes() {
        FuncoesBasicas fb = new FuncoesBasicas();
        // Dates with or without a time become day/month/year; one already in that form is returned
        // unchanged, and null gives null.
        assertEquals("10/05/1990", fb.transfdata("1990-05-10"));
        assertEquals("23/11/1985", fb.transfdata("1985-11-23 00:00:00"));
        assertEquals("10/05/1990", fb.transfdata("10/05/1990"));
        assertNull(fb.transfdata(null));

        Map<String, Integer> estados = new HashMap<String, Integer>();
        estados.put("Solteiro(a)", 1);
        estados.put("Casado(a)", 2);
        // Finds the key whose value matches; a value not in the map gives an empty string.
        assertEquals("Casado(a)", fb.hashinvertido(estados, 2));
        assertEquals("", fb.hashinvertido(estados, 9));

        Map<String, String> sexos = new HashMap<String, String>();
        sexos.put("Masculino", "M");
        sexos.put("Feminino", "F");
        // The same lookup for String values.
        assertEquals("Feminino", fb.hashinvertido2(sexos, "F"));
        assertEquals("", fb.hashinvertido2(sexos, "X"));
    }

    @Test
    public void estadoDeValidacao() throws Exception {
        FuncoesBasicas fb = new FuncoesBasicas();
        ImageView com = new ImageView(contexto());
        ImageView sem = new ImageView(contexto());
        // Before any login the state is "0", and the first view is shown while the second is
        // hidden.
        assertEquals("0", fb.apareceBotaoValidado(contexto()));
        fb.verificavalidado(com, sem, contexto());
        assertEquals(View.VISIBLE, com.getVisibility());
        assertEquals(View.GONE, sem.getVisibility());

        entra("12345678909", "ana12345");
        // The state arrives from the server later, so the test waits for the validadovortice key
        // to be written.
        fb.poevalidadosistema(contexto());
        final SharedPreferences prefs = contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.contains("validadovortice");
            }
        });
        assertEquals("1", fb.apareceBotaoValidado(contexto()));
        assertEquals("1", prefs.getString("validado", ""));
        // A validated account swaps the two views.
        fb.verificavalidado(com, sem, contexto());
        assertEquals(View.GONE, com.getVisibility());
        assertEquals(View.VISIBLE, sem.getVisibility());
    }
}
