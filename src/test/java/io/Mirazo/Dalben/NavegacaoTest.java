/*
 * Drives the app's navigation under Robolectric: each test opens a screen, taps a row, a drawer
 * menu item or a bottom-bar view, then checks the screen that opens next or the Intent the
 * activity's shadow recorded. The menu and bar tests pair an array of item ids with an array of
 * expected destinations by index, so the two arrays must keep the same order and length; a null
 * destination stands for a browser VIEW intent with an https URI, checked in confere. limpa drains
 * the intents recorded while a screen opened, so each later getNextStartedActivity returns the one
 * caused by the last tap. The Estilo screens need a login through entra before they open.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.Mirazo.Dalben.Adapters.OfertaAdapter;
import io.Mirazo.Dalben.Models.NewOferta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that HomeActivity, ActivityContact, the menus and the bars open. */
public class NavegacaoTest extends TesteApp {

    /** The home rows open the blog, the payment methods (nine groups that expand) and each section. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void inicioAbreBlogPagamentosESecoes() throws Exception {
        HomeActivity home = abre(HomeActivity.class);
        LinearLayout linhas = (LinearLayout) home.findViewById(R.id.container_off);
        // Eleven rows: index 0 is the blog, index 1 the payment methods, and indices 2 to 10 the
        // nine sections checked in the last loop.
        assertEquals(11, linhas.getChildCount());
        linhas.getChildAt(0).performClick();
        assertEquals(ActivityBlog.class, abreProxima(home).getClass());

        linhas.getChildAt(1).performClick();
        ExpandableListView lista = (ExpandableListView) abreProxima(home).findViewById(R.id.lvExp);
        // Idling the main looper lets the list build its group views before getFlatListPosition
        // and getChildAt are used on it.
        shadowOf(Looper.getMainLooper()).idle();
        for (int g = 0; g < 9; g++) {
            // The flat position is recomputed for each group because expanding earlier groups
            // pushes later ones down; with one child per group, group 1 sits at flat position 2
            // once group 0 is open.
            int pos = lista.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            // performItemClick needs the child view, and getChildAt counts from the first visible
            // row, hence pos minus getFirstVisiblePosition; the tall h2000dp qualifier keeps every
            // row on screen.
            lista.performItemClick(lista.getChildAt(pos - lista.getFirstVisiblePosition()), pos, g);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] grupos = {"Cartão Dalben: ", "Convênios", "Crédito: ", "Mastercard e Visa: ", "American Express: ",
                "Débito: ", "Alimentação: ", "Refeição: ", "Cheque"};
        String[] detalhes = {"Até 40 dias", "Assital", "Aura", "Magazine parcela em até 6x", "Magazine parcela em até 7x",
                "Rede Shop", "Visa Vale", "Apenas Café", "Aceitamos pré datado"};
        List<String> vistos = textos(lista);
        // Nine headers plus one detail each, interleaved, so group g is at index 2g and its detail
        // at 2g+1.
        assertEquals(18, vistos.size());
        for (int g = 0; g < 9; g++) {
            assertEquals(grupos[g], vistos.get(2 * g));
            // startsWith because a detail may run on past the expected prefix; the message shows
            // the actual text when it fails.
            assertTrue(vistos.get(2 * g + 1), vistos.get(2 * g + 1).startsWith(detalhes[g]));
        }

        for (int i = 2; i < 11; i++) {
            TextView linha = (TextView) linhas.getChildAt(i);
            linha.performClick();
            Activity secao = abreProxima(home);
            // Each section screen repeats the tapped row's label in its nomebarra bar and must
            // show some text in titf.
            assertEquals(linha.getText(), ((TextView) secao.findViewById(R.id.nomebarra)).getText());
            assertTrue(((TextView) secao.findViewById(R.id.titf)).getText().length() > 0);
        }
    }

    /** The contact forms, the info screens from their menu items, and an offer's share chooser. */
    @Test
    public void contatoTelasDoMenuECompartilhar() throws Exception {
        ActivityContact contato = abre(ActivityContact.class);
        LinearLayout linhas = (LinearLayout) contato.findViewById(R.id.container_off);
        for (int i = 0; i < 4; i++) {
            TextView linha = (TextView) linhas.getChildAt(i);
            linha.performClick();
            // The first four contact rows open a form whose tit1 title repeats the row's label.
            assertEquals(linha.getText(), ((TextView) abreProxima(contato).findViewById(R.id.tit1)).getText());
        }
        linhas.getChildAt(4).performClick();
        assertEquals(Contato.class, abreProxima(contato).getClass());

        HomeActivity home = abre(HomeActivity.class);
        // performIdentifierAction runs the drawer's item handler as a tap would; the flag 0 asks
        // for no extra behavior.
        menu(home).performIdentifierAction(R.id.nav_local, 0);
        Activity local = abreProxima(home);
        assertTrue(textos(local.getWindow().getDecorView()).contains(local.getString(R.string.loja_mansoes)));

        entra("ana@exemplo.com.br", "ana12345");
        ActivityNewEstilo estilo = abre(ActivityNewEstilo.class);
        // Drops the intents started while the screen opened, so abreProxima finds the one opened
        // by the menu.
        limpa(estilo);
        menu(estilo).performIdentifierAction(R.id.nav_home, 0);
        Activity sobre = abreProxima(estilo);
        assertTrue(textos(sobre.getWindow().getDecorView()).contains(sobre.getString(R.string.texto_sobreprograma)));
        // In the Estilo menu nav_of opens the rules screen, while in the main menu the same id
        // opens MainActivity.
        menu(estilo).performIdentifierAction(R.id.nav_of, 0);
        Activity regulamento = abreProxima(estilo);
        assertTrue(textos(regulamento.getWindow().getDecorView()).contains(regulamento.getString(R.string.texto_regulamento)));
        menu(estilo).performIdentifierAction(R.id.nav_tut, 0);
        assertEquals(3, ((ViewPager) abreProxima(estilo).findViewById(R.id.pager)).getAdapter().getCount());

        // The link and code given here are the two strings the shared text must contain.
        NewOferta oferta = new NewOferta(4, "Café Torrado 500g", "", "pct", "", 15.90f, 0, "", "31/12/2030 23:59", "0", "",
                0f, "", 13.90f, "1", 11.90f, "https://dalben.example/oferta/4", "OF0004", "0", "0", "0", "", "");
        // The RecyclerView belongs to no layout, so it is measured and laid out by hand at 480 by
        // 800 to make the adapter create and bind a row for getChildAt(0).
        RecyclerView linhasOferta = new RecyclerView(estilo);
        linhasOferta.setLayoutManager(new LinearLayoutManager(estilo));
        linhasOferta.setAdapter(new OfertaAdapter(Collections.singletonList(oferta), estilo));
        linhasOferta.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        linhasOferta.layout(0, 0, 480, 800);
        linhasOferta.getChildAt(0).performClick();
        Activity compartilhar = abreProxima(estilo);
        // The share screen starts a chooser that wraps the real ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent seletor = shadowOf(compartilhar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        Intent envio = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        String texto = envio.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.contains("https://dalben.example/oferta/4") && texto.contains("OF0004"));
        // After starting the chooser the share screen finishes itself.
        assertTrue(compartilhar.isFinishing());

        // two rows with prices bound again as offers without any: each row clears its own prices
        NewOferta semPreco = new NewOferta(5, "Sal 1kg", "", "kg", "", 0f, 0, "", "31/12/2030 23:59", "0", "",
                0f, "", 0f, "0", 0f, "", "OF0005", "0", "0", "0", "", "");
        List<NewOferta> duas = new ArrayList<NewOferta>(Arrays.asList(oferta, oferta));
        linhasOferta.setAdapter(new OfertaAdapter(duas, estilo));
        for (int vez = 0; vez < 2; vez++) {
            // The second pass swaps both items for the priceless offer in the list the adapter
            // holds and notifies it, so rows bound with prices get bound again.
            if (vez == 1) { Collections.fill(duas, semPreco); linhasOferta.getAdapter().notifyDataSetChanged(); }
            linhasOferta.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            linhasOferta.layout(0, 0, 480, 800);
        }
        for (int i = 0; i < 2; i++) {
            View linha = linhasOferta.getChildAt(i);
            // After rebinding, temestilo is hidden and preco1 stays visible but empty.
            assertEquals(View.GONE, linha.findViewById(R.id.temestilo).getVisibility());
            assertEquals(View.VISIBLE, linha.findViewById(R.id.preco1).getVisibility());
            assertEquals("", ((TextView) linha.findViewById(R.id.preco1)).getText().toString());
        }
    }

