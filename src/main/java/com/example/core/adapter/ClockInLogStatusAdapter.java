/*
 * Shows clock-in history rows. Each entry's log_status code chooses a button background and a
 * message prefix from StringConstant, which is followed by the clocking time. A second line shows
 * the full date taken from the same clocking_time value.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.constant.StringConstant;
import com.example.core.model.ClockOutModel;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class ClockInLogStatusAdapter extends RecyclerView.Adapter<ClockInLogStatusAdapter.ClockLogViewHolder> {
    private Context mContext;
    private ArrayList<ClockOutModel>mLogList;

    public ClockInLogStatusAdapter(Context context, ArrayList<ClockOutModel>mList){
        this.mContext = context;
        this.mLogList = mList;
    }
    @NonNull
    @Override
    public ClockLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.clock_in_history_layout, parent, false);
        return new ClockLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClockLogViewHolder holder, int position) {
        // The status codes map like this: "1" is clocked in with green, "2" is pause, "3" is
        // resume with green, and "4" is clocked out with red. The four checks are separate ifs,
        // and for any other value none of them runs. In that case, a recycled holder keeps the
        // background and text from the last row it showed.
        ClockOutModel model = mLogList.get(position);
        String status_log = model.getLog_status();
        // The time and the date both come from the single clocking_time string through two
        // different DateUtil converters.
        String time = DateUtil.convertDateIntoTimeOnly(model.getClocking_time());
        String date = DateUtil.convertDateIntoFullDate(model.getClocking_time());
        holder.mTxtLogDate.setText(""+date);
        if(status_log.equals("1")){
            holder.mBtnMessageType.setBackground(mContext.getDrawable(R.drawable.submit_green_btn_bg));
            holder.mTxtLogMessageTime.setText(StringConstant.CLOCKED_IN_MESSAGE+time);
        }
        if(status_log.equals("2")){
            holder.mBtnMessageType.setBackground(mContext.getDrawable(R.drawable.pause_bg_shape));
            holder.mTxtLogMessageTime.setText(StringConstant.CLOCKED_PAUSE_MESSAGE+time);
        }
        if(status_log.equals("3")){
            holder.mBtnMessageType.setBackground(mContext.getDrawable(R.drawable.submit_green_btn_bg));
            holder.mTxtLogMessageTime.setText(StringConstant.CLOCKED_RESUME_MESSAGE+time);
        }
        if(status_log.equals("4")){
            holder.mBtnMessageType.setBackground(mContext.getDrawable(R.drawable.shift_unavailable_red));
            holder.mTxtLogMessageTime.setText(StringConstant.CLOCKED_OUT_MESSAGE+time);
        }
    }

    @Override
    public int getItemCount() {
        // The count always matches the list passed to the constructor, which the adapter never
        // changes.
        return mLogList.size();
    }

    class ClockLogViewHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView mTxtLogDate, mTxtLogMessageTime;
        private AppCompatButton mBtnMessageType;
        private ClockLogViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtLogDate = itemView.findViewById(R.id.txtLogDate);
            mTxtLogMessageTime = itemView.findViewById(R.id.txtLogMessageTime);
            mBtnMessageType = itemView.findViewById(R.id.btnMessageType);
        }
    }
}
