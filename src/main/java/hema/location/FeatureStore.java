/*
 * Stores behaviour feature records in the feature_info SQLite table and reads them back through
 * one shared instance whose public methods are all synchronized on it. Each call opens the
 * database through BehaviorDbHelper and returns quietly with -1, 0 or null when that yields null
 * or the work throws. Reads turn a FeatureQuery into SQL with SqlBuilder and map each cursor row
 * onto a Feature. clearExpired deletes old rows, using one age limit for expose events and another
 * for all other event types.
 */
package hema.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garroto.hippo.buzz2.model.db.Feature;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

public class FeatureStore {
    private final static FeatureStore instance = new FeatureStore();

    private FeatureStore() {
    }

    public static FeatureStore getInstance() {
        return instance;
    }

    public synchronized void clearExpired() {
        String sExpireDays = ConfigCenter.getConfig("buzzFeatureExposeMaxSaveDays", "7");
        int featureMaxSaveDays = StringCodec.parseIntOr(sExpireDays, 7);
        // Values outside 1 to 30 days are replaced by 7, e.g. "45" or "0" both become 7.
        if (featureMaxSaveDays <= 0 || featureMaxSaveDays > 30) {
            featureMaxSaveDays = 7;
        }
        String sOtherExpireDays = ConfigCenter.getConfig("buzzFeatureOtherMaxSaveDays", "15");
        int featureMaxSaveDaysOther = StringCodec.parseIntOr(sOtherExpireDays, 15);
        if (featureMaxSaveDaysOther <= 0 || featureMaxSaveDaysOther > 30) {
            featureMaxSaveDaysOther = 7;
        }
        try {
            SQLiteDatabase db = BehaviorDbHelper.openDatabase();
            if (db == null) {
                return;
            }
            // Cutoff is the SDKUtils.getCorrectionTimeMillis time minus the limit in milliseconds;
            // the 1000L forces long arithmetic, e.g. 7 days puts the cutoff 604,800,000 ms back.
            long timestamp = SDKUtils.getCorrectionTimeMillis() - featureMaxSaveDays * 24 * 60 * 60 * 1000L;
            long otherTimestamp = SDKUtils.getCorrectionTimeMillis() - featureMaxSaveDaysOther * 24 * 60 * 60 * 1000L;
            //曝光广告数据保存 7天， 其他事件数据保存15天
            String sql = "DELETE from feature_info "
                    + "where (createTime < ? and eventType = 'expose') or (createTime < ? and eventType != 'expose')";
            // Values bind to the placeholders in order: the first cutoff applies to expose rows,
            // the second to every other eventType. Rows whose eventType is NULL match neither
            // branch in SQL, so they are kept.
            db.execSQL(sql, new Object[]{timestamp, otherTimestamp});
        } catch (Exception ignored) {
        }
    }

    /**
     * bizArgs and actionArgs are only set when non-null, so otherwise those columns are left out
     * of the insert; id is never set, so the database assigns it.
     */
    private ContentValues toContentValues(Feature feature) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", feature.userId);
        contentValues.put("featureType", feature.featureType);
        contentValues.put("scene", feature.scene);
        contentValues.put("bizId", feature.bizId);
        contentValues.put("eventType", feature.eventType);
        contentValues.put("bizEventType", feature.bizEventType);
        contentValues.put("actionType", feature.actionType);
        contentValues.put("spmUrl", feature.spmUrl);
        if (feature.bizArgs != null) {
            contentValues.put("bizArgs", feature.bizArgs);
        }
        if (feature.actionArgs != null) {
            contentValues.put("actionArgs", feature.actionArgs);
        }
        contentValues.put("createTime", feature.createTime);
        return contentValues;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 for a null feature, no database or
     * an exception; insert itself also returns -1 on failure, so callers see a single failure
     * value.
     */
    public synchronized long insertFeature(Feature feature) {
        if (feature == null) {
            return -1;
        }
        try {
            SQLiteDatabase db = BehaviorDbHelper.openDatabase();
            if (db == null) {
                return -1;
            }
            return db.insert("feature_info", null, toContentValues(feature));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns null rather than an empty list when the database is missing, no rows match or
     * reading fails, so callers must null-check.
     */
    public synchronized List<Feature> queryFeatures(FeatureQuery query) {
        SQLiteDatabase db = BehaviorDbHelper.openDatabase();
        if (db == null) {
            return null;
        }
        // Condition strings go into the SQL text as they are and rawQuery gets no bind arguments,
        // so any values in them must already be quoted, as SqlBuilder.equalsCondition does.
        String sql = SqlBuilder.buildSelectSql("feature_info", query.conditions, query.groupBy,
                query.orderBy, query.limit, false);
        // try-with-resources closes the cursor on every path, including the early returns inside.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            int count = cursor.getCount();
            if (count <= 0) {
                return null;
            }
            List<Feature> features = new ArrayList<>(count);
            cursor.moveToFirst();
            // Iterates exactly the counted rows, advancing the cursor after each; column indexes
            // are looked up by name on each row.
            for (int i = 0; i < count; i++) {
                Feature feature = new Feature();
                feature.id = cursor.getLong(cursor.getColumnIndex("id"));
                feature.userId = cursor.getString(cursor.getColumnIndex("userId"));
                feature.featureType = cursor.getString(cursor.getColumnIndex("featureType"));
                feature.scene = cursor.getString(cursor.getColumnIndex("scene"));
                feature.bizId = cursor.getString(cursor.getColumnIndex("bizId"));
                feature.eventType = cursor.getString(cursor.getColumnIndex("eventType"));
                feature.bizEventType = cursor.getString(cursor.getColumnIndex("bizEventType"));
                feature.actionType = cursor.getString(cursor.getColumnIndex("actionType"));
                feature.spmUrl = cursor.getString(cursor.getColumnIndex("spmUrl"));
                feature.actionArgs = cursor.getString(cursor.getColumnIndex("actionArgs"));
                feature.bizArgs = cursor.getString(cursor.getColumnIndex("bizArgs"));
                feature.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                // Only a grouped query has a totalCount column, because only then does SqlBuilder
                // add count(*) as totalCount.
                if (!TextUtils.isEmpty(query.groupBy)) {
                    feature.totalCount = cursor.getLong(cursor.getColumnIndex("totalCount"));
                }
                features.add(feature);
                cursor.moveToNext();
            }
            return features;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Returns the value of the first result row; 0 also stands for no database or any error. With
     * groupBy set, count(*) is per group, so this is the first group's count.
     */
    public synchronized long queryCount(FeatureQuery query) {
        SQLiteDatabase db = BehaviorDbHelper.openDatabase();
        if (db == null) {
            return 0;
        }
        String sql = SqlBuilder.buildSelectSql("feature_info", query.conditions, query.groupBy,
                query.orderBy, query.limit, true);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            return 0;
        }
    }
}
