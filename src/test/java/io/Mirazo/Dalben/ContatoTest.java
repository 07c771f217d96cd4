/*
 * Robolectric tests that fill in and submit each contact form, then check what the stub server
 * recorded. formulario opens ActivityContact2 with a tipo extra, and preenche types values into
 * fields in order. envia clicks a send button and returns the text of the dialog with the given
 * title. anexa drives the file picker through one upload. The tests cover the success path, read
 * back through servidor.mensagens for the form's endpoint. They also cover the blocking path,
 * where a missing field or attachment shows "Dados faltantes" and no message is recorded.
 */
package io.Mirazo.Dalben;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.view.FilePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import io.Mirazo.Dalben.stubs.ServidorApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityContact2's four forms (tipo 1 to 4, as ActivityContact starts them) and Contato. */
public class ContatoTest extends TesteApp {

    /**
     * The six Fornecedor text fields in order; the fifth holds the city and the sixth the
     * presentation text.
     */
    private static final int[] FORNECEDOR = {R.id.texto1c, R.id.texto2c, R.id.texto3c, R.id.texto4c, R.id.texto5c, R.id.texto6c};
    /**
     * The eighteen text fields of the Trabalhe conosco form. texto15d, texto17d and texto18d are
     * left out because they are pick lists set through escolhe. Values map by position, so the
     * eighteenth value lands in texto21d.
     */
    private static final int[] TRABALHE = {R.id.texto1d, R.id.texto2d, R.id.texto3d, R.id.texto4d, R.id.texto5d,
            R.id.texto6d, R.id.texto7d, R.id.texto8d, R.id.texto9d, R.id.texto10d, R.id.texto11d, R.id.texto12d,
            R.id.texto13d, R.id.texto14d, R.id.texto16d, R.id.texto19d, R.id.texto20d, R.id.texto21d};

    private static ActivityContact2 formulario(int tipo) {
        return abre(ActivityContact2.class, new Intent(contexto(), ActivityContact2.class).putExtra("tipo", tipo));
    }

    /**
     * Loops over valores rather than ids, so passing fewer values leaves the remaining fields
     * untouched. Passing four values to FORNECEDOR, for example, leaves the city and presentation
     * empty.
     */
    private static void preenche(Activity a, int[] ids, String... valores) {
        for (int i = 0; i < valores.length; i++) ((TextView) a.findViewById(ids[i])).setText(valores[i]);
    }

    /**
     * The title chooses which dialog to wait for: "Sucesso..." after an accepted send, or "Dados
     * faltantes" when validation stops it.
     */
    private static String envia(Activity a, int botao, String titulo) throws Exception {
        a.findViewById(botao).performClick();
        return esperaDialogo(titulo);
    }

