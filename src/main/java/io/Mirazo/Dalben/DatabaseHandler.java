/*
 * Stores the app's offers, banners, blog posts, recipe types and recipes in a local SQLite
 * database of five tables, built by onCreate and dropped and rebuilt whenever the version number
 * changes. Each data set has a matching trio of calls: an add method that inserts one object's
 * fields and closes the connection, a getAll method that reads every row back into objects by
 * fixed column position, and a delete method that empties the whole table. Recipes hang off recipe
 * types through tiporeceita_id, so types and their recipes are written together, read together and
 * deleted together. Date columns are turned from "yyyy-MM-dd HH:mm:ss" into "dd-MM-yyyy" as blogs
 * and recipes are read.
 */
package io.Mirazo.Dalben;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table and all its rows.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "dalben";
    private static final String TABLE_OFERTAS = "ofertas";
    private static final String TABLE_BLOGS = "blogs";
    private static final String TABLE_BANNERS = "banners";
    private static final String TABLE_TIPORECEITAS = "tiporeceitas";
    private static final String TABLE_RECEITAS = "receitas";

    /**
     * The helper opens nothing here; the file named by DATABASE_NAME is opened or created on the
     * first getWritableDatabase call, which also runs onCreate or onUpgrade as needed.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the cursor indexes used in getAllOfertas, so a column added or
        // moved must be matched there; for example precodepois is index 5 and ehestilo index 13.
        db.execSQL("CREATE TABLE " + TABLE_OFERTAS + " (id INTEGER PRIMARY KEY, nome CHAR(255),desc TEXT, unidade CHAR(255), img CHAR(255), precodepois REAL,notificacao INTEGER, validade CHAR(255), categoria CHAR(255), tipo2 CHAR(255), preco2 REAL, descricao2 TEXT, preco2estilo REAL, ehestilo CHAR(255) )");
        db.execSQL("CREATE TABLE " + TABLE_BLOGS + " (id INTEGER PRIMARY KEY, img CHAR(255),desc TEXT, titulo CHAR(255), autor CHAR(255),tags CHAR(255), created_at CHAR(255) )");
        db.execSQL("CREATE TABLE " + TABLE_TIPORECEITAS + " (id INTEGER PRIMARY KEY, nome CHAR(255),img CHAR(255), created_at CHAR(255) )");
        // Recipes point at their type through tiporeceita_id; index 8 (created_at) is the date
        // later passed through convertDate.
        db.execSQL("CREATE TABLE " + TABLE_RECEITAS + " (id INTEGER PRIMARY KEY, tiporeceita_id INTEGER,tipo CHAR(255), titulo CHAR(255), img CHAR(255), instrucoes TEXT, insgredientes TEXT,dicas TEXT, created_at CHAR(255), FOREIGN KEY(tiporeceita_id) REFERENCES tiporeceitas(id) )");
        // idblog is stored as text, and the column order id, img, titulo, tipo, idblog is the
        // order getAllBanners hands to the Banner constructor.
        db.execSQL("CREATE TABLE " + TABLE_BANNERS + " (id INTEGER PRIMARY KEY, img CHAR(255),titulo CHAR(255), tipo CHAR(255), idblog CHAR(255) )");
    }

    // Upgrading database
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFERTAS);
        // Every table is dropped regardless of oldVersion, so an upgrade from any version leaves
        // empty tables with the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPORECEITAS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECEITAS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANNERS);

        // Create tables again
        onCreate(db);
    }

    // Transforma a data de "yyyy-MM-dd HH:mm:ss" para "dd-MM-yyyy"
    public String convertDate(String dates) {

        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Stays null when the text does not match the source pattern, so callers get null for the
        // date instead of an exception.
        String formattedDate = null;
        try {
            // "2020-03-15 10:20:00" becomes "15-03-2020".
            formattedDate = targetFormat.format(originalFormat.parse(dates));
        } catch (ParseException e) {
            // The ParseException is only printed; it never reaches the caller.
            e.printStackTrace();
        }

        return formattedDate;
    }

//    ==================================OFERTAS===========================================================

    // Adicionando uma ofertas
    void addOferta(Oferta oferta) {
        // The id column is left out of the values, so SQLite assigns it as the INTEGER PRIMARY KEY
        // rowid.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nome", oferta.nome);
        values.put("desc", oferta.desc);
        values.put("unidade", oferta.unidade);
        values.put("img", oferta.img);
        values.put("validade", oferta.validade);
        values.put("precodepois", oferta.precodepois);
        values.put("notificacao", oferta.notificacao);
        values.put("categoria", oferta.categoria);
        values.put("tipo2", oferta.tipo2);
        values.put("descricao2", oferta.descricao2);
        values.put("preco2", oferta.preco2);
        values.put("preco2estilo", oferta.preco2estilo);
        values.put("ehestilo", oferta.ehestilo);

        // Inserindo a linha
        db.insert(TABLE_OFERTAS, null, values);
        // Each add call opens and closes its own connection, so inserting many offers reopens the
        // database every time.
        db.close(); // Closing database connection
    }

    // Pegando toda a lista de ofertas
    public List<Oferta> getAllOfertas() {
        List<Oferta> ofertaList = new ArrayList<>();
        // Selecionando todas as ofertas
        String selectQuery = "SELECT  * FROM " + TABLE_OFERTAS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Percorrendo todas as linhas e adicionando na lista
        if (cursor.moveToFirst()) {
            do {
                // Fields are read by position in CREATE TABLE order; a NULL in a numeric column
                // such as precodepois or notificacao makes the parse call throw instead of
                // yielding zero.
                Oferta oferta = new Oferta(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        Float.parseFloat(cursor.getString(5)),
                        Integer.parseInt(cursor.getString(6)),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        Float.parseFloat(cursor.getString(10)),
                        cursor.getString(11),
                        Float.parseFloat(cursor.getString(12)),
                        cursor.getString(13));
                ofertaList.add(oferta);
            } while (cursor.moveToNext());
        }
        // The cursor is closed once the list is built; an empty table skips the loop and returns
        // an empty list.
        cursor.close();

        return ofertaList;
    }

    // Deletando a oferta
    public void deleteOferta() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every offer row, so callers replace the whole set rather
        // than single offers.
        db.delete(TABLE_OFERTAS, null, null);
        db.close();
    }

    // ==================================BANNERS===========================================================

    // Adicionando um banner
    void addBanner(Banner banner) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("titulo", banner.titulo);
        values.put("img", banner.img);
        values.put("tipo", banner.tipo);
        values.put("idblog", banner.idblog);

        // Inserindo a linha
        db.insert(TABLE_BANNERS, null, values);
        db.close(); // Fechando a conexão
    }

    // Pegando toda a lista de banners
    public List<Banner> getAllBanners() {
        List<Banner> bannerList = new ArrayList<>();
        // Selecionando todos os banners
        String selectQuery = "SELECT  * FROM " + TABLE_BANNERS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Percorrendo todas as linhas e adicionando na lista
        if (cursor.moveToFirst()) {
            do {
                // Positions 1 to 4 are img, titulo, tipo and idblog, in table order rather than
                // the order addBanner puts them.
                Banner banner = new Banner(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));

                bannerList.add(banner);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return bannerList;
    }

    // Deletando o banner
    public void deleteBanner() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BANNERS, null, null);
        db.close();
    }


    // ==================================BLOGS===========================================================
    // Adicionando um blog
    void addBlog(Blog blog) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("img", blog.img);
        values.put("desc", blog.desc);
        values.put("titulo", blog.titulo);
        values.put("autor", blog.autor);
        values.put("tags", blog.tags);
        // String.valueOf writes the field's text form, which must match "yyyy-MM-dd HH:mm:ss" for
        // getAllBlogs to show a date; otherwise convertDate yields null.
        values.put("created_at", String.valueOf(blog.created_at));
        db.insert(TABLE_BLOGS, null, values);
        db.close(); // Fechando a conexão
    }

    // Pegando toda a lista de blogs
    public List<Blog> getAllBlogs() throws ParseException {
        List<Blog> blogList = new ArrayList<>();
        // Selecionando todos os blogs
        String selectQuery = "SELECT  * FROM " + TABLE_BLOGS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Percorrendo todas as linhas e adicionando na lista
        if (cursor.moveToFirst()) {
            do {
                // Column 6 is created_at; the stored "2020-03-15 10:20:00" reaches the Blog as
                // "15-03-2020".
                String data = convertDate(cursor.getString(6));
                Blog blog = new Blog(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        data);
                blogList.add(blog);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return blogList;
    }

    // Deletando os blogs
    public void deleteBlog() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BLOGS, null, null);
        db.close();
    }

    // ==================================TIPORECEITAS========================================================
    void addReceitas(TipoReceita tiporeceita) {
        // The type row and all its recipes go through the same connection, which is closed only
        // after the last recipe insert.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("img", tiporeceita.img);
        values.put("nome", tiporeceita.nome);
        values.put("created_at", tiporeceita.created_at);
        // Inserindo o tipo de receita
        db.insert(TABLE_TIPORECEITAS, null, values);

        // Pegando o id da ultima entrada de tiporeceitas
        String id = "";
        // Ordering by id descending with offset 0 and count 1 returns the highest id, which is
        // taken as the id of the type inserted just above.
        String selectQuery = "SELECT id FROM tiporeceitas ORDER BY id DESC LIMIT 0,1";
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        if (cursor1.moveToFirst()) {
            do {
                // The query yields at most one row, so this loop runs once; if no row comes back,
                // id stays an empty string.
                id = cursor1.getString(0);
            } while (cursor1.moveToNext());
        }
        cursor1.close();

        // Para cada receita do tipo, inserimos a receita ligada a esse id
        for (int i = 0; i < tiporeceita.receitas.size(); i++) {
            ContentValues values2 = new ContentValues();
            // The id is put as text; the column's INTEGER affinity stores numeric text such as "7"
            // as the integer 7, so the later lookup by tiporeceita_id matches.
            values2.put("tiporeceita_id", id);
            values2.put("tipo", tiporeceita.receitas.get(i).tipo);
            values2.put("titulo", tiporeceita.receitas.get(i).titulo);
            values2.put("img", tiporeceita.receitas.get(i).img);
            values2.put("instrucoes", tiporeceita.receitas.get(i).instrucoes);
            values2.put("insgredientes", tiporeceita.receitas.get(i).insgredientes);
            values2.put("dicas", tiporeceita.receitas.get(i).dicas);
            values2.put("created_at", tiporeceita.receitas.get(i).created_at);
            db.insert(TABLE_RECEITAS, null, values2);
        }
        db.close(); // Fechando a conexão
    }

    // Pegando a lista de tiporeceitas e receitas
    public List<TipoReceita> getAllTipoReceita() throws ParseException {
        List<TipoReceita> tiporeceitaList = new ArrayList<>();

        // Selecionando todos os tiporeceitas
        String selectQuery = "SELECT  * FROM " + TABLE_TIPORECEITAS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Percorrendo todas as linhas e adicionando na lista
        if (cursor.moveToFirst()) {
            do {
                List<Receita> receitaList = new ArrayList<>();

                // Selecionando todas as receitas de cada tipo
                Cursor cursor2 = db.rawQuery("SELECT  * FROM " + TABLE_RECEITAS + " WHERE tiporeceita_id = ?", new String[]{cursor.getString(0)});
                if (cursor2.moveToFirst()) {
                    do {
                        // Column 8 of receitas is created_at, converted to "dd-MM-yyyy" before
                        // building the Receita.
                        String data = convertDate(cursor2.getString(8));
                        Receita receita = new Receita(
                                Integer.parseInt(cursor2.getString(0)),
                                Integer.parseInt(cursor2.getString(1)),
                                cursor2.getString(2),
                                cursor2.getString(3),
                                cursor2.getString(4),
                                cursor2.getString(5),
                                cursor2.getString(6),
                                cursor2.getString(7),
                                data);
                        receitaList.add(receita);
                    } while (cursor2.moveToNext());
                }
                // The inner cursor is closed before the next type is read, so only one recipe
                // cursor is open at a time.
                cursor2.close();
                // The type is built after its recipes so the finished list can be passed in; a
                // type with no recipes gets an empty list.
                TipoReceita tiporeceita= new TipoReceita(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        receitaList);

                tiporeceitaList.add(tiporeceita);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return tiporeceitaList;
    }

    // Deletando as receitas e os tipos de receita
    public void deleteTipoReceita() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Recipes are removed before their types so no recipe row is left pointing at a deleted
        // type, which matters if foreign keys are enforced.
        db.delete(TABLE_RECEITAS, null, null);
        db.delete(TABLE_TIPORECEITAS, null, null);
        db.close();
    }

}
