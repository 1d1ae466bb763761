package com.vallador.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

public class ConfirmationsTest extends AppDriver {
    /** The employee files requests through the app's services; then the head signs in. */
    private void employeeFiles(int count, String service, String... keysAndValues) throws Exception {
        signIn("employee", "employee123");
        for (int i = 0; i < count; i++) {
            assertTrue(call(service, keysAndValues).contains("berhasil dikirim"));
        }
    }

    private static final String[] SICK = {"absent_start_date", "01-12-2026", "absent_end_date", "02-12-2026", "reason_id", "2",
            "reason_description", "Flu"};

    /** Scrolls the list to the row and returns its view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the last row and waits for the page the list loads after it. */
    private static void loadNextPage(final RecyclerView list, final int expected) throws Exception {
        row(list, list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == expected;
            }
        });
    }

    /** The session ends before the next page: that page fails; signed in again, the list goes on paging. */
    private void nextPageAfterTheSessionEnds(MAppActivity screen, RecyclerView list, int expected) throws Exception {
        call("Logout");
        row(list, list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitForSnackbar(screen, "Sesi tidak berlaku, silakan masuk lagi");
        signIn("head", "head123");
        row(list, 0);
        loadNextPage(list, expected);
    }

    private static void waitForReload(final MAppActivity screen, final RecyclerView list) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.loadingDialog.isShowing() && list.getAdapter().getItemCount() > 0;
            }
        });
    }

    /** Long-presses the row into select mode, accepts or rejects it, and waits for the list to reload. */
    private static void decide(MAppActivity screen, RecyclerView list, int position, int button) throws Exception {
        row(list, position).performLongClick();
        screen.findViewById(button).performClick();
        waitForReload(screen, list);
    }

    @Test
    public void headPagesTheAbsencesThenAcceptsTwoAndRejectsOne() throws Exception {
        employeeFiles(10, "Sick", SICK);
        signIn("head", "head123");
        ListConfirmationAbsentActivity screen = open(ListConfirmationAbsentActivity.class, new Intent());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_conf_absent);
        waitForReload(screen, list);
        assertEquals(8, list.getAdapter().getItemCount());

        // A filter applied while the next page waits to load starts the list afresh, and that page never comes.
        row(list, 7);
        screen.findViewById(R.id.btn_filter).performClick();
        filter(screen, "01-12-2026", "31-12-2026", 0);
        waitForReload(screen, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idleFor(500);
        assertEquals(8, list.getAdapter().getItemCount());

        nextPageAfterTheSessionEnds(screen, list, 10);
        assertEquals("ABS-0010|Sakit|Siti Rahayu|01-12-2026|02-12-2026|Kesehatan|Flu|Diajukan|", texts(row(list, 9)));

        row(list, 0).performLongClick();
        screen.findViewById(R.id.iv_close_confirmation).performClick();
        assertEquals("ABS-0001|Sakit|Siti Rahayu|01-12-2026|02-12-2026|Kesehatan|Flu|Diajukan|", texts(row(list, 0)));

        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_btn_confirmation).getVisibility());
        row(list, 1).performClick();
        screen.findViewById(R.id.btn_accept).performClick();
        waitForReload(screen, list);
        decide(screen, list, 2, R.id.btn_reject);

        assertTrue(texts(row(list, 0)).endsWith("|Disetujui Atasan|"));
        assertTrue(texts(row(list, 1)).endsWith("|Disetujui Atasan|"));
        assertTrue(texts(row(list, 2)).endsWith("|Ditolak Atasan|"));
        assertTrue(texts(row(list, 3)).endsWith("|Diajukan|"));
        row(list, 0).performLongClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_btn_confirmation).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_check).getVisibility());

        signIn("employee", "employee123");
        AbsentHistoryActivity history = open(AbsentHistoryActivity.class, new Intent());
        filter(history, "01-12-2026", "01-12-2026", 0);
        assertTrue(rows(history, R.id.rv_absent).startsWith(
                "ABS-0001|Sakit|Siti Rahayu|01-12-2026|02-12-2026|Kesehatan|Flu|Disetujui Atasan|\n"));
    }

    @Test
    public void headPagesThePermitOutsAndAcceptsOne() throws Exception {
        employeeFiles(10, "PermitOut", "start_date", "04-12-2026", "start_time", "09:00", "return_date", "04-12-2026",
                "return_time", "10:00", "reason_id", "3", "reason_description", "Bank");
        signIn("head", "head123");
        ListConfirmationPermitOutActivity screen = open(ListConfirmationPermitOutActivity.class, new Intent());
        filter(screen, "01-12-2026", "31-12-2026", 0);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_permit_out);
        waitForReload(screen, list);
        assertEquals(8, list.getAdapter().getItemCount());
        nextPageAfterTheSessionEnds(screen, list, 10);

        decide(screen, list, 9, R.id.btn_accept);
        loadNextPage(list, 10);
        assertEquals("IK-0010|1002 Siti Rahayu|04-12-2026 09:00|04-12-2026 10:00|Urusan kantor|Bank|Disetujui Atasan|",
                texts(row(list, 9)));
    }

    @Test
    public void headAcceptsAWarrant() throws Exception {
        employeeFiles(10, "WarrantOfficial", "start_date", "14-12-2026", "end_date", "16-12-2026", "travelto", "Surabaya & Malang",
                "reason_description", "Audit & stok");
        signIn("head", "head123");
        ListConfirmationWarrantOfficialActivity screen = open(ListConfirmationWarrantOfficialActivity.class, new Intent());
        filter(screen, "01-12-2026", "31-12-2026", 0);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_warrant_official);
        waitForReload(screen, list);
        assertEquals(8, list.getAdapter().getItemCount());
        nextPageAfterTheSessionEnds(screen, list, 10);

        decide(screen, list, 1, R.id.btn_accept);
        assertEquals("ST-0002|Siti Rahayu|14-12-2026|16-12-2026|Surabaya & Malang|Audit & stok|Disetujui Atasan|", texts(row(list, 1)));
        assertEquals("ST-0001|Siti Rahayu|14-12-2026|16-12-2026|Surabaya & Malang|Audit & stok|Diajukan|", texts(row(list, 0)));
    }

    @Test
    public void theFilterNarrowsTheListAndNoOnesHeadSeesNoData() throws Exception {
        employeeFiles(1, "Sick", SICK);
        assertTrue(call("Permit", "absent_start_date", "10-12-2026", "absent_end_date", "10-12-2026", "reason_id", "1",
                "reason_description", "Rapat sekolah").contains("berhasil dikirim"));
        ListConfirmationAbsentActivity own = open(ListConfirmationAbsentActivity.class, new Intent());
        assertEquals("", rows(own, R.id.rv_conf_absent));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_no_data).getVisibility());

        signIn("head", "head123");
        ListConfirmationAbsentActivity screen = open(ListConfirmationAbsentActivity.class, new Intent());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_conf_absent);
        waitForReload(screen, list);
        assertEquals(2, list.getAdapter().getItemCount());
        screen.findViewById(R.id.btn_filter).performClick();
        filter(screen, "01-12-2026", "31-12-2026", 3);
        assertEquals("ABS-0002|Ijin|Siti Rahayu|10-12-2026|10-12-2026|Keperluan keluarga|Rapat sekolah|Diajukan|\n",
                rows(screen, R.id.rv_conf_absent));
    }
}
