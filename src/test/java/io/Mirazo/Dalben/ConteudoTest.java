/*
 * Robolectric tests of the content screens. Each test opens a screen, waits for rows filled from
 * the test server and checks their texts. It then clicks a row and checks the activity that the
 * click started. The blog test also points the base URL at a dead address to check the
 * stored-posts fallback and the connection dialog. The recipes test uses the real TabHost so that
 * the tabs are really built.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The posts, recipes, offers and banners screens. */
public class ConteudoTest extends TesteApp {

    /** Robolectric's ShadowTabHost adds no tab views; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class TabHostReal extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecReal {}

    /**
     * Returns container_off once it holds at least minimo children, so every screen passed in must
     * have that ViewGroup. Because the wait is only for a minimum, callers assert the exact count
     * afterwards to catch extra rows.
     */
    private static ViewGroup linhas(Activity a, final int minimo) throws Exception {
        final ViewGroup c = (ViewGroup) a.findViewById(R.id.container_off);
        espera(new Callable<Boolean>() {
            public Boolean call() { return c.getChildCount() >= minimo; }
        });
        return c;
    }

    /**
     * Text of the view with this id, which must be a TextView or the cast fails.
     */
    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void blogListaAbrePostEMostraOsGuardadosSemServidor() throws Exception {
        ActivityBlog blog = abre(ActivityBlog.class);
        ViewGroup c = linhas(blog, 3);
        assertEquals(3, c.getChildCount());
        // Each row shows the title and a line with the creation date, already turned into
        // day-month-year.
        assertEquals(Arrays.asList("Semana do Hortifruti", "Escrito em 05-03-2024"), textos(c.getChildAt(0)));

        // Clicking a row starts the post screen; abreProxima builds that activity from the started
        // intent so its fields can be read.
        c.getChildAt(1).performClick();
        Activity esp = abreProxima(blog);
        assertEquals("Receitas de Inverno", texto(esp, R.id.tit1blog));
        assertEquals("Criado em 20-06-2024 por Chef Marina", texto(esp, R.id.tit2blog));
        // The body spans two lines and may end in whitespace, so a regex is used rather than
        // equals.
        assertTrue(texto(esp, R.id.tit3blog).matches("Sopas e caldos para os dias frios\\.\nReceitas fáceis\\.\\s*"));

        // urlf is static and shared by all tests, so it is saved here and put back in finally even
        // when an assertion fails.
        String url = FuncoesBasicas.urlf;
        // No test server answers on this loopback port, so every request from the screens fails.
        FuncoesBasicas.urlf = "http://127.0.0.1:1/api/public/";
        try {
            // A second ActivityBlog, with no server, still lists three posts: the ones kept
            // locally from the first opening.
            ViewGroup guardados = linhas(abre(ActivityBlog.class), 3);
            assertEquals(3, guardados.getChildCount());
            assertEquals("Guia de Vinhos", textos(guardados.getChildAt(2)).get(0));

            // The post screen opened directly with carregado "0" and blog "1" tries the server
            // and, failing, shows the connection dialog whose message is checked.
            Intent i = new Intent(contexto(), ActivityBlogEsp.class).putExtra("carregado", "0").putExtra("blog", "1");
            abre(ActivityBlogEsp.class, i);
            assertEquals("Problema ao ler dados, verifique sua conexão com a internet...", esperaDialogo("Problema com a conexão"));
        } finally {
            FuncoesBasicas.urlf = url;
        }
    }

