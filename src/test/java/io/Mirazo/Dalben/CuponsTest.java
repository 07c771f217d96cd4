/*
 * Robolectric tests of the coupon screens against the test server. They cover a logged-in
 * account's shopping list and coupons, the code and QR validation paths, the camera permission
 * request and the success screen. Most tests log in with entra, act through views or popups, then
 * wait with espera-based helpers, because the screens update only after their requests return.
 * Several also check the account stored on the server. Two compare despachantes() before and after
 * repeated requests, so that reloads and taps do not keep adding threads.
 */
package io.Mirazo.Dalben;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.Mirazo.Dalben.Adapters.CupomAdapter;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon screens, the code and QR validation and the shopping list. */
public class CuponsTest extends TesteApp {

    /** The list, its + popup, trash icon and clear-all popup; the coupons with their discount and total. */
    @Test
    public void meusCuponsMostraListaECupons() throws Exception {
        entra("ana@exemplo.com.br", "ana12345");
        final ActivityMeusCupons tela = abre(ActivityMeusCupons.class);
        final RecyclerView lista = (RecyclerView) tela.findViewById(R.id.lista2);
        final RecyclerView cupons = (RecyclerView) tela.findViewById(R.id.lista1);
        esperaTextos(lista, "[Arroz 5kg, Café 500g]");
        // Built with String.format so the expected decimal separator follows the default locale.
        esperaTextos(cupons, "[Café Torrado 500g, " + String.format("R$ %.2f / \npct", 11.90f)
                + ", Válido até 31-12-2030 ou até que acabe o estoque, -25%]");
        // The total discount is shown with a comma and one decimal digit.
        assertEquals("25,2%", ((android.widget.TextView) tela.findViewById(R.id.numerototaldesconto)).getText().toString());
        // Thread count taken before the list is changed three times; it must be the same at the
        // end.
        int threads = despachantes();

        tela.findViewById(R.id.maistotal).performClick();
        // The + button shows a popup whose content view holds the name field and the send button.
        View popup = ultimoPopup().getContentView();
        ((EditText) popup.findViewById(R.id.celulares)).setText("Feijão 1kg");
        popup.findViewById(R.id.enviar).performClick();
        esperaTextos(lista, "[Arroz 5kg, Café 500g, Feijão 1kg]");
        assertEquals("Sucesso! Produto adiconado em Minha Seleção.", ShadowToast.getTextOfLatestToast());
        // The item is also saved to the account on the server, not only shown.
        assertEquals(3, servidor.usuario("ana@exemplo.com.br").getJSONArray("listacompras").length());

        // The trash icon of the first row removes that item, here the first one added.
        lista.getChildAt(0).findViewById(R.id.lixinho).performClick();
        esperaTextos(lista, "[Café 500g, Feijão 1kg]");
        JSONArray restam = servidor.usuario("ana@exemplo.com.br").getJSONArray("listacompras");
        // The server keeps the remaining items in order.
        assertEquals("Café 500g", restam.getJSONObject(0).getString("nome"));

        // The clear-all icon asks for confirmation in a popup; its send button confirms.
        tela.findViewById(R.id.lixinhototal).performClick();
        ultimoPopup().getContentView().findViewById(R.id.enviar).performClick();
        esperaTextos(lista, "[]");
        assertEquals(0, servidor.usuario("ana@exemplo.com.br").getJSONArray("listacompras").length());
        assertEquals("a queue per reload starts threads", threads, despachantes());
    }