    /** Every item of the main menu, in each screen that has it, opens the screen its handler names. */
    @Test
    public void menuPrincipalAbreCadaTela() throws Exception {
        // itens and destinos pair by index: item k must open destinos[k].
        int[] itens = {R.id.nav_home, R.id.nav_estilo, R.id.nav_of, R.id.nav_rec, R.id.nav_camp, R.id.nav_local};
        Class<?>[] destinos = {HomeActivity.class, EstiloDalbenTut.class, MainActivity.class, ActivityRec.class,
                ActivityCamp.class, ActivityLocal.class};
        Class<?>[] telas = {EstiloDalbenTut.class, HomeActivity.class, ActivityPag.class, ActivityContact.class,
                ActivityContact2.class, MainActivity.class, ActivityBlog.class, ActivityRec.class, ActivityCamp.class};
        for (Class<?> tela : telas) {
            // asSubclass narrows Class<?> for abre and throws ClassCastException if a non-Activity
            // class is listed.
            Activity a = abre(tela.asSubclass(Activity.class));
            limpa(a);
            for (int k = 0; k < itens.length; k++) {
                menu(a).performIdentifierAction(itens[k], 0);
                Intent aberta = shadowOf(a).getNextStartedActivity();
                // For example HomeActivity tapping nav_home may start nothing; if it does start
                // something, that intent is still checked below.
                if (aberta == null && destinos[k] == tela) continue; // its own item leaves it as it is
                assertTrue(tela.getSimpleName() + " item " + k, aberta != null);
                assertEquals(tela.getSimpleName(), destinos[k].getName(), aberta.getComponent().getClassName());
            }
        }
    }

