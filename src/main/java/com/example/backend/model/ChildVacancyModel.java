/*
 * Carries one shift record between screens. Fields are filled through setters or the Parcel
 * constructor, read back through getters, and flattened into a Parcel so the object can travel
 * inside an Intent or Bundle. writeToParcel and the Parcel constructor share one fixed field
 * order, and CREATOR relies on that order to rebuild an equal object. The class is also its own
 * Comparator, so a list of shifts can be sorted with any instance, for example new
 * ChildVacancyModel(), passed as the comparator.
 */
package com.example.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One vacancy or assigned shift. Text fields default to "" because the screens read them unchecked.
 * As a Comparator it orders shifts by start_time ("yyyy-MM-dd HH:mm:ss"), earliest first.
 */
public class ChildVacancyModel implements Comparator<ChildVacancyModel>, Parcelable {

    /**
     * Numeric ids start at 0 until set, so 0 cannot be told apart from an id that was never
     * filled.
     */
    private int vacancy_id;
    /**
     * The "" defaults hold only until a setter or the Parcel constructor stores something else;
     * both accept null, which then replaces the empty string.
     */
    private String assigned_vacancy_id = "";
    private int unConfirmedAssignedVacancy_id;
    private String code = "";
    /**
     * compare relies on this text being zero-padded with the most significant part first, so that
     * string order matches time order.
     */
    private String start_time = "";
    private String end_time = "";
    private String on_date = "";
    private String hourly_rate = "";
    private String buisines_unit_name = "";
    private String job_name = "";
    private String assigned_shift_status = "";
    private String notes = "";
    private int break_time;
    private String shift_type = "";
    private String address_line = "";
    private boolean vacancyAvailable;
    private int client_id;
    private String reference_code = "";
    private String businessUnitEmail = "";
    private String formatted_number = "";
    private String latitude = "";
    private String longitude = "";
    private String client_name = "";
    private int business_unit_id;
    private int shift_id;
    private int total_hours;
    private int job_id;
    private int employment_type_id;
    /**
     * Unlike the text fields it has no initial value, so it stays null until setmStatusList is
     * called; a null list survives the Parcel round trip as null.
     */
    private ArrayList<String> mStatusList;
    private boolean is_timesheet_assigned;
    private int clocking_id;
    private String clocking_log_status = "";
    private boolean isConfirm;

    /**
     * Leaves every field at its declared default: ids 0, flags false, text "" and the status list
     * null.
     */
    public ChildVacancyModel() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A Parcel carries no
     * field names, so reading one value out of place shifts every later value into the wrong
     * field.
     */
    protected ChildVacancyModel(Parcel in) {
        vacancy_id = in.readInt();
        // readString returns null when a null was written, replacing the "" default rather than
        // keeping it.
        assigned_vacancy_id = in.readString();
        unConfirmedAssignedVacancy_id = in.readInt();
        code = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        on_date = in.readString();
        hourly_rate = in.readString();
        buisines_unit_name = in.readString();
        job_name = in.readString();
        assigned_shift_status = in.readString();
        notes = in.readString();
        break_time = in.readInt();
        shift_type = in.readString();
        address_line = in.readString();
        // A boolean arrives as one byte; any non-zero value counts as true, matching the 1 or 0
        // written by writeToParcel.
        vacancyAvailable = in.readByte() != 0;
        client_id = in.readInt();
        reference_code = in.readString();
        businessUnitEmail = in.readString();
        formatted_number = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        client_name = in.readString();
        business_unit_id = in.readInt();
        shift_id = in.readInt();
        total_hours = in.readInt();
        job_id = in.readInt();
        employment_type_id = in.readInt();
        // Returns null when a null list was written, and otherwise a fresh ArrayList of the
        // written strings.
        mStatusList = in.createStringArrayList();
        is_timesheet_assigned = in.readByte() != 0;
        clocking_id = in.readInt();
        clocking_log_status = in.readString();
        isConfirm = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static field. Android calls createFromParcel to rebuild an
     * instance on the receiving side and newArray to size a typed array.
     */
    public static final Creator<ChildVacancyModel> CREATOR = new Creator<ChildVacancyModel>() {
        @Override
        public ChildVacancyModel createFromParcel(Parcel in) {
            return new ChildVacancyModel(in);
        }

        @Override
        public ChildVacancyModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the caller fills
            // them.
            return new ChildVacancyModel[size];
        }
    };

    public int getVacancy_id() {
        return vacancy_id;
    }

    public void setVacancy_id(int vacancy_id) {
        this.vacancy_id = vacancy_id;
    }

    public String getAssigned_vacancy_id() {
        return assigned_vacancy_id;
    }

    public void setAssigned_vacancy_id(String assigned_vacancy_id) {
        this.assigned_vacancy_id = assigned_vacancy_id;
    }

    public int getUnConfirmedAssignedVacancy_id() {
        return unConfirmedAssignedVacancy_id;
    }

