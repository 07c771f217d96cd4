package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.Mirazo.Dalben.stubs.ServidorApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stand-in server for the run, its data laid anew before each test, and the
 * "urlf" and "urlcep" settings pointing the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    protected static ServidorApi servidor;

    // Started before any field of a test can load FuncoesBasicas, which reads the settings once.
    static {
        try {
            servidor = new ServidorApi();
            servidor.start();
        } catch (IOException e) {
            // If the server cannot start, the class fails to load and no test runs.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("urlf", servidor.urlApi());
        System.setProperty("urlcep", servidor.urlCep());
    }

    @Before
    public void reiniciaServidor() throws IOException {
        // Runs before every test, so users, tokens and uploads from one test never reach the next.
        servidor.reinicia();
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a session as a login does. */
    protected static String entra(String usuario, String senha) {
        // A wrong user or password gives a null token.
        String token = servidor.login(usuario, senha);
        contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        return token;
    }

    protected static <T extends Activity> T abre(Class<T> tela, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(tela, intent);
        // setup() takes the screen through create, start and resume and makes it visible.
        return c.setup().get();
    }

    protected static <T extends Activity> T abre(Class<T> tela) {
        return abre(tela, new Intent(contexto(), tela));
    }

    /** Opens the screen that the activity started last, with its intent. */
    protected static Activity abreProxima(Activity de) {
        // Takes the intent off the queue, so a second call sees the next one.
        Intent i = shadowOf(de).getNextStartedActivity();
        assertTrue("nenhuma tela aberta", i != null);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
            return abre(c, i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper, so Volley's answers arrive, until the condition holds or 10 s pass. */
    protected static void espera(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 10000;
        while (true) {
            // Volley hands its answers to the main looper, and in this test set-up they run only
            // when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) return;
            // The condition is checked before the clock, so one that holds at the very end still
            // passes.
            if (System.currentTimeMillis() > fim) throw new AssertionError("tempo esgotado");
            // The pause gives the network threads time to answer.
            Thread.sleep(20);
        }
    }

    /** How many Volley network dispatcher threads are alive. */
    protected static int despachantes() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NetworkDispatcher && t.isAlive()) n++;
        }
        return n;
    }

    /** A condition that holds once a request of the screen has finished: answered, failed or cancelled. */
    protected static Callable<Boolean> requisicaoTerminada(final Activity tela) {
        final AtomicBoolean fim = new AtomicBoolean();
        // Must be called before the request is sent, or its finish is missed.
        FuncoesBasicas.fila(contexto()).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            public void onRequestFinished(Request<Object> r) {
                // The tag is compared by identity with the screen, so requests of other screens
                // are ignored.
                if (r.getTag() == tela) fim.set(true);
            }
        });
        return new Callable<Boolean>() {
            public Boolean call() {
                return fim.get();
            }
        };
    }

    /** Waits until a dialog with that title shows, and returns its message. */
    protected static String esperaDialogo(final String titulo) throws Exception {
        espera(new Callable<Boolean>() {
            public Boolean call() {
                ShadowAlertDialog d = dialogo();
                // Only the latest dialog is checked; one that is already showing with this title
                // counts at once.
                return d != null && titulo.equals(String.valueOf(d.getTitle()));
            }
        });
        return String.valueOf(dialogo().getMessage());
    }

    private static ShadowAlertDialog dialogo() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d);
    }

    /** Waits until the activity has started another screen, and returns its intent. */
    protected static Intent esperaTela(final Activity de, final Class<?> tela) throws Exception {
        final Intent[] achada = new Intent[1];
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the wanted intent on the queue, so abreProxima can still open it.
                Intent i = shadowOf(de).peekNextStartedActivity();
                if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) {
                    achada[0] = i;
                    return true;
                }
                // Other screens started first are taken off the queue, so the loop can reach the
                // one asked for.
                if (i != null) shadowOf(de).getNextStartedActivity();
                return false;
            }
        });
        return achada[0];
    }

    /** The texts of every TextView under the view, in order. */
    protected static List<String> textos(View v) {
        List<String> l = new ArrayList<String>();
        // EditText and Button are TextViews, so their texts are listed too; the order is depth
        // first.
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) l.addAll(textos(g.getChildAt(i)));
        }
        return l;
    }
}
