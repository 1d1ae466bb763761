/*
 * Shows a paged list of ForgetChecklock entries, where a null entry in the backing list stands for
 * a loading row that renders an indeterminate progress bar. getItemViewType returns VIEW_PROG for
 * a null entry and the position itself otherwise. onCreateViewHolder inflates the progress layout
 * for VIEW_PROG and the item layout for every other type, and onBindViewHolder picks its branch by
 * the holder's class. Item rows show the manual attendance id, date, time, reason name and status.
 */
package com.vallador.hrm.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vallador.hrm.R;
import com.vallador.hrm.lib.object.ForgetChecklock;
import com.vallador.hrm.lib.object.ForgetChecklockList;
import com.vallador.hrm.mapp.mComponent.MTextView;

public class AdapterForgetChecklock extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    protected ForgetChecklockList forgetChecklockList;

    /**
     * VIEW_PROG is -1, so it can never equal a real position, which getItemViewType uses as the
     * type of each non-null row.
     */
    final public int VIEW_ITEM = 1, VIEW_PROG = -1;

    protected boolean confirmation;

    /**
     * With this constructor the confirmation flag is false.
     */
    public AdapterForgetChecklock(Context context, ForgetChecklockList forgetChecklockList) {
        this.mContext = context;
        this.forgetChecklockList = forgetChecklockList;
        this.confirmation = false;
    }

    public AdapterForgetChecklock(Context context, ForgetChecklockList forgetChecklockList, boolean confirmation) {
        this.mContext = context;
        this.forgetChecklockList = forgetChecklockList;
        this.confirmation = confirmation;
    }

    /**
     * Uses the adapter position as the id, so an entry's id changes whenever entries are inserted
     * or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each non-null row's type is its own position, and RecyclerView pools holders by type, so a
     * holder bound at one position is never handed to another. For example, a list [a, b, null]
     * yields the types 0, 1, -1.
     */
    @Override
    public int getItemViewType(int position) {
        return forgetChecklockList.getForgetChecklockArrayList().get(position) == null ? VIEW_PROG : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View itemView;

        if (viewType == VIEW_PROG) {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_progress_bar, parent, false);


            vh = new ProgressViewHolder(itemView);
        } else {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_forget_checklock, parent, false);

            vh = new ForgetChecklockViewHolder(itemView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The entry is read before the holder check. For a progress row it is null, and only the
        // progress branch runs, which never touches it.
        ForgetChecklock forgetChecklock = forgetChecklockList.getForgetChecklockArrayList().get(position);
        if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        } else {
            final ForgetChecklockViewHolder holder = (ForgetChecklockViewHolder) viewHolder;
            // Hidden on every bind, so the full name never shows in this list.
            holder.tvFullName.setVisibility(View.GONE);
            holder.tvAttendanceDate.setText(forgetChecklock.getAttendanceDate());
            holder.tvAttendanceTime.setText(forgetChecklock.getAttendanceTime());
            holder.tvReasonName.setText(forgetChecklock.getReasonName());
            holder.tvAttendanceManualId.setText(forgetChecklock.getAttendanceManualId());
            holder.tvStatusStatusAttendanceManual.setText(forgetChecklock.getStatusAttendanceManual());
        }
    }

    @Override
    public int getItemCount() {
        return forgetChecklockList.getForgetChecklockArrayList().size();
    }

    /**
     * Static because it needs nothing from the adapter; it holds only the spinner.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Looks up all of the row's views once per inflated row; binding fills the text views.
     */
    public class ForgetChecklockViewHolder extends RecyclerView.ViewHolder {

        public MTextView tvAttendanceManualId, tvFullName, tvAttendanceDate, tvAttendanceTime, tvReasonName, tvStatusStatusAttendanceManual;
        public ImageView imageViewCheck;

        public LinearLayout layoutForgetChecklockItem;

        public ForgetChecklockViewHolder(View view) {
            super(view);
            layoutForgetChecklockItem = view.findViewById(R.id.ll_forget_checklock_item);
            tvAttendanceManualId = view.findViewById(R.id.tv_attendance_manual_id);
            tvFullName = view.findViewById(R.id.tv_full_name);
            tvAttendanceDate = view.findViewById(R.id.tv_attendance_date);
            tvAttendanceTime = view.findViewById(R.id.tv_attendance_time);
            tvReasonName = view.findViewById(R.id.tv_reason_name);
            tvStatusStatusAttendanceManual = view.findViewById(R.id.tv_status_attendance_manual);
            imageViewCheck = view.findViewById(R.id.iv_check);
        }
    }
}