    /** Every item of the Estilo menu, in each Estilo screen. */
    @Test
    public void menuEstiloAbreCadaTela() throws Exception {
        // Thirteen items and thirteen destinations by index; nav_escuta maps to null, the browser
        // case, and nav_sair, last, to EstiloDalbenTut.
        int[] itens = {R.id.nav_listacompras, R.id.nav_cupons, R.id.nav_ganheiumcupom, R.id.nav_meuestilo, R.id.nav_home,
                R.id.nav_tut, R.id.nav_of, R.id.nav_estilo, R.id.nav_camp, R.id.nav_rec, R.id.nav_local, R.id.nav_escuta,
                R.id.nav_sair};
        Class<?>[] destinos = {ActivityNewEstilo.class, ActivityMeusCupons.class, ActivityGanheiUmCupom.class,
                ActivityMeuEstilo.class, SobrePrograma.class, ActivityFotoTutorial.class, Regulamento.class,
                PerguntasFrequentes.class, EsqueciSenha.class, ActivityEstiloDalbenPerfil.class, ActivityLocal.class, null,
                EstiloDalbenTut.class};
        SharedPreferences prefs = contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        for (Class<?> tela : ESTILO) {
            // Logs in again for every screen, since the preceding screen's run ended with
            // nav_sair.
            entra("ana@exemplo.com.br", "ana12345");
            // Resetting editar to "0" lets the check after the loop show that the menu run wrote
            // "1".
            prefs.edit().putString("editar", "0").commit();
            Activity a = abre(tela.asSubclass(Activity.class));
            limpa(a);
            for (int k = 0; k < itens.length; k++) {
                menu(a).performIdentifierAction(itens[k], 0);
                confere(tela.getSimpleName() + " item " + k, destinos[k], shadowOf(a).getNextStartedActivity());
            }
            assertEquals("1", prefs.getString("editar", ""));
            // The token must be the empty string; a missing key would return the null default and
            // fail.
            assertEquals("", prefs.getString("token", null));
        }
    }

