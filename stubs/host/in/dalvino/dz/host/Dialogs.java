// Stands in for the person at the device's screen: reads and answers the Android dialogs the app opens.
package in.dalvino.dz.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The dialogs the app opens: the text input of Gdx.input.getTextInput (an AlertDialog with an EditText and OK),
 * AlertDialogs with items (picture chooser) or buttons (update), and any other dialog; and the activities it starts
 * for a result (the gallery). Used by the launcher (console) and by tests.
 */
public final class Dialogs {
    private static final int[] BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};

    private Dialogs() {
    }

    /** The newest dialog that is still showing, or null. */
    public static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Title, message, and the choices with how to answer them. */
    public static String describe(Dialog d) {
        StringBuilder sb = new StringBuilder("---- dialog");
        CharSequence title = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : shadowOf(d).getTitle();
        if (title != null && title.length() > 0) sb.append(": ").append(title);
        if (d instanceof AlertDialog) {
            CharSequence message = shadowOf((AlertDialog) d).getMessage();
            if (message != null && message.length() > 0) sb.append('\n').append(message);
            EditText edit = editText(d.getWindow().getDecorView());
            List<String> items = items((AlertDialog) d);
            List<Button> buttons = buttons((AlertDialog) d);
            if (edit != null) {
                sb.append("\n[text: \"").append(edit.getText()).append("\"] type the text and press Enter:");
            } else if (!items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) sb.append("\n  ").append(i + 1).append(") ").append(items.get(i));
                sb.append("\ntype an item's number:");
            } else if (!buttons.isEmpty()) {
                for (int i = 0; i < buttons.size(); i++) sb.append("\n  ").append(i + 1).append(") ").append(buttons.get(i).getText());
                sb.append("\ntype a button's number (Enter = 1):");
            } else {
                sb.append("\npress Enter to close it:");
            }
        } else {
            sb.append("\npress Enter to close it:");
        }
        return sb.toString();
    }

    /**
     * Answers a dialog: text input gets the line and OK; a list takes the item numbered by the line (from 1); buttons
     * the button numbered by the line (empty: the first). Returns false if the line fits no choice.
     */
    public static boolean answer(Dialog d, String line) {
        line = line.trim().isEmpty() ? "" : line;
        if (!(d instanceof AlertDialog)) {
            d.dismiss();
            return true;
        }
        AlertDialog alert = (AlertDialog) d;
        EditText edit = editText(alert.getWindow().getDecorView());
        List<Button> buttons = buttons(alert);
        if (edit != null) {
            edit.setText(line);
            Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            if (ok != null) ok.performClick(); else alert.dismiss();
            return true;
        }
        int n;
        try {
            n = line.isEmpty() ? 1 : Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        List<String> items = items(alert);
        if (!items.isEmpty()) {
            if (n < 1 || n > items.size()) return false;
            shadowOf(alert).clickOnItem(n - 1);
            return true;
        }
        if (buttons.isEmpty()) {
            alert.dismiss();
            return true;
        }
        if (n < 1 || n > buttons.size()) return false;
        buttons.get(n - 1).performClick();
        return true;
    }

    /** What an activity started for a result asks, and how to answer it. */
    public static String describe(IntentForResult asked) {
        return "---- " + asked.intent + (Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())
                ? "\ntype a picture file's path (Enter = cancel):" : "\npress Enter to cancel it:");
    }

    /** Answers it through the activity: a file's path is RESULT_OK with the file's Uri, an empty line RESULT_CANCELED. */
    public static void answer(Activity activity, IntentForResult asked, String line) {
        Intent data = line.trim().isEmpty() ? null : new Intent().setData(Uri.fromFile(new File(line.trim())));
        shadowOf(activity).receiveResult(asked.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** The texts of the dialog's list items, empty when it has none. */
    public static List<String> items(AlertDialog d) {
        List<String> out = new ArrayList<>();
        ListView list = d.getListView();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }

    /** The visible buttons in the order positive, neutral, negative. */
    public static List<Button> buttons(AlertDialog d) {
        List<Button> out = new ArrayList<>();
        for (int which : BUTTONS) {
            Button b = d.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) out.add(b);
        }
        return out;
    }

    /** The first EditText under v, or null. */
    public static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = editText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
