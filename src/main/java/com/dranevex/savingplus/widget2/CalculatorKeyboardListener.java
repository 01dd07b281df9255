/*
 * Turns key releases from a soft KeyboardView into edits of one EditText that holds a number or a
 * running sum such as "40+5-20.32". onRelease appends digits, a dot, + or -, or deletes the last
 * character, and it refuses symbols that would directly follow an operator or a dot. formatAndSet
 * then normalizes the last number and writes the text back, and updateConfirmButton decides
 * whether key 12 means confirm or "=". That choice is kept in pendingEvaluation and reported
 * through onButtonTextChanged. On key 12 the listener either sums the field or calls onConfirm.
 */
package com.dranevex.savingplus.widget2;

import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.Locale;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.SimpleTextWatcher;

public abstract class CalculatorKeyboardListener extends SimpleTextWatcher
        implements KeyboardView.OnKeyboardActionListener {

    /**
     * The field being edited; every read and write in this class goes through it.
     */
    private EditText inputField;

    // 输入框最大长度
    private int maxDigits = -1;
    // 第一次输入是否清空原值
    private boolean clearOnInput = false;

    /**
     * Cleared by the first key release of any kind, so clearOnInput can empty the field only on
     * the very first key.
     */
    private boolean firstInput = true;

    /**
     * True while the field holds an expression still to be summed. updateConfirmButton sets it,
     * evaluateExpression resets it, and it decides what key 12 does.
     */
    private boolean pendingEvaluation = false;

    /**
     * The fields are assigned before the null check, which throws a RuntimeException. The listener
     * then registers on the field, so afterTextChanged runs on every change, including changes
     * made by this class.
     */
    public CalculatorKeyboardListener(EditText inputField, int maxDigits,
                                      boolean clearOnInput) {
        this.clearOnInput = clearOnInput;
        this.inputField = inputField;
        this.maxDigits = maxDigits;

        if (this.inputField == null) {
            throw new RuntimeException("EditText can't be null");
        }

        this.inputField.addTextChangedListener(this);
    }

    /**
     * Same as the three-argument constructor with clearOnInput off.
     */
    public CalculatorKeyboardListener(EditText inputField, int maxDigits) {
        this(inputField, maxDigits, false);
    }

    /**
     * Left empty; all key handling happens in onRelease.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onPress(int arg0) {
    }

    /**
     * Count the occurance count of '-' and '+'
     */
    private int countOperators(String value) {
        // Counts every + and -, a leading sign included: "-5+3" gives 2, and null or empty gives
        // 0.
        int count = 0;
        if (TextUtils.isEmpty(value)) {
            return count;
        }
        char[] cs = value.toCharArray();
        for (char c : cs) {
            if (c == '+' || c == '-') {
                count++;
            }
        }

        return count;
    }

    @Override
    public void onRelease(int primaryCode) {
        // first input clear original value
        if (clearOnInput && firstInput && primaryCode != 11 && primaryCode != 12) {
            inputField.setText("");
        }
        firstInput = false;

        // Do something according to different primaryCode
        String currentValue = inputField.getText().toString();
        switch (primaryCode) {
            case 0:
                currentValue += "0";
                break;
            case 1:
                currentValue += "1";
                break;
            case 2:
                currentValue += "2";
                break;
            case 3:
                currentValue += "3";
                break;
            case 4:
                currentValue += "4";
                break;
            case 5:
                currentValue += "5";
                break;
            case 6:
                currentValue += "6";
                break;
            case 7:
                currentValue += "7";
                break;
            case 8:
                currentValue += "8";
                break;
            case 9:
                currentValue += "9";
                break;
            case 10:
                // 如果最后一位输入的是点，就不允许连续输入小数点
                if (currentValue.endsWith(".")) {
                    // A refused symbol returns before formatting, so the field stays unchanged.
                    onSymbolRefused(".");
                    return;
                }
                currentValue += ".";
                break;
            case 11: // delete
                // Deleting from an empty field still notifies the subclass, with "" before and
                // after, and formatAndSet then writes "0".
                if (currentValue.length() > 0) {
                    String preV = currentValue;
                    currentValue = currentValue.substring(0, currentValue.length() - 1);
                    onDeleteChanged(preV, currentValue);
                } else {
                    onDeleteChanged(currentValue, "");
                }
                break;
            case 12: // confirm or "="
                // The field is replaced by the sum, but onEvaluate receives the expression as it
                // was, because currentValue is not read again.
                if (pendingEvaluation) {
                    evaluateExpression(currentValue);
                    onEvaluate(currentValue);
                    return;
                }
                // A plain confirm leaves both the text and the label as they are.
                onConfirm();
                return;
            case 13:
                // 如果已经以+或者-结束，或者以点结束后面一位是+或者-
                if (endsWithOperator(currentValue) ||
                        endsWithDecimalAfterOperator(currentValue)) {
                    onSymbolRefused("+");
                    return;
                }
                // "12+" and "12+." both refuse another operator, while "12." accepts one.
                currentValue += "+";
                break;
            case 14:
                // 如果已经以+或者-结束，或者以点结束后面一位是+或者-
                if (endsWithOperator(currentValue) ||
                        endsWithDecimalAfterOperator(currentValue)) {
                    onSymbolRefused("-");
                    return;
                }
                currentValue += "-";
                break;
        }

        // formatAndSet may change the text, so the label is computed from the field and not from
        // currentValue.
        formatAndSet(currentValue);
        updateConfirmButton(inputField.getText().toString());
    }

    private boolean endsWithOperator(String currentValue) {
        if(TextUtils.isEmpty(currentValue)){
            return false;
        }
        // Null or empty does not count as ending with an operator.
        return currentValue.endsWith("-")|
               currentValue.endsWith("+");
    }

    private boolean endsWithDecimalAfterOperator(String currentValue){
        if(!TextUtils.isEmpty(currentValue)){
            if(currentValue.endsWith(".")){
                // "5+." drops the dot to give "5+", which ends with an operator, so the result is
                // true; "5." gives false.
                return endsWithOperator(currentValue.substring(0, currentValue.length()-1));
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * True only for a non-empty value whose last + or - is absent or at index 0: "5" and "-5" give
     * true, while "5-3", "" and null give false.
     */
    public final static boolean hasNoOperatorBesidesLeadingSign(String value) {
        boolean flag = false;
        if (!TextUtils.isEmpty(value)) {
            int index = -1;
            for (int i = 0; i < value.length(); i++) {
                char a = value.charAt(i);
                if ('-' == a || '+' == a) {
                    index = i;
                }
            }

            // no '+' or'-' at all OR these symbols only appeared in the head of string
            if (index == -1 || index == 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * evaluate the calculation expression formats sumExpression should has no blank <br/>
     * eg. "+40+5-20.32-1"
     */
    private void evaluateExpression(String sumExpression) {
        // Evaluation always switches key 12 back to its confirm label and clears pendingEvaluation
        // first.
        setConfirmLabel(R.string.confirm);
        pendingEvaluation = false;
        if (TextUtils.isEmpty(sumExpression)) {
            inputField.setText("0");
        } else {
            // set default symbol
            if (!sumExpression.startsWith("+") && !sumExpression.startsWith("-")) {
                // A leading + lets each number be sliced starting at its own sign, so "40+5" is
                // read as "+40" and "+5".
                sumExpression = "+" + sumExpression;
            }

            // if expression ends with +|-, remove it
            if (sumExpression.endsWith("+")) {
                // Drops a trailing sign such as the one in "5+", so the last slice is not a bare
                // operator.
                sumExpression = sumExpression.substring(0, sumExpression.lastIndexOf('+'));
            }
            if (sumExpression.endsWith("-")) {
                sumExpression = sumExpression.substring(0, sumExpression.lastIndexOf('-'));
            }

            // count operator
            int[] operatorPositions = new int[countOperators(sumExpression)];
            int operatorIndex = -1;
            for (int i = 0; i < sumExpression.toCharArray().length; i++) {
                if (sumExpression.charAt(i) == '-' || sumExpression.charAt(i) == '+') {
                    operatorIndex++;
                    operatorPositions[operatorIndex] = i;
                }
            }

            // Any dot sends the whole sum through doubles: "+40+5-20.32" is sliced from the end
            // into "-20.32", "+5" and "+40", which shows as "24.68".
            if (sumExpression.contains(".")) { // float
                int end = sumExpression.length() - 0;
                double finalResult = 0;
                for (int i = operatorPositions.length - 1; i > -1; i--) {
                    int start = operatorPositions[i];
                    String sub = sumExpression.substring(start, end);
                    double t;
                    try {
                        t = Double.parseDouble(sub);
                    } catch (NumberFormatException e) {
                        // +. or -.
                        if (sub.equals("-.") || sub.equals("+.")) {
                            // A slice made of only a sign and a dot, as in "5+.", counts as zero,
                            // so that input shows "5.00".
                            t = 0.00f;
                        } else {
                            // Any other slice that cannot be parsed aborts with a
                            // RuntimeException.
                            throw new RuntimeException("OnCustomKeyboardActionListener: " + e.toString());
                        }
                    }
                    finalResult += t;
                    end = operatorPositions[i];
                }

                // Locale.US keeps the dot as the decimal separator whatever the device locale,
                // matching the dot the keyboard inserts.
                inputField.setText(String.format(Locale.US, "%.2f", finalResult));
            } else {
                int value = 0;
                int end = sumExpression.length();
                for (int i = operatorPositions.length - 1; i > -1; i--) {
                    int start = operatorPositions[i];
                    String sub = sumExpression.substring(start, end);
                    int t;
                    try {
                        // The + is stripped before parseInt: "+12-3" is sliced into "-3" and "12",
                        // which gives "9".
                        t = Integer.parseInt(sub.replaceAll("\\+", ""));
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("OnCustomKeyboardActionListener: " + e.toString());
                    }
                    value += t;
                    end = operatorPositions[i];
                }

                inputField.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Show different title to Negative or Positive Button according to different content.
     */
    private void updateConfirmButton(String value) {
        // Only a lone leading sign, as in "-25.3", keeps the confirm label. A single sign anywhere
        // else, or two or more signs, switches key 12 to "=" and sets pendingEvaluation.
        if (countOperators(value) == 0) {
            // Expression only consists of positive number, like "100.23",
            // or "0.1"
            // show 确认
            setConfirmLabel(R.string.confirm);
            pendingEvaluation = false;
        } else if (countOperators(value) == 1) {

            // "-25.3" or "+25.3"
            if (value.matches("^(\\+|-)[0-9.]+$")) {
                setConfirmLabel(R.string.confirm);
                pendingEvaluation = false;
            }
            // "25.3+" or "25.3-"
            else if (value.matches("^[0-9.]+(\\+|-)$")) {
                // show =, in this state, "Enter" key will log sum of+ and -
                // groups
                setConfirmLabel(R.string.symbol_equal);
                pendingEvaluation = true;
            }
            // "-20.32+" or "+20.32+" or "+20.32-" or "-20.32-" or "25.6+4"
            else {
                // show =
                pendingEvaluation = true;
                setConfirmLabel(R.string.symbol_equal);
            }
        } else {
            // more than 1 '-' or '+'
            // show =, in this state, "Enter" key will log sum of+ and -groups
            pendingEvaluation = true;
            setConfirmLabel(R.string.symbol_equal);
        }
    }

    private void setConfirmLabel(int resId) {
        // 12 is the confirm key
        onButtonTextChanged(12, inputField.getContext().getString(resId));
    }

    /**
     * 向监听者报告
     */
    protected abstract void onButtonTextChanged(int keyCode, String label);

    /**
     * Called with ".", "+" or "-" when onRelease rejects that key; the field is not changed.
     */
    protected abstract void onSymbolRefused(final String symbol);

    /**
     * Called on each delete with the text before and after the last character is removed, before
     * any formatting.
     */
    protected abstract void onDeleteChanged(String before, String occurText);

    /**
     * evaluate result
     */
    protected abstract void onEvaluate(String expression);

    /**
     * Called when key 12 is released while no evaluation is pending.
     */
    protected abstract void onConfirm();

    /**
     * Text, swipe and press events are ignored; only onRelease edits the field.
     */
    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    private void formatAndSet(String value) {
        if (TextUtils.isEmpty(value)) {
            // An empty result, such as after deleting the only character, shows "0".
            inputField.setText("0");
        }
        else {
            // if it is '+' or '-' or end with dot and following '+' or '-' then do not formatAndSet
            if(endsWithOperator(value)||endsWithDecimalAfterOperator(value)){
                // The text is written unformatted, so the trailing sign or dot survives.
                inputField.setText(value);
            }
            else{
                // split off everything up to the last operator, only the last number gets formatted
                String head = "";
                String symbols = "";
                int symbolCount = countOperators(value);
                if(symbolCount>0) {
                    int index = 0;
                    // Scans from the end for the last sign: "12+007" gives head "12", symbols "+"
                    // and value "007".
                    for (int i = value.length() - 1; i > -1; i--) {
                        char a = value.charAt(i);
                        if ('-' == a || '+' == a) {
                            symbols = String.valueOf(a);
                            index = i;
                            break;
                        }
                    }
                    head = value.substring(0, index);

                    if (index >= value.length() - 1) {
                        value = "";
                    } else {
                        value = value.substring(index + 1);
                    }

                }

                // clean the first zero(s)
                while (value.charAt(0) == '0' && value.length() > 1 &&
                        value.charAt(1) != '.') {
                    value = value.substring(1);
                }

                // keep the integer part (at most maxDigits) and the first fraction part
                final String[] pair = value.split("\\.", -1);
                // With maxDigits 3, "1234" becomes "123"; a value of zero or below means no limit.
                if (maxDigits > 0 && pair[0].length() > maxDigits) {
                    pair[0] = pair[0].substring(0, maxDigits);
                }

                StringBuilder sb=new StringBuilder(pair[0]);
                if(pair.length>=2){
                    sb.append(".").append(pair[1]);
                }
                else{
                    if(value.contains(".")){
                        sb.append(".");
                    }
                }
                value=sb.toString();

                int dotIndex = value.indexOf('.');
                // keep at most two decimal places
                if(dotIndex>0&&(dotIndex+2)+1<value.length()) {
                    value = value.substring(0, dotIndex + 2+1);
                }

                value = head + symbols + value;
                inputField.setText(value);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the caret at the end after every change, matching onRelease, which always edits
        // the end of the text.
        inputField.setSelection(s.length());
    }


}
