/*
 * Lazily created singleton that holds an in-memory gaid string. saveGaid passes non-empty values
 * under the key gaid to c.a(o.a()).b. getGaid returns an empty string unless o.d().a("gaid") is
 * true; in that case it returns the cached value, or, when the cache is empty, reads the key
 * through c.a(o.a()).a with an empty default and caches the result.
 */
package app.gaid;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c;
import com.bytedance.sdk.openadsdk.core.o;

public class GaidManager {
    private static volatile GaidManager instance;
    private String gaid;

    private GaidManager(){
        gaid = "";
    }

    public static GaidManager getInstance(){
        if(instance == null){
            synchronized (GaidManager.class){
                if(instance == null){
                    instance = new GaidManager();
                }
            }
        }

        return instance;
    }

    public static void saveGaid(String gaid) {
        if(!TextUtils.isEmpty(gaid)){
            c.a(o.a()).b("gaid",gaid);
        }
    }

    public String getGaid(){
        if(o.d().a("gaid"))
            if(!TextUtils.isEmpty(gaid))
                return gaid;
            else {
                gaid = c.a(o.a()).a("gaid", "");
                return gaid;
            }
        return "";

    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
