/*
 * Counts calls to showIfDue in shared preferences and shows a rate-us dialog on the 3rd, 10th and
 * 15th call. The dialog's buttons set a stop flag through the editor handed to them. Once the flag
 * is set, counting stops and the dialog never shows again.
 */
package pelletix.com.surpriseeggsclassic.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.aloha.base.util.IntentUtils;

import pelletix.com.surpriseeggsclassic.R;

public class RaterDialog {
    public static void showIfDue(final Context context, int version) {

        final SharedPreferences prefs = context.getSharedPreferences("raterSurpriseEggsClassic", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // With the flag set, the count is left untouched and no dialog appears.
        if (prefs.getBoolean("dontshowagain", false)) {
            editor.apply();
            return;
        } else {
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            // Only these exact counts show the dialog, so after the 15th call it stays hidden even
            // without the flag. For example, a stored 2 becomes 3 here and the dialog opens.
            if (launch_count == 3 || launch_count == 10 || launch_count == 15) {
                showRaterDialog(context, version, editor);
            }
            // commit writes the new count at once. The dialog is already showing by then, and its
            // buttons later write the flag through this same editor.
            editor.commit();
        }
    }

    //Show rate us dialog to the user
    public static void showRaterDialog(final Context context, int version, final SharedPreferences.Editor editor)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.rater, null);
        builder.setView(dialogView);
        Button rateButton = dialogView.findViewById(R.id.btnRate);
        Button sendFeedback = dialogView.findViewById(R.id.btnSendFeedback);
        Button remindLater = dialogView.findViewById(R.id.btnRemindMeLater);


        final AlertDialog dialog = builder.create(); // here we create alert dialog

        // set the button listeners
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating counts as a final answer: the flag stops all further prompts.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }

                // Opens the store listing for this package through a market: link; without a store
                // app nothing opens.
                IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.dismiss();
            }
        });

        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                // The context must be an Activity, or this cast throws.
                FeedbackEmailSender sender = new FeedbackEmailSender((Activity)context);
                sender.sendFeedback(null, null);
                dialog.dismiss();
            }
        });

        remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind later stores nothing, so the dialog returns at the next due count.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
