/*
 * Stand-in for the app's own API server (the .../api/public/ endpoints) and for the CEP look-up
 * (ws/<cep>/json), neither of which can be reached here. It listens on 127.0.0.1 on a free port
 * (JDK com.sun.net.httpserver), reads its data from stubs/server/dados.json, serves the images of
 * stubs/server/img and the uploaded files, and keeps its state in memory while it runs. Tests start
 * it, point the app at it (System properties "urlf" = urlApi() and "urlcep" = urlCep()) and read what
 * it received through this object.
 */
package io.Mirazo.Dalben.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorApi {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** Keys of "profile" in the answer of perfil (read by ActivityEstiloDalbenPerfil and EstiloDalben). */
    static final String[] PERFIL = {"tratamento", "cpf", "rg", "ufemissor", "orgemissor", "seqestadocivil",
            "seqgrauinstrucao", "sexo", "data_nascimento", "celular", "canal", "fisicajuridica", "telefone", "cep",
            "endereco_uf", "cidade", "tipo_logradouro", "logradouro", "numero", "bairro", "complemento", "cxpostal",
            "referencia", "tipo", "validado", "foto"};

    /** Fields of criauserapp that must not be empty (as the sign-up form checks them). */
    static final String[] OBRIGATORIOS_CADASTRO = {"name", "cpf", "password", "seqestadocivil", "sexo", "dtanascimento",
            "celular", "telefone", "cep", "numero", "logradouro", "endereco_uf", "bairro", "cidade", "canal"};

    /** Profile fields perfilapp may change (CPF, e-mail and password are not changed there). */
    static final String[] EDITAVEIS = {"name", "rg", "seqestadocivil", "seqgrauinstrucao", "sexo", "celular", "canal",
            "fisicajuridica", "telefone", "cep", "endereco_uf", "cidade", "logradouro", "numero", "bairro",
            "complemento", "cxpostal", "referencia"};

    /** The forms' endpoints with the fields each form requires. */
    static final Map<String, String[]> FORMULARIOS = new HashMap<String, String[]>();
    static {
        FORMULARIOS.put("escutaestilovortice", new String[]{"nome", "email", "telefone", "msg"});
        FORMULARIOS.put("escutavortice", new String[]{"nome", "email", "telefone", "msg"});
        FORMULARIOS.put("merchandising", new String[]{"nome", "email", "telefone"});
        FORMULARIOS.put("fornecedores", new String[]{"nome", "email", "telefone", "celular", "cidade", "apresentacao",
                "fileapresentacao"});
        FORMULARIOS.put("trabalheconosco", new String[]{"nome", "email", "cpf", "nascimento", "filhos", "sexo",
                "telefone", "celular", "cep", "endereco", "bairro", "cidade", "estado", "vagapretendida",
                "pretensaosalarial", "temdeficiencia", "escolaridade", "infosadicionais", "curriculo"});
    }

    /** A file received by imagem or arquivox. */
    public static class Arquivo {
        public final String endpoint;
        /** Name of the multipart field that carried the file. */
        public final String campo;
        public final String nome;
        public final String tipo;
        public final byte[] bytes;
        /** The address it is served at, answered in data[0]. */
        public final String url;
        /** The other (non-file) fields of the multipart body. */
        public final Map<String, String> campos;

        Arquivo(String endpoint, String campo, String nome, String tipo, byte[] bytes, String url,
                Map<String, String> campos) {
            this.endpoint = endpoint;
            this.campo = campo;
            this.nome = nome;
            this.tipo = tipo;
            this.bytes = bytes;
            this.url = url;
            this.campos = campos;
        }
    }

    static class Usuario {
        JSONObject dados;
        List<String> usados = new ArrayList<String>();
        JSONArray cupons = new JSONArray();
        JSONArray lista = new JSONArray();
        List<String> dispositivos = new ArrayList<String>();
    }

    static class Resposta {
        int status;
        byte[] corpo;
        String tipo;

        Resposta(int status, byte[] corpo, String tipo) {
            this.status = status;
            this.corpo = corpo;
            this.tipo = tipo;
        }
    }

    static class Parte {
        String nome;
        String arquivo;
        String tipo;
        byte[] bytes;
    }

    private final File pasta;
    private HttpServer servidor;
    private ExecutorService executor;
    private final SecureRandom aleatorio = new SecureRandom();

    /** Base address, "http://127.0.0.1:<port>", set by start(). */
    public String url;

    private JSONObject dados;
    private final List<Usuario> usuarios = new ArrayList<Usuario>();
    private final Map<String, Usuario> tokens = new HashMap<String, Usuario>();
    private final Map<String, List<JSONObject>> mensagens = new LinkedHashMap<String, List<JSONObject>>();
    private final List<JSONObject> avisos = new ArrayList<JSONObject>();
    private final List<Arquivo> arquivos = new ArrayList<Arquivo>();
    private int proximoItem = 1;

    /** Uses stubs/server under the working directory (the project's root when Maven runs the tests). */
    public ServidorApi() {
        this(new File("stubs/server"));
    }

    /** pasta holds dados.json and img/. */
    public ServidorApi(File pasta) {
        this.pasta = pasta;
    }

    /** Binds 127.0.0.1 on a free port, loads the data and starts answering. */
    public synchronized void start() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + servidor.getAddress().getPort();
        carrega();
        servidor.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                trata(ex);
            }
        });
        executor = Executors.newCachedThreadPool();
        servidor.setExecutor(executor);
        servidor.start();
    }

    public synchronized void stop() {
        if (servidor != null) {
            servidor.stop(0);
            executor.shutdownNow();
            servidor = null;
        }
    }

    /** Lays the data anew, forgetting tokens and everything received, so that each test starts alike. */
    public synchronized void reinicia() throws IOException {
        usuarios.clear();
        tokens.clear();
        mensagens.clear();
        avisos.clear();
        arquivos.clear();
        carrega();
    }

    public String getUrl() {
        return url;
    }

    /** The value for the "urlf" setting. */
    public String urlApi() {
        return url + "/api/public/";
    }

    /** The value for the "urlcep" setting. */
    public String urlCep() {
        return url + "/ws/";
    }

    // ---------------------------------------------------------------- what tests read

    /** Messages the forms sent to that endpoint (escutaestilovortice, escutavortice, merchandising, fornecedores, trabalheconosco), in order. */
    public synchronized List<JSONObject> mensagens(String endpoint) {
        List<JSONObject> l = mensagens.get(endpoint);
        return l == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(l);
    }

    /**
     * Messages the server "sent" to users, in order, each {"tipo","cpf","email","celular"} plus
     * "codigo" for "sms": "esquecisenha" (password reset), "ativaemail" (activation e-mail, also
     * sent at an e-mail sign-up), "sms" (the SMS code, sent at an SMS sign-up).
     */
    public synchronized List<JSONObject> avisos() {
        return new ArrayList<JSONObject>(avisos);
    }

    /** Files received by imagem and arquivox, in order. */
    public synchronized List<Arquivo> arquivos() {
        return new ArrayList<Arquivo>(arquivos);
    }

    /** Device tokens criadevice kept for the user with that CPF. */
    public synchronized List<String> dispositivos(String cpf) {
        Usuario u = porCpf(cpf);
        return u == null ? new ArrayList<String>() : new ArrayList<String>(u.dispositivos);
    }

    /**
     * A copy of the user with that CPF or e-mail (null if none): the stored fields (name, email,
     * senha, cpf, codigosms, validado, validadovortice, canal, foto, data_nascimento, ...) plus
     * "usados" (codes used), "cupons" and "listacompras" as sent by allcupons and listacompras.
     */
    public synchronized JSONObject usuario(String cpfOuEmail) {
        Usuario u = porCpfOuEmail(cpfOuEmail);
        if (u == null) return null;
        try {
            JSONObject c = new JSONObject(u.dados.toString());
            c.put("usados", new JSONArray(u.usados));
            c.put("cupons", new JSONArray(u.cupons.toString()));
            c.put("listacompras", new JSONArray(u.lista.toString()));
            return c;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Does what POST login does: a new token for that e-mail or CPF and password, or null. */
    public synchronized String login(String emailOuCpf, String senha) {
        Usuario u = porCpfOuEmail(emailOuCpf);
        if (u == null || !u.dados.optString("senha").equals(senha)) return null;
        return novoToken(u);
    }

    // ---------------------------------------------------------------- data

    private void carrega() throws IOException {
        try {
            dados = new JSONObject(new String(Files.readAllBytes(new File(pasta, "dados.json").toPath()), UTF8));
            expandeEnderecos(dados);
            JSONObject padrao = dados.getJSONObject("padraoofertanewp3");
            JSONArray ofertas = dados.getJSONArray("ofertasnewp3");
            JSONArray completas = new JSONArray();
            for (int i = 0; i < ofertas.length(); i++) {
                JSONObject o = new JSONObject(padrao.toString());
                copia(ofertas.getJSONObject(i), o);
                completas.put(o);
            }
            dados.put("ofertasnewp3", completas);
            JSONArray us = dados.getJSONArray("usuarios");
            for (int i = 0; i < us.length(); i++) {
                JSONObject d = new JSONObject(us.getJSONObject(i).toString());
                Usuario u = new Usuario();
                JSONArray usados = (JSONArray) d.remove("usados");
                JSONArray lista = (JSONArray) d.remove("listacompras");
                u.dados = d;
                for (int j = 0; usados != null && j < usados.length(); j++) {
                    u.usados.add(usados.getString(j));
                    u.cupons.put(cupomDoCodigo(usados.getString(j)));
                }
                for (int j = 0; lista != null && j < lista.length(); j++) {
                    u.lista.put(item(lista.getString(j)));
                }
                usuarios.add(u);
            }
        } catch (JSONException e) {
            throw new IOException("dados.json: " + e.getMessage(), e);
        }
    }

    /** Image addresses in the data that start with img/ become addresses on this server. */
    private void expandeEnderecos(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            Iterator<String> it = j.keys();
            List<String> chaves = new ArrayList<String>();
            while (it.hasNext()) chaves.add(it.next());
            for (String k : chaves) {
                Object v = j.get(k);
                if (v instanceof String && ((String) v).startsWith("img/")) {
                    j.put(k, url + "/" + v);
                } else {
                    expandeEnderecos(v);
                }
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) expandeEnderecos(a.get(i));
        }
    }

    private static void copia(JSONObject de, JSONObject para) throws JSONException {
        Iterator<String> it = de.keys();
        while (it.hasNext()) {
            String k = it.next();
            para.put(k, de.get(k));
        }
    }

    private JSONObject item(String nome) throws JSONException {
        JSONObject i = new JSONObject();
        i.put("id", String.valueOf(proximoItem++));
        i.put("nome", nome);
        return i;
    }

    /** The coupon a code gives, or null: a code of "codigos", or the share code of an offer with a coupon price. */
    private JSONObject cupomDoCodigo(String codigo) throws JSONException {
        JSONObject codigos = dados.getJSONObject("codigos");
        if (codigos.has(codigo)) {
            JSONArray cupons = dados.getJSONArray("cupons");
            for (int i = 0; i < cupons.length(); i++) {
                if (cupons.getJSONObject(i).getString("id").equals(codigos.getString(codigo))) {
                    return new JSONObject(cupons.getJSONObject(i).toString());
                }
            }
        }
        JSONArray ofertas = dados.getJSONArray("ofertasnewp3");
        for (int i = 0; i < ofertas.length(); i++) {
            JSONObject o = ofertas.getJSONObject(i);
            if (o.getString("codigocompartilhamento").equals(codigo) && Float.parseFloat(o.getString("preco3")) > 0) {
                JSONObject c = new JSONObject();
                c.put("id", String.valueOf(100 + Integer.parseInt(o.getString("id"))));
                c.put("nome", o.getString("nome"));
                c.put("img", o.getString("img"));
                c.put("preco3", o.getString("preco3"));
                c.put("unidade", o.getString("unidade"));
                c.put("precodepois", o.getString("precodepois"));
                c.put("data_expiracao", o.getString("validade").split(" ")[0]);
                return c;
            }
        }
        return null;
    }

    private Usuario porCpf(String cpf) {
        for (Usuario u : usuarios) {
            if (u.dados.optString("cpf").equals(cpf)) return u;
        }
        return null;
    }

    private Usuario porEmail(String email) {
        for (Usuario u : usuarios) {
            String e = u.dados.optString("email");
            if (!e.isEmpty() && e.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private Usuario porCpfOuEmail(String valor) {
        if (valor == null) return null;
        Usuario u = porCpf(valor.trim());
        return u != null ? u : porEmail(valor);
    }

    private String novoToken(Usuario u) {
        String t = Long.toHexString(aleatorio.nextLong()) + Long.toHexString(aleatorio.nextLong());
        tokens.put(t, u);
        return t;
    }

    private void aviso(String tipo, Usuario u) throws JSONException {
        JSONObject a = new JSONObject();
        a.put("tipo", tipo);
        a.put("cpf", u.dados.optString("cpf"));
        a.put("email", u.dados.optString("email"));
        a.put("celular", u.dados.optString("celular"));
        if (tipo.equals("sms")) a.put("codigo", u.dados.optString("codigosms"));
        avisos.add(a);
    }

    // ---------------------------------------------------------------- HTTP

    private void trata(HttpExchange ex) throws IOException {
        Resposta r;
        try {
            byte[] corpo = le(ex.getRequestBody());
            String metodo = ex.getRequestMethod();
            String caminho = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String tipo = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                try {
                    r = rota(metodo, caminho, query, corpo, tipo == null ? "" : tipo);
                } catch (JSONException e) {
                    r = erro(400, "JSON inválido: " + e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            r = erro(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.tipo);
        ex.sendResponseHeaders(r.status, r.corpo.length == 0 ? -1 : r.corpo.length);
        OutputStream os = ex.getResponseBody();
        os.write(r.corpo);
        os.close();
    }

    private Resposta rota(String metodo, String caminho, Map<String, String> query, byte[] corpo, String tipo)
            throws JSONException, IOException {
        if (caminho.startsWith("/img/") && metodo.equals("GET")) {
            String nome = caminho.substring(5);
            File f = new File(new File(pasta, "img"), nome);
            if (!nome.matches("[A-Za-z0-9._-]+") || !f.isFile()) return erro(404, "imagem não encontrada");
            return new Resposta(200, Files.readAllBytes(f.toPath()), "image/png");
        }
        if (caminho.startsWith("/arquivos/") && metodo.equals("GET")) {
            for (Arquivo a : arquivos) {
                if (a.url.equals(url + caminho)) return new Resposta(200, a.bytes, a.tipo);
            }
            return erro(404, "arquivo não encontrado");
        }
        Matcher m = Pattern.compile("/ws/([^/]*)/json").matcher(caminho);
        if (m.matches()) {
            if (!metodo.equals("GET")) return erro(405, "método não permitido");
            JSONObject ceps = dados.getJSONObject("ceps");
            String cep = m.group(1).replaceAll("[^0-9]", "");
            if (ceps.has(cep)) return json(200, ceps.getJSONObject(cep));
            JSONObject e = new JSONObject();
            e.put("erro", true);
            return json(200, e);
        }
        if (caminho.startsWith("/api/public/")) {
            return api(metodo, caminho.substring("/api/public/".length()), query, corpo, tipo);
        }
        return erro(404, "não encontrado");
    }

    private Resposta api(String metodo, String nome, Map<String, String> query, byte[] corpo, String tipo)
            throws JSONException, IOException {
        boolean multipart = tipo.toLowerCase().startsWith("multipart/form-data");
        JSONObject b = new JSONObject();
        String texto = new String(corpo, UTF8).trim();
        if (!multipart && !texto.isEmpty()) b = new JSONObject(texto);
        Usuario u = tokens.get(query.get("token"));

        if (nome.startsWith("listacompras/")) {
            if (!metodo.equals("DELETE")) return erro(405, "método não permitido");
            if (u == null) return erro(401, "token inválido");
            String id = nome.substring("listacompras/".length());
            for (int i = 0; i < u.lista.length(); i++) {
                if (u.lista.getJSONObject(i).getString("id").equals(id)) {
                    u.lista.remove(i);
                    return dado("ok");
                }
            }
            return erro(404, "item não encontrado");
        }
        if (FORMULARIOS.containsKey(nome)) {
            if (!metodo.equals("POST")) return erro(405, "método não permitido");
            for (String k : FORMULARIOS.get(nome)) {
                if (b.optString(k).trim().isEmpty()) return erro(422, "campo obrigatório: " + k);
            }
            if (!mensagens.containsKey(nome)) mensagens.put(nome, new ArrayList<JSONObject>());
            mensagens.get(nome).add(b);
            return dado("ok");
        }

        String esperado;
        boolean comToken = false;
        if (nome.equals("verificaocpf2") || nome.equals("estadocivil") || nome.equals("grauinstrucao")
                || nome.equals("listatodaspublicacao") || nome.equals("publicacao") || nome.equals("tiporeceita2")
                || nome.equals("listaoferta") || nome.equals("listabanner")) {
            esperado = "GET";
        } else if (nome.equals("login") || nome.equals("esquecisenha") || nome.equals("criauserapp")
                || nome.equals("imagem") || nome.equals("arquivox")) {
            esperado = "POST";
        } else if (nome.equals("perfil") || nome.equals("listaofertanewp3") || nome.equals("allcupons")) {
            esperado = "GET";
            comToken = true;
        } else if (nome.equals("perfilapp")) {
            esperado = "PUT";
            comToken = true;
        } else if (nome.equals("verificasms") || nome.equals("ativaemail") || nome.equals("usacodigonew")
                || nome.equals("criadevice") || nome.equals("limpalistacompras")) {
            esperado = "POST";
            comToken = true;
        } else if (nome.equals("listacompras")) {
            if (!metodo.equals("GET") && !metodo.equals("POST")) return erro(405, "método não permitido");
            esperado = metodo;
            comToken = true;
        } else {
            return erro(404, "não encontrado");
        }
        if (!metodo.equals(esperado)) return erro(405, "método não permitido");
        if (comToken && u == null) return erro(401, "token inválido");

        if (nome.equals("verificaocpf2")) {
            return dado(porCpf(query.containsKey("cpf") ? query.get("cpf") : "") != null ? "jatem" : "ntem");
        }
        if (nome.equals("login")) {
            String token = login(b.optString("email"), b.optString("password"));
            if (token == null) return erro(401, "e-mail/CPF ou senha incorretos");
            return dado(conta(tokens.get(token), token));
        }
        if (nome.equals("esquecisenha")) {
            Usuario v = porCpfOuEmail(b.optString("email"));
            if (v == null) return erro(404, "usuário não encontrado");
            aviso("esquecisenha", v);
            return dado("ok");
        }
        if (nome.equals("criauserapp")) {
            return criaUsuario(b);
        }
        if (nome.equals("perfil")) {
            JSONObject d = new JSONObject();
            d.put("name", u.dados.optString("name"));
            d.put("email", u.dados.optString("email"));
            d.put("validadovortice", u.dados.optString("validadovortice", "0"));
            JSONObject p = new JSONObject();
            for (String k : PERFIL) p.put(k, u.dados.optString(k));
            d.put("profile", p);
            return dado(d);
        }
        if (nome.equals("perfilapp")) {
            if (b.has("dtanascimento")) {
                String data = dataIso(b.optString("dtanascimento"));
                if (data == null) return erro(422, "data de nascimento inválida");
                u.dados.put("data_nascimento", data);
            }
            for (String k : EDITAVEIS) {
                if (b.has(k)) u.dados.put(k, b.optString(k));
            }
            if (!b.optString("foto").isEmpty()) u.dados.put("foto", b.optString("foto"));
            JSONObject d = new JSONObject();
            d.put("name", u.dados.optString("name"));
            d.put("email", u.dados.optString("email"));
            return dado(d);
        }
        if (nome.equals("estadocivil")) {
            JSONObject enc = new JSONObject();
            enc.put("EstadoCivil", dados.getJSONArray("estadocivil"));
            JSONObject res = new JSONObject();
            res.put("enc_value", enc);
            JSONObject d = new JSONObject();
            d.put("EstadoCivilListaResult", res);
            return dado(d);
        }
        if (nome.equals("grauinstrucao")) {
            return dado(dados.getJSONArray("grauinstrucao"));
        }
        if (nome.equals("imagem") || nome.equals("arquivox")) {
            return recebeArquivo(nome, corpo, tipo);
        }
        if (nome.equals("verificasms")) {
            if (!b.optString("codigo").trim().equals(u.dados.optString("codigosms"))) {
                return erro(422, "código incorreto");
            }
            u.dados.put("validado", "1");
            u.dados.put("validadovortice", "1");
            return dado("ok");
        }
        if (nome.equals("ativaemail")) {
            aviso("ativaemail", u);
            return dado("ok");
        }
        if (nome.equals("usacodigonew")) {
            String codigo = b.optString("codigo").trim().toUpperCase();
            // a share link carries several 6-character codes side by side
            List<String> codigos = new ArrayList<String>();
            if (cupomDoCodigo(codigo) == null && codigo.length() > 6 && codigo.length() % 6 == 0) {
                for (int i = 0; i < codigo.length(); i += 6) codigos.add(codigo.substring(i, i + 6));
            } else {
                codigos.add(codigo);
            }
            boolean valido = false, aplicado = false;
            for (String c : codigos) {
                JSONObject cupom = cupomDoCodigo(c);
                if (cupom == null) continue;
                valido = true;
                if (u.usados.contains(c)) continue;
                aplicado = true;
                u.usados.add(c);
                u.cupons.put(cupom);
            }
            if (!valido) return dado("erro1");
            if (!aplicado) return dado("erro2");
            return dado("ok");
        }
        if (nome.equals("criadevice")) {
            String device = b.optString("meutoken").trim();
            if (device.isEmpty()) return erro(422, "campo obrigatório: meutoken");
            if (!u.dispositivos.contains(device)) u.dispositivos.add(device);
            return dado("ok");
        }
        if (nome.equals("listaofertanewp3")) {
            return dado(dados.getJSONArray("ofertasnewp3"));
        }
        if (nome.equals("listacompras")) {
            if (metodo.equals("GET")) return dado(u.lista);
            String produto = b.optString("nome").trim();
            if (produto.isEmpty()) return erro(422, "campo obrigatório: nome");
            JSONObject i = item(produto);
            u.lista.put(i);
            return dado(i);
        }
        if (nome.equals("limpalistacompras")) {
            u.lista = new JSONArray();
            return dado("ok");
        }
        if (nome.equals("allcupons")) {
            return dado(u.cupons);
        }
        if (nome.equals("listatodaspublicacao")) {
            return dado(dados.getJSONArray("publicacoes"));
        }
        if (nome.equals("publicacao")) {
            JSONArray ps = dados.getJSONArray("publicacoes");
            for (int i = 0; i < ps.length(); i++) {
                if (ps.getJSONObject(i).getString("id").equals(query.get("id"))) {
                    return dado(new JSONArray().put(ps.getJSONObject(i)));
                }
            }
            return erro(404, "publicação não encontrada");
        }
        if (nome.equals("tiporeceita2")) {
            return dado(dados.getJSONArray("tiposreceita"));
        }
        if (nome.equals("listaoferta")) {
            return dado(dados.getJSONArray("ofertas"));
        }
        // listabanner
        return dado(dados.getJSONArray("banners"));
    }

    private Resposta criaUsuario(JSONObject b) throws JSONException {
        for (String k : OBRIGATORIOS_CADASTRO) {
            if (b.optString(k).trim().isEmpty()) return erro(422, "campo obrigatório: " + k);
        }
        String canal = b.getString("canal");
        String email = b.optString("email").trim();
        if (!canal.equals("SMS") && email.isEmpty()) return erro(422, "campo obrigatório: email");
        String cpf = b.getString("cpf").trim();
        if (porCpf(cpf) != null) return erro(422, "CPF já cadastrado");
        if (!email.isEmpty() && porEmail(email) != null) return erro(422, "e-mail já cadastrado");
        String nascimento = dataIso(b.getString("dtanascimento"));
        if (nascimento == null) return erro(422, "data de nascimento inválida");

        JSONObject d = new JSONObject();
        for (String k : PERFIL) d.put(k, b.optString(k));
        for (String k : EDITAVEIS) d.put(k, b.optString(k));
        d.put("cpf", cpf);
        d.put("email", email);
        d.put("senha", b.getString("password"));
        d.put("data_nascimento", nascimento);
        d.put("tipo", b.optString("tipo_user"));
        d.put("validado", "0");
        d.put("validadovortice", "0");
        d.put("codigosms", String.valueOf(1000 + aleatorio.nextInt(9000)));
        Usuario u = new Usuario();
        u.dados = d;
        usuarios.add(u);
        aviso(canal.equals("SMS") ? "sms" : "ativaemail", u);
        return dado(conta(u, novoToken(u)));
    }

    private Resposta recebeArquivo(String endpoint, byte[] corpo, String tipo) throws JSONException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(tipo);
        if (!tipo.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            return erro(422, "esperado multipart/form-data");
        }
        Parte arquivo = null;
        Map<String, String> campos = new LinkedHashMap<String, String>();
        for (Parte p : partes(corpo, m.group(1))) {
            if (p.arquivo != null && arquivo == null) {
                arquivo = p;
            } else if (p.arquivo == null) {
                campos.put(p.nome, new String(p.bytes, UTF8));
            }
        }
        if (arquivo == null) return erro(422, "nenhum arquivo recebido");
        String nome = arquivo.arquivo.replaceAll(".*[/\\\\]", "");
        String endereco = url + "/arquivos/" + (arquivos.size() + 1) + "/" + nome.replaceAll("[^A-Za-z0-9._-]", "_");
        arquivos.add(new Arquivo(endpoint, arquivo.nome, nome,
                arquivo.tipo == null ? "application/octet-stream" : arquivo.tipo, arquivo.bytes, endereco, campos));
        return dado(new JSONArray().put(endereco));
    }

    /** The parts of a multipart/form-data body. */
    static List<Parte> partes(byte[] corpo, String boundary) {
        List<Parte> partes = new ArrayList<Parte>();
        byte[] separador = ("--" + boundary).getBytes(LATIN1);
        byte[] fimCabecalho = "\r\n\r\n".getBytes(LATIN1);
        int i = indice(corpo, separador, 0);
        while (i >= 0) {
            int inicio = i + separador.length;
            if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-') break;
            int proximo = indice(corpo, separador, inicio);
            if (proximo < 0) break;
            int cab = indice(corpo, fimCabecalho, inicio);
            if (cab < 0 || cab > proximo) break;
            Parte p = new Parte();
            for (String linha : new String(corpo, inicio, cab - inicio, UTF8).split("\r\n")) {
                String l = linha.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    p.nome = parametro(linha, "name");
                    p.arquivo = parametro(linha, "filename");
                } else if (l.startsWith("content-type:")) {
                    p.tipo = linha.substring("content-type:".length()).trim();
                }
            }
            int fim = proximo;
            if (fim >= 2 && corpo[fim - 2] == '\r' && corpo[fim - 1] == '\n') fim -= 2;
            p.bytes = new byte[Math.max(0, fim - (cab + 4))];
            System.arraycopy(corpo, cab + 4, p.bytes, 0, p.bytes.length);
            partes.add(p);
            i = proximo;
        }
        return partes;
    }

    private static String parametro(String linha, String nome) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + nome + "=\"([^\"]*)\"").matcher(linha);
        return m.find() ? m.group(1) : null;
    }

    private static int indice(byte[] a, byte[] b, int de) {
        for (int i = de; i + b.length <= a.length; i++) {
            int j = 0;
            while (j < b.length && a[i + j] == b[j]) j++;
            if (j == b.length) return i;
        }
        return -1;
    }

    /** "dd/MM/yyyy" as "yyyy-MM-dd", or null for other text. */
    private static String dataIso(String data) {
        Matcher m = Pattern.compile("(\\d{2})/(\\d{2})/(\\d{4})").matcher(data.trim());
        return m.matches() ? m.group(3) + "-" + m.group(2) + "-" + m.group(1) : null;
    }

    private static JSONObject conta(Usuario u, String token) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("token", token);
        d.put("name", u.dados.optString("name"));
        d.put("email", u.dados.optString("email"));
        return d;
    }

    private static Map<String, String> query(String bruta) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (bruta == null) return q;
        for (String par : bruta.split("&")) {
            int i = par.indexOf('=');
            if (i < 0) q.put(URLDecoder.decode(par, "UTF-8"), "");
            else q.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] le(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Resposta dado(Object valor) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("data", valor);
        return json(200, o);
    }

    private static Resposta erro(int status, String mensagem) {
        try {
            JSONObject o = new JSONObject();
            o.put("error", mensagem);
            return json(status, o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Resposta json(int status, JSONObject o) {
        return new Resposta(status, o.toString().getBytes(UTF8), "application/json; charset=utf-8");
    }

    /** Runs the server alone until the process is stopped, printing the two settings. */
    public static void main(String[] args) throws IOException {
        ServidorApi s = new ServidorApi(args.length > 0 ? new File(args[0]) : new File("stubs/server"));
        s.start();
        System.out.println("urlf=" + s.urlApi());
        System.out.println("urlcep=" + s.urlCep());
    }
}
