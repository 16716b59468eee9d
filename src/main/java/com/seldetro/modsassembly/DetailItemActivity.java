/*
 * Shows one content item handed in through the launching Intent (counts, thumbnail, description,
 * version, like state, comments and a list of related items) and lets the user download the item's
 * file. onCreate calls initViews to find the views and set up the related list and ads, then
 * bindItemData fills them and fires the view-count, comment and related-item requests. Each
 * request goes through ApiRequest with a numeric id (3 reaction, 5 view, 6 comments, 7 new
 * comment, 9 related items), and every answer arrives in the one shared requestCallback, which
 * switches on that id. A download click runs checkDownloadAccess, which, once storage permission
 * is granted, chooses a direct download, a rewarded ad or a subscription dialog; each path ends in
 * startDownload, which runs DownloadTask in the background.
 */
package com.seldetro.modsassembly;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.action.BillingListener;
import com.seldetro.modsassembly.action.DialogHelper;
import com.seldetro.modsassembly.action.DialogListener;
import com.seldetro.modsassembly.action.PermissionUtil;
import com.seldetro.modsassembly.adapters.CommentAdapter;
import com.seldetro.modsassembly.adapters.ContentListAdapter;
import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.ads.RewardedCallback;
import com.seldetro.modsassembly.analytics.Analytics;
import com.seldetro.modsassembly.constants.CategoryKeys;
import com.seldetro.modsassembly.constants.PostKeys;
import com.seldetro.modsassembly.network.ApiRequest;
import com.seldetro.modsassembly.network.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import lib.base.core.task.ApiCallback;
import lib.base.core.model.ContentItem;
import lib.base.core.util.KeyboardUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DetailItemActivity extends SwipeBackActivity {
    TextView descriptionText, versionText, likeCountText, viewCountText, downloadCountText, commentCountText, likeLabelText;
    TextView typeText, downloadFreeText;
    LinearLayout likeButton, commentButton;
    ImageView likeIcon, thumbnailView;
    RelativeLayout bannerRoot, dialogAdsRoot;
    LinearLayout bannerContainer;
    View downloadButton;
    RecyclerView smallItemRecycler;
    PopupWindow commentPopup;
    String commentText;
    ContentListAdapter smallItemAdapter;
    /**
     * Whether the item counts as liked: read from Preferences in bindItemData and again on each
     * like click, flipped by toggleLike, and written back to Preferences only in callback case 3.
     */
    boolean isLiked;
    CommentAdapter commentAdapter;
    ArrayList<ContentItem> itemList;
    ContentItem itemData = new ContentItem();

    /**
     * likedPostId holds a placeholder until the like button is first clicked, so case 3 stores the
     * like state under the real post id only after a click has set it.
     */
    String category = "", type = "", likedPostId = "post_id", postId = "";
    /**
     * When true, both the subscription dialog's free branch and the no-subscription branch skip
     * the ad and go straight to startDownload.
     */
    boolean isFreeDownload = false;
    /**
     * currentPage is one counter used by both the comment request and the related-item request;
     * both cases 6 and 9 advance it after a full page. pageSize is the per_page value sent and
     * also the size that marks a page as full.
     */
    int likeCount = 0, currentPage = 1, pageSize = 10;

    /**
     * Gate for loadCommentsOnce: it is set false before a comment request goes out and set true
     * again only when a full page comes back.
     */
    Boolean canLoadMore = true;
    /**
     * One callback serves every request in this activity; the integer id given to each ApiRequest
     * tells the cases apart.
     */
    ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onError(int id, String message) {
            super.onError(id, message);
            // Progress is hidden on every error, including requests that never showed it, so the
            // spinner from a comment send cannot be left on screen.
            hideProgress();
            // Only these ids show the server message; a failure under any other id is silent apart
            // from hiding progress.
            if (id == 3 || id == 4 || id == 5 || id == 6 || id == 7 || id == 9)
                Toast.makeText(DetailItemActivity.this, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int callbackId, Object data, String message) {
            super.onSuccess(callbackId, data, message);
            hideProgress();
            switch (callbackId) {
                case 3:
                    // The local like record is written only here, after the server has accepted
                    // the reaction; toggleLike has already updated the screen before the request
                    // went out.
                    Preferences.setLiked(likedPostId, DetailItemActivity.this, isLiked);
                    break;
                case 6: {
                    itemList = (ArrayList) data;
                    // The count shown is the size of the page just received, for example 10 when a
                    // full page of 10 arrives.
                    commentCountText.setText("" + itemList.size());
                    if (currentPage == 0)
                        commentAdapter.updateItems(itemList);
                    else
                        commentAdapter.setItems(itemList);
                    // A short page ends paging: with 7 of 10 items canLoadMore stays false, so
                    // later loadCommentsOnce calls do nothing. A full page of 10 moves the page
                    // from 1 to 2 and reopens the gate.
                    if (itemList.size() != pageSize)
                        break;
                    currentPage++;
                    canLoadMore = true;
                    break;
                }
                case 7: {
                    // The related posts share the page counter: a saved comment reloads from the first page.
                    currentPage = 1;
                    // loadComments is called directly rather than through loadCommentsOnce, so the
                    // reload runs whatever the value of canLoadMore.
                    loadComments();
                    break;
                }
                case 9: {
                    // Follows the same paging rule as case 6 on the same currentPage and
                    // canLoadMore, so a full page of related items also moves the page number the
                    // next comment request sends.
                    itemList = (ArrayList) data;
                    if (currentPage == 0)
                        smallItemAdapter.updateItems(itemList);
                    else
                        smallItemAdapter.replaceItems(itemList);
                    if (itemList.size() != pageSize)
                        break;
                    currentPage++;
                    canLoadMore = true;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new full-screen popup on each call; its list shows the shared commentAdapter, so
     * comments loaded earlier appear at once and the reload after a send refreshes it.
     */
    private void showCommentPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_window_cmt, null);
        commentPopup = new PopupWindow(popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, false);
        commentPopup.setTouchable(true);
        // The popup is built non-focusable and made focusable here before it is shown, which the
        // EditText needs to receive typed input.
        commentPopup.setFocusable(true);
        commentPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        RecyclerView rvCommentList = popupView.findViewById(R.id.rcView);
        TextView tvType = (TextView) popupView.findViewById(R.id.tvtypeComt);
        ImageView imgBack = (ImageView) popupView.findViewById(R.id.imgBack);
        tvType.setText("Comment");
        final EditText editText = (EditText) popupView.findViewById(R.id.edtCmt);
        final ImageView imgSend = (ImageView) popupView.findViewById(R.id.imgSendCmt);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type as soon as the popup appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        rvCommentList.setHasFixedSize(true);
        rvCommentList.setItemAnimator(new DefaultItemAnimator());
        rvCommentList.setLayoutManager(new LinearLayoutManager(this));
        rvCommentList.setAdapter(commentAdapter);
        // Any touch or drag on the list hides the keyboard; returning false leaves the event to
        // the RecyclerView, so scrolling still works.
        rvCommentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_UP:
                        KeyboardUtil.hide(DetailItemActivity.this, editText);
                        break;
                }
                return false;
            }
        });
        // The send icon is shown only while the field holds text; clearing the field after a send
        // hides it again.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                commentText = s.toString();
                if (!commentText.isEmpty()) {
                    imgSend.setVisibility(View.VISIBLE);
                } else {
                    imgSend.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hide(DetailItemActivity.this, editText);
                commentPopup.dismiss();
            }
        });
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = editText.getText().toString();
                // Whitespace-only text shows the send icon but is rejected here without a request.
                if (commentText.trim().length() == 0)
                    return;
                showProgress();
                // The device's ANDROID_ID is sent as the client id for the comment.
                String client_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The parent id is passed empty; success comes back as case 7, which reloads the
                // comments from page 1.
                sendComment(postId, "", client_id, commentText);
                // The field is cleared right after the request is queued, before the server
                // answers.
                editText.setText("");
            }
        });
    }

    /**
     * Asks for one page of comments for the current post under callback id 6, using the page and
     * size fields as they stand; it leaves canLoadMore as it is.
     */
    private void loadComments() {
        ContentItem baseObject = new ContentItem();
        baseObject.put("pid", postId);
        baseObject.putInt("per_page", pageSize);
        baseObject.putInt("page", currentPage);
        ApiRequest request = new ApiRequest(requestCallback, 6, this);
        request.setParam("parram", baseObject);
        request.execute();
    }

    /**
     * Precondition: the Intent carries a parcelable "data" item; its "category" and "type" extras
     * are kept for analytics, and type is read again in onDestroy.
     */
    private void bindItemData() {
        itemData = getIntent().getParcelableExtra("data");
        category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");

        likeCount = itemData.getInt(PostKeys.postLikeKey, 0);
        postId = itemData.getString(PostKeys.postIdKey, "");
        // The like count is shown as the raw string first; the liked branch below replaces it with
        // the numeric count plus one.
        likeCountText.setText(itemData.getString(PostKeys.postLikeKey, ""));
        viewCountText.setText(itemData.getString(PostKeys.viewsKey, ""));
        downloadCountText.setText(itemData.getString(PostKeys.downloadKey, ""));
        // The like state comes from Preferences, keyed by the post id, not from the server.
        isLiked = Preferences.isLiked(itemData.getString(PostKeys.postIdKey, ""), this);
        if (!isLiked) {
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            likeLabelText.setText("Like this");
            likeLabelText.setTextColor(getResources().getColor(R.color.black_overlay));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
        } else {
            // A stored like adds one to the server count on screen: an item with 12 likes that
            // this device liked shows 13.
            likeCount = likeCount + 1;
            likeCountText.setText("" + likeCount);
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_like));
            likeLabelText.setText("Liked!");
            likeLabelText.setTextColor(getResources().getColor(R.color.white));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
        }
        // Each opening of the screen sends one view count under callback id 5, which falls into
        // the default case on success.
        sendViewCount(postId, "view", 5);
        typeText.setText(itemData.getString(CategoryKeys.nameKey, ""));
        // The thumbnail loads first; whether it fails or completes, the item's image is then
        // loaded into the same view, so that image replaces the thumbnail once it arrives.
        ImageLoader.getInstance().displayImage(itemData.getString(CategoryKeys.thumbnailKey, ""),
                thumbnailView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.imageKey, ""),
                                thumbnailView, MyApplication.createImageOptions());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.imageKey, ""),
                                thumbnailView, MyApplication.createImageOptions());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });
        descriptionText.setText(itemData.getString(PostKeys.descriptionKey, ""));
        versionText.setText("Version: " + itemData.getString(PostKeys.versionKey, ""));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(DetailItemActivity.this).logEvent("Click_Download");
                checkDownloadAccess();
            }
        });

        // An item with no file link gets no download button at all.
        if (itemData.getString(PostKeys.fileKey, "").isEmpty())
            downloadButton.setVisibility(View.GONE);

        AdsManager.getInstance(DetailItemActivity.this).
                loadBannerAd(bannerRoot, bannerContainer, 0);

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // likedPostId is set here so that callback case 3 stores the result under the real
                // post id.
                likedPostId = itemData.getString(PostKeys.postIdKey, "");
                // The state is read again from Preferences, which holds the last state the server
                // accepted, not the local field that toggleLike changed.
                isLiked = Preferences.isLiked(likedPostId, DetailItemActivity.this);
                toggleLike(likedPostId);
            }
        });

        commentAdapter = new CommentAdapter(this);
        // canLoadMore starts true, so this first call always sends the comment request.
        loadCommentsOnce();

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentPopup();
            }
        });

        // Requests the first page of related items; the page number sent is whatever currentPage
        // holds at this moment.
        loadRelatedItems();
    }

    /**
     * Finds the views and sets up the related items list and the ads.
     */
    private void initViews() {
        // Placeholder popup; showCommentPopup replaces it with the real one each time it runs.
        commentPopup = new PopupWindow(this);
        bannerRoot = (RelativeLayout) findViewById(R.id.rlRootBanner);
        bannerContainer = (LinearLayout) findViewById(R.id.lnShowBanner);
        dialogAdsRoot = (RelativeLayout) findViewById(R.id.rlDialogAds);
        thumbnailView = (ImageView) findViewById(R.id.img);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        versionText = (TextView) findViewById(R.id.tvVersion);
        likeCountText = (TextView) findViewById(R.id.tvLike);
        viewCountText = (TextView) findViewById(R.id.tvView);
        downloadCountText = (TextView) findViewById(R.id.tvDownload);
        commentCountText = (TextView) findViewById(R.id.tvComment);
        likeButton = (LinearLayout) findViewById(R.id.lnClickLike);
        likeLabelText = (TextView) findViewById(R.id.tvSetLike);
        likeIcon = (ImageView) findViewById(R.id.imgLike);
        commentButton = (LinearLayout) findViewById(R.id.lnComment);
        downloadButton = findViewById(R.id.btnDownload);
        typeText = (TextView) findViewById(R.id.tvType);
        downloadFreeText = (TextView) findViewById(R.id.tvDownloadFree);

        // The adapter is given the dialog-ad container so it can show ads over the screen.
        smallItemAdapter = new ContentListAdapter(this, dialogAdsRoot);
        smallItemRecycler = findViewById(R.id.listItemSmall);
        // With nested scrolling off, the related list scrolls with the rest of the page instead of
        // on its own.
        smallItemRecycler.setNestedScrollingEnabled(false);
        smallItemRecycler.setHasFixedSize(true);
        smallItemRecycler.setItemAnimator(new DefaultItemAnimator());
        smallItemRecycler.setLayoutManager(new LinearLayoutManager(this));
        smallItemRecycler.setAdapter(smallItemAdapter);
        initAds(this);
    }

    /**
     * Posts a comment under callback id 7; the progress shown by the send click is hidden by the
     * callback on success or error.
     */
    private void sendComment(String pid, String parent_id, String client_id, String content) {
        ContentItem baseObject = new ContentItem();
        baseObject.put("pid", pid);
        baseObject.put("parent_id", parent_id);
        baseObject.put("client_id", client_id);
        baseObject.put("content", content);
        ApiRequest request = new ApiRequest(requestCallback, 7, this);
        request.setParam("parram", baseObject);
        request.execute();
    }

    /**
     * Sends a counter event for the post; the callback id is a parameter so one helper can report
     * under different ids.
     */
    private void sendViewCount(String pid, String postcount, int callbackId) {
        ContentItem baseObject = new ContentItem();
        baseObject.put("postcount", postcount);
        baseObject.put("pid", pid);
        baseObject.build();
        ApiRequest request = new ApiRequest(requestCallback, callbackId, this);
        request.setParam("parram", baseObject);
        request.execute();
    }

    /**
     * Sends "like" or "unlike" under callback id 3, whose success stores isLiked in Preferences.
     */
    private void sendReaction(String pid, String reaction) {
        ContentItem baseObject = new ContentItem();
        baseObject.put("reaction", reaction);
        baseObject.put("pid", pid);
        baseObject.build();
        ApiRequest request = new ApiRequest(requestCallback, 3, this);
        request.setParam("parram", baseObject);
        request.execute();
    }

    /**
     * Decides how a download may start, in a fixed order: storage permission, then an APK not yet
     * installed, then subscription, then a free item, then ads.
     */
    public void checkDownloadAccess() {
        // The request is made on every call; without permission the method returns, and
        // onRequestPermissionsResult calls it again once the user grants it.
        PermissionUtil.requestStoragePermission(this);
        if (!PermissionUtil.hasStoragePermission()) {
            return;
        }

        // In APK mode, if no app is installed under the stored package id (no launch intent), the
        // APK is downloaded at once, skipping the subscription and ad checks.
        if (AdsConfig.getInstance(this).isApk()) {
            Intent launchIntent = getPackageManager().
                    getLaunchIntentForPackage(Preferences.getAppApkId(this));
            if (launchIntent == null) {
                startDownload();
                return;
            }
        }

        if (AdsConfig.getInstance(this).isIapEnabled()) {
            // Subscribers download straight away; everyone else gets the choice dialog.
            if (MyApplication.getInstance().hasActiveSubscription()) {
                startDownload();
            } else {
                DialogHelper.showOptionsDialog(this, new DialogListener() {
                    @Override
                    public void onPositive() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Free", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Free");
                        // The free branch of the dialog still goes through a rewarded ad unless
                        // the item is marked free.
                        if (isFreeDownload)
                            startDownload();
                        else
                            showUnlockAds();
                    }

                    @Override
                    public void onNegative() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Purchases", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Purchases");
                        // A successful purchase starts the download; a billing error only shows a
                        // toast.
                        MyApplication.getInstance().startSubscription(DetailItemActivity.this, new BillingListener() {
                            @Override
                            public void onError() {
                                showToast("Error Billing!");
                            }

                            @Override
                            public void onSuccess() {
                                startDownload();
                            }
                        });
                    }
                });

            }
        } else {
            if (isFreeDownload) {
                startDownload();
                return;
            }

            // Without in-app purchases, an item that is not free shows an ad only when ads are
            // enabled; otherwise it downloads directly.
            if (AdsConfig.getInstance(this).isAdsEnabled())
                showUnlockAds();
            else
                startDownload();
        }
    }

    /**
     * Builds a path in external storage from the last segment of the file link, with encoded
     * slashes decoded and the query removed. For example, "a%2Fb%2Fpack.zip?x=1" becomes
     * "a/b/pack.zip?x=1", its last segment is "pack.zip?x=1", and the result is the storage
     * directory plus "/pack.zip".
     */
    public String getDownloadFilePath() {
        try {
            String fileLink = itemData.getString(PostKeys.fileKey, "").replaceAll("%2F", "/");
            String[] arrFile = fileLink.split("/");
            String filename = arrFile[arrFile.length - 1];
            String[] arrName = filename.split("\\?");
            return Environment.getExternalStorageDirectory() + "/" + arrName[0];
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        // If anything throws, the exception is tracked and a bare relative name is returned
        // instead of a full path.
        return "file.tmp";
    }

    public String getTrialApkPath() {
        // The app's own folder, where other apps cannot replace the file before it is installed.
        return getExternalFilesDir(null) + "/Minecraft Trial.apk";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Guards the comment request so that only one runs at a time while the gate is closed.
     */
    public void loadCommentsOnce() {
        if (!canLoadMore)
            return;
        canLoadMore = false;
        loadComments();
    }

    /**
     * Asks for one page of related items under callback id 9; the category sent comes from
     * Preferences, not from this item's category extra.
     */
    public void loadRelatedItems() {
        ContentItem baseObject = new ContentItem();
        baseObject.put("cat", Preferences.getTypeCatId(this));
        baseObject.putInt("per_page", pageSize);
        baseObject.putInt("page", currentPage);
        ApiRequest request = new ApiRequest(requestCallback, 9, this);
        request.setParam("parram", baseObject);
        request.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // initViews must run first, because bindItemData writes to the views it finds and to the
        // adapters it creates.
        initViews();
        bindItemData();
    }

    /**
     * Opens the downloaded file through a content Uri from FileProvider, with the package name as
     * its authority and a read grant on the Intent.
     */
    protected void openDownloadedFile() {
        try {
            String fileName = getDownloadFilePath();
            File file = new File(fileName);
            // getUriForFile throws if the file lies outside the provider's configured paths, and
            // startActivity throws if no app can open the file; both end in the catch below.
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), file);
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openFileIntent.setData(contentUri);
            startActivity(openFileIntent);

        } catch (Exception e) {
            // On any failure a message dialog offers a user guide; its negative branch opens the
            // guide in a browser and silently does nothing if no browser exists.
            DialogHelper.showMessageDialog(this, "User manual", "Close", null, "Minecraft not install", new DialogListener() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-guide.example/policy/hdsd-app.pdf"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        return;
                    }
                }
            });
            MyApplication.getInstance().trackException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen opened with type "notifi" opens MainActivity as it closes, so the user lands on
        // the main screen.
        if (type.equals("notifi"))
            startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted permission goes on through the same free, ad or subscription checks; a denied
        // one is not asked for again until the next download click.
        if (PermissionUtil.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            checkDownloadAccess();
        }
    }

    /**
     * Tries a plain file Uri first; on Android 7 and later with a matching target SDK, starting an
     * activity with a file Uri throws FileUriExposedException, and the catch retries with a
     * FileProvider content Uri.
     */
    protected void installApk() {
        String apkFile = getTrialApkPath();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            Uri uri = Uri.fromFile(new File(apkFile));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e1) {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), new File(apkFile));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Both a granted reward and a failed ad start the download, so an ad that cannot load never
     * blocks the file.
     */
    public void showUnlockAds() {
        MyApplication.getInstance().trackEvent("Unlock", category, type);
        Analytics.getInstance(DetailItemActivity.this).logEvent("Unlock");
        AdsManager.getInstance(DetailItemActivity.this).
                showRewardedAd(dialogAdsRoot, new RewardedCallback() {
                    @Override
                    public void onRewarded() {
                        startDownload();
                    }

                    @Override
                    public void onAdFailed() {
                        startDownload();
                    }
                });
    }

    /**
     * Updates the screen at once, before the server answers; the new state reaches Preferences
     * only when callback case 3 succeeds.
     */
    public void toggleLike(String pid) {
        if (!isLiked) {
            sendReaction(pid, "like");
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_like));
            likeLabelText.setText("Liked!");
            likeLabelText.setTextColor(getResources().getColor(R.color.white));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
            likeCount = likeCount + 1;
            likeCountText.setText("" + likeCount);
            isLiked = true;
        } else {
            sendReaction(pid, "unlike");
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            likeLabelText.setText("Like this");
            likeLabelText.setTextColor(getResources().getColor(R.color.black_overlay));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
            // The count never drops below zero: 13 goes to 12 on unlike, while 0 stays 0.
            if (likeCount > 0)
                likeCount = likeCount - 1;
            likeCountText.setText("" + likeCount);
            isLiked = false;
        }
    }

    /**
     * Logs the download and runs DownloadTask; the toast shows as soon as the task is queued, not
     * when it finishes.
     */
    public void startDownload() {
        MyApplication.getInstance().trackEvent("Download", category, type);
        Analytics.getInstance(DetailItemActivity.this).logEvent("Download_File");
        DownloadTask downloadTask = new DownloadTask();
        // From Honeycomb on, plain execute runs tasks one after another on a single thread, so the
        // thread pool lets the download start without waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            downloadTask.execute();
        showToast("Start download!");
    }

    /**
     * Downloads one file in the background while a progress dialog blocks the screen. The error
     * field is set on the worker thread and read in onPostExecute on the main thread to choose
     * failure or success.
     */
    private class DownloadTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog progressDialog;
        private Exception error;

        @Override
        protected Void doInBackground(Void... voids) {
            OutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                URL url;
                // Repeats the install check from checkDownloadAccess: a missing app means the APK
                // link is saved to the trial path, otherwise the item's file goes to the path from
                // getDownloadFilePath.
                if (AdsConfig.getInstance(DetailItemActivity.this).isApk()) {

                    Intent launchIntent = getPackageManager().
                            getLaunchIntentForPackage(Preferences.getAppApkId(DetailItemActivity.this));
                    if (launchIntent == null) {
                        url = new URL(Preferences.getLinkApk(DetailItemActivity.this));
                        fileOutputStream = new FileOutputStream(getTrialApkPath());
                    } else {
                        url = new URL(itemData.getString(PostKeys.fileKey, ""));
                        fileOutputStream = new FileOutputStream(getDownloadFilePath());
                    }
                } else {
                    url = new URL(itemData.getString(PostKeys.fileKey, ""));
                    fileOutputStream = new FileOutputStream(getDownloadFilePath());
                }
                // This connection is used only to read the content length; url.openStream below
                // opens a second connection for the data.
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                int fileLength = urlConnection.getContentLength();
                inputStream = new BufferedInputStream(url.openStream());
                byte[] buffer = new byte[1024];
                int count;
                long totals = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    totals += count;
                    // Progress is the percentage received so far, for example 512000 of 1024000
                    // bytes gives "50"; it is sent as a string and parsed back in
                    // onProgressUpdate.
                    publishProgress("" + (int) (100 * totals / fileLength));
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();

            } catch (Exception e) {
                // The exception is kept so that onPostExecute reports the failure instead of
                // offering to open or install the file.
                error = e;
                MyApplication.getInstance().trackException(e);
            } finally {
                // Closes whichever streams were opened even when the copy failed partway; errors
                // while closing are tracked and not rethrown.
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after the copy, whether it succeeded or failed; the progress
         * dialog is dismissed on every path.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (error != null) {
                progressDialog.dismiss();
                showToast("Download failed!");
                return;
            }
            // If the app is still not installed, the file just saved was the APK, so the installer
            // is started; any other download gets the open-or-close dialog.
            if (AdsConfig.getInstance(DetailItemActivity.this).isApk()
                    && getPackageManager().
                    getLaunchIntentForPackage(Preferences.getAppApkId(DetailItemActivity.this)) == null) {
                Analytics.getInstance(DetailItemActivity.this).logEvent("Download_Success_Apk");
                installApk();
                progressDialog.dismiss();
            } else {
                Analytics.getInstance(DetailItemActivity.this).logEvent("Download_Success_Link");
                progressDialog.dismiss();
                // The onNegative branch is the one that opens the saved file; onPositive only logs
                // the close.
                DialogHelper.showMessageDialog(DetailItemActivity.this, "Open", "Close", "Download success!", null, new DialogListener() {
                    @Override
                    public void onPositive() {
                        MyApplication.getInstance().trackEvent("Download->Close", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("Download->Close");
                    }

                    @Override
                    public void onNegative() {
                        MyApplication.getInstance().trackEvent("Download->Open", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("Download->Open");
                        openDownloadedFile();
                    }
                });
            }
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Moves the horizontal bar to the percentage sent by publishProgress.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The Holo light dialog theme is wrapped around the activity, so the dialog's look
            // does not depend on the activity theme.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(DetailItemActivity.this, android.R.style.Theme_Holo_Light_Dialog));
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user cannot dismiss the dialog while the file is still being
            // written.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
