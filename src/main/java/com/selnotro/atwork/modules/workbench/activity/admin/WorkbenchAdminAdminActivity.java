/*
 * Lists by name the cards of the workbench that WorkbenchCardRepository has cached, copied once in
 * onCreate into the screen's own list. A static weak reference to the latest created screen lets
 * onCardUpdated, called from any thread, swap in a card's new detail on the UI thread and redraw
 * the names. With no screen alive, the update is dropped.
 */
package com.selnotro.atwork.modules.workbench.activity.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData;
import com.selnotro.atwork.modules.workbench.callback.WorkbenchCardRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An admin's list of the cards of the workbench last loaded (WorkbenchCardRepository's), by name;
 * it follows the card details the repository updates while it shows.
 */
public class WorkbenchAdminAdminActivity extends AppCompatActivity {

    /**
     * Weak so that holding the screen here does not keep a closed activity alive; the latest
     * onCreate replaces it.
     */
    private static WeakReference<WorkbenchAdminAdminActivity> shown = new WeakReference<>(null);

    private final List<WorkbenchCardDetailData> cards = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, WorkbenchAdminAdminActivity.class);
    }

    public static final class adminLauncher {
        public static Intent getIntent(Context context) {
            return newIntent(context);
        }
    }

    /** A card's detail was saved (from any thread). */
    public static void onCardUpdated(WorkbenchCardDetailData cardData) {
        WorkbenchAdminAdminActivity activity = shown.get();
        if (null != activity) {
            // The card list and the adapter are touched only on the UI thread, so the update is
            // posted there.
            activity.runOnUiThread(() -> {
                for (int i = 0; i < activity.cards.size(); i++) {
                    // Every card with a matching id is replaced; a card that is not in the list is
                    // not added.
                    if (activity.cards.get(i).getCardId() == cardData.getCardId()) {
                        activity.cards.set(i, cardData);
                    }
                }
                activity.show();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        shown = new WeakReference<>(this);
        // When nothing is cached the list stays empty, and later updates find no card to replace.
        WorkbenchData workbenchData = WorkbenchCardRepository.INSTANCE.getCachedWorkbenchData();
        if (null != workbenchData) {
            cards.addAll(workbenchData.getCardDetailList());
        }
        show();
    }

    private void show() {
        adapter.clear();
        for (WorkbenchCardDetailData card : cards) {
            adapter.add(card.getName());
        }
    }
}
