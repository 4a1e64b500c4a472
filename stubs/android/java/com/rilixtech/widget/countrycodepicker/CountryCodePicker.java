// Stand-in for com.rilixtech.widget.countrycodepicker.CountryCodePicker, which no registry serves:
// a TextView showing "+<code> <region>" that opens a list of all regions (from libphonenumber) when
// tapped. The default region is the device locale's country (GB when that has no calling code).
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CountryCodePicker extends TextView {

    private String region;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
        select(PhoneNumberUtil.getInstance().getCountryCodeForRegion(country) != 0 ? country : "GB");
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    /** The calling code of the picked region, digits only (e.g. "44"). */
    public String getSelectedCountryCode() {
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region));
    }

    private void select(String newRegion) {
        region = newRegion;
        setText(label(newRegion));
    }

    private static String label(String r) {
        return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(r) + " " + r;
    }

    private void showPicker() {
        final List<String> regions = new ArrayList<>(new TreeSet<>(PhoneNumberUtil.getInstance().getSupportedRegions()));
        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; i++) {
            String r = regions.get(i);
            items[i] = new Locale("", r).getDisplayCountry() + " (" + label(r) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> select(regions.get(which)))
                .show();
    }
}
