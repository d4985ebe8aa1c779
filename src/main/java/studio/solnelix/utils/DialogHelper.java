/*
 * Builds the app's alert dialogs and turns each user choice into a short word passed to an
 * ActionCompletionListener, so callers react to words such as "yes", "rate" or "fb" rather than to
 * button indexes. The share labels come from the share_actions array and map by index onto
 * SHARE_WORDS, UNLOCK_KEYS and DONE_KEYS, and the award dialog reads and writes those unlock and
 * done flags through KPSettings. Buttons labelled close dismiss without calling the listener.
 */
package studio.solnelix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs. Each hands its listener the word of the choice the user made.
 */
public class DialogHelper {

    /**
     * In the order of the share_actions labels.
     */
    private static final String[] SHARE_WORDS = {"fb", "twt", "google", "rate"};
    /**
     * Parallel to SHARE_WORDS: index 2 pairs "google" with UNLOCK_ON_GP and GP_DONE, and so on for
     * the rest.
     */
    private static final String[] UNLOCK_KEYS = {"UNLOCK_ON_FB", "UNLOCK_ON_TWT", "UNLOCK_ON_GP", "UNLOCK_ON_RATE"};
    private static final String[] DONE_KEYS = {"FB_DONE", "TWT_DONE", "GP_DONE", "RATE_DONE"};

