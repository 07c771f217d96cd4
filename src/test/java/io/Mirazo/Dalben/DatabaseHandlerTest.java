/*
 * Robolectric test of DatabaseHandler on the test application context. It stores rows of blogs,
 * offers, banners and recipe types with their recipes, reads them back and checks each field. Blog
 * and recipe creation dates come back as day-month-year, while the offer's validity stays as
 * stored. The delete methods then leave every list empty.
 */
package io.Mirazo.Dalben;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DatabaseHandler's rules: what is stored reads back, dates as "dd-MM-yyyy", deletes empty the tables. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void guardaLeDeVoltaEApaga() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

        // datas: "yyyy-MM-dd HH:mm:ss" vira "dd-MM-yyyy"; outra forma, ou nula, fica null
        assertEquals("15-03-2020", db.convertDate("2020-03-15 10:20:00"));
        // A date not in the expected form is not converted but gives null.
        assertNull(db.convertDate("15/03/2020"));
        db.addBlog(new Blog(7, "a.png", "texto", "Post", "Ana", "t", "2020-03-15 10:20:00"));
        // A blog with a null date is still stored.
        db.addBlog(new Blog(8, "b.png", "texto", "Sem data", "Ana", "t", null));
        List<Blog> blogs = db.getAllBlogs();
        assertEquals(2, blogs.size());
        // Rows come back in insertion order, so index 0 is the blog with id 7.
        assertEquals("15-03-2020", blogs.get(0).created_at);
        assertEquals("Post", blogs.get(0).titulo);
        assertNull(blogs.get(1).created_at);

        db.addOferta(new Oferta(5, "Arroz", "Tipo 1", "pct", "a.png", 24.9f, 1, "2030-12-31 23:59:59", "2", "", 19.9f, "", 0f, "1"));
        Oferta o = db.getAllOfertas().get(0);
        // The offer's validity is returned as stored, without the date conversion that blogs get.
        assertEquals(Arrays.asList("Arroz", "pct", "2030-12-31 23:59:59", "2", "1"),
                Arrays.asList(o.nome, o.unidade, o.validade, o.categoria, o.ehestilo));
        // Prices read back as the same floats, including a zero.
        assertEquals(Arrays.asList(24.9f, 19.9f, 0f), Arrays.asList(o.precodepois, o.preco2, o.preco2estilo));
        // notificacao reads back as an Integer.
        assertEquals(Integer.valueOf(1), o.notificacao);

        db.addBanner(new Banner(3, "b.png", "Campanha", "blog", "12"));
        Banner b = db.getAllBanners().get(0);
        assertEquals(Arrays.asList("b.png", "Campanha", "blog", "12"), Arrays.asList(b.img, b.titulo, b.tipo, b.idblog));

        // cada tipo lê de volta só as suas receitas, ligadas ao id que o tipo recebeu
        db.addReceitas(new TipoReceita(1, "Doces", "d.png", "2024-01-10 09:00:00", Arrays.asList(
                new Receita(1, 1, "Doces", "Bolo", "r.png", "Asse", "ovos", "Sirva", "2024-01-10 09:10:00"))));
        db.addReceitas(new TipoReceita(2, "Salgados", "s.png", "2024-01-12 09:00:00", Arrays.asList(
                new Receita(2, 2, "Salgados", "Sopa", "r.png", "Cozinhe", "batatas", "Sal", "2024-01-12 09:10:00"),
                new Receita(3, 2, "Salgados", "Torta", "r.png", "Asse", "farinha", "Quente", "2024-01-13 09:10:00"))));
        List<TipoReceita> tipos = db.getAllTipoReceita();
        assertEquals(2, tipos.size());
        assertEquals("Salgados", tipos.get(1).nome);
        assertEquals(2, tipos.get(1).receitas.size());
        Receita torta = tipos.get(1).receitas.get(1);
        // The recipe's creation date is converted like the blogs'.
        assertEquals(Arrays.asList("Torta", "farinha", "Asse", "Quente", "13-01-2024"),
                Arrays.asList(torta.titulo, torta.insgredientes, torta.instrucoes, torta.dicas, torta.created_at));
        // The recipe points at the id its type has after reading back.
        assertEquals(tipos.get(1).id, torta.tiporeceita_id);
        assertEquals("Bolo", tipos.get(0).receitas.get(0).titulo);
        // The first type keeps only its own recipe, none of the other type's.
        assertEquals(1, tipos.get(0).receitas.size());

        db.deleteBlog();
        db.deleteOferta();
        db.deleteBanner();
        db.deleteTipoReceita();
        assertTrue(db.getAllBlogs().isEmpty() && db.getAllOfertas().isEmpty() && db.getAllBanners().isEmpty()
                && db.getAllTipoReceita().isEmpty());
    }
}
