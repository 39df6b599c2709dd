package com.norrimex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.northpointschooledu.R;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app and signs in through its own screens: home, its login button, the login form; the
 * returned activity shows the user's dashboard. Also the steps the tests share on the screens that
 * follow: the current screen, a dashboard tile, a date picker, a pull to refresh.
 */
public final class SignIn {
    private static final List<Integer> DASHBOARDS = Arrays.asList(R.id.adminDashboardFragment,
            R.id.teacherDashboardFragment, R.id.guardianDashboardFragment, R.id.accountantDashboardFragment);

    private SignIn() {
    }

    public static MainActivity as(String username, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        submit(main, username, password);
        StandIn.await(() -> DASHBOARDS.contains(destination(main)));
        return main;
    }

    /** Home, its login button, the login form filled in and sent; returns the login screen's view. */
    public static View submit(MainActivity main, String username, String password) {
        screen(main).findViewById(R.id.buttonLogin).performClick();
        StandIn.await(() -> destination(main) == R.id.loginFragment);
        View login = screen(main);
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    /** The view of the screen the navigation host shows now. */
    public static View screen(MainActivity main) {
        return fragment(main).requireView();
    }

    /** The fragment of the screen the navigation host shows now. */
    public static Fragment fragment(MainActivity main) {
        return host(main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Fragment host(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The navigation's current destination. */
    public static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.container).getCurrentDestination().getId();
    }

    /** The text of the text view with that id under the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the current screen's dashboard tile of that title and waits for the screen it opens. */
    public static View open(MainActivity main, String title, int destination) {
        StandIn.await(() -> tile(screen(main), title) != null);
        return open(main, screen(main), title, destination);
    }

    /** Taps the tile of that title in one menu (a title may show in more than one) and waits for its screen. */
    public static View open(MainActivity main, View menu, String title, int destination) {
        StandIn.await(() -> tile(menu, title) != null);
        View tile = tile(menu, title);
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        StandIn.await(() -> destination(main) == destination);
        return screen(main);
    }

    /** Pulls the list down, as a user does: the spinner shows and the layout's refresh listener runs. */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * In the date picker the screen has opened, picks the date (null: keeps the one it shows),
     * presses OK and waits for the picker to close.
     */
    public static void pickDate(MainActivity main, NepaliDate date) {
        StandIn.await(() -> datePicker(main) != null);
        DatePickerDialog picker = datePicker(main);
        if (date != null) picker.onDaySelected(date.year, date.month, date.day, 0);
        picker.requireView().findViewById(R.id.mdtp_ok).performClick();
        StandIn.await(() -> datePicker(main) == null);
    }

    private static DatePickerDialog datePicker(MainActivity main) {
        DatePickerDialog picker = null;
        for (Fragment f : host(main).getChildFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialog) picker = (DatePickerDialog) f;
        }
        return picker;
    }

    private static View tile(View view, String title) {
        if (view.getId() == R.id.titleTextView && title.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }
}