    /**
     * The returned click handler ignores which button fired and always hands on the same word.
     */
    private static DialogInterface.OnClickListener answer(final ActionCompletionListener<String> listener, final String word) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.requestComplete(word);
            }
        };
    }

    /**
     * Shows the message with the share and rate choices: "fb", "twt", "google" or "rate".
     */
    public static void showRateShareDialog(Activity activity, String message, final ActionCompletionListener<String> listener) {
        TextView title = new TextView(activity);
        // The message sits in a custom title view so it can be padded; the padding is in pixels,
        // 32 on every side.
        title.setPadding(32, 32, 32, 32);
        title.setText(message);
        new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setItems(R.array.share_actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so the share_actions array must hold at
                        // most four entries; a fifth row would fall outside SHARE_WORDS.
                        listener.requestComplete(SHARE_WORDS[which]);
                    }
                })
                .setNegativeButton(R.string.close_bntext, null)
                .show();
    }

    public static void showInfoDialog(Activity activity, String text, ActionCompletionListener<String> listener) {
        // Same dialog and words as the rate and share one, with the text as its message.
        showRateShareDialog(activity, text, listener);
    }

    public static void showExitDialog(Activity activity, ActionCompletionListener<String> listener) {
        // Yes, rate and no each hand on their word; tapping outside dismisses without calling the
        // listener.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_bntext)
                .setPositiveButton(R.string.yes_bntext, answer(listener, "yes"))
                .setNeutralButton(R.string.rate_bntext, answer(listener, "rate"))
                .setNegativeButton(R.string.no_bntext, answer(listener, "no"))
                .show();
    }

    /**
     * The exit question with one promoted app; its download button opens the promo link.
     */
    public static void showExitCrossPromoDialog(final Activity activity, final PromoItem promoItem,
                                                final ActionCompletionListener<String> listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        // Picasso loads the image in the background and fills the view when it arrives, so the
        // dialog can show before the picture.
        Picasso.with(activity).load(promoItem.getImglink()).into(image);
        layout.addView(image);
        TextView description = new TextView(activity);
        description.setText(promoItem.getDesc_text());
        layout.addView(description);
        new AlertDialog.Builder(activity)
                .setTitle(promoItem.getTitledialog())
                .setView(layout)
                .setPositiveButton(R.string.yes_bntext, answer(listener, "yes"))
                .setNeutralButton(promoItem.getDownload_text(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the promo link also answers "no", the same word as the no
                        // button.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoItem.getItemvalue())));
                        listener.requestComplete("no");
                    }
                })
                .setNegativeButton(R.string.no_bntext, answer(listener, "no"))
                .show();
    }

    /**
     * Offers the enabled unlock actions not done yet. The chosen one is run and marked done, and
     * its word handed on; closing hands on "no".
     */
    public static void showAwardDialog(final Activity activity, final ActionCompletionListener<String> listener) {
        final KPSettings settings = KPSettings.getInstance(activity);
        String[] labels = activity.getResources().getStringArray(R.array.share_actions);
        final List<Integer> offered = new ArrayList<Integer>();
        List<String> offeredLabels = new ArrayList<String>();
        // Only actions enabled by their UNLOCK flag and without a DONE flag are offered; with fb
        // and google unlocked and fb done, the list holds only the google label and offered is
        // [2].
        for (int i = 0; i < SHARE_WORDS.length; i++) {
            if (settings.getBoolValue(UNLOCK_KEYS[i]) && !settings.getBoolValue(DONE_KEYS[i])) {
                offered.add(i);
                // labels[i] needs share_actions to have at least four entries.
                offeredLabels.add(labels[i]);
            }
        }
        // With nothing to offer, the dialog shows only its title and the no button.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.award_bntext)
                .setItems(offeredLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the shortened list, so it is mapped back through offered:
                        // tapping row 0 in the example above gives action 2, runs the google
                        // share, sets GP_DONE and hands on "google".
                        int action = offered.get(which);
                        if (action == 0) {
                            Utils.onFBShare(activity, null);
                        } else if (action == 1) {
                            Utils.onTwitterShare(activity, null);
                        } else if (action == 2) {
                            Utils.onGplusShare(activity, null);
                        } else {
                            Utils.onRateTheApp(activity);
                        }
                        // The DONE flag is set as soon as the share or rate call returns, so that
                        // action is not offered again.
                        settings.setBoolValue(DONE_KEYS[action], true);
                        listener.requestComplete(SHARE_WORDS[action]);
                    }
                })
                .setNegativeButton(R.string.no_bntext, answer(listener, "no"))
                .show();
    }

    /**
     * Two buttons open the page and the group intents built by Utils; close only dismisses.
     */
    public static void showFBDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.likeus_bntext)
                .setPositiveButton(R.string.fbpage_bntext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(Utils.getOpenFacebookPageIntent(activity));
                    }
                })
                .setNeutralButton(R.string.fbgroup_bntext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(Utils.getOpenFacebookGroupIntent(activity));
                    }
                })
                .setNegativeButton(R.string.close_bntext, null)
                .show();
    }

    /**
     * Builds one input with a hint string resource, starting text and input type, appends it to
     * the layout and returns it so its text can be read on send.
     */
    private static EditText addField(Activity activity, LinearLayout layout, int hint, String text, int inputType) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setText(text);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    /**
     * Takes a text with the user's phone and e-mail, which are kept for the next time, and hands
     * on the text with the phone and e-mail as extras.
     */
    public static void showAddNewDialog(Activity activity, final ActionCompletionListener<String> listener) {
        final KPSettings settings = KPSettings.getInstance(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Fields are added to the vertical layout in call order, so the dialog shows text, phone
        // and e-mail from top to bottom.
        final EditText content = addField(activity, layout, R.string.addnew_bntext, "",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Phone and e-mail start from what was saved last time, or empty when nothing was saved.
        final EditText phone = addField(activity, layout, R.string.phone_bntext,
                settings.getStringValue("USER_PHONE"), InputType.TYPE_CLASS_PHONE);
        final EditText email = addField(activity, layout, R.string.email_bntext,
                settings.getStringValue("USER_EMAIL"), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(R.string.send_bntext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both contact fields are saved on send, even when empty; close saves
                        // nothing and does not call the listener.
                        settings.setStringValue("USER_PHONE", phone.getText().toString());
                        settings.setStringValue("USER_EMAIL", email.getText().toString());
                        listener.requestComplete(content.getText().toString(), phone.getText().toString(),
                                email.getText().toString());
                    }
                })
                .setNegativeButton(R.string.close_bntext, null)
                .show();
    }
}
