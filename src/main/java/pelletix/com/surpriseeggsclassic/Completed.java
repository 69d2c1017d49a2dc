/*
 * A one-button end screen whose click goes back to MainActivity and closes this screen.
 */
package pelletix.com.surpriseeggsclassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shown after the last level; its button starts a new game from level 1.
 */
public class Completed extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed);
        findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Completed.this, MainActivity.class);
                // CLEAR_TOP finishes whatever sits above an existing MainActivity in the task, so
                // replaying does not pile up screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
