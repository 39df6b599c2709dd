package com.norrimex;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.norrimex.northpointschooledu.R;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the app and signs in through its own screens: home, its login button, the login form; the
 * returned activity shows the user's dashboard.
 */
public final class SignIn {
    private static final List<Integer> DASHBOARDS = Arrays.asList(R.id.adminDashboardFragment,
            R.id.teacherDashboardFragment, R.id.guardianDashboardFragment, R.id.accountantDashboardFragment);

    private SignIn() {
    }

    public static MainActivity as(String username, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NavController nav = Navigation.findNavController(main, R.id.container);
        screen(main).findViewById(R.id.buttonLogin).performClick();
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.loginFragment);
        View login = screen(main);
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        StandIn.await(() -> DASHBOARDS.contains(nav.getCurrentDestination().getId()));
        return main;
    }

    /** The view of the screen the navigation host shows now. */
    public static View screen(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }
}
