/*
 * Lists translation target languages. Each row shows a language's Chinese name and its name, plus
 * an icon when the language supports intelligent translation. Tapping a row passes
 * getLanguage().getName() of that row's language to the registered OnLanguageSelectListener. Each
 * holder gets its click handler once, when it is created, and binding only updates the text and
 * icon.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.oct.R;
import com.selnotro.translate.youdao.TranslateLanguageType;

import java.util.ArrayList;
import java.util.List;

public class TranslateLanguageAdapter extends RecyclerView.Adapter<TranslateLanguageAdapter.LanguageViewHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, so getItemCount and
     * binding see the caller's list.
     */
    private List<TranslateLanguageType> languages = new ArrayList<>();
    private Context context;
    private OnLanguageSelectListener listener;

    public TranslateLanguageAdapter(Context context, List<TranslateLanguageType> languages) {
        this.languages = languages;
        this.context = context;
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView chineseNameView;
        TextView nameView;
        ImageView translateIconView;
        RelativeLayout itemLayout;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            chineseNameView = itemView.findViewById(R.id.tv_translate_language_ch_name);
            nameView = itemView.findViewById(R.id.tv_translate_language_name);
            translateIconView = itemView.findViewById(R.id.iv_intelligent_translation);
            itemLayout = itemView.findViewById(R.id.rl_translate_language);
        }
    }

    /**
     * Attached once per holder. The row is looked up from the holder's position at tap time, so a
     * recycled holder reports the language it currently shows.
     */
    private void setItemClickListener(LanguageViewHolder holder, int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setOnLanguageSelectListener has to
                // be called before the first tap.
                listener.onLanguageSelected(languages.get(holder.getPosition()).getLanguage().getName());
            }
        });
    }


    @Override
    public int getItemCount() {
        return languages.size();
    }


    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        TranslateLanguageType type = languages.get(position);
        holder.chineseNameView.setText(type.getChineseName());
        holder.nameView.setText(type.getName());

        // Both branches set the visibility, because a recycled holder may still show the icon from
        // an earlier row.
        if (type.isIntelligentTranslation()) {
            holder.translateIconView.setVisibility(View.VISIBLE);
        } else {
            holder.translateIconView.setVisibility(View.GONE);
        }
    }


    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row RecyclerView layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_language, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(view);
        setItemClickListener(holder, viewType);
        return holder;
    }

    public void setOnLanguageSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected language's name string, taken from getLanguage().getName().
     */
    public interface OnLanguageSelectListener {
        void onLanguageSelected(String language);
    }

}
