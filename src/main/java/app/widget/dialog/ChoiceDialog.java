package app.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Lists the items of its builder's menu by title and hands the chosen item's id to the builder's
 * listener, together with the dialog.
 */
public class ChoiceDialog {

    public final Activity activity;
    public final int theme;
    public ChoiceDialogBuilder builder;

    public ChoiceDialog(Activity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
    }

    public void show() {
        final Menu menu = builder.menu;
        CharSequence[] titles = new CharSequence[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle();
        }

        new AlertDialog.Builder(activity, theme)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.onClick(dialog, menu.getItem(which).getItemId());
                    }
                })
                .show();
    }

    /**
     * The caller inflates the choices into menu, sets menuInflated and the listener; theme 0 is
     * the activity's alert dialog theme.
     */
    public static class ChoiceDialogBuilder {

        public final Menu menu;
        public boolean menuInflated;
        public DialogInterface.OnClickListener listener;
        public int theme;

        public ChoiceDialogBuilder(Activity activity) {
            this.menu = new PopupMenu(activity, new View(activity)).getMenu();
        }
    }
}
