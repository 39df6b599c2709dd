/*
 * Signs in as the accountant or the administrator and checks the billing screens' figures against
 * the totals the server computes from its seed. The screens covered are the day list and a day's
 * statement, the monthly collection report and its chart, monthly bills for all grades and for one
 * grade, and the dashboard's totals. Real spinner selection is switched on before each test and
 * off after it, so selection callbacks arrive as on a device.
 */
package com.norrimex;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.norrimex.northpointschooledu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norrimex.SignIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Billing, from the app's start: sign in, the dashboard's billing tiles, the screens and
 * their figures as the stand-in computes them from its seed's bills and transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Each test gets its own StandIn session, so the seeded bills and transactions are the same in
     * every test.
     */
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    @Before
    public void setUp() {
        // As on a device: a spinner reports a selection after layout, only when it changes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Clears the property so it does not carry over to other test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void sodEodListOpensTheDaysStatementWithItsFeeHeadSums() {
        MainActivity main = SignIn.as("accountant", "Accountant@123");
        View screen = SignIn.open(main, "SOD/EOD", R.id.sodEodFragment);
        // The screen first loads today's month (the app's today is in 2083, the batch's days are in
        // 2082 from Jestha, month 2); its reply, and the spinner's first report of it, come first.
        StandIn.settle();
        StandIn.await(() -> screen.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        ((Spinner) screen.findViewById(R.id.monthSpinner)).setSelection(1);
        RecyclerView days = screen.findViewById(R.id.rvSodEod);
        // The month has three days. More than one child makes sure the row at position 1 is laid
        // out.
        StandIn.await(() -> days.getAdapter().getItemCount() == 3 && days.getChildCount() > 1);
        View day = days.getLayoutManager().findViewByPosition(1);
        assertEquals("2082-02-12", text(day, R.id.sod));
        assertEquals("Rs.279460.0", text(day, R.id.collectedAmount));
        assertEquals("Kamala Thapa", text(day, R.id.accountantName));

        day.findViewById(R.id.viewSod).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.sodStatementFragment);
        View statement = SignIn.screen(main);
        StandIn.await(() -> text(statement, R.id.drTotalAmount).length() > 0);
        RecyclerView heads = statement.findViewById(R.id.rvCr);
        // The credit side has five fee heads and the debit side two rows. Both totals equal the
        // day's collected amount on the list row, 279460.0.
        assertEquals(5, heads.getAdapter().getItemCount());
        View annual = heads.getLayoutManager().findViewByPosition(0);
        assertEquals("Annual Fee", text(annual, R.id.feeHead));
        assertEquals("Annual Fee Income", text(annual, R.id.incomeLedger));
        assertEquals("Rs.82000.0", text(annual, R.id.crAmount));
        assertEquals("279460.0", text(statement, R.id.crTotalAmount));
        assertEquals("279460.0", text(statement, R.id.drTotalAmount));
        assertEquals(2, ((RecyclerView) statement.findViewById(R.id.rvDr)).getAdapter().getItemCount());
    }

    @Test
    public void collectionReportTotalsTheBatchsTransactionsByMonth() {
        MainActivity main = SignIn.as("admin", "Admin@123");
        View screen = SignIn.open(main, "Collection", R.id.collectionFragment);
        RecyclerView months = screen.findViewById(R.id.rvCollection);
        StandIn.await(() -> months.getAdapter() != null && months.getChildCount() > 0);
        // Four months hold transactions, and the row amounts are grouped with commas.
        assertEquals(4, months.getAdapter().getItemCount());
        View jestha = months.getLayoutManager().findViewByPosition(0);
        assertEquals("Jestha", text(jestha, R.id.tvDate));
        assertEquals("348,860", text(jestha, R.id.collectedAmount));
        // Bars: collection net of advance, advance, instant discount, of all 43 receipts.
        BarChart chart = screen.findViewById(R.id.barReport);
        // Bar 0 is collection net of advance: 651070 collected minus 7000 advance gives 644070.
        // Bar 2, the instant discount, is 150.
        assertEquals(651070f - 7000f, chart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.01);
        assertEquals(150f, chart.getData().getDataSets().get(0).getValues().get(2).getY(), 0.01);
    }

    @Test
    public void monthlyBillsByMonthForAllGradesAndForOne() {
        MainActivity main = SignIn.as("accountant", "Accountant@123");
        View screen = SignIn.open(main, "Monthly billing", R.id.monthlyBillCollectionFragment);
        RecyclerView bills = screen.findViewById(R.id.rvMonthlyBill);
        StandIn.await(() -> bills.getChildCount() == 4);
        // With every grade included, the first month, Baishak, totals 265,330.
        assertEquals("Baishak", text(bills.getChildAt(0), R.id.month));
        assertEquals("265,330", text(bills.getChildAt(0), R.id.amount));

        Spinner grades = screen.findViewById(R.id.gradeSpinner);
        StandIn.await(() -> grades.getAdapter() != null && grades.getAdapter().getCount() > 3);
        assertEquals("Seven", grades.getAdapter().getItem(3));
        // Index 3 is grade Seven, as checked above, so the filter below covers that grade alone
        // and its first month drops to 91,930.
        grades.setSelection(3);
        StandIn.await(() -> true);
        screen.findViewById(R.id.buttonFilter).performClick();
        RecyclerView filtered = screen.findViewById(R.id.rvMonthlyBill);
        StandIn.await(() -> filtered.getChildCount() == 4 && text(filtered.getChildAt(0), R.id.amount).equals("91,930"));
        assertEquals("Seven", text(screen, R.id.tvGrade));
    }

    @Test
    public void accountantDashboardShowsTheTotalsAndItsTilesOpenTheBillingScreens() {
        MainActivity main = SignIn.as("accountant", "Accountant@123");
        View dashboard = SignIn.screen(main);
        StandIn.await(() -> text(dashboard, R.id.labelPaymentsAmount).length() > 0);
        // 651,070 is the same total that the collection chart's first bar starts from before the
        // advance is taken off.
        assertTrue(text(dashboard, R.id.labelPaymentsAmount).contains("651,070"));
        assertTrue(text(dashboard, R.id.labelReceiptsAmount).contains("20,800"));
        // The other tiles are taken by the tests above.
        SignIn.open(main, "Collection", R.id.collectionFragment);
    }
}
