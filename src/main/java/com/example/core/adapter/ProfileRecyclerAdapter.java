/*
 * Shows a list of profile names in a RecyclerView, with one inflated row per string. Tapping a
 * row's title redraws every row and then passes that row's name to the optional listener. The
 * adapter keeps the caller's list reference, so later changes to that list appear after a notify
 * call.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;

import java.util.ArrayList;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<ProfileRecyclerAdapter.ProfileViewHolder> {

    private Context mContext;
    private ArrayList<String> mProfileList;
    public selectListListener listener;


    public ProfileRecyclerAdapter(Context mContext, ArrayList<String> mProfileList) {
        this.mContext = mContext;
        this.mProfileList = mProfileList;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.profile_list_layout,parent,false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        String profileName = mProfileList.get(position);
        // The empty-string prefix turns a null entry into the text "null" instead of throwing.
        holder.mTxtTitle.setText(""+profileName);


        holder.mImgSelect.setBackgroundResource(R.drawable.profile_selected_circular_bg);

        holder.mTxtTitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Redraws all rows before the listener runs, so the listener sees freshly bound
                // rows.
                notifyDataSetChanged();
                // The listener is optional. It is set through setProfileListener or the public
                // field, and stays null until then.
                if(listener!=null){
                    listener.setIndex(profileName);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mProfileList.size();
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder{

        private TextView mTxtTitle;
        private ImageButton mImgSelect;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            mImgSelect = itemView.findViewById(R.id.imgSelect);
            mTxtTitle = itemView.findViewById(R.id.txtProfileTitle);
        }
    }

    public void setProfileListener(selectListListener listener){
        this.listener = listener;
    }

    /**
     * Receives the tapped row's profile name.
     */
    public interface selectListListener{
        void setIndex(String profileName);
    }
}
