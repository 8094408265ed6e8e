package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field typed on a phone keypad: the number keys tap out letters (a key pressed
 * again soon changes the pending letter), '#' changes the input mode, -8 deletes before the
 * caret, left and right move the caret; other printable key codes are typed as they are.
 * CardPainter.drawCardFrame draws it.
 */
public final class InputField {
    // The key whose letter is pending, 0 when none.
    public static int status;
    public static Animation frameSprite;
    // Seconds, when modeIndex last changed.
    public static int modeChangedAt;
    public static int modeIndex;
    public static String[] modeNames = {"abc", "Abc", "ABC", "123"};
    public static int textHeight;
    /**
     * Each key's letters in tap order, indexed by key - '0'. Tapping '2' three times picks
     * "abc2".charAt(2) = 'c', and a fifth tap wraps to 'a'.
     */
    private static final String[] letters = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    // The field that took the last key.
    private static InputField focus;

    public int x;
    public int y;
    public int width;
    public int height;
    public String text = "";
    public String hint = "";
    public int caretPos;
    // Taps on the pending key so far; the caret is hidden while a letter is pending.
    public int caretState;
    // Ticks the caret stays lit after an edit.
    public int caretHold;
    public int scrollX;
    public int ticks;
    private int maxLength;
    private int tapTick;

    public InputField() {
        height = 20;
        textHeight = MainCanvas.fontLarge.getHeight();
    }

    public final void setMaxLength(int length) {
        maxLength = length;
    }

    public final String text() {
        return text;
    }

    public final boolean isFocused() {
        return focus == this;
    }

    public final void input(int key) {
        // Every key moves focus here, including keys that change nothing.
        focus = this;
        // A pending letter is fixed before the caret or text changes, so the next tap starts a new
        // letter.
        if (key == -8) {
            commit();
            if (caretPos > 0) {
                text = text.substring(0, caretPos - 1) + text.substring(caretPos);
                caretPos--;
            }
        } else if (key == -3 || key == -4) {
            commit();
            caretPos += key == -3 ? -1 : 1;
            if (caretPos < 0) {
                caretPos = 0;
            }
            if (caretPos > text.length()) {
                caretPos = text.length();
            }
        } else if (DeviceHelper.mode != 3 && key == '#') {
            commit();
            modeIndex = (modeIndex + 1) % modeNames.length;
            modeChangedAt = (int) (System.currentTimeMillis() / 1000L);
        } else if (DeviceHelper.mode != 3 && modeIndex < 3 && key >= '0' && key <= '9') {
            tap(key);
        } else if (key >= 32) {
            commit();
            insert((char) key);
        }
        // Keeps the caret inside width - 12. With width 100, caretX 95 and scrollX 0, scrollX
        // becomes -7.
        caretHold = 10;
        int caretX = MainCanvas.fontLarge.stringWidth(text.substring(0, caretPos));
        if (caretX + scrollX > width - 12) {
            scrollX = width - 12 - caretX;
        }
        if (caretX + scrollX < 0) {
            scrollX = -caretX;
        }
    }

    private void tap(int key) {
        // Another tap on the pending key removes the letter it put in and puts in the next one of
        // the key.
        if (caretState > 0 && status == key) {
            text = text.substring(0, caretPos - 1) + text.substring(caretPos);
            caretPos--;
        } else {
            commit();
        }
        // At maxLength nothing is inserted and no letter is left pending.
        if (text.length() < maxLength) {
            String keyLetters = letters[key - '0'];
            char c = keyLetters.charAt(caretState % keyLetters.length());
            // "ABC" uppercases every letter; "Abc" uppercases only at the start of the text.
            if (modeIndex == 2 || (modeIndex == 1 && caretPos == 0)) {
                c = Character.toUpperCase(c);
            }
            insert(c);
            caretState++;
            status = key;
            tapTick = ticks;
        }
    }

    private void insert(char c) {
        // maxLength is 0 until setMaxLength is called, so nothing can be typed before then; input
        // past the limit is dropped.
        if (text.length() < maxLength) {
            text = text.substring(0, caretPos) + c + text.substring(caretPos);
            caretPos++;
        }
    }

    private void commit() {
        caretState = 0;
        status = 0;
    }

    /**
     * Runs every tick while the field takes input: counts the caret blink and fixes a pending
     * letter once its key has rested for 15 ticks.
     */
    public final void tick() {
        ticks++;
        if (caretHold > 0) {
            caretHold--;
        }
        // tapTick is the tick of the last tap, so a letter is fixed 16 ticks after it.
        if (caretState > 0 && ticks - tapTick > 15) {
            commit();
        }
    }

    public final void paint(Graphics g) {
        MainCanvas.layout.drawCardFrame(g, x, y, width, height, this, isFocused());
    }
}
