/*
 * Backs the language picker. Each row is a CheckedTextView built in code, and the row whose value
 * equals selectedLanguage is checked. A tap sets that field and rebinds every row, so only one
 * check shows. The choice stays in memory until a caller reads getSelectedLanguage.
 */
package com.selnotro.atwork.modules.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.oct.R;

import java.util.List;

/**
 * The languages to choose from (AppSettings' values: -1 the system's, 0 simplified Chinese, 1
 * traditional Chinese, 2 English), the one in use checked; a tap checks another.
 */
public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageHolder> {

    private final Context context;
    private final List<Integer> languages;
    /**
     * Starts as the stored AppSettings value. Taps change only this field, and nothing here writes
     * it back.
     */
    private int selectedLanguage;

    public LanguageListAdapter(Context context, List<Integer> languages) {
        this.context = context;
        this.languages = languages;
        this.selectedLanguage = AppSettings.getSelectedLanguage(context);
    }

    /**
     * The way the user's pick leaves the adapter; it equals the stored value until a row is
     * tapped.
     */
    public int getSelectedLanguage() {
        return selectedLanguage;
    }

    /**
     * Only 0, 1 and 2 have fixed names; -1 or any other value shows the follow-system string.
     */
    private String nameOf(int language) {
        switch (language) {
            case 0:
                return "简体中文";
            case 1:
                return "繁體中文";
            case 2:
                return "English";
            default:
                return context.getString(R.string.language_follow_system);
        }
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView view = new CheckedTextView(context);
        // Uses a platform checkbox drawable as the check mark, so the row needs no layout file.
        view.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        // Applies 16 dp of padding, converted to pixels, on all four sides.
        int padding = DensityUtil.dip2px(16);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        int language = languages.get(position);
        holder.textView.setText(nameOf(language));
        // A row is checked only when its value equals selectedLanguage, so an unlisted stored
        // value leaves every row unchecked.
        holder.textView.setChecked(language == selectedLanguage);
        // For example, with 0 selected, tapping English sets 2, and the full rebind clears the
        // simplified Chinese check and checks English.
        holder.textView.setOnClickListener(v -> {
            selectedLanguage = language;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {
        final CheckedTextView textView;

        LanguageHolder(View view) {
            super(view);
            textView = (CheckedTextView) view;
        }
    }
}
