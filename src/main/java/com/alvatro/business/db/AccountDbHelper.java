/*
 * Defines and creates the SQLite table that stores merchant accounts, and provides one
 * process-wide helper that AccountDao uses to open the database. The column name constants are
 * shared with AccountDao. The order of columns in onCreate is also the index order that AccountDao
 * reads cursors in. A database version change drops the table and rebuilds it empty.
 */
package com.alvatro.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvatro.business.common.UhuiApplication;

public class AccountDbHelper extends SQLiteOpenHelper {
	/** 商户信息表名 **/
	static final String TABLE_NAME = "AccountTable";

	/** 商户ID **/
	static final String MERCHANT_CODE = "merchantCode";
	/** 商户名称 **/
	static final String MERCHANT_NAME = "merchantName";
	/** 登录名称 **/
	static final String LOGIN_NAME = "loginName";
	/** 主营业务 **/
	static final String MAJOR_BUSINESS = "majorBusiness";
	/** 商户logo图片 **/
	static final String LOGO_IMAGE = "logoImage";
	/** 二维码图片地址 **/
	static final String QR_CODE = "qrCode";
	/** 城市ID **/
	static final String CITY_CODE = "cityCode";
	/** 商铺地址 **/
	static final String ADDRESS = "address";
	/** 公司主页 **/
	static final String WEBSITE = "website";
	/** 移动电话 **/
	static final String PHONE = "phone";
	/** 固定电话 **/
	static final String TELEPHONE = "telephone";
	/** 商圈名称 **/
	static final String BUSINESS_ZONE = "businessZone";
	/** 粉丝数 **/
	static final String FANS_COUNT = "fansCount";
	/** 累计销售数 **/
	static final String SALES_COUNT = "salesCount";
	/** 累计评论数 **/
	static final String EVALUATE_COUNT = "evaluateCount";
	/** 好评数 **/
	static final String GOOD_PRAISE_COUNT = "goodPraiseCount";
	/** 投诉数 **/
	static final String COMPLAINT_COUNT = "complaintCount";
	/** 平均得分 **/
	static final String AVERAGE_SCORE = "averageScore";
	/** 证书编号 **/
	static final String CERTIFICATE_NUMBER = "certificateNumber";
	/** 是否已经认证 **/
	static final String IS_IDENTITY = "isIdentity";
	/** 认证有效期至 **/
	static final String IDENTITY_DATE = "identityDate";
	/** 商户积分 **/
	static final String INTEGRAL = "integral";
	/** 商户介绍 **/
	static final String MERCHANT_INTRO = "merchantIntro";
	/** 商户展示图片 **/
	static final String MERCHANT_IMAGES = "merchantImages";
	/** 单票号 **/
	static final String TICKET = "ticket";
	/** 账号状态（0未登录，1登录） **/
	static final String STATUS = "status";
	/** 分类Id **/
	static final String CATEGORY_ID = "categoryID";
	/** 分类名称 **/
	static final String CATEGORY_NAME = "categoryName";
	/** 商圈ID **/
	static final String BUSINESS_ZONE_ID = "businessZoneId";
	/** 隶属单位 **/
	static final String UNIT = "unit";
	/** 联系方式 **/
	static final String CONTACT_WAY = "contactWay";

	/**
	 * Built lazily from the application context, so getInstance must not be called before
	 * UhuiApplication.onCreate has set that context.
	 */
	private static AccountDbHelper instance = null;

	/**
	 * Opens the "uhuiB.db" file at schema version 2; the framework calls onCreate or onUpgrade the
	 * first time a database is opened.
	 */
	private AccountDbHelper(Context context) {
		super(context, "uhuiB.db", null, 2);
	}

	public static AccountDbHelper getInstance() {
		if (instance == null) {
			synchronized (AccountDbHelper.class) {
				if (instance == null) {
					instance = new AccountDbHelper(
							UhuiApplication.getAppContext());
				}
			}
		}

		return instance;
	}

	/**
	 * The table has no primary key or unique constraint, so repeated inserts of one merchant code
	 * create duplicate rows. Columns must keep this order, because AccountDao.cursorToAccount
	 * reads them by position: merchantCode is 0, status is 25, and contactWay is 30. Adding or
	 * reordering a column means updating those indices and raising the version.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ "("
				+ MERCHANT_CODE
				+ " TEXT,"
				+ MERCHANT_NAME
				+ " TEXT,"
				+ LOGIN_NAME
				+ " TEXT,"
				+ MAJOR_BUSINESS
				+ " TEXT,"
				+ LOGO_IMAGE
				+ " TEXT,"
				+ QR_CODE
				+ " TEXT,"
				+ CITY_CODE
				+ " TEXT,"
				+ ADDRESS
				+ " TEXT,"
				+ WEBSITE
				+ " TEXT,"
				+ PHONE
				+ " TEXT,"
				+ TELEPHONE
				+ " TEXT,"
				+ BUSINESS_ZONE
				+ " TEXT,"
				+ FANS_COUNT
				+ " INTEGER,"
				+ SALES_COUNT
				+ " INTEGER,"
				+ EVALUATE_COUNT
				+ " INTEGER,"
				+ GOOD_PRAISE_COUNT
				+ " INTEGER,"
				+ COMPLAINT_COUNT
				+ " INTEGER,"
				+ AVERAGE_SCORE
				+ " INTEGER,"
				+ CERTIFICATE_NUMBER
				+ " TEXT,"
				+ IS_IDENTITY
				+ " TEXT,"
				+ IDENTITY_DATE
				+ " TEXT,"
				+ INTEGRAL
				+ " TEXT,"
				+ MERCHANT_INTRO
				+ " TEXT,"
				+ MERCHANT_IMAGES
				+ " TEXT,"
				+ TICKET
				+ " TEXT,"
				+ STATUS
				+ " INTEGER,"
				+ CATEGORY_ID
				+ " TEXT,"
				+ CATEGORY_NAME
				+ " TEXT,"
				+ BUSINESS_ZONE_ID
				+ " TEXT,"
				+ UNIT
				+ " TEXT,"
				+ CONTACT_WAY
				+ " TEXT )");
	}

	/**
	 * Does not migrate. Any version change drops the table and recreates it empty, so stored
	 * accounts, tickets and login status are lost, and the user must log in again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS  " + TABLE_NAME);
		onCreate(db);
	}
}
