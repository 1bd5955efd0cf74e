/*
 * Runs one Robolectric test that writes and reads values through DataStore against a locally
 * started GameServer, with account id 20001 set on HiveLifecycle. Each call reports through a
 * callback that counts down a latch, and await idles the main looper until the latch is zero, so
 * calls run one after another except where one latch counts two. The get reads back the value the
 * preceding set stored.
 */
package example;

import com.galvivo.DataStore;
import com.galvivo.base.HiveInitializer;
import com.galvivo.core.Configuration;
import com.galvivo.core.HiveCoreInitializer;
import com.galvivo.standalone.HiveLifecycle;

import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Sets and reads data through the DataStore entry points against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreExample {
    /**
     * No timeout: a callback that never fires leaves this loop spinning. Each pass idles the main
     * looper, then sleeps 5 ms.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        while (latch.getCount() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer().start();
        new HiveCoreInitializer().create(RuntimeEnvironment.getApplication());
        new HiveInitializer().create(RuntimeEnvironment.getApplication());
        Configuration.INSTANCE.setServerUrl(server.url());
        // Only the account id is given; the other four fields are null.
        HiveLifecycle.INSTANCE.setAccount(new HiveLifecycle.HiveAccount("20001", null, null, null, null));

        CountDownLatch set = new CountDownLatch(1);
        DataStore.set("stage", "12", result -> {
            System.out.println("DataStore set(stage=12): " + result);
            set.countDown();
        });
        await(set);

        CountDownLatch get = new CountDownLatch(1);
        DataStore.get("stage", (result, value) -> {
            System.out.println("DataStore get(stage): " + result + " value=" + value);
            get.countDown();
        });
        await(get);

        // A count of two covers two calls started together, the map set and getUsersData; await
        // returns only once both callbacks ran, in either order.
        CountDownLatch more = new CountDownLatch(2);
        // This set's callback prints nothing and only counts down.
        DataStore.set(Collections.singletonMap("coins", "300"), result -> more.countDown());
        DataStore.getUsersData("stage", (result, key, data) -> {
            System.out.println("DataStore getUsersData(" + key + "): " + result + " " + data);
            more.countDown();
        });
        await(more);

        CountDownLatch mine = new CountDownLatch(1);
        DataStore.getMyData((result, data) -> {
            System.out.println("DataStore getMyData: " + result + " " + data);
            mine.countDown();
        });
        await(mine);
        server.stop();
    }
}
