/*
 * Builds a Volley POST body in memory. The body holds one multipart part per entry of parametros,
 * then the whole file as a part named "file", then the closing boundary. The boundary is fixed
 * when the request is created, so the Content-Type header and the body use the same string. The
 * reply bytes are decoded to text and passed to the listener.
 */
package io.Mirazo.Dalben;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs the params and the file (form field "file") as multipart/form-data and hands the
 * answer's text to the listener.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Built from the creation time in milliseconds; getBodyContentType and getBody both read this
     * one value.
     */
    private final String limite = "DalbenLimite" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final File arquivo;
    private final Map<String, String> parametros;

    /**
     * parametros and arquivo must not be null. An empty map yields a body that holds only the file
     * part.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, File arquivo, Map<String, String> parametros) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.arquivo = arquivo;
        this.parametros = parametros;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + limite;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> item : parametros.entrySet()) {
                escreve(corpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\"" + item.getKey() + "\"\r\n\r\n" + item.getValue() + "\r\n");
            }
            escreve(corpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + arquivo.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            FileInputStream entrada = new FileInputStream(arquivo);
            try {
                // The file is read in 8192-byte chunks, but all of it ends up in the byte array,
                // so memory use grows with the file size.
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    corpo.write(buffer, 0, lidos);
                }
            } finally {
                entrada.close();
            }
            // The leading CRLF ends the file content before the final boundary, which carries the
            // trailing "--".
            escreve(corpo, "\r\n--" + limite + "--\r\n");
        } catch (IOException e) {
            // Volley's dispatcher hands this to the error listener.
            throw new RuntimeException(e);
        }
        return corpo.toByteArray();
    }

    private void escreve(ByteArrayOutputStream corpo, String texto) throws IOException {
        corpo.write(texto.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String texto;
        try {
            // Uses the charset named in the reply's Content-Type, or UTF-8 if none is named. A
            // charset name the platform does not support falls back to the platform default.
            texto = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            texto = new String(response.data);
        }
        return Response.success(texto, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
