/*
 * Renders a list of DataBean days as rows with four tappable cells (early, late, night,
 * unavailable) and tracks what the user changed against what the server reported. Each day has a
 * selected flag and a from-server flag per cell. onBindViewHolder turns those flag pairs into
 * backgrounds, and the tap handler flips a flag and records a state_ value of NONE, ADDED,
 * SELECTED or DELETED. Picking unavailable clears the three shifts, and picking a shift clears
 * unavailable. After each tap the whole list goes to selectShiftListener and every row is redrawn.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.DataBean;
import com.example.backend.model.ShiftModel;
import com.example.backend.util.StringConstant;
import com.example.core.R;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class AvailabilityAdapter extends RecyclerView.Adapter<AvailabilityAdapter.ScheduleViewHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference; tap handlers change its DataBean entries in place and
     * pass this same list to shiftListener.
     */
    private ArrayList<DataBean> mScheduleListAll;
    /**
     * Told about every tap with the full list; while null, taps still change the data and redraw
     * but are not reported.
     */
    public selectShiftListener shiftListener;

    public AvailabilityAdapter(Context context, ArrayList<DataBean> mScheduleListAll) {
        this.mContext = context;
        this.mScheduleListAll = mScheduleListAll;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.availability_list_layout, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {

        final DataBean scheduleModel = mScheduleListAll.get(position);
        // The cells show the model's strings; the tap handler later compares these same strings
        // with StringConstant values to decide which flag a tap toggles.
        holder.mTxtDate.setText("" + DateUtil.getDateOnlyForVacancy(scheduleModel.getDate()));
        holder.mTxtScheduleDays.setText("" + scheduleModel.getDay());
        holder.mTxtEarly.setText("" + scheduleModel.getEarly());
        holder.mTxtLate.setText("" + scheduleModel.getLate());
        holder.mTxtNight.setText("" + scheduleModel.getNight());
        holder.mTxtUnavailable.setText("" + scheduleModel.getUnavailable());

        //--------------------Early--------------------------//
        if (scheduleModel.isEarlySelectedFromServer()) {
            // Each shift cell is painted from two flags. With the server flag set, it shows
            // selected_date_availability while still selected and shift_unavailable_red once
            // deselected. Without it, it shows user_deselected_shift when picked locally and
            // date_unselelcted_bg_shape otherwise. For example, early set by the server but now
            // deselected shows red.
            if (scheduleModel.isEarlySelected()) {
                holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));
            } else {
                holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));
            }
        } else {
            if (scheduleModel.isEarlySelected()) {
                holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
            } else {
                holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
            }
        }

        // Late uses the same four-way mapping as early.
        if (scheduleModel.isLateSelectedFromServer()) { // LATE
            if (scheduleModel.isLateSelected()) {
                holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));
            } else {
                holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));
            }
        } else {
            if (scheduleModel.isLateSelected()) {
                holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
            } else {
                holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
            }
        }
        // Night uses the same four-way mapping as early.
        if (scheduleModel.isNightSelectedFromServer()) { // NIGHT
            if (scheduleModel.isNightSelected()) {
                holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));
            } else {
                holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));
            }
        } else {
            if (scheduleModel.isNightSelected()) {
                holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
            } else {
                holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
            }
        }

        //--------------------Unavailable--------------------------//


        if (scheduleModel.isUnavailableSelectedFromServer()) {
            // The unavailable block runs last and repaints only shift cells whose selected flag is
            // true, so its choice wins over the blocks above. Here unavailable came from the
            // server and is still chosen, and any shift still flagged selected, as loaded data may
            // carry both, is shown plain.
            if (scheduleModel.isUnavailableSelected()) {
                holder.mTxtUnavailable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));

                if (scheduleModel.isEarlySelected()) {
                    holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
                }
                if (scheduleModel.isLateSelected()) {
                    holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
                }
                if (scheduleModel.isNightSelected()) {
                    holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
                }
            } else {
                // The server had unavailable but the user removed it; selected shifts take
                // user_deselected_shift, the same look as a locally picked shift.
                holder.mTxtUnavailable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));

                if (scheduleModel.isEarlySelected()) {
                    holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
                }
                if (scheduleModel.isLateSelected()) {
                    holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
                }
                if (scheduleModel.isNightSelected()) {
                    holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
                }


            }
        } else {
            // Unavailable was picked locally only. A selected shift that came from the server is
            // shown red, and a selected shift without a server flag is shown plain.
            if (scheduleModel.isUnavailableSelected()) {
                holder.mTxtUnavailable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));// UNAVAILABLE

                if (scheduleModel.isEarlySelected() && scheduleModel.isEarlySelectedFromServer()) { // EARLY
                    holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));
                } else if (scheduleModel.isEarlySelected() && !scheduleModel.isEarlySelectedFromServer()) {
                    holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
                }

                if (scheduleModel.isLateSelected() && scheduleModel.isLateSelectedFromServer()) { // LATE
                    holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));
                } else if (scheduleModel.isLateSelected() && !scheduleModel.isLateSelectedFromServer()) {
                    holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
                }
                if (scheduleModel.isNightSelected() && scheduleModel.isNightSelectedFromServer()) { // NIGHT
                    holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shift_unavailable_red));
                } else if (scheduleModel.isNightSelected() && !scheduleModel.isNightSelectedFromServer()) {
                    holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));
                }

            } else {

                // Neither source has unavailable, so selected shifts get the same backgrounds the
                // blocks above already gave them.
                holder.mTxtUnavailable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.date_unselelcted_bg_shape));

                if (scheduleModel.isEarlySelected() && scheduleModel.isEarlySelectedFromServer()) { // EARLY
                    holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));
                } else if (scheduleModel.isEarlySelected() && !scheduleModel.isEarlySelectedFromServer()) {
                    holder.mTxtEarly.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
                }

                if (scheduleModel.isLateSelected() && scheduleModel.isLateSelectedFromServer()) { // LATE
                    holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));
                } else if (scheduleModel.isLateSelected() && !scheduleModel.isLateSelectedFromServer()) {
                    holder.mTxtLate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
                }
                if (scheduleModel.isNightSelected() && scheduleModel.isNightSelectedFromServer()) { // NIGHT
                    holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_date_availability));
                } else if (scheduleModel.isNightSelected() && !scheduleModel.isNightSelectedFromServer()) {
                    holder.mTxtNight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_deselected_shift));
                }
            }
        }


        // Listeners are rebuilt on every bind and capture this bind's position; each tap calls
        // notifyDataSetChanged, so every row is rebound and its captured position is refreshed.
        holder.mTxtEarly.setOnClickListener(setOnClickAvailability(scheduleModel.getEarly(), mScheduleListAll, position));
        holder.mTxtLate.setOnClickListener(setOnClickAvailability(scheduleModel.getLate(), mScheduleListAll, position));
        holder.mTxtNight.setOnClickListener(setOnClickAvailability(scheduleModel.getNight(), mScheduleListAll, position));
        holder.mTxtUnavailable.setOnClickListener(setOnClickAvailability(scheduleModel.getUnavailable(), mScheduleListAll, position));

    }

    /**
     * Builds the tap handler for one cell. The tapped flag flips, and the recorded state depends
     * on the server flag. A server-backed flag turned off becomes DELETED and turned back on
     * becomes SELECTED. A flag without a server value turned on becomes ADDED and turned off
     * becomes NONE. shift must be non-null; a value matching none of the four constants changes no
     * flag but still runs the pass, callback and redraw below.
     */
    private View.OnClickListener setOnClickAvailability(final String shift, final ArrayList<DataBean> mScheduleListAll, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by comparing the cell's label text with the constants, not
                // by which view was tapped.
                if (shift.equals(StringConstant.EARLY)) {
                    if (mScheduleListAll.get(position).isEarlySelectedFromServer()) {// Server
                        if (mScheduleListAll.get(position).isEarlySelected()) {
                            mScheduleListAll.get(position).setEarlySelected(false);
                            mScheduleListAll.get(position).state_E = ShiftModel.DELETED;
                        } else {
                            mScheduleListAll.get(position).setEarlySelected(true);
                            // Choosing early, late or night clears the unavailable flag; its state
                            // is recorded below.
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_E = ShiftModel.SELECTED;
                        }
                    } else {
                        if (mScheduleListAll.get(position).isEarlySelected()) {
                            mScheduleListAll.get(position).setEarlySelected(false);
                            mScheduleListAll.get(position).state_E = ShiftModel.NONE;
                        } else {
                            mScheduleListAll.get(position).setEarlySelected(true);
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_E = ShiftModel.ADDED;
                        }
                    }
                } else if (shift.equals(StringConstant.LATE)) {
                    if (mScheduleListAll.get(position).isLateSelectedFromServer()) {
                        if (mScheduleListAll.get(position).isLateSelected()) {
                            mScheduleListAll.get(position).setLateSelected(false);
                            mScheduleListAll.get(position).state_L = ShiftModel.DELETED;
                        } else {
                            mScheduleListAll.get(position).setLateSelected(true);
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_L = ShiftModel.SELECTED;
                        }
                    } else {
                        if (mScheduleListAll.get(position).isLateSelected()) {
                            mScheduleListAll.get(position).setLateSelected(false);
                            mScheduleListAll.get(position).state_L = ShiftModel.NONE;
                        } else {
                            mScheduleListAll.get(position).setLateSelected(true);
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_L = ShiftModel.ADDED;
                        }
                    }
                } else if (shift.equals(StringConstant.NIGHT)) {
                    if (mScheduleListAll.get(position).isNightSelectedFromServer()) {
                        if (mScheduleListAll.get(position).isNightSelected()) {
                            mScheduleListAll.get(position).setNightSelected(false);
                            mScheduleListAll.get(position).state_N = ShiftModel.DELETED;
                        } else {
                            mScheduleListAll.get(position).setNightSelected(true);
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_N = ShiftModel.SELECTED;
                        }
                    } else {
                        if (mScheduleListAll.get(position).isNightSelected()) {
                            mScheduleListAll.get(position).setNightSelected(false);
                            mScheduleListAll.get(position).state_N = ShiftModel.NONE;
                        } else {
                            mScheduleListAll.get(position).setNightSelected(true);
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_N = ShiftModel.ADDED;
                        }
                    }
                } else if (shift.equals(StringConstant.UNAVAILABLE)) {
                    // Unavailable toggles like the shifts, but turning it on clears early, late
                    // and night together.
                    if (mScheduleListAll.get(position).isUnavailableSelectedFromServer()) {
                        if (mScheduleListAll.get(position).isUnavailableSelected()) {
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_U = ShiftModel.DELETED;
                        } else {
                            mScheduleListAll.get(position).setUnavailableSelected(true);
                            // Choosing unavailable clears all three shift flags; their states are
                            // recorded below.
                            mScheduleListAll.get(position).setEarlySelected(false);
                            mScheduleListAll.get(position).setLateSelected(false);
                            mScheduleListAll.get(position).setNightSelected(false);
                            mScheduleListAll.get(position).state_U = ShiftModel.SELECTED;
                        }
                    } else {
                        if (mScheduleListAll.get(position).isUnavailableSelected()) {
                            mScheduleListAll.get(position).setUnavailableSelected(false);
                            mScheduleListAll.get(position).state_U = ShiftModel.NONE;
                        } else {
                            mScheduleListAll.get(position).setUnavailableSelected(true);
                            mScheduleListAll.get(position).setEarlySelected(false);
                            mScheduleListAll.get(position).setLateSelected(false);
                            mScheduleListAll.get(position).setNightSelected(false);
                            mScheduleListAll.get(position).state_U = ShiftModel.ADDED;
                        }
                    }
                }
                // A flag cleared by the other choice records its change like a deselecting tap.
                DataBean day = mScheduleListAll.get(position);
                // Every unselected flag is rewritten, so a false flag's state always follows its
                // server flag whichever cell was tapped. Example: early is selected and from the
                // server, and the user taps unavailable, which has no server flag. state_U becomes
                // ADDED and early is cleared; this pass sets state_E to DELETED, and sets late and
                // night to NONE when they have no server flag.
                if (!day.isEarlySelected()) day.state_E = day.isEarlySelectedFromServer() ? ShiftModel.DELETED : ShiftModel.NONE;
                if (!day.isLateSelected()) day.state_L = day.isLateSelectedFromServer() ? ShiftModel.DELETED : ShiftModel.NONE;
                if (!day.isNightSelected()) day.state_N = day.isNightSelectedFromServer() ? ShiftModel.DELETED : ShiftModel.NONE;
                if (!day.isUnavailableSelected()) day.state_U = day.isUnavailableSelectedFromServer() ? ShiftModel.DELETED : ShiftModel.NONE;
                // The listener receives the adapter's own list, so it sees the new flags and
                // states at once, and changes it makes to the entries are shared.
                if (shiftListener != null) {
                    shiftListener.setAvailability(mScheduleListAll);
                }
                // Redraws all rows, repainting backgrounds from the new flags and rebinding every
                // click listener.
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public int getItemCount() {
        return mScheduleListAll.size();
    }

    /**
     * Clears and refills the shared list in place, then redraws; with a null list nothing happens.
     */
    public void updateDate(ArrayList<DataBean> newScheduleList) {
        if (mScheduleListAll != null) {
            mScheduleListAll.clear();
            mScheduleListAll.addAll(newScheduleList);
            notifyDataSetChanged();
        }
    }

    public void setShiftListener(selectShiftListener listener) {
        this.shiftListener = listener;
    }

    /**
     * Called once per tap with the whole list after flags and states have been updated.
     */
    public interface selectShiftListener {
        void setAvailability(ArrayList<DataBean> mScheduleListAll);
    }

    /**
     * Holds the date, the day label and the four tappable cells of one availability row.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtDate, mTxtEarly, mTxtLate, mTxtNight, mTxtUnavailable, mTxtScheduleDays;

        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtDate = itemView.findViewById(R.id.txtScheduleDate);
            mTxtEarly = itemView.findViewById(R.id.txtScheduleEarly);
            mTxtLate = itemView.findViewById(R.id.txtScheduleLate);
            mTxtNight = itemView.findViewById(R.id.txtScheduleNight);
            mTxtUnavailable = itemView.findViewById(R.id.txtScheduleUnavailable);
            mTxtScheduleDays = itemView.findViewById(R.id.txtScheduleDays);

        }
    }
}
