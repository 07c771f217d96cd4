package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityNewEstilo and the rules it rests on: groups, filters, share limit. */
public class NewEstiloTest extends TesteApp {

    static final String ANA = "ana@exemplo.com.br";
    /**
     * Compared exactly with the latest toast text.
     */
    static final String LIMITE = "Só é possível selecionar 24 ofertas para compartilhamento por vez.";

    // rows, a category, a search, "Eu quero", "Minha seleção", share on/off and the 25th refused
    @Test
    public void ofertasFiltrosEuQueroSelecaoECompartilhar() throws Exception {
        entra(ANA, "ana12345");
        final Activity a = abreCarregada();
        assertTrue(nomes(a, R.id.listalinearcpf).contains("Picanha Bovina"));
        assertTrue(nomes(a, R.id.listalinear2).contains("Café Torrado 500g"));
        assertTrue(nomes(a, R.id.listalinear3).contains("Arroz Branco 5kg"));

        a.findViewById(R.id.mbotao2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.todos).getVisibility());
        assertEquals(Arrays.asList("Maçã Gala", "Banana Prata", "Tomate Italiano", "Alface Crespa"), nomes(a, R.id.listalinear4));
        busca(a, "banana");
        assertEquals(Arrays.asList("Banana Prata"), nomes(a, R.id.listalinear4));

        // The dispatcher count is taken before the taps so the count after two requests can show
        // that taps start no new ones.
        int threads = despachantes();
        oferta(a, 0, R.id.euquero).performClick();
        esperaNotificacao(a, "1");
        // The Eu quero tap raises the badge to "1" and the server records OF0011 as used.
        assertTrue(servidor.usuario(ANA).getJSONArray("usados").toString().contains("\"OF0011\""));

        View compartilha = oferta(a, 0, R.id.compartilha);
        View enviar = a.findViewById(R.id.btncompartilhar2);
        compartilha.performClick();
        assertEquals("OF0011", codigos());
        // Selecting an offer appends its code to the saved string and tags the button "ativado".
        assertEquals("ativado", compartilha.getTag());
        busca(a, "tomate");
        oferta(a, 0, R.id.compartilha).performClick();
        // The send button appears once something is selected.
        assertEquals(View.VISIBLE, enviar.getVisibility());
        enviar.performClick();
        // The next screen starts a chooser whose EXTRA_INTENT is the SEND intent carrying the
        // text.
        Intent envio = shadowOf(abreProxima(a)).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("estilodalben://\\S+")
                .matcher(envio.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());
        // The link joins the codes in selection order; the regex stops at the first whitespace
        // after it.
        assertEquals("estilodalben://OF0011OF0012", link.group());
        // Unselects the tomato offer still on screen, then the banana one, emptying the selection
        // and hiding the send button again.
        oferta(a, 0, R.id.compartilha).performClick();
        busca(a, "banana");
        compartilha = oferta(a, 0, R.id.compartilha);
        compartilha.performClick();
        assertEquals("", codigos());
        assertEquals("normal", compartilha.getTag());
        assertEquals(View.GONE, enviar.getVisibility());

        busca(a, "azeite");
        oferta(a, 0, R.id.minhaselecao).performClick();
        // The badge counts both actions, so it reads "2" after the Minha seleção tap.
        esperaNotificacao(a, "2");
        assertEquals("a queue per tap starts threads", threads, despachantes());
        JSONArray lista = servidor.usuario(ANA).getJSONArray("listacompras");
        // The offer is appended as the last item of the server's shopping list.
        assertEquals("Azeite Extra Virgem 500ml", lista.getJSONObject(lista.length() - 1).getString("nome"));

