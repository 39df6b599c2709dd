/*
 * Hosts the main navigation screen. onCreate loads the stored session into a shared MainViewModel,
 * fetching batches when none is saved. It then wires the bottom navigation to the NavController,
 * requests storage permission, checks for app updates and starts a quotes request. Listener
 * classes in the package reach private state through the static accessors. Notices arriving as
 * intent extras, at launch or through onNewIntent, are shown in a dialog. Back on a revealable
 * fragment plays a shrinking circular reveal before the default back handling runs.
 */
package com.norrimex;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.navigation.ui.AppBarConfiguration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norrimex.api.ApiClient;
import com.norrimex.api.models.BatchModel;
import com.norrimex.api.responses.BatchResponse;
import com.norrimex.api.services.MiscellaneousService;
import com.norrimex.fragments.RevealableFragment;
import com.norrimex.helpers.AnimationEndListener;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.helpers.DomainHelper;
import com.norrimex.helpers.SessionPrefs;
import com.norrimex.northpointschooledu.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.iid.FirebaseInstanceId;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Callback;

public final class MainActivity extends AppCompatActivity {
    /**
     * Built in onCreate and read again by onSupportNavigateUp, which needs the same top-level
     * destinations and fallback listener.
     */
    private AppBarConfiguration appBarConfiguration;
    private BottomNavigationView bottomNavigationView;
    /**
     * Created lazily and keyed by view ID. A view is looked up again only while its cached value
     * is null, so findViewById normally runs once per ID.
     */
    private HashMap viewCache;
    private MainViewModel mainViewModel;
    /**
     * Request code for the in-app update flow. onActivityResult matches it, and
     * getUpdateRequestCode exposes it to other classes.
     */
    private final int updateRequestCode = 1234;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made in onCreate.
     */
    private final int permissionRequestCode = 101;
    private final String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        // The request is asynchronous; FirebaseTokenListener only logs the token once it
        // completes.
        firebaseInstanceId.getInstanceId().addOnCompleteListener((OnCompleteListener) FirebaseTokenListener.INSTANCE);
        // ViewModelProvider returns the same MainViewModel for this activity across configuration
        // changes, and each onCreate overwrites its session fields.
        ViewModel viewModel = (new ViewModelProvider((ViewModelStoreOwner) this)).get(MainViewModel.class);
        this.mainViewModel = (MainViewModel) viewModel;
        SessionPrefs sessionPrefs = new SessionPrefs((Context) this);
        this.mainViewModel.role = sessionPrefs.getRole();
        this.mainViewModel.roles = sessionPrefs.getRoles();
        this.mainViewModel.user = sessionPrefs.getUser();
        this.mainViewModel.school = sessionPrefs.getSchool();
        // String.valueOf turns a null stored token into the text "null" rather than passing null.
        this.mainViewModel.setToken(String.valueOf(sessionPrefs.getAccessToken()));
        this.mainViewModel.batchNames = sessionPrefs.getUserPermissions();
        // A saved batch is used as is. Only without one are the batches fetched from the server,
        // and the current batch chosen and saved.
        if(sessionPrefs.getBatch() != null) {
            this.mainViewModel.batch = sessionPrefs.getBatch();
        } else {
            // refreshService is called after the token is set on the view model and before
            // mainService is read.
            this.mainViewModel.refreshService();
            this.mainViewModel.mainService.batches().enqueue(new MainViewModel.BatchCallback(this.mainViewModel));
            ((LiveData) this.mainViewModel.batchLiveData).observe((LifecycleOwner) this, (Observer) (new Observer() {
                @Override
                public final void onChanged(Object res) {
                    ArrayList<BatchModel> batches = ((BatchResponse) res).getData();
                    // A response with no data list is ignored, leaving batch and batches
                    // unchanged.
                    if(batches != null) {
                        MainActivity.getMainViewModel(MainActivity.this).batches = batches;
                        // Pick the batch flagged as current, or null when there is none.
                        Iterator it = ((Iterable) batches).iterator();
                        Object candidate;
                        // The first batch flagged as current wins. For [A not current, B current,
                        // C current] the loop stops at B. With none flagged, candidate ends as
                        // null, and null is both stored and saved.
                        do {
                            if(!it.hasNext()) {
                                candidate = null;
                                break;
                            }
                            candidate = it.next();
                        } while (!((BatchModel) candidate).is_current_batch());

                        BatchModel currentBatch = (BatchModel) candidate;
                        MainActivity.getMainViewModel(MainActivity.this).batch = currentBatch;
                        (new SessionPrefs((Context) MainActivity.this)).saveBatch(currentBatch);
                    }
                }
            }));
        }

