/*
 * Lists shopping lists by name, each row with a trash icon whose click passes that list's id to
 * the activity's apagaListaCompras. The id travels as a tag on the icon view. The activity given
 * to the constructor must be an ActivityMeusCupons, because the click handler casts to it.
 */
package io.Mirazo.Dalben.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.Mirazo.Dalben.ActivityMeusCupons;
import io.Mirazo.Dalben.Models.ListaCompras;
import io.Mirazo.Dalben.R;

import java.util.List;

public class ListaComprasAdapter extends RecyclerView.Adapter<ListaComprasAdapter.MyViewHolder> {

    private List<ListaCompras> lista;
    private Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nome;
        public View objeto;
        public ImageView lixinho;

        public MyViewHolder(View view) {
            super(view);
            objeto = view;
            nome = (TextView) view.findViewById(R.id.texto1);
            lixinho = (ImageView) view.findViewById(R.id.lixinho);
        }
    }


    public ListaComprasAdapter(List<ListaCompras> lista, Activity mContext) {
        this.lista = lista;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.container_listadecompra, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ListaCompras listacompras = lista.get(position);
        holder.nome.setText(listacompras.getNome());

        String idlista = listacompras.getId().toString();
        // Keeping the id on the view means a recycled row always reports the id from its latest
        // bind.
        holder.lixinho.setTag(idlista);

        holder.lixinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in onBindViewHolder is read back as a String, so the handler itself
                // holds no row data.
                String id = (String) v.getTag();
                ((ActivityMeusCupons) mContext).apagaListaCompras(id);
            }
        });

    }


    @Override
    public int getItemCount() {
        return lista.size();
    }
}
