/*
 * Requests a zone's serving list and turns it into AdEntry objects. The caller starts it as a
 * thread, and run builds the query from the request info and parses the answer. It copies the
 * request's country and version into every entry. It always posts the callback to the main looper,
 * calling fail for an empty list.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a zone's serving list from the ad server off the main thread and answers on the main
 * thread. An unreadable or empty list is a failure.
 */
public class DataParsingTask extends Thread {
    public interface DataParsingTaskCallback {
        void complete(List<AdEntry> adList);
        void fail();
    }

    private final String adType;
    private final AdEntry info;
    private final DataParsingTaskCallback callback;

    public DataParsingTask(String adType, AdEntry info, Context context, DataParsingTaskCallback callback) {
        this.adType = adType;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        final List<AdEntry> list = new ArrayList<>();
        // Zone, country and version are URL-encoded; adType goes in as given.
        String answer = ConnectionUtil.request("/serving?zone=" + Uri.encode(info.getZoneid()) + "&type=" + adType
                + "&country=" + Uri.encode(info.getCountry()) + "&version=" + Uri.encode(info.getObhversion()), null);
        try {
            JSONArray arr = new JSONArray(answer);
            for (int i = 0; i < arr.length(); i++) {
                AdEntry entry = new AdEntry(info.getZoneid(), arr.getJSONObject(i));
                entry.setCountry(info.getCountry());
                entry.setObhversion(info.getObhversion());
                list.add(entry);
            }
        } catch (Exception e) {
            // A null answer or bad JSON lands here. Entries parsed before a bad element stay, so a
            // list broken at its third element still completes with two.
            LogUtil.write_Log("DataParsingTask", "serving list of " + info.getZoneid() + " unreadable : " + e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (list.isEmpty()) callback.fail();
            else callback.complete(list);
        });
    }
}
