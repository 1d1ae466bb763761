/*
 * Checks how the history-row objects Absent, PermitOut, WarrantOfficial and ForgetChecklock
 * reshape server values for display: yyyy-MM-dd dates become dd-MM-yyyy, seconds are dropped from
 * times, and a status code is combined with the head's approval flag into the label shown.
 */
package com.vallador.hrm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vallador.hrm.lib.object.Absent;
import com.vallador.hrm.lib.object.ForgetChecklock;
import com.vallador.hrm.lib.object.PermitOut;
import com.vallador.hrm.lib.object.WarrantOfficial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules by which the history rows turn the server's values into what they show. */
@RunWith(RobolectricTestRunner.class)
public class ObjectsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverDatesAndTimesShowInTheAppsForm() {
        // The end date is already in dd-MM-yyyy and comes back unchanged, so a setter accepts
        // either form.
        Absent absent = new Absent(context).setAbsentStartDate("2026-12-01").setAbsentEndDate("31-12-2026");
        assertEquals("01-12-2026", absent.getAbsentStartDate());
        // Each getter is read twice, so a getter that rewrote its stored value while reading would
        // give a different second answer and fail.
        assertEquals("01-12-2026", absent.getAbsentStartDate());
        assertEquals("31-12-2026", absent.getAbsentEndDate());

        // "2026-12-04 09:05:59" keeps its date and hours:minutes and loses the 59 seconds, giving
        // "04-12-2026 09:05".
        PermitOut permit = new PermitOut(context).setStartDateTime("2026-12-04 09:05:59");
        assertEquals("04-12-2026 09:05", permit.getStartDateTime());
        assertEquals("04-12-2026 09:05", permit.getStartDateTime());

        WarrantOfficial warrant = new WarrantOfficial(context).setEndDate("2026-02-28");
        assertEquals("28-02-2026", warrant.getEndDate());
        assertEquals("28-02-2026", warrant.getEndDate());

        ForgetChecklock checklock = new ForgetChecklock(context).setAttendanceDate("2026-12-07").setAttendanceTime("08:15:30");
        assertEquals("07-12-2026", checklock.getAttendanceDate());
        assertEquals("07-12-2026", checklock.getAttendanceDate());
        assertEquals("08:15", checklock.getAttendanceTime());
    }

    @Test
    public void statusesTakeTheHeadsDecisionOrTheHrds() {
        // While the status is "requested", the head's flag picks the label: "null" means not yet
        // decided, "1" approved, "0" refused.
        assertEquals("Diajukan", new Absent(context).setAbsentStatus("requested").setIsApprovedHead("null").getAbsentStatus());
        assertEquals("Disetujui Atasan", new Absent(context).setAbsentStatus("requested").setIsApprovedHead("1").getAbsentStatus());
        assertEquals("Ditolak Atasan", new PermitOut(context).setStatusPermitOut("requested").setIsApprovedHead("0").getStatusPermitOut());
        assertEquals("Disetujui HRD", new WarrantOfficial(context).setStatusWarrantOfficial("approved").setIsApprovedHead("null").getStatusWarrantOfficial());
        // A final "approved" or "rejected" wins over the head's flag, and a status with no label,
        // such as "cancelled", is shown as sent.
        assertEquals("Ditolak", new Absent(context).setAbsentStatus("rejected").setIsApprovedHead("1").getAbsentStatus());
        assertEquals("cancelled", new Absent(context).setAbsentStatus("cancelled").getAbsentStatus());
        // ForgetChecklock takes the upper-case code "APPROVED" and shows "Disetujui".
        assertEquals("Disetujui", new ForgetChecklock(context).setStatusAttendanceManual("APPROVED").getStatusAttendanceManual());
    }
}