    /**
     * Shared by the menu test and the bottom-bar test.
     */
    private static final Class<?>[] ESTILO = {ActivityNewEstilo.class, ActivityMeusCupons.class,
            ActivityGanheiUmCupom.class, ActivityMeuEstilo.class};

    /** The bottom bars, main and Estilo, in each screen that has one. */
    @Test
    public void barrasDeBaixoAbremSuasTelas() throws Exception {
        entra("ana@exemplo.com.br", "ana12345");
        // Screens that need extras are given as ready Intents; the others as classes.
        Object[] principais = {HomeActivity.class, ActivityPag.class, ActivityServEsp.class, ActivityContact.class,
                MainActivity.class, ActivityBlog.class, ActivityRec.class, ActivityCamp.class,
                new Intent(contexto(), ActivityBlogEsp.class).putExtra("carregado", "0").putExtra("blog", "1"),
                new Intent(contexto(), ActivityOfertaEsp.class).putExtra("oferta", new Oferta(1, "Arroz", "Tipo 1", "pct",
                        "", 24.90f, 0, "2030-12-31 23:59:00", "0", "", 0f, "", 0f, "0"))};
        barra(principais, new int[]{R.id.barrabaixo1, R.id.barrabaixo2, R.id.barrabaixo3, R.id.barrabaixo4},
                new Class<?>[]{HomeActivity.class, MainActivity.class, ActivityCamp.class, ActivityContact.class});
        // The Estilo bar has no barrabaixo4 here; barrabaixo6 maps to null, the browser case.
        barra(ESTILO, new int[]{R.id.barrabaixo1, R.id.barrabaixo2, R.id.barrabaixo3, R.id.barrabaixo5, R.id.barrabaixo6},
                new Class<?>[]{ActivityMeusCupons.class, ActivityGanheiUmCupom.class, ActivityNewEstilo.class,
                        ActivityMeuEstilo.class, null});
    }

    private static void barra(Object[] telas, int[] itens, Class<?>[] destinos) throws Exception {
        for (Object tela : telas) {
            // A class entry becomes an explicit Intent, so both kinds of entry reach abre the same
            // way, with the class loaded from the component name.
            Intent i = tela instanceof Intent ? (Intent) tela : new Intent(contexto(), (Class<?>) tela);
            @SuppressWarnings("unchecked")
            Activity a = abre((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
            limpa(a);
            for (int k = 0; k < itens.length; k++) {
                // findViewById returns null on a screen lacking that bar view, and the click then
                // fails the test with a NullPointerException.
                a.findViewById(itens[k]).performClick();
                confere(a.getClass().getSimpleName() + " barra " + k, destinos[k], shadowOf(a).getNextStartedActivity());
            }
        }
    }

    /** The screen expected, or (null) the delivery site in the browser. */
    private static void confere(String onde, Class<?> destino, Intent aberta) {
        assertTrue(onde, aberta != null);
        if (destino == null) {
            assertEquals(onde, Intent.ACTION_VIEW, aberta.getAction());
            // getData must be set, or the scheme check throws.
            assertEquals(onde, "https", aberta.getData().getScheme());
        } else {
            assertEquals(onde, destino.getName(), aberta.getComponent().getClassName());
        }
    }

    private static Menu menu(Activity a) {
        // The nav_view id must be a NavigationView on every screen passed here.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    /** Forgets the screens started so far. */
    private static void limpa(Activity a) {
        // The empty body is intended: each call removes one recorded intent until none is left.
        while (shadowOf(a).getNextStartedActivity() != null) { }
    }
}
