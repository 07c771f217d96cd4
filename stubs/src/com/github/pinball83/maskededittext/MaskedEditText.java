/*
 * Stand-in for com.github.pinball83.maskededittext.MaskedEditText (the masked-input library, not
 * on any registry here): an EditText usable from layouts, with setMaskedText(String), the one
 * member the app calls beyond EditText's. It applies no mask: the app sets values already in the
 * form it shows and sends ("(19) 99876-5432", "10/05/1990", "SP"), and getText() gives back the
 * text as set or typed.
 */
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the already formatted value; getText() then returns it unchanged. */
    public void setMaskedText(String texto) {
        setText(texto);
    }
}