    /** Every coupon row is laid out on the default screen, not only those that fit in the scroll's height. */
    @Test
    public void meusCuponsMostraTodasAsLinhas() throws Exception {
        // Logs in with a CPF instead of an email.
        entra("11144477735", "carla123");
        final RecyclerView cupons = (RecyclerView) abre(ActivityMeusCupons.class).findViewById(R.id.lista1);
        // Waits for the adapter to hold three coupons before checking the laid-out rows.
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return cupons.getAdapter() != null && cupons.getAdapter().getItemCount() == 3;
            }
        });
        // Runs pending main-thread work, such as layout, so every bound row is attached before
        // counting.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(3, cupons.getChildCount());

        // A row rebound from a coupon whose picture is still loading to one without a picture keeps the placeholder.
        CupomAdapter adapter = (CupomAdapter) cupons.getAdapter();
        // A holder made outside the RecyclerView, so the test controls which coupon it is bound
        // to.
        final CupomAdapter.MyViewHolder linha = adapter.onCreateViewHolder(cupons, 0);
        // With the memory cache cleared, coupon 0's picture cannot be shown at once, and its load
        // is still running when the row is rebound.
        ImageLoader.getInstance().clearMemoryCache();
        adapter.onBindViewHolder(linha, 0);
        adapter.onBindViewHolder(linha, 1);
        // The drawable right after binding coupon 1.
        Drawable padrao = linha.imagem.getDrawable();
        // Waits until the image loader has no load attached to this view.
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return ImageLoader.getInstance().getLoadingUriForView(linha.imagem) == null;
            }
        });
        // The same drawable object means the earlier load did not replace the placeholder.
        assertSame(padrao, linha.imagem.getDrawable());
    }

    /** formatastring's 36-character cut and calculaDescontos' rounded, comma-separated total. */
    @Test
    public void formataNomeECalculaDesconto() {
        // Opened without logging in; only the two methods are exercised.
        ActivityMeusCupons tela = abre(ActivityMeusCupons.class);
        String n36 = "123456789012345678901234567890123456";
        assertEquals(n36, tela.formatastring(n36));
        // Forty characters are cut to the first 33 plus three dots, 36 in all.
        assertEquals("123456789012345678901234567890123...", tela.formatastring(n36 + "7890"));

        android.widget.TextView total = (android.widget.TextView) tela.findViewById(R.id.numerototaldesconto);
        // 13.30 against 20.00 gives 33,5%, which matches (20.00 - 13.30) / 20.00 = 0.335 shown
        // with a comma.
        tela.calculaDescontos(13.30f, 20.00f);
        assertEquals("33,5%", total.getText().toString());
        // Both values zero still give 0,0%.
        tela.calculaDescontos(0f, 0f);
        assertEquals("0,0%", total.getText().toString());
    }

    /** A valid code opens ActivitySucesso and the server keeps the coupon. */
    @Test
    public void codigoValidoAbreSucesso() throws Exception {
        entra("ana@exemplo.com.br", "ana12345");
        ActivityGanheiUmCupom tela = abre(ActivityGanheiUmCupom.class);
        ((EditText) tela.findViewById(R.id.codigooferta)).setText("DALBEN10");
        tela.findViewById(R.id.validar).performClick();
        esperaTela(tela, ActivitySucesso.class);
        // The account logged in by email is found on the server by its CPF, and its used codes now
        // include this one.
        assertTrue(servidor.usuario("12345678909").getJSONArray("usados").toString().contains("DALBEN10"));
    }

    /** Codes refused: unknown and used ones in ActivityGanheiUmCupom's dialog, a used one scanned in Qrcode's toast. */
    @Test
    public void codigosRecusados() throws Exception {
        entra("ana@exemplo.com.br", "ana12345");
        ActivityGanheiUmCupom tela = abre(ActivityGanheiUmCupom.class);
        EditText codigo = (EditText) tela.findViewById(R.id.codigooferta);
        codigo.setText("NAOEXISTE");
        tela.findViewById(R.id.validar).performClick();
        assertEquals("Código inválido.", esperaDialogo("Erro ao validar oferta"));
        // Counted before the second tap and compared after it.
        int threads = despachantes();
        codigo.setText("BEMVINDO");
        tela.findViewById(R.id.validar).performClick();
        // The title may match the earlier dialog's, so the wait checks the latest dialog's message
        // instead.
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return "Código já utilizado.".equals(String.valueOf(shadowOf(
                        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            }
        });
        assertEquals("a queue per tap starts threads", threads, despachantes());

        Qrcode qr = abre(Qrcode.class);
        // handleResult is fed a decoded result directly, so no camera is needed.
        qr.handleResult(new Result("BEMVINDO", null, null, BarcodeFormat.QR_CODE));
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return "Código já utilizado.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused scan opens no further screen.
        assertNull(shadowOf(qr).getNextStartedActivity());
    }

    /** The QR button asks for the camera and, once it is granted, opens Qrcode. */
    @Test
    public void botaoQrAbreQrcodeComPermissao() throws Exception {
        ActivityGanheiUmCupom tela = abre(ActivityGanheiUmCupom.class);
        tela.findViewById(R.id.qrcode).performClick();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(tela).getNextStartedActivity().getAction());
        // Nothing else was started, so Qrcode waits for the answer.
        assertNull(shadowOf(tela).getNextStartedActivity());
        String[] pedidas = shadowOf(tela).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, pedidas[0]);

        // Granting at the application level makes later permission checks pass.
        shadowOf((Application) contexto()).grantPermissions(Manifest.permission.CAMERA);
        // The answer is delivered by hand with the request code the screen used.
        tela.onRequestPermissionsResult(shadowOf(tela).getLastRequestedPermission().requestCode, pedidas,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Qrcode.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        // Once granted, a further tap opens Qrcode directly.
        tela.findViewById(R.id.qrcode).performClick();
        assertEquals(Qrcode.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    /** A scanned code is sent; the screen closes and, the code being valid, ActivitySucesso opens. */
    @Test
    public void qrcodeLidoAbreSucesso() throws Exception {
        entra("ana@exemplo.com.br", "ana12345");
        Qrcode qr = abre(Qrcode.class);
        qr.handleResult(new Result("QRFRUTA", null, null, BarcodeFormat.QR_CODE));
        // The scanner closes itself at once, before the server answers.
        assertTrue(qr.isFinishing());
        esperaTela(qr, ActivitySucesso.class);
        assertTrue(servidor.usuario("ana@exemplo.com.br").getJSONArray("usados").toString().contains("QRFRUTA"));
    }

    /** ActivitySucesso's button opens ActivityMeusCupons and closes itself. */
    @Test
    public void sucessoAbreMeusCupons() throws Exception {
        ActivitySucesso tela = abre(ActivitySucesso.class);
        tela.findViewById(R.id.vercupons).performClick();
        assertEquals(ActivityMeusCupons.class, abreProxima(tela).getClass());
        assertTrue(tela.isFinishing());
    }

    /**
     * Latest popup of the application, which must exist and still be showing.
     */
    private static PopupWindow ultimoPopup() {
        PopupWindow p = shadowOf((Application) contexto()).getLatestPopupWindow();
        assertTrue("nenhum popup", p != null && p.isShowing());
        return p;
    }

    /** Waits until the rows of the list show these texts. */
    private static void esperaTextos(final RecyclerView lista, final String esperado) throws Exception {
        try {
            espera(new Callable<Boolean>() {
                public Boolean call() {
                    // Compares the list form of all row texts, such as "[Arroz 5kg, Café 500g]";
                    // an empty list reads "[]".
                    return textos(lista).toString().equals(esperado);
                }
            });
        } catch (AssertionError e) {
            // espera fails with an AssertionError; it is rethrown with the texts last seen, to
            // show what differed.
            throw new AssertionError("esperado " + esperado + ", visto " + textos(lista));
        }
    }
}
