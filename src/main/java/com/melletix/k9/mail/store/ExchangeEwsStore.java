/*
 * Connects an account to an Exchange server over Exchange Web Services and exposes its mail
 * folders, messages and calendar as the app's Folder and Message objects. The account's store URI
 * is parsed once into a config, and getExchangeService builds a fresh service from that config for
 * each operation. Folder listing goes through getPersonalNamespaces and getFolder, which cache
 * ExchangeEwsFolder objects by display name. For mail, getMessageCount runs a listing that fills
 * the store-wide itemsById and idsByIndex maps. getMessages then picks ids from idsByIndex by
 * position, and fetch copies header fields from itemsById, so both read whatever the last counted
 * folder left there. Sending builds one EmailMessage per outgoing message and attaches inline
 * images and files from local attachment storage.
 */
package com.melletix.k9.mail.store;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.AccountUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.cache.MessageCache;
import com.melletix.k9.listener.Listener;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.EncoderUtil;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.StoreUris;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.ComplexPropertyCollection;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeader;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.MimeContent;
import microsoft.exchange.webservices.data.property.complex.FolderId;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.Sensitivity;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.FolderTraversal;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.calendar.AffectedTaskOccurrence;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;

import org.apache.james.mime4j.io.EOLConvertingInputStream;

/**
 * One instance serves one account. Every folder created here shares the two message maps below,
 * because ExchangeEwsFolder is an inner class and reads them directly.
 */
public class ExchangeEwsStore extends StoreUris {
    /**
     * Set once in the constructor from the account's store URI. getExchangeService reads host,
     * username and password from it on each call.
     */
    private ExchangeEwsStoreConfig storeConfig;
    /**
     * Cache of folder objects keyed by display name. getFolder fills it lazily, and
     * getPersonalNamespaces clears it and rebuilds it from a full server listing.
     */
    private HashMap<String, ExchangeEwsFolder> folders = new HashMap<String, ExchangeEwsFolder>();
    /**
     * Zero-length array passed to toArray so the result is typed Message[]. toArray allocates a
     * new array whenever the list is non-empty.
     */
    private static final Message[] emptyMessages = new Message[] {};
    private Folder currentFolder = null;
    /**
     * Maps an EWS unique id to the EmailMessage returned by the last listing. fetch reads flags,
     * recipients, headers and subject from these objects without another server call. A message
     * missing from this map is skipped by fetch.
     */
    private final Map<String, EmailMessage> itemsById = new HashMap<String, EmailMessage>();
    /**
     * Keys run from 0 to n-1 in the order the listing returned them. Only entries that passed the
     * EmailMessage check in fetchMessageCount get a key.
     */
    private final Map<Integer, String> idsByIndex = new HashMap<Integer, String>();

    /**
     * Hands back a folder only when it creates it. An empty name gives null, and so does a name
     * that is already cached. addFolder relies on that null to leave a second folder with the same
     * display name out of the list.
     */
    private ExchangeEwsFolder getOrCreateFolder(String folder, FolderId folderID) {
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        ExchangeEwsFolder exFolder = null;
        // An existing entry leaves exFolder null, so the cached object is not returned from here.
        if (folders.containsKey(folder)) {
        } else {
            exFolder = new ExchangeEwsFolder(this, folder, folderID);
            folders.put(folder, exFolder);
        }
        return exFolder;
    }

    /**
     * Packs username, password and host into the URI's user-info part as three URL-encoded fields
     * joined by ':'. A null password becomes an empty field, so the layout still has three slots.
     */
    public static String buildStoreUri(ServerSettings server) {
        String username, password;
        String host;
        try {
            username = URLEncoder.encode(server.username, "UTF-8");
            if (server.password != null) {
                password = URLEncoder.encode(server.password, "UTF-8");
            } else {
                password = "";
            }
            host = URLEncoder.encode(server.host, "UTF-8");
        } catch (UnsupportedEncodingException enc) {
            // UTF-8 is always supported by the platform, so this path is only a formality that
            // turns the checked exception into an unchecked one.
            throw new IllegalArgumentException("Could not encode username or password", enc);
        }
        String userinfo = username + ":" + password + ":" + host;
        try {
            // The URI's own host slot holds a fixed literal and the port is server.port. The
            // endpoint used for connections travels in the third user-info field.
            return new URI("exchangeEws", userinfo, "11.11.11.11", server.port, "", null, null).toString();
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Can't create ExchangeEws URI", use);
        }
    }

    /**
     * Reads back the user-info fields by position: the first is the username, the second the
     * password, and the third the host. When a field is absent, the password stays null and the
     * host stays empty. Fields after the third are ignored. Only the user-info part is read, not
     * the URI's host or port.
     */
    public static ExchangeEwsStoreConfig parseStoreUri(String storeUri) {
        String scheme;
        URI uri;
        try {
            uri = new URI(storeUri);
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Invalid WebDavStore URI", use);
        }
        scheme = uri.getScheme();

        String username = null;
        String password = null;
        String host = "";

        String userinfo = uri.getUserInfo();
        if (userinfo != null) {
            try {
                // getUserInfo returns the decoded form, and the split happens on that decoded
                // string before each piece is URL-decoded again.
                String[] userInfoParts = userinfo.split(":");
                username = URLDecoder.decode(userInfoParts[0], "UTF-8");
                String[] creds = username.split("\\\\", 2);
                if (userInfoParts.length > 1) {
                    password = URLDecoder.decode(userInfoParts[1], "UTF-8");
                }
                if (userInfoParts.length > 2) {
                    host = URLDecoder.decode(userInfoParts[2], "UTF-8");
                }
            } catch (UnsupportedEncodingException enc) {
                // This shouldn't happen since the encoding is hardcoded to UTF-8
                throw new IllegalArgumentException("Couldn't urldecode username or password.", enc);
            }
        }
        // The config always carries ConnectionSecurity.NONE and a null auth type. The host passed
        // here is the user-info field, which getExchangeService later turns into the service URL.
        return new ExchangeEwsStoreConfig("ExchangeEws", host, android.R.attr.port, ConnectionSecurity.NONE,
                null, username, password);
    }

    /**
     * Any parse problem surfaces as MessagingException, so creating the store for an account with
     * a malformed URI fails right away instead of at first use.
     */
    public ExchangeEwsStore(Account account) throws MessagingException {
        super(account);
        try {
            storeConfig = parseStoreUri(mAccount.getStoreUri());
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Error while decoding store URI", e);
        }
    }

