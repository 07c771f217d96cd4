/*
 * Serializable holder for one offer's values, set only through the constructor, with
 * package-private fields and no accessors.
 */
package io.Mirazo.Dalben;

import java.io.Serializable;

public class Oferta implements Serializable {

	Integer id;
	String nome;
	String desc;
	String unidade;
	String img;
	String validade;
	Float precodepois;
	Integer notificacao;
	String categoria;
	String tipo2;
	Float preco2;
	String descricao2;
	Float preco2estilo;
	String ehestilo;

	/**
	 * Parameter order differs from field order: validade comes after precodepois and notificacao,
	 * so callers must pass it eighth, not sixth.
	 */
	public Oferta(Integer id, String nome, String desc, String unidade, String img,
				  Float precodepois, Integer notificacao, String validade, String categoria, String tipo2, Float preco2, String descricao2, Float preco2estilo, String ehestilo)
	{
		this.id=id;
		this.nome=nome;
		this.desc=desc;
		this.unidade=unidade;
		this.img=img;
		this.validade=validade;
		this.precodepois=precodepois;
		this.notificacao=notificacao;
		this.categoria=categoria;
		this.tipo2=tipo2;
		this.preco2=preco2;
		this.descricao2=descricao2;
		this.preco2estilo=preco2estilo;
		this.ehestilo=ehestilo;
	}
}
