package com.example.core.activity;

import androidx.appcompat.app.AppCompatActivity;

public class VacancyActivity extends AppCompatActivity {
}
