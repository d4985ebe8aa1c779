// Stand-in for Google Play services' PlusShare: its Builder makes a plain ACTION_SEND intent aimed at the Google+ app.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        private String text;
        private String type;
        private Uri stream;

        public Builder(Activity activity) {
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder addStream(Uri stream) {
            // Keeps only the last URI; the real builder keeps every one and sends
            // ACTION_SEND_MULTIPLE.
            this.stream = stream;
            return this;
        }

        // Not carried into the intent.
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            return this;
        }

        // Not carried into the intent.
        public Builder setContentUrl(Uri uri) {
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
            if (stream != null) intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.setType(type);
            intent.setPackage("com.google.android.apps.plus");
            return intent;
        }
    }
}
