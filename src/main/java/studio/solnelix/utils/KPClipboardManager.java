package studio.solnelix.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import com.banglafruits.fruitsbenefit.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Holds clipboard helpers that pick the legacy text clipboard or the ClipData clipboard depending
 * on the platform level it runs on.
 */
public class KPClipboardManager 
{
    //Class-Members
    private static KPClipboardManager     mKPClipboardManager;
    
    /*
     * Constructor
     */
    private KPClipboardManager()
    {
    }
    public static KPClipboardManager getInstance()
    {
        // Lazy creation with no locking, so two threads calling at once may each build an
        // instance; the class holds no state, so either instance behaves the same.
        if (null == mKPClipboardManager)
        {
            mKPClipboardManager = new KPClipboardManager();
        }
        return mKPClipboardManager;
    }

    /*
     * Memberfunction
     */
    /**
     * Insert a string into Clipboard
     * 
     * @param context
     * @param strToClip
     * @return true if successfully save in clipboard, false otherwise
     */
    public @SuppressLint("NewApi") boolean copyToClipboard(Context context, String strToClip)
    {
        boolean ret = false;
        try
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            // HONEYCOMB is where android.content.ClipboardManager and ClipData appear; below it
            // only the text-only manager exists.
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB)
            {
                ClipboardManager clipBoardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipBoardManager.setText(strToClip);
            } else
            {
                android.content.ClipboardManager clipBoardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label comes from a string resource, so a missing resource throws here
                // and the method returns false.
                ClipData clipData = ClipData.newPlainText(context.getResources().getString(R.string.cliplabel), strToClip);
                clipBoardManager.setPrimaryClip(clipData);
            }
            // Reached only if every step above succeeded; any exception, including a null service,
            // leaves ret false.
            ret = true;
        } catch (Exception e1)
        {
        }
        return ret;
    }
    
    /**
     * Read current data from clipboard as string.
     * 
     * @param context
     * @return data as string, empty string if empty in clipboard
     */
    public @SuppressLint("NewApi") String readFromClipboard(Context context)
    {
       String clipboardData = null;
       int sdkVersion = Build.VERSION.SDK_INT;
       if (sdkVersion < Build.VERSION_CODES.HONEYCOMB)
       {
           android.text.ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
           // On old platforms getText() returns null for an empty clipboard.
           clipboardData = clipBoard.getText() == null ? "" : clipBoard.getText().toString();
       } else
       {
           android.content.ClipboardManager clipMgr = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
           ClipData cdataPrimary = clipMgr.getPrimaryClip();

           // A null primary clip means nothing has been copied, which is reported as an empty
           // string rather than null.
           if (cdataPrimary != null)
           {
               // Only the first item is read; further items in a multi-item clip are ignored.
               ClipData.Item itemAt = cdataPrimary.getItemAt(0);
               clipboardData = coerceToText(context, itemAt).toString();
           } else
           {
               clipboardData = "";
           }
       }
       return clipboardData;
    }
    
    /**
     * Converts a clip item to text: its own text if present, otherwise the
     * content of its URI read as text (or the URI itself), otherwise its
     * intent written as a URI, otherwise an empty string.
     */
    public @SuppressLint("NewApi") CharSequence coerceToText(Context context, ClipData.Item item) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = item.getText();
        // Explicit text wins over any URI or intent the item also carries.
        if (text != null) {
            return text;
        }

        // If this Item has a URI value, try using that.
        Uri uri = item.getUri();
        if (uri != null) {
            // First see if the URI can be opened as a plain text stream
            // (of any sub-type).  If so, this is the best textual
            // representation for it.
            FileInputStream stream = null;
            try {
                // Ask for a stream of the desired type.
                AssetFileDescriptor descr = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                // Asks for any text subtype, so a URI that cannot serve text falls through to
                // FileNotFoundException and then to the URI string itself.
                stream = descr.createInputStream();
                // The stream is always decoded as UTF-8, whatever charset the provider declares.
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

                // Got it...  copy the stream into a local string and return it.
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                // Copies in 8192-character chunks until read returns -1 at end of stream.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();

            } catch (FileNotFoundException e) {
                // Unable to open content URI as text...  not really an
                // error, just something to ignore.

            } catch (IOException e) {
                // Something bad has happened.
                Log.w("ClippedData", "Failure loading text", e);
                // A read failure returns the exception text as the clip content instead of
                // throwing.
                return e.toString();

            } finally {
                // Runs on every path, including the early returns, so the descriptor stream is
                // closed once opened.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // If we couldn't open the URI as a stream, then the URI itself
            // probably serves fairly well as a textual representation.
            return uri.toString();
        }

        // Finally, if all we have is an Intent, then we can just turn that
        // into text.  Not the most user-friendly thing, but it's something.
        Intent intent = item.getIntent();
        if (intent != null) {
            // Serialises the intent with the intent: scheme so it can be parsed back into an
            // Intent.
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        // Shouldn't get here, but just in case...
        return "";
    }
}