    /** Picks a file in the FilePickerDialog the attach button opens, and waits for the upload. */
    private static ServidorApi.Arquivo anexa(Activity a, int botao, final TextView rotulo) throws Exception {
        // Storage read permission is granted before the click that opens the picker. Then a
        // 14-byte file is written to the cache directory to be picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File f = new File(contexto().getCacheDir(), "anexo.pdf");
        FileOutputStream s = new FileOutputStream(f);
        s.write("%PDF-1.4 anexo".getBytes("UTF-8"));
        s.close();
        a.findViewById(botao).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be the open FilePickerDialog. Its private callbacks field is then
        // read by reflection and called with the file path, in place of a tap on the picker's
        // list.
        assertTrue(d instanceof FilePickerDialog && d.isShowing());
        ((DialogSelectionListener) ReflectionHelpers.getField(d, "callbacks")).onSelectedFilePaths(new String[]{f.getPath()});
        // The upload finishes asynchronously, and the label gaining the " anexado" suffix marks
        // its end. The label must then read as the upload's URL followed by that suffix.
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return rotulo.getText().toString().endsWith(" anexado");
            }
        });
        // Each test attaches once, and the recorded file must have reached the "arquivox" endpoint
        // with the picked name and the exact bytes written above.
        ServidorApi.Arquivo arq = servidor.arquivos().get(0);
        assertEquals("arquivox", arq.endpoint);
        assertEquals("anexo.pdf", arq.nome);
        assertArrayEquals("%PDF-1.4 anexo".getBytes("UTF-8"), arq.bytes);
        assertEquals(arq.url + " anexado", rotulo.getText().toString());
        return arq;
    }

    @Test
    public void escutaEMerchandisingEnviamSeusCampos() throws Exception {
        ActivityContact2 a = formulario(1);
        assertEquals("Escuta Dalben", ((TextView) a.findViewById(R.id.tit1)).getText().toString());
        preenche(a, new int[]{R.id.texto1, R.id.texto2, R.id.texto3, R.id.texto4},
                "Ana Souza", "ana@exemplo.com.br", "(19) 99876-5432", "Faltou pão");
        ((Spinner) a.findViewById(R.id.spinner3)).setSelection(4);
        // Runs pending main-looper work so the spinner's new selection reaches the form before the
        // send button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mensagem enviada com sucesso.", envia(a, R.id.botaocartao, "Sucesso..."));
        // Only spinner3 is changed here; the other choice fields keep their initial selections,
        // which the asserted values record.
        JSONObject m = servidor.mensagens("escutavortice").get(0);
        assertEquals("Ana Souza", m.getString("nome"));
        assertEquals("(19) 99876-5432", m.getString("telefone"));
        assertEquals("Faltou pão", m.getString("msg"));
        assertEquals("Dalben Taquaral", m.getString("unidade"));
        assertEquals("Caixa", m.getString("setor"));
        assertEquals("Solicitação", m.getString("motivo"));
        assertEquals("Doação", m.getString("assunto"));

        a = formulario(4);
        assertEquals("Merchandising", ((TextView) a.findViewById(R.id.tit1)).getText().toString());
        preenche(a, new int[]{R.id.texto1b, R.id.texto2b, R.id.texto3b}, "Bruno Lima", "bruno@exemplo.com.br", "(19) 3333-4444");
        envia(a, R.id.botaob, "Sucesso...");
        m = servidor.mensagens("merchandising").get(0);
        assertEquals("bruno@exemplo.com.br", m.getString("email"));
        assertEquals("(19) 3333-4444", m.getString("telefone"));
        // texto4b was left empty and the form was still accepted, so the presentation text is
        // optional for Merchandising.
        assertEquals("", m.getString("apresentacao"));
    }

    @Test
    public void fornecedorSoEnviaDepoisDoAnexo() throws Exception {
        ActivityContact2 a = formulario(2);
        assertEquals("Fornecedor", ((TextView) a.findViewById(R.id.tit1)).getText().toString());
        preenche(a, FORNECEDOR, "Carla Dias", "carla@exemplo.com.br", "(19) 3333-4444", "(19) 99876-5432",
                "Campinas", "Distribuidora de frutas");
        // All six fields are filled, so the missing attachment alone blocks the send, and nothing
        // reaches the fornecedores endpoint.
        assertEquals("Envie uma apresentação da sua empresa...", envia(a, R.id.botaoc, "Dados faltantes"));
        assertTrue(servidor.mensagens("fornecedores").isEmpty());

        ServidorApi.Arquivo arq = anexa(a, R.id.botaoanexo1, (TextView) a.findViewById(R.id.anexotexto1));
        envia(a, R.id.botaoc, "Sucesso...");
        JSONObject m = servidor.mensagens("fornecedores").get(0);
        assertEquals("Campinas", m.getString("cidade"));
        assertEquals("Distribuidora de frutas", m.getString("apresentacao"));
        // The form sends the URL returned by the upload, not the file itself.
        assertEquals(arq.url, m.getString("fileapresentacao"));
    }

    @Test
    public void trabalheConoscoSoEnviaDepoisDoCurriculo() throws Exception {
        ActivityContact2 a = formulario(3);
        assertEquals("Trabalhe conosco", ((TextView) a.findViewById(R.id.tit1)).getText().toString());
        preenche(a, TRABALHE, "Bruno Lima", "bruno@exemplo.com.br", "98765432100", "10/05/1990", "0", "M",
                "(19) 3333-4444", "(19) 99876-5432", "13076-000", "Rua A, 10", "Taquaral", "", "Campinas", "SP",
                "2000", "", "", "Disponível já");
        // These three picks set the pick-list fields; the texts they produce are among the values
        // checked after sending.
        escolhe(a, R.id.texto15d, 7);
        escolhe(a, R.id.texto17d, 1);
        escolhe(a, R.id.texto18d, 3);
        assertEquals("Envie seu currículo...", envia(a, R.id.botaod, "Dados faltantes"));
        assertTrue(servidor.mensagens("trabalheconosco").isEmpty());

        ServidorApi.Arquivo arq = anexa(a, R.id.botaoanexo2, (TextView) a.findViewById(R.id.anexotexto2));
        envia(a, R.id.botaod, "Sucesso...");
        JSONObject m = servidor.mensagens("trabalheconosco").get(0);
        assertEquals("98765432100", m.getString("cpf"));
        assertEquals("Operadora de Caixa", m.getString("vagapretendida"));
        assertEquals("NÃO", m.getString("temdeficiencia"));
        assertEquals("Ensino médio Completo", m.getString("escolaridade"));
        assertEquals("Disponível já", m.getString("infosadicionais"));
        assertEquals(arq.url, m.getString("curriculo"));
    }

    /** Taps the pick-list field and the row at that position, as the user fills it. */
    private static void escolhe(Activity a, int campo, int linha) {
        a.findViewById(campo).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // No row view is passed, and position and id are both linha.
        d.getListView().performItemClick(null, linha, linha);
    }

    @Test
    public void contatoEnviaSeuFormulario() throws Exception {
        Contato c = abre(Contato.class);
        preenche(c, new int[]{R.id.texto1, R.id.texto2, R.id.texto3, R.id.texto4},
                "Carla Dias", "carla@exemplo.com.br", "(19) 99876-5432", "Gostei do app");
        assertEquals("Mensagem enviada com sucesso.", envia(c, R.id.botaocartao, "Sucesso..."));
        JSONObject m = servidor.mensagens("escutaestilovortice").get(0);
        assertEquals("Carla Dias", m.getString("nome"));
        assertEquals("Gostei do app", m.getString("msg"));
        // Contato supplies motivo, unidade and setor itself; the user only types the four text
        // fields.
        assertEquals("Reclamação", m.getString("motivo"));
        assertEquals("", m.getString("unidade"));
        assertEquals("Setor Exemplo", m.getString("setor"));
    }

    @Test
    public void campoFaltanteMostraSuaMensagem() throws Exception {
        ActivityContact2 a = formulario(1);
        // With every field empty, the name check fails first. Filling name, email and phone moves
        // the failure to the message, so validation stops at the first empty required field.
        assertEquals("Preencha o campo de nome...", envia(a, R.id.botaocartao, "Dados faltantes"));
        preenche(a, new int[]{R.id.texto1, R.id.texto2, R.id.texto3}, "Ana", "ana@exemplo.com.br", "(19) 3333-4444");
        assertEquals("Preencha o campo de mensagem...", envia(a, R.id.botaocartao, "Dados faltantes"));

        a = formulario(4);
        preenche(a, new int[]{R.id.texto1b, R.id.texto2b}, "Ana", "ana@exemplo.com.br");
        assertEquals("Preencha o campo de telefone...", envia(a, R.id.botaob, "Dados faltantes"));

        a = formulario(2);
        preenche(a, FORNECEDOR, "Ana", "ana@exemplo.com.br", "1", "2");
        assertEquals("Preencha o campo de cidade...", envia(a, R.id.botaoc, "Dados faltantes"));

        a = formulario(3);
        preenche(a, TRABALHE, "Ana", "ana@exemplo.com.br", "12345678909", "01/01/1990", "0", "F", "1", "2",
                "13076-000", "Rua A", "Taquaral", "", "Campinas", "SP");
        // Fourteen values fill the fields up to texto14d, and the vaga pick list was never chosen,
        // so vaga is the field reported.
        assertEquals("Preencha o campo de vaga...", envia(a, R.id.botaod, "Dados faltantes"));

        Contato c = abre(Contato.class);
        preenche(c, new int[]{R.id.texto1}, "Ana");
        assertEquals("Preencha o campo de email...", envia(c, R.id.botaocartao, "Dados faltantes"));

        // Every rejected submit above stopped before sending, so none of the five endpoints
        // recorded a message.
        for (String e : new String[]{"escutavortice", "merchandising", "fornecedores", "trabalheconosco", "escutaestilovortice"}) {
            assertTrue(e, servidor.mensagens(e).isEmpty());
        }
    }
}
