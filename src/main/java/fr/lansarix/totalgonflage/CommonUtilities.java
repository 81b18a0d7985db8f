package fr.lansarix.totalgonflage;

import android.content.Context;
import android.content.Intent;

/**
 * Constants shared by the push-registration code, plus a helper that posts status text to the UI.
 */
public final class CommonUtilities {

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "fr.lansarix.totalgonflage.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Base URL of the push registration server.
     */
    static final String SERVER_URL = "http://push.sample-app.example/web/index.php/push";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "SAMPLE APP GCM";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
	static void displayMessage(Context context, String message) {
	    // Only receivers registered for DISPLAY_MESSAGE_ACTION get the text, under EXTRA_MESSAGE.
	    // If none are registered, the broadcast has no effect.
	    Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
	    intent.putExtra(EXTRA_MESSAGE, message);
	    context.sendBroadcast(intent);
	}
	
}
