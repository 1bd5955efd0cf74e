/*
 * Shows one tab and one pager page for each ad format that a chosen ad network's adapter classes
 * support. onCreate finds the network in Adapter.adaptedMap using the intent's ad_network_key
 * extra. It then probes for an adapter class for each of the five formats by building its fully
 * qualified name, and records the indexes that resolve. For each hit it adds a tab, records the
 * format in supportType and adds a matching fragment with a reset listener to the pager adapter,
 * so tab positions and page positions line up. Swiping is disabled, so pages change only through
 * tab clicks.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.model.network.ClassLoadManager;
import ad.helper.openbidding.initialize.testtool.model.network.PagerAdapter;
import ad.helper.openbidding.initialize.testtool.model.network.ResetListener;
import ad.helper.openbidding.initialize.testtool.view.BaseFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.ArrayList;

public class AdTypeActivity extends FragmentActivity{
    private final String TAG = "TestTools AdTypeActivity";
    /**
     * Lowercase format names used as tab labels. Index i here, in CLASS_NAME_AD_TYPES and in the
     * switch cases of onCreate must all mean the same format, in the order banner, native,
     * interstitial, reward, app open.
     */
    private final String[] PACKAGE_EDGES = new String[]{
            ReflectionFactor.AdTypeName.BANNER.name().toLowerCase(),
            ReflectionFactor.AdTypeName.NATIVEAD.name().toLowerCase(),
            ReflectionFactor.AdTypeName.INTERSTITIAL.name().toLowerCase(),
            ReflectionFactor.AdTypeName.REWARD.name().toLowerCase(),
            ReflectionFactor.AdTypeName.APPOPEN.name().toLowerCase(),
    };
    /**
     * Per-format class-name prefixes; each is joined with the network's adapter name to form the
     * class probed for that format.
     */
    private final String[] CLASS_NAME_AD_TYPES = new String[]{
            ReflectionFactor.AdTypeName.BANNER.VALUE,
            ReflectionFactor.AdTypeName.NATIVEAD.VALUE,
            ReflectionFactor.AdTypeName.INTERSTITIAL.VALUE,
            ReflectionFactor.AdTypeName.REWARD.VALUE,
            ReflectionFactor.AdTypeName.APPOPEN.VALUE
    };
    private ViewPager2 viewPager;
    private PagerAdapter pagerAdapter = null;
    /**
     * Filled from the matching adapter entry; if no key matches they stay null, and the probed
     * class names then contain the text null.
     */
    private String targetNetworkKey, searchClassName = null, AdNetworkName, packageSuffix = null;
    private ArrayList<String> supportType = new ArrayList<>();
    /**
     * Indexes into the two arrays above for formats whose adapter class was found, kept in array
     * order.
     */
    private ArrayList<Integer> findClassList = new ArrayList<>();
    private LinearLayout customTabLayout = null;

    /**
     * Appends one tab to customTabLayout; number is the pager position the tab selects, not the
     * format index. Every tab starts white, so none is highlighted until one is clicked.
     */
    private void setCustomTabLayout(String name, int number) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(R.drawable.shape_testtools_tab_white_fill_color);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(25, 0, 25, 0);

        textView.setLayoutParams(layoutParams);
        textView.setText(name);
        // Converts 16 sp to pixels for the current display and sets the size in pixels, which
        // gives the same result as sizing in sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textView.setTextColor(Color.parseColor("#555555"));
        textView.setGravity(Gravity.CENTER);

        layout.addView(textView);
        customTabLayout.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(number, true);
                setRadioView(layout, number);
            }
        });
    }

    /**
     * Turns the clicked tab gray and every sibling white, reading the siblings by index from the
     * tab's parent. This relies on customTabLayout holding exactly one child per supportType
     * entry, in the same order.
     */
    private void setRadioView(LinearLayout layout, int currentItem) {
        for(int i=0;i<supportType.size();i++) {
            if (currentItem == i){
                layout.setBackgroundResource(R.drawable.shape_testtools_tab_gray_fill_color);
            } else {
                ((ViewGroup) layout.getParent()).getChildAt(i).setBackgroundResource(R.drawable.shape_testtools_tab_white_fill_color);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testtools_ad_type);

        customTabLayout = findViewById(R.id.layout_tt_tab);
        viewPager = findViewById(R.id.vp_type);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle());

        Intent intent = getIntent();
        String key = intent.getStringExtra("ad_network_key");
        // Map keys are unique, so at most one entry matches; if none does, the fields below keep
        // their defaults.
        for (String networkKey : Adapter.adaptedMap.keySet()) {
            AdapterEntry entry = Adapter.adaptedMap.get(networkKey);
            if (entry != null && networkKey.equals(key)) {
                targetNetworkKey = networkKey;
                packageSuffix = entry.getPackages();
                AdNetworkName = entry.getName();
                searchClassName = AdNetworkName + "Adapter";
            }
        }

        for (int index = 0; PACKAGE_EDGES.length > index; index++) {
            // The probed name is the NETWORK_ADAPTER package, a dot, the entry's package suffix, a
            // dot, then the format prefix joined directly to the network name plus Adapter.
            OBHLog.write(TAG, "TestTool find full name to ad network : " + ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE + "." + packageSuffix + "." + CLASS_NAME_AD_TYPES[index] + searchClassName);
            Class<?> adapter = ClassLoadManager.getClass(ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE + "." + packageSuffix + "." + CLASS_NAME_AD_TYPES[index] + searchClassName);
            if (adapter != null) {
                findClassList.add(index);
            }
        }

        for (int i : findClassList) {
            // The position is taken before the add, so tabs and pages are numbered without gaps.
            // If only banner and reward adapters exist, the found indexes are 0 and 3, but their
            // tabs get positions 0 and 1.
            int area = supportType.size();
            setCustomTabLayout(PACKAGE_EDGES[i], area);
            supportType.add(CLASS_NAME_AD_TYPES[i]);
            switch (i) {
                case 0:
                    BannerFragment banner = BannerFragment.newInstance(targetNetworkKey);
                    // On reset, a fresh fragment of the same format replaces the old one in its
                    // container. Passing this::onReset gives the new fragment the same listener,
                    // so resets can repeat any number of times.
                    banner.setResetListener(new ResetListener() {
                        @Override
                        public void onReset(BaseFragment fragment) {
                            BannerFragment newFrag = BannerFragment.newInstance(targetNetworkKey);
                            newFrag.setResetListener(this::onReset);
                            getSupportFragmentManager().beginTransaction().replace(R.id.banner_container, newFrag).commit();
                        }
                    });
                    pagerAdapter.addFrag(banner);
                    break;
                case 1:
                    NativeAdFragment nativead = NativeAdFragment.newInstance(targetNetworkKey);
                    nativead.setResetListener(new ResetListener() {
                        @Override
                        public void onReset(BaseFragment fragment) {
                            NativeAdFragment newFrag = NativeAdFragment.newInstance(targetNetworkKey);
                            newFrag.setResetListener(this::onReset);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_native_ad, newFrag).commit();
                        }
                    });
                    pagerAdapter.addFrag(nativead);
                    break;
                case 2:
                    InterstitialFragment interstitial = InterstitialFragment.newInstance(targetNetworkKey);
                    interstitial.setResetListener(new ResetListener() {
                        @Override
                        public void onReset(BaseFragment fragment) {
                            InterstitialFragment newFrag = InterstitialFragment.newInstance(targetNetworkKey);
                            newFrag.setResetListener(this::onReset);
                            getSupportFragmentManager().beginTransaction().replace(R.id.interstitial_container, newFrag).commit();
                        }
                    });
                    pagerAdapter.addFrag(interstitial);
                    break;
                case 3:
                    RewardFragment reward = RewardFragment.newInstance(targetNetworkKey);
                    reward.setResetListener(new ResetListener() {
                        @Override
                        public void onReset(BaseFragment fragment) {
                            RewardFragment newFrag = RewardFragment.newInstance(targetNetworkKey);
                            newFrag.setResetListener(this::onReset);
                            getSupportFragmentManager().beginTransaction().replace(R.id.reward_container, newFrag).commit();
                        }
                    });
                    pagerAdapter.addFrag(reward);
                    break;
                case 4:
                    AppOpenFragment appopen = AppOpenFragment.newInstance(targetNetworkKey);
                    appopen.setResetListener(new ResetListener() {
                        @Override
                        public void onReset(BaseFragment fragment) {
                            AppOpenFragment newFrag = AppOpenFragment.newInstance(targetNetworkKey);
                            newFrag.setResetListener(this::onReset);
                            getSupportFragmentManager().beginTransaction().replace(R.id.appopen_container, newFrag).commit();
                        }
                    });
                    pagerAdapter.addFrag(appopen);
                default:
                    break;
            }
        }
        // The adapter is attached only after every page has been added, so the pager starts with
        // the full list.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // With swiping off, only tab clicks move the pager, which keeps the gray highlight in step
        // with the page shown.
        viewPager.setUserInputEnabled(false);

        setFinisher();
    }

    /**
     * The back icon simply finishes this activity.
     */
    private void setFinisher() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
