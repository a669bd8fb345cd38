package com.pelvevo.vip.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VipDatabase_Impl extends VipDatabase {
  private volatile LoginDao _loginDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_token` (`token` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `userId` INTEGER NOT NULL, `user_name` TEXT NOT NULL, `jti` TEXT NOT NULL, PRIMARY KEY(`user_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_code` (`code` TEXT NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1e9a42f1d0b3d0c0f1f6bd6c4f1a0e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_token`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_code`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTbToken = new HashMap<String, TableInfo.Column>(5);
        _columnsTbToken.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbToken.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbToken.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbToken.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbToken.put("jti", new TableInfo.Column("jti", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbToken = new TableInfo("tb_token", _columnsTbToken, _foreignKeysTbToken, _indicesTbToken);
        final TableInfo _existingTbToken = TableInfo.read(_db, "tb_token");
        if (! _infoTbToken.equals(_existingTbToken)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_token(com.pelvevo.pay.bean.TokenInfo).\n"
                  + " Expected:\n" + _infoTbToken + "\n"
                  + " Found:\n" + _existingTbToken);
        }
        final HashMap<String, TableInfo.Column> _columnsTbCode = new HashMap<String, TableInfo.Column>(1);
        _columnsTbCode.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCode = new TableInfo("tb_code", _columnsTbCode, _foreignKeysTbCode, _indicesTbCode);
        final TableInfo _existingTbCode = TableInfo.read(_db, "tb_code");
        if (! _infoTbCode.equals(_existingTbCode)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_code(com.pelvevo.vip.vo.CodeInfo).\n"
                  + " Expected:\n" + _infoTbCode + "\n"
                  + " Found:\n" + _existingTbCode);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6c1e9a42f1d0b3d0c0f1f6bd6c4f1a0e", "2b8e0d6c6f0c4b4c9f3e5d1a7e2c9b10");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_token","tb_code");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_token`");
      _db.execSQL("DELETE FROM `tb_code`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LoginDao.class, LoginDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LoginDao loginDao() {
    if (_loginDao != null) {
      return _loginDao;
    } else {
      synchronized(this) {
        if(_loginDao == null) {
          _loginDao = new LoginDao_Impl(this);
        }
        return _loginDao;
      }
    }
  }
}
