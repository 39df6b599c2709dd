/*
 * Shows one child's fee offers in a swipe-to-refresh list for a guardian. onCreateView first
 * stores the activity's MainViewModel, whose token and batch the lazily built GuardianViewModel
 * reads on first access. onActivityCreated then styles the refresher, requests offers for the
 * child's enroll id, builds the list and adapter and registers FeeOfferObserver to update them.
 * setChild must be called before that step. Views are looked up once and cached until the view is
 * destroyed.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.transition.TransitionInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrimex.MainViewModel;
import com.norrimex.api.models.Academic;
import com.norrimex.api.models.ChildrenModel;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.FeeStructureAdapter;
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;

public final class GuardianFeeStructureFragment extends Fragment implements ItemClickListener {

 /**
  * Kotlin reflection metadata for the lazily delegated guardianDashboardViewModel property.
  */
 static final KProperty[] propertyDelegates = {(KProperty) Reflection
        .property1(new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(
                        GuardianFeeStructureFragment.class), "guardianDashboardViewModel",
                "getGuardianDashboardViewModel()Lcom/norrimex/screens/dashboardScreens/guardianDashboard/vm/GuardianDashboardViewModel;"))};

 public static final Companion companion = new Companion((byte) 0);
 /**
  * Set only in onCreateView; reading it earlier through getViewModel throws
  * UninitializedPropertyAccessException.
  */
 private MainViewModel viewModel;
 /**
  * This page's child, given by the pager through setChild.
  */
 public ChildrenModel currentChild;
 private HashMap viewCache;

 /**
  * The first getValue runs GuardianViewModelInitializer and keeps its result for later calls.
  */
 private final Lazy guardianDashboardViewModel$delegate;

    public GuardianFeeStructureFragment() {
        super();

        guardianDashboardViewModel$delegate =  LazyKt.lazy(
                (Function0) new GuardianViewModelInitializer(this));
    }

 public static final GuardianViewModel getDashboardViewModel(
        GuardianFeeStructureFragment fragment) {

        return fragment.getGuardianDashboardViewModel();
    }

 public final void setChild(ChildrenModel child) {
        currentChild = child;
    }

 /**
  * GuardianViewModelFactoryInitializer calls this for both token and batch, so the lazy view model
  * must not be touched before onCreateView.
  */
 public static final MainViewModel getViewModel(GuardianFeeStructureFragment fragment) {
        MainViewModel model = fragment.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return model;
    }

 public final ChildrenModel getChild() {
        ChildrenModel child =  currentChild;
        return child;
    }

 private final GuardianViewModel getGuardianDashboardViewModel() {
        Lazy lazy =  guardianDashboardViewModel$delegate;
        return (GuardianViewModel) lazy.getValue();
    }

    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle bundle) {

        // Scoped to the activity, so every fragment of that activity shares one MainViewModel and
        // its token and batch.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainViewModel mainViewModel = (MainViewModel) (new ViewModelProvider((ViewModelStoreOwner) activity))
                    .get(MainViewModel.class);
            if (mainViewModel != null) {
                this.viewModel = mainViewModel;
                return inflater.inflate(R.layout.fragment_guardian_fee_structure, container, false);
            }
        }

        // Reached when there is no activity; sneakyThrow lets a checked Exception leave a method
        // that declares none.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }

   @Override
    public final void onItemClick(int pos,   Object model,   FragmentNavigator.Extras extras) {
    }

    @Override
    public final void onActivityCreated( Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
       setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));

        // Any NullPointerException here, including those raised below for a missing context or
        // enroll id, ends setup at that point, leaving later steps such as the adapter and
        // observer undone.
        try {
            Context context = getContext();
            if (context == null) {
               Intrinsics.throwNpe();
            }

            // The swipe spinner cycles through these four colors.
            int red = ContextCompat.getColor(context, R.color.red_500);
            context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }

            int green = ContextCompat.getColor(context, R.color.green_500);
            context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }

            int blue = ContextCompat.getColor(context, R.color.blue_500);
            context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }

            int yellow = ContextCompat.getColor(context, R.color.yellow_500);
            ((SwipeRefreshLayout) this.findCachedViewById(R.id.swipeRefresh))
                    .setColorSchemeColors(red, green, blue, yellow);
            ((SwipeRefreshLayout) this.findCachedViewById(R.id.swipeRefresh))
                    .setOnRefreshListener(new GuardianFeeRefreshListener(this));
            // The fetch is sent before the observer exists; LiveData gives an active observer its
            // latest value, so a response posted in between is still delivered.
            GuardianViewModel guardianViewModel = this
                    .getGuardianDashboardViewModel();
            ChildrenModel child = currentChild;
            if (child == null) {
                Intrinsics.throwUninitializedPropertyAccessException("child");
            }

            Academic academic = child.getAcademic();
            Long enrollId = null;
            if (academic != null) {
               enrollId = academic.getEnroll_id();
            }

            // Here a missing enroll id stops setup, while in a swipe refresh it only stops the
            // spinner.
            if (enrollId == null) {
                Intrinsics.throwNpe();
            }

            guardianViewModel.fetchFeeOffer(enrollId.longValue());
            RecyclerView feeStructureList = (RecyclerView) this.findCachedViewById(R.id.feeStructureList);
            feeStructureList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
            ((RecyclerView) this.findCachedViewById(R.id.feeStructureList)).setHasFixedSize(true);

            View loadingScreen =  this.findCachedViewById(R.id.loading_screen);
            // 0 is View.VISIBLE; the loading screen stays up until FeeOfferObserver gets a
            // non-null list.
            loadingScreen.setVisibility(0);
            // The same adapter goes to FeeOfferObserver, which swaps in each new list; the
            // fragment itself receives item clicks.
            FeeStructureAdapter adapter = new FeeStructureAdapter((ItemClickListener) this);
            RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.feeStructureList);
            recyclerView.setAdapter(adapter);
            ((LiveData) this.getGuardianDashboardViewModel().feeOfferLiveData)
                    .observe((LifecycleOwner) this, (Observer) (new FeeOfferObserver(this, adapter)));
            return;
        } catch (NullPointerException e) {
            return;
        }
    }

    // Looks up views in the fragment's root view and caches them by id.
    public final View findCachedViewById(int _id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View findViewById = (View) this.viewCache.get(_id);
        if (findViewById == null) {
            // Before onCreateView returns or after the view is destroyed there is no root view, so
            // null is returned and nothing is cached.
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            findViewById = rootView.findViewById(_id);
            // An id missing from the layout stores null, which the get above treats as a miss, so
            // it is searched again on every call.
            this.viewCache.put(_id, findViewById);
        }

        return findViewById;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            // Clearing drops views of the old hierarchy, so a recreated view is never served stale
            // ones.
            cache.clear();
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the exception is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {}

        public Companion( byte marker) {
            this();
        }
    }
}
