/*
 * A RecyclerView adapter that draws each entry of a WarrantOfficialList as a card, or as an
 * indeterminate progress row where the entry is null. getItemViewType returns -1 for null entries
 * and the position otherwise. onCreateViewHolder picks the layout from that type, and
 * onBindViewHolder picks the binding from the holder's class. When confirmation is on, mContext
 * must be a ListConfirmationWarrantOfficialActivity. Rows then read its selection state, and
 * clicks and long clicks add or remove ids there and move it from MODE_NORMAL to MODE_SELECT. The
 * list is only read here, at its current size and contents on each call.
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

import com.vallador.hrm.ListConfirmationWarrantOfficialActivity;
import com.vallador.hrm.R;
import com.vallador.hrm.lib.Helper.FontStyle;
import com.vallador.hrm.lib.object.WarrantOfficial;
import com.vallador.hrm.lib.object.WarrantOfficialList;
import com.vallador.hrm.mapp.mComponent.MTextView;

public class AdapterWarrantOfficial extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public final int VIEW_ITEM = 1;
    /**
     * View type used for null entries; -1 cannot clash with the types of real items, which are
     * their positions and so zero or more.
     */
    public final int VIEW_PROG = -1;
    private Context mContext;
    protected WarrantOfficialList warrantOfficialList;
    /**
     * When true, rows show a check mark and react to taps, and mContext is cast to
     * ListConfirmationWarrantOfficialActivity during binding.
     */
    protected boolean confirmation;
    
    /**
     * Display-only form: confirmation stays false, so any Context works and no click handlers are
     * set.
     */
    public AdapterWarrantOfficial(Context context, WarrantOfficialList warrantOfficialList){
        this.mContext = context;
        this.warrantOfficialList = warrantOfficialList;
        this.confirmation = false;
    }
    
    /**
     * Passing true here makes the ListConfirmationWarrantOfficialActivity cast in onBindViewHolder
     * run, so the context must be that activity.
     */
    public AdapterWarrantOfficial(Context context, WarrantOfficialList warrantOfficialList, boolean confirmation){
       this.mContext = context;
       this.warrantOfficialList = warrantOfficialList;
       this.confirmation = confirmation;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it belongs to the slot rather than to the warrant
        // item in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each real item gets its own type equal to its position, for example position 3 gives
        // type 3, while a null entry gives VIEW_PROG; only the -1 case is told apart later.
        return (warrantOfficialList.getWarrantOfficialArrayList().get(position) == null) ? VIEW_PROG: position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any type other than -1 inflates the warrant card, so the per-position types all share
        // one layout.
        if (viewType == VIEW_PROG) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_bar, parent, false);
            viewHolder = new ProgressViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_warrant_official, parent, false);
            viewHolder = new WarrantOfficialViewHolder(view);
        }
        return viewHolder;            
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // For progress rows this entry is null; it is only used in the other branch.
        final WarrantOfficial warrantOfficial = this.warrantOfficialList.getWarrantOfficialArrayList().get(position);
        if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        } else {
            final WarrantOfficialViewHolder holder = (WarrantOfficialViewHolder) viewHolder;
            // A null full name hides the name view instead of showing empty text.
            if(warrantOfficial.getFullName() != null){
                holder.tvFullName.setText(warrantOfficial.getFullName());
            } else {
                holder.tvFullName.setVisibility(View.GONE);
            }
            // The travel text set here is replaced below by the HTML form when it is non-empty, or
            // hidden.
            holder.tvStartDate.setText(warrantOfficial.getStartDate()); 
            holder.tvEndDate.setText(warrantOfficial.getEndDate());
            holder.tvTravelTo.setText(warrantOfficial.getTravelTo());
            holder.tvWarrantOfficialCode.setText(warrantOfficial.getWarrantOfficialCode());
            holder.tvWarrantOfficialId.setText(warrantOfficial.getWarrantOfficialId());
            holder.tvStatusWarrantOfficial.setText(warrantOfficial.getStatusWarrantOfficial());
            
            // The description is shown as HTML only when it is non-empty and not the literal word
            // null in any case, so "" or "NULL" hide it; getDescription must not return null,
            // because length() is called on it directly.
            if(warrantOfficial.getDescription().length() > 0 
                    && !warrantOfficial.getDescription().equalsIgnoreCase("null")){
                holder.tvDescription.setText(Html.fromHtml(warrantOfficial.getDescription()), TextView.BufferType.EDITABLE);
            }
            else{
                holder.tvDescription.setVisibility(View.GONE);
            }
            
            // Same rule as the description; this overwrites the plain travel text set a few lines
            // above.
            if(warrantOfficial.getTravelTo().length() > 0 
                    && !warrantOfficial.getTravelTo().equalsIgnoreCase("null")){
                holder.tvTravelTo.setText(Html.fromHtml(warrantOfficial.getTravelTo()), TextView.BufferType.EDITABLE);
            }
            else{
                holder.tvTravelTo.setVisibility(View.GONE);
            }
            
            // The head-status view is hidden when the item has no head status.
            if(warrantOfficial.getStatusHead() == null){
               holder.tvWarrantOfficialStatusHead.setVisibility(View.GONE); 
            }
            else{
                holder.tvWarrantOfficialStatusHead.setText(warrantOfficial.getStatusHead());
            }
            
            FontStyle.MyriadProBold(mContext, holder.tvWarrantOfficialCode);
            // Confirmation-only logic: the check mark is set from the activity's selected ids on
            // every bind, so a recycled row shows the state of its new item.
            if(this.confirmation){
                final ListConfirmationWarrantOfficialActivity listConfirmationWarrantOfficialActivity = (ListConfirmationWarrantOfficialActivity) this.mContext;
                if(listConfirmationWarrantOfficialActivity.isChecked(warrantOfficial.getWarrantOfficialId())){
                    holder.imageViewCheck.setVisibility(View.VISIBLE);
                }
                else{
                    holder.imageViewCheck.setVisibility(View.GONE);
                }
                
                // A tap on a checked row unchecks it and removes its id from the activity. On an
                // unchecked row it selects only if the item is allowed and the activity is already
                // in MODE_SELECT, so in MODE_NORMAL a tap does nothing.
                holder.layoutWarrantOfficialItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ListConfirmationWarrantOfficialActivity listConfirmationWarrantOfficialActivity = (ListConfirmationWarrantOfficialActivity)mContext;
                        if(holder.imageViewCheck.getVisibility() == View.VISIBLE){
                            holder.imageViewCheck.setVisibility(View.GONE);
                            listConfirmationWarrantOfficialActivity.removeSelectedItems(warrantOfficial.getWarrantOfficialId());
                        }else{
                            Boolean allow = false;
                            // An item is allowed only when isApprovedHead is neither "1" nor "0"
                            // and the status equals the status_request string, ignoring case; for
                            // example an isApprovedHead of "1" blocks selection whatever the
                            // status.
                            if(!warrantOfficial.getIsApprovedHead().equalsIgnoreCase("1") 
                                    && !warrantOfficial.getIsApprovedHead().equalsIgnoreCase("0")
                                    && warrantOfficial.getStatusWarrantOfficial().equalsIgnoreCase(mContext.getString(R.string.status_request))
                              ){
                                allow = true;
                            }
                            if(allow && listConfirmationWarrantOfficialActivity.getMode() == ListConfirmationWarrantOfficialActivity.MODE_SELECT){
                                holder.imageViewCheck.setVisibility(View.VISIBLE);
                                // The warrant id is passed as both arguments of addSelectedItems.
                                listConfirmationWarrantOfficialActivity.addSelectedItems(warrantOfficial.getWarrantOfficialId(), warrantOfficial.getWarrantOfficialId());
                            }
                        }
                        
                   }
                });

                // A long press on an allowed item first switches a MODE_NORMAL activity to
                // MODE_SELECT and shows its confirm button. The second check then sees
                // MODE_SELECT, so the same press also selects the item. Returning true consumes
                // the press.
                holder.layoutWarrantOfficialItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ListConfirmationWarrantOfficialActivity listConfirmationWarrantOfficialActivity = (ListConfirmationWarrantOfficialActivity)mContext;
                        Boolean allow = false;
                        // Same allow rule as the tap handler: head approval not "1" or "0" and
                        // status matching status_request.
                        if(!warrantOfficial.getIsApprovedHead().equalsIgnoreCase("1") 
                                    && !warrantOfficial.getIsApprovedHead().equalsIgnoreCase("0")
                                    && warrantOfficial.getStatusWarrantOfficial().equalsIgnoreCase(mContext.getString(R.string.status_request))
                              ){
                            allow = true;
                        }
                        if(allow && listConfirmationWarrantOfficialActivity.getMode() == ListConfirmationWarrantOfficialActivity.MODE_NORMAL){
                            listConfirmationWarrantOfficialActivity.setMode(ListConfirmationWarrantOfficialActivity.MODE_SELECT);
                            listConfirmationWarrantOfficialActivity.showButtonConfirmation();
                        }
                        if(allow && listConfirmationWarrantOfficialActivity.getMode() == ListConfirmationWarrantOfficialActivity.MODE_SELECT) {
                            holder.imageViewCheck.setVisibility(View.VISIBLE);
                            listConfirmationWarrantOfficialActivity.addSelectedItems(warrantOfficial.getWarrantOfficialId(), warrantOfficial.getWarrantOfficialId());
                        }
                        return true;
                    }
                });
            }
       }   
    }

    @Override
    public int getItemCount() {
        // The count includes null entries, each drawn as a progress row.
        return this.warrantOfficialList.getWarrantOfficialArrayList().size();
    }
    
    /**
     * Holder for the progress layout; binding only sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }
    
    /**
     * Finds every card view once per inflated layout, so binding only sets text, visibility and
     * listeners.
     */
    public class WarrantOfficialViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout layoutWarrantOfficialItem;
        public MTextView tvFullName;
        public MTextView tvStartDate;
        public MTextView tvEndDate;
        public MTextView tvTravelTo;
        public MTextView tvDescription;
        public MTextView tvWarrantOfficialId;
        public MTextView tvWarrantOfficialCode;
        public MTextView tvStatusWarrantOfficial;
        public MTextView tvWarrantOfficialStatusHead;
        public ImageView imageViewCheck;
        
        public WarrantOfficialViewHolder(View view){
            super(view);
            this.layoutWarrantOfficialItem = view.findViewById(R.id.ll_warrant_official_item);
            this.tvFullName = view.findViewById(R.id.tv_full_name);
            this.tvStartDate = view.findViewById(R.id.tv_start_date);
            this.tvEndDate = view.findViewById(R.id.tv_end_date);
            this.tvTravelTo = view.findViewById(R.id.tv_travel_to);
            this.tvDescription = view.findViewById(R.id.tv_description);
            this.tvWarrantOfficialId = view.findViewById(R.id.tv_warrant_official_id);
            this.tvWarrantOfficialCode = view.findViewById(R.id.tv_warrant_official_code);
            this.tvStatusWarrantOfficial = view.findViewById(R.id.tv_status_warrant_official);
            this.tvWarrantOfficialStatusHead = view.findViewById(R.id.tv_warrant_official_status_head);
            this.imageViewCheck = view.findViewById(R.id.iv_check);
        }
    
    }
}