        // Navigation, permission and update setup share one try block. An exception at any step
        // skips the steps after it, and onCreate goes on to the notice check.
        try {
            int key = R.id.bottomNavigation;
            // Same lazy view cache as in SplashActivity, written out for this one lookup.
            if(this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View cachedView = (View) this.viewCache.get(key);
            if(cachedView == null) {
                cachedView = this.findViewById(key);
                this.viewCache.put(key, cachedView);
            }
            bottomNavigationView = (BottomNavigationView) cachedView;
            NavController navController = Navigation.findNavController((Activity) this, R.id.container);
            NavGraph graph = navController.getGraph();
            // The fallback runs only when navigateUp cannot go back. AlwaysFalseFunction makes it
            // report that nothing was handled.
            Function0 fallback = (Function0) AlwaysFalseFunction.INSTANCE;
            // Built from the graph, so the graph's start destination becomes the top-level
            // destination.
            AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(graph);
            // No drawer is set, so the drawer branch in onSupportNavigateUp never applies with
            // this configuration.
            builder.setDrawerLayout((DrawerLayout) null);
            builder.setFallbackOnNavigateUpListener((AppBarConfiguration.OnNavigateUpListener) (new NavigateUpAdapter(fallback)));
            AppBarConfiguration appBarConfiguration = builder.build();
            this.appBarConfiguration = appBarConfiguration;
            // Shows or hides the bottom bar on each destination change.
            navController.addOnDestinationChangedListener((NavController.OnDestinationChangedListener) (new NavigationChangeListener(this)));
            BottomNavigationView navigationView = bottomNavigationView;
            // Tapping a bottom bar item navigates the controller, and the selected item follows
            // the current destination.
            NavigationUI.setupWithNavController(navigationView, navController);
            // Any result other than PERMISSION_GRANTED triggers the request.
            int storagePermission = ContextCompat.checkSelfPermission((Context) this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if(storagePermission != PackageManager.PERMISSION_GRANTED) {
                Log.i("Permission", "Permission to storage denied");
                // Only WRITE_EXTERNAL_STORAGE is requested here. The answer arrives in
                // onRequestPermissionsResult under permissionRequestCode.
                ActivityCompat.requestPermissions((Activity) this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
            }

            Context context = (Context) this;
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
            // The update info request is asynchronous. AppUpdateListener runs only when it
            // succeeds and receives both this activity and the same manager.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(this, appUpdateManager));
        } catch (Exception ignored) {
        }

        // A notice needs both title and description extras. The image and start date extras are
        // optional and may be null.
        if(this.getIntent().getStringExtra("title") != null && this.getIntent().getStringExtra("description") != null) {
            String title = this.getIntent().getStringExtra("title");
            String description = this.getIntent().getStringExtra("description");
            String imageUrl = this.getIntent().getStringExtra("image");
            String startDate = this.getIntent().getStringExtra("start_date");
            this.showNoticeDialog(title, description, imageUrl, startDate);
        }

        MainViewModel currentViewModel = this.mainViewModel;
        DomainHelper domainHelper = DomainHelper.INSTANCE;
        String domain = DomainHelper.getDomain("system.campus.example");
        // Surrounding whitespace is trimmed from the domain before it goes to the quotes endpoint.
        domain = StringsKt.trim((CharSequence) domain).toString();
        // The quotes service is made with ApiClient's default arguments. Its reply goes to a
        // MainViewModel.QuoteCallback bound to the view model captured above.
        ApiClient apiClient = ApiClient.INSTANCE;
        ((MiscellaneousService) ApiClient.createService$default(MiscellaneousService.class, null, null, 14)).quotes(domain).enqueue((Callback) (new MainViewModel.QuoteCallback(currentViewModel)));
    }

    /**
     * Handles the toolbar up action in three stages. If a drawer exists and the current
     * destination is top-level, the drawer opens. Otherwise the controller navigates up. If that
     * fails, the fallback listener decides, and here it returns false.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController((Activity) this, R.id.container);
        AppBarConfiguration configuration = appBarConfiguration;
        DrawerLayout openableLayout = configuration.getDrawerLayout();
        NavDestination currentDestination = navController.getCurrentDestination();
        Set topLevelDestinations = configuration.getTopLevelDestinations();

        // With a drawer and a top-level current destination, the up action goes to the drawer.
        boolean handled;
        if (openableLayout != null && currentDestination != null) {
            NavDestination destination = currentDestination;
            handled = false;
            // Walks from the current destination through its parent graphs, so a match at any
            // level counts as top-level. For example, a destination inside a nested graph whose ID
            // is top-level opens the drawer.
            do {

                if (topLevelDestinations.contains(destination.getId())) {
                    handled = true;
                    break;
                }
                destination = destination.getParent();
            } while(destination != null);

            if (handled) {
                openableLayout.openDrawer(GravityCompat.START);
                return true;
            }
        }


        // Pops the back stack when possible; false means there was nowhere to go up to.
        handled = navController.navigateUp();
        if(handled) {
            return true;
        } else {
            // Without a fallback listener, an unhandled up action returns false.
            return configuration.getFallbackOnNavigateUpListener() != null ? configuration.getFallbackOnNavigateUpListener().onNavigateUp(): false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the update request shows the failure toast, a
        // cancelled one included. Other request codes are ignored.
        if(requestCode == this.updateRequestCode && resultCode != Activity.RESULT_OK) {
            Toast.makeText(this, "Update Failed", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.container);
        RevealableFragment fragment = currentFragment instanceof RevealableFragment?(RevealableFragment)currentFragment:null;
        // The reveal needs a revealable fragment, both reveal coordinates and a fragment view.
        // Each missing piece falls back to the default back handling.
        if(fragment != null && fragment.isRevealable()) {
            RevealableFragment revealable = (RevealableFragment)currentFragment;
            if(revealable.getRevealX() != null && revealable.getRevealY() != null) {
                View fragmentView = currentFragment.getView();
                if(fragmentView != null) {
                    // Unboxes the coordinates, which were checked for null just above.
                    int cx = revealable.getRevealX();
                    int cy = revealable.getRevealY();

                    // Leaves the screen once the closing reveal has finished.
                    final class OnRevealEnd extends Lambda implements Function0 {
                        OnRevealEnd() {
                            super(0);
                        }

                        @Override
                        public final Object invoke() {
                            // Goes through superOnBackPressed rather than onBackPressed, so this
                            // override, and with it the reveal, does not run again.
                            MainActivity.callSuperOnBackPressed(MainActivity.this);
                            return Unit.INSTANCE;
                        }
                    }

                    Function0 onRevealEnd = (Function0)(new OnRevealEnd());
                    int width = fragmentView.getWidth();
                    int height = fragmentView.getHeight();
                    // The view's diagonal reaches every pixel from any origin inside it. For a
                    // 1080 by 1920 view the circle starts at a radius of about 2203 and shrinks to
                    // 0.
                    float endRadius = (float)Math.hypot((double)width, (double)height);
                    Animator animator = ViewAnimationUtils.createCircularReveal(fragmentView, cx, cy, endRadius, 0.0F);
                    animator.setDuration(350L);
                    animator.setInterpolator((TimeInterpolator)(new DecelerateInterpolator(1.0F)));
                    // AnimationEndListener is handed onRevealEnd, the step that performs the
                    // actual back navigation.
                    animator.addListener((Animator.AnimatorListener)(new AnimationEndListener(onRevealEnd)));
                    animator.start();
                } else {
                    super.onBackPressed();
                }

            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static accessors let the package's listener classes read private state.
     * NavigationChangeListener uses getBottomNavigationView, and the batch observer uses
     * getMainViewModel.
     */
    public static final MainViewModel getMainViewModel(MainActivity activity) {
        return activity.mainViewModel;
    }

    public static final int getUpdateRequestCode(MainActivity activity) {
        return activity.updateRequestCode;
    }

    public static final BottomNavigationView getBottomNavigationView(MainActivity activity) {
        return activity.bottomNavigationView;
    }

    /**
     * Lets OnRevealEnd reach AppCompatActivity's back handling from outside this class's override.
     */
    public static final void callSuperOnBackPressed(MainActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Calls the inherited back handling directly, bypassing the reveal in this class's
     * onBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds and shows a custom notice dialog, which closes through its close button or the back
     * key.
     */
    private final void showNoticeDialog(String title, String description, String imageUrl, String startDate) {
        View noticeDialogView = View.inflate((Context)this, R.layout.notice_dialog, null);
        Dialog dialog = new Dialog((Context)this, R.style.AlertDialogStyle);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(noticeDialogView);
        ImageButton closeButton = (ImageButton)dialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener((View.OnClickListener)(new DialogCloseListener(dialog)));
        dialog.setOnKeyListener((DialogInterface.OnKeyListener)(new DialogBackKeyListener(dialog)));
        Window window = dialog.getWindow();
        if(window != null) {
            // Color 0 is fully transparent, so only the inflated layout is drawn.
            window.setBackgroundDrawable((Drawable)(new ColorDrawable(0)));
        }

        // The logo serves as both placeholder and error image, so a failed load still shows a
        // picture. The image is center-cropped to fill its view and loaded at high priority.
        RequestOptions it = (RequestOptions)((RequestOptions)(new RequestOptions()).centerCrop().placeholder(R.drawable.logo).error(R.drawable.logo)).priority(Priority.HIGH);
        BaseRequestOptions requestOptions = (BaseRequestOptions)it;
        // Without an image URL, the image view and progress bar keep their layout state.
        if(imageUrl != null) {
            RequestBuilder<Drawable> imageRequest = Glide.with((FragmentActivity)this).load(imageUrl).apply(requestOptions);
            imageRequest.into((AppCompatImageView)noticeDialogView.findViewById(R.id.noticeImage));
            ProgressBar progressBar = (ProgressBar)noticeDialogView.findViewById(R.id.progressBar);
            // The progress bar is hidden as soon as the request starts, not when the image
            // arrives.
            CommonUtilsKt.makeInvisible((View)progressBar);
        }

        TextView noticeText = (TextView)noticeDialogView.findViewById(R.id.noticeTitle);
        noticeText.setText(title);
        noticeText = (TextView)noticeDialogView.findViewById(R.id.noticeDescription);
        noticeText.setText(description);
        // startDate may be null; TextView shows a null text as empty.
        noticeText = (TextView)noticeDialogView.findViewById(R.id.noticeDate);
        noticeText.setText(startDate);
        dialog.show();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Runs when the existing activity receives a new intent. getIntent still returns the old
        // one, so the extras are read from the parameter.
        super.onNewIntent(intent);
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        // Intents without a notice carry nothing to show.
        if(title == null || description == null) {
            return;
        }

        String imageUrl = intent.getStringExtra("image");
        String startDate = intent.getStringExtra("start_date");
        this.showNoticeDialog(title, description, imageUrl, startDate);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == this.permissionRequestCode) {
            boolean isEmpty = grantResults.length == 0;
            // Only the first result is checked, matching the single permission requested. An empty
            // array, as when the request is interrupted, is logged as denied.
            if(!isEmpty && grantResults[0] == 0) {
                Log.i("Permission", "Permission has been granted by user");
            } else {
                Log.i("Permission", "Permission has been denied by user");
            }
        }

    }
}