    /**
     * Resolves a stored attachment file from the owning account's attachment directory. It throws
     * FileNotFoundException when the file is absent or resolves outside that directory, so callers
     * get either a file that existed at lookup time or an exception.
     */
    private File getAttachmentFile(String uuid, String attachmentId) throws FileNotFoundException {
        Account account = Preferences.getPreferences(K9.app).getAccount(uuid);
        File dir = StorageManager.getInstance(K9.app).getAttachmentDirectory(uuid, account.getLocalStorageProviderId());
        File file = new File(dir, attachmentId);
        // Both conditions must hold: the file must exist, and its canonical path must lie under
        // the directory's canonical path. An id such as ../other resolves outside the directory
        // and is rejected.
        if (file.exists() && isInsideDirectory(dir, file)) {
            return file;
        }
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    /**
     * Compares canonical paths so that '..' segments and symbolic links are resolved first. A
     * separator is appended to the base so that /data/att does not count as containing
     * /data/attic/x. If canonicalization throws an IOException, the result is false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds and sends one EWS EmailMessage per outgoing message. The only exception that reaches
     * the caller is the network check. Every other failure is caught below, which stops the loop
     * at the failing message; messages already sent stay sent.
     */
    @Override
    public void sendMessages(Message[] messages) throws MessagingException {

        if(!DeviceUtil.isNetworkAvailable(K9.app)){
            throw  new MessagingException("network is not available") ;
        }

        try {
            // One service object serves the whole batch, so every message goes out with the same
            // credentials and URL.
            ExchangeService exchangeService = getExchangeService();
            for (Message message : messages) {
                EmailMessage msg = new EmailMessage(exchangeService);
                msg.setSubject(message.getSubject());
                Body body = message.getBody();
                // The outgoing body is set only inside embedAttachments, which walks multipart
                // bodies and writes the text part it finds as HTML.
                if (body != null && body instanceof MimeMultipart) {
                    embedAttachments(body, msg);
                }
                //获取message 中带有的附件
                if (message.hasAttachments()) {
                    try {
                        // Only parts backed by local storage with a content URI are attached. The
                        // URI path segments are read as account uuid and attachment id. The stored
                        // attachment name is preferred, and the file's own name is the fallback;
                        // both go through MimeUtility.encodeFileName.
                        for (Part part : MimeUtility.collectAttachments(message)) {
                            if (part instanceof LocalStore.LocalBodyPart) {
                                LocalStore.LocalBodyPart localBodyPart = (LocalStore.LocalBodyPart) part;
                                LocalStore.LocalBody localBody = (LocalStore.LocalBody) localBodyPart.getBody();
                                Uri uri = localBody.getContentUri();
                                if (uri != null) {
                                    List<String> list = uri.getPathSegments();
                                    String accountUuid = list.get(0);
                                    String attachmentId = list.get(1);
                                    LocalStore.AttachmentInfo info = StoreUris.getLocalInstance(mAccount, K9.app).getAttachmentInfo(attachmentId);
                                    File file = getAttachmentFile(accountUuid, attachmentId);
                                    if (file.exists()) {
                                        if (info == null) {
                                            msg.getAttachments().addFileAttachment(MimeUtility.encodeFileName(file.getName()), file.getPath());
                                        } else {
                                            msg.getAttachments().addFileAttachment(MimeUtility.encodeFileName(info.name), file.getPath());
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // A failure on any attachment is logged, and the message is still sent
                        // with the attachments added before the failure.
                        LogUtil.error("[mail]",new IllegalArgumentException("post attachment exception because " + Log.getStackTraceString(e)));
                    }
                }
                // 收件人
                Address[] to = message.getRecipients(Message.RecipientType.TO);
                if (to != null) {
                    for(Address address :to) {
                        msg.getToRecipients().add(new EmailAddress(address.getAddress()));
                    }
                }
                Address[] cc = message.getRecipients(Message.RecipientType.CC);
                if (cc != null) {
                    for(Address address :cc) {
                        msg.getCcRecipients().add(new EmailAddress(address.getAddress()));
                    }
                }
                Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
                if (bcc != null) {
                    for(Address address :bcc) {
                        msg.getBccRecipients().add(new EmailAddress(address.getAddress()));
                    }
                }
                // Sends immediately through the service. If this call throws, the remaining
                // messages in the array are not attempted.
                msg.send();
            }
        }catch (ServiceLocalException e) {
            e.printStackTrace();
        }catch (Exception ex) {
            // An authentication failure is recognised only when the request exception's message
            // text contains "401". Any other server error is just printed.
            if (ex instanceof ServiceRequestException) {
                String errorInfo = ex.getLocalizedMessage();
                if (!TextUtils.isEmpty(errorInfo) && errorInfo.contains("401")) {

                    // Broadcast inside the app so that listeners can react to the rejected
                    // credentials of this account.
                    Intent intent = new Intent("ACTION_ACCOUNT_INCOMING_AUTH_ERROR");
                    intent.putExtra("DATA_ERROR_ACCOUNT", mAccount);
                    LocalBroadcastManager.getInstance(K9.app).sendBroadcast(intent);

                    // Whether the account is removed depends on an app setting. After a removal,
                    // K9.setServicesEnabled re-evaluates background services for the remaining
                    // accounts.
                    if (AccountUtil.shouldRemoveAccountOnAuthError(K9.app)) {
                        Preferences.getPreferences(K9.app).deleteAccount(mAccount);
                        K9.setServicesEnabled(K9.instance);
                    }
                }
            }
            ex.printStackTrace();
        }
    }

    private Set<String> extractImageSources(String htmlMessage) {
        Set<String> cidSet = new HashSet<String>();
        Pattern p = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(htmlMessage);
        while (m.find()) {
            String imgTag = m.group();
            Pattern srcPattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
            Matcher srcMatcher = srcPattern.matcher(imgTag);
            while (srcMatcher.find()) {
                String src = srcMatcher.group(1);
                cidSet.add(src);
            }
        }
        return cidSet;
    }

    //把正文中引用本地附件的图片地址替换为cid，并把对应文件作为内联附件加入邮件
    private void embedAttachments(Body body, EmailMessage msg) throws Exception {
        // Walks the multipart tree depth-first, nested multiparts first. For every text part it
        // rewrites img sources that point at local attachments into cid: references and attaches
        // those files inline. msg.setBody runs for each text part met, so the last text part
        // visited is the body that is sent, and it is always typed HTML.
        MimeMultipart multipart = (MimeMultipart) body;
        if (multipart != null) {
            if (multipart.getCount() > 0) {
                for (int i = 0; i < multipart.getCount(); i++) {
                    BodyPart bodyPart = multipart.getBodyPart(i);
                    if (bodyPart != null && bodyPart instanceof MimeBodyPart) {
                        MimeBodyPart mimeBodyPart = (MimeBodyPart) bodyPart;
                        Body childBody = mimeBodyPart.getBody();
                        // A nested multipart is walked before this part's own text is handled, so
                        // deeper text parts are set first and can be replaced by later siblings.
                        if (childBody != null && childBody instanceof MimeMultipart) {
                            embedAttachments(childBody, msg); // we need to keep diving, this is another multipart in this multipart
                        }
                        MessageBody msgBody = new MessageBody();
                        if (childBody != null && childBody instanceof TextBody) {
                            String htmlPart = ((TextBody) childBody).getText();
                            Set<String> imgSources = extractImageSources(htmlPart);
                            // k is the position of the attachment just added in msg's attachment
                            // list. The positions line up while no other attachments come before
                            // the inline ones, and sendMessages adds its file attachments only
                            // after this method returns.
                            if (!imgSources.isEmpty()) {
                                int k = 0;
                                for (String imageSrc : imgSources) {
                                    // Every source is read as a URI whose first two path segments
                                    // are the account uuid and the attachment id. A source with
                                    // fewer segments throws, as does a missing file, and the
                                    // exception ends the send of this message in sendMessages.
                                    Uri uri = Uri.parse(imageSrc);
                                    if (uri != null) {
                                        List<String> list = uri.getPathSegments();
                                        String accountUuid = list.get(0);
                                        String attachmentId = list.get(1);
                                        LocalStore.AttachmentInfo info = StoreUris.getLocalInstance(mAccount, K9.app).getAttachmentInfo(attachmentId);
                                        File file = getAttachmentFile(accountUuid, attachmentId);
                                        if (file != null && file.exists()) {
                                            if (info != null) {
                                                // The encoded attachment name serves as both the
                                                // attachment name and the Content-ID, so the cid:
                                                // reference written into the HTML points at this
                                                // attachment.
                                                String cid = MimeUtility.encodeFileName(info.name);
                                                htmlPart = htmlPart.replaceAll(imageSrc, "cid:" + cid);
                                                msg.getAttachments().addFileAttachment(cid, file.getAbsolutePath());
                                                // The attachment is marked inline with its content
                                                // id, so mail clients show it in the body instead of
                                                // listing it as a file.
                                                msg.getAttachments().getItems().get(k).setIsInline(true);
                                                msg.getAttachments().getItems().get(k).setContentId(cid);
                                                k++;
                                            }
                                        }
                                    }
                                }
                            }
                            // The rewritten HTML, or the untouched text when no image matched,
                            // becomes the message body.
                            msgBody.setText(htmlPart);
                            msgBody.setBodyType(BodyType.HTML);
                            msg.setBody(msgBody);
                        }
                    }
                }
            }
        }
    }

    /**
     * Probes the account by listing the folders under Root. A 401 in the request error becomes
     * AuthenticationFailedException. Other request errors, and a malformed host URL, only print
     * and leave the check passing. Any other exception becomes MessagingException carrying the
     * stack trace text.
     */
    @Override
    public void checkSettings() throws MessagingException {
        try {
            ExchangeService exchangeService = getExchangeService();
            exchangeService.findFolders(WellKnownFolderName.Root, new microsoft.exchange.webservices.data.search.FolderView(Integer.MAX_VALUE));
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            if (e instanceof ServiceRequestException) {
                String errorInfo = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(errorInfo) && errorInfo.contains("401")) {
                    throw new AuthenticationFailedException("auth fail");
                }
            } else {
                throw new MessagingException("can not connect to server " + Log.getStackTraceString(e), e);
            }
        }
    }

    /**
     * Builds a new ExchangeService on every call; nothing is cached. Returns null only when no config was
     * parsed, and callers check for that.
     */
    public synchronized ExchangeService getExchangeService() throws Exception {
        if (storeConfig == null) {
            return null;
        }
        // Each service targets the Exchange 2010 SP2 schema and allows one pooled connection.
        // Because a new object is built per call, no session state carries over between
        // operations.
        ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
        service.setMaximumPoolingConnections(1);
        String serverUrl = storeConfig.host;
        String username = storeConfig.username;
        String password = storeConfig.password;

        // Plain username and password credentials taken straight from the parsed config.
        microsoft.exchange.webservices.data.credential.WebCredentials auth = new microsoft.exchange.webservices.data.credential.WebCredentials(username, password);
        service.setCredentials(auth);
        // The stored host must be a full endpoint URL. A malformed value throws URISyntaxException
        // out of this method.
        service.setUrl(new URI(storeConfig.host));
        return service;
    }

    /**
     * On a cache miss this makes a server round trip to look up the folder id. A null id is cached
     * as well when no folder matches, and it stays cached until getPersonalNamespaces clears the
     * map.
     */
    @Override
    public Folder getFolder(String folder) {
        ExchangeEwsFolder imapFolder = folders.get(folder);
        if (imapFolder == null) {
            imapFolder = new ExchangeEwsFolder(this, folder, findFolderInfo(folder));
            folders.put(folder, imapFolder);
        }
        return imapFolder;
    }

    /**
     * Searches the whole folder tree under the message root, loading only ids and display names,
     * and returns the first folder whose name matches ignoring case. A missing service, no match,
     * or any exception gives null.
     */
    private FolderId findFolderInfo(String folder) {
        try {
            ExchangeService service = getExchangeService();
            if (service == null) {
                return null;
            }

            microsoft.exchange.webservices.data.search.FolderView folderView = new microsoft.exchange.webservices.data.search.FolderView(Integer.MAX_VALUE);

            PropertySet propertiesDefinition = new PropertySet(BasePropertySet.IdOnly);
            propertiesDefinition.add(microsoft.exchange.webservices.data.core.service.schema.FolderSchema.DisplayName);
            propertiesDefinition.add(microsoft.exchange.webservices.data.core.service.schema.FolderSchema.Id);
            folderView.setPropertySet(propertiesDefinition);
            folderView.setTraversal(FolderTraversal.Deep);
            microsoft.exchange.webservices.data.search.FindFoldersResults findFolderResults = service.findFolders(WellKnownFolderName.MsgFolderRoot, folderView);
            for (microsoft.exchange.webservices.data.core.service.folder.Folder child : findFolderResults) {
                if (child.getDisplayName().equalsIgnoreCase(folder)) {
                    return child.getId();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Lists every folder under the message root, deep, and returns the ones shown as user folders.
     * forceListAll is not read. Calendar, task and contact folders are skipped by type, and a
     * fixed set of special names is skipped by text. Any failure, including a network error, is
     * reported as AuthenticationFailedException.
     */
    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        LinkedList<Folder> folderList = new LinkedList<>();
        try {
            ExchangeService service = getExchangeService();
            if (service == null) {
                return folderList;
            }

            microsoft.exchange.webservices.data.search.FolderView folderView = new microsoft.exchange.webservices.data.search.FolderView(Integer.MAX_VALUE);

            PropertySet propertiesDefinition = new PropertySet(BasePropertySet.IdOnly);
            propertiesDefinition.add(microsoft.exchange.webservices.data.core.service.schema.FolderSchema.DisplayName);
            propertiesDefinition.add(microsoft.exchange.webservices.data.core.service.schema.FolderSchema.Id);
            folderView.setPropertySet(propertiesDefinition);
            folderView.setTraversal(FolderTraversal.Deep);
            microsoft.exchange.webservices.data.search.FindFoldersResults findFolderResults = service.findFolders(WellKnownFolderName.MsgFolderRoot, folderView);

            // The cache is emptied before rebuilding, so getOrCreateFolder creates fresh objects
            // here. Folder objects handed out earlier keep working but are no longer cached.
            folders.clear();
            for (microsoft.exchange.webservices.data.core.service.folder.Folder child : findFolderResults) {

                String name;
                if ((child instanceof microsoft.exchange.webservices.data.core.service.folder.CalendarFolder) || (child instanceof microsoft.exchange.webservices.data.core.service.folder.TasksFolder)
                        || (child instanceof microsoft.exchange.webservices.data.core.service.folder.ContactsFolder)) {

                } else {
                    name = child.getDisplayName();
                    // Standard system folders, including their localized display names, are left
                    // out of this list. getWellKnownFolderName maps the account's configured
                    // special folder names onto EWS well-known folders instead.
                    if ("Conversation Action Settings".equalsIgnoreCase(name)
                            || "Journal".equalsIgnoreCase(name)
                            || "Outbox".equalsIgnoreCase(name)
                            || "Drafts".equalsIgnoreCase(name)
                            || "Inbox".equalsIgnoreCase(name)
                            || "Deleted Items".equalsIgnoreCase(name)
                            || "Sent Items".equalsIgnoreCase(name)
                            || "Junk E-Mail".equalsIgnoreCase(name)
                            || "Notes".equalsIgnoreCase(name)
                            || "RSS 源".equalsIgnoreCase(name)
                            || "冲突".equalsIgnoreCase(name)
                            || "同步问题".equalsIgnoreCase(name)
                            || "快速步骤设置".equalsIgnoreCase(name)
                            || "新闻源".equalsIgnoreCase(name)
                            || "服务器故障".equalsIgnoreCase(name)
                            || "本地故障".equalsIgnoreCase(name)
                            || "收件箱".equalsIgnoreCase(name)
                            || "发件箱".equalsIgnoreCase(name)
                            ) {

                    } else {
                        addFolder(folderList, name, child.getId());
                    }
                }
            }
        } catch (Exception e) {
            throw new AuthenticationFailedException("auth fail");
        }
        return folderList;
    }

    /**
     * Skips empty names, and also skips a null from getOrCreateFolder. With a deep listing, only
     * the first of several folders that share a display name is returned.
     */
    private void addFolder(LinkedList<Folder> folders, String name, FolderId folderId) {
        if (!TextUtils.isEmpty(name)) {
            ExchangeEwsFolder folder = getOrCreateFolder(name, folderId);
            if (folder != null) {
                folders.add(folder);
            }
        }
    }

    /**
     * Returns appointments from the account's sync window, with first-class properties loaded. The
     * window starts getSyncDays() days ago and ends 730 days after that start. With option 1 that
     * is 7 days back and 723 days ahead. It returns null when no service exists or the search
     * itself fails.
     */
    public List<Item> getCalendarEvents() throws MessagingException {
        List<Item> events = null;
        try {
            ExchangeService service = getExchangeService();
            if (service == null) {
                return null;
            }
            // Binds to the default calendar with an empty property set, because only the folder
            // handle is needed to search it.
            microsoft.exchange.webservices.data.core.service.folder.CalendarFolder calendar = microsoft.exchange.webservices.data.core.service.folder.CalendarFolder.bind(service, WellKnownFolderName.Calendar, new PropertySet());
            //获取时间范围内的日程
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.add(Calendar.DATE, -(getSyncDays()));
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, -(getSyncDays()) + 730);

            microsoft.exchange.webservices.data.search.FindItemsResults<microsoft.exchange.webservices.data.core.service.item.Appointment> findResults =
                    calendar.findAppointments(
                            new microsoft.exchange.webservices.data.search.CalendarView(
                                    calendarStart.getTime(),
                                    calendarEnd.getTime(),
                                    Integer.MAX_VALUE));

            events = new ArrayList<Item>();
            for (microsoft.exchange.webservices.data.core.service.item.Appointment appt : findResults) {
                events.add(appt);
            }
            // A single batched call loads the first-class properties the search did not return. If
            // this call fails, the list is still returned with only the properties the search
            // gave.
            service.loadPropertiesForItems(events, PropertySet.FirstClassProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Maps the account's calendar sync option to a number of days: 0 gives 3, 1 gives 7, 2 gives
     * 14, 3 gives 30 and 4 gives 90. Any other value falls back to 30.
     */
    private int getSyncDays() {
        int days;
        switch (mAccount.getSyncCalOption()) {
            case 0:
                days = 3;
                break;
            case 1:
                days = 7;
                break;
            case 2:
                days = 14;
                break;
            case 3:
                days = 30;
                break;
            case 4:
                days = 90;
                break;
            default:
                days = 30;
                break;
        }
        return days;
    }


    /**
     * Answers a meeting request whose uid is the EWS item id. Action 0 accepts, 1 accepts
     * tentatively and 2 declines. Any other value sends nothing and still returns true. The accept
     * and decline responses are marked Private before sending. Any exception is printed and
     * logged, and the method returns false.
     */
    public boolean markAppointment(Message message, int action) {
        try {
            microsoft.exchange.webservices.data.core.service.item.Appointment appointment = microsoft.exchange.webservices.data.core.service.item.Appointment.bind(getExchangeService(), new ItemId(message.getUid()));
            if (action == 0) {
                microsoft.exchange.webservices.data.core.service.response.AcceptMeetingInvitationMessage responseMessage = appointment.createAcceptMessage(false);
                responseMessage.setSensitivity(Sensitivity.Private);
                responseMessage.send();
            }
            if (action == 1) {
                appointment.createAcceptMessage(false);
                // The true argument makes the library send the tentative response to the
                // organizer.
                appointment.acceptTentatively(true);
            }
            if (action == 2) {
                microsoft.exchange.webservices.data.core.service.response.DeclineMeetingInvitationMessage forwardMessage = appointment.createDeclineMessage();
                forwardMessage.setSensitivity(Sensitivity.Private);
                forwardMessage.send();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("[mail]",new IllegalArgumentException("send appoint request fail " + Log.getStackTraceString(e)));
            return false;
        }
        return true;
    }

    /**
     * A mail folder identified by its display name. Server calls go to the EWS well-known folder
     * when the name matches one of the account's special folder names, and to the stored folder id
     * otherwise. Its message data lives in the store's shared maps, not in the folder.
     */
    class ExchangeEwsFolder extends Folder {
        private String folderName;
        private ExchangeEwsStore store;
        private boolean opened;

        private int messageCount = 0;
        private int unreadCount = 0;
        private boolean skipFetch = false;
        /**
         * Id found by display name when this object was created. It can be null when the lookup
         * failed, and it is only used for folders that are not well-known.
         */
        private FolderId folderInfo;

        protected ExchangeEwsFolder(ExchangeEwsStore store, String folder, FolderId folderInfo) {
            super(store.getAccount());
            this.opened = false;
            this.store = store;
            this.folderName = folder;
            this.folderInfo = folderInfo;
        }

        /**
         * Resets only the counters and the open flag. The store's shared item maps keep the last
         * listing.
         */
        @Override
        public void close() {
            messageCount = 0;
            unreadCount = 0;
            opened = false;
        }

        @Override
        public void delete(boolean recurse) throws MessagingException {
            throw new Error("ExchangeEws.delete() not implemeneted");
        }

        protected ExchangeEwsStore getEwsStore() {
            return this.store;
        }

        /**
         * Compares the folder name with the account's special folder names, ignoring case, and
         * returns the first match in the order inbox, drafts, outbox, sent, trash, spam. For
         * example, a folder named "Sent" that equals the configured sent folder name gives
         * SentItems. Without a match the result is null, and callers then use folderInfo.
         */
        public WellKnownFolderName getWellKnownFolderName() {
            if (folderName.equalsIgnoreCase(mAccount.getInboxFolderName())) {
                return WellKnownFolderName.Inbox;
            }
            if (folderName.equalsIgnoreCase(mAccount.getDraftsFolderName())) {
                return WellKnownFolderName.Drafts;
            }
            if (folderName.equalsIgnoreCase(mAccount.getOutboxFolderName())) {
                return WellKnownFolderName.Outbox;
            }
            if (folderName.equalsIgnoreCase(mAccount.getSentFolderName())) {
                return WellKnownFolderName.SentItems;
            }
            if (folderName.equalsIgnoreCase(mAccount.getTrashFolderName())) {
                return WellKnownFolderName.DeletedItems;
            }
            if (folderName.equalsIgnoreCase(mAccount.getSpamFolderName())) {
                return WellKnownFolderName.JunkEmail;
            }

            return null;
        }

        /**
         * Fills each message from the EmailMessage cached by the last listing, without a server
         * call. Messages whose uid is not cached get a start callback but no finished callback.
         * Each message runs in its own try block, so a failure, including a message of the wrong
         * type, is logged and the loop moves on.
         */
        @Override
        public void fetch(Message[] messages, FetchProfile fp, Listener listener) throws MessagingException {
            if (messages == null || messages.length == 0) {
                return;
            }
            Log.e("TAG", "start fetch message ======" + messages.length);
            int count = messages.length;
            for (int i = 0; i < messages.length; i++) {
                Message message = messages[i];
                try {
                    ExchangeEwsMessage ewsMessage;
                    if (!(message instanceof ExchangeEwsMessage)) {
                        throw new MessagingException("ExchangeEwsStore fetch called with non-ExchangeEwsMessage");
                    } else {
                        ewsMessage = (ExchangeEwsMessage) message;
                    }
                    String messageId = message.getUid();
                    if (listener != null) {
                        listener.messageStarted(messageId, i, count);
                    }
                    EmailMessage msg = itemsById.get(messageId);
                    if (msg != null) {
                        Log.e("k9", "fetch ews message " + messageId + " time = " + System.currentTimeMillis());
                        // setFlagInternal changes only the local flag. DRAFT goes through setFlag,
                        // which calls folder.setFlags, and setFlags acts only on SEEN and DELETED,
                        // so no server request follows.
                        ewsMessage.setFlagInternal(Flag.SEEN, msg.getIsRead());
                        Log.e("k9", "is read = " + msg.getIsRead());
                        ewsMessage.setFlag(Flag.DRAFT, msg.getIsDraft());
                        ewsMessage.setMessageSize(msg.getSize());
                        // The message id is set to the EWS unique id, the same string used as the
                        // uid. fetchPart reports progress under this id.
                        ewsMessage.setMessageId(msg.getId().getUniqueId());
                        ewsMessage.setInternalDate(msg.getDateTimeReceived());
                        // 发件人
                        if (msg.getFrom() != null) {
                            Address address = new Address(msg.getFrom().getAddress());
                            ewsMessage.setFrom(address);
                        }
                        // 收件人列表
                        ComplexPropertyCollection<EmailAddress> addresses = msg.getToRecipients();
                        // The array is sized from the collection count, and the loop fills every
                        // slot in iteration order.
                        Address[] toAddr = new Address[addresses.getCount()];
                        int a = 0;
                        for (EmailAddress nserviceAddress : addresses) {
                            toAddr[a] = new Address(nserviceAddress.getAddress());
                            a++;
                        }
                        ewsMessage.setRecipients(Message.RecipientType.TO, toAddr);
                        //抄送人列表
                        ComplexPropertyCollection<EmailAddress> addressCCS = msg.getCcRecipients();
                        if (addressCCS != null) {
                            Address[] ccAddr = new Address[addressCCS.getCount()];
                            int b = 0;
                            for (EmailAddress nserviceAddress : addressCCS.getItems()) {
                                ccAddr[b] = new Address(nserviceAddress.getAddress());
                                b++;
                            }
                            ewsMessage.setRecipients(Message.RecipientType.CC, ccAddr);
                        }
                        //密送人列表
                        ComplexPropertyCollection<EmailAddress> addressBCCS = msg.getBccRecipients();
                        if (addressBCCS != null) {
                            Address[] bccAddr = new Address[addressBCCS.getCount()];
                            int c = 0;
                            for (EmailAddress nserviceAddress : addressBCCS) {
                                bccAddr[c] = new Address(nserviceAddress.getAddress());
                                c++;
                            }
                            ewsMessage.setRecipients(Message.RecipientType.BCC, bccAddr);
                        }

                        String inReplyTo = msg.getInReplyTo();
                        if (!TextUtils.isEmpty(inReplyTo)) {
                            ewsMessage.setInReplyTo(inReplyTo);
                        }
                        // 设置邮件头
                        ComplexPropertyCollection<InternetMessageHeader> references = msg.getInternetMessageHeaders();
                        if (references != null) {
                            for (InternetMessageHeader s0Reference : references) {
                                ewsMessage.setHeader(s0Reference.getName(), s0Reference.getValue());
                            }
                        }
                        //设置主题
                        String subject = "无主题";
                        if (msg.getSubject() != null) {
                            subject = msg.getSubject();
                        }
                        // The subject is stored as a MIME encoded word, so non-ASCII text survives
                        // header parsing. A null charset lets the encoder choose one.
                        ewsMessage.setSubject(EncoderUtil.encodeEncodedWord(subject, null));

                        // The filled message is cached so that markMessagesRead can update the
                        // SEEN flag on this same object.
                        MessageCache.getInstance().put(ewsMessage);
                        if (listener != null) {
                            listener.messageFinished(ewsMessage, i, count);
                        }
                        LogUtil.info("k9", "fetch ews message end time = " + System.currentTimeMillis());
                    }
                } catch (ServiceLocalException e) {
                    e.printStackTrace();
                    Log.e("k9", Log.getStackTraceString(e));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("k9", Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void fetchPart(final Message message, Part part, Listener listener) throws MessagingException {
            try {
                ExchangeService service = getExchangeService();
                if (service == null) {
                    return;
                }
                if (!(message instanceof ExchangeEwsMessage)) {
                    return;
                }
                String messageId = message.getMessageId();
                if (listener != null) {
                    listener.messageStarted(messageId, 0, 1);
                }
                long time = System.currentTimeMillis();
                PropertySet properties = new PropertySet(microsoft.exchange.webservices.data.core.service.schema.ItemSchema.MimeContent);
                MimeContent email = EmailMessage.bind(service, new ItemId(message.getUid()), properties).getMimeContent();
                final long lastTime = System.currentTimeMillis();
                InputStream mimeStream = new ByteArrayInputStream(email.getContent());
                ((ExchangeEwsMessage) message).setBody(new EOLConvertingInputStream(mimeStream));
                long endTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.messageFinished(message, 0, 1);
                }
            } catch (Exception e) {
                throw new MessagingException(Log.getStackTraceString(e));
            }
        }

        @Override
        public Map<String, String> appendMessages(Message[] messages) throws MessagingException {
            return null;
        }

        @Override
        public boolean create(com.melletix.k9.mail.Folder.FolderType type) throws MessagingException {
            return true;
        }

        @Override
        public boolean exists() throws MessagingException {
            return true;
        }

        @Override
        public int getDraftCount(String folderName) throws MessagingException {
            return 0;
        }

        @Override
        public int getFlaggedMessageCount() throws MessagingException {
            return -1;
        }

        /**
         * Only builds an empty message bound to this folder, with no server call. fetch or
         * fetchPart must run before its fields hold data.
         */
        @Override
        public Message getMessage(String uid) throws MessagingException {
            return new ExchangeEwsMessage(uid, this);
        }

        /**
         * Refreshes the shared item maps from the server and keeps the total. getMessages(start,
         * end) turns its range into map indexes using this count, so this call must come first.
         * The total is the server's count and can be larger than the number of ids cached.
         */
        @Override
        public int getMessageCount() throws MessagingException {
            this.open(0);

            messageCount = fetchMessageCount(true);
            return this.messageCount;
        }

        @Override
        public int getMessageCountByFolder(String folder) throws MessagingException {
            return 0;
        }

        @Override
        public int getMode() {
            return 0;
        }

        /**
         * Turns a 1-based range counted from the newest end into positions in the last listing.
         * With messageCount 50, start 1 and end 25, realStart is 25 and realEnd is 49, so
         * positions 25 to 49 give 25 messages. earliestDate is not read. Only message shells are
         * built here, and their data is filled in later by fetch.
         */
        @Override
        public Message[] getMessages(int start, int end, Date earliestDate, Listener listener) throws MessagingException {
            Log.e("TAG", "get messages start = " + start + " and end = " + end);
            List<Message> messages = new ArrayList<Message>();
            try {
                ExchangeService service = getExchangeService();
                if (service == null) {
                    return messages.toArray(emptyMessages);
                }
                if (skipFetch) {
                    return messages.toArray(emptyMessages);
                }
                int realStart = messageCount - end;
                int realEnd = realStart + (end - start);
                // This throw happens inside the try block and is caught by the catch below, so the
                // caller receives an empty array and no exception.
                if (realStart < 0 || realEnd < 0 || realEnd < realStart) {
                    throw new MessagingException(String.format(Locale.US, "Invalid message set %d %d", realStart,
                            realEnd));
                }
                for (int i = realStart; i <= realEnd; i++) {
                    String messageId = idsByIndex.get(i);
                    // A position without a cached id gives a null item, and the resulting
                    // exception ends the loop. The messages built so far are still returned.
                    Item item = itemsById.get(messageId);
                    if (listener != null) {
                        listener.messageStarted(item.getId().getUniqueId(), i, messageCount);
                    }
                    ExchangeEwsMessage ewsMessage = new ExchangeEwsMessage(item.getId().getUniqueId(), this);
                    messages.add(ewsMessage);
                    if (listener != null) {
                        listener.messageFinished(ewsMessage, i, messageCount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messages.toArray(emptyMessages);
        }

        @Override
        public String getName() {
            return this.folderName;
        }

        @Override
        public String getUidFromMessageId(Message message) throws MessagingException {
            Log.e("k9","Unimplemented method getUidFromMessageId in WebDavStore.WebDavFolder could lead to duplicate messages  being uploaded to the Sent folder");
            return null;
        }

        /**
         * Reads the server's unread count from the well-known folder or the stored id. Failures
         * become MessagingException naming the folder.
         */
        @Override
        public int getUnreadMessageCount() throws MessagingException {
            open(0);
            Log.e("k9","get unread message count");
            try {
                WellKnownFolderName wellKnown = getWellKnownFolderName();
                FolderId id = wellKnown == null ? folderInfo : new FolderId(wellKnown);
                this.unreadCount = microsoft.exchange.webservices.data.core.service.folder.Folder.bind(getExchangeService(), id).getUnreadCount();
            } catch (Exception e) {
                throw new MessagingException("Error while counting unread messages in " + folderName, e);
            }

            return unreadCount;
        }

        @Override
        public boolean isOpen() {
            return opened;
        }

        /**
         * The destination must be an ExchangeEwsFolder. Moving to the folder that maps to Deleted
         * Items goes through the delete path instead of a move. Other items are moved one request
         * at a time, so a failure part way leaves the earlier items moved. No uid mapping is
         * returned.
         */
        @Override
        public Map<String, String> moveMessages(Message[] messages, Folder destFolder) throws MessagingException {
            ExchangeEwsFolder remoteDestFolder = (ExchangeEwsFolder) destFolder;
            WellKnownFolderName wellKnown = remoteDestFolder.getWellKnownFolderName();
            if (wellKnown == WellKnownFolderName.DeletedItems) {
                this.moveOrDeleteMessages(messages, destFolder.getName(), true);
                return null;
            }
            try {
                ExchangeService service = getExchangeService();
                FolderId destId = wellKnown == null ? remoteDestFolder.folderInfo : new FolderId(wellKnown);
                for (Message message : messages) {
                    service.moveItem(new ItemId(message.getUid()), destId);
                }
            } catch (Exception e) {
                throw new MessagingException("Error while moving messages to " + destFolder.getName(), e);
            }
            return null;
        }

        /**
         * Only sets the flag. The mode is not read, and no server call is made.
         */
        @Override
        public void open(int mode) throws MessagingException {
            opened = true;
        }

        /**
         * Only SEEN and DELETED reach the server. Any other flag is ignored. DELETED is a
         * permanent delete, so flags [SEEN, DELETED] first mark the items read and then remove
         * them for good.
         */
        @Override
        public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException {
            List<String> uidList = new ArrayList<String>();
            for (Message message : messages) {
                uidList.add(message.getUid());
            }
            String[] uids = uidList.toArray(new String[0]);
            for (Flag flag : flags) {
                if (flag == Flag.SEEN) {
                    markMessagesRead(uids, value);
                } else if (flag == Flag.DELETED) {
                    deleteMessages(uids);
                }
            }
        }

        /**
         * Deletes each uid permanently with one request per item. The first failure is printed and
         * stops the remaining deletions without telling the caller.
         */
        private void deleteMessages(String[] uids) throws MessagingException {
            try {
                ExchangeService service = getExchangeService();
                if (service == null) {
                    return;
                }
                for (String uid : uids) {
                    ItemId id = new ItemId(uid);
                    service.deleteItem(id, DeleteMode.HardDelete, SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The cached message copy is updated before the server call, so the local flag changes
         * even if the server update then fails. Each uid costs two requests, a bind and an update,
         * and AlwaysOverwrite replaces any server-side change made in between.
         */
        private void markMessagesRead(String[] uids, final boolean read) throws MessagingException {
            try {
                ExchangeService service = getExchangeService();
                if (service == null) {
                    return;
                }
                for (String uid : uids) {
                    Message cached = MessageCache.getInstance().get(uid);
                    if (cached != null) {
                        cached.setFlagInternal(com.melletix.k9.mail.Flag.SEEN, read);
                    }
                    EmailMessage msg = EmailMessage.bind(service, new ItemId(uid));
                    if (msg != null) {
                        msg.setIsRead(read);
                        msg.update(ConflictResolutionMode.AlwaysOverwrite);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * When isDelete is true, items go to Deleted Items; when it is false, they are removed
         * permanently.
         */
        private void moveOrDeleteMessages(Message[] messages, String destFolder, boolean isDelete) throws MessagingException {
            List<String> uidList = new ArrayList<String>();
            for (Message message : messages) {
                uidList.add(message.getUid());
            }
            String[] uids = uidList.toArray(new String[0]);
            // true: 移到已删除邮件; false: 彻底删除
            if (isDelete) {
                moveMessagesToTrashFolder(uids);
            } else {
                deleteMessages(uids);
            }
        }

        /**
         * When no trash folder is given, or this folder is the trash, the messages are deleted
         * permanently. Otherwise they are moved to the named trash folder, and getFolder may look
         * that folder up on the server first.
         */
        @Override
        public void delete(Message[] messages, String trashFolderName) throws MessagingException {
            if (messages.length == 0) {
                return;
            }
            if (trashFolderName == null || getName().equalsIgnoreCase(trashFolderName)) {
                setFlags(messages, new Flag[]{
                        com.melletix.k9.mail.Flag.DELETED
                }, true);
            } else {
                ExchangeEwsStore.ExchangeEwsFolder remoteDestFolder = (ExchangeEwsStore.ExchangeEwsFolder) getEwsStore().getFolder(trashFolderName);
                moveMessages(messages, remoteDestFolder);
            }
        }

        @Override
        public void setFlags(Flag[] flags, boolean value) throws MessagingException {
            Log.e("k9","Unimplemented method setFlags(Flag[], boolean) breaks markAllMessagesAsRead and EmptyTrash");
        }

        /**
         * The server moves every item to the mailbox's own Deleted Items folder, whatever trash
         * name the account has configured.
         */
        private void moveMessagesToTrashFolder(String[] uids) {
            try {
                ExchangeService service = getExchangeService();
                if (service == null) {
                    return;
                }
                for (String uid : uids) {
                    ItemId id = new ItemId(uid);
                    service.deleteItem(id, DeleteMode.MoveToDeletedItems, SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes null uids, which the next method answers with an empty array.
         */
        @Override
        public Message[] getMessages(Listener listener) throws MessagingException {
            return getMessages(null, listener);
        }

        /**
         * Builds a message shell for each uid, in order, with no server call. An empty or null
         * array gives an empty result.
         */
        @Override
        public Message[] getMessages(String[] uids, Listener listener) throws MessagingException {
            List<Message> messages = new ArrayList<Message>();
            if (uids == null || uids.length == 0) {
                return messages.toArray(emptyMessages);
            }
            final int count = uids.length;
            for (int i = 0; i < uids.length; i++) {
                String messageId = uids[i];
                if (listener != null) {
                    listener.messageStarted(messageId, i, count);
                }
                ExchangeEwsMessage ewsMessage = new ExchangeEwsMessage(uids[i], this);
                messages.add(ewsMessage);
                if (listener != null) {
                    listener.messageFinished(ewsMessage, i, count);
                }
            }
            return messages.toArray(emptyMessages);
        }

        /**
         * Lists up to getFetchBatchSize() items from this folder and rebuilds the store's two maps
         * from the email items among them. needUpdate is not read. On failure it returns the
         * previous messageCount. A 401 also clears the login user's stored EWS address and
         * broadcasts the account's authentication error.
         */
        private synchronized int fetchMessageCount(boolean needUpdate) {
            Log.e("K9","start get message count");
            try {
                try {
                    ExchangeService service = getExchangeService();
                    new SimpleDateFormat("yyyy-MM-dd");
                    microsoft.exchange.webservices.data.search.FindItemsResults<Item> findResults;
                    if (getWellKnownFolderName() == null) {
                        findResults = service.findItems(folderInfo, new microsoft.exchange.webservices.data.search.ItemView(getFetchBatchSize()));
                    } else {
                        findResults = service.findItems(getWellKnownFolderName(), new microsoft.exchange.webservices.data.search.ItemView(getFetchBatchSize()));
                    }
                    int index = 0;
                    // The maps are cleared only after the listing request succeeds, so a failed
                    // request leaves the previous listing in place.
                    itemsById.clear();
                    idsByIndex.clear();
                    for (Item item : findResults) {
                        // Items that are not email messages, such as meeting requests stored under
                        // other item types, get no index, so positions stay consecutive.
                        if (item instanceof EmailMessage) {
                            String id = item.getId().getUniqueId();
                            itemsById.put(id, (EmailMessage) item);
                            idsByIndex.put(index,id);
                            index++;
                        }
                    }
                    // The server's total for the folder, which can exceed the number of cached ids
                    // when the page is smaller than the folder.
                    messageCount = findResults.getTotalCount();
                    return messageCount;
                }catch(Exception e){
                    if (e instanceof ServiceRequestException) {
                        String errorInfo = e.getLocalizedMessage();
                        if (!TextUtils.isEmpty(errorInfo) && errorInfo.contains("401")) {
                            LoginUserInfo.getInstance().setLoginUserEmailEwsUri(K9.app, "");
                            Intent intent = new Intent("ACTION_ACCOUNT_INCOMING_AUTH_ERROR");
                            intent.putExtra("DATA_ERROR_ACCOUNT",mAccount);
                            LocalBroadcastManager.getInstance(K9.app).sendBroadcast(intent);
                        }
                    }
                    LogUtil.error("[mail]",new IllegalArgumentException( " exception on getMessageCount " + Log.getStackTraceString(e) + " other message = " + e.getMessage()));
                }
            } catch (Throwable t) {
                return messageCount;
            }
            return messageCount;
        }

        /**
         * The page size grows with how many items the last listing held, so a folder that filled
         * one step asks for the next. For example, 150 cached ids give 200 and 900 give 1000. 1500
         * or more asks for Integer.MAX_VALUE.
         */
        private int getFetchBatchSize() {
            // Based on the size of the previous listing, so the first call on a store asks for 100
            // items.
            int size = idsByIndex.size();
            if (size < 100) {
                return 100;
            }
            if (size < 200) {
                return 200;
            }
            if (size < 300) {
                return 300;
            }
            if (size < 400) {
                return 400;
            }
            if (size < 500) {
                return 500;
            }
            if (size < 800) {
                return 800;
            }
            if (size < 1000) {
                return 1000;
            }
            if (size < 1300) {
                return 1300;
            }
            if (size < 1500) {
                return 1500;
            }
            if (size >= 1500) {
                return Integer.MAX_VALUE;
            }
            return 100;
        }
    }

    /**
     * Plain server settings for this store type. It adds nothing to ServerSettings.
     */
    public static class ExchangeEwsStoreConfig extends ServerSettings {

        public ExchangeEwsStoreConfig(String type, String host, int port,
                                      ConnectionSecurity connectionSecurity, AuthType authenticationType, String username,
                                      String password) {
            super(type, host, port, connectionSecurity, authenticationType, username, password);
        }
    }

    /**
     * A MIME message whose uid is the EWS item id. Flag changes and deletes are forwarded to the
     * owning folder, so they reach the server.
     */
    public static class ExchangeEwsMessage extends MimeMessage {

        /**
         * Package-private, so instances come from the folder methods. It sets only uid and folder,
         * and every other field waits for fetch or fetchPart.
         */
        ExchangeEwsMessage(String uid, Folder folder) {
            this.uid = uid;
            this.folder = folder;
        }

        private String pendingText = "";

        @Override
        public void setFlag(com.melletix.k9.mail.Flag flag, boolean set) throws MessagingException {
            // The local flag changes first, and then the folder is asked to apply it on the
            // server. Only SEEN and DELETED lead to a request there.
            super.setFlag(flag, set);
            this.folder.setFlags(new Message[] {this}, new com.melletix.k9.mail.Flag[] {flag}, set);
        }

        @Override
        public void setBody(InputStream mimeStream) throws IOException, MessagingException {
            // Parses the MIME stream through MimeMessage. fetchPart supplies the whole message
            // here.
            super.setBody(mimeStream);
        }

        public void setMessageSize(int size) {
            // Size as reported by EWS for the item, set during fetch.
            this.size = size;
        }

        @Override
        public void delete(String trashFolderName) throws MessagingException {
            // Wraps this message in a one-element array so the folder's delete rules decide
            // between a move and a permanent delete.
            Message[] messages = new Message[] {this};
            folder.delete(messages, trashFolderName);
        }
    }
}
