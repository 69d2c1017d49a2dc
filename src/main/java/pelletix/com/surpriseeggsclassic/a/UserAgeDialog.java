/*
 * Asks for the user's birth year and stores the derived age in shared preferences. While a
 * positive age is stored, showIfNeeded shows nothing.
 */
package pelletix.com.surpriseeggsclassic.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import pelletix.com.surpriseeggsclassic.R;

import java.util.Calendar;

public class UserAgeDialog {
    public static void showIfNeeded(final Context context, int version) {
        final SharedPreferences prefs = context.getSharedPreferences("userAgeSurpriseEggsClassic",Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        Log.i("USER AGE", "User Age is " + prefs.getLong("userAge", 0) + " years");
        // A missing value reads as 0, which counts as not yet asked.
        if (prefs.getLong("userAge", 0) > 0) {
            editor.apply();
            return;
        } else {
            showAgeDialog(context, version, editor);
        }
    }

    //Ask the user for the birth year and store the resulting age
    public static void showAgeDialog(final Context context, int version, final SharedPreferences.Editor editor)
    {
        final NumberPicker yearPicker;
        final int currentYear;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.user_age,null);

        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        yearPicker = dialogView.findViewById(R.id.year_picker);
        // Birth years span the 100 years before this year up to this year, and the picker starts
        // 19 years back.
        yearPicker.setMinValue(currentYear - 100);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(currentYear - 19);
        // Blocking descendant focus keeps the picker's text field from taking keyboard input, so
        // the year is chosen by scrolling.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        Button okButton = dialogView.findViewById(R.id.btnOK);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create(); // here we create alert dialog

        // set the button listener
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Age is this year minus the chosen year, so choosing 19 years back stores 19.
                    // Choosing this year stores 1 instead of 0, which keeps the value positive so
                    // the dialog does not show again.
                    editor.putLong("userAge", currentYear == yearPicker.getValue() ? 1: currentYear - yearPicker.getValue());
                    editor.apply();
                }
                dialog.dismiss();
            }
        });

        // Closing the dialog without OK stores nothing, so the next showIfNeeded call asks again.
        dialog.show();
    }

}