        busca(a, "xyz");
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.listalinear4)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.naotemoferta).getVisibility());

        // every offer with a share price, category by category: 25 of them, the last one refused
        int[] categorias = {R.id.mbotao0, R.id.mbotao1, R.id.mbotao2, R.id.mbotao3, R.id.mbotao4, R.id.mbotao5, R.id.mbotao6};
        for (int c : categorias) {
            a.findViewById(c).performClick();
            ViewGroup l = (ViewGroup) a.findViewById(R.id.listalinear4);
            for (int i = 0; i < l.getChildCount(); i++) {
                View s = l.getChildAt(i).findViewById(R.id.compartilha);
                // Only rows whose share view is visible have a share price; the others are
                // skipped.
                if (s.getVisibility() == View.VISIBLE) s.performClick();
            }
        }
        // The selection was emptied above, so 24 codes of six characters each give 144; OF0025
        // comes 25th and is refused with the toast.
        assertEquals(24 * 6, codigos().length());
        assertFalse(codigos().contains("OF0025"));
        assertEquals(LIMITE, ShadowToast.getTextOfLatestToast());

        // the link sent, opened under another user's session, gives that user both coupons
        entra("98765432100", "bruno123");
        // The link captured earlier is opened as a VIEW intent made explicit for the screen;
        // sucesso waits for ActivitySucesso.
        sucesso(abre(ActivityNewEstilo.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group()))
                .setClassName(contexto(), ActivityNewEstilo.class.getName())));
        // The second user's used list receives both codes in link order.
        assertEquals("[\"OF0011\",\"OF0012\"]", servidor.usuario("98765432100").getJSONArray("usados").toString());
    }

    // estilodalben://CODE without a session keeps the code for after the login; with one it uses it
    @Test
    public void linkEstiloDalben() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("estilodalben://QRFRUTA"));
        // Setting the package lets resolveActivity show that the estilodalben scheme resolves to
        // ActivityNewEstilo; setClassName then makes the intent explicit for abre.
        link.setPackage(contexto().getPackageName());
        assertEquals(ActivityNewEstilo.class.getName(),
                contexto().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClassName(contexto(), ActivityNewEstilo.class.getName());

        // No one is logged in yet, so the screen goes to EstiloDalbenTut and stores the code with
        // the flag "1".
        esperaTela(abre(ActivityNewEstilo.class, link), EstiloDalbenTut.class);
        assertEquals("QRFRUTA", prefs().getString("codigovalidartodos", ""));
        assertEquals("1", prefs().getString("salvarvalidartodos", ""));

        entra(ANA, "ana12345");
        sucesso(abre(ActivityNewEstilo.class));
        // Opening the screen after the login uses the stored code and resets the flag to "0".
        assertEquals("0", prefs().getString("salvarvalidartodos", ""));
        sucesso(abre(ActivityNewEstilo.class, new Intent(link).setData(Uri.parse("estilodalben://DALBEN10"))));
        // BEMVINDO comes before the two codes used here, so the account already holds it; it is
        // then reused as the code already used.
        assertEquals("[\"BEMVINDO\",\"QRFRUTA\",\"DALBEN10\"]", servidor.usuario(ANA).getJSONArray("usados").toString());

        // a code already used: the error toast, no ActivitySucesso
        final Activity b = abre(ActivityNewEstilo.class, new Intent(link).setData(Uri.parse("estilodalben://BEMVINDO")));
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", so the poll keeps waiting
                // instead of throwing.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Erro ao validar");
            }
        });
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    // rule: CPF group (flaggrupodecontrole2), estilo (preco2estilo > 0) and other lists, six at first;
    // flaggrupodecontrole alone hides an offer from the rows, the categories and the search
    @Test
    public void gruposDasOfertas() throws Exception {
        entra(ANA, "ana12345");
        Activity a = abreCarregada();
        // The CPF group shows two offers; the estilo and other lists show six each at first.
        assertEquals(Arrays.asList("Picanha Bovina", "Linguiça Toscana"), nomes(a, R.id.listalinearcpf));
        assertEquals(Arrays.asList("Café Torrado 500g", "Leite Integral 1L", "Manteiga com Sal 200g", "Tomate Italiano",
                "Croissant de Manteiga", "Vinho Tinto Seco 750ml"), nomes(a, R.id.listalinear2));
        assertEquals(Arrays.asList("Arroz Branco 5kg", "Feijão Carioca 1kg", "Açúcar Refinado 1kg", "Óleo de Soja 900ml",
                "Iogurte Natural 170g", "Queijo Minas Frescal"), nomes(a, R.id.listalinear3));

        a.findViewById(R.id.mbotao1).performClick();
        assertEquals(Arrays.asList("Leite Integral 1L", "Iogurte Natural 170g", "Queijo Minas Frescal", "Manteiga com Sal 200g"),
                nomes(a, R.id.listalinear4));
        a.findViewById(R.id.mbotao4).performClick();
        assertEquals(Arrays.asList("Picanha Bovina", "Filé de Frango", "Linguiça Toscana"), nomes(a, R.id.listalinear4));
        // A search for an offer hidden by the flag finds nothing and shows naotemoferta.
        busca(a, "presunto");
        assertEquals(View.VISIBLE, a.findViewById(R.id.naotemoferta).getVisibility());
        busca(a, "picanha");
        assertEquals(Arrays.asList("Picanha Bovina"), nomes(a, R.id.listalinear4));
    }

    // rule: the search ignores accents and case, matches the description too; clearing it shows the rows
    @Test
    public void buscaSemAcentos() throws Exception {
        entra(ANA, "ana12345");
        Activity a = abreCarregada();
        // Upper case with no accents still matches the accented name.
        busca(a, "ACUCAR");
        assertEquals(Arrays.asList("Açúcar Refinado 1kg"), nomes(a, R.id.listalinear4));
        assertEquals("RESULTADOS DA BUSCA", ((TextView) a.findViewById(R.id.tituloespecifico)).getText().toString());
        // An accented query matches words of the description, not only the name.
        busca(a, "laticínio");
        assertEquals(Arrays.asList("Queijo Minas Frescal"), nomes(a, R.id.listalinear4));

        // Cancel empties the box and returns from the result panel especifico to the default rows.
        a.findViewById(R.id.cancel).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.busca)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.todos).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.especifico).getVisibility());
    }

    // rule: 24 saved codes come back selected and keep the limit; unselecting one frees a place;
    // saved codes that no longer match the offers are dropped
    @Test
    public void limiteDe24Compartilhamentos() throws Exception {
        entra(ANA, "ana12345");
        StringBuilder salvos = new StringBuilder();
        // Builds OF0001 to OF0024 with %04d, 144 characters in all.
        for (int i = 1; i <= 24; i++) salvos.append(String.format("OF%04d", i));
        prefs().edit().putString("codigoscompartilhar", salvos.toString()).commit();
        Activity a = abreCarregada();
        // Saved codes come back selected: the first row of listalinear3 is tagged "ativado".
        assertEquals("ativado", ((ViewGroup) a.findViewById(R.id.listalinear3)).getChildAt(0).findViewById(R.id.compartilha).getTag());

        busca(a, "papel");
        oferta(a, 0, R.id.compartilha).performClick();
        // With 24 saved, a 25th selection is refused and its button stays "normal".
        assertEquals(LIMITE, ShadowToast.getTextOfLatestToast());
        assertEquals("normal", oferta(a, 0, R.id.compartilha).getTag());
        // Unselecting the rice offer frees a place, so the paper offer can then be selected.
        busca(a, "arroz");
        oferta(a, 0, R.id.compartilha).performClick();
        busca(a, "papel");
        oferta(a, 0, R.id.compartilha).performClick();
        assertEquals("ativado", oferta(a, 0, R.id.compartilha).getTag());
        // substring(6) drops OF0001, so removal keeps the other codes in order and the new code
        // goes to the end.
        assertEquals(salvos.substring(6) + "OF0025", codigos());

        prefs().edit().putString("codigoscompartilhar", "OF0001OF0099").commit();
        // One saved code matches no offer, and the whole saved string comes back empty, OF0001
        // included.
        abreCarregada();
        assertEquals("", codigos());
    }

    private static SharedPreferences prefs() {
        // The same preferences file the screens and NavegacaoTest use.
        return contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
    }

    private static String codigos() {
        return prefs().getString("codigoscompartilhar", "");
    }

    private static void sucesso(Activity a) throws Exception {
        // Waits for ActivitySucesso, then drains every intent left recorded on the screen.
        esperaTela(a, ActivitySucesso.class);
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    private static Activity abreCarregada() throws Exception {
        // Loading is taken as done once listalinear3 has at least one row.
        final Activity a = abre(ActivityNewEstilo.class);
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) a.findViewById(R.id.listalinear3)).getChildCount() > 0;
            }
        });
        return a;
    }

    private static void busca(Activity a, String texto) {
        ((EditText) a.findViewById(R.id.busca)).setText(texto);
        // The search runs on the tap of pesquisar, not on the text change.
        a.findViewById(R.id.pesquisar).performClick();
    }

    private static View oferta(Activity a, int posicao, int id) {
        // Reads a view of row posicao in listalinear4; fewer rows make getChildAt return null and
        // the call throw.
        return ((ViewGroup) a.findViewById(R.id.listalinear4)).getChildAt(posicao).findViewById(id);
    }

    private static void esperaNotificacao(final Activity a, final String n) throws Exception {
        espera(new Callable<Boolean>() {
            public Boolean call() {
                TextView t = (TextView) a.findViewById(R.id.numeronotificacao);
                // The badge must be visible and show exactly n.
                return t.getVisibility() == View.VISIBLE && n.equals(t.getText().toString());
            }
        });
    }

    private static List<String> nomes(Activity a, int lista) {
        ViewGroup g = (ViewGroup) a.findViewById(lista);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Each row must hold a TextView with id nome.
            l.add(((TextView) g.getChildAt(i).findViewById(R.id.nome)).getText().toString());
        }
        return l;
    }
}
