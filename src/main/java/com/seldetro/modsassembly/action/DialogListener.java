package com.seldetro.modsassembly.action;

/**
 * The two answers of a DialogHelper dialog.
 */
public interface DialogListener {
    void onPositive();

    void onNegative();
}
