/*
 * Serializable holder for one recipe category and the Receita list that belongs to it, all set
 * through the constructor.
 */
package io.Mirazo.Dalben;

import java.io.Serializable;
import java.util.List;

public class TipoReceita implements Serializable {

	Integer id;
	String nome;
	String img;
	String created_at;
	List<Receita> receitas;
	public TipoReceita(){

	}
	public TipoReceita(Integer id, String nome,String img, String created_at,List<Receita> receitas){
		this.id=id;
		this.nome=nome;
		this.img=img;
		this.created_at=created_at;
		this.receitas=receitas;
	}
}
