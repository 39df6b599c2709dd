/*
 * Signs in through SignIn, taps an exam tile on a dashboard and drives the exam screen through its
 * spinners, its Filter button, its list rows and its dialogs. Every check that depends on a reply
 * is polled with StandIn.await instead of asserted at once. The helpers run in a fixed order: open
 * navigates to R.id.examFragment, loaded waits for a filled list, and choose lets pending loads
 * finish before it changes a spinner. Results are read from row views, from ShadowToast and
 * ShadowDialog, and from the fragment manager for the result dialog.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.MainActivity;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.northpointschooledu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.norrimex.SignIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The exam screens (ExamFragment in its four modes, ResultFragment) reached from the teacher's and
 * the administrator's dashboard tiles, against the stand-in's seed: exam 1 (First Terminal) has
 * verified marks for section 13 (Seven A, the teacher's class); grade Ten (section 17) is the first
 * grade the spinner offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /**
     * JUnit builds a new test object for each test, so each test runs inside its own Session.
     */
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /** Signs in, taps the dashboard tile with that title and returns the exam screen's view. */
    private static View open(String user, String password, int tiles, String title) {
        // The user and password differ per role, and the tile list id differs too: examMenuList
        // for the teacher, recyclerViewExamMenu for the administrator.
        MainActivity main = SignIn.as(user, password);
        return SignIn.open(main, SignIn.screen(main).findViewById(tiles), title, R.id.examFragment);
    }

    private static RecyclerView loaded(View screen) {
        RecyclerView list = screen.findViewById(R.id.contentList);
        // The adapter is null-checked before getItemCount is called, and at least one laid-out
        // child is required, because the tests read rows with getChildAt, which would return null
        // before layout.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Picks a spinner item and presses Filter, which reloads the list for the new choice. The list
     * shows whichever reply comes last, and the screen may load its first choice twice: those
     * loads finish first.
     */
    private static void choose(View screen, int spinner, int position) {
        // Settling and waiting out the loading screen first means a late reply for the initial
        // choice cannot overwrite the list after Filter.
        StandIn.settle();
        StandIn.await(() -> screen.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // The condition is true at once, so this call adds only whatever StandIn.await does before
        // it checks, placed between the selection and the Filter click.
        StandIn.await(() -> true);
        screen.findViewById(R.id.buttonFilter).performClick();
    }

    private static void awaitToast(String text) {
        // String.valueOf turns a missing toast's null text into "null", so the condition stays
        // false instead of throwing.
        StandIn.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void examRoutineListsTheSubjectsAndDatesOfTheChosenExamAndGrade() {
        View screen = open("teacher", "Teacher@123", R.id.examMenuList, "Routine");
        RecyclerView list = loaded(screen);
        // grades come by rank, highest first: Ten, Nine, Eight, Seven, ...
        choose(screen, R.id.gradeSpinner, 3);
        // The last visible row is checked instead of a count, because only the reply for Seven
        // ends with this subject, and an earlier grade's reply could have the same number of
        // items.
        StandIn.await(() -> "Health and Physical Education".equals(text(list.getChildAt(list.getChildCount() - 1), R.id.subject)));
        assertEquals(7, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("English", text(first, R.id.subject));
        // The period cell puts the day and the month on two lines.
        assertEquals("15\nShrawan", text(first, R.id.period));
        assertEquals("Time: 10:00 - 01:00", text(first, R.id.time));
        // The header shows the grade that was chosen, not a date.
        assertEquals("Grade: Seven", text(screen, R.id.tvDate));
    }

    @Test
    public void marksEnteredForASubjectAreSavedAndAMarkOverTheFullMarksIsRefused() {
        View screen = open("teacher", "Teacher@123", R.id.examMenuList, "Marks Entry");
        // First Terminal, Ten A, English: full marks 75 theory and 25 practical, entry open
        RecyclerView list = loaded(screen);
        // The button is visible only because entry for this exam is open.
        View submit = screen.findViewById(R.id.buttonSubmitMarks);
        assertEquals(View.VISIBLE, submit.getVisibility());
        ((EditText) list.getChildAt(0).findViewById(R.id.theory)).setText("60");
        ((EditText) list.getChildAt(1).findViewById(R.id.theory)).setText("80");
        // Row 1 was given 80, above the 75 theory full marks, so validation fires as the text
        // changes and the button is disabled.
        assertEquals("Entered marks is invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isEnabled());
        ((EditText) list.getChildAt(1).findViewById(R.id.theory)).setText("70");
        assertTrue(submit.isEnabled());
        submit.performClick();
        awaitToast("Marks saved successfully.");

        // Filter reloads the list so the rows are bound again from the saved marks.
        screen.findViewById(R.id.buttonFilter).performClick();
        StandIn.await(() -> list.getChildCount() > 1 && "70".equals(text(list.getChildAt(1), R.id.theory)));
        assertEquals("60", text(list.getChildAt(0), R.id.theory));
    }

    @Test
    public void verifiedMarksAreShownReadOnly() {
        View screen = open("teacher", "Teacher@123", R.id.examMenuList, "Marks Entry");
        RecyclerView list = loaded(screen);
        // Position 3 is Seven, section 13, whose First Terminal marks are verified.
        choose(screen, R.id.gradeSpinner, 3);
        // the seed's entry period lies in the past, so its notice is shown as well
        StandIn.await(() -> ShadowToast.showedToast("Marks already verified, edit feature disabled.")
                && ShadowToast.showedCustomToast("Marks entry disabled. Marks entry is not allowed today", R.id.toastfailMessage));
        StandIn.await(() -> "Aarav Karki".equals(text(list.getChildAt(0), R.id.name)));
        assertEquals("68", text(list.getChildAt(0), R.id.theory));
        // The field is disabled rather than hidden, so the mark stays readable.
        assertFalse(list.getChildAt(0).findViewById(R.id.theory).isEnabled());
        // INVISIBLE, not GONE: the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.buttonSubmitMarks).getVisibility());
    }

    @Test
    public void classTeacherSeesTheClassGpasAndSavesARemark() {
        View screen = open("teacher", "Teacher@123", R.id.examMenuList, "Mark Sheet");
        // the class teacher's own section (Seven A), GPAs from the verified First Terminal marks
        RecyclerView list = loaded(screen);
        // Five students in Seven A, the teacher's own section.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Aarav Karki", text(list.getChildAt(0), R.id.nameRemarks));
        // The GPA is shown with two decimals, followed by its letter grade in parentheses.
        assertEquals("3.77 (A)", text(list.getChildAt(0), R.id.gpa));
        assertEquals("2.80 (B)", text(list.getChildAt(1), R.id.gpa));

        View row = list.getChildAt(2);
        // Row 2 starts with no remark, so the saved text can only come from the dialog.
        assertEquals("", text(row, R.id.remarks));
        row.findViewById(R.id.editRemarks).performClick();
        // The latest dialog is the remark editor that the pencil button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remArksEntry)).setText("Reads widely; keep it up.");
        dialog.findViewById(R.id.saveRemarks).performClick();
        awaitToast("Remarks added");
        StandIn.await(() -> "Reads widely; keep it up.".equals(text(list.getChildAt(2), R.id.remarks)));
    }

    @Test
    public void administratorOpensTheMarkSheetOfAGradeAndAStudentsResult() {
        View screen = open("admin", "Admin@123", R.id.recyclerViewExamMenu, "Mark Sheet");
        // loaded() is not used here: the administrator's list may be empty until a grade is
        // chosen, so the spinner is awaited instead.
        RecyclerView list = screen.findViewById(R.id.contentList);
        // More than three entries must exist before position 3 can be selected.
        StandIn.await(() -> ((Spinner) screen.findViewById(R.id.gradeSpinner)).getCount() > 3);
        choose(screen, R.id.gradeSpinner, 3);
        // Exactly five rows plus a matching name in row 3 mark the finished reload for Seven.
        StandIn.await(() -> list.getChildCount() == 5 && "Riya Maharjan".equals(text(list.getChildAt(3), R.id.nameRemarks)));
        assertEquals("3.74 (A)", text(list.getChildAt(3), R.id.gpa));

        list.getChildAt(3).findViewById(R.id.viewMarkSheet).performClick();
        // The result screen is a fragment added with the tag "dialog", so it is polled until it
        // appears.
        StandIn.await(() -> result(screen) != null);
        View dialog = result(screen).requireView();
        RecyclerView marks = dialog.findViewById(R.id.resultHolder);
        StandIn.await(() -> marks.getChildCount() > 0);
        // The roll number comes first, then a comma and the name.
        assertEquals("4, Riya Maharjan", text(dialog, R.id.studentName));
        assertEquals(7, marks.getAdapter().getItemCount());
        assertEquals("English", text(marks.getChildAt(0), R.id.subjectName));
        // Marks are shown in floating-point form, hence "98.0".
        assertEquals("98.0", text(marks.getChildAt(0), R.id.ofm));
        assertEquals("A+", text(marks.getChildAt(0), R.id.finalGrade));
        assertEquals("GPA: 3.74", text(dialog, R.id.gpaLabel));
        assertEquals(4, ((RecyclerView) dialog.findViewById(R.id.performanceList)).getAdapter().getItemCount());
    }

    private static Fragment result(View screen) {
        // Finds the fragment that owns the exam view, then looks up the tag "dialog" in its
        // parent's manager. This returns null until the result dialog has been added there.
        return androidx.fragment.app.FragmentManager.findFragment(screen).getParentFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void paGradesChosenForAStudentAreSavedAndShownOnReload() {
        View screen = open("teacher", "Teacher@123", R.id.examMenuList, "P/A Entry");
        RecyclerView list = loaded(screen);
        // Second Terminal: no P/A grades given yet
        choose(screen, R.id.monthSpinner, 1);
        // Each row holds a nested list of four areas, and "-" marks an area with no grade yet.
        StandIn.await(() -> list.getChildCount() > 2 && areas(list, 2).getChildCount() == 4
                && "-".equals(text(areas(list, 2).getChildAt(0), R.id.grade)));
        list.getChildAt(2).findViewById(R.id.editPa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView spinners = dialog.findViewById(R.id.rvPA);
        StandIn.await(() -> spinners.getChildCount() == 4);
        // The selections run in reverse: i=0 gets position 3, which shows D; i=1 gets 2, C; and
        // i=3 gets 0, A. These match the assertions that follow.
        for (int i = 0; i < 4; i++) {
            ((Spinner) spinners.getChildAt(i).findViewById(R.id.dialogGrade)).setSelection(3 - i);
        }
        // Save is awaited rather than clicked at once, because it becomes enabled only after the
        // selections are handled.
        StandIn.await(() -> dialog.findViewById(R.id.savePa).isEnabled());
        dialog.findViewById(R.id.savePa).performClick();
        awaitToast("Performance analysis saved successfully.");

        StandIn.await(() -> list.getChildCount() > 2 && "D".equals(text(areas(list, 2).getChildAt(0), R.id.grade)));
        assertEquals("Discipline", text(areas(list, 2).getChildAt(0), R.id.performance));
        assertEquals("C", text(areas(list, 2).getChildAt(1), R.id.grade));
        assertEquals("A", text(areas(list, 2).getChildAt(3), R.id.grade));
        // Row 1 was not edited, so its grades stay unset.
        assertEquals("-", text(areas(list, 1).getChildAt(0), R.id.grade));
    }

    private static RecyclerView areas(RecyclerView list, int row) {
        // paView is the nested RecyclerView of performance areas inside one student row.
        return list.getChildAt(row).findViewById(R.id.paView);
    }
}
