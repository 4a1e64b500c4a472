/*
 * Shows one row per VacancyModel day, with a two-letter day name, a date and a nested RecyclerView
 * of that day's shifts driven by AssignedShiftRecyclerAdapter. onBindViewHolder builds a new
 * nested adapter for each bound row and registers this adapter as its click listener. A shift tap
 * therefore travels through onClickWeek to whatever selectWeekPosition was set with
 * setOnWeekClickListener. Days without shifts get one placeholder ChildVacancyModel marked as not
 * available.
 */
package com.example.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.backend.model.VacancyModel;
import com.example.core.R;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class AssignedWeekAdapter extends RecyclerView.Adapter<AssignedWeekAdapter.VacancyWeekViewHolder> implements AssignedShiftRecyclerAdapter.selectWeekPosition {

    private Context mContext;
    private ArrayList<VacancyModel> list;
    private int mType;
    /**
     * Reassigned on every bind, so it refers only to the nested adapter of the row bound most
     * recently; each row keeps its own adapter through its RecyclerView.
     */
    AssignedShiftRecyclerAdapter shiftRecyclerAdapter;
    /**
     * Outer receiver of shift taps; while it is null, taps reaching onClickWeek are dropped.
     */
    public selectWeekPosition listener;

    public AssignedWeekAdapter(Context context, ArrayList<VacancyModel> list, int type) {
        this.mContext = context;
        this.list = list;
        this.mType = type;
    }

    @NonNull
    @Override
    public VacancyWeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.vacancy_list_layout, parent, false);
        return new VacancyWeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AssignedWeekAdapter.VacancyWeekViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        VacancyModel vacancyModel = list.get(position);
        ArrayList<ChildVacancyModel> childVacancyList = vacancyModel.getChildVacancyList();

        String on_date = vacancyModel.getOn_date();

        // Set on every bind because holders are recycled between days; LinearLayoutManager lays
        // the nested shifts out vertically by default.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Keeps the first two characters of the day text, so getDaysOnly must return at least two
        // characters or substring throws.
        holder.mTxtDaysName.setText(DateUtil.getDaysOnly(on_date).substring(0, 2));
        holder.mTxtDate.setText(" " + DateUtil.getDateOnlyForVacancy(on_date));
        if (childVacancyList.size() != 0) {
            shiftRecyclerAdapter = new AssignedShiftRecyclerAdapter(mContext, childVacancyList);
            holder.mRecyclerView.setAdapter(shiftRecyclerAdapter);
        } else {
            // No shifts for this day: show a single placeholder entry
            ChildVacancyModel childVacancyModel = new ChildVacancyModel();
            childVacancyModel.setVacancyAvailable(false);
            childVacancyModel.setOn_date(on_date);
            // The placeholder goes into the model's own child list. A later rebind of the same day
            // finds that list non-empty and shows the placeholder through the first branch instead
            // of adding a second one.
            childVacancyList.add(childVacancyModel);
            shiftRecyclerAdapter = new AssignedShiftRecyclerAdapter(mContext, childVacancyList);
            holder.mRecyclerView.setAdapter(shiftRecyclerAdapter);

        }

        shiftRecyclerAdapter.notifyDataSetChanged();
        // Registering this adapter routes nested shift clicks into onClickWeek below.
        shiftRecyclerAdapter.setClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateData(ArrayList<VacancyModel> newList) {
        // The adapter holds the caller's ArrayList by reference, so clearing and refilling here
        // changes that list too; with a null list the call does nothing.
        if (list != null) {
            list.clear();
            list.addAll(newList);
            notifyDataSetChanged();
        }
    }

    public void setOnWeekClickListener(selectWeekPosition listener) {
        this.listener = listener;

    }

    @Override
    public void onClickWeek(int type, int notificationId, int vacancyId, boolean isAccept) {
        if(listener!=null){
            // The nested notificationId is not passed on; the outer listener always receives 0 for
            // it.
            listener.onClickWeekDate(type, 0, vacancyId, isAccept);
        }
    }

    public interface selectWeekPosition {
        void onClickWeekDate(int type, int notificationId, int vacancyId, boolean isAccept);
    }

    public class VacancyWeekViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtDate, mTxtDaysName;
        private RecyclerView mRecyclerView;

        public VacancyWeekViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtDaysName = itemView.findViewById(R.id.txtDaysName);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mRecyclerView = itemView.findViewById(R.id.recyclerViewList);
        }
    }
}
