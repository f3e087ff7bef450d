// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.CardboardActivity (not served).
// No headset: it only holds the CardboardView and forwards resume/pause to it.
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {
    private CardboardView cardboardView;
    private int volumeKeysMode;

    /** setCardboardView */
    public void a(CardboardView view) {
        this.cardboardView = view;
    }

    /** getCardboardView */
    public CardboardView a() {
        return this.cardboardView;
    }

    /** setVolumeKeysMode */
    public void a(int mode) {
        this.volumeKeysMode = mode;
    }

    /** onInsertedIntoCardboard; no viewer is ever inserted here. */
    public void a(d params) {
    }

    /** onRemovedFromCardboard / onCardboardTrigger */
    public void d() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.cardboardView != null) {
            this.cardboardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.cardboardView != null) {
            this.cardboardView.onPause();
        }
    }
}
