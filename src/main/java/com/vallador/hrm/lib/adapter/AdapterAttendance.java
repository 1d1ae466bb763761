/*
 * Binds each Attendance entry of an AttendanceList to a row inflated from adapter_attendance and
 * fills the identity, scan date and in/out times as plain text. The entry's description is split
 * on ';' into an arrival label and a departure label. Each label is matched case-insensitively
 * against fixed strings to choose a text color from the app's color resources. Both binding and
 * getItemCount read the entries through getAttendanceArrayList on every call, so the rows follow
 * whatever that list holds when RecyclerView asks.
 */
package com.vallador.hrm.lib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallador.hrm.R;
import com.vallador.hrm.lib.Helper.FontStyle;
import com.vallador.hrm.lib.object.Attendance;
import com.vallador.hrm.lib.object.AttendanceList;
import com.vallador.hrm.mapp.mComponent.MTextView;

public class AdapterAttendance extends RecyclerView.Adapter<AdapterAttendance.AttendanceViewHolder> {
    /**
     * Context used to resolve color resources and to apply the bold font to the two label views.
     */
    private Context mContext;
    protected AttendanceList attendanceList;

    /**
     * Looks up the row's text views once per inflated row, so binding never searches the view tree
     * again.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        public MTextView tvNIK, tvFullName, tvScanDate, tvDateTimeIn, tvDateTimeOut, tvDescription, tvLateDesc, tvReturnDesc;


        public AttendanceViewHolder(View view) {
            super(view);
            tvFullName = view.findViewById(R.id.tv_full_name);
            tvNIK = view.findViewById(R.id.tv_nik);
            tvScanDate = view.findViewById(R.id.tv_scan_date);
            tvDateTimeIn = view.findViewById(R.id.tv_datetime_in);
            tvDateTimeOut = view.findViewById(R.id.tv_datetime_out);
            tvLateDesc = view.findViewById(R.id.tv_late_desc);
            tvReturnDesc = view.findViewById(R.id.tv_return_desc);

        }
    }

    public AdapterAttendance(Context context, AttendanceList attendanceList) {
        this.mContext = context;
        this.attendanceList = attendanceList;

        System.out.println(this.attendanceList);
    }


    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_attendance, parent, false);
        return new AttendanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        // The position indexes straight into the list, so getItemCount must report the size of
        // that same list.
        Attendance attendance = attendanceList.getAttendanceArrayList().get(position);

        holder.tvNIK.setText(attendance.getNik());
        holder.tvFullName.setText(attendance.getFullName());
        holder.tvScanDate.setText(attendance.getScanDate());
        holder.tvDateTimeIn.setText(attendance.getDateTimeIn());
        holder.tvDateTimeOut.setText(attendance.getDateTimeOut());

        // The description holds up to two labels separated by ';'. For example, "Terlambat (GPS);
        // Presensi Pulang" gives lateDesc "Terlambat (GPS)" and returnDesc "Presensi Pulang" after
        // trimming. String.split drops trailing empty parts, so "Masuk" and "Masuk;" both yield
        // one element, which is why the length is checked before reading the second label.
        String[] arrDesc = attendance.getDescription().split(";");
        String lateDesc = "", returnDesc = "";

        if (arrDesc[0] != null && arrDesc[0].trim().length() > 0)
            lateDesc = arrDesc[0].trim();

        if (arrDesc.length > 1 && arrDesc[1] != null && arrDesc[1].trim().length() > 0)
            returnDesc = arrDesc[1].trim();

        // A departure label equal to "return" is blanked and its color is left unchanged.
        if (returnDesc.equalsIgnoreCase("return")) {
            returnDesc = "";
        } else {

            // Variants with a "(MANUAL)" or "(GPS)" suffix share the base label's color, and
            // equalsIgnoreCase makes capitalization in the description irrelevant.
            if (returnDesc.equalsIgnoreCase("Pulang Cepat") || returnDesc.equalsIgnoreCase("Pulang Cepat (MANUAL)") || returnDesc.equalsIgnoreCase("Pulang Cepat (GPS)")) {
                holder.tvReturnDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorEarlyReturn));
            } else if (returnDesc.equalsIgnoreCase("Tidak Presensi Pulang")) {
                holder.tvReturnDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotPresenceOut));
            } else if (returnDesc.equalsIgnoreCase("Presensi Pulang") || returnDesc.equalsIgnoreCase("Presensi Pulang (MANUAL)") || returnDesc.equalsIgnoreCase("Presensi Pulang (GPS)")) {
                holder.tvReturnDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorReturn));
            }

        }

        // Plain arrival labels are tested first and the other categories after them. A label
        // matching none of them, including an empty one, gets no color change.
        if (lateDesc.equalsIgnoreCase("Masuk") || lateDesc.equalsIgnoreCase("Masuk (GPS)") || lateDesc.equalsIgnoreCase("Masuk (MANUAL)")) {
            holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorIn));
        } else {
            if (lateDesc.equalsIgnoreCase("Terlambat") || lateDesc.equalsIgnoreCase("Terlambat (MANUAL)") || lateDesc.equalsIgnoreCase("Terlambat (GPS)")) {
                holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorLate));
            } else if (lateDesc.equalsIgnoreCase("Tidak Presensi Masuk")) {
                holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotPresenceIn));
            } else if (lateDesc.equalsIgnoreCase("Ijin")) {
                holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorPermit));
            } else if (lateDesc.equalsIgnoreCase("Cuti")) {
                holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorFurlough));
            } else if (lateDesc.equalsIgnoreCase("Sakit")) {
                holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorSick));
            } else if (lateDesc.equalsIgnoreCase("Tidak Masuk")) {
                holder.tvLateDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotAttendance));
            }
        }

        // The text is set after the color is chosen, and the font is applied to both label views
        // on every bind.
        holder.tvLateDesc.setText(lateDesc);
        FontStyle.MyriadProBold(mContext, holder.tvLateDesc);
        holder.tvReturnDesc.setText(returnDesc);
        FontStyle.MyriadProBold(mContext, holder.tvReturnDesc);

    }

    @Override
    public int getItemCount() {
        return attendanceList.getAttendanceArrayList().size();
    }
}
