/*
 * Builds the country list once from the platform's ISO codes, hands it to
 * CountryRecyclerviewAdapter, and narrows it as the user types by passing the search text to the
 * adapter's filter. The adapter reports a tap through setCountry, which ends the screen with the
 * chosen name.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.CountryRecyclerviewAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * A searchable list of countries. The tapped name goes back to the caller as the "result" extra
 * with RESULT_OK; back returns RESULT_CANCELED.
 */
public class CountryActivity extends AppCompatActivity implements CountryRecyclerviewAdapter.selectCountryListener {

    private CountryRecyclerviewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        findViewById(R.id.framBack).setOnClickListener(view -> finish());

        RecyclerView recyclerView = findViewById(R.id.recyclerViewCountry);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CountryRecyclerviewAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setCountryListener(this);
        mAdapter.updateData(countryNames());

        EditText etSearch = findViewById(R.id.etSearchCountry);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs after every edit with the whole current text, including the
                // empty string once the field is cleared.
                mAdapter.filter(s.toString());
            }
        });
    }

    /** The names of all ISO countries in English, sorted. */
    private static ArrayList<String> countryNames() {
        // A TreeSet drops duplicate display names and keeps them in String order, so each name
        // appears once and the list comes out alphabetical.
        TreeSet<String> names = new TreeSet<>();
        for (String code : Locale.getISOCountries()) {
            // A Locale with an empty language and only the region code, displayed with
            // Locale.ENGLISH, gives the country name in English whatever the device language is.
            names.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        }
        return new ArrayList<>(names);
    }

    @Override
    public void setCountry(String name) {
        // setResult must run before finish for the caller to receive the name with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("result", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
