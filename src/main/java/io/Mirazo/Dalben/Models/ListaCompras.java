package io.Mirazo.Dalben.Models;

/**
 * One entry of the user's shopping list (listacompras).
 */
public class ListaCompras {

    private Integer id;
    private String nome;

    /**
     * Stored exactly as given. id is boxed and may be null.
     */
    public ListaCompras(Integer id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public Integer getId() { return id; }
    public String getNome() { return nome; }
}
