/*
 * Checks that the floating-window service uploads the pending to-do attachments stored in MMKV to
 * a local OA upload endpoint and sorts each task into the complete list or the failed list. The
 * two helpers build tasks and attachments. The test stores three tasks and confirms the upload
 * screen lists all three. It then creates the service and waits until a failed list appears before
 * reading the pending, complete and failed lists.
 */
package com.ue.box.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.ue.box.R;
import com.ue.box.mmkv.MmkvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import oaserver.DocumentsHandlers;
import oaserver.OaServer;
import com.ue.celap.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    /**
     * Each attachment starts with state false and points at the one shared upload URL; only its
     * file path differs.
     */
    private static DianjuFileModel attachment(String path, String uploadUrl) {
        DianjuFileModel file = new DianjuFileModel();
        file.setPath(path);
        file.setUploadUrl(uploadUrl);
        file.setState(false);
        return file;
    }

    private static DianjuTodoModel task(String id, DianjuFileModel... files) {
        DianjuTodoModel task = new DianjuTodoModel();
        task.setId(id);
        // Copied into an ArrayList so the attachment list can change size; Arrays.asList alone
        // returns a fixed-size list.
        task.setAttList(new ArrayList<>(Arrays.asList(files)));
        return task;
    }

    @Test
    public void pendingUploadsMoveToCompleteOrFailed() throws Exception {
        String upload = OaServer.start() + "documents/upload";
        Application app = RuntimeEnvironment.getApplication();
        // MMKV must be initialised before putTodo or any of the reads below.
        MmkvUtil.INSTANCE.initMMKV(app);
        File page1 = new File(app.getCacheDir(), "dj_page1.pdf");
        File page2 = new File(app.getCacheDir(), "dj_page2.pdf");
        // Only the ok task's two files are written. The broken task points at missing.pdf, which
        // is never created, so its upload cannot succeed.
        Files.write(page1.toPath(), "page one".getBytes());
        Files.write(page2.toPath(), "page two".getBytes());
        DianjuTodoListModel todo = new DianjuTodoListModel();
        // A task without attachments comes first; it must not hold up the others.
        todo.setList(new ArrayList<>(Arrays.asList(task("empty"),
                task("ok", attachment(page1.getPath(), upload), attachment(page2.getPath(), upload)),
                task("broken", attachment(new File(app.getCacheDir(), "missing.pdf").getPath(), upload)))));
        MmkvUtil.INSTANCE.putTodo(todo);
        // the upload screen lists the to-do tasks the service is about to upload
        RecyclerView list = Robolectric.buildActivity(UploadActivity.class).setup().get().findViewById(R.id.upload_list);
        assertEquals(3, list.getAdapter().getItemCount());

        // Only create() is called; the uploads then go on without further lifecycle calls, which
        // is why the test polls for the result.
        Robolectric.buildService(FloatWindowService.class).create();

        // The broken task comes last; it is moved to the failed list after its 3 retries.
        MainScreen.waitUntil(() -> MmkvUtil.INSTANCE.getFailTodo() != null);
        // Once the failed list exists, the pending list must be empty, because every task has left
        // it. The order is kept: empty then ok in the complete list, broken alone in the failed
        // list.
        assertTrue(MmkvUtil.INSTANCE.getTodo().getList().isEmpty());
        DianjuTodoListModel complete = MmkvUtil.INSTANCE.getCompeleteTodo();
        DianjuTodoListModel failed = MmkvUtil.INSTANCE.getFailTodo();
        assertEquals(2, complete.getList().size());
        assertEquals("empty", complete.getList().get(0).getId());
        assertEquals("ok", complete.getList().get(1).getId());
        assertTrue(complete.getList().get(1).checkUploadAll());
        assertEquals(1, failed.getList().size());
        assertEquals("broken", failed.getList().get(0).getId());
        // The server records the names of uploaded files; both pages of the ok task must be among
        // them.
        assertTrue(DocumentsHandlers.uploads.containsAll(Arrays.asList("dj_page1.pdf", "dj_page2.pdf")));
    }
}
