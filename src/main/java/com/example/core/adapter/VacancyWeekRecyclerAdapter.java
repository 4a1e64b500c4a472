/*
 * Shows one row per day (VacancyModel), with the day name, date and a nested RecyclerView of that
 * day's shifts. Each bind creates a new VacancyShiftRecyclerAdapter and registers this adapter as
 * its click listener. Shift taps come back through onClickWeek and go on to this adapter's own
 * listener, with pageWeek forced to 0. updateData refills the held list in place.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.backend.model.VacancyModel;
import com.example.core.R;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class VacancyWeekRecyclerAdapter extends RecyclerView.Adapter<VacancyWeekRecyclerAdapter.VacancyWeekViewHolder> implements VacancyShiftRecyclerAdapter.selectWeekPosition{
    private Context mContext;
    private ArrayList<VacancyModel> mVacancyList;
    public selectWeekPosition listener;
    /**
     * Overwritten on each bind, so it refers to the nested adapter of the row bound most recently.
     */
    VacancyShiftRecyclerAdapter shiftRecyclerAdapter;

    public VacancyWeekRecyclerAdapter(Context mContext,ArrayList<VacancyModel> mVacancyList) {
        this.mContext = mContext;
        this.mVacancyList = mVacancyList;
    }

    @Override
    public VacancyWeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vacancy_list_layout,parent,false);
        return new VacancyWeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VacancyWeekViewHolder holder, int position) {

        VacancyModel vacancyModel = mVacancyList.get(position);
        ArrayList<ChildVacancyModel> childVacancyList = vacancyModel.getChildVacancyList();
        String onDate = vacancyModel.getOn_date();
        // A new layout manager and adapter are set on every bind, replacing the ones a recycled
        // row had.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        if(childVacancyList.size()!=0){
            shiftRecyclerAdapter = new VacancyShiftRecyclerAdapter(mContext,childVacancyList);
            holder.mRecyclerView.setAdapter(shiftRecyclerAdapter);
        }
        else {
            // A day with no shifts gets a placeholder marked unavailable and dated that day. The
            // placeholder is added to the list from getChildVacancyList, and the nested adapter
            // shows it as a "no shift" row.
            ChildVacancyModel childVacancyModel = new ChildVacancyModel();
            childVacancyModel.setVacancyAvailable(false);
            childVacancyModel.setOn_date(onDate);
            childVacancyList.add(childVacancyModel);

            shiftRecyclerAdapter = new VacancyShiftRecyclerAdapter(mContext,childVacancyList);
            holder.mRecyclerView.setAdapter(shiftRecyclerAdapter);
        }

        // Keeps the first two characters of the day name, so Monday becomes "Mo". This needs a
        // name at least two characters long.
        holder.mTxtDaysName.setText(""+ DateUtil.getDaysOnly(onDate).substring(0,2));
        holder.mTxtDate.setText(" "+ DateUtil.getDateOnlyForVacancy(onDate));

        shiftRecyclerAdapter.notifyDataSetChanged();
        // Registering this adapter routes shift taps to onClickWeek below.
        shiftRecyclerAdapter.setClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mVacancyList.size();
    }

    public void setOnWeekClickListener (selectWeekPosition listener){
        this.listener =listener;
    }

    public class VacancyWeekViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView mRecyclerView;
        TextView mTxtDaysName,mTxtDate;



        public VacancyWeekViewHolder(View itemView) {
            super(itemView);
            mTxtDaysName = itemView.findViewById(R.id.txtDaysName);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mRecyclerView = itemView.findViewById(R.id.recyclerViewList);

        }
    }

    @Override
    public void onClickWeek(int weekType, int pageWeek, int vacancyId, boolean isFromDialog) {
        // The incoming pageWeek is ignored and 0 is passed on. The other arguments pass through
        // unchanged.
        if(listener!=null){
            listener.onClickWeekDate(weekType,0,vacancyId, isFromDialog);
        }
    }

    /**
     * Clears and refills the held list, so the list first given to the constructor changes too.
     * Passing that same list object leaves it empty, since it is cleared before copying. A null
     * held list makes this a no-op.
     */
    public void updateData(ArrayList<VacancyModel> list){
        if(mVacancyList!=null){
            mVacancyList.clear();
            mVacancyList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the forwarded shift tap from this day list.
     */
    public interface selectWeekPosition{
        void onClickWeekDate(int weekType, int pageWeek, int vacancyId, boolean isFromDialog);
    }
}
