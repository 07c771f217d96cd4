/*
 * Serializable record for one banner, holding its id, image, title, type and a related blog id in
 * package-visible fields that callers read directly.
 */
package io.Mirazo.Dalben;

import java.io.Serializable;

public class Banner implements Serializable {

    Integer id;
    String img;
    String titulo;
    String tipo;
    String idblog;

    public Banner(){}

    public Banner(Integer id, String img, String titulo, String tipo, String idblog){
        this.id = id;
        this.img = img;
        this.titulo = titulo;
        this.tipo = tipo;
        this.idblog = idblog;
    }

}
