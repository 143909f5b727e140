/*
 * Runs the data sync code against the local OA server's SyncHandler. It covers four cases: the
 * database script applied at start, SyncService uploading local tasks and then downloading server
 * tasks, a retrieve, and the failure of each step. Sync clients report on their own threads
 * through callback into the results queue. next(type) waits there for a result of one type, and
 * the type numbers follow the calls: 1 for updateDatabase, 2 for the download, 3 for the upload, 4
 * for retrieve(4). setUp clears the handler and the static settings, drops the DBManager singleton
 * and makes a new DataSyncManager. Database reads go through value(), which opens and closes the
 * same counted connection the clients use.
 */
package com.ue.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.ue.box.OaServerConfig;
import com.ue.box.activity.SplashActivity;
import com.ue.box.activity.StartTest;
import com.ue.celap.MainScreen;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.db.DBManager;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.SyncClient;
import com.ue.datasync.sync.common.SampleSyncCallback;
import com.ue.datasync.sync.common.SyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oaserver.OaServer;
import oaserver.SyncHandler;

@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {

    private Application app;
    private String base;
    /**
     * Filled from the sync threads; a blocking queue lets the test wait for results with a
     * timeout.
     */
    private final LinkedBlockingQueue<SyncResult> results = new LinkedBlockingQueue<>();

    /** Collects the results the sync clients notify. */
    private final SampleSyncCallback callback = new SampleSyncCallback() {
        @Override
        public void onSynced(SyncResult result) {
            // The sample callback's own handling still runs before the result is queued.
            super.onSynced(result);
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        base = OaServer.start();
        // Clears what the handler holds, so each test sees only the rows, tasks and scripts it
        // adds itself.
        SyncHandler.reset();
        ASFApplicationN.SERVER_BASE_URL = base;
        ASFApplicationN.UPDATA_BASE_URL = base + "update/";
        ASFApplicationN.USER_ID = "u1";
        // The tests start from version 0: the start test expects 1.1 after the script, and the
        // failure test expects 0 to stay.
        BoxApplication.databaseVersion = 0;
        app = RuntimeEnvironment.getApplication();
        // The application of an earlier test may have opened the singleton on its own files.
        DBManager.destory();
        BoxApplication.syncManager = new DataSyncManager(app);
    }

    /**
     * Waits up to 15 s for each result and drops results of other types, e.g. 3 then 2 with
     * next(2) returns the 2. It fails only when 15 s pass with nothing arriving.
     */
    private SyncResult next(int type) throws InterruptedException {
        for (SyncResult r; (r = results.poll(15, TimeUnit.SECONDS)) != null; ) {
            if (r.getType() == type) return r;
        }
        throw new AssertionError("no result of type " + type);
    }

    /** Reads through the counted open/close the sync clients use, so their close cannot cut in. */
    private String value(String sql, String... args) {
        DBManager manager = DBManager.getInstance(app);
        try (Cursor c = manager.openDatabase().rawQuery(sql, args)) {
            // A query with no rows gives null, which is what the deleted-row check asserts.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally, so the open count stays balanced even if the query throws.
            manager.closeDatabase();
        }
    }

    private static Map<String, String> user(String id, String name) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ID", id);
        row.put("NAME", name);
        return row;
    }

    /**
     * Adds one pending local task (STATUS 0, SYNC_TIMES 0) whose SYNC_INFO holds the row XML the
     * upload sends; callers give the first task the earlier CREATE_TIME.
     */
    private void localTask(String id, String createTime, String syncInfo) {
        ContentValues v = new ContentValues();
        v.put("ID", id);
        v.put("USER_ID", "u1");
        v.put("OPERATION", "INSERT");
        v.put("STATUS", 0);
        v.put("SYNC_INFO", syncInfo);
        v.put("SYNC_TIMES", 0);
        v.put("CREATE_TIME", createTime);
        DBManager.getInstance(app).openDatabase().insertOrThrow("S_TASK", null, v);
        DBManager.getInstance(app).closeDatabase();
    }

    /**
     * Reads the private syncClient of the given object, so the callback is set on the client that
     * object actually uses.
     */
    private static SyncClient clientOf(Class<?> type, Object owner) throws Exception {
        Field client = type.getDeclaredField("syncClient");
        client.setAccessible(true);
        return (SyncClient) client.get(owner);
    }

    @After
    public void tearDown() {
        // closeAll also fails this test if an earlier test left a screen running.
        MainScreen.closeAll();
    }

    @Test
    public void startUpdatesTheDatabaseFromTheServerScriptsOnce() throws Exception {
        // A statement over two lines: the lines must not be glued together.
        SyncHandler.addDatabaseVersion(1.1f, "CREATE TABLE T_NOTICE (ID VARCHAR(64) PRIMARY KEY, TITLE TEXT);\n"
                + "INSERT INTO T_NOTICE\nVALUES('1', 'hello');");
        OaServerConfig.pointAppAt(base);
        // Dropped again so the start below opens the database afresh after the app is pointed at
        // the server.
        DBManager.destory();
        // consent given at an earlier launch: the application makes its sync manager at once
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        BoxApplication.boxApplication.initPrivacy();
        // Set before the launch, so the type-1 result of the update that the start triggers
        // reaches results.
        clientOf(DataSyncManager.class, BoxApplication.syncManager).setCallback(callback);

        StartTest.grantRequested(app, StartTest.launch().get());

        assertTrue(next(1).isSuccess());
        // The version is the one the server script was registered under.
        assertEquals(1.1f, BoxApplication.databaseVersion, 0f);
        assertEquals("hello", value("SELECT TITLE FROM T_NOTICE WHERE ID = ?", "1"));
        // The next start reads the applied version back and does not run the script again.
        BoxApplication.databaseVersion = 0;
        new DataSyncManager(app);
        assertEquals(1.1f, BoxApplication.databaseVersion, 0f);
    }

    @Test
    public void syncServiceUploadsLocalTasksThenAppliesServerTasks() throws Exception {
        // Two local tasks for rows u9 and u8, with t1 created five minutes before t2; the upload
        // is expected in that order.
        localTask("t1", "2024-01-01 10:00:00", "<Row TableName=\"T_USER\"><ID PrimaryKey=\"true\">u9</ID><NAME>Local</NAME></Row>");
        localTask("t2", "2024-01-01 10:05:00", "<Row TableName=\"T_USER\"><ID PrimaryKey=\"true\">u8</ID><NAME>Local2</NAME></Row>");
        // u2 and u3 exist locally, so the server's change to u2 and deletion of u3 can be seen
        // after the download.
        DBManager.getInstance(app).openDatabase().execSQL("INSERT INTO T_USER (ID, NAME) VALUES ('u2', 'Old'), ('u3', 'Bob')");
        DBManager.getInstance(app).closeDatabase();
        SyncHandler.put("T_USER", "ID", user("u1", "Ann"));
        SyncHandler.put("T_USER", "ID", user("u2", "Changed"));
        SyncHandler.delete("T_USER", "ID", "u3");

        Intent started = null;
        // Drains every service the app started and keeps the last SyncService intent among them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (SyncService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull("the app starts SyncService", started);
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, started).create();
        // The client exists once create() has run, and the callback must be in place before
        // startCommand begins the sync.
        clientOf(SyncService.class, service.get()).setCallback(callback);
        service.startCommand(0, 1);

        // Order matters: if the download result came first, next(3) would drop it and next(2)
        // would time out.
        assertTrue(next(3).isSuccess());
        assertTrue(next(2).isSuccess());
        assertEquals(Arrays.asList("t1", "t2"), SyncHandler.uploaded);
        assertEquals("Local", SyncHandler.row("T_USER", "u9").get("NAME"));
        // Both uploaded tasks leave S_TASK and each leaves one S_TASK_HISTORY row with STATUS 1.
        assertEquals("0", value("SELECT COUNT(*) FROM S_TASK"));
        assertEquals("2", value("SELECT COUNT(*) FROM S_TASK_HISTORY WHERE STATUS = 1"));
        // No server task is left open, so every applied download was reported back as complete.
        assertEquals(0, SyncHandler.openTasks());
        assertEquals("Ann", value("SELECT NAME FROM T_USER WHERE ID = ?", "u1"));
        assertEquals("Changed", value("SELECT NAME FROM T_USER WHERE ID = ?", "u2"));
        assertNull(value("SELECT NAME FROM T_USER WHERE ID = ?", "u3"));
    }

    @Test
    public void retrieveFillsTablesAndKeepsTheServerTime() throws Exception {
        Map<String, String> dept = new LinkedHashMap<>();
        dept.put("ID", "d1");
        dept.put("NAME", "Office");
        SyncHandler.put("T_DEPT", "ID", dept);
        SyncClient client = new SyncClient(app);
        client.setCallback(callback);

        client.retrieve(4);

        assertTrue(next(4).isSuccess());
        assertEquals("Office", value("SELECT NAME FROM T_DEPT WHERE ID = ?", "d1"));
        // The icon URL is derived from the server base: base + "files/icons/".
        assertEquals(base + "files/icons/", BoxApplication.USER_ICON_URL);
        // The stored last sync time has the shape "yyyy-MM-dd HH:mm:ss".
        assertTrue(new SyncSettingDAO(app).getLastSyncTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void rejectedUploadUnappliedDownloadAndFailedDatabaseScriptStopWithFailure() throws Exception {
        // t1's row has no primary-key column, so the server rejects it; t2 is valid but queued
        // behind it.
        localTask("t1", "2024-01-01 10:00:00", "<Row TableName=\"T_USER\"><NAME>no key</NAME></Row>");
        localTask("t2", "2024-01-01 10:05:00", "<Row TableName=\"T_USER\"><ID PrimaryKey=\"true\">u7</ID></Row>");
        // A download for a table the local database lacks, so it cannot be applied.
        SyncHandler.put("T_MISSING", "ID", user("x", "y"));
        SyncClient client = new SyncClient(app);
        client.setCallback(callback);

        // One call runs the upload and then the download.
        client.syncOfflineData();

        // Upload then download, each ending with its failure only.
        SyncResult upload = results.poll(15, TimeUnit.SECONDS);
        assertEquals(3, upload.getType());
        assertFalse(upload.isSuccess());
        SyncResult download = results.poll(15, TimeUnit.SECONDS);
        assertEquals(2, download.getType());
        assertFalse(download.isSuccess());
        // Nothing more arrives within 300 ms: each step ends with its one failure result.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        // The rejected task stays, counted once; the one after it is not sent.
        assertEquals("1", value("SELECT SYNC_TIMES FROM S_TASK WHERE ID = ?", "t1"));
        assertEquals("2", value("SELECT COUNT(*) FROM S_TASK"));
        assertTrue(SyncHandler.uploaded.isEmpty());
        // The task that could not be applied is not reported complete.
        assertEquals(1, SyncHandler.openTasks());

        // A database script that fails stops the update with failure, at the version before it.
        SyncHandler.addDatabaseVersion(1.2f, "CREATE TABLE T_BROKEN (;");
        // The broken 1.2 script is the first new one, so the version stays at its value before, 0.
        client.updateDatabase();
        SyncResult database = results.poll(15, TimeUnit.SECONDS);
        assertEquals(1, database.getType());
        assertFalse(database.isSuccess());
        assertEquals(0f, BoxApplication.databaseVersion, 0f);
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }
}
