/*
 * Lets the user choose whether English and Punjabi translations are shown, using flags stored
 * through DatabaseHukamnamaOptions. The stored flags are loaded into fields and checkboxes first,
 * and only then are listeners attached, so a user change writes to the database but the initial
 * setup does not. Every change writes all three values at once. textSize is not read from the
 * database, so each write carries its starting value of 17. Leaving with back returns result code
 * 101 to the caller.
 */
package com.garvetro.bbsb.Modules.Hukamnama;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvetro.bbsb.Database.DatabaseHukamnamaOptions;
import com.garvetro.bbsb.R;

public class HukamnamaSettings extends AppCompatActivity {

    DatabaseHukamnamaOptions database;
    /**
     * These hold the current value of each setting, so a write for one language keeps the other
     * language's latest choice.
     */
    int englishOption=1,punjabiOption=1,textSize=17;

    TextView textViewEnglish,textViewPunjabi;
    CheckBox checkBoxEnglish,checkBoxPunjabi;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hukamnama_settings);

        database=new DatabaseHukamnamaOptions(this);

        englishOption=database.getEnlishOption();
        punjabiOption=database.getPunjabiOption();

        checkBoxEnglish=findViewById(R.id.checkboxEnglish);
        checkBoxPunjabi=findViewById(R.id.checkboxPunjabi);

        textViewEnglish=findViewById(R.id.textViewEnglish);
        textViewPunjabi=findViewById(R.id.textViewPunjabi);


        // Only a stored value of exactly 1 counts as checked; any other value leaves the box
        // unchecked.
        if (database.getEnlishOption()==1)
            checkBoxEnglish.setChecked(true);
        else
            checkBoxEnglish.setChecked(false);

        if (database.getPunjabiOption()==1)
            checkBoxPunjabi.setChecked(true);
        else
            checkBoxPunjabi.setChecked(false);

        // Tapping the label toggles the checkbox, which fires its change listener, so the database
        // is written in one place only.
        textViewEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxEnglish.toggle();
            }
        });

        textViewPunjabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxPunjabi.toggle();
            }
        });


        checkBoxEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches write English, Punjabi and text size together; for example,
                // unchecking English while Punjabi is 1 stores (0, 1, 17).
                if (isChecked)
                {
                    englishOption=1;
                    database.updateValues(englishOption,punjabiOption,textSize);
                }
                else
                {
                    englishOption=0;
                    database.updateValues(englishOption,punjabiOption,textSize);
                }
            }
        });

        checkBoxPunjabi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    punjabiOption=1;
                    database.updateValues(englishOption,punjabiOption,textSize);
                }
                else
                {
                    punjabiOption=0;
                    database.updateValues(englishOption,punjabiOption,textSize);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The empty Intent with code 101 lets a caller that started this screen for a result react
        // to its return.
        setResult(101,new Intent());
        finish();
    }
}
