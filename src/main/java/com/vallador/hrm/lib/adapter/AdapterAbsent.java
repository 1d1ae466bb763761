/*
 * Binds an AbsentList to a RecyclerView, drawing each absence record as a card and each null entry
 * as a spinning progress row. Fields are set from the Absent object, with optional parts hidden
 * and category keys turned into localized text and colours. When built with confirmation set, the
 * adapter also lets the user select records: the host must then be a
 * ListConfirmationAbsentActivity, which holds the selection mode and the selected ids. A long
 * press on an allowed record switches that activity into select mode and selects the record, and
 * later taps select or deselect records.
 */
package com.vallador.hrm.lib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallador.hrm.ListConfirmationAbsentActivity;
import com.vallador.hrm.R;
import com.vallador.hrm.lib.Helper.FontStyle;
import com.vallador.hrm.lib.object.Absent;
import com.vallador.hrm.lib.object.AbsentList;
import com.vallador.hrm.mapp.mComponent.MTextView;

public class AdapterAbsent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    protected AbsentList absentList;
    /**
     * When false, no selection listeners are attached and the context is never cast to the
     * confirmation activity.
     */
    protected boolean confirmation;

    /**
     * Row for null entries in the list, showing an indeterminate progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    /**
     * VIEW_PROG is -1 so it cannot clash with the positions used as view types for real items.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = -1;

    public AdapterAbsent(Context context, AbsentList absentList) {
        this.mContext = context;
        this.absentList = absentList;
        // This two-argument form turns selection off.
        this.confirmation = false;
    }

    public AdapterAbsent(Context context, AbsentList absentList, boolean confirmation) {
        this.mContext = context;
        this.absentList = absentList;
        this.confirmation = confirmation;
    }

    @Override
    public long getItemId( int position ) {
        // The id is the position itself, so an item's id changes if it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Real items use their own position as view type; any value other than -1 inflates the
        // absence card, and recycled holders come back only for the same position.
        return (absentList.getAbsentArrayList().get(position) == null) ? VIEW_PROG : position;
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
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_absent, parent, false);
            vh = new AbsentViewHolder(itemView);
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // For progress rows this is null and is only read inside the else branch below.
        final Absent absent = absentList.getAbsentArrayList().get(position);
        if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        } else {
            final AbsentViewHolder holder = (AbsentViewHolder) viewHolder;

            // Set values
            holder.tvAbsentId.setText(absent.getAbsentId());

            // A null full name hides the name view instead of showing empty text.
            if(absent.getFullName() != null){
                holder.tvFullName.setText(absent.getFullName());
            } else {
                holder.tvFullName.setVisibility(View.GONE);
            }
            holder.tvStartDate.setText(absent.getAbsentStartDate());
            holder.tvEndDate.setText(absent.getAbsentEndDate());
            holder.tvReasonName.setText(absent.getReasonName());
            // getReasonDescription must not be null; empty text or the literal "null" hides the
            // view, otherwise the text is parsed as HTML.
            if(absent.getReasonDescription().length() > 0 && !absent.getReasonDescription().equalsIgnoreCase("null")){
                holder.tvReasonDescription.setText(Html.fromHtml(absent.getReasonDescription()), TextView.BufferType.EDITABLE);
            } else {
                holder.tvReasonDescription.setVisibility(View.GONE);
            }
            holder.tvAbsentCode.setText(absent.getAbsentCode());
            holder.tvAbsentStatus.setText(absent.getAbsentStatus());
            if(absent.getStatusHead() == null){
                holder.tvAbsentStatusHead.setVisibility(View.GONE);
            } else {
                holder.tvAbsentStatusHead.setText(absent.getStatusHead());
            }
            // Known keys are matched ignoring case and mapped to a label and colour; for example
            // "cut_salary" becomes the furlough text, a space and the cut-salary text. Any other
            // key is shown as is with the layout's default colour.
            String absentCategory = absent.getAbsentCategory();
            if (absentCategory.equalsIgnoreCase("sick")){
                absentCategory = mContext.getResources().getString(R.string.sick);
                holder.tvAbsentCategory.setTextColor(ContextCompat.getColor(mContext, R.color.colorSick));
            } else if(absentCategory.equalsIgnoreCase("permit")){
                absentCategory = mContext.getResources().getString(R.string.permit);
                holder.tvAbsentCategory.setTextColor(ContextCompat.getColor(mContext, R.color.colorPermit));
            } else if(absentCategory.equalsIgnoreCase("cut_salary")){
                absentCategory = mContext.getResources().getString(R.string.furlough) + " " +
                        mContext.getResources().getString(R.string.furlough_cut_salary);
                holder.tvAbsentCategory.setTextColor(ContextCompat.getColor(mContext, R.color.colorFurlough));

            } else if(absentCategory.equalsIgnoreCase("cut_furlough")){
                absentCategory = mContext.getResources().getString(R.string.furlough) + " " +
                        mContext.getResources().getString(R.string.furlough_cut_furlough);
                holder.tvAbsentCategory.setTextColor(ContextCompat.getColor(mContext, R.color.colorFurlough));
            } else if(absentCategory.equalsIgnoreCase("not_attendance")){
                absentCategory = mContext.getResources().getString(R.string.not_attendance);
                holder.tvAbsentCategory.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotAttendance));
            }
            holder.tvAbsentCategory.setText(absentCategory);

            // Change font style
            FontStyle.MyriadProBold(mContext, holder.tvAbsentCode);

            // Here mContext must be a ListConfirmationAbsentActivity or the cast throws.
            if(confirmation){
                ListConfirmationAbsentActivity listConfirmationAbsentActivity = (ListConfirmationAbsentActivity) mContext;
                // The check mark is redrawn from the activity's selection on each bind, so a
                // rebound row keeps its selected state.
                if(listConfirmationAbsentActivity.isChecked(absent.getAbsentId())){
                    holder.imageViewCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewCheck.setVisibility(View.GONE);
                }

                holder.layoutAbsentItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListConfirmationAbsentActivity listConfirmationAbsentActivity = (ListConfirmationAbsentActivity) mContext;
                        // A visible check mark marks the row as selected, so a tap removes it from
                        // both the view and the activity's selection.
                        if(holder.imageViewCheck.getVisibility() == View.VISIBLE){
                            holder.imageViewCheck.setVisibility(View.GONE);
                            listConfirmationAbsentActivity.removeSelectedItems(absent.getAbsentId());
                        } else {
                            Boolean allow = false;
                            // Condition
                            if(absent.getIsApprovedHead().equalsIgnoreCase("1") || absent.getIsApprovedHead().equalsIgnoreCase("0")){
                                allow = false;
                            } else if (!absent.getAbsentStatus().equalsIgnoreCase(mContext.getString(R.string.status_request))) {
                                allow = false;
                            } else {
                                allow = true;
                            }
                            // Condition END

                            if(allow && listConfirmationAbsentActivity.getMode() == ListConfirmationAbsentActivity.MODE_SELECT) {
                                holder.imageViewCheck.setVisibility(View.VISIBLE);
                                listConfirmationAbsentActivity.addSelectedItems(absent.getAbsentId(), absent.getAbsentId());
                            }
                        }
                    }
                });

                holder.layoutAbsentItem.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        ListConfirmationAbsentActivity listConfirmationAbsentActivity = (ListConfirmationAbsentActivity) mContext;
                        Boolean allow = false;

                        // Condition
                        if(absent.getIsApprovedHead().equalsIgnoreCase("1") || absent.getIsApprovedHead().equalsIgnoreCase("0")){
                            allow = false;
                        } else if (!absent.getAbsentStatus().equalsIgnoreCase(mContext.getString(R.string.status_request))) {
                            allow = false;
                        } else {
                            allow = true;
                        }
                        // Condition END

                        if (allow && listConfirmationAbsentActivity.getMode() == ListConfirmationAbsentActivity.MODE_NORMAL) {
                            listConfirmationAbsentActivity.setMode(ListConfirmationAbsentActivity.MODE_SELECT);
                            listConfirmationAbsentActivity.showButtonConfirmation();
                        }

                        // Because the mode was just switched above, this also runs on that first
                        // long press, so the pressed row is selected at once.
                        if(allow && listConfirmationAbsentActivity.getMode() == ListConfirmationAbsentActivity.MODE_SELECT){
                            holder.imageViewCheck.setVisibility(View.VISIBLE);
                            listConfirmationAbsentActivity.addSelectedItems(absent.getAbsentId(), absent.getAbsentId());
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also run for it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts null progress entries as rows too.
        return absentList.getAbsentArrayList().size();
    }

    /**
     * Looks up every card view once per holder so binding only sets values.
     */
    public class AbsentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutAbsentItem;
        public MTextView tvAbsentId;
        public MTextView tvFullName;
        public MTextView tvStartDate;
        public MTextView tvEndDate;
        public MTextView tvReasonName;
        public MTextView tvReasonDescription;
        public MTextView tvAbsentCode;
        public MTextView tvAbsentCategory;
        public MTextView tvAbsentStatus;
        public MTextView tvAbsentStatusHead;
        public ImageView imageViewCheck;

        public AbsentViewHolder(View view) {
            super(view);
            layoutAbsentItem = view.findViewById(R.id.ll_absent_item);
            tvAbsentId = view.findViewById(R.id.tv_absent_id);
            tvFullName = view.findViewById(R.id.tv_full_name);
            tvStartDate = view.findViewById(R.id.tv_start_date);
            tvEndDate = view.findViewById(R.id.tv_end_date);
            tvReasonName = view.findViewById(R.id.tv_reason_name);
            tvReasonDescription = view.findViewById(R.id.tv_reason_description);
            tvAbsentCode = view.findViewById(R.id.tv_absent_code);
            tvAbsentCategory = view.findViewById(R.id.tv_absent_category);
            tvAbsentStatus = view.findViewById(R.id.tv_absent_status);
            tvAbsentStatusHead = view.findViewById(R.id.tv_absent_status_head);
            imageViewCheck = view.findViewById(R.id.iv_check);
        }
    }
}
