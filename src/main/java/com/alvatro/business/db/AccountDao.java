/*
 * Reads and writes merchant accounts in a single SQLite table through the shared AccountDbHelper.
 * Write helpers return 0 on success, -1 when no row was inserted or changed, and -2 on an
 * exception. Each method opens the database and closes it before returning. Only the row with
 * status 1 counts as the logged-in account; resetOtherAccounts clears the ticket and status of
 * every other merchant. Merchant images are kept in one text column, joined with "|".
 */
package com.alvatro.business.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is shared through getInstance, and it uses the AccountDbHelper singleton.
 */
public class AccountDao {

    private static AccountDao instance = null;

    AccountDbHelper dbHelper = AccountDbHelper.getInstance();

    /**
     * Maps every bean field to its column; the image list is flattened to a pipe-joined string by
     * imagesToString.
     */
    public static ContentValues toContentValues(AccountBean account) {
        ContentValues values = new ContentValues();
        values.put(AccountDbHelper.MERCHANT_CODE, account.getMerchantCode());
        values.put(AccountDbHelper.MERCHANT_NAME, account.getMerchantName());
        values.put(AccountDbHelper.LOGIN_NAME, account.getLoginName());
        values.put(AccountDbHelper.MAJOR_BUSINESS, account.getMajorBusiness());
        values.put(AccountDbHelper.LOGO_IMAGE, account.getLogoImage());
        values.put(AccountDbHelper.QR_CODE, account.getQrCode());
        values.put(AccountDbHelper.CITY_CODE, account.getCityCode());
        values.put(AccountDbHelper.ADDRESS, account.getAddress());
        values.put(AccountDbHelper.WEBSITE, account.getWebsite());
        values.put(AccountDbHelper.PHONE, account.getPhone());
        values.put(AccountDbHelper.TELEPHONE, account.getTelephone());
        values.put(AccountDbHelper.BUSINESS_ZONE, account.getBusinessZone());
        values.put(AccountDbHelper.FANS_COUNT, account.getFansCount());
        values.put(AccountDbHelper.SALES_COUNT, account.getSalesCount());
        values.put(AccountDbHelper.EVALUATE_COUNT, account.getEvaluateCount());
        values.put(AccountDbHelper.GOOD_PRAISE_COUNT, account.getGoodPraiseCount());
        values.put(AccountDbHelper.COMPLAINT_COUNT, account.getComplaintCount());
        values.put(AccountDbHelper.AVERAGE_SCORE, account.getAverageScore());
        values.put(AccountDbHelper.CERTIFICATE_NUMBER, account.getCertificateNumber());
        values.put(AccountDbHelper.IS_IDENTITY, account.getIsIdentity());
        values.put(AccountDbHelper.IDENTITY_DATE, account.getIdentityDate());
        values.put(AccountDbHelper.INTEGRAL, account.getIntegral());
        values.put(AccountDbHelper.MERCHANT_INTRO, account.getMerchantIntro());
        values.put(AccountDbHelper.MERCHANT_IMAGES, imagesToString(account.getMerchantImgs()));
        values.put(AccountDbHelper.TICKET, account.getTicket());
        values.put(AccountDbHelper.STATUS, account.getStatus());
        values.put(AccountDbHelper.CATEGORY_ID, account.getCategoryID());
        values.put(AccountDbHelper.CATEGORY_NAME, account.getCategoryName());
        values.put(AccountDbHelper.BUSINESS_ZONE_ID, account.getBussAreaId());
        values.put(AccountDbHelper.UNIT, account.getSubordinateUnit());
        values.put(AccountDbHelper.CONTACT_WAY, account.getContactWay());

        return values;
    }

    /**
     * Reads at most the first row, by column index. The indices rely on "select *" returning
     * columns in the order AccountDbHelper.onCreate declares them: for example, index 28 is
     * businessZoneId, which follows categoryName at 27. Returns null when the cursor has no rows.
     */
    private AccountBean cursorToAccount(Cursor cursor) {
        AccountBean account = null;
        if (cursor.moveToNext()) {
            account = new AccountBean();
            account.setMerchantCode(cursor.getString(0));
            account.setMerchantName(cursor.getString(1));
            account.setLoginName(cursor.getString(2));
            account.setMajorBusiness(cursor.getString(3));
            account.setLogoImage(cursor.getString(4));
            account.setQrCode(cursor.getString(5));
            account.setCityCode(cursor.getString(6));
            account.setAddress(cursor.getString(7));
            account.setWebsite(cursor.getString(8));
            account.setPhone(cursor.getString(9));
            account.setTelephone(cursor.getString(10));
            account.setBusinessZone(cursor.getString(11));
            account.setBussAreaId(cursor.getString(28));
            account.setFansCount(cursor.getInt(12));
            account.setSalesCount(cursor.getInt(13));
            account.setEvaluateCount(cursor.getInt(14));
            account.setGoodPraiseCount(cursor.getInt(15));
            account.setComplaintCount(cursor.getInt(16));
            account.setAverageScore(cursor.getInt(17));
            account.setCertificateNumber(cursor.getString(18));
            account.setIsIdentity(cursor.getString(19));
            account.setIdentityDate(cursor.getString(20));
            account.setIntegral(cursor.getString(21));
            account.setMerchantIntro(cursor.getString(22));
            account.setMerchantImgs(stringToImages(cursor.getString(23)));
            account.setTicket(cursor.getString(24));
            account.setStatus(cursor.getInt(25));
            account.setCategoryID(cursor.getString(26));
            account.setCategoryName(cursor.getString(27));
            account.setSubordinateUnit(cursor.getString(29));
            account.setContactWay(cursor.getString(30));
        }

        return account;
    }

