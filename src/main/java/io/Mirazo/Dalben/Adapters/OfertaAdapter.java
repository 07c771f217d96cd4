/*
 * Binds offer rows from container_oferta: each NewOferta supplies a name, up to three prices, a
 * validity and a picture. onBindViewHolder shows or hides the price blocks depending on which
 * prices are non-zero. Each price branch sets text and visibility in both of its cases, so a
 * recycled row does not keep the previous offer's state. Tapping a row opens ActivityCompartilhar
 * with the offer's special link, share code and id.
 */
package io.Mirazo.Dalben.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.Mirazo.Dalben.ActivityCompartilhar;
import io.Mirazo.Dalben.Models.NewOferta;
import io.Mirazo.Dalben.R;

import java.util.List;

public class OfertaAdapter extends RecyclerView.Adapter<OfertaAdapter.MyViewHolder> {
    private List<NewOferta> lista;
    private Activity mContext;

    public OfertaAdapter(List<NewOferta> lista, Activity mContext) {
        this.lista = lista;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nome, preco, preco2estilo, preco3, validade;
        public View objeto;
        public ImageView imagem;
        public LinearLayout blocopreco3, temestilo, ofertatudo;
        public TextView comprar, preco1;
        public ImageView imageestilo;

        public MyViewHolder(View view) {
            super(view);
            objeto = view;
            imagem = (ImageView) view.findViewById(R.id.img);
            nome = (TextView) view.findViewById(R.id.nome);
            // preco and preco1 are looked up by the same id, so preco's text and preco1's
            // visibility act on one view.
            preco = (TextView) view.findViewById(R.id.preco1);
            validade = (TextView) view.findViewById(R.id.validade);
            temestilo = (LinearLayout) view.findViewById(R.id.temestilo);
            preco2estilo = (TextView) view.findViewById(R.id.preco2estilo);
            preco3 = (TextView) view.findViewById(R.id.preco3);
            ofertatudo = (LinearLayout) view.findViewById(R.id.ofertatudo);
            preco1 = (TextView) view.findViewById(R.id.preco1);
            blocopreco3 = (LinearLayout) view.findViewById(R.id.blocopreco3);
            imageestilo = (ImageView) view.findViewById(R.id.imageestilo);
        }
    }

    /**
     * Crops the bitmap to the oval inscribed in its bounds by drawing the oval first and then the
     * bitmap with SRC_IN, and recycles the input. A square placeholder becomes a circle with
     * transparent corners.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.container_oferta, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NewOferta oferta = lista.get(position);
        holder.nome.setText(oferta.getNome());

        // A price of exactly 0 means the price is absent, and the text is cleared.
        if (oferta.getPrecodepois() != 0.00f) {
            // Prices print with two decimals in the default locale, followed by the unit, so 4.5
            // with unit kg gives "R$: 4.50 / kg", with a comma in locales that use one.
            holder.preco.setText("R$: " + String.format("%.2f", oferta.getPrecodepois()) + " / " + oferta.getUnidade());
        } else {
            holder.preco.setText("");
        }

        Float preco2 = oferta.getPreco2estilo();
        if (oferta.getCodigocompartilhamento().equals("NFERFL")) {
            Log.v("TESTE - PRECO2", String.format("%.2f", oferta.getPreco2estilo()));
        }
        // A non-zero second price switches the row to the style layout: the second price and its
        // logo appear, and the regular price view is hidden. The else branch reverses each of
        // these and sets a transparent drawable, so the logo cannot linger on a reused row.
        if (preco2 != 0.00f) {
            holder.preco2estilo.setText("R$: " + String.format("%.2f", oferta.getPreco2estilo()) + " / " + oferta.getUnidade());
            holder.temestilo.setVisibility(View.VISIBLE);
            holder.imageestilo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logoestilo));
            holder.imageestilo.setVisibility(View.VISIBLE);
            holder.preco1.setVisibility(View.GONE);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            holder.imageestilo.setImageDrawable(colorDrawable);
            holder.imageestilo.setVisibility(View.GONE);
            holder.temestilo.setVisibility(View.GONE);
            holder.preco1.setVisibility(View.VISIBLE);
            holder.preco2estilo.setText("");
        }

        // A third price adds a block inviting the user to share for the discount; when it is zero
        // the block is hidden and its text cleared.
        if (oferta.getPreco3() != 0.00f) {
            holder.preco3.setText("R$: " + String.format("%.2f", oferta.getPreco3()) + " / " + oferta.getUnidade() + "\nCompartilhe e Garanta seu Desconto");
            holder.blocopreco3.setVisibility(View.VISIBLE);
        } else {
            holder.preco3.setText("");
            holder.blocopreco3.setVisibility(View.GONE);
        }

        // Only the text before the first space of the validity is shown, so "A B" displays as
        // "Valido até: A", and a validity with no space is shown whole.
        String[] validadecompleta = oferta.getValidade().split(" ");
        holder.validade.setText("Valido at\u00e9: " + validadecompleta[0]);
        String img = oferta.getImg();
        if (img != null && !img.equals("") && !img.equals("null")) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.fotodefault)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();

            imageLoader.displayImage(img, holder.imagem, options);
        } else {
            // Without an image address the bundled placeholder is decoded on each bind, which
            // gives getCircleBitmap a fresh bitmap that it can recycle.
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fotodefault);
            holder.imagem.setImageBitmap(getCircleBitmap(bmp));
        }

        String codigocompartilhamento = oferta.getCodigocompartilhamento();
        String idprod = oferta.getId().toString();

        // The array holds the special link, the share code and the product id in that order, and
        // it is sent whole under the "link" extra.
        String[] textodeenvio = new String[]{oferta.getUrlespecial(),codigocompartilhamento,idprod};

        holder.objeto.setTag(textodeenvio);
        holder.objeto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the array from the tagged view means the click sends whatever the row
                // last bound.
                Intent intent = new Intent(mContext, ActivityCompartilhar.class);
                String[] texto = (String[]) v.getTag();
                intent.putExtra("link", texto);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
