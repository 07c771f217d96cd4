/*
 * Robolectric tests of the account area for logged-in users: the menu screen's buttons and logout,
 * validation by SMS code and by e-mail, the FAQ's expanding answers, and the push service. Screens
 * read the validation state after login, so tests wait for the validadovortice preference before
 * acting on them. Activity controllers are used where a screen must be paused, resumed or
 * destroyed mid-test. servidor is read to check what the app sent.
 */
package io.Mirazo.Dalben;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ActivityMeuEstilo, EstiloDalben, PerguntasFrequentes and
 * MyFirebaseMessagingService.
 */
public class MeuEstiloTest extends TesteApp {

    /**
     * The preferences file the app writes the account data to.
     */
    private static SharedPreferences prefs() {
        return contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
    }

    /**
     * Condition for espera: true once the key has been written.
     */
    private static Callable<Boolean> guardado(final String chave) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return prefs().contains(chave);
            }
        };
    }

    /**
     * Condition for espera: true once the view is visible.
     */
    private static Callable<Boolean> visivel(final Activity tela, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return tela.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** ActivityMeuEstilo, reached from ActivityNewEstilo's bottom bar, as a not validated account. */
    @Test
    public void meuEstiloAbreSuasTelasESai() throws Exception {
        // This account is not validated, so the validation button shows.
        entra("98765432100", "bruno123");
        Activity nova = abre(ActivityNewEstilo.class);
        espera(guardado("validadovortice"));
        // The fifth bottom-bar button starts ActivityMeuEstilo; esperaTela returns its intent,
        // which is used to open it.
        nova.findViewById(R.id.barrabaixo5).performClick();
        Activity tela = abre(ActivityMeuEstilo.class, esperaTela(nova, ActivityMeuEstilo.class));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaovalida).getVisibility());

        // Buttons and the screens they open, matched by index; both arrays must keep the same
        // length and order.
        int[] botoes = {R.id.botaovalida, R.id.meuestilo1, R.id.meuestilo2, R.id.meuestilo3, R.id.meuestilo4,
                R.id.meuestilo5, R.id.meuestilo6, R.id.meuestilo7};
        Class<?>[] telas = {EstiloDalben.class, SobrePrograma.class, ActivityFotoTutorial.class, Regulamento.class,
                PerguntasFrequentes.class, EsqueciSenha.class, ActivityEstiloDalbenPerfil.class, ActivityLocal.class};
        for (int i = 0; i < botoes.length; i++) {
            // Cleared each time so the assertion reads only this click's intent.
            shadowOf(tela).clearNextStartedActivities();
            tela.findViewById(botoes[i]).performClick();
            assertEquals(telas[i].getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        }
        // After these clicks editar holds "1", unlike the "0" the CPF check stores.
        assertEquals("1", prefs().getString("editar", ""));

        shadowOf(tela).clearNextStartedActivities();
        tela.findViewById(R.id.meuestilo8).performClick();
        // Logging out empties the token, returns to the start screen and closes this one.
        assertEquals("", prefs().getString("token", null));
        assertEquals(EstiloDalbenTut.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    /** EstiloDalben's validation, and ActivityMeuEstilo's button hiding once the account is validated. */
    @Test
    public void estiloDalbenValidaPorSmsEReenviaEmail() throws Exception {
        entra("98765432100", "bruno123");
        // A controller keeps the screen so it can be paused and resumed later.
        ActivityController<ActivityMeuEstilo> meu = Robolectric.buildActivity(ActivityMeuEstilo.class).setup();
        espera(guardado("validadovortice"));
        meu.get().findViewById(R.id.botaovalida).performClick();
        Intent i = shadowOf(meu.get()).getNextStartedActivity();
        // Paused while EstiloDalben is in front.
        meu.pause();
        final Activity tela = abre(EstiloDalben.class, i);
        // For this account bloco3 shows while bloco2 stays hidden; the second account below gets
        // the opposite.
        espera(visivel(tela, R.id.bloco3));
        assertEquals(View.GONE, tela.findViewById(R.id.bloco2).getVisibility());

        EditText codigo = (EditText) tela.findViewById(R.id.input_codigo);
        codigo.setText("1234");
        tela.findViewById(R.id.botaoentrarsms).performClick();
        assertEquals("Verifique se seu código está correto...", esperaDialogo("Erro ao ativar conta"));
        // A wrong code leaves the account not validated on the server.
        assertEquals("0", servidor.usuario("98765432100").getString("validado"));

        codigo.setText("4821");
        tela.findViewById(R.id.botaoentrarsms).performClick();
        assertEquals("Conta verificada com sucesso.", esperaDialogo("Sucesso..."));
        assertEquals("1", servidor.usuario("98765432100").getString("validado"));
        // The neutral button of the success dialog closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return tela.isFinishing();
            }
        });
        // On resume the menu reads the new state and hides its validation button.
        meu.resume();
        assertEquals(View.GONE, meu.get().findViewById(R.id.botaovalida).getVisibility());

        entra("11144477735", "carla123");
        ActivityController<EstiloDalben> c = Robolectric.buildActivity(EstiloDalben.class).setup();
        Activity carla = c.get();
        espera(visivel(carla, R.id.bloco2));
        // The resend leaves an activation notice on the server.
        carla.findViewById(R.id.botaoreenviar).performClick();
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return !servidor.avisos().isEmpty();
            }
        });
        // The notice carries this account's e-mail.
        assertEquals("ativaemail", servidor.avisos().get(0).getString("tipo"));
        assertEquals("carla@exemplo.com.br", servidor.avisos().get(0).getString("email"));
        assertEquals("Mensagem enviada com sucesso.", esperaDialogo("Sucesso..."));

        // Closed before the server answers, the screen shows no dialog.
        Callable<Boolean> terminada = requisicaoTerminada(carla);
        carla.findViewById(R.id.botaoreenviar).performClick();
        AlertDialog progresso = ShadowAlertDialog.getLatestAlertDialog();
        c.pause().stop().destroy();
        espera(terminada);
        // The latest dialog is still the progress one, so no reply dialog appeared on the
        // destroyed screen.
        assertSame(progresso, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** PerguntasFrequentes: a question opens and closes its answer. */
    @Test
    public void perguntasAbremEFechamResposta() {
        Activity tela = abre(PerguntasFrequentes.class);
        ViewGroup lista = (ViewGroup) tela.findViewById(R.id.lista1);
        // One row per question.
        assertEquals(19, lista.getChildCount());
        View linha = lista.getChildAt(0);
        View resposta = linha.findViewById(R.id.corpoperg1);
        assertEquals("O que é o Meu Estilo?", ((TextView) linha.findViewById(R.id.texto1)).getText().toString());
        assertEquals(View.GONE, resposta.getVisibility());

        linha.findViewById(R.id.perg1).performClick();
        assertEquals(View.VISIBLE, resposta.getVisibility());
        // Opening one question leaves the others, such as the last, closed.
        assertEquals(View.GONE, lista.getChildAt(18).findViewById(R.id.corpoperg1).getVisibility());
        linha.findViewById(R.id.perg1).performClick();
        assertEquals(View.GONE, resposta.getVisibility());
    }

    /** Push messages show a notification; the device token is sent. */
    @Test
    public void pushMostraNotificacaoEEnviaToken() throws Exception {
        // The service is created directly, and its callbacks are then called by hand.
        MyFirebaseMessagingService servico = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data message with title, text and a large icon served by the test server.
        servico.onMessageReceived(new RemoteMessage.Builder("dalben").addData("title", "Oferta do dia")
                .addData("message", "Café com desconto").addData("largeIcon", servidor.getUrl() + "/img/produto1.png")
                .build());
        final ShadowNotificationManager avisos = shadowOf(
                (NotificationManager) contexto().getSystemService(Context.NOTIFICATION_SERVICE));
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return avisos.size() == 1;
            }
        });
        // The notification is posted with id 1.
        Notification n = avisos.getNotification(1);
        assertEquals("Oferta do dia", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Café com desconto", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping it opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A large icon that cannot be loaded still shows the message, without the icon
        servico.onMessageReceived(new RemoteMessage.Builder("dalben").addData("title", "Aviso sem imagem")
                .addData("largeIcon", servidor.getUrl() + "/img/nao-existe.png").build());
        // The second message reuses id 1, so the wait is on that notification's title changing.
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return "Aviso sem imagem".equals(String.valueOf(avisos.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        });

        // The token arrives while logged out; it appears among the account's devices once logged
        // in and ActivityNewEstilo is opened.
        servico.onNewToken("dispositivo-7");
        entra("12345678909", "ana12345");
        abre(ActivityNewEstilo.class);
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return servidor.dispositivos("12345678909").contains("dispositivo-7");
            }
        });
    }
}
