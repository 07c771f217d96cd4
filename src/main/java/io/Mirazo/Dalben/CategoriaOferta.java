/*
 * Serializable record of an offer category: its id, its name and the list of Oferta items it
 * contains.
 */
package io.Mirazo.Dalben;

import java.io.Serializable;
import java.util.List;

public class CategoriaOferta implements Serializable {

    Integer id;
    String nome;
    List<Oferta> ofers;

    public CategoriaOferta(){}

    public CategoriaOferta(Integer id, String nome, List<Oferta> ofers){
        this.id = id;
        this.nome = nome;
        this.ofers = ofers;
    }

}
