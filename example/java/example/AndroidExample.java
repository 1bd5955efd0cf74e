package example;

import com.galvivo.core.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The examples, run under Robolectric by the README's example command; each prints what its job returned. */
@RunWith(RobolectricTestRunner.class)
public class AndroidExample {
    @Test
    public void run() {
        Request request = new Request("http://localhost/", Request.MethodType.GET);
        request.addUrlParam("site", "example-site");
        System.out.println("request: " + request.getUrl());
    }
}
