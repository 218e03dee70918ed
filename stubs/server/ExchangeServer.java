/* Stand-in for an Exchange server's web services (EWS), which can't be had here: a JDK HttpServer on 127.0.0.1 that answers the SOAP operations the mail module's EWS store sends, from the mailboxes it holds. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for an Exchange server (EWS). Each user has a mailbox of folders (the well-known ones
 * under msgfolderroot, and any added), messages and the calendar's appointments. Requests sign in
 * with Basic auth; a wrong password is refused with 401. It answers FindFolder, GetFolder, FindItem (a calendar's
 * appointments in a CalendarView), GetItem, UpdateItem (read state), DeleteItem (hard, or moved to
 * Deleted Items), MoveItem (to the folder named) and CreateItem (a message sent: delivered to the recipients' inboxes that it holds,
 * a copy in the sender's Sent Items).
 */
public final class ExchangeServer {
    private static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    private static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";

    /** A folder of a mailbox. */
    public static final class MailFolder {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        public final String distinguished;
        public final String parentId;

        MailFolder(String name, String distinguished, String parentId) {
            this.name = name;
            this.distinguished = distinguished;
            this.parentId = parentId;
        }
    }

    /** A message in a folder. */
    public static final class MailItem {
        public final String id = UUID.randomUUID().toString();
        public String folderId;
        public String subject;
        public String from;
        public List<String> to = new ArrayList<>();
        public String body = "";
        public boolean isRead;
        public Date received = new Date();

        String mime() {
            return "From: " + from + "\r\nTo: " + String.join(", ", to) + "\r\nSubject: " + subject
                    + "\r\nMessage-ID: <" + id + "@ews>\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + body;
        }
    }

    /** An appointment of the calendar folder. */
    public static final class Appointment {
        public final String id = UUID.randomUUID().toString();
        public String subject;
        public String location;
        public Date start;
        public Date end;

        String xml() {
            return "<t:CalendarItem><t:ItemId Id=\"" + id + "\" ChangeKey=\"1\"/><t:Subject>" + escape(subject) + "</t:Subject><t:Start>"
                    + utc(start) + "</t:Start><t:End>" + utc(end) + "</t:End><t:Location>" + escape(location) + "</t:Location></t:CalendarItem>";
        }
    }

    private static final class Mailbox {
        final String password;
        final Map<String, MailFolder> folders = new LinkedHashMap<>();
        final Map<String, MailItem> items = new LinkedHashMap<>();
        final Map<String, Appointment> appointments = new LinkedHashMap<>();

        Mailbox(String password) {
            this.password = password;
            MailFolder root = add(new MailFolder("root", "root", null));
            MailFolder top = add(new MailFolder("Top of Information Store", "msgfolderroot", root.id));
            add(new MailFolder("Inbox", "inbox", top.id));
            add(new MailFolder("Drafts", "drafts", top.id));
            add(new MailFolder("Outbox", "outbox", top.id));
            add(new MailFolder("Sent Items", "sentitems", top.id));
            add(new MailFolder("Deleted Items", "deleteditems", top.id));
            add(new MailFolder("Junk E-Mail", "junkemail", top.id));
            add(new MailFolder("Calendar", "calendar", top.id));
        }

        MailFolder add(MailFolder folder) {
            folders.put(folder.id, folder);
            return folder;
        }

        MailFolder distinguished(String name) {
            for (MailFolder folder : folders.values()) {
                if (name.equals(folder.distinguished)) {
                    return folder;
                }
            }
            return null;
        }
    }

    private final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    private final HttpServer http;