    /**
     * Double-checked creation locked on AccountDbHelper.class, the same lock the helper's own
     * getInstance uses.
     */
    public static AccountDao getInstance() {
        if (instance == null) {
            synchronized (AccountDbHelper.class) {
                if (instance == null) {
                    instance = new AccountDao();
                }
            }
        }

        return instance;
    }

    /**
     * Each URL is followed by "|", so ["a", "b"] becomes "a|b|", and a null list is stored as "".
     */
    public static String imagesToString(List<ImageBean> images) {
        if (images == null) {
            return "";
        }

        StringBuilder data = new StringBuilder();

        for (ImageBean image : images) {
            data.append(image.getImageUrl()).append("|");
        }

        return data.toString();
    }

    public static List<ImageBean> stringToImages(String images) {
        if (StringUtils.isEmpty(images)) {
            return null;
        }

        // split takes a regex, so the pipe must be escaped. Trailing empty strings are dropped, so
        // "a|b|" gives ["a", "b"] with no empty entry.
        String[] splits = images.split("\\|");

        List<ImageBean> list = new ArrayList<ImageBean>();

        for (int i = 0; i < splits.length; i++) {
            ImageBean image = new ImageBean();
            image.setImageUrl(splits[i]);
            list.add(image);
        }

        return list;
    }

    /**
     * Matches rows by merchantCode; when no row has that code, the result is -1 and nothing is
     * inserted.
     */
    public int updateAccount(String merchantCode, ContentValues values) {
        int res = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            int count = db.update(AccountDbHelper.TABLE_NAME, values,
                    "merchantCode=?", new String[]{
                            merchantCode
                    });
            if (count <= 0)
                res = -1;
        } catch (Exception e) {
            e.printStackTrace();
            res = -2;
        } finally {
            db.close();
        }
        return res;
    }

    /**
     * Writes only the three given columns. The merchantCode put is the same value used in the
     * WHERE clause, so the key does not change.
     */
    public int updateTicketAndStatus(String merchantCode, String ticket, int status) {
        ContentValues values = new ContentValues();
        values.put("merchantCode", merchantCode);
        values.put("ticket", ticket);
        values.put("status", status);
        return updateAccount(merchantCode, values);
    }

    /**
     * A null account returns -2 before the database is opened; otherwise a new row is inserted
     * even if the merchant code already exists.
     */
    public int insertAccount(AccountBean account) {
        int res = 0;

        if (account == null)
            return -2;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = toContentValues(account);

            // insert returns the row id, or -1 when the insert fails.
            long result = db.insert(AccountDbHelper.TABLE_NAME, null, values);
            if (result == -1)
                res = -1;
        } catch (Exception e) {
            e.printStackTrace();
            res = -2;
        } finally {
            db.close();
        }

        return res;
    }

    /**
     * Picks whichever row the query returns first when several rows have status 1, and returns
     * null when none is logged in or the query throws.
     */
    public AccountBean getLoggedInAccount() {
        AccountBean data = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from "
                    + AccountDbHelper.TABLE_NAME
                    + " where status = 1", null);
            data = cursorToAccount(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns the first row with this code, or null when none matches or the query throws.
     */
    public AccountBean getAccountByMerchantCode(String merchantCode) {
        AccountBean data = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from "
                    + AccountDbHelper.TABLE_NAME
                    + " where merchantCode = ?", new String[]{merchantCode});
            data = cursorToAccount(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Overwrites every column of the row with the bean's merchant code. When that row is absent it
     * returns -1 and does not insert.
     */
    public int replaceAccount(AccountBean data) {
        int res = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = toContentValues(data);

            int result = db.update(AccountDbHelper.TABLE_NAME, values,
                    "merchantCode=?", new String[]{data.getMerchantCode()});
            if (result <= 0)
                res = -1;
        } catch (Exception e) {
            e.printStackTrace();
            res = -2;
        } finally {
            db.close();
        }
        return res;
    }

    /**
     * Clears ticket and status for every row whose code differs. With only the given merchant
     * stored, no row changes and the result is -1, even though nothing failed.
     */
    public int resetOtherAccounts(String merchantCode) {
        int res = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(AccountDbHelper.TICKET, "");
            values.put(AccountDbHelper.STATUS, 0);

            int count = db.update(AccountDbHelper.TABLE_NAME, values,
                    "merchantCode<>?", new String[]{
                            merchantCode
                    });
            if (count <= 0)
                res = -1;
        } catch (Exception e) {
            e.printStackTrace();
            res = -2;
        } finally {
            db.close();
        }
        return res;
    }
}
