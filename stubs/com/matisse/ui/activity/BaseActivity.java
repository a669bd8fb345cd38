/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): the base of the picker's screens,
 * handed to the status bar callback.
 */
package com.matisse.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
