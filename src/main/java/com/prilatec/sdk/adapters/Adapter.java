/*
 * Keeps a process-wide registry of networks and builds per-ad-type adapters by reflection. initAll
 * must run first: it creates each network's registration subclass, and that subclass's init()
 * fills adaptedMap. Only after that can newAdapter turn a serving entry's network key into a
 * package and class name. Callers cast the returned Object to their own adapter base type.
 */
package com.prilatec.sdk.adapters;

import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.arpm.model.ARPMEntry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A network's registration: init() puts its AdapterEntry in adaptedMap under the network key the
 * serving lists name.
 */
public abstract class Adapter {
    /**
     * Static, so every registration and lookup shares it. LinkedHashMap keeps registration order,
     * and a second put under the same key replaces the first.
     */
    public static Map<String, AdapterEntry> adaptedMap = new LinkedHashMap<>();
    protected Context mContext;

    public Adapter(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract String getSdkVersion();

    public void init() {
        LogUtil.write_Log("Adapter", "init " + getClass().getSimpleName());
    }

    /**
     * Builds the adapter for a serving entry by reflection (package.network.TypeNetworkAdapter with
     * a (module, AdEntry, ARPMEntry) constructor); null when the network or the class is missing.
     */
    public static Object newAdapter(ReflectionFactor.AdTypeName type, Class<?> moduleClass, Object module, AdEntry entry) {
        AdapterEntry adapter = adaptedMap.get(entry.getNetwork());
        if (adapter == null) return null;
        // Example: REWARD with the FYBER entry (packages fyber, name Fyber) gives the
        // NETWORK_ADAPTER value followed by .fyber.RewardFyberAdapter.
        String name = ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE + "." + adapter.getPackages() + "." + type.VALUE + adapter.getName() + "Adapter";
        try {
            // Every adapter gets a fresh empty ARPMEntry. A missing class, a missing constructor
            // for this module type, or a constructor that throws all end in the catch and yield
            // null.
            return Class.forName(name).getConstructor(moduleClass, AdEntry.class, ARPMEntry.class).newInstance(module, entry, new ARPMEntry());
        } catch (ReflectiveOperationException e) {
            LogUtil.write_Log("Adapter", "no adapter " + name + " : " + e);
            return null;
        }
    }

    /** Runs init() of each network registration class present (package.network.NetworkAdapter). */
    public static void initAll(Context context) {
        for (ReflectionFactor.ClassNameNetwork network : ReflectionFactor.ClassNameNetwork.values()) {
            // The registration class has no ad-type prefix; FYBER gives .fyber.FyberAdapter. A
            // network whose class is absent is only logged and skipped, so later networks still
            // register.
            String name = ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE + "." + network.name().toLowerCase() + "." + network.VALUE + "Adapter";
            try {
                ((Adapter) Class.forName(name).getConstructor(Context.class).newInstance(context)).init();
            } catch (ReflectiveOperationException e) {
                LogUtil.write_Log("Adapter", "no registration " + name);
            }
        }
    }
}
