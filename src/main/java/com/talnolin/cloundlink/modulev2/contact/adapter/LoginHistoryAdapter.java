/*
 * Shows the saved login accounts as a list where each row has the account text and a delete
 * button. Deleting a row rewrites the encrypted "account" list without that account, removes the
 * account's own stored entry and drops it from the shown list. The shown list is then rebuilt from
 * the reversed stored list, capped at five entries. A listener set through setListener is told
 * about row taps, and about deletion of the account that is currently logged in.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LoginHistoryAdapter extends ArrayAdapter<String> {
        private int layoutResId;
        private Context context;
        /**
         * The same list given to the ArrayAdapter constructor, so removing or adding entries here
         * changes what the adapter shows once notifyDataSetChanged runs.
         */
        private List<String> accounts;
        /**
         * May stay null; every callback checks it first.
         */
        private OnHistoryActionListener listener;



        public LoginHistoryAdapter(@NonNull Context context, int resource, List<String> accounts) {
            super(context, resource, accounts);
            this.layoutResId = resource;
            this.context = context;
            this.accounts = accounts;
        }

        public List<String> getAccounts() {
            return accounts;
        }

        public void setListener(OnHistoryActionListener listener) {
            this.listener = listener;
        }

        @SuppressLint("ViewHolder")
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final String account = getItem(position);
            // A new row is inflated on every call and convertView is ignored, which is why the
            // ViewHolder lint warning is suppressed.
            View inflaterView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            TextView accountText = inflaterView.findViewById(R.id.login_history_account);
            ImageView deleteBtn = inflaterView.findViewById(R.id.login_history_account_clear);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored list is the source of truth for deletion; if it is empty the
                    // click does nothing, not even removing the row.
                    LinkedList<String> list = EncryptedSPTool.getList(context, "account", String.class);
                    if (list.size() > 0) {
                        // Works on a copy so the fetched list is not edited directly.
                        LinkedList<String> linkedList = new LinkedList<>(list);
                        linkedList.remove(account);
                        EncryptedSPTool.putList(context, "account", linkedList);
                        EncryptedSPTool.remove(account);
                        accounts.remove(account);
                        if (listener != null) {
                            String currentAccount = EncryptedSPTool.getStringValue(Constant.loginAccount);
                            // TextUtils.equals also treats two nulls as equal.
                            if (TextUtils.equals(account, currentAccount)) {
                                listener.onCurrentAccountRemoved();
                            }
                        }
                        // For example, with stored [a,b,c,d,e,f,g] and c deleted, the saved list
                        // is [a,b,d,e,f,g] and the rows become g,f,e,d,b.
                        refreshAccounts(linkedList);
                    }
                }
            });
            accountText.setText(account);
            inflaterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the position this row was bound with.
                        listener.onItemClick(position);
                    }
                }
            });
            return inflaterView;
        }

        private void refreshAccounts(LinkedList<String> linkedList) {
            // 将linkedList倒序后的前5个元素添加到accounts中
            if (linkedList.size() > 0) {
                // Reverses the caller's list in place. This happens after it has been saved, so
                // the stored order is unchanged.
                Collections.reverse(linkedList);
                accounts.clear();
                // Keeps at most the five most recent accounts. If the list is empty, accounts is
                // left as it is, apart from the removal already done by the caller.
                if (linkedList.size() >= 5) {
                    List<String> subList = linkedList.subList(0, 5);
                    accounts.addAll(subList);
                } else {
                    accounts.addAll(linkedList);
                }
            }
            notifyDataSetChanged();
        }

        public interface OnHistoryActionListener {
            void onItemClick(int position);
            void onCurrentAccountRemoved();
        }

    }