    private ExchangeServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/ews/exchange.asmx", this::handle);
    }

    public static ExchangeServer start() throws IOException {
        ExchangeServer server = new ExchangeServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The EWS endpoint. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/ews/exchange.asmx";
    }

    /** The mail domains of the mailboxes held. */
    public synchronized java.util.Set<String> domains() {
        java.util.Set<String> domains = new java.util.TreeSet<>();
        for (String user : mailboxes.keySet()) {
            domains.add(user.substring(user.indexOf('@') + 1));
        }
        return domains;
    }

    public synchronized void addUser(String user, String password) {
        mailboxes.put(user, new Mailbox(password));
    }

    public synchronized MailFolder addFolder(String user, String name) {
        Mailbox mailbox = mailboxes.get(user);
        return mailbox.add(new MailFolder(name, null, mailbox.distinguished("msgfolderroot").id));
    }

    /** A message delivered to the user's inbox. */
    public synchronized MailItem deliver(String user, String from, String subject, String body) {
        Mailbox mailbox = mailboxes.get(user);
        MailItem item = new MailItem();
        item.folderId = mailbox.distinguished("inbox").id;
        item.from = from;
        item.to.add(user);
        item.subject = subject;
        item.body = body;
        mailbox.items.put(item.id, item);
        return item;
    }

    /** An appointment in the user's calendar, from start to end. */
    public synchronized Appointment addAppointment(String user, String subject, String location, Date start, Date end) {
        Appointment appointment = new Appointment();
        appointment.subject = subject;
        appointment.location = location;
        appointment.start = start;
        appointment.end = end;
        mailboxes.get(user).appointments.put(appointment.id, appointment);
        return appointment;
    }

    /** The messages of the user's folder (a well-known name such as "inbox", or a folder's display name). */
    public synchronized List<MailItem> items(String user, String folder) {
        Mailbox mailbox = mailboxes.get(user);
        List<MailItem> found = new ArrayList<>();
        for (MailItem item : mailbox.items.values()) {
            MailFolder in = mailbox.folders.get(item.folderId);
            if (folder.equals(in.distinguished) || folder.equals(in.name)) {
                found.add(item);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String user = signedIn(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ews\"");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            Document request = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element operation = firstElement(request.getElementsByTagNameNS("*", "Body").item(0));
            String body;
            synchronized (this) {
                // Every request runs under this one lock, so operations never overlap, and each
                // answer reflects all earlier requests in full.
                body = answer(mailboxes.get(user), user, operation);
            }
            byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<s:Header><h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"2\" MajorBuildNumber=\"1\" MinorBuildNumber=\"0\""
                    + " Version=\"Exchange2010_SP2\" xmlns:h=\"" + T + "\"/></s:Header><s:Body>" + body + "</s:Body></s:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The user whose Basic credentials match, or null. */
    private synchronized String signedIn(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        Mailbox mailbox = mailboxes.get(credentials[0]);
        return mailbox != null && credentials.length == 2 && mailbox.password.equals(credentials[1]) ? credentials[0] : null;
    }

    private String answer(Mailbox mailbox, String user, Element operation) {
        String name = operation.getLocalName();
        StringBuilder out = new StringBuilder();
        switch (name) {
            case "FindFolder": {
                // A ParentFolderIds id that matches no folder makes parent null and the request
                // fails with 500, where Exchange answers ErrorFolderNotFound; paging elements are
                // ignored and the whole tree is always reported as in range.
                MailFolder parent = folderOf(mailbox, children(operation, "ParentFolderIds").get(0));
                boolean deep = "Deep".equals(operation.getAttribute("Traversal"));
                List<MailFolder> found = new ArrayList<>();
                collect(mailbox, parent.id, deep, found);
                out.append("<t:Folders>");
                for (MailFolder folder : found) {
                    out.append(folderXml(mailbox, folder));
                }
                out.append("</t:Folders>");
                return response(name, "<m:RootFolder TotalItemsInView=\"" + found.size() + "\" IncludesLastItemInRange=\"true\">" + out + "</m:RootFolder>");
            }
            case "GetFolder": {
                StringBuilder messages = new StringBuilder();
                for (Element id : children(operation, "FolderIds")) {
                    MailFolder folder = folderOf(mailbox, id);
                    messages.append(folder == null ? error(name, "ErrorFolderNotFound") : message(name, "<m:Folders>" + folderXml(mailbox, folder) + "</m:Folders>"));
                }
                return wrap(name, messages.toString());
            }
            case "FindItem": {
                MailFolder folder = folderOf(mailbox, children(operation, "ParentFolderIds").get(0));
                for (Element calendarView : children(operation, "CalendarView")) {
                    Date from = Date.from(java.time.OffsetDateTime.parse(calendarView.getAttribute("StartDate")).toInstant());
                    Date to = Date.from(java.time.OffsetDateTime.parse(calendarView.getAttribute("EndDate")).toInstant());
                    List<Appointment> found = new ArrayList<>();
                    // A CalendarView on any folder but the calendar gives an empty list here
                    // rather than an error.
                    for (Appointment appointment : "calendar".equals(folder.distinguished) ? mailbox.appointments.values() : new ArrayList<Appointment>()) {
                        if (appointment.end.after(from) && appointment.start.before(to)) {
                            found.add(appointment);
                        }
                    }
                    out.append("<m:RootFolder TotalItemsInView=\"").append(found.size()).append("\" IncludesLastItemInRange=\"true\"><t:Items>");
                    found.forEach(appointment -> out.append(appointment.xml()));
                    return response(name, out.append("</t:Items></m:RootFolder>").toString());
                }
                Element view = children(operation, "IndexedPageItemView").get(0);
                // Only MaxEntriesReturned is read: the Offset is ignored, so every page starts at
                // the first item, and IncludesLastItemInRange stays true even when items are cut
                // off, unlike Exchange, which pages by offset and reports false then.
                int max = Integer.parseInt(view.getAttribute("MaxEntriesReturned"));
                List<MailItem> found = new ArrayList<>();
                for (MailItem item : mailbox.items.values()) {
                    if (item.folderId.equals(folder.id)) {
                        found.add(item);
                    }
                }
                out.append("<m:RootFolder TotalItemsInView=\"").append(found.size()).append("\" IncludesLastItemInRange=\"true\"><t:Items>");
                for (int i = 0; i < found.size() && i < max; i++) {
                    out.append(message(found.get(i), false));
                }
                return response(name, out.append("</t:Items></m:RootFolder>").toString());
            }
            case "GetItem": {
                // Only a FieldURI of item:MimeContent changes the reply; BaseShape and the other
                // requested properties are ignored and the same fixed set of message fields is
                // always returned.
                boolean mime = false;
                NodeList fields = operation.getElementsByTagNameNS(T, "FieldURI");
                for (int i = 0; i < fields.getLength(); i++) {
                    mime |= "item:MimeContent".equals(((Element) fields.item(i)).getAttribute("FieldURI"));
                }
                StringBuilder messages = new StringBuilder();
                for (Element id : children(operation, "ItemIds")) {
                    MailItem item = mailbox.items.get(id.getAttribute("Id"));
                    Appointment appointment = mailbox.appointments.get(id.getAttribute("Id"));
                    if (item == null && appointment == null) {
                        messages.append(error(name, "ErrorItemNotFound"));
                    } else {
                        messages.append(message(name, "<m:Items>" + (item == null ? appointment.xml() : message(item, mime)) + "</m:Items>"));
                    }
                }
                return wrap(name, messages.toString());
            }
            case "UpdateItem": {
                StringBuilder messages = new StringBuilder();
                for (Element change : children(operation, "ItemChanges")) {
                    MailItem item = mailbox.items.get(children(change, "ItemId").get(0).getAttribute("Id"));
                    if (item == null) {
                        messages.append(error(name, "ErrorItemNotFound"));
                        continue;
                    }
                    // Only IsRead is applied from each change; any other SetItemField or
                    // DeleteItemField is ignored while success is still reported, and the change
                    // key is always 2 rather than a new key per update.
                    for (Element isRead : children(change, "IsRead")) {
                        item.isRead = Boolean.parseBoolean(isRead.getTextContent().trim());
                    }
                    messages.append(message(name, "<m:Items><t:Message><t:ItemId Id=\"" + item.id + "\" ChangeKey=\"2\"/></t:Message></m:Items>"
                            + "<m:ConflictResults><t:Count>0</t:Count></m:ConflictResults>"));
                }
                return wrap(name, messages.toString());
            }
            case "DeleteItem": {
                // Any DeleteType other than MoveToDeletedItems, SoftDelete included, removes the
                // message at once, so nothing is kept for recovery as Exchange keeps soft-deleted
                // items.
                boolean move = "MoveToDeletedItems".equals(operation.getAttribute("DeleteType"));
                StringBuilder messages = new StringBuilder();
                for (Element id : children(operation, "ItemIds")) {
                    MailItem item = mailbox.items.get(id.getAttribute("Id"));
                    if (item == null) {
                        messages.append(error(name, "ErrorItemNotFound"));
                        continue;
                    }
                    if (move) {
                        item.folderId = mailbox.distinguished("deleteditems").id;
                    } else {
                        mailbox.items.remove(item.id);
                    }
                    messages.append(message(name, ""));
                }
                return wrap(name, messages.toString());
            }
            case "MoveItem": {
                MailFolder to = folderOf(mailbox, firstElement(children(operation, "ToFolderId").get(0)));
                StringBuilder messages = new StringBuilder();
                for (Element id : children(operation, "ItemIds")) {
                    MailItem item = mailbox.items.get(id.getAttribute("Id"));
                    if (item == null || to == null) {
                        messages.append(error(name, item == null ? "ErrorItemNotFound" : "ErrorFolderNotFound"));
                        continue;
                    }
                    item.folderId = to.id;
                    messages.append(message(name, "<m:Items><t:Message><t:ItemId Id=\"" + item.id + "\" ChangeKey=\"2\"/></t:Message></m:Items>"));
                }
                return wrap(name, messages.toString());
            }
            case "CreateItem": {
                // MessageDisposition is ignored: each item is always sent and a copy saved to Sent
                // Items, even when the request asks only to save it, which Exchange would put in
                // Drafts.
                for (Element sent : children(operation, "Items")) {
                    MailItem copy = new MailItem();
                    copy.from = user;
                    copy.subject = text(sent, "Subject");
                    copy.body = text(sent, "Body");
                    for (String list : new String[]{"ToRecipients", "CcRecipients", "BccRecipients"}) {
                        for (Element recipients : children(sent, list)) {
                            NodeList addresses = recipients.getElementsByTagNameNS(T, "EmailAddress");
                            for (int i = 0; i < addresses.getLength(); i++) {
                                copy.to.add(addresses.item(i).getTextContent().trim());
                            }
                        }
                    }
                    copy.isRead = true;
                    copy.folderId = mailbox.distinguished("sentitems").id;
                    mailbox.items.put(copy.id, copy);
                    for (String recipient : copy.to) {
                        if (mailboxes.containsKey(recipient)) {
                            MailItem delivered = deliver(recipient, user, copy.subject, copy.body);
                            // Each delivered copy shares the sender's recipient list, so To, Cc
                            // and Bcc addresses all show up together as To recipients, and Bcc
                            // addresses become visible to every recipient.
                            delivered.to = copy.to;
                        }
                    }
                }
                return response(name, "<m:Items/>");
            }
            default:
                return wrap(name, error(name, "ErrorInvalidOperation"));
        }
    }

    private void collect(Mailbox mailbox, String parentId, boolean deep, List<MailFolder> found) {
        for (MailFolder folder : mailbox.folders.values()) {
            if (parentId.equals(folder.parentId)) {
                found.add(folder);
                if (deep) {
                    collect(mailbox, folder.id, true, found);
                }
            }
        }
    }

    private static MailFolder folderOf(Mailbox mailbox, Element id) {
        if ("DistinguishedFolderId".equals(id.getLocalName())) {
            return mailbox.distinguished(id.getAttribute("Id"));
        }
        return mailbox.folders.get(id.getAttribute("Id"));
    }

    private static String folderXml(Mailbox mailbox, MailFolder folder) {
        String tag = "calendar".equals(folder.distinguished) ? "t:CalendarFolder" : "t:Folder";
        int unread = 0;
        for (MailItem item : mailbox.items.values()) {
            if (item.folderId.equals(folder.id) && !item.isRead) {
                unread++;
            }
        }
        // Only the id, display name and unread count are written; Exchange's default folder shape
        // also has TotalCount and ChildFolderCount, which clients reading them get nothing for
        // here.
        return '<' + tag + "><t:FolderId Id=\"" + folder.id + "\" ChangeKey=\"1\"/><t:DisplayName>" + escape(folder.name)
                + "</t:DisplayName><t:UnreadCount>" + unread + "</t:UnreadCount></" + tag + '>';
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String message(MailItem item, boolean mime) {
        StringBuilder out = new StringBuilder("<t:Message>");
        if (mime) {
            out.append("<t:MimeContent CharacterSet=\"UTF-8\">")
                    .append(Base64.getEncoder().encodeToString(item.mime().getBytes(StandardCharsets.UTF_8))).append("</t:MimeContent>");
        }
        // Change keys here are fixed strings and never change when a message is updated or moved,
        // unlike Exchange, where each change gives a new key.
        out.append("<t:ItemId Id=\"").append(item.id).append("\" ChangeKey=\"1\"/>")
                .append("<t:Subject>").append(escape(item.subject)).append("</t:Subject>")
                .append("<t:DateTimeReceived>").append(utc(item.received)).append("</t:DateTimeReceived>")
                .append("<t:Size>").append(item.mime().length()).append("</t:Size>")
                .append("<t:IsDraft>false</t:IsDraft>")
                .append("<t:InternetMessageHeaders><t:InternetMessageHeader HeaderName=\"X-Mailer\">ews</t:InternetMessageHeader></t:InternetMessageHeaders>")
                .append("<t:ToRecipients>").append(mailboxes(item.to)).append("</t:ToRecipients>")
                .append("<t:CcRecipients/><t:BccRecipients/>")
                .append("<t:IsRead>").append(item.isRead).append("</t:IsRead>")
                .append("<t:From>").append(mailboxes(java.util.Collections.singletonList(item.from))).append("</t:From>")
                .append("</t:Message>");
        return out.toString();
    }

    private static String mailboxes(List<String> addresses) {
        StringBuilder out = new StringBuilder();
        for (String address : addresses) {
            out.append("<t:Mailbox><t:Name>").append(escape(address)).append("</t:Name><t:EmailAddress>")
                    .append(escape(address)).append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType></t:Mailbox>");
        }
        return out.toString();
    }

    private static String response(String operation, String content) {
        return wrap(operation, message(operation, content));
    }

    private static String message(String operation, String content) {
        return "<m:" + operation + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
                + content + "</m:" + operation + "ResponseMessage>";
    }

    private static String error(String operation, String code) {
        return "<m:" + operation + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + code + "</m:MessageText><m:ResponseCode>"
                + code + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:" + operation + "ResponseMessage>";
    }

    private static String wrap(String operation, String messages) {
        return "<m:" + operation + "Response xmlns:m=\"" + M + "\" xmlns:t=\"" + T + "\"><m:ResponseMessages>" + messages
                + "</m:ResponseMessages></m:" + operation + "Response>";
    }

    /** The element children of the named child of an element (or the named descendants' children). */
    private static List<Element> children(Element parent, String localName) {
        List<Element> found = new ArrayList<>();
        NodeList named = parent.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < named.getLength(); i++) {
            Element element = (Element) named.item(i);
            // Any name ending in s other than IsRead is treated as a container whose child
            // elements are returned; this matches by suffix rather than by the EWS schema, so a
            // leaf element with such a name would have its children taken instead of itself.
            boolean container = localName.endsWith("s") && !"IsRead".equals(localName);
            if (!container) {
                found.add(element);
                continue;
            }
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    found.add((Element) child);
                }
            }
        }
        return found;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        NodeList found = parent.getElementsByTagNameNS(T, localName);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
