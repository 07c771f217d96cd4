/*
 * Drives ActivityEstiloDalbenPerfil under Robolectric against the local server that TesteApp
 * starts and lays anew before each test, then checks both what the screen shows and what the
 * server stored. Each test sets the screen's inputs before opening it, either as preferences or by
 * logging in through entra. It then works the screen as a user would: typing into fields, tapping
 * pickers and buttons, and handing back camera and cropper results. Replies from the server arrive
 * only while espera idles the main looper, so every check that depends on the network waits inside
 * espera, which gives up after 10 s.
 */
package io.Mirazo.Dalben;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.EditText;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static io.Mirazo.Dalben.ActivityEstiloDalbenPerfil.ValidaCPF;
import static io.Mirazo.Dalben.ActivityEstiloDalbenPerfil.ValidaCep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityEstiloDalbenPerfil: sign-up (editar "0"), profile edit with a new photo (editar "1"), and its CEP/CPF rules. */
public class PerfilEstiloTest extends TesteApp {

    @Test
    public void cadastroCriaConta() throws Exception {
        // These preferences are written before abre, so the screen opens in sign-up mode with this
        // CPF. commit() writes them synchronously, before the activity is built.
        contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit()
                .putString("cpf", "52998224725").putString("editar", "0").commit();
        final ActivityEstiloDalbenPerfil a = abre(ActivityEstiloDalbenPerfil.class);
        // The CPF field starts filled from the "cpf" preference.
        assertEquals("52998224725", texto(a, R.id.input_cpf));

        // The pickers list what the server sent; picking one writes it in the field.
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // escolhe dismisses and returns false while a list is still empty, so espera keeps
                // tapping until the server's lists have arrived. Because of the &&, marital status
                // is picked again on each round until both pickers succeed. With the loaded data,
                // index 1 is "Casado(a)" and index 2 is "Ensino superior".
                return escolhe(a, R.id.input_estadocivil, 1) && escolhe(a, R.id.input_grauinstrucao, 2);
            }
        });
        assertEquals("Casado(a)", texto(a, R.id.input_estadocivil));
        assertEquals("Ensino superior", texto(a, R.id.input_grauinstrucao));
        // The sex picker is not waited for, so its list must already have items when the screen
        // opens. Index 0 has to end up as "M" on the stored user checked below.
        assertTrue(escolhe(a, R.id.input_sexo, 0));

        // Leaving the CEP field fills the address.
        a.findViewById(R.id.input_cep).requestFocus();
        escreve(a, R.id.input_cep, "13100000");
        // Moving focus from CEP to number is the focus loss that starts the address look-up, which
        // is why the CEP field took focus before the text was typed.
        a.findViewById(R.id.input_numero).requestFocus();
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // Only the street is polled; the remaining address fields come in the same answer
                // and are checked at once.
                return texto(a, R.id.input_logradouro).equals("Rua dos Jacarandás");
            }
        });
        assertEquals(Arrays.asList("SP", "Campinas", "Mansões Santo Antônio", "até 500"), Arrays.asList(texto(a, R.id.input_uf),
                texto(a, R.id.input_cidade), texto(a, R.id.input_bairro), texto(a, R.id.input_complemento)));

        escreve(a, R.id.input_email, "dora@exemplo.com.br");
        escreve(a, R.id.input_confirmaremail, "dora@exemplo.com.br");
        escreve(a, R.id.input_senha, "dora1234");
        escreve(a, R.id.input_confirmarsenha, "dora1234");
        escreve(a, R.id.input_nome, "Dora");
        escreve(a, R.id.input_nome2, "Alves Reis");
        escreve(a, R.id.input_nascimento, "02/03/1995");
        escreve(a, R.id.input_celular, "(19) 91234-5678");
        escreve(a, R.id.input_telefone, "(19) 3222-1111");

        // The number is still empty at this point, so the first submit must stop at the "Dados
        // faltantes" dialog.
        a.findViewById(R.id.botaocartao).performClick();
        assertEquals("Preencha o campo de número...", esperaDialogo("Dados faltantes"));
        // Null here proves the failed validation sent nothing to the server.
        assertNull(servidor.usuario("52998224725"));

        escreve(a, R.id.input_numero, "77");
        a.findViewById(R.id.botaocartao).performClick();
        // esperaTela discards any other started screens until ActivityNewEstilo shows up; a saved
        // token then marks the new session.
        esperaTela(a, ActivityNewEstilo.class);
        assertFalse(contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).getString("token", "").isEmpty());
        JSONObject u = servidor.usuario("52998224725");
        assertEquals("Dora Alves Reis", u.getString("name"));
        assertEquals("dora@exemplo.com.br", u.getString("email"));
        // The stored code comes from the chosen list entry, not from its position: index 1,
        // "Casado(a)", carries "2".
        assertEquals("2", u.getString("seqestadocivil"));
        assertEquals("M", u.getString("sexo"));
        // The form's "02/03/1995" (day/month/year) is stored in ISO order as "1995-03-02".
        assertEquals("1995-03-02", u.getString("data_nascimento"));
        assertEquals("Rua dos Jacarandás", u.getString("logradouro"));
    }

    @Test
    public void edicaoTrocaFotoENome() throws Exception {
        // The session is saved straight from the server login. The edit screen is reached through
        // ActivityMeuEstilo's button, and abreProxima rebuilds it with the intent that button
        // started.
        entra("12345678909", "ana12345");
        ActivityMeuEstilo meu = abre(ActivityMeuEstilo.class);
        meu.findViewById(R.id.meuestilo6).performClick();
        final ActivityEstiloDalbenPerfil a = (ActivityEstiloDalbenPerfil) abreProxima(meu);
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // This waits for the saved profile and the instruction list, both of which load
                // asynchronously.
                return texto(a, R.id.input_estadocivil).equals("Casado(a)") && !texto(a, R.id.input_grauinstrucao).isEmpty();
            }
        });
        assertEquals(Arrays.asList("Ana", "Souza", "12345678909", "Feminino", "10/05/1990", "Ensino superior", "Apto 12"),
                Arrays.asList(texto(a, R.id.input_nome), texto(a, R.id.input_nome2), texto(a, R.id.input_cpf),
                        texto(a, R.id.input_sexo), texto(a, R.id.input_nascimento), texto(a, R.id.input_grauinstrucao),
                        texto(a, R.id.input_complemento)));
        // While editing, the CPF is shown but cannot be changed.
        assertFalse(a.findViewById(R.id.input_cpf).isEnabled());

        // "Tirar foto": the camera gives its thumbnail, the cropper crops it, the crop is uploaded.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted beforehand so the tap goes straight to the chooser,
        // where item 0 starts the camera.
        a.findViewById(R.id.tirafoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries a bitmap in extra "data", the thumbnail form of an
        // ACTION_IMAGE_CAPTURE result, which the screen then passes to the cropper.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile("stubs/server/img/perfil.png")));

        ShadowActivity.IntentForResult corte = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, corte.requestCode);
        // A real CropImageActivity is built from the cropper intent, so its own result code and
        // intent can be handed back to the screen.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, corte.intent).setup().get();
        shadowOf(a).receiveResult(corte.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // urlffoto is filled once the upload has been answered.
                return !a.urlffoto.isEmpty();
            }
        });
        // Exactly one upload must reach the server: sent to "imagem", at the address the screen
        // kept, with bytes that decode as an image.
        assertEquals(1, servidor.arquivos().size());
        assertEquals("imagem", servidor.arquivos().get(0).endpoint);
        assertEquals(a.urlffoto, servidor.arquivos().get(0).url);
        assertTrue(BitmapFactory.decodeByteArray(servidor.arquivos().get(0).bytes, 0, servidor.arquivos().get(0).bytes.length) != null);

        escreve(a, R.id.input_nome, "Mariana");
        a.findViewById(R.id.botaocartao).performClick();
        // Only the first name changes; the stored and saved name joins it with the unchanged
        // surname.
        assertEquals("Seus dados foram alterados com sucesso!", esperaDialogo("Dados enviados"));
        assertEquals("Mariana Souza", contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).getString("nome", ""));
        assertEquals("Mariana Souza", servidor.usuario("12345678909").getString("name"));
        // The profile update sends the uploaded photo's address along with the other fields.
        assertEquals(a.urlffoto, servidor.usuario("12345678909").getString("foto"));
    }

    @Test
    public void edicaoMantemCanalSms() throws Exception {
        entra("98765432100", "bruno123");
        // Here edit mode comes from the "editar" preference, and the screen is opened directly
        // rather than through ActivityMeuEstilo.
        contexto().getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit().putString("editar", "1").commit();
        final ActivityEstiloDalbenPerfil a = abre(ActivityEstiloDalbenPerfil.class);
        espera(new Callable<Boolean>() {
            public Boolean call() {
                // The surname "Lima" shows that this user's profile has loaded.
                return texto(a, R.id.input_nome2).equals("Lima");
            }
        });
        // Submitting without any change must still send back the channel that was loaded, so the
        // stored "SMS" is kept.
        a.findViewById(R.id.botaocartao).performClick();
        esperaDialogo("Dados enviados");
        assertEquals("SMS", servidor.usuario("98765432100").getString("canal"));
    }

    @Test
    public void regrasCepECpf() {
        // A CEP passes as 8 digits, with or without a hyphen after the fifth. It fails with 7
        // digits, with a letter, or with the hyphen in the wrong place.
        assertTrue(ValidaCep("13087000"));
        assertTrue(ValidaCep("13087-000"));
        assertFalse(ValidaCep("1308700"));
        assertFalse(ValidaCep("1308700a"));
        assertFalse(ValidaCep("130870-00"));
        // Only 11 bare digits pass here. Punctuation, 10 digits or a letter all fail.
        assertTrue(ValidaCPF("12345678909"));
        assertFalse(ValidaCPF("123.456.789-09"));
        assertFalse(ValidaCPF("1234567890"));
        assertFalse(ValidaCPF("1234567890a"));
    }

    /** Taps the picker field and, once its list has items, the one at that position. */
    private static boolean escolhe(Activity a, int campo, int item) {
        a.findViewById(campo).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is dismissed when its list is missing or too short, so the next tap's dialog
        // becomes the latest one.
        if (d.getListView() == null || d.getListView().getCount() <= item) {
            d.dismiss();
            return false;
        }
        shadowOf(d).clickOnItem(item);
        return true;
    }

    private static String texto(Activity a, int id) {
        // Every id passed here must belong to an EditText, or the cast fails.
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void escreve(Activity a, int id, String valor) {
        ((EditText) a.findViewById(id)).setText(valor);
    }
}
