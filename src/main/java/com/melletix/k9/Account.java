/*
 * Holds one mail account's address, display name, store and transport URIs, delete policy and
 * per-network compression flags. Every public setter writes the field and then asks the owning
 * Preferences to save the whole account. load fills the fields without saving, so Preferences can
 * rebuild an account from storage without writing it straight back. Identities are derived on each
 * call from the current name and email.
 */
package com.melletix.k9;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.StoreUris;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mail account: its address, where its mail is kept and sent from, and its options. Each change
 * is saved at once through the Preferences that hold the account.
 */
public class Account implements a, Serializable {
    private final String uuid;
    private final int accountNumber;
    private String email;
    private String name;
    private String storeUri;
    private String transportUri;
    private int deletePolicy;
    private final int syncCalOption = 1;
    private final Map<String, Boolean> compression = new HashMap<>();
    /**
     * Transient, so an account restored by Java serialization has no Preferences: its setters then
     * change memory only, because save skips a null owner.
     */
    private transient Preferences preferences;

    Account(Preferences preferences, String uuid, int accountNumber) {
        this.preferences = preferences;
        this.uuid = uuid;
        this.accountNumber = accountNumber;
    }

    /**
     * The Preferences save also ignores accounts it no longer holds, so changing a deleted account
     * writes nothing.
     */
    private void save() {
        if (preferences != null) {
            preferences.save(this);
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        save();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        save();
    }

    public String getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
        save();
    }

    public String getTransportUri() {
        return transportUri;
    }

    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
        save();
    }

    /** Compression is on for a network type unless it was turned off. */
    public boolean useCompression(String networkType) {
        Boolean on = compression.get(networkType);
        // A network type never set reads as on: for example "WIFI" with no entry gives true, and
        // after setCompression("WIFI", false) it gives false.
        return on == null || on;
    }

    public void setCompression(String networkType, boolean on) {
        compression.put(networkType, on);
        save();
    }

    /**
     * Returns the live map, so Preferences can fill it while loading without a save for each
     * entry.
     */
    Map<String, Boolean> getCompressionMap() {
        return compression;
    }

    /**
     * Sets every stored field at once and skips save; it is only meant for rebuilding an account
     * from storage.
     */
    void load(String email, String name, String storeUri, String transportUri, int deletePolicy) {
        this.email = email;
        this.name = name;
        this.storeUri = storeUri;
        this.transportUri = transportUri;
        this.deletePolicy = deletePolicy;
    }

    public int getDeletePolicy() {
        return deletePolicy;
    }

    public void setDeletePolicy(int deletePolicy) {
        this.deletePolicy = deletePolicy;
        save();
    }

    /** 0 to 4: how far back the calendar is synced (see ExchangeEwsStore). */
    public int getSyncCalOption() {
        return syncCalOption;
    }

    public String getInboxFolderName() {
        // The folder names are fixed strings, the same for every account.
        return "INBOX";
    }

    public String getDraftsFolderName() {
        return "Drafts";
    }

    public String getOutboxFolderName() {
        return "Outbox";
    }

    public String getSentFolderName() {
        return "Sent";
    }

    public String getTrashFolderName() {
        return "Trash";
    }

    public String getSpamFolderName() {
        return "Spam";
    }

    public String getLocalStorageProviderId() {
        return "InternalStorage";
    }

    public StoreUris getRemoteStore() throws MessagingException {
        return StoreUris.getRemoteInstance(this);
    }

    /** The account's one identity: its name and address. */
    public Identity getIdentity(int index) {
        // getIdentities builds a one-element list, so index 0 is the only index that exists.
        return getIdentities().get(index);
    }

    public List<Identity> getIdentities() {
        List<Identity> identities = new ArrayList<>();
        identities.add(new Identity(name, email));
        return identities;
    }

    /** The identity whose address is the given one (case ignored), or null. */
    public Identity findIdentity(Address address) {
        for (Identity identity : getIdentities()) {
            // Identities with no email are skipped, so an account whose email is null never
            // matches.
            if (identity.getEmail() != null && identity.getEmail().equalsIgnoreCase(address.getAddress())) {
                return identity;
            }
        }
        return null;
    }
}
