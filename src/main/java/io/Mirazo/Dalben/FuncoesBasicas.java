package io.Mirazo.Dalben;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers every screen holds as fb: the error/success dialog, the account's validation state kept
 * in the shared preferences "io.Mirazo.Dalben", and the conversions the profile screen uses.
 */
public class FuncoesBasicas {

    /**
     * The API address and the CEP look-up address. The system properties "urlf" and "urlcep"
     * point them elsewhere (the stand-in server); they are read when this class is loaded.
     */
    public static String urlf = System.getProperty("urlf", "https://www.supermarket.example/api/public/");
    public static String urlcep = System.getProperty("urlcep", "https://viacep.com.br/ws/");

    /**
     * Static, so it lives as long as the process and is shared by every screen.
     */
    private static RequestQueue filaRequisicoes;

    /**
     * The app's one request queue, made on first use from the application context, so that no
     * call starts dispatcher threads of its own that are never stopped.
     */
    public static RequestQueue fila(Context ctx) {
        if (filaRequisicoes == null) {
            // Built from the application context, so the queue holds no reference to an activity.
            filaRequisicoes = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return filaRequisicoes;
    }

    public void mensagemerro(String titulo, String mensagem, Context ctx) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(mensagem);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Brings validadovortice (and the profile's validado) from perfil and stores them. Nothing is
     * sent without a saved token.
     */
    public void poevalidadosistema(final Context ctx) {
        // Every method here uses this preferences name; a different name would read a separate,
        // empty store.
        SharedPreferences prefs = ctx.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        // Without a saved token, no request is made and the stored values stay unchanged.
        if (token.equals("")) {
            return;
        }

        RequestQueue queue = fila(ctx);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlf + "perfil?token=" + token, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            SharedPreferences.Editor editor = ctx.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
                            editor.putString("validadovortice", data.getString("validadovortice"));
                            editor.putString("validado", data.getJSONObject("profile").getString("validado"));
                            // Both values are written together. If "validado" is missing, the
                            // exception comes before commit and neither value is saved.
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        queue.add(req);
    }

    public String apareceBotaoValidado(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        // "0" until poevalidadosistema or editaValidadoVortice stores a value.
        return prefs.getString("validadovortice", "0");
    }

    public void verificavalidado(ImageView imagemalertcom, ImageView imagemalertasem, Context ctx) {
        // Only the exact string "1" shows imagemalertasem. Any other value, including the default
        // "0", shows imagemalertcom.
        if (apareceBotaoValidado(ctx).equals("1")) {
            imagemalertcom.setVisibility(View.GONE);
            imagemalertasem.setVisibility(View.VISIBLE);
        } else {
            imagemalertcom.setVisibility(View.VISIBLE);
            imagemalertasem.setVisibility(View.GONE);
        }
    }

    public void editaValidadoVortice(Context ctx, String valor) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so a following apareceBotaoValidado sees the new value.
        editor.putString("validadovortice", valor);
        editor.commit();
    }

    /** The key whose value is valor, "" when there is none. */
    public String hashinvertido(Map<String, Integer> mapa, Integer valor) {
        // Returns the first match in the map's iteration order. With duplicate values, which key
        // comes back depends on the map type. A null value in the map throws.
        for (Map.Entry<String, Integer> item : mapa.entrySet()) {
            if (item.getValue().equals(valor)) {
                return item.getKey();
            }
        }
        return "";
    }

    public String hashinvertido2(Map<String, String> mapa, String valor) {
        // Same lookup for String values. A null valor never matches, and the result is "".
        for (Map.Entry<String, String> item : mapa.entrySet()) {
            if (item.getValue().equals(valor)) {
                return item.getKey();
            }
        }
        return "";
    }

    /** "yyyy-MM-dd" (a time may follow) becomes "dd/MM/yyyy"; other text comes back unchanged. */
    public String transfdata(String data) {
        if (data == null || !data.matches("\\d{4}-\\d{2}-\\d{2}([ T].*)?")) {
            return data;
        }
        // The pattern guarantees ten leading characters with two dashes. substring drops any time
        // part, and the three pieces are swapped into day, month, year.
        String[] partes = data.substring(0, 10).split("-");
        return partes[2] + "/" + partes[1] + "/" + partes[0];
    }
}