    @Test
    @Config(shadows = {TabHostReal.class, TabSpecReal.class})
    public void receitasPorTipoEReceitaComAbas() throws Exception {
        ActivityRec rec = abre(ActivityRec.class);
        final ViewGroup c = linhas(rec, 2);
        Spinner tipos = (Spinner) rec.findViewById(R.id.spinner);
        assertEquals(2, tipos.getCount());
        assertEquals("Salgados", tipos.getItemAtPosition(1));
        assertEquals("Bolo de Cenoura", textos(c.getChildAt(0)).get(0));

        // Selecting another type refills the same container later, so the test waits for a row of
        // the new type before comparing.
        tipos.setSelection(1);
        espera(new Callable<Boolean>() {
            public Boolean call() { return textos(c).contains("Escondidinho"); }
        });
        assertEquals(Arrays.asList("Sopa de Legumes", "Escondidinho"), textos(c));

        c.getChildAt(1).performClick();
        Activity esp = abreProxima(rec);
        assertEquals("Escondidinho", texto(esp, R.id.barranome));
        TabHost abas = (TabHost) esp.findViewById(R.id.tabHost);
        // The TabWidget holds one indicator per tab, so its texts are the three tab labels in
        // order.
        assertEquals(Arrays.asList("Ingredientes", "Instruções", "Dicas"), textos(abas.getTabWidget()));
        assertEquals("1 kg de mandioca\n500 g de carne seca", texto(esp, R.id.tab1c));
        // Clicking the second indicator switches tabs: its content becomes visible and the first
        // tab's content is hidden.
        abas.getTabWidget().getChildAt(1).performClick();
        assertEquals(View.VISIBLE, esp.findViewById(R.id.tab2).getVisibility());
        assertEquals(View.GONE, esp.findViewById(R.id.tab1).getVisibility());
        assertEquals("Prepare o purê\nMonte em camadas\nGratine", texto(esp, R.id.tab2c));
        // The third tab's text is set when the screen opens, although that tab was never selected.
        assertEquals("Use queijo coalho.", texto(esp, R.id.tab3c));
    }

    /**
     * Clicks row linha of the offers list and returns the offer activity the click started.
     */
    private static Activity abreOferta(MainActivity main, ViewGroup c, int linha) {
        c.getChildAt(linha).performClick();
        return abreProxima(main);
    }

    @Test
    public void ofertasEOfertaComPrecoEValidade() throws Exception {
        MainActivity main = abre(MainActivity.class);
        ViewGroup c = linhas(main, 4);
        // A row shows the name and the price with its unit.
        assertEquals(Arrays.asList("Arroz Branco 5kg", "R$ 24.90 / pct"), textos(c.getChildAt(0)));

        Activity esp = abreOferta(main, c, 0);
        assertEquals("Arroz Branco 5kg", texto(esp, R.id.barranome));
        // With a second price, the detail's last line puts the old price before the new one.
        assertEquals(Arrays.asList("Arroz Branco 5kg", "Tipo 1, grãos longos\npct",
                "Válido até 31-12-2030 ou até término do estoque", "De R$ 24.90 por R$ 19.90"),
                textos(esp.findViewById(R.id.containerprod)));
        // The box for the style price stays hidden for this offer.
        assertEquals(View.GONE, esp.findViewById(R.id.containerestilo).getVisibility());

        // sem segundo preço: só o preço; com preço Estilo: a caixa dele; ehestilo "1": sem linha de preço
        esp = abreOferta(main, c, 1);
        assertEquals("R$ 4.99", textos(esp.findViewById(R.id.containerprod)).get(3));
        assertEquals(View.VISIBLE, esp.findViewById(R.id.containerestilo).getVisibility());
        assertEquals("R$ 4.49", texto(esp, R.id.valorestilo));
        esp = abreOferta(main, c, 3);
        assertEquals(3, ((ViewGroup) esp.findViewById(R.id.containerprod)).getChildCount());
    }

    @Test
    public void bannersEBannerComPost() throws Exception {
        final ActivityCamp camp = abre(ActivityCamp.class);
        final ViewPager pager = (ViewPager) camp.findViewById(R.id.pager);
        // The adapter is set only after the banners arrive, so it is waited for before use.
        espera(new Callable<Boolean>() {
            public Boolean call() { return pager.getAdapter() != null; }
        });
        CampPageAdapter paginas = (CampPageAdapter) pager.getAdapter();
        assertEquals(3, paginas.getCount());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        // Clicking this banner starts no activity.
        paginas.getView(1).performClick();
        assertNull(shadowOf(camp).getNextStartedActivity());

        // This banner opens the post screen; its title comes from the server, so the test waits
        // for it.
        paginas.getView(0).performClick();
        final Activity esp = abreProxima(camp);
        espera(new Callable<Boolean>() {
            public Boolean call() { return texto(esp, R.id.tit1blog).equals("Semana do Hortifruti"); }
        });
        assertTrue(texto(esp, R.id.tit2blog).endsWith(" por Equipe Dalben"));
    }
}
