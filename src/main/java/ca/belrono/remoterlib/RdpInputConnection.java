/*
 * Turns soft-keyboard input-method calls into key presses on the activity's connection, because
 * the remote screen holds no local editable text. composingText records what the keyboard
 * currently has in composition, which has already been typed remotely. setComposingText sends only
 * the difference, and undoes earlier characters with Backspace presses when the new text does not
 * extend the old. commitText either keeps the composition as typed or replaces it. Queries for
 * surrounding text return empty results, and most other callbacks just report success.
 */
package ca.belrono.remoterlib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

class RdpInputConnection extends BaseInputConnection {
    final RdpActivity activity ;

    /**
     * Holds the characters already sent for the current composition; its length is the number of
     * Backspaces needed to undo them.
     */
    private CharSequence composingText = "" ;

    public RdpInputConnection (RdpActivity activity, View targetView, boolean fullEditor) {
        super (targetView, fullEditor) ;
        this.activity = activity ;
    }

    /**
     * Batch edits are not buffered, so each call made inside a batch is sent at once.
     */
    @Override
    public boolean beginBatchEdit() {
        return true;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return true;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return true;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean ret = true;
        // With "hel" composing, commitText("help") sends 3 Backspaces and then "help", while
        // commitText("hel") sends nothing.
        if (!sameText(text, composingText)) {
            // here composing text differs from given - receiving completely different value:
            // need to cancel old text input and then some text was typed
            deleteSurroundingText(composingText.length(), 0) ;
            composingText = "" ;
            ret = sendText(text, newCursorPosition);
        } else {
            // user accepted message in android's "autocomplete" bar
            // in this case nothing is to do - text has been already typed to window
            composingText = "" ;
        }

        return ret;
    }

    @Override
    public boolean deleteSurroundingText(int leftLength, int rightLength) {
        // 14 and 339 are the scan codes of Backspace and Delete
        for (int i=0; i<leftLength; ++i) {
            // Each deleted character costs one pair of calls, first with false and then with true.
            // The count is not checked against what the remote side holds.
            activity.connection.sendKeyPressIfConnected (false, 14) ;
            activity.connection.sendKeyPressIfConnected (true, 14);
        }

        for (int i=0; i<rightLength; ++i) {
            activity.connection.sendKeyPressIfConnected (false, 339) ;
            activity.connection.sendKeyPressIfConnected (true, 339) ;
        }

        return true;
    }

    @Override
    public boolean endBatchEdit() {
        return true;
    }

    @Override
    public boolean finishComposingText() {
        // The composed text stays as typed; the next composition starts after it.
        composingText = "" ;
        return true;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return 0;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request,
                                          int flags) {
        // There is no local text to report, because typed characters exist only as keys already
        // sent.
        return new ExtractedText ();
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return "";
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return "";
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return "";
    }

    @Override
    public boolean performContextMenuAction(int id) {
        // Returning false reports context-menu actions such as paste as not handled.
        return false;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return true;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return true;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return true;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        // Returning false reports that cursor position updates are not supported.
        return false;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Key events from the keyboard go through the activity's onKey with a null view, and are
        // always reported as handled.
        activity.onKey (null, event.getKeyCode (), event) ;
        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        boolean ret = true;
        // Worked cases: "he" followed by "hel" matches the prefix and sends only "l". "he"
        // followed by "hat" fails the prefix check, so it sends 2 Backspaces and then "hat".
        // "hello" followed by "hel" takes the else branch, which sends 5 Backspaces and then
        // "hel".
        if (composingText.length() <= text.length()) {
            // new input is added to the end
            CharSequence sub = text.subSequence(0, composingText.length()) ;

            CharSequence added = "" ;
            if (sameText(sub, composingText))
                // new message added to the end
                added = text.subSequence(composingText.length(), text.length()) ;
            else {
                deleteSurroundingText(composingText.length(),0) ;
                added = text ;
            }

            ret = sendText(added, newCursorPosition) ;
        } else {
            // message cropped or completely changed
            deleteSurroundingText(composingText.length(),0) ;
            ret = sendText(text, newCursorPosition) ;
        }

        // Stored after sending, so the next call compares against the text now on the remote side.
        composingText = text ;
        return ret;
    }

    @Override
    public boolean setSelection(int start, int end) {
        return true;
    }

    /**
     * A newline becomes a press pair of the Enter scan code. Every other char is sent as its
     * 16-bit UTF-16 unit, so a character outside the Basic Multilingual Plane goes out as two
     * surrogate codes.
     */
    private boolean sendText(CharSequence text, int newCursorPosition) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\n':
                    // 28 is the scan code of Enter
                    activity.connection.sendKeyPressIfConnected (false, 28) ;
                    activity.connection.sendKeyPressIfConnected (true, 28) ;
                    break;
                default:
                    activity.connection.sendKeyCodeIfConnected ((short) ch) ;
                    break;
            }
        }

        // newCursorPosition parameter ignored
        return true;
    }
    /**
     * Compares character by character: texts of different lengths never match, and two empty texts
     * do.
     */
    private boolean sameText(CharSequence a, CharSequence b) {
        boolean ret = false;
        if (a.length() == b.length() && a != null && b != null) {
            ret = true;
            for (int i = 0; i < a.length(); ++i) {
                if (a.charAt(i) != b.charAt(i)) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }



}
