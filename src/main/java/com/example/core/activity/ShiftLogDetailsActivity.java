/*
 * Shows the result of a clock-out. It reads everything from the launching intent: three ready-made
 * strings for the shift hours, total working time and total break, and a serialized list of
 * ClockOutModel entries. The list is shown through ClockInLogStatusAdapter. Nothing is fetched
 * here.
 */
package com.example.core.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.ClockInLogStatusAdapter;
import com.example.core.model.ClockOutModel;

import java.util.ArrayList;

/**
 * Shown after clocking out: the shift's hours, the clocking log and the totals of work and break
 * the server computed.
 */
public class ShiftLogDetailsActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_log_details);

        AppCompatTextView txtShiftLogTime = findViewById(R.id.txtShiftLogTime);
        AppCompatTextView txtTotalWorking = findViewById(R.id.txtTotalWorking);
        AppCompatTextView txtTotalBreak = findViewById(R.id.txtTotalBreak);
        RecyclerView rvShiftLog = findViewById(R.id.rvShiftLog);

        // A missing extra is null, and TextView shows null as empty text.
        txtShiftLogTime.setText(getIntent().getStringExtra("start_end_time"));
        txtTotalWorking.setText(getIntent().getStringExtra("total_working"));
        txtTotalBreak.setText(getIntent().getStringExtra("total_break"));

        // The extra is cast back to ArrayList<ClockOutModel> without a check, hence the suppressed
        // warning.
        ArrayList<ClockOutModel> logs = (ArrayList<ClockOutModel>) getIntent().getSerializableExtra("logs");
        rvShiftLog.setLayoutManager(new LinearLayoutManager(this));
        // When "logs" is absent, an empty list is used so the adapter always gets a non-null list.
        rvShiftLog.setAdapter(new ClockInLogStatusAdapter(this, logs != null ? logs : new ArrayList<>()));

        findViewById(R.id.frameBackShiftLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
