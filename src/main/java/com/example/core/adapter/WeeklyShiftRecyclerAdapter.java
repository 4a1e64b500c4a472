/*
 * Shows timesheet entries one per row with date, day, start and end times, authoriser, total
 * hours, break minutes and a signature image downloaded from the entry's URL. Each bind of an
 * entry with a signature runs a new GetImageTask that shows the row's progress bar and fetches and
 * decodes the image off the main thread. On completion the task hides the bar and sets the bitmap
 * only if the holder still sits at the entry's index in the list. Rows without a signature hide
 * the bar and clear the image.
 */
package com.example.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.DetailsTimesSheetModel;
import com.example.core.utils.DateUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class WeeklyShiftRecyclerAdapter extends RecyclerView.Adapter<WeeklyShiftRecyclerAdapter.WeeklyViewHolder> {

    private ArrayList<DetailsTimesSheetModel> mWeeklyShiftList;
    private Context mContext;

    public WeeklyShiftRecyclerAdapter(ArrayList<DetailsTimesSheetModel> mWeeklyShiftList, Context mContext) {
        this.mWeeklyShiftList = mWeeklyShiftList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public WeeklyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.weekly_timesheet_list_layout, viewGroup, false);
        return new WeeklyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeeklyViewHolder weeklyViewHolder, int position) {

        DetailsTimesSheetModel timesSheetModel = mWeeklyShiftList.get(position);
        String startTime = DateUtil.convertDateIntoTimeOnly(timesSheetModel.getStart_time());
        String endTime = DateUtil.convertDateIntoTimeOnly(timesSheetModel.getEnd_time());
        // The day comes from the first ten characters of on_date, while the date below is
        // formatted from the whole value.
        String day = DateUtil.getDaysOnly(timesSheetModel.getOn_date().substring(0, 10));
       String date=DateUtil.funDDMMYYYY(timesSheetModel.getOn_date());

        weeklyViewHolder.mTxtDate.setText("" + date);
        weeklyViewHolder.mTxtStartTime.setText("" + startTime);
        weeklyViewHolder.mTxtEndTime.setText("" + endTime);
        weeklyViewHolder.mTxtAuthorizedName.setText("" + timesSheetModel.getAuthorised_name());
        // Values are appended with unit suffixes, so a total of 7.5 shows "7.5 hrs" and a break of
        // 30 shows "30 min".
        weeklyViewHolder.mTxtTotalHour.setText(timesSheetModel.getTotal_hours() + " hrs");
        weeklyViewHolder.mTxtBreakTime.setText(timesSheetModel.getBreak_time() + " min");
        weeklyViewHolder.mTxtDay.setText("" + day);

        // A new task is built on every bind because an AsyncTask instance can run only once.
        GetImageTask getImageTask = new GetImageTask(timesSheetModel, weeklyViewHolder);
        // execute uses AsyncTask's default serial executor, so downloads for many rows run one
        // after another.
        if (timesSheetModel.getAuthorised_signature() != null)
            getImageTask.execute(timesSheetModel.getAuthorised_signature());
        else {
            weeklyViewHolder.mProgressBar.setVisibility(View.GONE);
            // A recycled row drops the signature of the entry it showed before.
            weeklyViewHolder.mImgSignature.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return mWeeklyShiftList.size();
    }

    public class WeeklyViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView mTxtDay;
        private AppCompatTextView mTxtDate;
        private AppCompatTextView mTxtStartTime;
        private AppCompatTextView mTxtEndTime;
        private AppCompatTextView mTxtTotalHour;
        private AppCompatTextView mTxtAuthorizedName;
        private AppCompatImageView mImgSignature;
        private AppCompatTextView mTxtBreakTime;
        private ProgressBar mProgressBar;

        private WeeklyViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtDay = itemView.findViewById(R.id.txtWeeklyDay);
            mTxtDate = itemView.findViewById(R.id.txtWeeklydate);
            mTxtStartTime = itemView.findViewById(R.id.txtWeeklyStartTime);
            mTxtEndTime = itemView.findViewById(R.id.txtWeeklyEndTime);
            mTxtTotalHour = itemView.findViewById(R.id.txtWeeklyTotalPayable);
            mTxtAuthorizedName = itemView.findViewById(R.id.txtWeeklyAuthrisedName);
            mImgSignature = itemView.findViewById(R.id.imgWeeklySignature);
            mTxtBreakTime = itemView.findViewById(R.id.txtWeeklyBreakTime);
            mProgressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    /**
     * Inner and non-static so onPostExecute can read mWeeklyShiftList to check the holder is still
     * showing this task's entry.
     */
    class GetImageTask extends AsyncTask<String, Void, Bitmap> {

        private final DetailsTimesSheetModel timesSheetModel;
        private final WeeklyViewHolder viewHolder;

        public GetImageTask(DetailsTimesSheetModel timesSheetModel, WeeklyViewHolder viewHolder) {
            this.timesSheetModel = timesSheetModel;
            this.viewHolder = viewHolder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download starts, so the spinner shows while the
            // fetch is pending.
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String url = urls[0];
            Bitmap bitmap = null;

            // try-with-resources closes the stream. Any failure in opening, reading or decoding is
            // caught and leaves bitmap null, and decodeStream itself returns null for data it
            // cannot decode.
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * indexOf matches by equals and returns the first match, so with duplicate entries only
         * the first one's row takes the image. On an early return the progress bar stays as it is
         * until the newer task for that holder finishes.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A holder rebound to another entry meanwhile is left to that entry's own task.
            if (viewHolder.getAdapterPosition() != mWeeklyShiftList.indexOf(timesSheetModel)) return;
            viewHolder.mProgressBar.setVisibility(View.GONE);
            // A null bitmap from a failed download clears the image rather than keeping an old
            // one.
            viewHolder.mImgSignature.setImageBitmap(bitmap);
        }

    }

}
