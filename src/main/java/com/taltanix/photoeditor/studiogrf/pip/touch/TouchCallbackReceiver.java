package com.taltanix.photoeditor.studiogrf.pip.touch;

/**
 * An activity that hears TouchHandler's events; event 2 asks it to clear the sticker selection.
 */
public interface TouchCallbackReceiver {

    void onStickerEvent(int event);
}
