/*
 * Home screen. It loads the category list from the server behind a splash layout and shows it in a
 * list, beside a banner pager and a banner ad. Seven image buttons each open CategorySubActivity
 * for a fixed category id. onCreate binds the views, then setupAdaptersAndListeners starts the
 * request with code 0. On success listCallback fills both categoryAdapter and categories. On error
 * it shows a toast and, when offline, a dialog whose positive button closes the activity. onClick
 * searches categories for the tapped button's id, so a tap before the list arrives opens the
 * sub-screen without a "data" extra. onDestroy may hand off to ContentNavigator's update flow.
 */
package com.seldetro.modsassembly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seldetro.modsassembly.action.DialogHelper;
import com.seldetro.modsassembly.action.DialogListener;
import com.seldetro.modsassembly.adapters.BannerPagerAdapter;
import com.seldetro.modsassembly.adapters.CategoryAdapter;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.analytics.Analytics;
import com.seldetro.modsassembly.constants.CategoryKeys;
import com.seldetro.modsassembly.network.ApiRequest;
import com.seldetro.modsassembly.updatecontent.ContentNavigator;

import java.util.ArrayList;

import lib.base.core.model.ContentItem;
import lib.base.core.task.ApiCallback;
import lib.base.core.util.NetworkUtils;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private BannerPagerAdapter bannerAdapter;
    CategoryAdapter categoryAdapter;
    RecyclerView itemList;

    /**
     * Made visible in setup and hidden only on a successful load.
     */
    View splashLayout;
    TextView toolbarTitle, versionText;
    ImageView giftImage;
    RelativeLayout bannerRoot;
    LinearLayout bannerLayout;
    ArrayList<ContentItem> categories = new ArrayList<>();
    /**
     * selectedCategory and selectedType are scratch values overwritten on each pass of onClick's
     * loops. After a loop they hold the last list element, not necessarily the one that matched.
     */
    ContentItem selectedCategory;
    ImageView mapsButton, buildingButton, modsButton, seedsButton, serversButton, packsButton, texturesButton;
    String selectedType = "";

    /**
     * requestCode is not checked in either callback. This activity starts only the code 0 request.
     */
    ApiCallback listCallback = new ApiCallback() {
        @Override
        public void onError(int requestCode, String message) {
            super.onError(requestCode, message);
            hideSplash();
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            // The dialog appears only when NetworkUtils reports no connection. Other failures get
            // just the toast. The negative button does nothing, so the user stays on this screen.
            if(!NetworkUtils.isConnected(MainActivity.this)) {
                DialogHelper.show(MainActivity.this, "Clode", "Network not connected!", null, new DialogListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }

                    @Override
                    public void onNegative() {
                    }
                });
            }
        }

        @Override
        public void onSuccess(int requestCode, Object object, String message) {
            super.onSuccess(requestCode, object, message);
            // categories stays empty until it is assigned here, from the same list the adapter shows.
            categoryAdapter.setItems((ArrayList<ContentItem>) object);
            categories = (ArrayList<ContentItem>) object;
            splashLayout.setVisibility(View.GONE);
            hideSplash();
        }
    };

    /**
     * categoryAdapter is created before the request starts, so the callback can safely call
     * setItems on it. The splash is shown first so it covers the content until the reply arrives.
     */
    private void setupAdaptersAndListeners() {
        initSystemUi(this);
        splashLayout.setVisibility(View.VISIBLE);
        // The banner ad goes into bannerRoot and bannerLayout, which bindViews must already have
        // found.
        AdsManager.getInstance(this).loadBannerAd(bannerRoot, bannerLayout, 0);
        bannerAdapter = new BannerPagerAdapter(this);
        viewPager.setAdapter(bannerAdapter);
        // The indicator is attached after the pager has its adapter.
        indicator.setViewPager(viewPager);
        categoryAdapter = new CategoryAdapter(this);
        itemList.setHasFixedSize(true);
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(categoryAdapter);

        // Runs asynchronously. Results arrive through listCallback, which hides the splash on both
        // success and error.
        new ApiRequest(listCallback, 0, this).execute();

        toolbarTitle.setText(getResources().getText(R.string.app_name));
        versionText.setText("1.0.3");
        // Reports this screen name to the application's tracker once per setup.
        MyApplication.getInstance().trackScreen("MainActivity");

        // All seven buttons share onClick, which tells them apart by view id.
        mapsButton.setOnClickListener(this);
        buildingButton.setOnClickListener(this);
        modsButton.setOnClickListener(this);
        seedsButton.setOnClickListener(this);
        serversButton.setOnClickListener(this);
        packsButton.setOnClickListener(this);
        texturesButton.setOnClickListener(this);
    }

    private void bindViews() {
        splashLayout = findViewById(R.id.layoutSplash);

        toolbarTitle = (TextView) findViewById(R.id.tvToolBar);
        versionText = (TextView) findViewById(R.id.tvVersion);
        giftImage = (ImageView) findViewById(R.id.imgGift);

        bannerRoot = (RelativeLayout) findViewById(R.id.rlRootBanner);
        bannerLayout = (LinearLayout) findViewById(R.id.lnShowBanner);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CircleIndicator) findViewById(R.id.circle);
        itemList = (RecyclerView) findViewById(R.id.list);

        mapsButton = (ImageView) findViewById(R.id.imgMaps);
        buildingButton = (ImageView) findViewById(R.id.imgBuilDing);
        modsButton = (ImageView) findViewById(R.id.imgMods);
        seedsButton = (ImageView) findViewById(R.id.imgSeeds);
        serversButton = (ImageView) findViewById(R.id.imgServers);
        packsButton = (ImageView) findViewById(R.id.imgPacks);
        texturesButton=(ImageView) findViewById(R.id.imgTextures);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        versionText.setText("1.0.3");
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on each click. Each case scans every category and puts "data" for
        // every id match, so with duplicates the last one wins. For example, two items with id
        // "mods" give the second. With no match, or an empty list, the sub-screen starts with no
        // extra. There is no default case, so any other view routed here also starts it.
        Intent intentFromMenu = new Intent(MainActivity.this, CategorySubActivity.class);
        switch (v.getId()) {
            case R.id.imgMaps:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey,"");
                    if(selectedType.equals("maps")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
            case R.id.imgBuilDing:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey, "");
                    if(selectedType.equals("builder")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
            case R.id.imgMods:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey, "");
                    if (selectedType.equals("mods")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
            case R.id.imgSeeds:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey, "");
                    if (selectedType.equals("seeds")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
            case R.id.imgServers:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey, "");
                    if (selectedType.equals("servers")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
            case R.id.imgPacks:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey, "");
                    if (selectedType.equals("packs")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
            case R.id.imgTextures:
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    selectedType = selectedCategory.getString(CategoryKeys.idKey, "");
                    if (selectedType.equals("textures")) {
                        intentFromMenu.putExtra("data", selectedCategory);
                    }
                }
                break;
        }

        // Runs for every click that reaches here, whether or not a category matched.
        startActivity(intentFromMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before setup, which registers listeners on them.
        bindViews();
        setupAdaptersAndListeners();
        // Logged on each creation of the activity, including each time the system recreates it.
        Analytics.getInstance(this).logEvent("intall");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. openUpdate is called only when hasUpdate and then isAllowed
        // both return true. isAllowed is not consulted when there is no update.
        if(!ContentNavigator.hasUpdate(this)) {
            return;
        }

        if(!ContentNavigator.isAllowed(this)) {
            return;
        }

        ContentNavigator.openUpdate(this);
    }
}
