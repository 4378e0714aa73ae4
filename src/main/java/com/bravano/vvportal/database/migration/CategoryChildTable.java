/*
 * Builds the category_child_new table in two schema states. createInitial makes the older layout
 * without company and app columns, and addCompanyColumns later brings such a table to the layout
 * that create produces directly. create and addCompanyColumns must not both run on one table,
 * because SQLite rejects adding a column that already exists. Both creation paths build the same
 * composite index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryChildTable {

    public static void create(SQLiteDatabase db) {
        // The composite index leads with category_child_id, then channel, parent and order.
        // Lookups must filter on the leading columns in that order to use it, so a search by
        // category_parent_id alone does not match its prefix.
        db.execSQL("CREATE TABLE category_child_new("
                + "category_child_id INTEGER DEFAULT 0,"
                + "category_child_app_id INTEGER DEFAULT 0,"
                + "category_child_app_identifier TEXT DEFAULT '',"
                + "category_child_company_id INTEGER DEFAULT 0,"
                + "category_child_company_identifier TEXT DEFAULT '',"
                + "category_channel_id INTEGER DEFAULT 0,"
                + "category_parent_id INTEGER DEFAULT 0,"
                + "category_name TEXT DEFAULT '',"
                + "category_book_count INTEGER DEFAULT 0,"
                + "category_open_book_count INTEGER DEFAULT 0,"
                + "category_order INTEGER DEFAULT 0,"
                + "category_cover_url TEXT DEFAULT ''"
                + ")");
        // 创建索引
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * companyId goes into the DEFAULT clause as an integer literal, while companyIdentifier and
     * appIdentifier are spliced in as raw SQL text. The app id default is always 1480924764. For
     * example, companyId 7 yields DEFAULT 7, so every existing row gets category_child_company_id
     * 7.
     */
    public static void addCompanyColumns(SQLiteDatabase db,int companyId,String companyIdentifier,String appIdentifier) {
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + companyId);
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + companyIdentifier);
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1480924764");
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + appIdentifier);
    }

    public static void createInitial(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new("
                + "category_child_id INTEGER DEFAULT 0,"
                + "category_channel_id INTEGER DEFAULT 0,"
                + "category_parent_id INTEGER DEFAULT 0,"
                + "category_name TEXT DEFAULT '',"
                + "category_book_count INTEGER DEFAULT 0,"
                + "category_open_book_count INTEGER DEFAULT 0,"
                + "category_order INTEGER DEFAULT 0,"
                + "category_cover_url TEXT DEFAULT ''"
                + ")");
        // 创建索引
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }
}
