/*
 * Holds one offer as public fields with matching getters. The constructor takes a long positional
 * list and keeps 16 of its 23 values.
 */
package io.Mirazo.Dalben.Models;

/**
 * One offer of listaofertanewp3 (ActivityNewEstilo.carregaOfertas). Only the values the screens
 * read are kept; desc is the offer's descricao2, which the search matches besides the name.
 */
public class NewOferta {

    /**
     * The fields are public as well as having getters. categoria has no getter, so callers must
     * read the field directly.
     */
    public Integer id;
    public String nome;
    public String desc;
    public String unidade;
    public String img;
    /**
     * precodepois, preco2estilo and preco3 are boxed Floats, so they are null if the caller passes
     * null, and unboxing them then throws.
     */
    public Float precodepois;
    public String validade;
    public String categoria;
    public Float preco2estilo;
    public Float preco3;
    public String urlespecial;
    public String codigocompartilhamento;
    public String flaggrupodecontrole;
    public String flaggrupodecontrole2;
    public String destaque;
    public String selo;

    /**
     * Arguments are matched by position, so the caller's order must follow this list exactly.
     * resumo, notificacao, inicio, tipo2, precoantespor, ehestilo and urlcompra are accepted but
     * not stored.
     */
    public NewOferta(Integer id, String nome, String resumo, String unidade, String img, Float precodepois,
                     Integer notificacao, String inicio, String validade, String categoria, String tipo2,
                     Float precoantespor, String desc2, Float preco2estilo, String ehestilo, Float preco3,
                     String urlespecial, String codigocompartilhamento, String flaggrupodecontrole,
                     String flaggrupodecontrole2, String destaque, String selo, String urlcompra) {
        this.id = id;
        this.nome = nome;
        // This field is filled from desc2, the thirteenth argument; resumo is not kept at all.
        this.desc = desc2;
        this.unidade = unidade;
        this.img = img;
        this.precodepois = precodepois;
        this.validade = validade;
        this.categoria = categoria;
        this.preco2estilo = preco2estilo;
        this.preco3 = preco3;
        this.urlespecial = urlespecial;
        this.codigocompartilhamento = codigocompartilhamento;
        this.flaggrupodecontrole = flaggrupodecontrole;
        this.flaggrupodecontrole2 = flaggrupodecontrole2;
        this.destaque = destaque;
        this.selo = selo;
    }

    public Integer getId() { return id; }
    public String getNome() { return nome; }
    public String getDesc() { return desc; }
    public String getUnidade() { return unidade; }
    public String getImg() { return img; }
    public Float getPrecodepois() { return precodepois; }
    public String getValidade() { return validade; }
    public Float getPreco2estilo() { return preco2estilo; }
    public Float getPreco3() { return preco3; }
    public String getUrlespecial() { return urlespecial; }
    public String getCodigocompartilhamento() { return codigocompartilhamento; }
    public String getFlaggrupodecontrole() { return flaggrupodecontrole; }
    public String getFlaggrupodecontrole2() { return flaggrupodecontrole2; }
    public String getDestaque() { return destaque; }
    public String getSelo() { return selo; }
}