    public void setUnConfirmedAssignedVacancy_id(int unConfirmedAssignedVacancy_id) {
        this.unConfirmedAssignedVacancy_id = unConfirmedAssignedVacancy_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * Sorting by time only works while every start_time keeps the zero-padded "yyyy-MM-dd
     * HH:mm:ss" shape; storing null here makes a later compare throw NullPointerException.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOn_date() {
        return on_date;
    }

    public void setOn_date(String on_date) {
        this.on_date = on_date;
    }

    public String getHourly_rate() {
        return hourly_rate;
    }

    public void setHourly_rate(String hourly_rate) {
        this.hourly_rate = hourly_rate;
    }

    public String getBuisines_unit_name() {
        return buisines_unit_name;
    }

    public void setBuisines_unit_name(String buisines_unit_name) {
        this.buisines_unit_name = buisines_unit_name;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getAssigned_shift_status() {
        return assigned_shift_status;
    }

    public void setAssigned_shift_status(String assigned_shift_status) {
        this.assigned_shift_status = assigned_shift_status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getBreak_time() {
        return break_time;
    }

    public void setBreak_time(int break_time) {
        this.break_time = break_time;
    }

    public String getShift_type() {
        return shift_type;
    }

    public void setShift_type(String shift_type) {
        this.shift_type = shift_type;
    }

    public String getAddress_line() {
        return address_line;
    }

    public void setAddress_line(String address_line) {
        this.address_line = address_line;
    }

    public boolean isVacancyAvailable() {
        return vacancyAvailable;
    }

    public void setVacancyAvailable(boolean vacancyAvailable) {
        this.vacancyAvailable = vacancyAvailable;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setReference_code(String reference_code) {
        this.reference_code = reference_code;
    }

    public String getBusinessUnitEmail() {
        return businessUnitEmail;
    }

    public void setBusinessUnitEmail(String businessUnitEmail) {
        this.businessUnitEmail = businessUnitEmail;
    }

    public String getFormatted_number() {
        return formatted_number;
    }

    public void setFormatted_number(String formatted_number) {
        this.formatted_number = formatted_number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public int getBusiness_unit_id() {
        return business_unit_id;
    }

    public void setBusiness_unit_id(int business_unit_id) {
        this.business_unit_id = business_unit_id;
    }

    public void setShift_id(int shift_id) {
        this.shift_id = shift_id;
    }

    public void setTotal_hours(int total_hours) {
        this.total_hours = total_hours;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public void setEmployment_type_id(int employment_type_id) {
        this.employment_type_id = employment_type_id;
    }

    public void setmStatusList(ArrayList<String> mStatusList) {
        this.mStatusList = mStatusList;
    }

    public boolean isIs_timesheet_assigned() {
        return is_timesheet_assigned;
    }

    public void setIs_timesheet_assigned(boolean is_timesheet_assigned) {
        this.is_timesheet_assigned = is_timesheet_assigned;
    }

    public int getClocking_id() {
        return clocking_id;
    }

    public void setClocking_id(int clocking_id) {
        this.clocking_id = clocking_id;
    }

    public String getClocking_log_status() {
        return clocking_log_status;
    }

    public void setClocking_log_status(String clocking_log_status) {
        this.clocking_log_status = clocking_log_status;
    }

    public void setIsConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    /**
     * Ignores this instance and compares the two arguments' start_time strings character by
     * character. With a fixed zero-padded layout the first differing character decides. For
     * example, on the same day a start ending in "08:00:00" sorts before one ending in "20:00:00",
     * because '0' is below '2'. An empty start_time sorts before any non-empty one, and the sign
     * of the result follows String.compareTo.
     */
    @Override
    public int compare(ChildVacancyModel o1, ChildVacancyModel o2) {
        return o1.getStart_time().compareTo(o2.getStart_time());
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vacancy_id);
        // writeString accepts null, and the reader gets null back rather than the "" default.
        dest.writeString(assigned_vacancy_id);
        dest.writeInt(unConfirmedAssignedVacancy_id);
        dest.writeString(code);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(on_date);
        dest.writeString(hourly_rate);
        dest.writeString(buisines_unit_name);
        dest.writeString(job_name);
        dest.writeString(assigned_shift_status);
        dest.writeString(notes);
        dest.writeInt(break_time);
        dest.writeString(shift_type);
        dest.writeString(address_line);
        // Booleans are packed into a single byte, 1 for true and 0 for false, because the reader
        // compares the byte with 0.
        dest.writeByte((byte) (vacancyAvailable ? 1 : 0));
        dest.writeInt(client_id);
        dest.writeString(reference_code);
        dest.writeString(businessUnitEmail);
        dest.writeString(formatted_number);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(client_name);
        dest.writeInt(business_unit_id);
        dest.writeInt(shift_id);
        dest.writeInt(total_hours);
        dest.writeInt(job_id);
        dest.writeInt(employment_type_id);
        // A null list is written as a marker that createStringArrayList turns back into null on
        // the reading side.
        dest.writeStringList(mStatusList);
        dest.writeByte((byte) (is_timesheet_assigned ? 1 : 0));
        dest.writeInt(clocking_id);
        dest.writeString(clocking_log_status);
        dest.writeByte((byte) (isConfirm ? 1 : 0));
    }
}
