/*
 * Reads and writes rows of tb_cruise_result through the database handle that TlDatabaseManager
 * supplies, and builds the upload payload from them. insertAll stores a batch of CruiseResult
 * objects, updateResult rewrites the handling fields of one task point, and fromCursor maps a row
 * back to an object. getUploadData walks the table once and makes one UploadDeviceBean per
 * sdtpGuid. It fills each bean with that guid's results from findBySdtpGuid and its files from
 * TaskFileDao. Every method that uses the database field first resets it from the manager, so
 * these methods can be called in any order.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrorio.smartsteward.bean.UploadDeviceBean;
import com.galrorio.smartsteward.data.CruiseResult;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * tb_cruise_result   tb_cruise_result  表数据
 */
public class CruiseResultDao extends BaseDao {
    /**
     * Source of the database handle; every query in this class goes through getDatabase on it.
     */
    private TlDatabaseManager dbHelper;
    private SQLiteDatabase database;
    /**
     * Kept only so getUploadData can create a TaskFileDao.
     */
    private Context context;

    public CruiseResultDao(Context context) {
        super(context);
        this.context = context;
        dbHelper = TlDatabaseManager.getInstance(context);
    }

    /**
     * The argument is matched against the sdtpGuid column. Returns the number of rows removed, or
     * 0 when none match.
     */
    public int deleteBySdtpGuid(String sdtAutoId){
        return dbHelper.getDatabase().delete("tb_cruise_result", " sdtpGuid = ? ", new String[]{sdtAutoId});
    }

