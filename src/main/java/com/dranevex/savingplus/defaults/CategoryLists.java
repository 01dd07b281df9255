/*
 * Holds fixed lookup tables filled once in a static initializer. Bill-type keys are paired by
 * position with string resource ids, and expense-type keys are paired the same way. A last list
 * holds the strings "1" to "30". Each key list and its id list must keep the same order and
 * length, since index i of one names index i of the other.
 */
package com.dranevex.savingplus.defaults;

import com.dranevex.savingplus.R;

import java.util.ArrayList;

public class CategoryLists {

    /**
     * Only this list is created at its declaration, and the static block assigns the others; all
     * five are public, static and mutable, so a change by any caller is seen by the whole app.
     */
    public static ArrayList<String> BILL_TYPE_KEYS = new ArrayList<>();
    public static ArrayList<Integer> BILL_TYPE_NAME_IDS;
    public static ArrayList<String> EXPENSE_TYPE_KEYS;
    public static ArrayList<Integer> EXPENSE_TYPE_NAME_IDS;
    public static ArrayList<String> DAY_NUMBERS;
    static {
        // Five bill-type keys, whose positions match the five ids added to BILL_TYPE_NAME_IDS
        // below.
        BILL_TYPE_KEYS.add("gongzi");
        BILL_TYPE_KEYS.add("jianzhi");
        BILL_TYPE_KEYS.add("linghuaqian");
        BILL_TYPE_KEYS.add("hongbao");
        BILL_TYPE_KEYS.add("licai");
        BILL_TYPE_NAME_IDS = new ArrayList<>();
        // Index 0 here names key index 0 above, and so on; adding a key without an id at the same
        // position shifts every later pairing.
        BILL_TYPE_NAME_IDS.add(R.string.salary);
        BILL_TYPE_NAME_IDS.add(R.string.part_time);
        BILL_TYPE_NAME_IDS.add(R.string.pin_money);
        BILL_TYPE_NAME_IDS.add(R.string.bonus_out);
        BILL_TYPE_NAME_IDS.add(R.string.manage_money);

        EXPENSE_TYPE_KEYS = new ArrayList<>();
        // Nineteen expense keys, paired by index with the nineteen ids in EXPENSE_TYPE_NAME_IDS.
        EXPENSE_TYPE_KEYS.add("yiban");
        EXPENSE_TYPE_KEYS.add("canyin");
        EXPENSE_TYPE_KEYS.add("jiaotong");
        EXPENSE_TYPE_KEYS.add("lingshi");
        EXPENSE_TYPE_KEYS.add("shuiguo");
        EXPENSE_TYPE_KEYS.add("jucan");
        EXPENSE_TYPE_KEYS.add("jiushui");
        EXPENSE_TYPE_KEYS.add("dianying");
        EXPENSE_TYPE_KEYS.add("yifu");
        EXPENSE_TYPE_KEYS.add("shegnhuo");
        EXPENSE_TYPE_KEYS.add("huafei");
        EXPENSE_TYPE_KEYS.add("fangzu");
        EXPENSE_TYPE_KEYS.add("hufu");
        // "hongbao" also appears in BILL_TYPE_KEYS, so the key alone does not tell which list it
        // came from.
        EXPENSE_TYPE_KEYS.add("hongbao");
        EXPENSE_TYPE_KEYS.add("yaopin");
        EXPENSE_TYPE_KEYS.add("lvyou");
        EXPENSE_TYPE_KEYS.add("liwu");
        EXPENSE_TYPE_KEYS.add("yundong");
        EXPENSE_TYPE_KEYS.add("xuexi");
        // The order must mirror EXPENSE_TYPE_KEYS exactly; the id at index 13 belongs to the
        // "hongbao" expense key.
        EXPENSE_TYPE_NAME_IDS = new ArrayList<>();
        EXPENSE_TYPE_NAME_IDS.add(R.string.normal);
        EXPENSE_TYPE_NAME_IDS.add(R.string.dinner);
        EXPENSE_TYPE_NAME_IDS.add(R.string.traffic);
        EXPENSE_TYPE_NAME_IDS.add(R.string.snack);
        EXPENSE_TYPE_NAME_IDS.add(R.string.fruit);
        EXPENSE_TYPE_NAME_IDS.add(R.string.meeting);
        EXPENSE_TYPE_NAME_IDS.add(R.string.drinks);
        EXPENSE_TYPE_NAME_IDS.add(R.string.movie);
        EXPENSE_TYPE_NAME_IDS.add(R.string.clothes);
        EXPENSE_TYPE_NAME_IDS.add(R.string.daily_use);
        EXPENSE_TYPE_NAME_IDS.add(R.string.calls_charge);
        EXPENSE_TYPE_NAME_IDS.add(R.string.house_rent);
        EXPENSE_TYPE_NAME_IDS.add(R.string.skin_care);
        EXPENSE_TYPE_NAME_IDS.add(R.string.bonus);
        EXPENSE_TYPE_NAME_IDS.add(R.string.medicine);
        EXPENSE_TYPE_NAME_IDS.add(R.string.travel);
        EXPENSE_TYPE_NAME_IDS.add(R.string.gift);
        EXPENSE_TYPE_NAME_IDS.add(R.string.sport);
        EXPENSE_TYPE_NAME_IDS.add(R.string.study);

        // Thirty strings in ascending order, where index i holds the text of i + 1, for example
        // index 0 holds "1" and index 29 holds "30".
        DAY_NUMBERS = new ArrayList<>();
        DAY_NUMBERS.add("1");DAY_NUMBERS.add("2");DAY_NUMBERS.add("3");DAY_NUMBERS.add("4");DAY_NUMBERS.add("5");
        DAY_NUMBERS.add("6");DAY_NUMBERS.add("7");DAY_NUMBERS.add("8");DAY_NUMBERS.add("9");DAY_NUMBERS.add("10");
        DAY_NUMBERS.add("11");DAY_NUMBERS.add("12");DAY_NUMBERS.add("13");DAY_NUMBERS.add("14");DAY_NUMBERS.add("15");
        DAY_NUMBERS.add("16");DAY_NUMBERS.add("17");DAY_NUMBERS.add("18");DAY_NUMBERS.add("19");DAY_NUMBERS.add("20");
        DAY_NUMBERS.add("21");DAY_NUMBERS.add("22");DAY_NUMBERS.add("23");DAY_NUMBERS.add("24");DAY_NUMBERS.add("25");
        DAY_NUMBERS.add("26");DAY_NUMBERS.add("27");DAY_NUMBERS.add("28");DAY_NUMBERS.add("29");DAY_NUMBERS.add("30");
    }
}
