/*
 * Fills a RecyclerView with coupon rows: onCreateViewHolder inflates container_cupom and
 * MyViewHolder caches its views, then onBindViewHolder copies one Cupom's name, price, validity
 * and discount into them. The picture comes from the image loader when the coupon has an address,
 * and otherwise from the placeholder drawable cropped round by getCircleBitmap. The list and
 * activity given to the constructor are kept by reference, so the caller must notify the adapter
 * after changing the list.
 */
package io.Mirazo.Dalben.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.Mirazo.Dalben.Models.Cupom;
import io.Mirazo.Dalben.R;

import java.util.List;

public class CupomAdapter extends RecyclerView.Adapter<CupomAdapter.MyViewHolder> {
    private List<Cupom> lista;
    private Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nome, preco, numerodesconto, validade;
        public View objeto;
        public LinearLayout div;
        public ImageView imagem;

        public MyViewHolder(View view) {
            super(view);
            objeto = view;
            nome = (TextView) view.findViewById(R.id.texto1);
            preco = (TextView) view.findViewById(R.id.texto2);
            validade = (TextView) view.findViewById(R.id.texto3);
            imagem = (ImageView) view.findViewById(R.id.imagem);
            numerodesconto = (TextView) view.findViewById(R.id.numerodesconto);
        }
    }

    public CupomAdapter(List<Cupom> lista, Activity mContext) {
        this.lista = lista;
        this.mContext = mContext;
    }

    /**
     * Returns a new bitmap the same size as the input in which only the pixels inside the
     * inscribed oval survive. A square input gives a circle, while a 100x60 input gives a 100x60
     * ellipse. The input is recycled, so callers must not use it afterward.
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

        // SRC_IN keeps the bitmap's colors only where the oval has alpha, so the red fill never
        // shows and the corners left transparent by drawARGB stay empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.container_cupom, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Cupom cupom = lista.get(position);
        holder.nome.setText(cupom.getNome());

        holder.preco.setText(cupom.getPreco());
        holder.validade.setText(cupom.getValidade());
        String precodepois = cupom.getPrecodepois();
        // The discount arrives as text and is shown as a negative percentage, so "15" becomes
        // "-15%".
        holder.numerodesconto.setText("-" + precodepois + "%");
        String img = cupom.getImagem();
        // A missing address, an empty one and the literal text "null" all go to the placeholder
        // branch.
        if(img != null && !img.equals("") && !img.equals("null")){
            ImageLoader imageLoader = ImageLoader.getInstance();
            // resetViewBeforeLoading clears a recycled row's old picture, and the placeholder
            // shows until the download finishes; both caches keep rows scrolled back into view
            // from fetching again.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.fotodefault)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();

            imageLoader.displayImage(img, holder.imagem, options);
        }else {
            // A recycled row may still be loading its earlier coupon's picture; that load is
            // cancelled so it cannot replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.imagem);
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fotodefault);
            holder.imagem.setImageBitmap(getCircleBitmap(bmp));
        }
    }


    @Override
    public int getItemCount() {
        return lista.size();
    }
}
