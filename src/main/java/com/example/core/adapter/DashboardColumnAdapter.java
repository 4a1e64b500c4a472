/*
 * Builds dashboard tiles from a list of title strings and picks each tile's icon by matching its
 * title exactly. The Vacancies and Bookings tiles also show a count badge, using the two counts
 * fixed at construction, but only when that count is nonzero. Tapping a tile passes its position
 * to the optional listener, which has to map the position back to a title itself.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;

import java.util.ArrayList;

public class DashboardColumnAdapter extends RecyclerView.Adapter<DashboardColumnAdapter.DashboardColumnViewHolder> {
    private Context mContext = null;
    private ArrayList<String> mDetailsList = null;
    public getDashboardListener listener;
    /**
     * Both counts are overwritten by the constructor and have no setter, so new counts need a new
     * adapter.
     */
    private int mVacancyCount, mAssignedVacancyCount = 0;

    public DashboardColumnAdapter(Context context, ArrayList<String> columnList, int vacancyCount, int assignedVacanyCount) {
        this.mContext = context;
        this.mDetailsList = columnList;
        this.mVacancyCount = vacancyCount;
        this.mAssignedVacancyCount = assignedVacanyCount;

    }

    @NonNull
    @Override
    public DashboardColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dashboard_column_list_layout, parent, false);
        return new DashboardColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardColumnViewHolder holder, final int position) {
        String title = mDetailsList.get(position);
        holder.mTxtTitle.setText("" + title);
        // A recycled row hides the badge it showed; the tiles with a count show it again below.
        holder.mTxtVacancyCount.setVisibility(View.GONE);
        // The tint is reapplied on every bind, so each icon set below is drawn in the primary
        // colour.
        holder.mImgBtn.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));

        // The comparisons are case-sensitive exact matches. A title such as "vacancies" matches
        // none of them and gets no setImageResource call.
        if (title.equals("Vacancies")) {
            holder.mImgBtn.setImageResource(R.drawable.ic_vacancies);

            // A count of zero leaves the badge hidden by the reset above. A count of 3 shows the
            // text "3".
            if (mVacancyCount != 0) {
                holder.mTxtVacancyCount.setText("" + mVacancyCount);
                holder.mTxtVacancyCount.setVisibility(View.VISIBLE);
            }

        }

        if (title.equals("Bookings")) {
            holder.mImgBtn.setImageResource(R.drawable.ic_bookings);

            // Uses the assigned count rather than the vacancy count, so the Bookings tile shows
            // its own number.
            if (mAssignedVacancyCount != 0) {
                holder.mTxtVacancyCount.setText("" + mAssignedVacancyCount);
                holder.mTxtVacancyCount.setVisibility(View.VISIBLE);
            }
        }

        if (title.equals("Documents")) {
            holder.mImgBtn.setImageResource(R.drawable.ic_documents);
        }

        if (title.equals("Availability")) {
            holder.mImgBtn.setImageResource(R.drawable.ic_availability);
        }

        if (title.equals("Timesheet")) {
            holder.mImgBtn.setImageResource(R.drawable.ic_timesheet);
        }

        if (title.equals("Refer a friend")) {
            holder.mImgBtn.setImageResource(R.drawable.refer_friend);
        }

        // Only the position from bind time is reported, not the title.
        holder.mLLVacancies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.setTilePosition(position);
                }
            }
        });

    }

    public void setDashboardListener(getDashboardListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mDetailsList.size();
    }

    class DashboardColumnViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLLVacancies;
        private AppCompatImageView mImgBtn;
        private AppCompatTextView mTxtTitle, mTxtVacancyCount;

        private DashboardColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            mLLVacancies = itemView.findViewById(R.id.llVacancies);
            mImgBtn = itemView.findViewById(R.id.imgColumn);
            mTxtTitle = itemView.findViewById(R.id.txtTitle);
            // The badge is a text view even though its id names an image.
            mTxtVacancyCount = itemView.findViewById(R.id.imgVacancyCount);
        }
    }

    public interface getDashboardListener {
        void setTilePosition(int position);
    }

}
