/*
 * Opens an email chooser for user feedback. It prefills a subject and a body whose footer names
 * the device, the Android version and the app version.
 */
package pelletix.com.surpriseeggsclassic.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

import pelletix.com.surpriseeggsclassic.R;

public class FeedbackEmailSender {
    private Activity activity;

    public FeedbackEmailSender(Activity activity) {
        this.activity = activity;
    }

    private String capitalize(String s) {
        // Null and empty input give an empty string. Otherwise only the first character is
        // upper-cased, so "maker" becomes "Maker".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids naming the maker twice: with manufacturer "maker", model "maker M1" gives "Maker
        // M1" and model "M1" also gives "Maker M1". The prefix check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public void sendFeedback(String subject, String body) {
        if (activity == null) {
            return;
        }

        // The blank lines and divider leave room at the top for the user's own text, above the
        // device details.
        String message = "\n\n\n\n"+"------------------------------------\n\n";
        message += activity.getString(R.string.feedback_email_header) + "\n\n";
        message += "\n" + activity.getString(R.string.email_heading_android_device, getDeviceName());
        message += "\n" + activity.getString(R.string.email_heading_android_version, Build.VERSION.RELEASE);
        message += "\n" + activity.getString(R.string.email_heading_app_version, AppInfo.getVersionName(activity));
        String defaultSubject = activity.getString(R.string.feedback_email_subject_line, AppInfo.getAppName(activity));
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        // A null subject or body falls back to the built default; any other value, even an empty
        // one, is used as given.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : defaultSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body != null ? body : message);
        try {
            // When no app can take the intent, that exception is dropped so the tap does not crash
            // the caller.
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.send_email)));
        } catch (ActivityNotFoundException ex) {
            // Ignore
        }
    }
}
