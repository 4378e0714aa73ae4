/*
 * Builds category_new in two schema states, following the same pattern as the child table.
 * createInitial makes an older seven-column layout, and addCompanyColumns (four columns) plus
 * addCoverColumns (two) bring it to the thirteen columns that create produces in one step. Calling
 * either add method on a table made by create fails, because SQLite rejects a duplicate column
 * name.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryTable {

    public static void create(SQLiteDatabase db) {
        // The index leads with category_id, then category_channel_id and category_order. It serves
        // filters on category_id, optionally narrowed by channel, with the order column last.
        db.execSQL("CREATE TABLE category_new("
                + "category_id INTEGER DEFAULT 0,"
                + "category_company_id INTEGER DEFAULT 0,"
                + "category_company_identifier TEXT DEFAULT '',"
                + "category_app_id INTEGER DEFAULT 0,"
                + "category_app_identifier TEXT DEFAULT '',"
                + "category_channel_id INTEGER DEFAULT 0,"
                + "category_name TEXT DEFAULT '',"
                + "category_book_count INTEGER DEFAULT 0,"
                + "category_open_book_count INTEGER DEFAULT 0,"
                + "category_order INTEGER DEFAULT 0,"
                + "category_cover_url TEXT DEFAULT '',"
                + "category_cover_pad TEXT DEFAULT '',"
                + "category_cover_phone TEXT DEFAULT ''"
                + ")");
        // 创建索引
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Works like the child table's version: companyId becomes an integer literal, the two
     * identifiers go in as raw SQL text, and category_app_id defaults to 1480924764 for rows
     * already present.
     */
    public static void addCompanyColumns(SQLiteDatabase db,int companyId,String companyIdentifier,String appIdentifier) {
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + companyId);
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + companyIdentifier);
        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1480924764");
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + appIdentifier);
    }

    public static void createInitial(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new("
                + "category_id INTEGER DEFAULT 0,"
                + "category_channel_id INTEGER DEFAULT 0,"
                + "category_name TEXT DEFAULT '',"
                + "category_book_count INTEGER DEFAULT 0,"
                + "category_open_book_count INTEGER DEFAULT 0,"
                + "category_order INTEGER DEFAULT 0,"
                + "category_cover_url TEXT DEFAULT ''"
                + ")");
        // 创建索引
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Existing rows get empty strings for both cover columns, the same defaults that create uses.
     */
    public static void addCoverColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''");
    }
}
