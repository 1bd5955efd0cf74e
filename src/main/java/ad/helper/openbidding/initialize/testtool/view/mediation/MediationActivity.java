/*
 * Hosts the five mediation test pages in a ViewPager2 with a hand-built tab row. onCreate builds
 * the pager adapter, then setPage creates one instance of each page, gives it a reset listener and
 * adds it in tab order; after that the adapter is attached, swiping is turned off and one tab is
 * made per name. A tab click jumps the pager to its index and repaints the tab backgrounds. Each
 * reset listener tears down its page's current instance and places a fresh one in a per-type
 * container, keeping the matching field pointed at the live instance.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.model.network.PagerAdapter;
import ad.helper.openbidding.initialize.testtool.model.network.ResetListener;
import ad.helper.openbidding.initialize.testtool.view.BaseFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

public class MediationActivity extends FragmentActivity {
    /**
     * Row that receives the tabs; setRadioView relies on tab i being its child i.
     */
    private LinearLayout customTabLayout;
    private ViewPager2 viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * Order must match the addFrag order in setPage, since a tab's index is used as the pager
     * position.
     */
    private String[] tabNames;
    private ImageView btn_close;


    /**
     * The current instance of each page: the one given to the pager, then each reset's
     * replacement.
     */
    private BannerMFragment bannerMFragment = null;
    private InterstitialMFragment interstitialMFragment = null;
    private RewardMFragment rewardMFragment = null;
    private AppOpenMFragment appOpenMFragment = null;
    private NativeAdMFragment nativeAdMFragment = null;


    /**
     * Builds one tab and appends it to customTabLayout, so calls must come in index order for the
     * tab at index i to be child i.
     */
    private void setCustomTabLayout(String tabName, int index){
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Only the first tab starts gray, matching the pager's starting page 0.
        if(index == 0) layout.setBackgroundResource(R.drawable.shape_testtools_tab_gray_fill_color);
        else           layout.setBackgroundResource(R.drawable.shape_testtools_tab_white_fill_color);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Margins are raw pixels, unlike the text size below.
        params.setMargins(25, 0 , 25, 0);
        textView.setLayoutParams(params);

        textView.setText(tabName);
        // 16sp is converted to pixels with the display metrics and then set in pixel units; for
        // example, at a scaled density of 3.0 this gives 48px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, getResources().getDisplayMetrics()));
        textView.setTextColor(Color.parseColor("#555555"));
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        customTabLayout.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                viewPager.setCurrentItem(index, false); // false === 애니메이션 false
                setRadioView(layout, index);
            }
        });
    }
    /**
     * Runs before viewPager.setAdapter so the adapter already holds all five pages, added in the
     * order Banner, Interstitial, Reward, NativeAd, AppOpen.
     */
    private void setPage(){
        // Fragment 생성
        bannerMFragment = BannerMFragment.newInstance();

        // A reset removes the current instance (the pager's at first), calling onDetach and
        // onDestroy directly, then puts a fresh instance into banner_m_container.
        bannerMFragment.setResetListener(new ResetListener() {
            @Override public void onReset(BaseFragment baseFragment) {
                // 기존 인스턴스 종료.
                if (MediationActivity.this.bannerMFragment != null) {
                    // The remove is only committed, not executed yet, so onDetach and onDestroy
                    // are called here directly: onDetach detaches the history board and its log
                    // listener, and onDestroy pauses the banner.
                    getSupportFragmentManager().beginTransaction().remove(MediationActivity.this.bannerMFragment).commit();
                    MediationActivity.this.bannerMFragment.onDetach();
                    MediationActivity.this.bannerMFragment.onDestroy();
                    MediationActivity.this.bannerMFragment = null;
                }
                // Fragment 새인스턴스 생성 후 등록.
                MediationActivity.this.bannerMFragment = BannerMFragment.newInstance();
                // this::onReset hands the same listener logic to the new instance, so any later
                // reset repeats these steps on it.
                MediationActivity.this.bannerMFragment.setResetListener(this::onReset);

                // The fresh instance goes into banner_m_container, not back into the pager
                // adapter.
                getSupportFragmentManager().beginTransaction().replace(R.id.banner_m_container, MediationActivity.this.bannerMFragment).commit();
            }
        });
        // The first addFrag becomes page 0, matching tab 0.
        pagerAdapter.addFrag(bannerMFragment);


        // Fragment 생성
        interstitialMFragment = InterstitialMFragment.newInstance();

        interstitialMFragment.setResetListener(new ResetListener(){
            @Override public void onReset(BaseFragment baseFragment) {
                // 기존 인스턴스 종료.
                if (MediationActivity.this.interstitialMFragment != null) {
                    // Same teardown steps as the banner page, applied to the interstitial
                    // instance.
                    getSupportFragmentManager().beginTransaction().remove(MediationActivity.this.interstitialMFragment).commit();
                    MediationActivity.this.interstitialMFragment.onDetach();
                    MediationActivity.this.interstitialMFragment.onDestroy();
                    MediationActivity.this.interstitialMFragment = null;
                }
                // Fragment 새인스턴스 생성 후 등록.
                MediationActivity.this.interstitialMFragment = InterstitialMFragment.newInstance();
                MediationActivity.this.interstitialMFragment.setResetListener(this::onReset);

                getSupportFragmentManager().beginTransaction().replace(R.id.interstitial_m_container, MediationActivity.this.interstitialMFragment).commit();
            }
        });
        pagerAdapter.addFrag(interstitialMFragment);

        rewardMFragment = RewardMFragment.newInstance();
        rewardMFragment.setResetListener(new ResetListener() {
            @Override public void onReset(BaseFragment baseFragment) {
                // 기존 인스턴스 종료.
                if (MediationActivity.this.rewardMFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(MediationActivity.this.rewardMFragment).commit();
                    MediationActivity.this.rewardMFragment.onDetach();
                    MediationActivity.this.rewardMFragment.onDestroy();
                    MediationActivity.this.rewardMFragment = null;
                }
                // Fragment 새인스턴스 생성 후 등록.
                MediationActivity.this.rewardMFragment = RewardMFragment.newInstance();
                MediationActivity.this.rewardMFragment.setResetListener(this::onReset);

                getSupportFragmentManager().beginTransaction().replace(R.id.reward_m_container, MediationActivity.this.rewardMFragment).commit();
            }
        });
        pagerAdapter.addFrag(rewardMFragment);

        nativeAdMFragment = NativeAdMFragment.newInstance();
        nativeAdMFragment.setResetListener(new ResetListener() {
            @Override public void onReset(BaseFragment baseFragment) {
                // 기존 인스턴스 종료.
                if (MediationActivity.this.nativeAdMFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(MediationActivity.this.nativeAdMFragment).commit();
                    MediationActivity.this.nativeAdMFragment.onDetach();
                    MediationActivity.this.nativeAdMFragment.onDestroy();
                    MediationActivity.this.nativeAdMFragment = null;
                }
                // Fragment 새인스턴스 생성 후 등록.
                MediationActivity.this.nativeAdMFragment = NativeAdMFragment.newInstance();
                MediationActivity.this.nativeAdMFragment.setResetListener(this::onReset);

                getSupportFragmentManager().beginTransaction().replace(R.id.nativead_m_container, MediationActivity.this.nativeAdMFragment).commit();
            }
        });
        pagerAdapter.addFrag(nativeAdMFragment);

        appOpenMFragment = AppOpenMFragment.newInstance();
        appOpenMFragment.setResetListener(new ResetListener() {
            @Override public void onReset(BaseFragment baseFragment) {
                // 기존 인스턴스 종료.
                if (MediationActivity.this.appOpenMFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(MediationActivity.this.appOpenMFragment).commit();
                    MediationActivity.this.appOpenMFragment.onDetach();
                    // For the app-open page, onDestroy finds the ad already ended and set to null
                    // by its reset button, so it does nothing more.
                    MediationActivity.this.appOpenMFragment.onDestroy();
                    MediationActivity.this.appOpenMFragment = null;
                }
                // Fragment 새인스턴스 생성 후 등록.
                MediationActivity.this.appOpenMFragment = AppOpenMFragment.newInstance();
                MediationActivity.this.appOpenMFragment.setResetListener(this::onReset);

                getSupportFragmentManager().beginTransaction().replace(R.id.appopen_m_container, MediationActivity.this.appOpenMFragment).commit();
            }
        });
        pagerAdapter.addFrag(appOpenMFragment);

    }

    /**
     * Paints the clicked tab gray and every other child of the tab row white; for index 2 with
     * five tabs, layout turns gray and children 0, 1, 3 and 4 turn white.
     */
    private void setRadioView(LinearLayout layout, int index){
        for(int i = 0; i < tabNames.length; ++i) {
            if (index == i) layout.setBackgroundResource(R.drawable.shape_testtools_tab_gray_fill_color);
            else {
                // Looks up siblings through the clicked tab's parent, which is customTabLayout.
                View child = ((ViewGroup)layout.getParent()).getChildAt(i);
                child.setBackgroundResource(R.drawable.shape_testtools_tab_white_fill_color);
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testtools_mediation);

        btn_close = findViewById(R.id.iv_mediation_back);
        customTabLayout = findViewById(R.id.layout_tt_tab);
        viewPager = findViewById(R.id.vp_mediation_adtype);

        // Five names, one per page added in setPage; its length drives both the tab loop and
        // setRadioView.
        tabNames = new String[] { "Banner", "Interstitial", "Reward", "NativeAd", "AppOpen" };
        // The adapter is tied to this activity's fragment manager and lifecycle.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle());

        setPage();

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is off, so the tabs are the only way to change pages.
        viewPager.setUserInputEnabled(false);


        // Tab i is made for tabNames[i] and page i.
        for(int i = 0; i < tabNames.length; ++i) setCustomTabLayout(tabNames[i], i);

        btn_close.setOnClickListener(new View.OnClickListener() {
            // Closing finishes the activity, ending all pages with it.
            @Override public void onClick(View v) { finish(); }
        });
    }
}
