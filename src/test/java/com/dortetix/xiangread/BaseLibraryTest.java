/*
 * Checks two parts of the base library under Robolectric. The first is that requests built by
 * RequestInterface pass the server's strict signature check, both before a user is set on the
 * client and after the login reply marks one as signed in. The second is that TaskManager keeps a
 * replacement task registered when the task it replaced finishes late. Replies arrive through a
 * listener that call() captures. Latches fix the order of the two task threads.
 */
package com.dortetix.xiangread;

import com.android.volley.Response;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.task.Task;
import com.lib.basicframwork.task.TaskManager;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The base library: NetUtil signs each call as the server checks it, anonymous or signed in; the task managers. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    @After
    public void lenient() {
        // Runs after every test, so strict signature checking switched on by one test is off again
        // for the next.
        AppRun.server().setStrictSignatures(false);
    }

    @Test
    public void anonymousAndSignedInRequestsCarryAValidSignature() throws Exception {
        AppRun.server().setStrictSignatures(true);
        // No user is set on the client yet, so this request goes through the anonymous signing
        // path. The assertions treat SN000 as success.
        JSONObject login = call(listener -> RequestInterface.login("reader01", "reader123", 1, listener, null));
        assertEquals("SN000", login.getString("ServerNo"));

        JSONObject user = login.getJSONObject("ResultData");
        // The uid and token from the login reply go onto the shared client user before the second
        // request, so the user-info call is signed as a signed-in user.
        BaseApplication.ClientUser client = BaseApplication.getClientUser();
        client.setUserId(user.getString("uid"));
        client.setToken(user.getString("token"));
        client.setLogin(true);
        JSONObject info = call(listener -> RequestInterface.geteUserInfo(listener, null));
        assertEquals("SN000", info.getString("ServerNo"));
    }

    /** A task removed while running (as the search screen drops its history task) does not, on finishing, end the new task of its name. */
    @Test
    public void aFinishingTaskLeavesTheNewTaskOfItsNameRunning() throws Exception {
        TaskManager tasks = BaseApplication.getClient().getTaskManagerRead();
        // oldRuns tells the test that the first task is inside doTask. release keeps it blocked
        // there. oldDone fires only after its whole run() has returned. newDone reports that the
        // second task has finished its check.
        CountDownLatch oldRuns = new CountDownLatch(1), release = new CountDownLatch(1), oldDone = new CountDownLatch(1), newDone = new CountDownLatch(1);
        boolean[] newKept = new boolean[1];
        tasks.addTask(new Task("SearchHisTask") {
            @Override protected void doTask() { oldRuns.countDown(); await(release); }
            @Override public void run() { super.run(); oldDone.countDown(); }
        });
        assertTrue(oldRuns.await(5, TimeUnit.SECONDS));
        // The task is removed by name while it is still blocked, and a new task of the same name
        // is added. This recreates the overlap, and addTask must accept the new task.
        tasks.remove("SearchHisTask");
        assertTrue(tasks.addTask(new Task("SearchHisTask") {
            // Waits until the old run() has fully returned, then records whether this task is
            // still uncancelled and is still the one registered under its name.
            @Override protected void doTask() { await(oldDone); newKept[0] = !isCancel && tasks.getTask(mTaskName) == this; newDone.countDown(); }
        }));
        release.countDown();
        assertTrue(newDone.await(5, TimeUnit.SECONDS));
        assertTrue("the new task is still running and tracked", newKept[0]);
    }

    /**
     * Waits at most five seconds. An interrupt becomes an AssertionError, so the task bodies above
     * need no checked exception.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the request a listener that stores its reply in a one-slot array, then holds the test
     * until AppRun.until sees the slot filled, and returns what is stored there.
     */
    private static JSONObject call(java.util.function.Consumer<Response.Listener<JSONObject>> request) {
        JSONObject[] reply = new JSONObject[1];
        request.accept(response -> reply[0] = response);
        AppRun.until(() -> reply[0] != null);
        return reply[0];
    }
}
