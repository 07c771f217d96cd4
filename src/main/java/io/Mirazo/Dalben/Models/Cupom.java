package io.Mirazo.Dalben.Models;

/**
 * One coupon of allcupons as ActivityMeusCupons builds it: preco is the text shown for the coupon
 * price, validade the validity text, precodepois the discount percentage. CupomAdapter does not show
 * the id, so it is not kept.
 */
public class Cupom {

    private String nome;
    private String preco;
    private String imagem;
    private String validade;
    private String precodepois;

    /**
     * All values are kept as the text received. Nothing is parsed, so formatting and percentage
     * math belong to the caller.
     */
    public Cupom(Integer id, String nome, String preco, String imagem, String validade, String precodepois) {
        this.nome = nome;
        this.preco = preco;
        this.imagem = imagem;
        this.validade = validade;
        this.precodepois = precodepois;
    }

    public String getNome() { return nome; }
    public String getPreco() { return preco; }
    public String getPrecodepois() { return precodepois; }
    public String getImagem() { return imagem; }
    public String getValidade() { return validade; }
}
