/*
 * Runs one Robolectric test through the IAPV4 store flow in the order connect, product list,
 * purchase, restore and transaction finish, each waited on with a latch before the next starts.
 * The ONE store market module is brought up through AndroidX App Startup, and an activity is set
 * up before the first call. Purchase and finish both name onestore_gem_100, so the finish refers
 * to the item just bought.
 */
package example;

import com.galvivo.IAPV4;
import com.galvivo.iapv4.market.onestore.OneStoreInitializer;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.AppInitializer;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Connects to ONE store (billing stand-in, unpaid), lists, buys, restores and finishes through IAPV4. */
@RunWith(RobolectricTestRunner.class)
public class OneStoreExample {
    /**
     * No timeout: a callback that never fires leaves this loop spinning. Each pass idles the main
     * looper so callbacks posted there can run.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        while (latch.getCount() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void run() throws Exception {
        // App Startup's initializeComponent runs OneStoreInitializer along with the dependencies
        // it declares, once per process, before any IAPV4 call.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(OneStoreInitializer.class);
        // The activity is built but not kept; it is set up before the first store call.
        Robolectric.buildActivity(Activity.class).setup();

        CountDownLatch connect = new CountDownLatch(1);
        IAPV4.marketConnect((result, types) -> {
            System.out.println("IAPV4 marketConnect: " + result + " " + types);
            connect.countDown();
        });
        await(connect);

        CountDownLatch list = new CountDownLatch(1);
        // The third callback value is not used; only the result and product list are printed.
        IAPV4.getProductInfo((result, products, balance) -> {
            System.out.println("IAPV4 getProductInfo: " + result + " " + products);
            list.countDown();
        });
        await(list);

        CountDownLatch buy = new CountDownLatch(1);
        // The second argument is a free-form payload passed along with the purchase of
        // onestore_gem_100.
        IAPV4.purchase("onestore_gem_100", "example payload", (result, receipt) -> {
            System.out.println("IAPV4 purchase(onestore_gem_100): " + result + " receipt=" + receipt);
            buy.countDown();
        });
        await(buy);

        CountDownLatch restore = new CountDownLatch(1);
        IAPV4.restore((result, receipts) -> {
            System.out.println("IAPV4 restore: " + result + " " + receipts);
            restore.countDown();
        });
        await(restore);

        CountDownLatch finish = new CountDownLatch(1);
        // Finishes the transaction for the same product id bought above; the callback reports the
        // market product id it finished.
        IAPV4.transactionFinish("onestore_gem_100", (result, marketPid) -> {
            System.out.println("IAPV4 transactionFinish(" + marketPid + "): " + result);
            finish.countDown();
        });
        await(finish);
    }
}
