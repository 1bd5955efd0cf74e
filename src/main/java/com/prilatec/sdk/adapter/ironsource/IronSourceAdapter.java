/*
 * Registers the IronSource network with the adapter framework. init stores an AdapterEntry under
 * TAG, and getSdkVersion reads back that entry's version, so it throws if init has not run first.
 */
package com.prilatec.sdk.adapter.ironsource;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class IronSourceAdapter extends Adapter {
	
	/**
	 * Key of the stored adapter entry, also used by the ad adapters as their log tag and success
	 * signal.
	 */
	public static final String TAG = "defa83bc-d2e0-11ea-8e02-021baddf8c08";
	public static final int TIMER_DELAY = 5000;

	public IronSourceAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getSdkVersion() {
		return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
	}

	@Override
	public void init() {
		super.init();
		
		if (!"7.3.0.0".isEmpty()) {
			// Holds the network's name, its lowercased package name and the version string set
			// here.
			AdapterEntry adapter = new AdapterEntry();
			adapter.setName(ReflectionFactor.ClassNameNetwork.IRONSOURCE.VALUE);
			adapter.setPackages(ReflectionFactor.ClassNameNetwork.IRONSOURCE.name().toLowerCase());
			adapter.setVersion("7.3.0.0");
			adaptedMap.put(TAG, adapter);
		}
	}
	
}
