package io.Mirazo.Dalben.Models;

/**
 * One coupon of allcupons as ActivityMeusCupons builds it: preco is the text shown for the coupon
 * price, precodepois the discount percentage. CupomAdapter shows neither id nor validade, so they
 * are not kept.
 */
public class Cupom {

    private String nome;
    private String preco;
    private String imagem;
    private String precodepois;

    public Cupom(Integer id, String nome, String preco, String imagem, String validade, String precodepois) {
        this.nome = nome;
        this.preco = preco;
        this.imagem = imagem;
        this.precodepois = precodepois;
    }

    public String getNome() { return nome; }
    public String getPreco() { return preco; }
    public String getPrecodepois() { return precodepois; }
    public String getImagem() { return imagem; }
}
