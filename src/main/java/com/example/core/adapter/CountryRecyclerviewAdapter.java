/*
 * A country name list with text search. mPopulatingData is the list that is shown, and it is the
 * caller's own list object. mAllActualData is a copy that filter uses as its source: filter
 * rebuilds the shown list from that copy, and updateData appends items and then takes a new copy.
 * Tapping a name passes the name to the listener.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryRecyclerviewAdapter extends RecyclerView.Adapter<CountryRecyclerviewAdapter.CountryViewHolder> {
    private Context mContext;
    private ArrayList<String> mPopulatingData;
    /**
     * This copy must be refreshed whenever the shown list changes outside filter, so updateData
     * takes it again.
     */
    private ArrayList<String> mAllActualData;
    private selectCountryListener mCountryListener;

    public CountryRecyclerviewAdapter(Context context, ArrayList<String> mList) {
        this.mContext = context;
        this.mPopulatingData = mList;
        mAllActualData = new ArrayList<>(mPopulatingData);
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_spinner_list_layout, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {

        final String country = mPopulatingData.get(position);
        // Each bind sets the divider to visible and the background to white, so recycled rows
        // always start from the same look.
        holder.mView.setVisibility(View.VISIBLE);
        holder.mTxtCountryName.setBackgroundColor(mContext.getColor(R.color.white_color));
        holder.mTxtCountryName.setText("" + country);
        holder.mTxtCountryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountryListener != null) {
                    mCountryListener.setCountry(country);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPopulatingData.size();
    }

    protected class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtCountryName;
        View mView;

        protected CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtCountryName = itemView.findViewById(R.id.txtTitle);
            mView = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Appends to the shown list and then copies it into mAllActualData. The filter source
     * therefore becomes what is shown at that moment plus items; to replace the contents instead,
     * call clearPreviousData first.
     */
    public void updateData(List<String> items) {
        mPopulatingData.addAll(items);
        notifyDataSetChanged();
        mAllActualData = new ArrayList<>(mPopulatingData);
    }

    /**
     * Empties only the shown list, without a notify call, and leaves the search copy unchanged
     * until the next updateData.
     */
    public void clearPreviousData(){
        if(mPopulatingData != null) {
            mPopulatingData.clear();
        }
    }
    /**
     * Matching is a case-insensitive substring test in the default locale. For example, "IN"
     * becomes "in" and matches both "India" and "Finland"; empty text restores the whole copy.
     */
    public void filter(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        mPopulatingData.clear();

        if (searchText.length() == 0) {
            mPopulatingData.addAll(mAllActualData);
        } else {
            for (String item : mAllActualData) {
                if (item.toLowerCase(Locale.getDefault()).contains(searchText)) {
                    mPopulatingData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the shown list itself, so changing it changes the rows without a notify call.
     */
    public List<String> getFilteredData() {
        return mPopulatingData;
    }

    public List<String> getAllActualData() {
        return mAllActualData;
    }
    public void setCountryListener(selectCountryListener countryListener){
        this.mCountryListener = countryListener;
    }
    public interface selectCountryListener{
        public void setCountry(String name);
    }
}
