/*
 * Binds a list of Hukamnama lines to rows that show the Gurmukhi text with its Punjabi and English
 * translations. Each translation row is hidden when its stored option is 0, and the option is read
 * from the database on every bind. A changed setting therefore shows on rows once they are bound
 * again. The list is kept by reference, so the caller's later changes to it show after the adapter
 * is notified.
 */
package com.garvetro.bbsb.Modules.Hukamnama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.Hukamnama;
import com.garvetro.bbsb.Database.DatabaseHukamnamaOptions;
import com.garvetro.bbsb.R;

import java.util.List;

public class RecyclerAdapterHukamnama extends RecyclerView.Adapter<RecyclerAdapterHukamnama.MyClass> {

    List<Hukamnama> hukamnamData;
    Context context;
    /**
     * The options are read from this database on every bind rather than cached, so the values are
     * always current.
     */
    DatabaseHukamnamaOptions databaseHukamnamaOptions;

    public RecyclerAdapterHukamnama(Context context, List<Hukamnama> hukamnamData) {
        this.context = context;
        this.hukamnamData = hukamnamData;
        databaseHukamnamaOptions=new DatabaseHukamnamaOptions(context);
    }

    @NonNull
    @Override
    public MyClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(context).inflate(R.layout.view_recycler_hukamnama,null);
        return new MyClass(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyClass holder, int position) {

        holder.textViewGurmukhi.setText(hukamnamData.get(position).getLine().getGurmukhi().getUnicode().trim());

        // Visibility is set in both branches because holders are reused: a holder hidden for one
        // row would stay hidden for the next row without the else branch.
        if (databaseHukamnamaOptions.getPunjabiOption()==0)
            holder.textViewPunjabi.setVisibility(View.GONE);
        else
            holder.textViewPunjabi.setVisibility(View.VISIBLE);
        // The text is set even when the row is hidden, so it is already filled if the row is shown
        // after a later bind.
        holder.textViewPunjabi.setText(hukamnamData.get(position).getLine().getTranslation().getPunjabi().getDefault().getUnicode().trim());


        // Only 0 hides the English row; any other stored value shows it.
        if (databaseHukamnamaOptions.getEnlishOption()==0)
            holder.textViewEnglish.setVisibility(View.GONE);
        else
            holder.textViewEnglish.setVisibility(View.VISIBLE);
        holder.textViewEnglish.setText(hukamnamData.get(position).getLine().getTranslation().getEnglish().getDefault().trim());

    }

    @Override
    public int getItemCount() {
        return hukamnamData.size();
    }

    /**
     * Looks up the three text views once when the holder is created, so binding does not search
     * the view tree again.
     */
    public class MyClass extends RecyclerView.ViewHolder{

        TextView textViewEnglish,textViewPunjabi,textViewGurmukhi;

        public MyClass(@NonNull View itemView) {
            super(itemView);
            textViewEnglish=itemView.findViewById(R.id.textViewEnglish);
            textViewPunjabi=itemView.findViewById(R.id.textViewPunjabi);
            textViewGurmukhi=itemView.findViewById(R.id.textViewGurmukhi);

        }
    }
}
