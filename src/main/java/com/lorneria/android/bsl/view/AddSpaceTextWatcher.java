package com.lorneria.android.bsl.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups what is typed into an EditText with spaces as it is typed: a bank card number in blocks
 * of four ("6222 0202 0000 1234 567"), an ID card number as 6-4-4-4 ("110101 1990 0101 123X").
 * maxLength counts the spaces; getTextNotSpace() gives the text without them.
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        bankCardNumberType,
        IDCardNumberType
    }

    private final EditText editText;
    private SpaceType spaceType = SpaceType.bankCardNumberType;
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        format(editText.getText());
    }

    public String getTextNotSpace() {
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        format(s);
    }

    private void format(Editable s) {
        if (formatting || s == null) return;
        String plain = s.toString().replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && isBreak(i)) out.append(' ');
            out.append(plain.charAt(i));
        }
        if (!out.toString().contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), out);
            formatting = false;
        }
    }

    /** Whether a space goes before the i-th character (spaces not counted). */
    private boolean isBreak(int i) {
        if (spaceType == SpaceType.IDCardNumberType) return i >= 6 && (i - 6) % 4 == 0;
        return i % 4 == 0;
    }
}
