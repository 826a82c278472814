package com.alrebex.sdk.hdkeyboard;

import com.alrebex.hdproject.r.R;

/**
 * The resource ids the keyboard reads, by kind; each is the value in the app's R class.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class id {
        public static final int keyboard_view = R.id.keyboard_view;
        public static final int keyboardDone = R.id.keyboardDone;
    }

    public static final class layout {
        public static final int layout_keyboard_containor = R.layout.layout_keyboard_containor;
    }

    public static final class xml {
        public static final int qwerty = R.xml.qwerty;
        public static final int symbols = R.xml.symbols;
        public static final int interpunction = R.xml.interpunction;
    }
}
