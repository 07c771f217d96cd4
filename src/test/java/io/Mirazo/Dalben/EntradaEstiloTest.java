/*
 * Robolectric tests of the start screen, login and password reset against the test server. Each
 * test types into fields, taps a button, then waits with TesteApp helpers for the dialog or the
 * started activity. It also checks what the screens stored in the app's shared preferences. Two
 * tests cover failures: a server that accepts the connection but never replies, and a screen
 * destroyed while its request is pending.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's CPF check, login and the password reset. */
public class EntradaEstiloTest extends TesteApp {

    /**
     * The preferences file the screens write the account data to.
     */
    private static SharedPreferences prefs() {
        return contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
    }

    private static void digita(Activity a, int campo, String texto) {
        ((EditText) a.findViewById(campo)).setText(texto);
    }

    @Test
    public void tutVerificaCpf() throws Exception {
        Activity tut = abre(EstiloDalbenTut.class);

        // Ten digits are refused before any request.
        digita(tut, R.id.input_cpf, "1234567890");
        tut.findViewById(R.id.botaocadastro).performClick();
        assertTrue(esperaDialogo("Dados faltantes").contains("11 digitos"));
        // No progress dialog was shown, so the check happened without contacting the server.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog);
        assertNull(shadowOf(tut).getNextStartedActivity());

        digita(tut, R.id.input_cpf, "12345678909");
        tut.findViewById(R.id.botaocadastro).performClick();
        // A CPF with an existing account opens the login screen with that CPF as an extra.
        assertEquals("12345678909", esperaTela(tut, EstiloDalbenCad.class).getStringExtra("cpf"));
        // Takes that intent off the queue so the next wait sees only the next screen.
        shadowOf(tut).getNextStartedActivity();

        // This CPF instead leads to the profile screen, storing the CPF and editar "0".
        digita(tut, R.id.input_cpf, "52998224725");
        tut.findViewById(R.id.botaocadastro).performClick();
        esperaTela(tut, ActivityEstiloDalbenPerfil.class);
        assertEquals("52998224725", prefs().getString("cpf", ""));
        assertEquals("0", prefs().getString("editar", ""));
    }

    @Test
    public void tutComTokenAbreNewEstilo() throws Exception {
        entra("ana@exemplo.com.br", "ana12345");
        Activity tut = abre(EstiloDalbenTut.class);
        // With a stored login token, the start screen skips the CPF step and closes itself.
        esperaTela(tut, ActivityNewEstilo.class);
        assertTrue(tut.isFinishing());
    }

    @Test
    public void cadEntraOuMostraErro() throws Exception {
        Activity tut = abre(EstiloDalbenTut.class);
        digita(tut, R.id.input_cpf, "12345678909");
        tut.findViewById(R.id.botaocadastro).performClick();
        esperaTela(tut, EstiloDalbenCad.class);
        Activity cad = abreProxima(tut);
        // The CPF from the start screen fills the email field.
        assertEquals("12345678909", ((EditText) cad.findViewById(R.id.input_email)).getText().toString());

        digita(cad, R.id.input_password, "errada");
        cad.findViewById(R.id.botaologin).performClick();
        assertEquals("Email/CPF ou senha estão incorretos...", esperaDialogo("Erro ao verificar conta"));
        // A failed login leaves no token stored.
        assertEquals("", prefs().getString("token", ""));

        cad.findViewById(R.id.esquecisenha).performClick();
        esperaTela(cad, EsqueciSenha.class);
        // Takes the reset screen's intent off the queue before trying the right password.
        shadowOf(cad).getNextStartedActivity();

        digita(cad, R.id.input_password, "ana12345");
        cad.findViewById(R.id.botaologin).performClick();
        esperaTela(cad, ActivityNewEstilo.class);
        assertFalse(prefs().getString("token", "").isEmpty());
        assertEquals("Ana Souza", prefs().getString("nome", ""));
        assertEquals("ana@exemplo.com.br", prefs().getString("email", ""));
    }

    @Test
    public void esqueciSenhaEnviaPedido() throws Exception {
        Activity cad = abre(EstiloDalbenCad.class);
        cad.findViewById(R.id.esquecisenha).performClick();
        Activity esqueci = abreProxima(cad);

        // An empty email is refused.
        esqueci.findViewById(R.id.botaocadastro).performClick();
        esperaDialogo("Dados faltantes");

        digita(esqueci, R.id.input_email, "nao@existe.com");
        esqueci.findViewById(R.id.botaocadastro).performClick();
        esperaDialogo("Erro ao enviar mensagem");

        digita(esqueci, R.id.input_email, "bruno@exemplo.com.br");
        esqueci.findViewById(R.id.botaocadastro).performClick();
        assertEquals("Mensagem enviada com sucesso.", esperaDialogo("Sucesso..."));
        // Only the successful request leaves a notice on the server, tied to that account's CPF.
        List<JSONObject> avisos = servidor.avisos();
        assertEquals(1, avisos.size());
        assertEquals("esquecisenha", avisos.get(0).getString("tipo"));
        assertEquals("98765432100", avisos.get(0).getString("cpf"));
    }

    /** A server that takes the login but never answers ends in the error dialog, not an endless wait. */
    @Test
    public void cadServidorParadoMostraErro() throws Exception {
        // Port 0 picks a free port; the socket never accepts, so the connection waits in its
        // backlog and no reply ever comes.
        ServerSocket parado = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String url = FuncoesBasicas.urlf;
        FuncoesBasicas.urlf = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + parado.getLocalPort() + "/";
        try {
            Activity cad = abre(EstiloDalbenCad.class);
            digita(cad, R.id.input_email, "ana@exemplo.com.br");
            digita(cad, R.id.input_password, "ana12345");
            cad.findViewById(R.id.botaologin).performClick();
            // Only the dialog title is checked; reaching it shows the request gave up.
            esperaDialogo("Erro ao verificar conta");
        } finally {
            FuncoesBasicas.urlf = url;
            // The socket is closed after urlf is restored, even when the wait fails.
            parado.close();
        }
    }

    /** Closed before the server answers, EsqueciSenha shows no dialog on the finished screen. */
    @Test
    public void esqueciSenhaFechadaNaoMostraResposta() throws Exception {
        ActivityController<EsqueciSenha> c = Robolectric.buildActivity(EsqueciSenha.class).setup();
        digita(c.get(), R.id.input_email, "bruno@exemplo.com.br");
        // The completion check is created before the click, so it tracks the request this click
        // starts.
        Callable<Boolean> terminada = requisicaoTerminada(c.get());
        c.get().findViewById(R.id.botaocadastro).performClick();
        // The progress dialog shown for the request.
        AlertDialog progresso = ShadowAlertDialog.getLatestAlertDialog();
        c.pause().stop().destroy();
        espera(terminada);
        // Still the same latest dialog, so the reply showed nothing on the destroyed screen.
        assertSame(progresso, ShadowAlertDialog.getLatestAlertDialog());
    }
}
