/*
 * Shows one cell per WeeklyVacancyDateModel with the first two characters of its day and of its
 * date, and highlights the cell whose model is flagged as selected. The selection state lives in
 * the models themselves, so the list handed to the constructor is shared with the caller and is
 * changed in place. A tap marks only that cell's model as selected, reports its position and date
 * to the optional listener, and then redraws every cell. updateDate swaps the list contents
 * without replacing the list object.
 */
package com.example.core.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.WeeklyVacancyDateModel;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class CustomDateRecyclerAdapter extends RecyclerView.Adapter<CustomDateRecyclerAdapter.VacancyViewHolder> {
    private Context mContext = null;
    private ArrayList<WeeklyVacancyDateModel> mDateList = null;
    /**
     * Optional callback. When it is null, a tap still moves the selection and redraws the cells.
     */
    public setSelectedDatePosition listener;

    public CustomDateRecyclerAdapter(Context context, ArrayList<WeeklyVacancyDateModel> dateList) {
        this.mContext = context;
        this.mDateList = dateList;
    }

    @NonNull
    @Override
    public VacancyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vacancy_date_list_layout, parent, false);
        return new VacancyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VacancyViewHolder holder, final int position) {
        final WeeklyVacancyDateModel dateModel = mDateList.get(position);
        // Both DateUtil results must have at least two characters, or substring throws. For
        // example, a six-letter day name keeps only its first two letters.
        holder.mTxtVacancyDay.setText("" + DateUtil.returnDayOnly(dateModel.getDate()).substring(0, 2));
        holder.mTxtVacancyDate.setText("" + DateUtil.returDateOnly(dateModel.getDate()).substring(0, 2));

        // Both branches set every colour and background, so a recycled holder never keeps the look
        // of the cell it showed before.
        if (!dateModel.isSelected()) {
            mDateList.get(position).setSelected(false);
            holder.mTxtVacancyDay.setTextColor(mContext.getResources().getColor(R.color.D0D0D0));
            holder.mTxtVacancyDate.setTextColor(mContext.getResources().getColor(R.color._4F4F4F));
            holder.mLlDate.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
        } else {
            mDateList.get(position).setSelected(true);
            holder.mTxtVacancyDay.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.mTxtVacancyDate.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.mLlDate.setBackgroundResource(R.drawable.date_selected_bg);
        }

        // The click handler is set again on every bind and captures this bind's position and
        // model.
        holder.mLlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every other flag while setting the tapped one, so exactly one model is
                // selected afterwards. For example, tapping position 3 in a seven-item list sets
                // index 3 to true and indexes 0–2 and 4–6 to false.
                for (int i = 0; i < mDateList.size(); i++) {
                    WeeklyVacancyDateModel day = mDateList.get(i);
                    if (i == position) {
                        day.setSelected(true);
                    } else {
                        day.setSelected(false);
                    }
                }
                if (listener != null) {
                    listener.onClick(position, dateModel.getDate());
                }
                // Rebinds every cell, because the previously highlighted cell also has to lose its
                // highlight.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    public class VacancyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtVacancyDay, mTxtVacancyDate;
        LinearLayout mLlDate;
        int mViewWidth;

        private VacancyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtVacancyDay = itemView.findViewById(R.id.txtVacancyDay);
            mTxtVacancyDate = itemView.findViewById(R.id.txtVacancyDate);
            mLlDate = itemView.findViewById(R.id.llDate);

            mViewWidth = defineViewWidth(mContext);
        }

        /**
         * Takes the _5sdp dimension as the width and caps it at one seventh of the screen width.
         * For example, 200 px on a 1080 px screen gives 1400 > 1080, so the width becomes 1080 / 7
         * = 154 after integer division.
         */
        private int defineViewWidth(Context context) {
            int viewWidth = (int) context.getResources().getDimension(R.dimen._5sdp);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            if (viewWidth * 7 > metrics.widthPixels) {
                viewWidth = metrics.widthPixels / 7;
            }
            return viewWidth;
        }
    }

    public void setClickListener(setSelectedDatePosition listener) {
        this.listener = listener;
    }

    public interface setSelectedDatePosition {
        void onClick(int position, Date date);
    }

    /**
     * A null argument is ignored. Otherwise the shared list is emptied and refilled, and then
     * every cell is redrawn.
     */
    public void updateDate(ArrayList<WeeklyVacancyDateModel> dateList) {
        if (dateList != null) {
            mDateList.clear();
            mDateList.addAll(dateList);
            notifyDataSetChanged();
        }
    }

}
