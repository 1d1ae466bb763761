/*
 * Names the string keys that other code in the package shares, so each key is written in one
 * place. The first group of keys covers login and session values, the six numbered main-menu
 * entries with their count, and the root and role flags. The second group, starting at
 * __SETTLEMENT, holds settlement option values. The class is abstract and has only constants, so
 * it is used through its static fields and never as an object.
 */
package com.vallador.hrm.mapp;

@SuppressWarnings("unused")
public abstract class MShareDataString {
    public static final String SHARED_PREFERENCES = "com.vallador.iproms.appdata";
    public static final String LAST_REQUEST = "last_request";
    public static final String LAST_NAME = "last_name";
    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String RESTAURANT_ID = "restaurant_id";
    public static final String PASSWORD = "password";
    public static final String SESSION_ID = "session_id";
    public static final String USER_LOGIN = "user_login";
    public static final String DATA_WRITTEN = "data_written";
    public static final String MAIN_MENU_1 = "main_menu_1";
    public static final String MAIN_MENU_2 = "main_menu_2";
    public static final String MAIN_MENU_3 = "main_menu_3";
    public static final String MAIN_MENU_4 = "main_menu_4";
    public static final String MAIN_MENU_5 = "main_menu_5";
    public static final String MAIN_MENU_6 = "main_menu_6";
    public static final String MENU_COUNT = "menu_count";
    public static final String IS_ROOT = "is_root";
    public static final String ROLE_ID = "role_id";
    public static final String FIRST_NAME = "first_name";

    public static final String __SETTLEMENT = "settlement";
    public static final String __SETTLEMENT_DEFAULT = "default";
    /**
     * Holds "default", the same text as __SETTLEMENT_DEFAULT, so the two constants compare equal
     * and address the same key.
     */
    public static final String __SETTLEMENT_TYPE = "default";
    public static final String __SETTLEMENT_FOOD_CATEGORY = "food_category_per_item";
    public static final String __SETTLEMENT_ITEM = "item";
    public static final String __SETTLEMENT_DATE = "date";
}
