/*
 * Shows PermitOut entries, where a null entry marks a loading row and each other row's view type
 * is its position. When built with confirmation set, it also lets the user pick requests for
 * confirmation. In that mode the context must be a ListConfirmationPermitOutActivity, which owns
 * the selection. Binding asks the activity whether an id is checked, a long press moves the
 * activity from MODE_NORMAL to MODE_SELECT and shows its confirmation button, and taps add or
 * remove ids. Only requests whose head approval is neither "1" nor "0" and whose status equals the
 * status_request string can be selected.
 */
package com.vallador.hrm.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallador.hrm.ListConfirmationPermitOutActivity;
import com.vallador.hrm.R;
import com.vallador.hrm.lib.Helper.FontStyle;
import com.vallador.hrm.lib.object.PermitOut;
import com.vallador.hrm.lib.object.PermitOutList;
import com.vallador.hrm.mapp.mComponent.MTextView;

public class AdapterPermitOut extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for the font and the status_request string. When confirmation is true it is also cast
     * to ListConfirmationPermitOutActivity, so in that case it must be that activity.
     */
    private Context mContext;
    protected PermitOutList permitOutList;

    final public int VIEW_ITEM = 1, VIEW_PROG = -1;

    /**
     * When true, binding casts mContext and wires click and long-click selection on each item row.
     * When false, the rows only display data.
     */
    protected boolean confirmation;

    public AdapterPermitOut(Context context, PermitOutList permitOutList) {
        this.mContext = context;
        this.permitOutList = permitOutList;
        this.confirmation = false;
    }

    public AdapterPermitOut(Context context, PermitOutList permitOutList, boolean confirmation) {
        this.mContext = context;
        this.permitOutList = permitOutList;
        this.confirmation = confirmation;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives VIEW_PROG; any other entry gives its own position, so holders are
        // pooled per position and a view hidden at one position stays with that position.
        return permitOutList.getPermitOutArrayList().get(position) == null ? VIEW_PROG : position;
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
                    .inflate(R.layout.adapter_permit_out, parent, false);

            vh = new PermitOutViewHolder(itemView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final PermitOut permitOut = permitOutList.getPermitOutArrayList().get(position);
        if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        } else {
            final PermitOutViewHolder holder = (PermitOutViewHolder) viewHolder;
            // The NIK and the full name are joined with one space into a single view.
            holder.tvFullName.setText(permitOut.getNik() + " " + permitOut.getFullName());
            holder.tvPermitOutId.setText(permitOut.getPermitOutId());
            holder.tvStartDate.setText(permitOut.getStartDateTime());
            holder.tvEndDate.setText(permitOut.getReturnDateTime());
            holder.tvReasonName.setText(permitOut.getReasonName());
            holder.tvPermitOutCode.setText(permitOut.getPermitOutCode());
            holder.tvStatusPermitOut.setText(permitOut.getStatusPermitOut());
            // The reason description is shown only when it is non-empty and not the literal text
            // "null". It is rendered from HTML into an editable buffer; otherwise the view is
            // hidden.
            if (permitOut.getReasonDescription().length() > 0 && !permitOut.getReasonDescription().equalsIgnoreCase("null")) holder.tvReasonDescription.setText(Html.fromHtml(permitOut.getReasonDescription()), TextView.BufferType.EDITABLE);
            else holder.tvReasonDescription.setVisibility(View.GONE);
            // A null head status hides its view instead of showing empty text.
            if (permitOut.getStatusHead() == null) holder.tvPermitOutStatusHead.setVisibility(View.GONE);
            else holder.tvPermitOutStatusHead.setText(permitOut.getStatusHead());
            FontStyle.MyriadProBold(mContext, holder.tvPermitOutCode);

            if (confirmation) {

                final ListConfirmationPermitOutActivity listConfirmationPermitOutActivity = (ListConfirmationPermitOutActivity) mContext;

                // The check mark is set from the activity's selection on each bind, not kept in
                // the holder, so a re-bound row shows the activity's current state for this id.
                if (listConfirmationPermitOutActivity.isChecked(permitOut.getPermitOutId())) {
                    holder.imageViewCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewCheck.setVisibility(View.GONE);
                }

                // A visible check means the item is already selected, so a tap clears it and
                // removes the id from the activity. Otherwise the tap adds the item only if it is
                // allowed and the activity already reports MODE_SELECT, so a tap in MODE_NORMAL
                // changes nothing.
                holder.layoutPermitOutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ListConfirmationPermitOutActivity listConfirmationPermitOutActivity = (ListConfirmationPermitOutActivity) mContext;
                        if (holder.imageViewCheck.getVisibility() == View.VISIBLE) {
                            holder.imageViewCheck.setVisibility(View.GONE);
                            listConfirmationPermitOutActivity.removeSelectedItems(permitOut.getPermitOutId());
                        } else {

                            Boolean allow = false;

                            // For example, isApprovedHead "" with the request status passes, while
                            // "1" or "0" fails regardless of status. Both comparisons ignore case.
                            if (!permitOut.getIsApprovedHead().equalsIgnoreCase("1") && !permitOut.getIsApprovedHead().equalsIgnoreCase("0") && permitOut.getStatusPermitOut().equalsIgnoreCase(mContext.getString(R.string.status_request))) {
                                allow = true;
                            }

                            if (allow && listConfirmationPermitOutActivity.getMode() == ListConfirmationPermitOutActivity.MODE_SELECT) {
                                holder.imageViewCheck.setVisibility(View.VISIBLE);
                                // The same id is passed as both arguments to addSelectedItems.
                                listConfirmationPermitOutActivity.addSelectedItems(permitOut.getPermitOutId(), permitOut.getPermitOutId());
                            }
                        }
                    }
                });

                // A long press is the way into selection. In MODE_NORMAL an allowed item switches
                // the activity to MODE_SELECT and shows its confirmation button. The second check
                // then reads the mode again, so if the switch took effect, the same press also
                // selects this item.
                holder.layoutPermitOutItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        final ListConfirmationPermitOutActivity listConfirmationPermitOutActivity = (ListConfirmationPermitOutActivity) mContext;

                        Boolean allow = false;

                        if (!permitOut.getIsApprovedHead().equalsIgnoreCase("1") && !permitOut.getIsApprovedHead().equalsIgnoreCase("0") && permitOut.getStatusPermitOut().equalsIgnoreCase(mContext.getString(R.string.status_request))) {
                            allow = true;
                        }
                        if (allow && listConfirmationPermitOutActivity.getMode() == ListConfirmationPermitOutActivity.MODE_NORMAL) {
                            listConfirmationPermitOutActivity.setMode(ListConfirmationPermitOutActivity.MODE_SELECT);
                            listConfirmationPermitOutActivity.showButtonConfirmation();
                        }
                        if (allow && listConfirmationPermitOutActivity.getMode() == ListConfirmationPermitOutActivity.MODE_SELECT) {
                            holder.imageViewCheck.setVisibility(View.VISIBLE);
                            listConfirmationPermitOutActivity.addSelectedItems(permitOut.getPermitOutId(), permitOut.getPermitOutId());
                        }
                        // Returning true consumes the long press, so Android does not also deliver
                        // a click that would run the tap toggle right after.
                        return true;
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return permitOutList.getPermitOutArrayList().size();
    }

    /**
     * Holder for the loading row; it holds only the spinner.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Looks up the row's views once per inflated row, including the clickable layout and the check
     * icon that confirmation mode uses.
     */
    public class PermitOutViewHolder extends RecyclerView.ViewHolder {

        public MTextView tvFullName, tvStartDate, tvEndDate, tvReasonName, tvReasonDescription, tvPermitOutCode, tvPermitOutId, tvStatusPermitOut, tvPermitOutStatusHead;
        public ImageView imageViewCheck;

        public LinearLayout layoutPermitOutItem;

        public PermitOutViewHolder(View view) {
            super(view);
            layoutPermitOutItem = view.findViewById(R.id.ll_permit_out_item);
            tvFullName = view.findViewById(R.id.tv_full_name);
            tvStartDate = view.findViewById(R.id.tv_start_date);
            tvEndDate = view.findViewById(R.id.tv_end_date);
            tvReasonName = view.findViewById(R.id.tv_reason_name);
            tvReasonDescription = view.findViewById(R.id.tv_reason_description);
            tvPermitOutCode = view.findViewById(R.id.tv_permit_out_code);
            tvPermitOutId = view.findViewById(R.id.tv_permit_out_id);
            tvStatusPermitOut = view.findViewById(R.id.tv_status_permit_out);
            tvPermitOutStatusHead = view.findViewById(R.id.tv_permit_out_status_head);
            imageViewCheck = view.findViewById(R.id.iv_check);
        }
    }
}
