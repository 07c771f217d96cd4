/*
 * Serializable record for one blog post: id, image, description, title, author, tags and creation
 * time, kept as package-visible fields that callers set and read directly.
 */
package io.Mirazo.Dalben;

import java.io.Serializable;

public class Blog implements Serializable {

    //Declaração de Variáveis
    Integer id;
    String img, desc, titulo, autor, tags, created_at;

    public Blog(){}

    public Blog(Integer id, String img, String desc, String titulo, String autor, String tags, String created_at){
        this.id = id;
        this.img = img;
        this.desc = desc;
        this.titulo = titulo;
        this.autor = autor;
        this.tags = tags;
        this.created_at = created_at;
    }

}
