package io.Mirazo.Dalben;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the launcher intent of the manifest opens SplashScreenActivity, whose
 * 3-second timer opens EstiloDalbenTut; prints the screen then open and the texts of its views.
 */
public class ExecutarApp extends TesteApp {

    @Test
    public void splashAbreEstiloDalbenTut() throws Exception {
        // The launcher intent from the manifest. The test fails if the launcher is not
        // SplashScreenActivity.
        Intent lancador = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        final Activity splash = abre(SplashScreenActivity.class, lancador);
        assertEquals(SplashScreenActivity.class, splash.getClass());

        espera(new Callable<Boolean>() {
            public Boolean call() {
                // Peeks so the intent stays queued for abreProxima to open.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Activity tela = abreProxima(splash);
        assertEquals(EstiloDalbenTut.class, tela.getClass());

        System.out.println("Tela aberta: " + tela.getClass().getSimpleName());
        for (String t : textos(tela.getWindow().getDecorView())) {
            // Views with no text are skipped.
            if (!t.isEmpty()) System.out.println("  " + t);
        }
    }
}
