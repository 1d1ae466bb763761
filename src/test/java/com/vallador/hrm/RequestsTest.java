/*
 * Files each kind of request through its screen or the API as the signed-in employee and checks it
 * in the matching history list, along with furlough balances, a failed reason load and filter
 * memory. withReasons waits for a screen's reason list and picks an entry, pickDate and pickTime
 * stand in for the picker dialogs, and filter and rows apply a history filter and read its rows
 * back as '|'-joined text. Every test starts signed in through the @Before method.
 */
package com.vallador.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.vallador.hrm.lib.dialog.FilterAbsentHistoryDialog;
import com.vallador.hrm.lib.object.FilterAbsent;
import com.vallador.hrm.mapp.MSharedData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class RequestsTest extends AppDriver {
    @Before
    public void signInAsEmployee() throws Exception {
        signIn("employee", "employee123");
    }

    /**
     * Reasons arrive after the screen opens, and arrReason stays null until then, so the selection
     * has to wait. Entry 1 is the reason that shows as "Kesehatan" in the history rows.
     */
    private static <T extends MAppActivity> T withReasons(Class<T> screen, Intent intent) throws Exception {
        final T activity = open(screen, intent);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.arrReason != null;
            }
        });
        ((Spinner) activity.findViewById(R.id.spinner_reason)).setSelection(1);
        return activity;
    }

    /** Picks a date as the picker's OK does, after a tap on the date's text. */
    private static void pickDate(Activity screen, int textId, int year, int month, int day) {
        // The tap has to come first because one listener, the screen itself, serves every date
        // field, and the tap decides which field the date fills. The listener takes zero-based
        // months, so December (12) is passed as 11.
        screen.findViewById(textId).performClick();
        ((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) screen).onDateSet(null, year, month - 1, day);
    }

    private static void pickTime(Activity screen, int textId, int hour, int minute) {
        // Same pattern for times, with seconds always passed as 0.
        screen.findViewById(textId).performClick();
        ((com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener) screen).onTimeSet(null, hour, minute, 0);
    }

    private void fileAbsence(String type, int firstDay, int lastDay, String message) throws Exception {
        AbsentActivity screen = withReasons(AbsentActivity.class, new Intent().putExtra("type", type));
        pickDate(screen, R.id.tv_end_date, 2026, 12, lastDay);
        pickDate(screen, R.id.tv_start_date, 2026, 12, firstDay);
        type(screen, R.id.edt_reason_desc, "Demam & batuk");
        screen.findViewById(R.id.btn_save).performClick();
        // Success is shown by the snackbar text and by the reason field being cleared for the next
        // request.
        waitForSnackbar(screen, message);
        assertEquals("", text(screen, R.id.edt_reason_desc));
    }

    @Test
    public void sickAndPermitShowInTheAbsenceHistoryByCategoryAndDate() throws Exception {
        fileAbsence("sick", 1, 2, "Pengajuan sakit berhasil dikirim");
        fileAbsence("permit", 10, 10, "Pengajuan ijin berhasil dikirim");

        AbsentHistoryActivity history = open(AbsentHistoryActivity.class, new Intent());
        // Category index 0 lists only sick absences: the 10 Dec permit is left out even though the
        // dates cover it.
        filter(history, "01-12-2026", "31-12-2026", 0);
        assertEquals("ABS-0001|Sakit|Siti Rahayu|01-12-2026|02-12-2026|Kesehatan|Demam & batuk|Diajukan|\n",
                rows(history, R.id.rv_absent));

        history.findViewById(R.id.btn_filter).performClick();
        // Index 3 lists permits; 1–9 Dec holds none, so the list is empty and the no-data view
        // shows.
        filter(history, "01-12-2026", "09-12-2026", 3);
        assertEquals("", rows(history, R.id.rv_absent));
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_data).getVisibility());

        history.findViewById(R.id.btn_filter).performClick();
        filter(history, "10-12-2026", "10-12-2026", 3);
        assertEquals("ABS-0002|Ijin|Siti Rahayu|10-12-2026|10-12-2026|Kesehatan|Demam & batuk|Diajukan|\n",
                rows(history, R.id.rv_absent));
    }

    @Test
    public void furloughShowsTheDaysLeftAndWarnsAtZero() throws Exception {
        final FurloughActivity screen = withReasons(FurloughActivity.class, new Intent());
        // The balance starts at 12; the 1–3 Dec request takes 3 days, leaving 9.
        waitForText(screen, R.id.tv_furlough_left, "12");
        pickDate(screen, R.id.tv_end_date, 2026, 12, 3);
        pickDate(screen, R.id.tv_start_date, 2026, 12, 1);
        screen.findViewById(R.id.btn_save).performClick();
        waitForSnackbar(screen, "Pengajuan cuti berhasil dikirim");
        waitForText(screen, R.id.tv_furlough_left, "9");

        ((Spinner) screen.findViewById(R.id.spinner_furlough_type)).setSelection(1);
        // Choosing the second furlough type loads that type's own balance, 3.
        waitForText(screen, R.id.tv_furlough_left, "3");
        screen.findViewById(R.id.radio_cut_furlough).performClick();
        type(screen, R.id.edt_reason_desc, "Libur & mudik");
        screen.findViewById(R.id.btn_save).performClick();
        // The 3-day cut-furlough request uses up that balance.
        waitForText(screen, R.id.tv_furlough_left, "0");

        // The save still goes out; the backend is held so that its answer cannot replace the warning before it is read.
        synchronized (server) {
            screen.findViewById(R.id.btn_save).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("Sisa cuti Anda sudah habis", snackbar(screen.getWindow().getDecorView()));
        }

        AbsentHistoryActivity history = open(AbsentHistoryActivity.class, new Intent());
        filter(history, "01-12-2026", "31-12-2026", 2);
        // Index 2 lists cut-furlough requests; the row is ABS-0002 because the first furlough took
        // ABS-0001. Only the start of the row is compared, so the status is not checked.
        assertTrue(rows(history, R.id.rv_absent).startsWith("ABS-0002|Cuti Potong Cuti|Siti Rahayu|01-12-2026|03-12-2026|Kesehatan|Libur & mudik|"));

        // With no furlough types on the server there is no balance to load and nothing to save.
        server.furloughTypes.clear();
        final FurloughActivity none = withReasons(FurloughActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // An empty type list still becomes non-null once loaded, and that is what this
                // waits for.
                return none.arrFurloughType != null;
            }
        });
        none.findViewById(R.id.btn_save).performClick();
        waitForSnackbar(none, "Jenis cuti wajib dipilih");
    }

    /**
     * Polls until the view shows exactly the expected text; used where a balance reloads after
     * each change.
     */
    private static void waitForText(final Activity screen, final int id, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(screen, id));
            }
        });
    }

    @Test
    public void permitOutAndForgottenCheckInShowInTheirHistories() throws Exception {
        PermitOutActivity permit = withReasons(PermitOutActivity.class, new Intent());
        pickDate(permit, R.id.tv_departure_date, 2026, 12, 4);
        pickTime(permit, R.id.tv_departure_time, 9, 5);
        pickDate(permit, R.id.tv_return_date, 2026, 12, 4);
        pickTime(permit, R.id.tv_return_time, 11, 30);
        permit.findViewById(R.id.btn_save).performClick();
        waitForSnackbar(permit, "Pengajuan ijin keluar berhasil dikirim");

        ForgetChecklockActivity checklock = withReasons(ForgetChecklockActivity.class, new Intent());
        pickDate(checklock, R.id.tv_forget_checklock_date, 2026, 12, 7);
        pickTime(checklock, R.id.tv_forget_checklock_time, 8, 30);
        checklock.findViewById(R.id.btn_save).performClick();
        waitForSnackbar(checklock, "Pengajuan lupa presensi berhasil dikirim");

        PermitOutHistoryActivity permits = open(PermitOutHistoryActivity.class, new Intent());
        filter(permits, "01-12-2026", "31-12-2026", 0);
        // Date and time are joined in display form: 4 Dec at 09:05 becomes "04-12-2026 09:05".
        assertEquals("IK-0001|1002 Siti Rahayu|04-12-2026 09:05|04-12-2026 11:30|Kesehatan|Diajukan|\n",
                rows(permits, R.id.rv_permit_out));

        ForgetChecklockHistoryActivity checklocks = open(ForgetChecklockHistoryActivity.class, new Intent());
        filter(checklocks, "07-12-2026", "07-12-2026", 0);
        assertEquals("07-12-2026|08:30|Kesehatan|Diajukan|\n", rows(checklocks, R.id.rv_warrant_official));
    }

    @Test
    public void warrantRequestThroughTheApiShowsInTheWarrantHistory() throws Exception {
        // The API takes dates in dd-MM-yyyy, the same form the screens show.
        String reply = call("WarrantOfficial", "start_date", "14-12-2026", "end_date", "16-12-2026",
                "travelto", "Surabaya", "reason_description", "Audit cabang");
        assertTrue(reply, reply.contains("Pengajuan surat tugas berhasil dikirim"));

        WarrantOfficialHistoryActivity history = open(WarrantOfficialHistoryActivity.class, new Intent());
        // The filter starts on 15 Dec, yet the 14–16 Dec warrant is listed, so a request that runs
        // into the range counts.
        filter(history, "15-12-2026", "31-12-2026", 0);
        assertEquals("ST-0001|14-12-2026|16-12-2026|Surabaya|Audit cabang|Diajukan|\n",
                rows(history, R.id.rv_warrant_official));
    }

    @Test
    public void aFailedReasonLoadShowsItsMessage() throws Exception {
        // Replaces the stored session with one the server does not know, so the next screen's
        // calls are refused.
        MSharedData.getInstance(RuntimeEnvironment.getApplication()).set("session_id", "ended");

        FurloughActivity screen = open(FurloughActivity.class, new Intent());

        waitForSnackbar(screen, "Sesi tidak berlaku, silakan masuk lagi");
        // After a failed load the reason list is left null, not empty.
        assertEquals(null, screen.arrReason);
    }

    @Test
    public void theHistoryFilterReopensWithTheCategoryAndDatesLastApplied() throws Exception {
        AbsentHistoryActivity history = open(AbsentHistoryActivity.class, new Intent());
        filter(history, "02-12-2026", "05-12-2026", 2);
        // Reading the rows waits for the filtered list to load before the dialog is reopened.
        rows(history, R.id.rv_absent);

        history.findViewById(R.id.btn_filter).performClick();

        FilterAbsentHistoryDialog dialog = (FilterAbsentHistoryDialog) ShadowDialog.getLatestDialog();
        assertEquals("Potong Cuti", dialog.getSpinnerCategoryAbsent().getSelectedItem());
        assertEquals("02-12-2026", dialog.getTvStartDate().getText().toString());
        assertEquals("05-12-2026", dialog.getTvEndDate().getText().toString());
        // Category index 2 is stored as the code "cut_furlough", while the spinner shows "Potong
        // Cuti".
        assertEquals("cut_furlough", FilterAbsent.getInstance(history).getCategoryAbsent());
    }
}
