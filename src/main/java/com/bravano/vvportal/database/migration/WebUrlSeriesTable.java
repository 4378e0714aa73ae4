/*
 * Builds rel_web_url_series, which links web URL ids to series ids with order and service fields.
 * create gives the full seven-column layout. createInitial gives the older five-column layout,
 * which addColumns extends to the same seven columns.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlSeriesTable {

    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series("
                + "web_url_id INTEGER DEFAULT 0,"
                + "series_id INTEGER DEFAULT 0,"
                + "web_order INTEGER DEFAULT 0,"
                + "service_type INTEGER DEFAULT 0,"
                + "service_id INTEGER DEFAULT 0,"
                + "series_secondary_status INTEGER DEFAULT 0,"
                + "app_id INTEGER  DEFAULT 1480924764"
                + ")");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    public static void createInitial(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series("
                + "web_url_id INTEGER DEFAULT 0,"
                + "series_id INTEGER DEFAULT 0,"
                + "web_order INTEGER DEFAULT 0,"
                + "service_type INTEGER DEFAULT 0,"
                + "service_id INTEGER DEFAULT 0"
                + ")");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    /**
     * Here app_id defaults to 0, while create defaults it to 1480924764. Rows inserted without an
     * explicit app_id therefore hold different values depending on how the table was made.
     */
    public static void addColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0");
    }
}
