/*
 * Serializable holder for one recipe and the id of its recipe type, with package-private fields
 * and no accessors.
 */
package io.Mirazo.Dalben;

import java.io.Serializable;

public class Receita implements Serializable {


	Integer id;
	Integer tiporeceita_id;
	String tipo;
	String titulo;
	String img;
	String instrucoes;
	String insgredientes;
	String dicas;
	String created_at;

	/**
	 * The no-argument form leaves every field null.
	 */
	public Receita(){

	}
	public Receita(Integer id, Integer tiporeceita_id,String tipo,String titulo, String img, String instrucoes, String insgredientes, String dicas,String created_at){
		this.id=id;
		this.tiporeceita_id=tiporeceita_id;
		this.tipo=tipo;
		this.titulo=titulo;
		this.img=img;
		this.instrucoes=instrucoes;
		this.insgredientes=insgredientes;
		this.dicas=dicas;
		this.created_at=created_at;
	}

}
