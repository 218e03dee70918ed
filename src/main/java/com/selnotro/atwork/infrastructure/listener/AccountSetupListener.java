package com.selnotro.atwork.infrastructure.listener;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;

import java.util.List;

import microsoft.exchange.webservices.data.core.service.item.Appointment;

/**
 * What the mail module tells the app about the signed-in user's mail accounts (set up, opened,
 * deleted; the contacts and appointments an Exchange account brings), and how it asks the app for
 * the contacts it keeps.
 */
public interface AccountSetupListener {

    void onAccountCreated(String accountUUID);

    void onAppointmentsReceived(String accountName, String accountType, List<Appointment> appointmentList);

    void onContactsReceived(List<K9Contacts> contactsList);

    void onAccountOpened(String accountUUID);

    void onAccountDeleted(String accountUUID);

    Cursor queryContacts(String mailBoxId, CharSequence filter);
}
