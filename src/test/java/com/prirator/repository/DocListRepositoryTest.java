/*
 * Tests the doc-list repository and the docs store under Robolectric against an in-process
 * AppServer. Before each test, signIn resets the local broadcast singleton, starts a fresh server,
 * points the API URL at it, stores a login token for u1 and adds an employee volume in org1. The
 * list tests read the repository's LiveData through await, which records every emitted value and
 * polls until the newest one passes a check. The rename and create tests call the Kotlin suspend
 * functions from Java through runBlocking on the IO dispatcher, on a separate thread. Each test
 * then checks what the server holds, what the store holds, or both.
 */
package com.prirator.repository;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirator.DocResult2;
import com.prirator.api.request.DocRequest;
import com.prirator.api.resp.DocsResult;
import com.prirator.dao.DaoManager;
import com.prirator.model.Doc;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.velbevan.db.service.BaseDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import server.AppServer;
import server.DocEndpoints;

/** A folder's doc list: fetched from the server's volume, kept in doc_center_, shown from there. */
@RunWith(RobolectricTestRunner.class)
public class DocListRepositoryTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The acl the signed-in member is given: reads and writes. */
    private static final int READ_WRITE = DocEndpoints.READ | DocEndpoints.WRITE;

    /**
     * Reassigned by signIn before every test, so no test sees another test's server, context or
     * volume.
     */
    private AppServer server;
    private Context context;
    /**
     * Id of the volume made in signIn; u1 can reach it only in tests that call addMember first.
     */
    private String volumeId;

    @Before
    public void signIn() throws Exception {
        // The list's broadcasts must not reach receivers that screens of earlier tests left
        // registered on the process-wide LocalBroadcastManager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private, so reflection has to open it before it can be written.
        instance.setAccessible(true);
        // Nulling the static instance makes the next LocalBroadcastManager.getInstance create a
        // new manager with no receivers registered.
        instance.set(null, null);
        // A new server per test keeps items, members and configs from leaking between tests;
        // stopServer shuts it down afterwards.
        server = AppServer.start();
        // API_URL is static, so it must point at this test's server before any repository sends a
        // request.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        // The access token is the one the server issued for u1, so the server can match requests
        // to that user.
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        volumeId = server.docs.addVolume("org1", "employee", "My docs", "u2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Requests the listing of one folder; the tests pass parentId "" for the volume root, where
     * addItem(volumeId, "", ...) puts its items.
     */
    private DocRequest folder(String parentId) {
        return new DocRequest.DocRequestBuilder(context).volumeId(volumeId).volumeType("employee")
                .ownerCode("org1").parentId(parentId).type(0).build();
    }

    /** Observes the repository's list until it holds what the check wants; returns the last list seen. */
    private static List<Doc> await(LiveData<DocResult2<ArrayList<Doc>>> list, Predicate<List<Doc>> done) throws InterruptedException {
        List<List<Doc>> seen = new ArrayList<>();
        // Null results are recorded as well, so the wait can tell that the newest emission is
        // empty rather than looking back at older values.
        Observer<DocResult2<ArrayList<Doc>>> observer = result -> seen.add(result.getValue());
        list.observeForever(observer);
        // Only the newest value counts: an earlier list that passed the check does not end the
        // wait once a later emission has replaced it.
        waitFor(() -> !seen.isEmpty() && null != seen.get(seen.size() - 1) && done.test(seen.get(seen.size() - 1)));
        // The observer is detached so that a later await on the same LiveData, as in the
        // new-folder test, starts from an empty record.
        list.removeObserver(observer);
        // Returns null only when waitFor has returned without any emission.
        return seen.isEmpty() ? null : seen.get(seen.size() - 1);
    }

    @Test
    public void fetchesTheFoldersPageKeepsItAndShowsItFromTheStore() throws Exception {
        // The item under parent "elsewhere" is outside the root, so the root listing should hold
        // exactly plan.pdf and Reports.
        server.docs.addMember(volumeId, "u1", READ_WRITE);
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2");
        server.docs.addItem(volumeId, "", "Reports", "directory", 0, "u2");
        server.docs.addItem(volumeId, "elsewhere", "other.txt", "file", 10, "u2");
        DocRequest request = folder("");
        DocRequestRepository repository = new DocRequestRepository(request);

        // The wait ends once the observed list holds two docs, which only a fetch from the server
        // can provide.
        List<Doc> docs = await(repository.observeDocList(null), list -> list.size() == 2);

        assertNotNull(docs);
        assertEquals(2, docs.size());
        List<String> names = new ArrayList<>();
        for (Doc doc : docs) {
            names.add(doc.getDocName());
        }
        // The emission order is not under test; String.compareTo puts "Reports" first because 'R'
        // (82) sorts before 'p' (112).
        names.sort(String::compareTo);
        assertEquals("[Reports, plan.pdf]", names.toString());
        // The fetched page must also have been written to the store, giving two rows for this
        // folder's request.
        assertEquals(2, DaoManager.getInstance().getDocsDao().queryDocs(request).size());
        // The total count and the acl come from the repository's result LiveData, so the server's
        // response must have reached it, not only the list.
        assertEquals(2, repository.getResultLiveData().getValue().getTotalCount());
        assertEquals(READ_WRITE, repository.getResultLiveData().getValue().getAcl());
    }

    @Test
    public void aRefusedFetchKeepsTheStoredCopy() throws Exception {
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2");
        DocRequest request = folder("");
        Doc stored = new Doc();
        stored.id = "kept";
        stored.name = "kept.txt";
        stored.volumeId = volumeId;
        stored.volumeType = "employee";
        stored.ownerCode = "org1";
        // These fields match folder(""), so the stored row falls inside the observed folder's
        // listing.
        stored.parentId = "";
        DaoManager.getInstance().getDocsDao().insertDoc(stored);
        DocRequestRepository repository = new DocRequestRepository(request);

        // the stored copy, and a second for the refused fetch not to replace it
        long pause = System.currentTimeMillis() + 1000;
        // The check ignores the list's contents and only lets a full second pass, so a later
        // emission caused by the fetch would be seen if it came.
        List<Doc> docs = await(repository.observeDocList(null), list -> System.currentTimeMillis() > pause);

        assertNotNull(docs);
        assertEquals(1, docs.size());
        // The server's plan.pdf never replaced the stored doc.
        assertEquals("kept", docs.get(0).id);
        assertEquals(1, DaoManager.getInstance().getDocsDao().queryDocs(request).size());
    }

    @Test
    public void aStoredDocKeepsItsRemotePathAndSearchable() {
        Doc stored = new Doc();
        stored.id = "plan";
        stored.name = "plan.pdf";
        stored.remotePath = "/My docs/plan.pdf";
        stored.searchable = false;
        stored.volumeId = volumeId;
        stored.volumeType = "employee";
        stored.ownerCode = "org1";
        stored.parentId = "";
        DaoManager.getInstance().getDocsDao().insertDoc(stored);

        // The doc was inserted with the same volumeId, volumeType, ownerCode and parentId that
        // folder("") asks for, so it is the first and only row returned.
        Doc read = DaoManager.getInstance().getDocsDao().queryDocs(folder("")).get(0);
        // The store round trip keeps remotePath and a false searchable flag instead of falling
        // back to defaults.
        assertEquals("/My docs/plan.pdf", read.remotePath);
        assertEquals(false, read.searchable);
    }

    @Test
    public void aFoldersDefaultShareTimeIsKeptApartFromItsLongestShareTime() {
        DocsResult.Result config = new DocsResult.Result();
        // The extra carries the volume id; the raw query below finds the row by volume_id_ with
        // that same id.
        config.setExtra(volumeId);
        // 30 days = 2,592,000,000 ms, which is more than Integer.MAX_VALUE (2,147,483,647); the
        // trailing 1000L makes the last multiplication happen in long.
        config.setShareItemExpireAfterMills(30 * 24 * 3600 * 1000L);
        // 7 days = 604,800,000 ms, kept different from the 30-day value so the two columns cannot
        // be confused.
        config.setShareItemDefaultMills(7 * 24 * 3600 * 1000L);
        DaoManager.getInstance().getDocConfigDao().saveResultConfig(config);

        // Reads the column directly so the check does not go through the DAO mapping it is
        // testing.
        Cursor stored = BaseDao.readDb().rawQuery("select share_item_default_mills_ from doc_config_ where volume_id_ = ?", new String[]{volumeId});
        stored.moveToFirst();
        assertEquals(7 * 24 * 3600 * 1000L, stored.getLong(0));
        // The cursor is closed by hand because it is not opened in a try-with-resources.
        stored.close();
    }

    /** Runs the repository's rename on IO, as the rename dialog does, and waits for it. */
    private static void rename(DocRequestRepository repository, DocRequest request, String name) throws Exception {
        // A separate thread keeps the test thread free to poll while runBlocking holds the worker
        // until the suspend call finishes.
        Thread worker = new Thread(() -> {
            try {
                // The lambda receives the coroutine's continuation and passes it on, which is how
                // Java calls a Kotlin suspend function.
                BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> repository.renameFile(request, name, continuation));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        // The wait ends when the worker finishes; an exception thrown on the worker also ends it,
        // and then the assertions below decide the result.
        waitFor(() -> !worker.isAlive());
    }

    @Test
    public void renamesTheDocOnTheServerAndInTheStore() throws Exception {
        server.docs.addMember(volumeId, "u1", READ_WRITE);
        // The server gives each item its id; the rename request targets that id through itemId.
        String id = server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2").get("id").getAsString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocRequest request = new DocRequest.DocRequestBuilder(activity).volumeId(volumeId).volumeType("employee")
                .ownerCode("org1").parentId("").itemId(id).build();
        DocRequestRepository repository = new DocRequestRepository(request);

        rename(repository, request, "plan-2025.pdf");

        // The volume holds only this item, so index 0 is the renamed doc.
        assertEquals("plan-2025.pdf", server.docs.items.get(volumeId).get(0).get("name").getAsString());
        List<Doc> stored = DaoManager.getInstance().getDocsDao().queryDocs(request);
        assertEquals(1, stored.size());
        // The store now holds one row for the renamed doc, with the new name.
        assertEquals("plan-2025.pdf", stored.get(0).name);
    }

    @Test
    public void aReaderCantRename() throws Exception {
        // Read access only; the test expects the rename to be turned down.
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ);
        String id = server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2").get("id").getAsString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocRequest request = new DocRequest.DocRequestBuilder(activity).volumeId(volumeId).volumeType("employee")
                .ownerCode("org1").parentId("").itemId(id).build();

        rename(new DocRequestRepository(request), request, "plan-2025.pdf");

        // The server kept the old name.
        assertEquals("plan.pdf", server.docs.items.get(volumeId).get(0).get("name").getAsString());
        // Nothing was written to the store, because this test neither lists the folder nor inserts
        // any doc.
        assertEquals(0, DaoManager.getInstance().getDocsDao().queryDocs(request).size());
    }

    @Test
    public void aNewFolderIsMadeOnTheServerAndJoinsTheShownList() throws Exception {
        server.docs.addMember(volumeId, "u1", READ_WRITE);
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocRequest request = new DocRequest.DocRequestBuilder(activity).volumeId(volumeId).volumeType("employee")
                .ownerCode("org1").parentId("").type(0).build();
        DocRequestRepository repository = new DocRequestRepository(request);
        LiveData<DocResult2<ArrayList<Doc>>> list = repository.observeDocList(null);
        // Waiting for the first listing, which has one doc, first means the later wait for two can
        // only pass once the new folder appears.
        await(list, docs -> docs.size() == 1);
        DocRequest create = request.copy();
        create.setOps("create");
        // The body names the folder; ops "create" marks the copied request as a create.
        create.setBody("{\"name\":\"Reports\"}");

        Thread worker = new Thread(() -> {
            try {
                BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> repository.newFileRemote(null, create, continuation));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        // Awaits on the same LiveData while the worker runs, so the new folder has to reach the
        // shown list and not only the server.
        List<Doc> docs = await(list, shown -> shown.size() == 2);
        // The join makes sure the suspend call has returned before the server and store are
        // checked.
        worker.join();

        assertEquals(2, server.docs.items.get(volumeId).size());
        // Index 1 is the second item on the server, which is the folder made by the create
        // request.
        assertEquals("directory", server.docs.items.get(volumeId).get(1).get("type").getAsString());
        assertEquals(2, docs.size());
        assertEquals(2, DaoManager.getInstance().getDocsDao().queryDocs(request).size());
    }
}