    /**
     * Returns the row id of the last insert, or -1 for an empty list.
     */
    public long insertAll(List<CruiseResult> cruiseResults){
        long s = 0;
        if(cruiseResults != null && cruiseResults.size() > 0) {
            // Each row is inserted on its own, with no transaction around the loop, so rows
            // written before a failing one stay in the table.
            database = dbHelper.getDatabase();
            for (CruiseResult cruiseResult : cruiseResults) {
                ContentValues values = new ContentValues();
                values.put("sdtGuid", cruiseResult.getSdtGuid());
                values.put("sdtpGuid", cruiseResult.getSdtpGuid());
                values.put("sdtrRemark", cruiseResult.getSdtrRemark());
                values.put("stsGuid", cruiseResult.getStsGuid());
                values.put("sdtrContent", cruiseResult.getSdtrContent());
                values.put("sdtrType", cruiseResult.getSdtrType());
                values.put("stsMaxValue", cruiseResult.getStsMaxValue());
                values.put("stsMinValue", cruiseResult.getStsMinValue());
                values.put("stsStandValue", cruiseResult.getStsStandValue());
                values.put("stsName", cruiseResult.getStsName());
                values.put("stsType", cruiseResult.getStsType());
                values.put("sdtpStpName", cruiseResult.getSdtpStpName());
                values.put("dealType", cruiseResult.getDealType());
                values.put("dealResult", cruiseResult.getDealResult());
                values.put("mcAutoId", cruiseResult.getMcAutoId());
                values.put("addr", cruiseResult.getAddr());
                try {
                    // SQLiteDatabase.insert returns -1 for a row it could not write, so after the
                    // loop s holds only the last row's outcome. For example, ids 7 and 8 followed
                    // by a failed row end with -1. An exception that does escape is printed and
                    // leaves s at the previous row's id.
                    s = database.insert("tb_cruise_result", null, values);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }else{
            s = -1;
        }
        return s;
    }


    /**
     * Looks up every column by name, so it works for any query that selects all these columns, in
     * any order. The cursor must already sit on a row. sdtrType, stsType and dealType are read
     * with getInt, and the rest as strings.
     */
    public CruiseResult fromCursor(Cursor cursor) {
        CruiseResult cruiseResult = new CruiseResult();
        cruiseResult.setSdtGuid(cursor.getString(cursor.getColumnIndex("sdtGuid")));
        cruiseResult.setSdtpGuid(cursor.getString(cursor.getColumnIndex("sdtpGuid")));
        cruiseResult.setSdtrRemark(cursor.getString(cursor.getColumnIndex("sdtrRemark")));
        cruiseResult.setStsGuid(cursor.getString(cursor.getColumnIndex("stsGuid")));
        cruiseResult.setSdtrContent(cursor.getString(cursor.getColumnIndex("sdtrContent")));
        cruiseResult.setSdtrType(cursor.getInt(cursor.getColumnIndex("sdtrType")));
        cruiseResult.setStsMaxValue(cursor.getString(cursor.getColumnIndex("stsMaxValue")));
        cruiseResult.setStsMinValue(cursor.getString(cursor.getColumnIndex("stsMinValue")));
        cruiseResult.setStsStandValue(cursor.getString(cursor.getColumnIndex("stsStandValue")));
        cruiseResult.setStsName(cursor.getString(cursor.getColumnIndex("stsName")));
        cruiseResult.setStsType(cursor.getInt(cursor.getColumnIndex("stsType")));
        cruiseResult.setSdtpStpName(cursor.getString(cursor.getColumnIndex("sdtpStpName")));
        cruiseResult.setDealType(cursor.getInt(cursor.getColumnIndex("dealType")));
        cruiseResult.setDealResult(cursor.getString(cursor.getColumnIndex("dealResult")));
        cruiseResult.setMcAutoId(cursor.getString(cursor.getColumnIndex("mcAutoId")));
        cruiseResult.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
        return cruiseResult;
    }

    public List<UploadDeviceBean> getUploadData(){
        List<UploadDeviceBean> deviceList = new ArrayList<>();
        database = dbHelper.getDatabase();

        // The loop below reads columns by position 0 to 7, so this select list and those indices
        // must change together. No column of t is selected, so the join can only repeat rows of r.
        // DISTINCT folds identical repeats, but rows that differ in any selected column still
        // arrive more than once for the same sdtpGuid.
        String sql = "SELECT distinct r.sdtGuid, r.sdtpStpName, r.sdtrRemark, r.sdtpGuid, r.dealType, r.dealResult, r.mcAutoId, r.addr FROM tb_cruise_result r left join tb_sdo_task_point t on r.sdtGuid = t.sdtpStpGuid";

        Cursor device = database.rawQuery(sql, null);
        TaskFileDao fd = new TaskFileDao(context);
        // Holds the sdtpGuid values that already have a bean. The first row met for a guid decides
        // that bean's dealType, dealResult, mcAutoId and addr.
        Set<String> seenSdtpGuids = new HashSet<>();
        if (device != null && device.getCount() > 0) {
            while (device.moveToNext()) {
                UploadDeviceBean uploadDeviceBean = new UploadDeviceBean();

                String stpguid = device.getString(0);
                String remark = device.getString(2);
                String name = device.getString(1);
                String sdtorguid = device.getString(3);
                // One bean per task point; its results are all attached below.
                if (!seenSdtpGuids.add(sdtorguid)) {
                    continue;
                }

                Integer dealType = device.getInt(4);
                String dealResult = device.getString(5);
                String mcAutoId = device.getString(6);
                String addr = device.getString(7);

                // Column 0 (sdtGuid) feeds both tskGuid and sdtGuid.
                uploadDeviceBean.setTskGuid(stpguid);
                uploadDeviceBean.setTskName(name);
                uploadDeviceBean.setTskRemark(remark);
                uploadDeviceBean.setSdtGuid(stpguid);
                uploadDeviceBean.setSdtpGuid(sdtorguid);
                // Attaches every result row of this task point, not only the one read here.
                uploadDeviceBean.setResults(findBySdtpGuid(sdtorguid));
                // Attachments are grouped by the same sdtpGuid, and the log line reports their
                // count for each task point.
                List cruiseFiles = fd.listFilesByGroup(sdtorguid);
                Log.i("JsonPostRequest", "files.size = " + cruiseFiles.size() + "   tskGuid = " + sdtorguid);
                uploadDeviceBean.setFiles(cruiseFiles);
                uploadDeviceBean.setDealType(dealType);
                uploadDeviceBean.setDealResult(dealResult);
                uploadDeviceBean.setMcAutoId(mcAutoId);
                uploadDeviceBean.setAddr(addr);

                deviceList.add(uploadDeviceBean);
            }
        }
        // Closed whenever a cursor was returned, including for an empty result.
        if (device != null) {
            device.close();
        }
        return deviceList;
    }

    /**
     * Updates every row with this sdtpGuid, not only one. A null argument writes SQL NULL into its
     * column.
     */
    public void updateResult(String sdtpGuid, String dealresult, Integer dealType, String addr, String mcAutoId ){
        database = dbHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put("dealResult", dealresult);
        values.put("dealType", dealType);
        values.put("addr", addr);
        values.put("mcAutoId", mcAutoId);
        database.update("tb_cruise_result", values, "sdtpGuid = ? ", new String[]{sdtpGuid});
    }

    /**
     * Returns null, not an empty list, when no row matches, so callers must check for null.
     * Otherwise the rows come in cursor order.
     */
    public List<CruiseResult> findBySdtpGuid(String sdtpGuid){
        database = dbHelper.getDatabase();
        List<CruiseResult> results = null;
        String sql = "select * from tb_cruise_result where sdtpGuid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(sdtpGuid)});
        if(cursor != null && cursor.getCount() > 0) {
            results = new LinkedList<CruiseResult>();
            while(cursor.moveToNext()) {
                CruiseResult result = fromCursor(cursor);
                results.add(result);
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Only the row count matters here, and the cursor is closed before returning.
     */
    public boolean existsBySdtpGuid(String sdtpGuid){
        database = dbHelper.getDatabase();
        String sql = "select * from tb_cruise_result where sdtpGuid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(sdtpGuid)});
        boolean exists = false;
        if(cursor != null && cursor.getCount() > 0) {
            exists =true;
        }
        if(cursor != null) {
            cursor.close();
        }
        return exists;
    }

}
