/*
 * Registers the FYBER network. init() builds an AdapterEntry and stores it under TAG in the shared
 * Adapter.adaptedMap, and getSdkVersion() reads the version back from that same entry.
 */
package com.prilatec.sdk.adapter.fyber;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class FyberAdapter extends Adapter {

	/**
	 * Key into adaptedMap and the log tag of RewardFyberAdapter.
	 */
	public static final String TAG = "b0745bea-6069-11eb-8e02-021baddf8c08";

	public FyberAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected String getSdkVersion() {
		// Throws NullPointerException if it is called before init() has put the entry under TAG.
		return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
	}

	@Override
	public void init() {
		super.init();
		AdapterEntry adapter = new AdapterEntry();
		adapter.setName(ReflectionFactor.ClassNameNetwork.FYBER.VALUE);
		// The lower-cased enum name, fyber, is the subpackage in which Adapter.newAdapter looks
		// for this network's per-ad-type classes.
		adapter.setPackages(ReflectionFactor.ClassNameNetwork.FYBER.name().toLowerCase());
		adapter.setVersion("8.2.0");
		adaptedMap.put(TAG, adapter);
	}
}
