/*
 * Groups the shifts of one day under its date. The empty constructor starts with a new empty list,
 * while the two-argument one keeps the given list itself, so later changes to that list, or to the
 * one getChildVacancyList returns, show here.
 */
package com.example.backend.model;

import java.util.ArrayList;

/**
 * The vacancies or assigned shifts of one day (on_date "yyyy-MM-dd").
 */
public class VacancyModel {

    private String on_date = "";
    private ArrayList<ChildVacancyModel> childVacancyList = new ArrayList<>();

    public VacancyModel() {
    }

    public VacancyModel(String on_date, ArrayList<ChildVacancyModel> childVacancyList) {
        this.on_date = on_date;
        this.childVacancyList = childVacancyList;
    }

    public String getOn_date() {
        return on_date;
    }

    public ArrayList<ChildVacancyModel> getChildVacancyList() {
        return childVacancyList;
    }
}
